// Stand-in for the gateway's schema updater: keeps the record types whose tables were asked for.
package com.inductiveautomation.ignition.gateway.localdb;

import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SchemaUpdater {
    private final Set<RecordMeta<?>> tables = ConcurrentHashMap.newKeySet();

    /**
     * Unlike the gateway's, this creates no table.
     */
    public void updatePersistentRecords(RecordMeta<?>[] records) {
        tables.addAll(List.of(records));
    }

    public boolean hasTable(RecordMeta<?> record) {
        return tables.contains(record);
    }
}
