// Stand-in for the gateway's QualifiedPath: a path of id:value parts.
package com.inductiveautomation.ignition.common;

public class QualifiedPath {
    private final String path;

    public QualifiedPath(String path) {
        this.path = path;
    }

    public QualifiedPath extend(String id, String value) {
        return new QualifiedPath(path + "/" + id + ":" + value);
    }

    @Override
    public String toString() {
        return path;
    }
}
