// Stand-in for the gateway's alarm notification manager: profile types by type id.
package com.inductiveautomation.ignition.alarming;

import com.inductiveautomation.ignition.alarming.notification.AlarmNotificationProfileType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AlarmNotificationManager {
    private final Map<String, AlarmNotificationProfileType> profileTypes = new ConcurrentHashMap<>();

    public void addAlarmNotificationProfileType(AlarmNotificationProfileType type) {
        profileTypes.put(type.getTypeId(), type);
    }

    public void removeAlarmNotificationProfileType(AlarmNotificationProfileType type) {
        profileTypes.remove(type.getTypeId());
    }

    public AlarmNotificationProfileType getProfileType(String typeId) {
        return profileTypes.get(typeId);
    }
}
