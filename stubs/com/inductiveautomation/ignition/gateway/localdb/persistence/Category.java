// Stand-in for the gateway's settings-page Category; the gateway's web pages are not here, so nothing is kept.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

public class Category {
    public Category(String key, int order) {
    }

    public Category include(Object... fields) {
        return this;
    }
}
