/*
 * Both public methods pass their algorithm name to hmac. It keys a Mac with the key's UTF-8 bytes,
 * signs the data's UTF-8 bytes and turns the result into hex.
 */
package org.calbetor.dataencrypt.cipher;

import com.jxdinfo.mp.sdk.core.utils.StringUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC of UTF-8 text with a UTF-8 key, as lower-case hex; "" when it can't be made.
 */
public class HMAC {

    public static String hmacSha1(String key, String data) {
        return hmac("HmacSHA1", key, data);
    }

    public static String hmacSha256(String key, String data) {
        return hmac("HmacSHA256", key, data);
    }

    private static String hmac(String algorithm, String key, String data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            return StringUtil.parseByte2HexStr(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            // An unknown algorithm or a key that init rejects ends here as "" rather than as an
            // exception.
            return "";
        }
    }
}
