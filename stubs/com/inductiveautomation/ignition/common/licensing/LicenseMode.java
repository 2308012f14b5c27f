// Stand-in for the gateway's LicenseMode.
package com.inductiveautomation.ignition.common.licensing;

public enum LicenseMode {
    Activated, Trial
}
