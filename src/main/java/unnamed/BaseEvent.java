/*
 * Abstract EventObject whose subclasses supply config, state, title and URL; clone returns a
 * shallow copy from Object.clone, or null if cloning is refused.
 */
package unnamed;

import java.util.EventObject;

public abstract class BaseEvent extends EventObject implements Cloneable {
    public BaseEvent(Object source) {
        super(source);
    }

    @Override
    public BaseEvent clone() {
        try {
            return (BaseEvent) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public abstract EventConfig getConfig();

    public abstract EventState getState();

    public abstract String getTitle();

    public abstract String getUrl();
}
