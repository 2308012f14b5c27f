// Stand-in for the gateway's NotificationContext: one notification's user, alarms and property values, and how it ended.
package com.inductiveautomation.ignition.alarming.notification;

import com.inductiveautomation.ignition.alarming.common.notification.NotificationProfileProperty;
import com.inductiveautomation.ignition.common.alarming.AlarmEvent;
import com.inductiveautomation.ignition.common.i18n.LocalizedString;
import com.inductiveautomation.ignition.common.user.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class NotificationContext {
    private final User user;
    private final List<AlarmEvent> alarmEvents;
    private final Map<NotificationProfileProperty<?>, Object> values = new HashMap<>();
    private final CompletableFuture<String> outcome = new CompletableFuture<>();

    public NotificationContext(User user, List<AlarmEvent> alarmEvents) {
        this.user = user;
        this.alarmEvents = alarmEvents;
    }

    /** Called by the host: the profile property's value for this notification. */
    public NotificationContext set(NotificationProfileProperty<?> property, Object value) {
        values.put(property, value);
        return this;
    }

    public User getUser() {
        return user;
    }

    public List<AlarmEvent> getAlarmEvents() {
        return alarmEvents;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(NotificationProfileProperty<T> property) {
        return (T) (values.containsKey(property) ? values.get(property) : property.getDefaultValue());
    }

    public void notificationDone() {
        outcome.complete("done");
    }

    public void notificationFailed(LocalizedString message) {
        outcome.complete("failed: " + message);
    }

    /** "done", or "failed: " and the message, once the profile has finished. */
    public CompletableFuture<String> outcome() {
        return outcome;
    }
}
