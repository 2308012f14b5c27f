// Stand-in for the gateway's alarm manager: alarm events by id, their acknowledgement, and the extended config properties.
package com.inductiveautomation.ignition.gateway.alarming;

import com.inductiveautomation.ignition.common.alarming.AlarmEvent;
import com.inductiveautomation.ignition.common.alarming.AlarmState;
import com.inductiveautomation.ignition.common.alarming.EventData;
import com.inductiveautomation.ignition.common.alarming.config.AlarmProperty;
import com.inductiveautomation.ignition.common.alarming.config.CommonAlarmProperties;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class AlarmManager {
    private final Map<UUID, AlarmEvent> events = new ConcurrentHashMap<>();
    private final Map<String, List<AlarmProperty<?>>> extendedConfig = new ConcurrentHashMap<>();
    private volatile Consumer<AlarmEvent> ackListener = event -> { };

    /** Called by the host: the alarm becomes known to the manager. */
    public AlarmEvent raise(AlarmEvent event) {
        events.put(event.getId(), event);
        return event;
    }

    /** Called by the host: told of each acknowledgement the manager takes. */
    public void onAcknowledge(Consumer<AlarmEvent> listener) {
        ackListener = listener;
    }

    public void registerExtendedConfigProperties(String owner, AlarmProperty<?>[] properties) {
        extendedConfig.put(owner, List.of(properties));
    }

    public List<AlarmProperty<?>> getExtendedConfigProperties(String owner) {
        return extendedConfig.getOrDefault(owner, List.of());
    }

    public List<AlarmEvent> getEvents(Collection<UUID> ids) {
        return ids.stream().map(events::get).filter(Objects::nonNull).collect(Collectors.toList());
    }

    public void acknowledge(Collection<UUID> ids, EventData data) {
        for (AlarmEvent event : getEvents(ids)) {
            AlarmState state = event.getState();
            // Only the ack user is copied, as a property of the event itself; Ignition's events
            // keep the acknowledgement's whole EventData, time included, as their ack data.
            event.set(CommonAlarmProperties.AckUser.getName(), data.get(CommonAlarmProperties.AckUser));
            if (state == AlarmState.ActiveUnacked || state == AlarmState.ClearUnacked) {
                event.set("eventState", state == AlarmState.ActiveUnacked ? AlarmState.ActiveAcked : AlarmState.ClearAcked);
            }
            ackListener.accept(event);
        }
    }

    /** Reads an alarm event's property by its name. */
    public BiFunction<AlarmEvent, String, Object> getPropertyResolver() {
        return AlarmEvent::get;
    }
}
