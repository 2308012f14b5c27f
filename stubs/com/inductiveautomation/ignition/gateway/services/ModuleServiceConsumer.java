// Stand-in for the gateway's ModuleServiceConsumer.
package com.inductiveautomation.ignition.gateway.services;

public interface ModuleServiceConsumer {
    void serviceReady(Class<?> serviceClass);

    void serviceShutdown(Class<?> serviceClass);
}
