// Stand-in for the gateway's EncodedStringField; kept in memory, so it is stored as it is.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

public class EncodedStringField extends StringField {
    public EncodedStringField(RecordMeta<?> meta, String name) {
        super(meta, name);
    }
}
