/*
 * Checks the ContactSelect plug-in's selectContacts action end to end. A stub contacts provider is
 * registered under the ContactsContract authority. The call starts SelectContactActivity, Picks
 * plays the user, and the Answer receives the chosen contacts as a JSON array. Permission is
 * either granted before the activity opens or denied through onRequestPermissionsResult, and a
 * call without an options object must answer with one error and start no screen. The provider's
 * fixed rows drive the checks of single selection, multiple selection, photo encoding and each
 * per-kind field.
 */
package org.calbetor.contactselect;

import static org.calbetor.Picks.*;
import static org.calbetor.start.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.*;

import org.apache.cordova.PluginResult;
import org.calbetor.base.HybridActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactSelectTest {

    /**
     * Read and write contacts, granted together on the application when a test asks for it.
     */
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    /** The device's contacts, as data rows sorted by name. */
    public static class Contacts extends ContentProvider {
        /**
         * Returns the same nine data rows for any query, ignoring uri, selection and sort order.
         * Values are positional with eight per row, so they line up only with the projection the
         * caller passes.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Ann's rows cover phone, email, QQ instant message, organization, birthday and photo,
            // so picking her exercises every field the answer builds.
            cursor.addRow(new Object[]{1, "Ann", Phone.CONTENT_ITEM_TYPE, "111", Phone.TYPE_MOBILE, null, null, null});
            cursor.addRow(new Object[]{1, "Ann", Email.CONTENT_ITEM_TYPE, "ann@example.org", 0, null, null, null});
            cursor.addRow(new Object[]{1, "Ann", Im.CONTENT_ITEM_TYPE, "12345", 0, null, Im.PROTOCOL_QQ, null});
            cursor.addRow(new Object[]{1, "Ann", Organization.CONTENT_ITEM_TYPE, "Org", 0, "Boss", "Dept", null});
            cursor.addRow(new Object[]{1, "Ann", Event.CONTENT_ITEM_TYPE, "1990-01-02", Event.TYPE_BIRTHDAY, null, null, null});
            // Photo bytes 1, 2, 3, which the answer's image field carries as the Base64 text AQID.
            cursor.addRow(new Object[]{1, "Ann", Photo.CONTENT_ITEM_TYPE, null, 0, null, null, new byte[]{1, 2, 3}});
            // Bob adds a note row and Cid has only a work phone; each contact's rows stay
            // together, already in name order.
            cursor.addRow(new Object[]{2, "Bob", Phone.CONTENT_ITEM_TYPE, "222", Phone.TYPE_HOME, null, null, null});
            cursor.addRow(new Object[]{2, "Bob", Note.CONTENT_ITEM_TYPE, "friend", 0, null, null, null});
            cursor.addRow(new Object[]{3, "Cid", Phone.CONTENT_ITEM_TYPE, "333", Phone.TYPE_WORK, null, null, null});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Registers the stub provider before opening the activity so the plug-in's query reaches it.
     * When granted is false the permission stays missing, and the plug-in has to request it.
     */
    private HybridActivity start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CONTACTS);
        }
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        return open(install("contacts", null), null, null);
    }

    @Test
    public void picksContactsAndAnswersThemAsJson() throws Exception {
        HybridActivity activity = start(true);
        // selectType '2' with isNeedImage asks for several contacts with photos; the call starts
        // the picker and answers only after pick.
        Answer answer = call(activity, "ContactSelect", "selectContacts", "[{selectType: '2', isNeedImage: true}]");
        SelectContactActivity screen = screen(activity, SelectContactActivity.class);
        // Each list item is the name, two spaces, then the contact's phone number, in the
        // provider's name order.
        assertArrayEquals(new String[]{"Ann  111", "Bob  222", "Cid  333"}, items(screen));
        pick(activity, screen, 0, 1);

        // The answer lists the chosen contacts by position: Ann first, then Bob.
        JSONArray picked = new JSONArray(answer.next().getMessage());
        assertEquals(2, picked.length());
        JSONObject ann = picked.getJSONObject(0);
        assertEquals("Ann", ann.getString("name"));
        assertEquals("111", ann.getJSONArray("phone").getJSONObject(0).getString("number"));
        // Phone.TYPE_MOBILE is answered as the label Mobile.
        assertEquals("Mobile", ann.getJSONArray("phone").getJSONObject(0).getString("type"));
        // Joins seven fields so one assertion checks them all: email, QQ number, organization,
        // department, job title, birthday and the Base64 photo.
        assertEquals("ann@example.org|12345|Org|Dept|Boss|1990-01-02|AQID", String.join("|", ann.getString("email"),
                ann.getString("qq"), ann.getString("orgName"), ann.getString("deptName"), ann.getString("jobTitle"),
                ann.getString("birthday"), ann.getString("image")));
        assertEquals("friend", picked.getJSONObject(1).getString("note"));
    }

    @Test
    public void singleSelectionKeepsOneContact() throws Exception {
        HybridActivity activity = start(true);
        // With selectType '1' only one contact is kept, even though MaxCount is 5; clicking
        // positions 0 and then 2 leaves Cid, the later click.
        Answer answer = call(activity, "ContactSelect", "selectContacts", "[{selectType: '1', MaxCount: 5}]");
        pick(activity, screen(activity, SelectContactActivity.class), 0, 2);
        JSONArray picked = new JSONArray(answer.next().getMessage());
        assertEquals(1, picked.length());
        assertEquals("Cid", picked.getJSONObject(0).getString("name"));
    }

    @Test
    public void aCallWithoutParametersIsOneErrorAndNoPicker() throws Exception {
        HybridActivity activity = start(true);
        Answer answer = call(activity, "ContactSelect", "selectContacts", "[]");
        // Empty arguments answer ERROR straight away, without waiting for any screen.
        assertEquals(PluginResult.Status.ERROR.ordinal(), answer.next().getStatus());
        // Exactly one result arrives, so the error is not followed by a second answer.
        assertEquals(1, answer.results.size());
        // No picker activity was started for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aDeniedPermissionAnswersIllegalAccess() throws Exception {
        HybridActivity activity = start(false);
        Answer answer = call(activity, "ContactSelect", "selectContacts", "[{selectType: '2'}]");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Feeds back a denial of both permissions under the plug-in's own request code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION.ordinal(), answer.next().getStatus());
    }
}
