// Stand-in for the gateway's AuditProfileRecord: an audit profile's settings row.
package com.inductiveautomation.ignition.gateway.audit;

import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.localdb.persistence.StringField;

public class AuditProfileRecord extends PersistentRecord {
    public static final RecordMeta<AuditProfileRecord> META = new RecordMeta<>(AuditProfileRecord.class, "AuditProfiles");
    public static final StringField Name = new StringField(META, "Name");

    @Override
    public RecordMeta<?> getMeta() {
        return META;
    }

    public String getName() {
        return getString(Name);
    }
}
