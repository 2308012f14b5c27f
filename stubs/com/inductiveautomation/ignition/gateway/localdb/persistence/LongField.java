// Stand-in for the gateway's LongField: a column, its values kept by the record under this field.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

public class LongField {
    public LongField(RecordMeta<?> meta, String name) {
    }
}
