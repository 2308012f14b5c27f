/*
 * Checks GatewayHook's lifecycle through TestGateway. Setup and startup must add the message
 * bundle and register the profile type, although TestGateway registers the alarm notification
 * service only after startup. The custom message alarm property and the settings table must appear
 * only with an activated licence or a trial that is not expired. A later licence change must bring
 * them in, and shutdown must take the profile type away.
 */
package au.com.jalsanor.notifications.teltonika;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.jalsanor.notifications.teltonika.profile.TeltonikaNotificationProfileSettings;
import au.com.jalsanor.notifications.teltonika.profile.TeltonikaProperties;

import com.inductiveautomation.ignition.common.BundleUtil;
import com.inductiveautomation.ignition.common.licensing.LicenseMode;
import com.inductiveautomation.ignition.common.licensing.LicenseState;

import java.util.List;

import org.junit.jupiter.api.Test;

class GatewayHookTest {
    /**
     * The id under which the alarm manager's extended config properties are looked up.
     */
    private static final String ALARM_NOTIFICATION = "com.inductiveautomation.alarm-notification";

    @Test
    void moduleLoadAddsBundleAndRegistersProfileTypeWhenServiceIsReady() {
        // An expired trial still gets the profile type; the licence only gates the property and
        // the table.
        TestGateway gateway = new TestGateway(TestGateway.EXPIRED_TRIAL);
        // i18n gives back the key itself unless a bundle was added under the part before the first
        // dot, "TeltonikaNotification", so matching text shows the hook added it.
        assertEquals("Teltonika SMS", BundleUtil.i18n("TeltonikaNotification.TeltonikaNotificationProfileType.Name"));
        assertNotNull(gateway.profileType());
        gateway.stop();
    }

    @Test
    void onlyActivatedOrLiveTrialRegistersCustomMessageAndSchema() {
        for (LicenseState state : List.of(new LicenseState(LicenseMode.Activated, false),
                new LicenseState(LicenseMode.Trial, false), TestGateway.EXPIRED_TRIAL)) {
            TestGateway gateway = new TestGateway(state);
            // EXPIRED_TRIAL is compared by identity; the two live states are new objects, so only
            // the third pass expects nothing registered.
            boolean licensed = state != TestGateway.EXPIRED_TRIAL;
            assertEquals(licensed ? List.of(TeltonikaProperties.CUSTOM_MESSAGE) : List.of(),
                    gateway.context.getAlarmManager().getExtendedConfigProperties(ALARM_NOTIFICATION));
            assertEquals(licensed, gateway.context.getSchemaUpdater().hasTable(TeltonikaNotificationProfileSettings.META));
            gateway.stop();
        }
    }

    @Test
    void licenceChangeRestartsAndShutdownRemovesProfileType() {
        TestGateway gateway = new TestGateway(TestGateway.EXPIRED_TRIAL);
        // The licence state starts as the expired trial, so the table can only appear through this
        // change.
        gateway.hook.notifyLicenseStateChanged(new LicenseState(LicenseMode.Activated, false));
        assertTrue(gateway.context.getSchemaUpdater().hasTable(TeltonikaNotificationProfileSettings.META));
        assertNotNull(gateway.profileType());
        // Calls the hook directly rather than gateway.stop(), because no profiles were started
        // here.
        gateway.hook.shutdown();
        assertNull(gateway.profileType());
    }
}
