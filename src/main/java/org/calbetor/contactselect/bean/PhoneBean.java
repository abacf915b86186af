package org.calbetor.contactselect.bean;

import java.io.Serializable;

/**
 * A contact's phone number with its type's label (Mobile, Home, ...).
 */
public class PhoneBean implements Serializable {

    private final String number;
    private final String type;

    public PhoneBean(String number, String type) {
        this.number = number;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }
}
