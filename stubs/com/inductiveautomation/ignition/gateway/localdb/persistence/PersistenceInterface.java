// Stand-in for the gateway's persistence interface: records kept in memory.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PersistenceInterface {
    private final List<PersistentRecord> records = new CopyOnWriteArrayList<>();

    /** Called by the host: a new record of the type, with its fields and values given in pairs. */
    public <T extends PersistentRecord> T create(RecordMeta<T> meta, Object... fieldsAndValues) throws ReflectiveOperationException {
        T record = meta.type.getDeclaredConstructor().newInstance();
        record.store = this;
        record.id = records.size() + 1;
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            record.values.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        records.add(record);
        return record;
    }

    public PersistentRecord find(RecordMeta<?> meta, long id) {
        return records.stream().filter(r -> r.getMeta() == meta && r.id == id).findFirst().orElse(null);
    }

    /** The first record of the type with a reference field that points at the target, or null. */
    public PersistentRecord findReferring(RecordMeta<?> meta, PersistentRecord target) {
        return records.stream()
                .filter(r -> r.getMeta() == meta
                        && meta.references.stream().anyMatch(field -> r.findReference(field) == target))
                .findFirst().orElse(null);
    }

    public PersistenceSession getSession(Object dataSet) {
        return new PersistenceSession();
    }
}
