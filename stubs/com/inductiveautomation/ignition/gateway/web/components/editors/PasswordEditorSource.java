// Stand-in for the gateway's PasswordEditorSource (a web page editor).
package com.inductiveautomation.ignition.gateway.web.components.editors;

public class PasswordEditorSource {
    private static final PasswordEditorSource INSTANCE = new PasswordEditorSource();

    public static PasswordEditorSource getSharedInstance() {
        return INSTANCE;
    }
}
