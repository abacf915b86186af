/*
 * Stand-in for the biometricprompt library (not served by any registry): the fingerprint check
 * of Android M and later, handing on to Android's FingerprintManager.
 */
package com.hailong.biometricprompt.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

public class FingerprintAndrM implements IFingerprint {

    public static FingerprintAndrM newInstance() {
        return new FingerprintAndrM();
    }

    @Override
    public boolean canAuthenticate(Context context, FingerprintCallback callback) {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected()) {
            callback.onHwUnavailable();
            return false;
        }
        if (!manager.hasEnrolledFingerprints()) {
            callback.onNoneEnrolled();
            return false;
        }
        return true;
    }
}
