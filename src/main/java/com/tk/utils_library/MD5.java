/*
 * Computes MD5 digests of strings or files and returns them as hex text. encrypt and getFileMD5
 * share toHex for uppercase output, while getMd5 builds lowercase hex itself. On failure the
 * result is an empty string, or null from getMd5.
 */
package com.tk.utils_library;

import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * Hashes the string's bytes in the platform default charset, so the digest depends on the
     * device's default encoding. The result is 32 uppercase hex characters, or "" if no MD5
     * provider exists. A null source throws.
     */
    public static String encrypt(String source) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(source.getBytes(Charset.defaultCharset()));
            return new String(toHex(md.digest()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Streams the file in 1024-byte chunks, so the whole file is never held in memory. Any
     * exception, including a missing path or a read error, prints a trace and yields "".
     */
    public static String getFileMD5(String filePath) {
        try (FileInputStream fis = new FileInputStream(filePath)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int length;
            // read returns how many bytes it actually filled, and only that many are fed to the
            // digest, so a short last chunk adds no leftover bytes.
            while ((length = fis.read(buffer, 0, 1024)) != -1) {
                md5.update(buffer, 0, length);
            }
            return new String(toHex(md5.digest()));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private final static char[] DIGITS_UPPER = new char[]{'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Writes two characters per byte, high nibble first, so the output is twice the input length.
     * For byte -1 (0xFF), 0xF0 & -1 is 0xF0, shifting that right by 4 gives 15 ('F'), and 0x0F &
     * -1 gives 15 ('F').
     */
    private static char[] toHex(final byte[] data) {
        int l = data.length;
        char[] out = new char[l << 1];
        int i = 0, j = 0;
        while (i < l) {
            out[j++] = DIGITS_UPPER[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS_UPPER[0x0F & data[i]];
            i++;
        }
        return out;
    }


    /**
     * Hashes the UTF-8 bytes and returns lowercase hex, unlike encrypt, which uses the default
     * charset and uppercase. Returns null on failure.
     */
    public static String getMd5(String plainText) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes("utf-8"));

            byte b[] = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Maps the signed byte into 0..255 and pads values below 16, because toHexString
                // drops leading zeros. For example, -1 becomes 255 and then "ff", while 5 becomes
                // "05".
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
