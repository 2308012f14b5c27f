// Stand-in for the gateway's form settings of a field; the gateway's web pages are not here, so nothing is kept.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

public class FormMeta {
    public void setEditorSource(Object editorSource) {
    }

    public void setVisible(boolean visible) {
    }
}
