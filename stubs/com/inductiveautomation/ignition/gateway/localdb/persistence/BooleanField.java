// Stand-in for the gateway's BooleanField: a column, its values kept by the record under this field.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

public class BooleanField {
    public BooleanField(RecordMeta<?> meta, String name) {
    }
}
