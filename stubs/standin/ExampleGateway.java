// The example: plays the gateway's part around GatewayHook, with the Teltonika router stand-in.
package standin;

import au.com.jalsanor.notifications.teltonika.GatewayHook;
import au.com.jalsanor.notifications.teltonika.profile.TeltonikaNotificationProfileSettings;
import au.com.jalsanor.notifications.teltonika.profile.TeltonikaNotificationProfileType;

import com.inductiveautomation.ignition.alarming.AlarmNotificationContext;
import com.inductiveautomation.ignition.alarming.notification.AlarmNotificationProfile;
import com.inductiveautomation.ignition.alarming.notification.AlarmNotificationProfileRecord;
import com.inductiveautomation.ignition.alarming.notification.NotificationContext;
import com.inductiveautomation.ignition.common.QualifiedPath;
import com.inductiveautomation.ignition.common.alarming.AlarmEvent;
import com.inductiveautomation.ignition.common.alarming.config.CommonAlarmProperties;
import com.inductiveautomation.ignition.common.licensing.LicenseMode;
import com.inductiveautomation.ignition.common.licensing.LicenseState;
import com.inductiveautomation.ignition.common.user.ContactInfo;
import com.inductiveautomation.ignition.common.user.ContactType;
import com.inductiveautomation.ignition.common.user.User;
import com.inductiveautomation.ignition.gateway.audit.AuditProfileRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceInterface;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExampleGateway {
    public static void main(String[] args) throws Exception {
        TeltonikaRouter router = new TeltonikaRouter("admin", "router-password");
        router.trust();
        GatewayContext context = new GatewayContext();
        GatewayHook hook = new GatewayHook();
        hook.setup(context);
        // The licence server's stand-in refuses: the trial has expired.
        hook.startup(new LicenseState(LicenseMode.Trial, true));
        AlarmNotificationContext notifications = new AlarmNotificationContext();
        context.getModuleServicesManager().register(AlarmNotificationContext.class, notifications);

        PersistenceInterface records = context.getPersistenceInterface();
        AuditProfileRecord audit = records.create(AuditProfileRecord.META, AuditProfileRecord.Name, "Audit");
        context.getAuditManager().addProfile("Audit");
        AlarmNotificationProfileRecord profileRecord =
                records.create(AlarmNotificationProfileRecord.META, AlarmNotificationProfileRecord.Name, "SMS");
        records.create(TeltonikaNotificationProfileSettings.META,
                TeltonikaNotificationProfileSettings.ProfileId, profileRecord.getId(),
                TeltonikaNotificationProfileSettings.ServerUrl, router.address(),
                TeltonikaNotificationProfileSettings.Username, "admin",
                TeltonikaNotificationProfileSettings.Password, "router-password",
                TeltonikaNotificationProfileSettings.TwoWay, true,
                TeltonikaNotificationProfileSettings.AuditProfileId, audit.getId());
        AlarmNotificationProfile profile = notifications.getAlarmNotificationManager()
                .getProfileType(TeltonikaNotificationProfileType.TYPE_ID).createNewProfile(context, profileRecord);
        profile.onStartup();

        context.getAlarmManager().onAcknowledge(event -> System.out.println(
                "Acknowledged alarm " + event.get("name") + " by " + event.get(CommonAlarmProperties.AckUser)));
        AlarmEvent alarm = context.getAlarmManager().raise(
                new AlarmEvent(new QualifiedPath("prov:default:/tag:Tank/Level"), "High Level"));
        User user = new User(new QualifiedPath("user:default:/usr:operator"),
                new ContactInfo(ContactType.SMS.getContactType(), "+61400000001"),
                new ContactInfo(ContactType.SMS.getContactType(), "+61400000002"),
                new ContactInfo(ContactType.EMAIL.getContactType(), "operator@example.com"));
        NotificationContext notification = new NotificationContext(user, List.of(alarm));
        profile.sendNotification(notification);
        System.out.println("Notification " + notification.outcome().get(30, TimeUnit.SECONDS));

        System.out.println("Each line '<number> <text>' is an SMS the router receives (end with Ctrl-D):");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] sms = line.trim().split("\\s+", 2);
            if (sms.length == 2) {
                router.receive(sms[0], sms[1]);
            }
        }
        profile.onShutdown();
        hook.shutdown();
        router.stop();
    }
}
