// Stand-in for the gateway's AlarmNotificationProfileType: a kind of profile, and the settings record of each.
package com.inductiveautomation.ignition.alarming.notification;

import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;

public abstract class AlarmNotificationProfileType {
    private final String typeId;

    /**
     * The name and description keys are ignored in this stub, unlike Ignition, which keeps them to
     * show the type.
     */
    public AlarmNotificationProfileType(String typeId, String nameKey, String descriptionKey) {
        this.typeId = typeId;
    }

    public String getTypeId() {
        return typeId;
    }

    public abstract RecordMeta<? extends PersistentRecord> getSettingsRecordType();

    public abstract AlarmNotificationProfile createNewProfile(
            GatewayContext context, AlarmNotificationProfileRecord profileRecord) throws Exception;

    /** The settings record that refers to the profile record, or null. */
    @SuppressWarnings("unchecked")
    protected <T extends PersistentRecord> T findProfileSettingsRecord(
            GatewayContext context, AlarmNotificationProfileRecord profileRecord) {
        return (T) context.getPersistenceInterface().findReferring(getSettingsRecordType(), profileRecord);
    }
}
