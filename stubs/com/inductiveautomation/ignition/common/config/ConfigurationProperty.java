// Stand-in for the gateway's ConfigurationProperty and its Option.
package com.inductiveautomation.ignition.common.config;

import com.inductiveautomation.ignition.common.i18n.LocalizedString;

public interface ConfigurationProperty {
    class Option<T> {
        public Option(T value, LocalizedString label) {
        }
    }
}
