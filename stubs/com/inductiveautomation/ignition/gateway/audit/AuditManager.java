// Stand-in for the gateway's audit manager: audit profiles by name.
package com.inductiveautomation.ignition.gateway.audit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuditManager {
    private final Map<String, AuditProfile> profiles = new ConcurrentHashMap<>();

    /** Called by the host: the audit profile becomes known under its name. */
    public AuditProfile addProfile(String name) {
        return profiles.computeIfAbsent(name, n -> new AuditProfile());
    }

    public AuditProfile getProfile(String name) {
        return profiles.get(name);
    }
}
