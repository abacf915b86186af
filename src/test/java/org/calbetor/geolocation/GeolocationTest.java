/*
 * Checks the Geolocation plug-in's getGeolocation action. When location permissions are granted
 * and a GPS fix is simulated on the LocationManager shadow, it answers a JSON object with that
 * latitude and longitude and an empty describe. Without the permissions it requests both, and when
 * both are denied it answers with an error message.
 */
package org.calbetor.geolocation;

import static org.calbetor.start.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.calbetor.base.HybridActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GeolocationTest {

    /**
     * The exact pair, in this order, that the plug-in must request.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void answersTheDevicesPosition() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        HybridActivity activity = open(install("geo", null), null, null);
        // The GPS provider is enabled and given a fix at 30.5, 114.25 before the call, so the
        // plug-in can find a position.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        LocationManager locationManager = activity.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(fix);

        // The arguments are a coordinate type name and false; the answer must carry the fix's
        // coordinates exactly, with a delta of 0.
        JSONObject position = new JSONObject(call(activity, "Geolocation", "getGeolocation", "['bd09ll', false]")
                .next().getMessage());
        assertEquals(30.5, position.getDouble("latitude"), 0);
        assertEquals(114.25, position.getDouble("longitude"), 0);
        assertEquals("", position.getString("describe"));
    }

    @Test
    public void answersItsErrorWhenThePermissionIsDenied() throws Exception {
        // No permissions are granted this time, so the call requests them instead of answering.
        HybridActivity activity = open(install("geo", null), null, null);
        Answer answer = call(activity, "Geolocation", "getGeolocation", "['bd09ll', false]");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(LOCATION, request.requestedPermissions);
        // Answers the plug-in's request code with both permissions denied, which makes it send its
        // error text.
        activity.onRequestPermissionsResult(request.requestCode, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("定位权限没开启,功能没法使用", answer.next().getStrMessage());
    }
}
