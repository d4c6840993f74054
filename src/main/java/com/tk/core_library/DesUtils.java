package com.tk.core_library;

import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * DES加解密工具类
 */
public class DesUtils {
    /**
     * 定义加密方式
     * DES : 加密算法
     * ECB : 加密模式
     * PKCS7Padding : 填充算法
     */
    private static final String ALGORITHM_DEX = "DES/ECB/PKCS7Padding";
    //定义 加密算法
    private static final String DES = "DES";
    /**
     * 默认密钥，DESKeySpec只取前8个字节
     */
    private static final String KEY = "YOUR_DES_KEY_HERE";

    /**
     * Bouncy Castle(BC库) 是一种用于 Java 平台的开放源码的轻量级密码术包，Android SDK中精简了部分对称加密方式，
     * 想要使用完整的，需要将BC库添加到 Security 中
     */
    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * 防止实例化
     */
    private DesUtils() {
    }

    /**
     * Description 根据键值进行加密
     *
     * @param data 需要加密的字节数组
     * @param key  加密键值
     * @return 加密后的byte[]
     * @throws Exception
     */
    private static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        // 生成一个DES算法的安全随机源
        SecureRandom sr = new SecureRandom();
        // 从原始密匙数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
        // 通过SecretKeyFactory生成密钥
        SecretKey secretKey = SecretKeyFactory.getInstance(DES).generateSecret(dks);
        /**
         * Cipher：执行加密操作，非线程安全，自建对象进行加解密
         * 获得对应的 加密算法 的加密器
         */
        Cipher cipher = Cipher.getInstance(ALGORITHM_DEX);
        /**
         * init(int opmode, Key key, SecureRandom random) : 用给定的密钥和随机源初始化这个 cipher
         *      Cipher.ENCRYPT_MODE 加密
         *      Cipher.DECRYPT_MODE 解密
         */
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);
        /**
         * doFinal() : 正式执行加密操作
         */
        byte[] bytes = cipher.doFinal(data);
        return bytes;
    }

    /**
     * Description 根据键值进行解密
     *
     * @param data 需要解密的字节数组
     * @param key  解密键值
     * @return 原本的byte[]
     * @throws Exception
     */
    private static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        // 生成一个DES算法的安全随机源
        SecureRandom sr = new SecureRandom();
        // 从原始密匙数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
        // 创建一个密匙工厂,生成密钥
        SecretKey secretKey = SecretKeyFactory.getInstance(DES).generateSecret(dks);
        // 创建一个Cipher对象，DES：加密算法
        Cipher cipher = Cipher.getInstance(DES);
        // 初始化该Cipher对象，用指定的密钥和随机源初始化这个 cipher,Cipher.DECRYPT_MODE：解密模式
        cipher.init(Cipher.DECRYPT_MODE, secretKey, sr);
        // 执行正式操作 -> 解密：将字节码解密到原来 返回byte码
        return cipher.doFinal(data);
    }

    /**
     * 将一个字节码转换为16进制字符码。
     */
    private static String byte2hex(byte[] bytes) {
        String hex = "";
        String stmp;
        //有多少个需要转换的字节数，做多少次循环
        for (int n = 0; n < bytes.length; n++) {
            //把字节码转为整型，在转为16进制表示形式
            stmp = (Integer.toHexString(bytes[n] & 0XFF));
            //如果只有一位
            if (stmp.length() == 1) {
                //就在前面补0
                hex += ("0" + stmp);
            } else {
                //否则直接拼接
                hex += stmp;
            }
        }
        return hex.toUpperCase();
    }

    /**
     * 16进制的字节码转成字节
     */
    private static byte[] hex2byte(byte[] b) {
        if ((b.length % 2) != 0) {
            throw new IllegalArgumentException("length not even");
        }
        byte[] b2 = new byte[b.length / 2];

        //步长为2，每两个16进制字符对应一个字节
        for (int n = 0; n < b.length; n += 2) {
            //从n开始截取2个长度的字符串
            String item = new String(b, n, 2);
            //将字符串按16进制解析为整型，并强转为byte类型
            b2[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return b2;
    }

    /**
     * 根据 KEY 对16进制字符串进行解密
     *
     * @param encryptText 待解密的字符串
     * @param key         密钥
     * @return 解密成功后的明文，失败时为空字符串
     */
    private static String decode(String encryptText, String key) {
        //解密就是加密的逆运算
        String decryptText = "";
        try {
            // 把String写成byte类型
            byte[] bt1 = encryptText.getBytes();
            //将16进制字符转为字节码
            byte[] bytes = hex2byte(bt1);
            //解密
            byte[] decryptBt = decrypt(bytes, key.getBytes());
            //将字节码转换为解密后的字符串
            decryptText = new String(decryptBt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptText;
    }

    /**
     * Description 根据键值对进行加密,不会进行任何校验
     *
     * @param encryptText 加密字符串
     * @param key         加密秘钥
     */
    private static String encode(String encryptText, String key) {
        byte[] encryptByte = null;
        try {
            encryptByte = encrypt(encryptText.getBytes(), key.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String encryptStr = ((encryptByte != null) ? byte2hex(encryptByte) : "");
        return encryptStr;
    }

    /**
     * 根据密钥进行解密
     */
    public static String decode(String decryptText) {
        return decode(decryptText, KEY);
    }

    /**
     * 根据密钥进行加密
     */
    public static String encode(String encryptText) {
        return encode(encryptText, KEY);
    }

    public static void main(String[] args) {
        System.out.println(DesUtils.encode("1631764769492V230"));
    }


}
