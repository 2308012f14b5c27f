// Stand-in for the gateway's AlarmEvent: an alarm's id, source and properties by name (its state is "eventState").
package com.inductiveautomation.ignition.common.alarming;

import com.inductiveautomation.ignition.common.QualifiedPath;
import com.inductiveautomation.ignition.common.alarming.config.AlarmProperty;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AlarmEvent {
    private final UUID id = UUID.randomUUID();
    private final QualifiedPath source;
    private final Map<String, Object> properties = new ConcurrentHashMap<>();

    public AlarmEvent(QualifiedPath source, String name) {
        this.source = source;
        set("name", name).set("eventState", AlarmState.ActiveUnacked);
    }

    public UUID getId() {
        return id;
    }

    public QualifiedPath getSource() {
        return source;
    }

    public AlarmState getState() {
        return (AlarmState) get("eventState");
    }

    @SuppressWarnings("unchecked")
    public <T> T get(AlarmProperty<T> property) {
        return (T) get(property.getName());
    }

    public Object get(String name) {
        return properties.get(name);
    }

    public AlarmEvent set(String name, Object value) {
        properties.put(name, value);
        return this;
    }
}
