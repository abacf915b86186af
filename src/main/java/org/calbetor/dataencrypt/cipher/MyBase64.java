/*
 * Static helpers that Base64-encode and decode through Android's Base64 class with DEFAULT flags,
 * so encoded output is padded and wrapped into lines.
 */
package org.calbetor.dataencrypt.cipher;

import android.util.Base64;

public class MyBase64 {

    public MyBase64() {
    }

    public static byte[] encode(byte[] in)
    {
        return Base64.encode(in, Base64.DEFAULT);
    }

    public static String encodeToString(byte[] in)
    {
        return Base64.encodeToString(in, Base64.DEFAULT);
    }

    public static byte[] decode(String in)
    {
        return Base64.decode(in, Base64.DEFAULT);
    }

    public static byte[] decode(byte[] in)
    {
        return Base64.decode(in, Base64.DEFAULT);
    }
}
