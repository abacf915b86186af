/*
 * Stand-in for the SDK core module's BaseApp, the manifest's application (not served by any
 * registry): it sets up the sandbox savers and the location service.
 */
package com.jxdinfo.mp.sdk.core.base;

import android.app.Application;

import com.jxdinfo.mp.sdk.core.utils.baidumap.LocationService;
import com.jxdinfo.mp.sdk.core.utils.sandbox.SandboxUtil;

public class BaseApp extends Application {

    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        SandboxUtil.INSTANCE.init(this);
        locationService = new LocationService(getApplicationContext());
    }
}
