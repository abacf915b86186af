/*
 * Starts driving navigation in an installed map app to a destination passed from JavaScript.
 * execute turns the first argument into a NavigationParamBean with Gson and checks it. It then
 * either launches the app named by the bean's mapType or shows a bottom sheet where the user picks
 * one of three apps. Each launcher converts the destination into the coordinate form that app
 * takes, builds the app's URI and starts it. When the app is absent, it opens the market page for
 * that app's package and reports an error. Errors go to the static callback saved by the latest
 * execute call and keep that callback open, so one JavaScript call can receive several errors.
 */
package org.calbetor.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.jxdinfo.mp.sdk.core.utils.IntentUtil;
import com.jxdinfo.mp.sdk.pluginlib.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Map extends CordovaPlugin {
    /**
     * Static, so the callback saved by the latest execute of any instance receives every later
     * error.
     */
    public static CallbackContext cbCtx = null;
    private String action = "";
    public static final String ACTION_GOTONAVIGATION = "goToMapNavigation";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        cbCtx = callbackContext;
        boolean ret = false;
        this.action = action;
        if (action.equals(ACTION_GOTONAVIGATION)) {
            NavigationParamBean navigationBean = parseParamFromJasonArray(args);
            // parse failure has already been reported through error()
            if (navigationBean == null) {
                return true;
            }
            // checkInfoFullfilled returns the string "true" when the bean is usable; any other
            // string is sent back as the error message.
            String checkResult = navigationBean.checkInfoFullfilled();
            if(!"true".equals(checkResult)){
                error(checkResult);
                return true;
            }
            // Matching is exact and case-sensitive, so a value such as "amap" or any unknown name
            // falls through to the selection sheet.
            switch (navigationBean.getMapType()){
                case "AMap":
                    toGaoDeNavigation(navigationBean);
                    break;
                case "QQ":
                    toTengXunNavigation(navigationBean);
                    break;
                case "Baidu":
                    toBaiDuNavigation(navigationBean);
                    break;
                default:
                    // execute runs on Cordova's bridge thread; the sheet's views belong on the UI thread.
                    cordova.getActivity().runOnUiThread(() -> showNavigationSheet(navigationBean));
                    break;
            }
            // True is returned even though navigation can still fail later; such failures arrive
            // through error().
            ret = true;
        }
        return ret;
    }

    void showNavigationSheet(NavigationParamBean bean) {
        // Inflated with no parent because the PopupWindow becomes its container.
        View mapSheetView = LayoutInflater.from(cordova.getActivity()).inflate(R.layout.cordova_popwindow_navigation_sheet,
                null);
        // Each row of the sheet starts one app for the same destination bean.
        mapSheetView.findViewById(R.id.v_baidu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toBaiDuNavigation(bean);
            }
        });
        mapSheetView.findViewById(R.id.v_gaode).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toGaoDeNavigation(bean);
            }
        });
        mapSheetView.findViewById(R.id.v_tengxun).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toTengXunNavigation(bean);
            }
        });
        PopupWindow mBottomSheetPop = new PopupWindow(cordova.getActivity());
        mBottomSheetPop.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        mBottomSheetPop.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        mBottomSheetPop.setContentView(mapSheetView);
        // The transparent background lets the inflated layout supply its own look. Together with
        // the two settings below, a tap outside the window or the back key dismisses it.
        mBottomSheetPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mBottomSheetPop.setOutsideTouchable(true);
        mBottomSheetPop.setFocusable(true);
        // Anchored to the decor view with Gravity.BOTTOM and zero offsets, so the sheet sits along
        // the bottom edge of the screen.
        mBottomSheetPop.showAtLocation(cordova.getActivity().getWindow().getDecorView(), Gravity.BOTTOM,
                0, 0);
    }

    void toBaiDuNavigation(NavigationParamBean bean) {
        // parseToBaidu gives the destination in the coordinate form this app's URI takes, unlike
        // the other two launchers.
        LatLng desLatLng = bean.parseToBaidu();
        if (isAvilible(cordova.getActivity(), "com.baidu.BaiduMap")) {//传入指定应用包名
            try {
                // The intent URI puts latitude,longitude and the URL-encoded description in the
                // destination and uses driving mode. Intent.getIntent throws URISyntaxException on
                // a malformed string, and the catch below reports it.
                Intent intent = Intent.getIntent("intent://map/direction?" + "destination=latlng:" +
                        desLatLng.latitude + "," + desLatLng.longitude +
                        "|name:" + Uri.encode(bean.getLocationDescribe()) + "&mode=driving&" +
                        "&src=appname" +
                        "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                cordova.getActivity().startActivity(intent);
                // This is the only launcher that registers the plugin for onActivityResult.
                cordova.setActivityResultCallback(Map.this);
            } catch (Exception e) {
                e.printStackTrace();
                error(e.getMessage());
            }
        } else {
            // After opening the market page, an error is still reported so the JavaScript call
            // learns that navigation did not start.
            IntentUtil.goToMarket(cordova.getActivity(),"com.baidu.BaiduMap");
            error("您尚未安装百度地图");
        }

    }

    /**
     * Sends an ERROR result with keepCallback set, so the JavaScript callback stays live for
     * further results. It relies on execute having already set cbCtx.
     */
    void error(String errorMsg) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, errorMsg);
        pluginResult.setKeepCallback(true);
        cbCtx.sendPluginResult(pluginResult);
    }

    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            // Copies every installed package name and then checks membership, so the cost grows
            // with the number of installed apps.
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        //判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains(packageName);
    }

    /**
     *代开高德地图导航
     *
     * @param bean 目标导航的经纬度及地址描述
     */
    void toGaoDeNavigation(NavigationParamBean bean) {
        // Uses the same coordinate conversion as the third launcher rather than the Baidu form.
        LatLng desLatLng = bean.parseToCOORDTYPE_GCJ02();
        if (isAvilible(cordova.getActivity(), "com.autonavi.minimap")) {//传入指定应用包名
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                //自定义dev标志，0或1，表示是否是假数据（0：表示是非虚拟定位的数据；1：表示是虚拟定位的数据）
                String appName = "";
                // The app's label becomes sourceApplication. If the lookup throws, appName stays
                // empty and the launch still goes ahead.
                try {
                    PackageManager packageManager = cordova.getActivity().getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(cordova.getActivity().getPackageName(), 0);
                    int labelRes = packageInfo.applicationInfo.labelRes;
                    appName = cordova.getActivity().getResources().getString(labelRes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // poiname is URL-encoded, while the coordinates come straight from the converted
                // LatLng.
                Uri uri = Uri
                        .parse("androidamap://navi?sourceApplication=" + appName +
                                "&poiname=" + Uri.encode(bean.getLocationDescribe()) +
                                "&lat=" + desLatLng.latitude +
                                "&lon=" + desLatLng.longitude +
                                "&dev=1" +
                                "&style=2");
                intent.setData(uri);
                // startActivity throws ActivityNotFoundException when nothing handles the URI, and
                // the outer catch reports it through error().
                cordova.getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                error(e.getMessage());
            }
        } else {
            IntentUtil.goToMarket(cordova.getActivity(),"com.autonavi.minimap");
            error("您尚未安装高德地图");
        }

    }

    /**
     * 导航到腾讯地图
     *
     * @param bean 目标导航的经纬度及地址描述
     */
    void toTengXunNavigation(NavigationParamBean bean) {
        LatLng desLatLng = bean.parseToCOORDTYPE_GCJ02();
        Intent  intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        Uri uri = Uri.parse("qqmap://map/routeplan?type=drive" +
                "&to=" + Uri.encode(bean.getLocationDescribe()) +
                "&tocoord=" + desLatLng.latitude + "," + desLatLng.longitude);
        intent.setData(uri);
        // Presence is detected by whether any activity resolves this intent rather than by
        // scanning package names, so startActivity runs only when a handler exists.
        if (intent.resolveActivity(cordova.getActivity().getPackageManager()) != null) {
            cordova.getActivity().startActivity(intent);
        }else {
            IntentUtil.goToMarket(cordova.getActivity(),"com.tencent.map");
            error("您尚未安装腾讯地图");
        }
    }

    public NavigationParamBean parseParamFromJasonArray(JSONArray jsonArray) {
        NavigationParamBean navigationBean = null;
        try {
            // getJSONObject(0) throws when the first argument is absent or is not an object; Gson
            // then fills the bean's fields by matching names.
            JSONObject jsonObject =jsonArray.getJSONObject(0);
            Gson gson = new Gson();
            navigationBean = gson.fromJson(jsonObject.toString(), NavigationParamBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is reported here and null is returned, so execute returns without
            // reporting it a second time.
            error(e.getMessage());
            return null;
        }
        return navigationBean;        
    }
}
