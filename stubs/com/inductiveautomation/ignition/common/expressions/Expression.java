// Stand-in for the gateway's parsed Expression.
package com.inductiveautomation.ignition.common.expressions;

import com.inductiveautomation.ignition.common.model.values.QualifiedValue;

public interface Expression {
    QualifiedValue execute();
}
