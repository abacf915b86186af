/*
 * Stand-in for the biometricprompt library (not served by any registry): what a fingerprint
 * check reports.
 */
package com.hailong.biometricprompt.fingerprint;

public interface FingerprintCallback {

    void onSucceeded();

    void onFailed();

    void onUsepwd();

    void onCancel();

    void onHwUnavailable();

    void onNoneEnrolled();
}
