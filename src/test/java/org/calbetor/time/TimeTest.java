/*
 * Tests Time.selectTime. pick calls the plugin with one JSON parameter object, confirms the latest
 * dialog with its positive button, and parses the answer. The answer carries fullTime, formatTime
 * and timestamp. The tests check how dateFormat trims the picked time and how a time before 1970
 * is given a timestamp.
 */
package org.calbetor.time;

import static org.calbetor.start.Start.*;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.calbetor.base.HybridActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TimeTest {

    private final HybridActivity activity = open(install("time", null), null, null);

    /**
     * Relies on selectTime having shown its dialog synchronously, so getLatestDialog is that
     * dialog when the button is clicked.
     */
    private JSONObject pick(String params) throws Exception {
        Answer answer = call(activity, "Time", "selectTime", "[" + params + "]");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return new JSONObject(answer.next().getMessage());
    }

    @Test
    public void answersThePickedTime() throws Exception {
        JSONObject time = pick("{showTime: '2021-03-04 05:06', dateFormat: 'yyyy/MM/dd HH:mm'}");
        // fullTime always carries seconds, here :00, whatever dateFormat says.
        assertEquals("2021-03-04 05:06:00", time.getString("fullTime"));
        assertEquals("2021/03/04 05:06", time.getString("formatTime"));
        // SimpleDateFormat parses in the JVM's default time zone, so the expected millis follow
        // whatever zone the tests run in.
        long expected = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse("2021-03-04 05:06").getTime();
        assertEquals(String.valueOf(expected), time.getString("timestamp"));
    }

    @Test
    public void roundsToTheFormatAndKeepsTimesBeforeTheEpochAtZero() throws Exception {
        JSONObject day = pick("{showTime: '2021-03-04 05:06', dateFormat: 'yyyy-MM-dd'}");
        // A date-only format cuts the picked time to midnight in fullTime as well, so 05:06
        // becomes 00:00:00.
        assertEquals("2021-03-04 00:00:00", day.getString("fullTime"));
        assertEquals("2021-03-04", day.getString("formatTime"));

        // beginTime 1950 makes 1960 selectable; 1960 is before 1970, so the timestamp is held at
        // "0" instead of going negative.
        JSONObject old = pick("{showTime: '1960-05-06 07:08', beginTime: '1950-01-01 00:00'}");
        assertEquals("1960-05-06 07:08:00", old.getString("fullTime"));
        assertEquals("0", old.getString("timestamp"));
    }
}
