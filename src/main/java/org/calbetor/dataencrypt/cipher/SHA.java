/*
 * Hashes the text's UTF-8 bytes with SHA-1 and hex-encodes the 20-byte digest.
 */
package org.calbetor.dataencrypt.cipher;

import com.jxdinfo.mp.sdk.core.utils.StringUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of UTF-8 text as lower-case hex.
 */
public class SHA {

    /**
     * Unlike MD5 here, a missing algorithm is thrown to the caller rather than turned into "".
     */
    public static String sha1(String data) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        return StringUtil.parseByte2HexStr(digest.digest(data.getBytes(StandardCharsets.UTF_8)));
    }
}
