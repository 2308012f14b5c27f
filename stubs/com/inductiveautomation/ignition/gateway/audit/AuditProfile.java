// Stand-in for the gateway's AuditProfile: keeps the records it is given.
package com.inductiveautomation.ignition.gateway.audit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuditProfile {
    public final List<AuditRecord> records = new CopyOnWriteArrayList<>();

    public void audit(AuditRecord record) {
        records.add(record);
    }
}
