/*
 * Tests Share.shareToPerform with the com.tencent.mm package installed. shareType WX sends an
 * ACTION_SEND text intent straight to that package. WXQQ answers an error that the QQ client is
 * not installed. With no shareType, a dialog list is shown, and the answer waits until an item is
 * clicked.
 */
package org.calbetor.share;

import static org.calbetor.start.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.calbetor.base.HybridActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * %s takes the shareType; the other fields are fixed.
     */
    private static final String LINK = "{url: 'https://example.org/a', title: 'T', description: 'D', shareType: '%s'}";

    @Test
    public void sharesToAnInstalledPlatformOrThroughThePanel() throws Exception {
        HybridActivity activity = open(install("share", null), null, null);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);

        // The direct share answers true as soon as the intent is started.
        assertEquals("OK true", answer(activity, "Share", "shareToPerform", "[" + String.format(LINK, "WX") + "]"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        // The shared text is the title, the description and the url, each on its own line.
        assertEquals("T\nD\nhttps://example.org/a", sent.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals("Error \"未安装QQ客户端\"", answer(activity, "Share", "shareToPerform", "[" + String.format(LINK, "WXQQ") + "]"));

        // Without a shareType or description the call answers nothing at first; the answer comes
        // only from the dialog.
        Answer panel = call(activity, "Share", "shareToPerform", "[{url: 'https://example.org/a', title: 'T'}]");
        assertTrue(panel.results.isEmpty());
        // Clicking item 1 of the dialog shares to com.tencent.mm and only then answers true.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("true", panel.next().getMessage());
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getPackage());
    }
}
