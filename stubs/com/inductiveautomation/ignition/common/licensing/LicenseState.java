// Stand-in for the gateway's LicenseState, as the licence server reports it; the example passes an expired trial.
package com.inductiveautomation.ignition.common.licensing;

public class LicenseState {
    private final LicenseMode licenseMode;
    private final boolean trialExpired;

    public LicenseState(LicenseMode licenseMode, boolean trialExpired) {
        this.licenseMode = licenseMode;
        this.trialExpired = trialExpired;
    }

    public LicenseMode getLicenseMode() {
        return licenseMode;
    }

    public boolean isTrialExpired() {
        return trialExpired;
    }
}
