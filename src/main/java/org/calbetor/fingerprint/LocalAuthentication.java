/*
 * Cordova plugin that offers JavaScript two actions: one starts fingerprint verification, and the
 * other only checks whether the device can authenticate. Each execute call stores the current
 * activity and callback context in fields. The shared fingerprintCallback reads those fields when
 * the library reports an outcome, so a newer call redirects the answers of an older one. A
 * successful scan answers with success; every other reported outcome answers with an error
 * carrying a localized message.
 */
package org.calbetor.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;

import com.hailong.biometricprompt.fingerprint.FingerprintAndrM;
import com.hailong.biometricprompt.fingerprint.FingerprintAndrP;
import com.hailong.biometricprompt.fingerprint.FingerprintCallback;
import com.hailong.biometricprompt.fingerprint.FingerprintVerifyManager;
import com.hailong.biometricprompt.fingerprint.IFingerprint;
import com.hailong.biometricprompt.uitls.AndrVersionUtil;
import com.jxdinfo.mp.sdk.pluginlib.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Describe: 指纹识别封装以及利用
 */

public class LocalAuthentication extends CordovaPlugin {

    /**
     * Replaced by each execute call and by state restore; fingerprintCallback always answers
     * whichever context was stored last.
     */
    private CallbackContext callbackContext;

    private Activity mActivity;

    /**
     * One instance serves both actions: it is given to the verify builder and to canAuthenticate,
     * so both report through the same fields.
     */
    private  final FingerprintCallback fingerprintCallback = new FingerprintCallback() {
        @Override
        public void onSucceeded() {
            if (callbackContext != null) {
                callbackContext.success();
            }
        }

        @Override
        public void onFailed() {
            callbackContext.error(mActivity.getString(R.string.biometricprompt_verify_failed));
        }

        @Override
        public void onUsepwd() {
            callbackContext.error(mActivity.getString(R.string.fingerprint_usepwd));
        }

        @Override
        public void onCancel() {
            callbackContext.error(mActivity.getString(R.string.fingerprint_cancel));
        }

        @Override
        public void onHwUnavailable() {
            callbackContext.error(mActivity.getString(R.string.biometricprompt_finger_hw_unavailable));
        }

        // Answers like the other outcomes, and also offers the system fingerprint enrollment
        // screen.
        @Override
        public void onNoneEnrolled() {
            // The error is sent before the dialog appears, so JavaScript learns the outcome
            // whether or not the user goes on to enroll.
            callbackContext.error(mActivity.getString(R.string.biometricprompt_finger_hw_unavailable));
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(mActivity.getString(R.string.biometricprompt_tip))
                .setMessage(mActivity.getString(R.string.biometricprompt_finger_add))
                .setCancelable(false)
                .setNegativeButton(mActivity.getString(R.string.biometricprompt_finger_add_confirm), (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
                    mActivity.startActivity(intent);
                })
                .setPositiveButton(mActivity.getString(R.string.biometricprompt_cancel), (dialog, which) -> dialog.dismiss())
                .create().show();
            }
        };


    /**
     * Returns true for both known actions right away; for verification, the real answer arrives
     * later through fingerprintCallback.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        mActivity = cordova.getActivity();
        this.callbackContext = callbackContext;
        IFingerprint fingerprint = null;
        if ("authenticateDeviceOwner".equals(action)) {
            // Nothing is answered here: success or error reaches callbackContext only when the
            // library calls fingerprintCallback.
            FingerprintVerifyManager.Builder builder = new FingerprintVerifyManager.Builder(mActivity);
            builder.callback(fingerprintCallback)     //任意时候，别忘记调用此方法
                .fingerprintColor(Color.BLUE)       //指纹原图颜色，支持自定义颜色
                .enableAndroidP(true)                //库中是否支持Android P，若支持，会使用系统提供的指纹框
                .usepwdVisible(true)                //是否显示使用密码的选项
                .build();                            //别忘记调用Build
        } else if ("authenticateSupported".equals(action)) {
            // Chooses an implementation by OS level, Android P first and then M; below M none is
            // chosen and fingerprint stays null.
            if (AndrVersionUtil.isAboveAndrP()) {
                fingerprint = FingerprintAndrP.newInstance();
            } else if (AndrVersionUtil.isAboveAndrM()) {
                fingerprint = FingerprintAndrM.newInstance();
            } else {
                callbackContext.error("Android 6.0以下机型暂不支持");
            }

            // Success needs both a chosen implementation and a positive check; the null test keeps
            // devices below M from dereferencing null.
            if (fingerprint != null && fingerprint.canAuthenticate(mActivity,fingerprintCallback)) {
                callbackContext.success();
            } else {
                callbackContext.error(mActivity.getString(R.string.biometricprompt_finger_hw_unavailable));
            }
        } else {
            // An unknown action: Cordova answers it as an invalid action.
            return false;
        }
        return true;
    }

    /**
     * 日后扩展，页面恢复时从这里重新回调
     */
    @Override
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        // Rebinds the stored context after the activity is recreated, so later outcomes answer the
        // restored request.
        this.callbackContext = callbackContext;
    }

}
