// Stand-in for the gateway's LocalizedString.
package com.inductiveautomation.ignition.common.i18n;

public class LocalizedString {
    private final String text;

    public LocalizedString(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
