// Stand-in for Twitter Kit (com.twitter.sdk.android.core.internal.network, not served by Maven
// Central): percent-encodes a URL part as RFC 3986 asks (space as %20, "~" kept, "*" encoded).
package com.twitter.sdk.android.core.internal.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlUtils {

    private UrlUtils() {
    }

    /** The encoded text; null gives "". */
    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8")
                    .replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
