// Stand-in for the gateway's expression Parser; a parse context gives the value of a {reference}.
package com.inductiveautomation.ignition.common.expressions.parsing;

import com.inductiveautomation.ignition.common.expressions.Expression;

import java.util.function.Function;

public interface Parser {
    Expression parse(String text, Function<String, Object> context);
}
