/*
 * Registers the Teltonika profile type with the gateway's alarm notification system and ties it to
 * its settings record type. When a profile is created, the matching settings record is looked up
 * and passed, with the gateway context and profile record, into a new
 * TeltonikaNotificationProfile.
 */
package au.com.jalsanor.notifications.teltonika.profile;

import com.inductiveautomation.ignition.alarming.notification.AlarmNotificationProfile;
import com.inductiveautomation.ignition.alarming.notification.AlarmNotificationProfileRecord;
import com.inductiveautomation.ignition.alarming.notification.AlarmNotificationProfileType;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;

public class TeltonikaNotificationProfileType extends AlarmNotificationProfileType {
    public static final String TYPE_ID = "TeltonikaType";

    public TeltonikaNotificationProfileType() {
        // Passes the type id along with the bundle keys for the type's display name and
        // description.
        super(
                TYPE_ID,
                "TeltonikaNotification.TeltonikaNotificationProfileType.Name",
                "TeltonikaNotification.TeltonikaNotificationProfileType.Description");
    }

    /**
     * Tells the gateway which record type stores this profile type's extra settings, so
     * findProfileSettingsRecord below searches TeltonikaNotificationProfileSettings rows.
     */
    public RecordMeta<? extends PersistentRecord> getSettingsRecordType() {
        return TeltonikaNotificationProfileSettings.META;
    }

    @Override
    public AlarmNotificationProfile createNewProfile(
            GatewayContext context, AlarmNotificationProfileRecord profileRecord) throws Exception {
        TeltonikaNotificationProfileSettings settings =
                findProfileSettingsRecord(context, profileRecord);
        // Without its settings row, creation fails with the profile's name in the message instead
        // of building a profile with null settings.
        if (settings == null) {
            throw new Exception(
                    String.format(
                            "Couldn't find settings record for profile '%s'.",
                            profileRecord.getName()));
        }
        return new TeltonikaNotificationProfile(context, profileRecord, settings);
    }
}
