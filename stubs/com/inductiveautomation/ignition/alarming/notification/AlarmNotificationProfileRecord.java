// Stand-in for the gateway's AlarmNotificationProfileRecord: a notification profile's row.
package com.inductiveautomation.ignition.alarming.notification;

import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.localdb.persistence.StringField;

public class AlarmNotificationProfileRecord extends PersistentRecord {
    public static final RecordMeta<AlarmNotificationProfileRecord> META =
            new RecordMeta<>(AlarmNotificationProfileRecord.class, "AlarmNotificationProfiles");
    public static final StringField Name = new StringField(META, "Name");

    @Override
    public RecordMeta<?> getMeta() {
        return META;
    }

    public String getName() {
        return getString(Name);
    }
}
