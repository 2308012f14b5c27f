// Stand-in for the gateway's AlarmNotificationContext: the alarm notification service.
package com.inductiveautomation.ignition.alarming;

public class AlarmNotificationContext {
    private final AlarmNotificationManager alarmNotificationManager = new AlarmNotificationManager();

    public AlarmNotificationManager getAlarmNotificationManager() {
        return alarmNotificationManager;
    }
}
