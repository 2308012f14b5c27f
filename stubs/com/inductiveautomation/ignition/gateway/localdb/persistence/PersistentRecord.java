// Stand-in for the gateway's PersistentRecord: a row held in memory, its values by field.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PersistentRecord {
    final Map<Object, Object> values = new ConcurrentHashMap<>();
    PersistenceInterface store;
    long id;

    public abstract RecordMeta<?> getMeta();

    public long getId() {
        return id;
    }

    public String getString(StringField field) {
        return (String) values.get(field);
    }

    public boolean getBoolean(BooleanField field) {
        return Boolean.TRUE.equals(values.get(field));
    }

    /** The record of the field's target type whose id the field's LongField holds, or null. */
    @SuppressWarnings("unchecked")
    public <R extends PersistentRecord> R findReference(ReferenceField<R> field) {
        Object targetId = values.get(field.key);
        return targetId == null ? null : (R) store.find(field.target, (Long) targetId);
    }

    public Map<Object, Object> getDataSet() {
        return values;
    }
}
