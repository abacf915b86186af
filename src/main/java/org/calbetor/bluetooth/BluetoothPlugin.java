/*
 * A Cordova plugin that checks Bluetooth readiness for any action name. It reports an error when
 * there is no adapter or no BLE support, and switches the adapter on if it is off. On Android M
 * and later, it requests storage and coarse location permissions when any of them is missing.
 * Every path returns true, so Cordova treats each call as handled.
 */
package org.calbetor.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class BluetoothPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        //获取本地蓝牙适配器，即蓝牙设备
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            //说明本机没有找到蓝牙硬件或驱动
            callbackContext.error("本机没有找到蓝牙硬件或驱动！");
            return true;
        }

        //如果蓝牙设备没开启，则开启该设备
        if (!bluetoothAdapter.isEnabled()) {
            // enable only starts switching the adapter on; the code continues without waiting for
            // it to become enabled.
            bluetoothAdapter.enable();
        }

        //判断设备是否支持ble模式
        if (!cordova.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            callbackContext.error("本机没有找到蓝牙硬件或驱动！");
            return true;
        }


        //android M版本，需要检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            for (String perm : permissions) {
                int hasPerm = cordova.getActivity().checkSelfPermission(perm);
                if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                    // The first missing permission triggers a single request for all three, under
                    // request code 111.
                    cordova.getActivity().requestPermissions(permissions, 111);
                    return true;
                }
            }
        }

        return true;
    }

}
