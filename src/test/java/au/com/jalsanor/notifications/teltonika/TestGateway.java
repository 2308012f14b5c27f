/*
 * Wires a GatewayHook into a gateway context for the tests. The constructor runs setup and then
 * startup with a given licence state, and only after that registers the alarm notification
 * service. profile() writes the records a profile needs, builds the profile through the registered
 * type and starts it. stop() shuts those profiles down before the hook. One TeltonikaRouter is
 * created lazily and shared by every test through router(), so tests count its sent list from a
 * size saved beforehand.
 */
package au.com.jalsanor.notifications.teltonika;

import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.jalsanor.notifications.teltonika.profile.TeltonikaNotificationProfileSettings;
import au.com.jalsanor.notifications.teltonika.profile.TeltonikaNotificationProfileType;

import com.inductiveautomation.ignition.alarming.AlarmNotificationContext;
import com.inductiveautomation.ignition.alarming.notification.AlarmNotificationProfile;
import com.inductiveautomation.ignition.alarming.notification.AlarmNotificationProfileRecord;
import com.inductiveautomation.ignition.alarming.notification.AlarmNotificationProfileType;
import com.inductiveautomation.ignition.alarming.notification.NotificationContext;
import com.inductiveautomation.ignition.common.QualifiedPath;
import com.inductiveautomation.ignition.common.alarming.AlarmEvent;
import com.inductiveautomation.ignition.common.licensing.LicenseMode;
import com.inductiveautomation.ignition.common.licensing.LicenseState;
import com.inductiveautomation.ignition.common.user.ContactInfo;
import com.inductiveautomation.ignition.common.user.User;
import com.inductiveautomation.ignition.gateway.audit.AuditProfile;
import com.inductiveautomation.ignition.gateway.audit.AuditProfileRecord;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.TeltonikaRouter;

/**
 * The gateway's part around GatewayHook for the tests: setup, startup and the alarm notification
 * service, profiles built through the registered type, and one router for all tests.
 */
public class TestGateway {
    /**
     * Tests compare licence states against this instance by identity, so pass this field rather
     * than an equal new state.
     */
    public static final LicenseState EXPIRED_TRIAL = new LicenseState(LicenseMode.Trial, true);
    /**
     * The user's first SMS contact; the ack tests reply from this number or from SECOND.
     */
    public static final String FIRST = "+61400000001";
    public static final String SECOND = "+61400000002";
    /**
     * Shared by all instances and test classes; it is only set inside router(), under the class
     * lock.
     */
    private static TeltonikaRouter router;

    public final GatewayContext context = new GatewayContext();
    public final GatewayHook hook = new GatewayHook();
    public final AlarmNotificationContext notifications = new AlarmNotificationContext();
    /**
     * Tests read its records to check that each text is audited; profile() creates an audit record
     * with the same name for the settings to point at.
     */
    public final AuditProfile audit = context.getAuditManager().addProfile("Audit");
    /**
     * Two SMS contacts and one email contact; the send test expects exactly two texts, so the
     * email contact is not texted.
     */
    public final User user = new User(new QualifiedPath("user:default:/usr:operator"),
            new ContactInfo("SMS", FIRST), new ContactInfo("SMS", SECOND), new ContactInfo("EMAIL", "op@example.com"));
    /**
     * Profiles built by profile(), kept so that stop() can shut each one down.
     */
    private final List<AlarmNotificationProfile> started = new ArrayList<>();

    public TestGateway(LicenseState licenseState) {
        hook.setup(context);
        hook.startup(licenseState);
        // Registered after startup, so the hook has to pick up the service once it appears;
        // GatewayHookTest expects the type registered anyway.
        context.getModuleServicesManager().register(AlarmNotificationContext.class, notifications);
    }

    /**
     * Synchronized so that concurrent callers don't create two routers. Failures are wrapped in
     * IllegalStateException so callers need not declare checked exceptions.
     */
    public static synchronized TeltonikaRouter router() {
        if (router == null) {
            try {
                router = new TeltonikaRouter("admin", "secret");
                // Without trust(), sends to a router fail, as the certificate case in
                // TeltonikaNotificationProfileTest shows.
                router.trust();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return router;
    }

    public AlarmNotificationProfileType profileType() {
        // Null when no type is registered, for example after the hook has shut down.
        return notifications.getAlarmNotificationManager().getProfileType(TeltonikaNotificationProfileType.TYPE_ID);
    }

    /** A started profile whose settings record names the server, the password and two-way. */
    public AlarmNotificationProfile profile(String name, String serverUrl, String password, boolean twoWay) throws Exception {
        var records = context.getPersistenceInterface();
        AuditProfileRecord auditRecord = records.create(AuditProfileRecord.META, AuditProfileRecord.Name, "Audit");
        AlarmNotificationProfileRecord profileRecord =
                records.create(AlarmNotificationProfileRecord.META, AlarmNotificationProfileRecord.Name, name);
        // The settings row points at the profile row through ProfileId. createNewProfile finds the
        // settings through that reference and throws for a profile row that has none, as the
        // orphan case shows.
        records.create(TeltonikaNotificationProfileSettings.META,
                TeltonikaNotificationProfileSettings.ProfileId, profileRecord.getId(),
                TeltonikaNotificationProfileSettings.ServerUrl, serverUrl,
                TeltonikaNotificationProfileSettings.Username, "admin",
                TeltonikaNotificationProfileSettings.Password, password,
                TeltonikaNotificationProfileSettings.TwoWay, twoWay,
                TeltonikaNotificationProfileSettings.AuditProfileId, auditRecord.getId());
        AlarmNotificationProfile profile = profileType().createNewProfile(context, profileRecord);
        // Started here so that tests can send at once; added to started so that stop() shuts it
        // down.
        profile.onStartup();
        started.add(profile);
        return profile;
    }

    public AlarmEvent alarm(String name) {
        // The send test expects audit targets built from this source path, then "/evt:" and the
        // event id.
        return context.getAlarmManager().raise(new AlarmEvent(new QualifiedPath("prov:default:/tag:" + name), name));
    }

    /** Sends the notification and gives how it ended: "done" or "failed: " and the message. */
    public String send(AlarmNotificationProfile profile, NotificationContext notification) throws Exception {
        profile.sendNotification(notification);
        // The profile may finish after sendNotification returns, so this waits up to 20 s for
        // notificationDone or notificationFailed. get throws a TimeoutException if neither is
        // called.
        return notification.outcome().get(20, TimeUnit.SECONDS);
    }

    public void stop() {
        // Profiles are shut down before the hook that registered their type.
        started.forEach(AlarmNotificationProfile::onShutdown);
        hook.shutdown();
    }

    /** Waits, at most 25 s, for the condition; the ack subscriber polls every 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 25 s leaves room for more than two 10 s polls.
        long deadline = System.currentTimeMillis() + 25000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        // Checks again after the loop, so a condition first met at the deadline still passes.
        assertTrue(condition.getAsBoolean(), "condition not met within 25 s");
    }
}
