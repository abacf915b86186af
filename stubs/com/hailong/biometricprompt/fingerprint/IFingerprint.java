/*
 * Stand-in for the biometricprompt library (not served by any registry): one way of checking a
 * fingerprint.
 */
package com.hailong.biometricprompt.fingerprint;

import android.content.Context;

public interface IFingerprint {

    /** Reports onHwUnavailable or onNoneEnrolled and answers false where no finger can be checked. */
    boolean canAuthenticate(Context context, FingerprintCallback callback);
}
