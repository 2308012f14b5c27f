// Stand-in for the gateway's AuditRecordBuilder.
package com.inductiveautomation.ignition.gateway.audit;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AuditRecordBuilder {
    private final Map<String, Object> values = new HashMap<>();

    public AuditRecordBuilder setAction(String action) {
        return with("action", action);
    }

    public AuditRecordBuilder setActionTarget(String actionTarget) {
        return with("actionTarget", actionTarget);
    }

    public AuditRecordBuilder setActionValue(String actionValue) {
        return with("actionValue", actionValue);
    }

    public AuditRecordBuilder setActor(String actor) {
        return with("actor", actor);
    }

    public AuditRecordBuilder setActorHost(String actorHost) {
        return with("actorHost", actorHost);
    }

    public AuditRecordBuilder setOriginatingContext(int originatingContext) {
        return with("originatingContext", originatingContext);
    }

    public AuditRecordBuilder setOriginatingSystem(String originatingSystem) {
        return with("originatingSystem", originatingSystem);
    }

    public AuditRecordBuilder setStatusCode(int statusCode) {
        return with("statusCode", statusCode);
    }

    public AuditRecordBuilder setTimestamp(Date timestamp) {
        return with("timestamp", timestamp);
    }

    /**
     * Map.copyOf throws NullPointerException here if any setter was given null, unlike Ignition's
     * builder, which keeps null fields.
     */
    public AuditRecord build() {
        return new AuditRecord(values);
    }

    private AuditRecordBuilder with(String name, Object value) {
        values.put(name, value);
        return this;
    }
}
