package org.calbetor.dataencrypt.cipher;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES in ECB mode with PKCS5 padding; the key is the first 8 bytes of the key text and the cipher
 * text is Base64 (MyBase64).
 */
public class DESUtil {

    public static final String CHARSET = "UTF-8";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    public static String encrypt(String data, String charset, String key) throws Exception {
        return MyBase64.encodeToString(cipher(Cipher.ENCRYPT_MODE, charset, key).doFinal(data.getBytes(charset)));
    }

    public static String decrypt(String data, String charset, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, charset, key).doFinal(MyBase64.decode(data)), charset);
    }

    private static Cipher cipher(int mode, String charset, String key) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, factory.generateSecret(new DESKeySpec(key.getBytes(charset))));
        return cipher;
    }
}
