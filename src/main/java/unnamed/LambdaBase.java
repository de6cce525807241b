/*
 * Base for Kotlin lambda objects whose string form comes from Kotlin reflection's lambda
 * rendering, checked to be non-null before it is returned.
 */
package unnamed;

import java.io.Serializable;

public abstract class LambdaBase<R> implements kotlin.jvm.internal.FunctionBase<R>, Serializable {
    public LambdaBase(int arity) {
    }

    @Override
    public String toString() {
        String rendered = kotlin.jvm.internal.Reflection.renderLambdaToString(this);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(rendered, "Reflection.renderLambdaToString(this)");
        return rendered;
    }
}
