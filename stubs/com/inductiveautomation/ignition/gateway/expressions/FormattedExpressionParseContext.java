// Stand-in for the gateway's FormattedExpressionParseContext: the wrapped context's values as text.
package com.inductiveautomation.ignition.gateway.expressions;

import com.inductiveautomation.ignition.common.TypeUtilities;

import java.util.function.Function;

public class FormattedExpressionParseContext implements Function<String, Object> {
    private final Function<String, Object> context;

    public FormattedExpressionParseContext(Function<String, Object> context) {
        this.context = context;
    }

    @Override
    public Object apply(String name) {
        return TypeUtilities.toString(context.apply(name));
    }
}
