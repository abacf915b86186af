/*
 * Cordova plugin that answers getGeolocation with a location fix from a location service held by
 * the application object. execute stores the callback context and then either requests the missing
 * location permissions or starts the fix at once; a granted permission result resumes at
 * getLocation. getLocation registers mListener, starts the service, requests a location, and
 * schedules stopRunnable to unregister the listener and stop the service after timeout
 * milliseconds. mListener turns each BDLocation into JSON with coordinates, address parts, an
 * error code and a message chosen by location type. It sends that JSON with keep-callback set, so
 * one context can receive several results.
 */
package org.calbetor.geolocation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.jxdinfo.mp.sdk.core.base.BaseApp;
import com.jxdinfo.mp.sdk.core.utils.baidumap.LocationService;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Geolocation extends CordovaPlugin {

    private LocationService locationService;

    private String mCoordType;
    private boolean mNeedAddress;
    /**
     * Static, so it is shared by all instances; each getGeolocation call replaces it, and both the
     * permission result and the listener answer into it.
     */
    public static CallbackContext cbCtx = null;
    /**
     * Delay in milliseconds before stopRunnable runs: 10000 is ten seconds.
     */
    private int timeout = 10000;
    public int REQUEST_CODE = 127;
    /**
     * Bound to the Looper of the thread that constructs the plugin; stopRunnable runs on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Kept as a single instance so that removeCallbacks can cancel a stop posted by an earlier
     * call.
     */
    private final Runnable stopRunnable = () -> stopLocationService();
    /**
     * Holds the last successful fix, and once set it is sent in place of every later result. For
     * example, after a GPS fix, a later server-error result still answers with that earlier GPS
     * JSON.
     */
    public static JSONObject localJson;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Any action other than getGeolocation returns false, which Cordova reports as an invalid
        // action.
        boolean ret = false;
        if ("getGeolocation".equalsIgnoreCase(action)) {
            cbCtx = callbackContext;
            // A missing argument throws JSONException out of execute after cbCtx has already been
            // replaced.
            mCoordType = args.getString(0);
            mNeedAddress = args.getBoolean(1);

            // Android 6.0 (M) is the first level with runtime permissions. Below it, permissions
            // are granted at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasPermisssion()) {
                    requestPermissions(REQUEST_CODE);
                } else {
                    getLocation();
                }
            } else {
                getLocation();
            }

            // True even while permission is pending; the answer comes later through cbCtx.
            ret = true;
        }
        return ret;
    }

    public void getLocation() {
        // The application must be a BaseApp, or the cast throws ClassCastException.
        locationService = ((BaseApp) cordova.getActivity().getApplication()).locationService;
        locationService.registerListener(mListener);

        locationService.start();
        // Every call drops the delayed stop of an earlier call, so it cannot end this request
        // before its own timeout.
        handler.removeCallbacks(stopRunnable);
        // Requested after start, so the service is running when the request arrives.
        locationService.requestLocation();
        // 超时后停止定位
            handler.postDelayed(stopRunnable, timeout);

    }

    //动态权限申请
    @Override
    public void requestPermissions(int requestCode) {
        // Collects only the permissions not yet granted, so the prompt asks for just the missing
        // ones. The REQUEST_CODE field is what onRequestPermissionResult matches.
        ArrayList<String> permissionsToRequire = new ArrayList<>();
        if (!this.cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionsToRequire.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!this.cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsToRequire.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // The presized array is filled by toArray.
        String[] _permissionsToRequire = new String[permissionsToRequire.size()];
        _permissionsToRequire = permissionsToRequire.toArray(_permissionsToRequire);
        this.cordova.requestPermissions(this, REQUEST_CODE, _permissionsToRequire);
    }

    @Override
    public boolean hasPermisssion() {
        // Both are required; if either is missing, the permission prompt path is taken.
        return this.cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            && this.cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // Results are ignored when no request context is stored or when the code belongs to
        // another request.
        if (cbCtx != null && requestCode == this.REQUEST_CODE) {
            // One denied permission fails the whole request with a kept callback. An empty
            // grantResults skips the loop and proceeds to getLocation.
            for (int r : grantResults) {
                if (r == PackageManager.PERMISSION_DENIED) {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "定位权限没开启,功能没法使用");
                    pluginResult.setKeepCallback(true);
                    cbCtx.sendPluginResult(pluginResult);
                    return;
                }
            }
            // All permissions were granted, so the fix starts as if permission had been present
            // from the start.
            getLocation();
        }
    }

    /**
     * 实现实位回调监听
     */
    private final BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
            super.onConnectHotSpotMessage(connectWifiMac, hotSpotState);
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
        }

        @Override
        public void onReceiveVdrLocation(BDLocation bdLocation) {
            super.onReceiveVdrLocation(bdLocation);
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明。
            double mLatitude = 0.0;
            double mLongitude = 0.0;
            float radius = 0.0f;
            String mCoorType = "";
            int mErrorCode = 0;
            String addr = "";
            String country = "";// 国家
            String province = "";// 省
            String city = "";// 市
            String district = "";// 区
            String street = "";// 街道
            String locationDescribe = "";
            String mTime = "";

            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            radius = location.getRadius();
            mCoorType = location.getCoorType();
            mErrorCode = location.getLocType();
            addr = location.getAddrStr();
            country = location.getCountry();
            province = location.getProvince();
            city = location.getCity();
            district = location.getDistrict();
            street = location.getStreet();
            locationDescribe = location.getLocationDescribe();
            mTime = location.getTime();

            try {
                // 创建json对象
                JSONObject json = new JSONObject();

                json.put("latitude", mLatitude); // 纬度

                json.put("longitude", mLongitude); // 经度

                json.put("radius", radius); // 半径

                json.put("time", mTime);// 时间

                json.put("coorType", mCoorType);

                json.put("addr", addr);

                json.put("country", country);

                json.put("province", province);

                json.put("city", city);

                json.put("district", district);

                json.put("street", street);

                json.put("locationDescribe", locationDescribe);

                json.put("errorCode", mErrorCode);

                // Only GPS, network and offline fixes get an empty describe and become localJson.
                // Every other type gets a message and is not stored.
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {
                    json.put("describe", "");
                    localJson = json;
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    json.put("describe", "获取定位失败，请检查定位权限是否开启");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    json.put("describe", "获取定位失败，请检查定位权限是否开启");

                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    json.put("describe", "无获取定位失败，请检查定位权限是否开启");
                } else {
                    json.put("describe", "定位失败,请重试");
                }


                Log.e("lala", json + "  " + mErrorCode);

                PluginResult pluginResult = null;
                // localJson is null only until the first successful fix; after that, this branch
                // never sends the new json.
                if (localJson == null) {
                    pluginResult = new PluginResult(PluginResult.Status.OK, json);
                } else {
                    pluginResult = new PluginResult(PluginResult.Status.OK, localJson);
                }
                // Keeping the callback lets later fixes and errors reach the same JavaScript
                // callback.
                pluginResult.setKeepCallback(true);
                cbCtx.sendPluginResult(pluginResult);

            } catch (JSONException e) {
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
                pluginResult.setKeepCallback(true);
                cbCtx.sendPluginResult(pluginResult);

            } finally {
                // Stops the service after every result, even after a JSON error. The listener
                // stays registered until stopRunnable or onStop unregisters it.
                locationService.stop();
            }

        }

        @Override
        public void onReceiveLocString(String locString) {
            super.onReceiveLocString(locString);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    // 不需要使用的时候
        stopLocationService();
    }

    private void stopLocationService() {
        // A no-op when getLocation never ran and locationService is still null.
        if (locationService != null) {
            locationService.unregisterListener(mListener); //注销掉监听
            locationService.stop(); //停止定位服务
        }
    }
}
