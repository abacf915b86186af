/*
 * Stand-in for the SDK core module's MD5Util (not served by any registry).
 */
package com.jxdinfo.mp.sdk.core.utils.encrpty;

import org.calbetor.dataencrypt.cipher.MD5;

public class MD5Util {

    /** MD5 of the UTF-8 text as lower-case hex; this library's DataEncrypt digest does the work. */
    public static String toMD5(String text) {
        return MD5.getStringMD5(text);
    }
}
