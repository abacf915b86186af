/*
 * Carries one contact's data out of the contacts picker. Every field except the name and the phone
 * list starts as "" and is set by whichever data row supplies it. The class and its PhoneBean
 * elements are Serializable, so the contacts can be put in an Intent extra as part of a
 * Serializable object.
 */
package org.calbetor.contactselect.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the device as the picker returns it; image is the photo in Base64.
 */
public class ContactBean implements Serializable {

    private final String name;
    /**
     * The list is final but not copied: getPhone hands out this same list, and callers add numbers
     * to it directly.
     */
    private final List<PhoneBean> phone = new ArrayList<>();
    private String email = "";
    private String qq = "";
    private String orgName = "";
    private String deptName = "";
    private String jobTitle = "";
    private String note = "";
    private String birthday = "";
    /**
     * Holds the photo as Base64 text; it stays "" when the contact has no photo.
     */
    private String image = "";

    public ContactBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<PhoneBean> getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
