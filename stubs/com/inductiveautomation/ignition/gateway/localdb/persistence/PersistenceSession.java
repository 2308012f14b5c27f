// Stand-in for the gateway's PersistenceSession: records are in memory, so there is nothing to open or close.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

public class PersistenceSession implements AutoCloseable {
    @Override
    public void close() {
    }
}
