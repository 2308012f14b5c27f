// Stand-in for the gateway's DataQuality.
package com.inductiveautomation.ignition.common.sqltags.model.types;

/**
 * Just two values here; Ignition's DataQuality has many.
 */
public enum DataQuality {
    GOOD_DATA(192), BAD_DATA(0);

    private final int intValue;

    DataQuality(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public boolean isGood() {
        return this == GOOD_DATA;
    }
}
