// Stand-in for the gateway's StringField: a column, its values kept by the record under this field.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

public class StringField {
    private final FormMeta formMeta = new FormMeta();

    public StringField(RecordMeta<?> meta, String name) {
    }

    public FormMeta getFormMeta() {
        return formMeta;
    }
}
