// Stand-in for the gateway's FallbackPropertyResolver: reads an alarm event's named property through the resolver it wraps.
package com.inductiveautomation.ignition.common.config;

import com.inductiveautomation.ignition.common.alarming.AlarmEvent;

import java.util.function.BiFunction;

public class FallbackPropertyResolver implements BiFunction<AlarmEvent, String, Object> {
    private final BiFunction<AlarmEvent, String, Object> resolver;

    public FallbackPropertyResolver(BiFunction<AlarmEvent, String, Object> resolver) {
        this.resolver = resolver;
    }

    @Override
    public Object apply(AlarmEvent event, String name) {
        return resolver.apply(event, name);
    }
}
