/*
 * Stand-in for the biometricprompt library (not served by any registry): checks that a finger
 * can be verified, then shows a plain dialog while Android's FingerprintManager authenticates,
 * and reports onSucceeded, onFailed, onCancel or onUsepwd.
 */
package com.hailong.biometricprompt.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

public class FingerprintVerifyManager {

    private FingerprintVerifyManager(Builder builder) {
        Activity activity = builder.activity;
        FingerprintCallback callback = builder.callback;
        if (!FingerprintAndrM.newInstance().canAuthenticate(activity, callback)) {
            return;
        }
        CancellationSignal cancellationSignal = new CancellationSignal();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                .setMessage("请验证指纹")
                .setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> {
                    cancellationSignal.cancel();
                    callback.onCancel();
                });
        if (builder.usepwdVisible) {
            dialogBuilder.setPositiveButton("使用密码", (dialog, which) -> {
                cancellationSignal.cancel();
                callback.onUsepwd();
            });
        }
        AlertDialog dialog = dialogBuilder.show();
        activity.getSystemService(FingerprintManager.class).authenticate(null, cancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        dialog.dismiss();
                        callback.onSucceeded();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        dialog.dismiss();
                        cancellationSignal.cancel();
                        callback.onFailed();
                    }
                }, null);
    }

    public static class Builder {

        private final Activity activity;
        private FingerprintCallback callback;
        private boolean usepwdVisible;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder callback(FingerprintCallback callback) {
            this.callback = callback;
            return this;
        }

        /** The plain dialog draws no fingerprint image, so the colour is not used. */
        public Builder fingerprintColor(int color) {
            return this;
        }

        /** Android P is checked the same way as M here. */
        public Builder enableAndroidP(boolean enableAndroidP) {
            return this;
        }

        public Builder usepwdVisible(boolean usepwdVisible) {
            this.usepwdVisible = usepwdVisible;
            return this;
        }

        public FingerprintVerifyManager build() {
            return new FingerprintVerifyManager(this);
        }
    }
}
