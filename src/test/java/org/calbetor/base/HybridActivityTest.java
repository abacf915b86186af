/*
 * Checks HybridActivity through Start's helpers. It loads the installed micro-app page with bid
 * and url as query parameters, and finishes with a toast when the micro-app is absent. It also
 * applies the stored theme, shows and hides its progress dialog around page loads, and passes
 * notice params from a new intent to the page. Finally it shows a text dialog and finishes on
 * back. Each test opens a fresh activity under Robolectric, and the theme is written to the
 * sandbox store before open so the activity can read it as it starts.
 */
package org.calbetor.base;

import static org.calbetor.start.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jxdinfo.mp.sdk.core.utils.sandbox.SandboxUtil;
import com.jxdinfo.mp.sdk.pluginlib.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HybridActivityTest {

    @Test
    public void opensTheMicroAppOrLeavesWhenItIsMissing() throws Exception {
        String pubId = install("app1", null);
        HybridActivity activity = open(pubId, "B", "U");
        // With bid B and url U, the loaded address is the installed index.html followed by
        // ?bid=B&url=U.
        assertTrue(shadowOf(webView(activity)).getLastLoadedUrl().matches("file://.*/app1/index.html\\?bid=B&url=U"));
        assertFalse(activity.isFinishing());

        // Nothing was installed under this pubId, so the activity shows the toast and finishes
        // itself.
        HybridActivity missing = open("absent", "B", "U");
        assertEquals("当前微应用不存在，请先下载微应用！", ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());
    }

    @Test
    public void themeProgressNoticeParamsTextDialogAndBack() throws Exception {
        SandboxUtil.INSTANCE.getSaver("").putString(CordovaConst.THEME, CordovaConst.BLUETHEME);
        // Null bid and url leave the query off, so the loaded URL ends at index.html.
        HybridActivity activity = open(install("app2", null), null, null);
        TypedValue colour = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, colour, true);
        // The primary colour attribute must resolve to this fixed ARGB value once the stored theme
        // is applied.
        assertEquals(0xFF1E6FD9, colour.data);
        assertTrue(shadowOf(webView(activity)).getLastLoadedUrl().endsWith("/app2/index.html"));

        // The progress dialog opens when the page starts and closes when it has finished.
        webView(activity).getWebViewClient().onPageStarted(webView(activity), "file://x", null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        webView(activity).getWebViewClient().onPageFinished(webView(activity), "file://x");
        // Runs queued main-looper work before checking that the dialog is closed.
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Setting text resource 0 hides the dialog's text view instead of showing an empty label.
        new BaseProgressDialog(activity).setText(0);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.textview).getVisibility());

        // A VIEW intent whose params query holds JSON: the activity passes that JSON to the page's
        // getNoticeParams and stores the pubId as currentPubplatId.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://x?pubId=app2&params={\"a\":1}")));
        assertEquals("getNoticeParams({\"a\":1})", shadowOf(webView(activity)).getLastEvaluatedJavascript());
        assertEquals("app2", SandboxUtil.INSTANCE.getSaver("").getString("currentPubplatId"));

        activity.showTextDialog("说明");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("说明", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview)).getText().toString());

        // A back key press finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
