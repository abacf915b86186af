/*
 * Tests the Map plugin's goToMapNavigation and the coordinate conversions of NavigationParamBean.
 * Each test gets a freshly opened activity. installApp registers a package with the shadow package
 * manager, so the plugin sees that map app as installed. The navigation test builds up in steps.
 * With no map app installed the call answers an error and opens a market page. Once
 * com.autonavi.minimap is installed it starts a navi intent directly. With only mapType missing
 * and com.baidu.BaiduMap installed, it shows a popup sheet whose entry starts the Baidu app.
 */
package org.calbetor.map;

import static org.calbetor.start.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.PopupWindow;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.jxdinfo.mp.sdk.pluginlib.R;

import org.calbetor.base.HybridActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * The JSON object is left unclosed on purpose: callers append either ", mapType: ...}" or just
     * "}" to finish it.
     */
    private static final String BEIJING = "{latitude: 39.908823, longitude: 116.397470, locationDescribe: 'P', coordType: 'wgs84'";

    /**
     * JUnit builds a new instance for each test method, so each test starts with its own activity
     * and nothing installed.
     */
    private final HybridActivity activity = open(install("map", null), null, null);

    private void installApp(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(app);
    }

    @Test
    public void navigatesWithAnInstalledMapOrSendsToTheMarket() throws Exception {
        // With com.autonavi.minimap missing, the answer is an error naming that app as not
        // installed.
        assertEquals("Error \"您尚未安装高德地图\"", answer(activity, "Map", "goToMapNavigation", "[" + BEIJING + ", mapType: 'AMap'}]"));
        // Besides the error, the user is sent to the market page of the missing package.
        assertEquals("market://details?id=com.autonavi.minimap", shadowOf(activity).getNextStartedActivity().getDataString());

        installApp("com.autonavi.minimap");
        // A successful navigation starts the app and answers nothing back to the caller.
        assertTrue(call(activity, "Map", "goToMapNavigation", "[" + BEIJING + ", mapType: 'AMap'}]").results.isEmpty());
        Uri navi = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("navi", navi.getHost());
        // The wgs84 input is shifted before it is sent: latitude 39.908823 arrives as about
        // 39.910227 (+0.0014), and longitude 116.397470 as about 116.403712 (+0.0062).
        assertEquals(39.910227, Double.parseDouble(navi.getQueryParameter("lat")), 2e-4);
        assertEquals(116.403712, Double.parseDouble(navi.getQueryParameter("lon")), 2e-4);

        installApp("com.baidu.BaiduMap");
        // Cordova calls execute on its bridge thread; the sheet is shown on the UI thread.
        Thread bridge = new Thread(() -> pluginManager(activity).exec("Map", "goToMapNavigation", "cb", "[" + BEIJING + "}]"));
        // The call runs on its own thread and is joined, so exec has returned before the popup is
        // checked.
        bridge.start();
        bridge.join();
        // Right after exec returns, no sheet exists yet, because showing it is left to the main
        // thread.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Running the pending main-thread work is what shows the sheet.
        idle();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.v_baidu).performClick();
        Intent baidu = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // The raw latitude 39.908823 would not contain "latlng:39.91", so this also checks that
        // the coordinates were converted for the Baidu app.
        assertTrue(baidu.getDataString(), baidu.getDataString().contains("destination=latlng:39.91"));
    }

    @Test
    public void aMissingLatitudeIsOneErrorAndNoNavigation() throws Exception {
        installApp("com.baidu.BaiduMap");
        // mapType is empty and latitude is missing; the Baidu package is installed, so the missing
        // latitude alone has to stop the call.
        Answer answer = call(activity, "Map", "goToMapNavigation", "[{mapType: '', locationDescribe: 'X'}]");
        assertEquals("\"目的地纬度latitude不能为空\"", answer.next().getMessage());
        // Exactly one result is answered: the validation error, and no later success.
        assertEquals(1, answer.results.size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // No sheet is shown and no app is started once validation has failed.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void convertsBetweenCoordinateSystems() {
        // A bd09ll point is converted to the type returned by parseToCOORDTYPE_GCJ02, then fed
        // back as gcj02 and converted with parseToBaidu; the round trip must return within 1e-5 of
        // 39.915 / 116.404.
        NavigationParamBean bd = new Gson().fromJson("{latitude: 39.915, longitude: 116.404, coordType: 'bd09ll'}",
                NavigationParamBean.class);
        LatLng gcj = bd.parseToCOORDTYPE_GCJ02();
        NavigationParamBean back = new Gson().fromJson("{latitude: " + gcj.latitude + ", longitude: " + gcj.longitude
                + ", coordType: 'gcj02'}", NavigationParamBean.class);
        assertEquals(39.915, back.parseToBaidu().latitude, 1e-5);
        assertEquals(116.404, back.parseToBaidu().longitude, 1e-5);

        // No coordType is given here, and parseToCOORDTYPE_GCJ02 returns this point's latitude
        // exactly unchanged (tolerance 0).
        NavigationParamBean paris = new Gson().fromJson("{latitude: 48.85, longitude: 2.35}", NavigationParamBean.class);
        assertEquals(48.85, paris.parseToCOORDTYPE_GCJ02().latitude, 0);
        // checkInfoFullfilled returns the validation message itself when latitude is absent, the
        // same text the plugin answers as its error.
        assertEquals("目的地纬度latitude不能为空", new Gson().fromJson("{longitude: 2.35}", NavigationParamBean.class)
                .checkInfoFullfilled());
    }
}
