/*
 * Reads every contact data row once in onCreate and merges the rows into one ContactBean per
 * contact. It then shows one label per contact in the same order. Because the labels and the
 * contacts list are built in step, a checked list position indexes contacts directly in result.
 * The chosen contacts are set on the incoming ContactParamBean, which goes back under the same
 * extra key.
 */
package org.calbetor.contactselect;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.util.Base64;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.calbetor.base.CordovaConst;
import org.calbetor.base.view.SelectListActivity;
import org.calbetor.contactselect.bean.ContactBean;
import org.calbetor.contactselect.bean.ContactParamBean;
import org.calbetor.contactselect.bean.PhoneBean;

/**
 * The contact picker behind route /plugin/select_contact: the device's contacts by name; it
 * returns the ContactParamBean it got with selectContacts filled.
 */
public class SelectContactActivity extends SelectListActivity {

    /**
     * The switch reads columns by position, so this order fixes the indexes: 3 is DATA1, 4 DATA2,
     * 5 DATA4, 6 DATA5 and 7 DATA15. Reordering the array breaks every case.
     */
    private static final String[] PROJECTION = {Data.CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE, Data.DATA1,
            Data.DATA2, Data.DATA4, Data.DATA5, Data.DATA15};

    private ContactParamBean paramBean;
    private final List<ContactBean> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paramBean = (ContactParamBean) getIntent().getSerializableExtra(CordovaConst.PICK_PARAMS);
        readContacts();
        List<String> labels = new ArrayList<>();
        for (ContactBean contact : contacts) {
            // A contact with phones shows its name, two spaces and its first number; one without
            // phones shows only the name.
            labels.add(contact.getPhone().isEmpty() ? contact.getName()
                    : contact.getName() + "  " + contact.getPhone().get(0).getNumber());
        }
        showItems(labels, paramBean.getMaxCount());
    }

    /** One query over the contacts' data rows, sorted by name, gathered per contact. */
    private void readContacts() {
        // Rows arrive sorted by display name and this map keeps insertion order, so contacts end
        // up in name order, each at the place of its first row.
        Map<Long, ContactBean> byId = new LinkedHashMap<>();
        try (Cursor cursor = getContentResolver().query(Data.CONTENT_URI, PROJECTION, null, null,
                Data.DISPLAY_NAME + " ASC")) {
            // A null cursor skips the loop and leaves the list empty; try-with-resources closes a
            // non-null one.
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(1);
                // A contact's name comes from whichever of its rows arrives first; later rows only
                // add data.
                ContactBean contact = byId.computeIfAbsent(cursor.getLong(0), id -> new ContactBean(name));
                String value = cursor.getString(3);
                switch (cursor.getString(2)) {
                    case Phone.CONTENT_ITEM_TYPE:
                        // Every phone row is kept in cursor order, with DATA2 (the phone type)
                        // turned into its display label.
                        contact.getPhone().add(new PhoneBean(value,
                                Phone.getTypeLabel(getResources(), cursor.getInt(4), "").toString()));
                        break;
                    case Email.CONTENT_ITEM_TYPE:
                        // Only one email is kept: each later Email row of the same contact
                        // replaces the earlier one.
                        contact.setEmail(value);
                        break;
                    case Im.CONTENT_ITEM_TYPE:
                        // For IM rows, column 6 (DATA5) holds the protocol, and only QQ accounts
                        // are kept.
                        if (cursor.getInt(6) == Im.PROTOCOL_QQ) {
                            contact.setQq(value);
                        }
                        break;
                    case Organization.CONTENT_ITEM_TYPE:
                        contact.setOrgName(value);
                        contact.setJobTitle(cursor.getString(5));
                        // For organization rows, DATA4 is the job title and DATA5 the department.
                        contact.setDeptName(cursor.getString(6));
                        break;
                    case Note.CONTENT_ITEM_TYPE:
                        contact.setNote(value);
                        break;
                    case Event.CONTENT_ITEM_TYPE:
                        if (cursor.getInt(4) == Event.TYPE_BIRTHDAY) {
                            contact.setBirthday(value);
                        }
                        break;
                    case Photo.CONTENT_ITEM_TYPE:
                        // Column 7 is DATA15, the photo bytes, stored as Base64 without line
                        // breaks.
                        byte[] photo = cursor.getBlob(7);
                        if (photo != null) {
                            contact.setImage(Base64.encodeToString(photo, Base64.NO_WRAP));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        contacts.addAll(byId.values());
    }

    @Override
    protected Intent result(List<Integer> picked) {
        List<ContactBean> selected = new ArrayList<>();
        for (int position : picked) {
            selected.add(contacts.get(position));
        }
        paramBean.setSelectContacts(selected);
        return new Intent().putExtra(CordovaConst.PICK_PARAMS, paramBean);
    }
}
