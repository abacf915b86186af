/*
 * Hashes the text's UTF-8 bytes with MessageDigest and hex-encodes the 16-byte digest.
 */
package org.calbetor.dataencrypt.cipher;

import com.jxdinfo.mp.sdk.core.utils.StringUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of UTF-8 text as lower-case hex.
 */
public class MD5 {

    public static String getStringMD5(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return StringUtil.parseByte2HexStr(digest.digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Returns "" only when the platform has no MD5 provider.
            return "";
        }
    }
}
