// Stand-in for the gateway's ProfileStatus.
package com.inductiveautomation.ignition.gateway.model;

public enum ProfileStatus {
    RUNNING, UNKNOWN, ERRORED
}
