// Stand-in for the gateway's AuditRecord: its values by the builder's names.
package com.inductiveautomation.ignition.gateway.audit;

import java.util.Map;

public class AuditRecord {
    private final Map<String, Object> values;

    AuditRecord(Map<String, Object> values) {
        this.values = Map.copyOf(values);
    }

    public Object get(String name) {
        return values.get(name);
    }
}
