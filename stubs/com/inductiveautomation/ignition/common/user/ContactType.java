// Stand-in for the gateway's ContactType.
package com.inductiveautomation.ignition.common.user;

public enum ContactType {
    SMS, EMAIL;

    public String getContactType() {
        return name();
    }
}
