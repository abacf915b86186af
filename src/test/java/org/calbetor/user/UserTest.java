/*
 * Tests User.selectUser. Which picker starts depends on selectType: '2' starts the select_user
 * action, while '1' or a missing selectType starts select_orgs. The users passed in are offered
 * with the "all" entry left out, together with the signed-in user read from the default saver. The
 * picks are answered as a JSON array of name, userid and type. An empty argument array answers an
 * error.
 */
package org.calbetor.user;

import static org.calbetor.Picks.*;
import static org.calbetor.start.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.jxdinfo.mp.sdk.contact.SelectUserActivity;
import com.jxdinfo.mp.sdk.core.utils.PublicTool;

import org.calbetor.base.HybridActivity;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    /**
     * The "all" entry has no type, unlike the two real users.
     */
    private static final String USERS = "selectedUsers: [{userid: 'all', name: 'All'}, {userid: 'u1', name: 'U1', type: 'user'},"
            + " {userid: 'u2', name: 'U2', type: 'user'}]";

    private final HybridActivity activity = open(install("users", null), null, null);

    @Test
    public void picksUsersAndAnswersThemAsJson() throws Exception {
        // USERID and name in the default saver make the signed-in user, listed as "Me".
        PublicTool.getDefaultSaver().putString("USERID", "me");
        PublicTool.getDefaultSaver().putString("name", "Me");
        Answer answer = call(activity, "User", "selectUser", "[{selectType: '2', maxCount: 0, selectUserType: '2', " + USERS + "}]");
        // peek leaves the started intent in the shadow's queue.
        assertEquals("arouter.contact.select_user", shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        SelectUserActivity screen = screen(activity, SelectUserActivity.class);
        // The "all" user is dropped from the preselection; the signed-in user is offered.
        assertArrayEquals(new String[]{"Me", "U1", "U2"}, items(screen));
        // Positions 0 and 2 are "Me" and "U2", giving the answer below in pick order.
        pick(activity, screen, 0, 2);
        assertEquals(new JSONArray("[{name: 'Me', userid: 'me', type: 'user'}, {name: 'U2', userid: 'u2', type: 'user'}]")
                .toString(), answer.next().getMessage());
    }

    @Test
    public void aCallWithoutSelectTypeOpensThePickerAndNoParametersIsAnError() throws Exception {
        // An empty options object still starts a picker, the orgs one.
        call(activity, "User", "selectUser", "[{}]");
        assertEquals("arouter.contact.select_orgs", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // With no arguments at all, the error message is the out-of-range text for reading index 0
        // of an empty array.
        assertEquals("\"Index 0 out of range [0..0)\"", call(activity, "User", "selectUser", "[]").next().getMessage());
    }

    @Test
    public void anotherSelectTypeAllowsOneUser() throws Exception {
        // selectType '1' answers a single user even though maxCount is 5.
        Answer answer = call(activity, "User", "selectUser", "[{selectType: '1', maxCount: 5, selectUserType: '1', " + USERS + "}]");
        assertEquals("arouter.contact.select_orgs", shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        // Two positions are picked, but only one user comes back: u2.
        pick(activity, screen(activity, SelectUserActivity.class), 0, 1);
        JSONArray picked = new JSONArray(answer.next().getMessage());
        assertEquals(1, picked.length());
        assertEquals("u2", picked.getJSONObject(0).getString("userid"));
    }
}
