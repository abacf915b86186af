/*
 * Tests the image selector plugin's getManyPicture call under Robolectric. Each test opens a
 * hybrid activity for an app installed as "images" and calls the plugin with JSON options. The
 * tests then check the picker screen's listed items, the extras of the intent that starts the
 * picker, or the answer sent back to the caller. start grants the camera and vibrate permissions
 * to the application before opening, so the call can go on to the picker. The permission test
 * instead opens without them and answers the request itself through onRequestPermissionsResult.
 */
package org.calbetor.imageselector;

import static org.calbetor.Picks.*;
import static org.calbetor.start.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.jxdinfo.mp.sdk.core.utils.imageselector.ImageSelectorActivity;

import java.io.File;

import org.calbetor.base.HybridActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorPluginTest {

    private static final String OPTIONS = "[{isSingleSelect: false, maxSelectCount: 9, selectMode: 1}]";

    private HybridActivity start() {
        // Granted before open, so these permissions are already held when getManyPicture runs; the
        // permission test covers the path where the plugin has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        return open(install("images", null), null, null);
    }

    @Test
    public void picksImagesAndAnswersTheirPaths() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        pictures.mkdirs();
        // A text file sits beside the JPEG and a PNG sits in DCIM/Camera, so the listing must
        // filter by type and also look in both folders.
        for (File file : new File[]{new File(pictures, "p1.jpg"), new File(pictures, "note.txt"), new File(camera, "c1.png")}) {
            file.createNewFile();
        }
        HybridActivity activity = start();
        Answer answer = call(activity, "ImageSelectorPlugin", "getManyPicture", OPTIONS);
        ImageSelectorActivity screen = screen(activity, ImageSelectorActivity.class);
        // note.txt is left out, and the Pictures image comes before the Camera one.
        assertArrayEquals(new String[]{"p1.jpg", "c1.png"}, items(screen));
        pick(activity, screen, 0, 1);
        // The picked absolute paths are joined with a bare comma in pick order, for example
        // ".../Pictures/p1.jpg,.../DCIM/Camera/c1.png".
        assertEquals(pictures + "/p1.jpg," + camera + "/c1.png", answer.next().getStrMessage());
    }

    @Test
    public void aGrantedPermissionOpensThePickerWithTheCallsOptions() throws Exception {
        HybridActivity activity = open(install("images", null), null, null);
        call(activity, "ImageSelectorPlugin", "getManyPicture", "[{isSingleSelect: true, maxSelectCount: 9, selectMode: 1}]");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both requested permissions are reported granted, in the order the request listed them,
        // which lets the call go on to start the picker.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // isSingleSelect true overrides the maxSelectCount of 9 from the options, so the picker is
        // started with max_select_count 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("max_select_count", 0));
    }

    @Test
    public void aCancelledPickAnswersCancelled() throws Exception {
        HybridActivity activity = start();
        Answer answer = call(activity, "ImageSelectorPlugin", "getManyPicture", OPTIONS);
        // The picker returns RESULT_CANCELED with no data intent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        // A cancel is answered with the fixed cancelled message rather than an empty path list.
        assertEquals("已取消", answer.next().getStrMessage());
    }
}
