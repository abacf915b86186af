/*
 * Carries the picker settings from the JavaScript argument to the picker screen and back. It holds
 * the selection mode, the count limit, the cancel and image flags, the preselected users, and the
 * contacts chosen in the picker. It is Serializable so it can travel as an Intent extra. Gson
 * fills it by field name.
 */
package org.calbetor.contactselect.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactParamBean implements Serializable{
    
    private String selectType;
    /**
     * ContactSelect compares selectType against SINGLE to force a limit of one contact.
     */
    public static final String SELECTTYPE_SINGLE = "1";
    public static final String SELECTTYPE_MUITI = "2";
    
    /**
     * With Gson's default naming, the JSON key for this field is "MaxCount", and for the image
     * flag it is "isNeedImage".
     */
    private int MaxCount;
    
    /**
     * No limit on the number of selected contacts
     */
    public static final int MAX_COUNT_INFINITI = -1;
    
    private boolean cancelable;
    
    private boolean isNeedImage;
    
    private List<SelectedContactBean> selectedUsers;

    /**
     * Gson calls this no-argument constructor, so fields missing from the JSON keep these
     * defaults: single selection, no limit, and empty lists.
     */
    public ContactParamBean() {
        selectType = SELECTTYPE_SINGLE;
        MaxCount = MAX_COUNT_INFINITI;
        cancelable = false;
        isNeedImage = false;
        selectedUsers = new ArrayList<>();
        selectContacts = new ArrayList<>();
    }
    
    /**
     * Contacts chosen in the picker
     */
    private List<ContactBean> selectContacts;

	/**
	 * Returns the stored list itself, which onActivityResult iterates directly.
	 */
	public List<ContactBean> getSelectContacts() {
		return selectContacts;
	}

	public void setSelectContacts(List<ContactBean> selectContacts) {
		this.selectContacts = selectContacts;
	}

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

	public int getMaxCount() {
		return MaxCount;
	}

	public void setMaxCount(int maxCount) {
		MaxCount = maxCount;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public boolean isNeedImage() {
		return isNeedImage;
	}

	public void setNeedImage(boolean needImage) {
		isNeedImage = needImage;
	}

	public List<SelectedContactBean> getSelectedUsers() {
		return selectedUsers;
	}

	public void setSelectedUsers(List<SelectedContactBean> selectedUsers) {
		this.selectedUsers = selectedUsers;
	}
    
}
