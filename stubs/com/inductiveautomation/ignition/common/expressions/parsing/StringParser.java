// Stand-in for the gateway's StringParser: text whose {name} references take their values from the context; an unknown one gives bad quality.
package com.inductiveautomation.ignition.common.expressions.parsing;

import com.inductiveautomation.ignition.common.expressions.Expression;
import com.inductiveautomation.ignition.common.model.values.QualifiedValue;
import com.inductiveautomation.ignition.common.sqltags.model.types.DataQuality;

import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringParser implements Parser {
    private static final Pattern REFERENCE = Pattern.compile("\\{([^{}]+)\\}");

    @Override
    public Expression parse(String text, Function<String, Object> context) {
        return () -> {
            Matcher reference = REFERENCE.matcher(text);
            StringBuilder result = new StringBuilder();
            while (reference.find()) {
                Object value = context.apply(reference.group(1));
                if (value == null) {
                    return new QualifiedValue(null, DataQuality.BAD_DATA);
                }
                reference.appendReplacement(result, Matcher.quoteReplacement(value.toString()));
            }
            reference.appendTail(result);
            return new QualifiedValue(result.toString(), DataQuality.GOOD_DATA);
        };
    }
}
