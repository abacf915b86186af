/*
 * Checks BluetoothPlugin's answers to an arbitrary action under Robolectric's Bluetooth and
 * package-manager shadows. When Bluetooth LE is reported and an adapter is present, the plug-in
 * switches a disabled adapter on and requests storage and coarse location permissions, without
 * answering the call. When the LE feature is missing, or when there is no adapter, the call
 * answers with one error message.
 */
package org.calbetor.bluetooth;

import static org.calbetor.start.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import org.calbetor.base.HybridActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPluginTest {

    @Test
    public void turnsTheAdapterOnAndAsksForPermissionsOrAnswersWithoutBleOrAdapter() throws Exception {
        HybridActivity activity = open(install("bt", null), null, null);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.disable();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);

        // No result is sent for this call; the plug-in only enables the adapter and requests the
        // permissions under code 111.
        assertTrue(call(activity, "BluetoothPlugin", "any", "[]").results.isEmpty());
        assertTrue(adapter.isEnabled());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);

        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertEquals("Error \"本机没有找到蓝牙硬件或驱动！\"", answer(activity, "BluetoothPlugin", "any", "[]"));

        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // LE is reported again but the adapter is now unsupported, so this second error comes from
        // the missing adapter alone.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals("Error \"本机没有找到蓝牙硬件或驱动！\"", answer(activity, "BluetoothPlugin", "any", "[]"));
    }
}
