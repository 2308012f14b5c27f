// Stand-in for the gateway's NotificationProfileProperty.
package com.inductiveautomation.ignition.alarming.common.notification;

import com.inductiveautomation.ignition.common.config.ConfigurationProperty;

public interface NotificationProfileProperty<T> extends ConfigurationProperty {
    Object getDefaultValue();
}
