/*
 * Tests that SandboxDataUtil stores strings either in the default saver (empty sandbox name) or in
 * the saver for the current company id and a named sandbox. Ordinary keys are stored under the MD5
 * of the key joined with "sb", the string the app was installed under. usercode is the exception
 * and is stored under its plain name. The calls go through the plugin bridge, and the results are
 * read back both through the bridge and directly from PublicTool's savers.
 */
package org.calbetor.sandboxdata;

import static org.calbetor.start.Start.*;
import static org.junit.Assert.assertEquals;

import com.jxdinfo.mp.sdk.core.utils.PublicTool;
import com.jxdinfo.mp.sdk.core.utils.encrpty.MD5Util;

import org.calbetor.base.HybridActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SandboxDataUtilTest {

    @Test
    public void putsAndGetsValuesInTheDefaultAndANamedSandbox() throws Exception {
        HybridActivity activity = open(install("sb", null), null, null);
        // The company id has to be in the default saver before the named-sandbox put, because the
        // named value is then found under getSaver("c1", "box").
        PublicTool.getDefaultSaver().putString("compId", "c1");
        String hashedKey = MD5Util.toMD5("greeting" + "sb");

        assertEquals("OK \"true\"", answer(activity, "SandboxDataUtil", "putStringValue", "['', 'greeting', 'hi']"));
        assertEquals("OK \"hi\"", answer(activity, "SandboxDataUtil", "getStringValue", "['', 'greeting']"));
        // The value is stored under the hashed key, not under "greeting".
        assertEquals("hi", PublicTool.getDefaultSaver().getString(hashedKey));

        assertEquals("OK \"true\"", answer(activity, "SandboxDataUtil", "putStringValue", "['box', 'greeting', 'there']"));
        assertEquals("OK \"there\"", answer(activity, "SandboxDataUtil", "getStringValue", "['box', 'greeting']"));
        assertEquals("there", PublicTool.getSaver("c1", "box").getString(hashedKey));
        // Writing to "box" did not touch the default sandbox, which still answers "hi".
        assertEquals("OK \"hi\"", answer(activity, "SandboxDataUtil", "getStringValue", "['', 'greeting']"));

        answer(activity, "SandboxDataUtil", "putStringValue", "['', 'usercode', 'u1']");
        // usercode is stored under its plain name, unhashed.
        assertEquals("u1", PublicTool.getDefaultSaver().getString("usercode"));
    }
}
