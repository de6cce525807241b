package unnamed;

/**
 * Settings an event (BaseEvent) carries.
 */
public interface EventConfig {
}
