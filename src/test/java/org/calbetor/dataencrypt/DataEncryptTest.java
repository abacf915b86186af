/*
 * Checks the DataEncrypt plug-in's encrypt and decrypt actions through Start's answer helper. The
 * arguments are JSON arrays of the data, a type name and an optional key. Digest and HMAC types
 * must give fixed hex strings, and AES and DES must round-trip mixed Chinese and ASCII text. Each
 * invalid input must answer with its own error text.
 */
package org.calbetor.dataencrypt;

import static org.calbetor.start.Start.*;
import static org.junit.Assert.assertEquals;

import org.calbetor.base.HybridActivity;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataEncryptTest {

    /**
     * A field initialiser, so each test method gets a freshly opened activity in its own test
     * instance.
     */
    private final HybridActivity activity = open(install("enc", null), null, null);

    private String ask(String action, String... args) throws Exception {
        // Packs the strings into a JSON array of strings, so leaving out the key simply shortens
        // the array.
        return answer(activity, "DataEncrypt", action, new JSONArray(args).toString());
    }

    /**
     * Encrypts with the given type and key, then decrypts the answer's plain string message with
     * the same type and key; the decrypt answer is returned.
     */
    private String roundTrip(String type, String key) throws Exception {
        String secret = call(activity, "DataEncrypt", "encrypt", new JSONArray(new String[]{"你好 hello", type, key})
                .toString()).next().getStrMessage();
        return ask("decrypt", secret, type, key);
    }

    @Test
    public void encryptsAndDecrypts() throws Exception {
        assertEquals("OK \"5d41402abc4b2a76b9719d911017c592\"", ask("encrypt", "hello", "md5", ""));
        // A digest needs no key, so the third argument can be left out.
        assertEquals("OK \"aaf4c61ddcc5e8a2dabede0f3b482cd9aea9434d\"", ask("encrypt", "hello", "SHA1"));
        assertEquals("OK \"104152c5bfdca07bc633eebd46199f0255c9f49d\"", ask("encrypt", "data", "HMACSHA1", "key"));
        assertEquals("OK \"5031fe3d989c6d1537a013fa6e739da23463fdaec3b70137d828e36ace221bd0\"",
                ask("encrypt", "data", "HMACSHA256", "key"));
        assertEquals("OK \"你好 hello\"", roundTrip("AES", "0123456789abcdef"));
        assertEquals("OK \"你好 hello\"", roundTrip("des", "12345678"));
    }

    @Test
    public void answersItsErrors() throws Exception {
        assertEquals("Error \"要加密的数据不能为空！\"", ask("encrypt", "", "MD5"));
        assertEquals("Error \"请选择加密方式！\"", ask("encrypt", "hello"));
        assertEquals("Error \"加密使用的秘钥为空！\"", ask("encrypt", "hello", "AES"));
        assertEquals("Error \"要解密密的数据不能为空！\"", ask("decrypt", "", "AES", "k"));
        assertEquals("Error \"不支持的解密方式\"", ask("decrypt", "abc", "MD5", "k"));
        // A five-character key does not fit AES, so encryption fails and answers the general
        // encryption error.
        assertEquals("Error \"数据加密出错\"", ask("encrypt", "hello", "AES", "short"));
        String secret = call(activity, "DataEncrypt", "encrypt", "[\"hello\",\"AES\",\"0123456789abcdef\"]")
                .next().getStrMessage();
        // Decrypting with a different 16-character key fails and answers the decryption error.
        assertEquals("Error \"数据解密出错\"", ask("decrypt", secret, "AES", "fedcba9876543210"));
    }
}
