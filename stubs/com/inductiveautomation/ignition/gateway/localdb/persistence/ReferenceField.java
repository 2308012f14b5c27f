// Stand-in for the gateway's ReferenceField: a record of the target type, found by the id its LongField holds.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

public class ReferenceField<R extends PersistentRecord> {
    final RecordMeta<R> target;
    final LongField key;
    private final FormMeta formMeta = new FormMeta();

    public ReferenceField(RecordMeta<?> meta, RecordMeta<R> target, String name, LongField key) {
        this.target = target;
        this.key = key;
        meta.references.add(this);
    }

    public FormMeta getFormMeta() {
        return formMeta;
    }
}
