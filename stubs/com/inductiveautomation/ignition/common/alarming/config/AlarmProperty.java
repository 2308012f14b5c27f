// Stand-in for the gateway's AlarmProperty.
package com.inductiveautomation.ignition.common.alarming.config;

public interface AlarmProperty<T> {
    String getName();
}
