package unnamed;

/**
 * State an event (BaseEvent) is in.
 */
public interface EventState {
}
