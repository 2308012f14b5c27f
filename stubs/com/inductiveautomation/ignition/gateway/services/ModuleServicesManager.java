// Stand-in for the gateway's module services manager: services by class, and who waits for them.
package com.inductiveautomation.ignition.gateway.services;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleServicesManager {
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private final Map<Class<?>, Set<ModuleServiceConsumer>> consumers = new ConcurrentHashMap<>();

    /** Called by the host: the service is there, and every consumer waiting for it is told. */
    public <T> void register(Class<T> serviceClass, T service) {
        services.put(serviceClass, service);
        consumersOf(serviceClass).forEach(consumer -> consumer.serviceReady(serviceClass));
    }

    public void subscribe(Class<?> serviceClass, ModuleServiceConsumer consumer) {
        consumersOf(serviceClass).add(consumer);
        if (services.containsKey(serviceClass)) {
            consumer.serviceReady(serviceClass);
        }
    }

    public void unsubscribe(Class<?> serviceClass, ModuleServiceConsumer consumer) {
        consumersOf(serviceClass).remove(consumer);
    }

    public <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(services.get(serviceClass));
    }

    private Set<ModuleServiceConsumer> consumersOf(Class<?> serviceClass) {
        return consumers.computeIfAbsent(serviceClass, c -> ConcurrentHashMap.newKeySet());
    }
}
