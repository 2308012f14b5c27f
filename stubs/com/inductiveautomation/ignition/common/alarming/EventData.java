// Stand-in for the gateway's EventData: the properties of an alarm's event.
package com.inductiveautomation.ignition.common.alarming;

import com.inductiveautomation.ignition.common.alarming.config.AlarmProperty;
import com.inductiveautomation.ignition.common.config.PropertySet;

public class EventData {
    private final PropertySet properties;

    public EventData(PropertySet properties) {
        this.properties = properties;
    }

    public <T> T get(AlarmProperty<T> property) {
        return properties.get(property);
    }
}
