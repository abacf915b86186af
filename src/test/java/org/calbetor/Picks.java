/*
 * Drives a picker activity that a plug-in started for a result from HybridActivity. screen builds
 * the picker from the pending intent, and items reads what its list shows. pick clicks list rows
 * and the first button, then feeds the picker's result code and intent back to the host. The calls
 * go in that order: screen only peeks at the started request, and pick consumes that same request
 * when it delivers the result.
 */
package org.calbetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import org.calbetor.base.HybridActivity;
import org.calbetor.start.Start;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Plays the user on a picker screen that a plug-in started from HybridActivity. */
public final class Picks {

    /** Starts the screen with the intent that the plug-in sent, as Android would. */
    public static <T extends Activity> T screen(HybridActivity host, Class<T> screenClass) {
        // Peeks rather than takes, so the pending request is still queued when pick consumes it
        // afterwards.
        ShadowActivity.IntentForResult sent = shadowOf(host).peekNextStartedActivityForResult();
        // Fails the test, naming the component actually started, when it is not the expected
        // screen class.
        if (!screenClass.getName().equals(sent.intent.getComponent().getClassName())) {
            throw new AssertionError("started " + sent.intent.getComponent());
        }
        return Robolectric.buildActivity(screenClass, sent.intent).setup().get();
    }

    /** Checks the items at the positions, presses OK, and hands the screen's result back to the host. */
    public static void pick(HybridActivity host, Activity screen, int... positions) {
        ListView list = find(screen.getWindow().getDecorView(), ListView.class);
        for (int position : positions) {
            // Passes the position as both the position and the row id, with no view, so the list's
            // click listener sees the same number twice.
            list.performItemClick(null, position, position);
        }
        // Presses the first Button found depth-first in the window, which serves as the screen's
        // confirm button.
        find(screen.getWindow().getDecorView(), Button.class).performClick();
        // Takes the request that screen peeked at, so it leaves the queue here and receiveResult
        // can match it to the host's request.
        ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(sent.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Runs queued main-looper work so the plug-in has sent its answer before the caller reads
        // the Answer.
        Start.idle();
    }

    public static String[] items(Activity screen) {
        ListView list = find(screen.getWindow().getDecorView(), ListView.class);
        String[] items = new String[list.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(list.getItemAtPosition(i));
        }
        return items;
    }

    /**
     * Depth-first search in child order: returns the view itself if it matches, otherwise the
     * first matching descendant, or null when none matches.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
