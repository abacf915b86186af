/*
 * Lets JavaScript pick images from the device and returns their file paths. execute saves the
 * callback and the options from its first argument, then either opens the picker at once or first
 * asks for the camera and vibrate permissions. When every permission is granted,
 * onRequestPermissionResult launches the picker the same way. The picker's result reaches
 * onActivityResult and then album, which joins the non-empty image paths into one comma-separated
 * string. The fields carry the options and callback across these asynchronous steps, so each new
 * call replaces whatever an earlier pending call saved.
 */
package org.calbetor.imageselector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.jxdinfo.mp.sdk.core.utils.imageselector.Image;
import com.jxdinfo.mp.sdk.core.utils.imageselector.ImageSelectorUtils;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSelectorPlugin extends CordovaPlugin {

    /**
     * Request code given to the picker; onActivityResult hands only results carrying this value to
     * album.
     */
    private static final int IMAGE_SELECT_GREQUEST_CODE = 1;

    private Activity mActivity;
    /**
     * Callback of the latest execute call; every later success or error goes to it, so an
     * overlapping second call takes over the reply.
     */
    private CallbackContext callbackContext;
    private boolean isSingleSelect;
    private int maxSelectCount;
    private int selectMode;

    /**
     * Marks this plugin's permission request so onRequestPermissionResult can tell it from other
     * request codes.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10;

    private final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.VIBRATE,
    };

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mActivity = this.cordova.getActivity();
        this.callbackContext = callbackContext;

        // optJSONObject yields null when the first argument is missing or is not an object, which
        // makes execute return false instead of throwing.
        JSONObject options = args.optJSONObject(0);
        if("getManyPicture".equals(action) && null != options){

            // getBoolean and getInt throw JSONException when a key is absent, so all three options
            // are required.
            isSingleSelect = options.getBoolean("isSingleSelect");
            maxSelectCount = options.getInt("maxSelectCount");
            selectMode = options.getInt("selectMode");

            if(!hasPermisssion()) {
                requestPermissions(MY_PERMISSION_REQUEST_CODE);
            }else{
                // Registers this plugin to receive onActivityResult for the picker activity
                // started next.
                cordova.setActivityResultCallback(ImageSelectorPlugin.this);
                ImageSelectorUtils.openPhoto(mActivity,IMAGE_SELECT_GREQUEST_CODE, isSingleSelect, maxSelectCount, selectMode);
            }

            // Returns true before any image is chosen; the outcome arrives later through the saved
            // callback.
            return true;
        }

        return false;
    }

    /**
     * 检查权限
     */
    @Override
    public boolean hasPermisssion() {
        // Returns false at the first permission not yet granted and true only when both are held.
        for (String p : permissions) {
            if (!PermissionHelper.hasPermission(this, p)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限
     */
    @Override
    public void requestPermissions(int requestCode) {
        PermissionHelper.requestPermissions(this, requestCode, permissions);

    }

    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;

    }

    /**
     * 处理权限请求结果
     *
     * @param requestCode  The request code.
     * @param permissions  The permissions.
     * @param grantResults The grant results.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);

        // A single denial ends the flow with an ILLEGAL_ACCESS_EXCEPTION result, and the picker is
        // not opened.
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                PluginResult result = new PluginResult(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION);
                callbackContext.sendPluginResult(result);
                return;
            }
        }

        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CODE:
                cordova.setActivityResultCallback(ImageSelectorPlugin.this);
                ImageSelectorUtils.openPhoto(mActivity,IMAGE_SELECT_GREQUEST_CODE, isSingleSelect, maxSelectCount, selectMode);

                break;
            default:
                break;
        }
    }

    @Override
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker reports an error whatever the request code, because this
        // check runs before the switch.
        if (resultCode != Activity.RESULT_OK) {
            callbackContext.error("已取消");
            return;
        }
        switch (requestCode) {
            case IMAGE_SELECT_GREQUEST_CODE:
                album(data);
                break;
            default:
                break;
        }
    }

    private void album(Intent data) {
        if (data == null) {
            callbackContext.error("未获取到数据");
            return;
        }
        // Reads the chosen images from the "select_result" extra; a missing list is reported the
        // same way as a missing intent.
        ArrayList<Image> images = data.getParcelableArrayListExtra("select_result");
        data.getBooleanExtra("isArtWork", false);
        if (images == null) {
            callbackContext.error("未获取到数据");
            return;
        }
        StringBuilder imgPaths = new StringBuilder();
        for (Image img : images) {
            // Images with a null or empty path are skipped, so the string can hold fewer paths
            // than the number of images selected.
            if (!TextUtils.isEmpty(img.getPath())) {
                imgPaths.append(img.getPath() + ",");
            }
        }
        String imagePaths = "";
        // Drops the trailing comma: paths /a.jpg and /b.jpg build "/a.jpg,/b.jpg," and become
        // "/a.jpg,/b.jpg". When no image has a usable path, success receives the empty string.
        if (imgPaths.length() > 0) {
            imagePaths = imgPaths.substring(0, imgPaths.length() - 1);
        }
        callbackContext.success(imagePaths);

    }
}
