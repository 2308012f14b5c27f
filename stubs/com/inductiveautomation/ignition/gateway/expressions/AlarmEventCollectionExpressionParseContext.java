// Stand-in for the gateway's AlarmEventCollectionExpressionParseContext: a reference is the first alarm event's property of that name.
package com.inductiveautomation.ignition.gateway.expressions;

import com.inductiveautomation.ignition.common.alarming.AlarmEvent;
import com.inductiveautomation.ignition.common.config.FallbackPropertyResolver;

import java.util.List;
import java.util.function.Function;

public class AlarmEventCollectionExpressionParseContext implements Function<String, Object> {
    private final FallbackPropertyResolver resolver;
    private final List<AlarmEvent> events;

    public AlarmEventCollectionExpressionParseContext(FallbackPropertyResolver resolver, List<AlarmEvent> events) {
        this.resolver = resolver;
        this.events = events;
    }

    @Override
    public Object apply(String name) {
        return events.isEmpty() ? null : resolver.apply(events.get(0), name);
    }
}
