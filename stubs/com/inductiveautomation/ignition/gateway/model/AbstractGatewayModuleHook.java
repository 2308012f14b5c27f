// Stand-in for the gateway's AbstractGatewayModuleHook: the calls the gateway makes on a module.
package com.inductiveautomation.ignition.gateway.model;

import com.inductiveautomation.ignition.common.licensing.LicenseState;

public abstract class AbstractGatewayModuleHook {
    public abstract void setup(GatewayContext context);

    public abstract void startup(LicenseState licenseState);

    public abstract void shutdown();

    public void notifyLicenseStateChanged(LicenseState licenseState) {
    }
}
