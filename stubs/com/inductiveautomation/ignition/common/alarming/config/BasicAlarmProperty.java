// Stand-in for the gateway's BasicAlarmProperty; only the name is used here.
package com.inductiveautomation.ignition.common.alarming.config;

public class BasicAlarmProperty<T> implements AlarmProperty<T> {
    private final String name;

    public BasicAlarmProperty(String name, Class<T> type, T defaultValue, String displayKey, String categoryKey,
            String descriptionKey, boolean flagOne, boolean flagTwo) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
