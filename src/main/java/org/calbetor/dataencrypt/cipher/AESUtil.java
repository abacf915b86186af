/*
 * Encrypts and decrypts text with AES through one shared instance. Its key is set once by setKey
 * and then used by both methods. Each call builds a fresh Cipher, so calls share no cipher state.
 */
package org.calbetor.dataencrypt.cipher;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * AES in ECB mode with PKCS5 padding over UTF-8 text; the cipher text is Base64 (MyBase64). A
 * failure gives "".
 */
public class AESUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final AESUtil INSTANCE = new AESUtil();

    /**
     * Must be set before encoding or decoding; with no key, init throws and the methods return "".
     */
    private SecretKey key;

    public static AESUtil getInstance() {
        return INSTANCE;
    }

    public void setKey(SecretKey key) {
        this.key = key;
    }

    public String AESEncode(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return MyBase64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String AESDncode(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Reverses AESEncode: Base64 to bytes, then decryption, then UTF-8 text.
            return new String(cipher.doFinal(MyBase64.decode(content)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
