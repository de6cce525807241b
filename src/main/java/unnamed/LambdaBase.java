package unnamed;

import java.io.Serializable;

public abstract class LambdaBase<R> implements Function<R>, Serializable {
    /**
     * The arity argument is accepted but not stored.
     */
    public LambdaBase(int arity) {
    }

    @Override
    public String toString() {
        String rendered = ReflectionUtils.renderLambdaToString(this);
        // Fails at once if rendering gives null, rather than returning null from toString.
        NullChecks.checkNotNull(rendered, "Reflection.renderLambdaToString(this)");
        return rendered;
    }
}
