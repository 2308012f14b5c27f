// Stand-in for the gateway's PropertySet: property values by property.
package com.inductiveautomation.ignition.common.config;

import com.inductiveautomation.ignition.common.alarming.config.AlarmProperty;

import java.util.Map;

public class PropertySet {
    private final Map<AlarmProperty<?>, Object> values;

    PropertySet(Map<AlarmProperty<?>, Object> values) {
        this.values = Map.copyOf(values);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(AlarmProperty<T> property) {
        return (T) values.get(property);
    }
}
