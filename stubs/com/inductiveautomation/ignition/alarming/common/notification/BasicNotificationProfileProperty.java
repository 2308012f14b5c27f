// Stand-in for the gateway's BasicNotificationProfileProperty; the editor's settings (expression source, options) are not kept.
package com.inductiveautomation.ignition.alarming.common.notification;

import com.inductiveautomation.ignition.common.config.ConfigurationProperty;

import java.util.List;

public class BasicNotificationProfileProperty<T> implements NotificationProfileProperty<T> {
    private volatile Object defaultValue;

    /**
     * This stub drops the name, keys and type; the gateway's class keeps the name for getName.
     */
    public BasicNotificationProfileProperty(String name, String displayKey, String descriptionKey, Class<T> type) {
    }

    public void setExpressionSource(boolean expressionSource) {
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setOptions(List<ConfigurationProperty.Option<T>> options) {
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
