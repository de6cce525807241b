package unnamed;

/**
 * Provides an object describing its current state.
 */
public interface Stateful
{
    /**
     * The return type is Object, so callers cast to the concrete state type.
     */
    Object getState();

}
