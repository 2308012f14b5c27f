// Stand-in for the gateway's PropertySetBuilder.
package com.inductiveautomation.ignition.common.config;

import com.inductiveautomation.ignition.common.alarming.config.AlarmProperty;

import java.util.HashMap;
import java.util.Map;

public class PropertySetBuilder {
    private final Map<AlarmProperty<?>, Object> values = new HashMap<>();

    public <T> PropertySetBuilder set(AlarmProperty<T> property, T value) {
        values.put(property, value);
        return this;
    }

    public PropertySet build() {
        return new PropertySet(values);
    }
}
