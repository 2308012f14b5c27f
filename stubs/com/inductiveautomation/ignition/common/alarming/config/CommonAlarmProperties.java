// Stand-in for the gateway's CommonAlarmProperties.
package com.inductiveautomation.ignition.common.alarming.config;

import com.inductiveautomation.ignition.common.QualifiedPath;

/**
 * Only AckUser here, unlike the gateway's class, which defines many more properties.
 */
public class CommonAlarmProperties {
    public static final AlarmProperty<QualifiedPath> AckUser =
            new BasicAlarmProperty<>("ackUser", QualifiedPath.class, null, "", "", "", false, false);
}
