// Stand-in for the gateway's ContactInfo: a contact type and its value.
package com.inductiveautomation.ignition.common.user;

public class ContactInfo {
    private final String contactType;
    private final String value;

    public ContactInfo(String contactType, String value) {
        this.contactType = contactType;
        this.value = value;
    }

    public String getContactType() {
        return contactType;
    }

    public String getValue() {
        return value;
    }
}
