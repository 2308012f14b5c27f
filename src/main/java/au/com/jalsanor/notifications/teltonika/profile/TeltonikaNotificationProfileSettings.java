/*
 * Defines the stored settings record for one Teltonika notification profile. It holds a link to
 * its owning alarm notification profile, the router's server address, login credentials, the
 * two-way flag and an optional audit profile. The static field definitions build the record's
 * schema and group the user-facing fields into two form categories. getConnection turns the stored
 * values into a TeltonikaConnection that the API functions use.
 */
package au.com.jalsanor.notifications.teltonika.profile;

import au.com.jalsanor.notifications.teltonika.profile.messaging.TeltonikaConnection;

import com.inductiveautomation.ignition.alarming.notification.AlarmNotificationProfileRecord;
import com.inductiveautomation.ignition.gateway.audit.AuditProfileRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.BooleanField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.Category;
import com.inductiveautomation.ignition.gateway.localdb.persistence.EncodedStringField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.IdentityField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.LongField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.localdb.persistence.ReferenceField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.StringField;
import com.inductiveautomation.ignition.gateway.web.components.editors.PasswordEditorSource;

import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SFieldScalar;

public class TeltonikaNotificationProfileSettings extends PersistentRecord {

    public static final RecordMeta<TeltonikaNotificationProfileSettings> META =
            new RecordMeta<>(TeltonikaNotificationProfileSettings.class,
                    "TeltonikaNotificationProfileSettings");
    /**
     * The identity field is this record's own key; ProfileId holds the key of the owning profile.
     */
    public static final IdentityField Id = new IdentityField(META);
    public static final LongField ProfileId =
            new LongField(META, "ProfileId");
    /**
     * Resolves ProfileId to the owning AlarmNotificationProfileRecord; the static block below
     * hides it from the settings form.
     */
    public static final ReferenceField<AlarmNotificationProfileRecord> Profile =
            new ReferenceField<>(META, AlarmNotificationProfileRecord.META, "Profile", ProfileId);
    public static final StringField ServerUrl =
            new StringField(META, "ServerUrl");
    public static final StringField Username =
            new StringField(META, "Username");
    /**
     * The stored column name is "Password2", not the constant's name, so existing rows are found
     * by that string.
     */
    public static final EncodedStringField Password =
            new EncodedStringField(META, "Password2");
    public static final BooleanField TwoWay =
            new BooleanField(META, "TwoWay");

    static {
        // Edits the password with the shared password editor instead of a plain text box.
        Password.getFormMeta().setEditorSource(PasswordEditorSource.getSharedInstance());
        Profile.getFormMeta().setVisible(false);
    }

    /**
     * Puts the four API fields in one form section, with 2 as its order value beside the Auditing
     * section's 1.
     */
    static final Category TeltonikaAPI = new Category(
            "TeltonikaNotificationProfileSettings.Category.TeltonikaAPI",
            2
    )
            .include(ServerUrl, Username, Password, TwoWay);
    /**
     * Key of the optional audit profile; the reference below resolves it and appears in the
     * Auditing section.
     */
    public static final LongField AuditProfileId =
            new LongField(META, "AuditProfileId");
    public static final ReferenceField<AuditProfileRecord> AuditProfile =
            new ReferenceField<>(META, AuditProfileRecord.META, "AuditProfile", AuditProfileId);
    static final Category Auditing = new Category(
            "TeltonikaNotificationProfileSettings.Category.Auditing",
            1
    ).include(AuditProfile);

    @Override
    public RecordMeta<?> getMeta() {
        return META;
    }

    /**
     * Returns null when no audit profile is set or the referenced record cannot be found.
     */
    public String getAuditProfileName() {
        AuditProfileRecord rec = findReference(AuditProfile);
        return rec == null ? null : rec.getName();
    }

    public TeltonikaConnection getConnection() {

        return new TeltonikaConnection( "https://" + getString(ServerUrl),
                getString(Username), getString(Password), true, getBoolean(TwoWay));
    }
}
