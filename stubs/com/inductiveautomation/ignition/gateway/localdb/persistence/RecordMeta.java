// Stand-in for the gateway's RecordMeta: a record type, its table and its reference fields.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordMeta<T extends PersistentRecord> {
    final Class<T> type;
    final List<ReferenceField<?>> references = new CopyOnWriteArrayList<>();

    /**
     * The table name is ignored here, unlike the gateway's RecordMeta.
     */
    public RecordMeta(Class<T> type, String table) {
        this.type = type;
    }
}
