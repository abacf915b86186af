/*
 * Stand-in for the biometricprompt library (not served by any registry): the check of Android P
 * and later, here the same as Android M's.
 */
package com.hailong.biometricprompt.fingerprint;

public class FingerprintAndrP extends FingerprintAndrM {

    public static FingerprintAndrP newInstance() {
        return new FingerprintAndrP();
    }
}
