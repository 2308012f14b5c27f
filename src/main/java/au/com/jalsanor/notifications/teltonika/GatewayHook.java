/*
 * Registers a Teltonika SMS alarm notification profile type with the gateway's alarm notification
 * service and prepares its settings storage. setup keeps the gateway context, adds the resource
 * bundle and subscribes to AlarmNotificationContext. Once that service is available, serviceReady
 * adds the profile type, and shutdown removes it only while the service reference is still held.
 * startup reads the license state to decide whether to register the custom-message alarm property
 * and update the settings table, and a license change reruns shutdown followed by startup.
 */
package au.com.jalsanor.notifications.teltonika;

import au.com.jalsanor.notifications.teltonika.profile.TeltonikaNotificationProfileSettings;
import au.com.jalsanor.notifications.teltonika.profile.TeltonikaNotificationProfileType;
import au.com.jalsanor.notifications.teltonika.profile.TeltonikaProperties;

import com.inductiveautomation.ignition.alarming.AlarmNotificationContext;
import com.inductiveautomation.ignition.common.BundleUtil;
import com.inductiveautomation.ignition.common.alarming.config.AlarmProperty;
import com.inductiveautomation.ignition.common.licensing.LicenseMode;
import com.inductiveautomation.ignition.common.licensing.LicenseState;
import com.inductiveautomation.ignition.common.util.LoggerEx;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.model.AbstractGatewayModuleHook;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.services.ModuleServiceConsumer;

import org.apache.log4j.Logger;

public class GatewayHook extends AbstractGatewayModuleHook implements ModuleServiceConsumer{
    /**
     * The moduleId for this module.
     */
    public static final String MODULE_ID = "au.com.jalsanor.notifications.teltonika-notification";
    private final LoggerEx log = new LoggerEx(Logger.getLogger("TeltonikaSMSNotificationModule"));
    /**
     * Set by startup; isLicensedOrTrial and isTrialExpired read it, so they must not run before
     * startup.
     */
    private volatile LicenseState licenseState;
    private volatile GatewayContext gatewayContext;
    private volatile AlarmNotificationContext notificationContext;

    
    public void setup(GatewayContext context) {
        gatewayContext = context;
        BundleUtil.get().addBundle("TeltonikaNotification", getClass(), "TeltonikaNotification");
        context.getModuleServicesManager().subscribe(AlarmNotificationContext.class, this);
    }
    
    public void shutdown() {
        gatewayContext.getModuleServicesManager().unsubscribe(AlarmNotificationContext.class, this);
        if(notificationContext != null) {
            try {
                notificationContext.getAlarmNotificationManager().removeAlarmNotificationProfileType(new TeltonikaNotificationProfileType());
            } 
            catch (Exception e) {
                log.error("Error removing notification profile.", e);
            }
        }
        BundleUtil.get().removeBundle("TeltonikaNotification");
    }
    
    @Override
    public void startup(LicenseState licenseState) {
        this.licenseState = licenseState;
        
        // Checked first because an expired trial is also not licensed, and this gives it its own
        // warning. Example: mode Trial with the trial expired logs the expiry warning, while a
        // Trial still running takes the licensed branch.
        if (isTrialExpired()) {
            log.warn("License is expired. Notifications will not be sent.");
        }
        else if (isLicensedOrTrial()) {
            gatewayContext.getModuleServicesManager().subscribe(AlarmNotificationContext.class, this);
            // Registers CUSTOM_MESSAGE as an extra alarm property so an alarm can carry its own
            // message text, which the profile uses for single-event notifications.
            gatewayContext.getAlarmManager().registerExtendedConfigProperties("com.inductiveautomation.alarm-notification", new AlarmProperty[]{TeltonikaProperties.CUSTOM_MESSAGE});

            
            try {
                // Brings the stored records for TeltonikaNotificationProfileSettings up to date
                // with its META definition; a failure is logged and startup carries on.
                gatewayContext.getSchemaUpdater().updatePersistentRecords(new RecordMeta[]{TeltonikaNotificationProfileSettings.META});
            } catch (Exception e) {
                log.error("Error configuring internal database for console notification module.", e);
            }
        }
        else {
            log.warn("License is not activated. Notifications will not be sent.");
        }
    }
    
    @Override
    public void serviceReady(Class<?> serviceClass) {
        // Only the alarm notification service is handled; other services are ignored.
        if(serviceClass == AlarmNotificationContext.class) {
            notificationContext = gatewayContext.getModuleServicesManager().getService(AlarmNotificationContext.class);
            
            try {
                notificationContext.getAlarmNotificationManager().addAlarmNotificationProfileType(new TeltonikaNotificationProfileType());
            } 
            catch (Exception e) {
                log.error("Error adding notification profile.", e);
            }
        }
    }
    
    @Override
    public void serviceShutdown(Class<?> serviceClass) {
        // Clearing the reference makes a later shutdown skip removing the profile type from a
        // service that is gone.
        notificationContext = null;
    }
    
    @Override
    public void notifyLicenseStateChanged(LicenseState licenseState) {
        try {
            // Restarts by undoing registration and then re-evaluating the new license state;
            // anything thrown, including Errors, is logged instead of reaching the caller.
            shutdown();
            startup(licenseState);
        } catch (Throwable ex) {
            log.error("Error restarting API manager.", ex);
        }
    }
    
    public boolean isLicensedOrTrial()
    {
        // True for an activated license or a trial that has not expired; && binds tighter than ||,
        // so the expiry check applies only to Trial mode.
        return licenseState.getLicenseMode() == LicenseMode.Activated ||
               licenseState.getLicenseMode() == LicenseMode.Trial && !licenseState.isTrialExpired();
    }
    
    public boolean isTrialExpired()
    {
        return licenseState.getLicenseMode() == LicenseMode.Trial && licenseState.isTrialExpired();
    }
}
