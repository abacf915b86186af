/*
 * Stand-in for the SDK core module's MD5Util (not served by any registry).
 */
package com.jxdinfo.mp.sdk.core.utils.encrpty;

import com.jxdinfo.mp.sdk.core.utils.StringUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /** MD5 of the UTF-8 text as lower-case hex. */
    public static String toMD5(String text) {
        try {
            return StringUtil.parseByte2HexStr(MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
