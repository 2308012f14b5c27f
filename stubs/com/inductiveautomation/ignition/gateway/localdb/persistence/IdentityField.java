// Stand-in for the gateway's IdentityField: a column, its values kept by the record under this field.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

public class IdentityField {
    public IdentityField(RecordMeta<?> meta) {
    }
}
