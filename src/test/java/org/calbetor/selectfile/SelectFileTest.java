/*
 * Tests the SelectFile plugin's selectFile call. folder() writes four small files into an
 * app-specific external folder and returns its path. The call passes that path with maxCount and
 * an optional fileType list. The picker screen lists only the matching files, and the chosen ones
 * are answered as a JSON array of name, path and size. A cancelled pick answers the fixed
 * cancelled message.
 */
package org.calbetor.selectfile;

import static org.calbetor.Picks.*;
import static org.calbetor.start.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;

import org.calbetor.base.HybridActivity;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectFileTest {

    private final HybridActivity activity = open(install("files", null), null, null);

    private String folder() throws Exception {
        File dir = activity.getExternalFilesDir("docs");
        // Each file's content is its own name, so each size is the name's length: "a.pdf" is 5
        // bytes, giving fileSize '5'.
        for (String name : new String[]{"a.pdf", "b.txt", "c.PDF", "d.doc"}) {
            Files.write(new File(dir, name).toPath(), name.getBytes());
        }
        return dir.getPath();
    }

    @Test
    public void picksFilesOfTheGivenTypes() throws Exception {
        String dir = folder();
        // fileType is a comma-separated list of extensions; maxCount 0 still lets two files be
        // picked.
        Answer answer = call(activity, "SelectFile", "selectFile", "[{path: '" + dir + "', maxCount: 0, fileType: 'pdf,doc'}]");
        FileSelectionListActivity screen = screen(activity, FileSelectionListActivity.class);
        // Extensions match regardless of case (c.PDF is listed), and b.txt is filtered out.
        assertArrayEquals(new String[]{"a.pdf", "c.PDF", "d.doc"}, items(screen));
        // Positions 0 and 2 of the filtered list are a.pdf and d.doc.
        pick(activity, screen, 0, 2);
        // fileSize is answered as a string, and entries come in pick order.
        assertEquals(new JSONArray("[{fileName: 'a.pdf', filePath: '" + dir + "/a.pdf', fileSize: '5'},"
                + "{fileName: 'd.doc', filePath: '" + dir + "/d.doc', fileSize: '5'}]").toString(), answer.next().getMessage());
    }

    @Test
    public void aCancelledPickAnswersCancelled() throws Exception {
        Answer answer = call(activity, "SelectFile", "selectFile", "[{path: '" + folder() + "', maxCount: 1}]");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("已取消", answer.next().getStrMessage());
    }
}
