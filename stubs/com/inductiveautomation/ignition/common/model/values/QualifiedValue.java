// Stand-in for the gateway's QualifiedValue: a value and its quality.
package com.inductiveautomation.ignition.common.model.values;

import com.inductiveautomation.ignition.common.sqltags.model.types.DataQuality;

/**
 * No timestamp here; Ignition's QualifiedValue also has getTimestamp.
 */
public class QualifiedValue {
    private final Object value;
    private final DataQuality quality;

    public QualifiedValue(Object value, DataQuality quality) {
        this.value = value;
        this.quality = quality;
    }

    public Object getValue() {
        return value;
    }

    public DataQuality getQuality() {
        return quality;
    }
}
