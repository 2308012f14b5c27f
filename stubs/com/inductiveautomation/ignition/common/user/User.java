// Stand-in for the gateway's User: its path and contact information.
package com.inductiveautomation.ignition.common.user;

import com.inductiveautomation.ignition.common.QualifiedPath;

import java.util.Collection;
import java.util.List;

public class User {
    private final QualifiedPath path;
    private final List<ContactInfo> contactInfo;

    public User(QualifiedPath path, ContactInfo... contactInfo) {
        this.path = path;
        this.contactInfo = List.of(contactInfo);
    }

    public QualifiedPath getPath() {
        return path;
    }

    public Collection<ContactInfo> getContactInfo() {
        return contactInfo;
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
