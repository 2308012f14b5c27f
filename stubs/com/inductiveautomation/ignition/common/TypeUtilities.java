// Stand-in for the gateway's TypeUtilities.
package com.inductiveautomation.ignition.common;

public class TypeUtilities {
    public static String toString(Object value) {
        return value == null ? null : value.toString();
    }
}
