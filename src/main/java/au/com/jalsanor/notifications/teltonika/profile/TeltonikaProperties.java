/*
 * Declares five configurable properties of the Teltonika notification profile and one extra
 * per-alarm property. The static initialiser runs once when the class loads. It marks the three
 * message texts and the delay as expression sources and gives each a default from the localisation
 * bundle. The test-mode flag gets a fixed false default and a yes/no option list. CUSTOM_MESSAGE
 * is declared apart from the profile properties as an alarm property.
 */
package au.com.jalsanor.notifications.teltonika.profile;

import com.inductiveautomation.ignition.alarming.common.notification.BasicNotificationProfileProperty;
import com.inductiveautomation.ignition.common.BundleUtil;
import com.inductiveautomation.ignition.common.alarming.config.AlarmProperty;
import com.inductiveautomation.ignition.common.alarming.config.BasicAlarmProperty;
import com.inductiveautomation.ignition.common.config.ConfigurationProperty;
import com.inductiveautomation.ignition.common.i18n.LocalizedString;

import java.util.ArrayList;
import java.util.List;

public class TeltonikaProperties {
    /**
     * "message" is the stored property key; the second argument is the bundle key for its display
     * name.
     */
    public static final BasicNotificationProfileProperty<String> MESSAGE =
            new BasicNotificationProfileProperty<>(
                    "message",
                    "TeltonikaNotification.Properties.Message.DisplayName",
                    null,
                    String.class);
    public static final BasicNotificationProfileProperty<String> CONSOLIDATED_MESSAGE =
            new BasicNotificationProfileProperty<>(
                    "consolidatedMessage",
                    "TeltonikaNotification.Properties.ConsolidatedMessage.DisplayName",
                    null,
                    String.class);
    public static final BasicNotificationProfileProperty<String> ACKNOWLEDGE_MESSAGE =
            new BasicNotificationProfileProperty<>(
                    "acknowledgeMessage",
                    "TeltonikaNotification.Properties.AcknowledgeMessage.DisplayName",
                    null,
                    String.class);
    /**
     * The stored key "delayBetweenContact" differs from the constant's name, and lookups use the
     * string.
     */
    public static  final BasicNotificationProfileProperty<Long> TIME_BETWEEN_NOTIFICATIONS =
            new BasicNotificationProfileProperty<>(
                    "delayBetweenContact",
                    "TeltonikaNotification.Properties.TimeBetweenNotifications.DisplayName",
                    null,
                    Long.class);
    public static final BasicNotificationProfileProperty<Boolean> TEST_MODE =
            new BasicNotificationProfileProperty<>(
                    "testMode",
                    "TeltonikaNotification.Properties.TestMode.DisplayName",
                    null,
                    Boolean.class);


    static {
        // As an expression source, the configured value can be an expression rather than only a
        // literal.
        MESSAGE.setExpressionSource(true);
        // BundleUtil.i18n resolves the bundle key, so the default text follows the gateway's
        // localisation.
        MESSAGE.setDefaultValue(
                BundleUtil.i18n("TeltonikaNotification.Properties.Message.DefaultValue"));

        CONSOLIDATED_MESSAGE.setExpressionSource(true);
        CONSOLIDATED_MESSAGE.setDefaultValue(
                BundleUtil.i18n("TeltonikaNotification.Properties.ConsolidatedMessage.DefaultValue"));

        ACKNOWLEDGE_MESSAGE.setExpressionSource(true);
        ACKNOWLEDGE_MESSAGE.setDefaultValue(
                BundleUtil.i18n("TeltonikaNotification.Properties.AcknowledgeMessage.DefaultValue"));

        TIME_BETWEEN_NOTIFICATIONS.setExpressionSource(true);
        TIME_BETWEEN_NOTIFICATIONS.setDefaultValue(
                BundleUtil.i18n("TeltonikaNotification.Properties.TimeBetweenNotifications.DefaultValue")
        );

        // Test mode is not an expression source; the two options give a yes/no choice mapped to
        // true and false, with false as the default.
        TEST_MODE.setDefaultValue(false);
        List<ConfigurationProperty.Option<Boolean>> options = new ArrayList<>();
        options.add(new ConfigurationProperty.Option<>(true, new LocalizedString("words.yes")));
        options.add(new ConfigurationProperty.Option<>(false, new LocalizedString("words.no")));
        TEST_MODE.setOptions(options);
    }

    /**
     * An alarm property, set on individual alarms rather than on the profile. It uses the key
     * "CustomTeltonikaMessage", takes String values with an empty default, and has bundle keys for
     * its name, category and description.
     */
    public static AlarmProperty<String> CUSTOM_MESSAGE =
            new BasicAlarmProperty<>(
                    "CustomTeltonikaMessage",
                    String.class,
                    "",
                    "TeltonikaNotification.Properties.ExtendedConfig.CustomMessage",
                    "TeltonikaNotification.Properties.ExtendedConfig.Category",
                    "TeltonikaNotification.Properties.ExtendedConfig.CustomMessage.Desc",
                    true,
                    false);
}
