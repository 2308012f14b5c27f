// Stand-in for the gateway's AlarmState.
package com.inductiveautomation.ignition.common.alarming;

public enum AlarmState {
    ActiveUnacked, ActiveAcked, ClearUnacked, ClearAcked
}
