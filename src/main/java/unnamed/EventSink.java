/*
 * Accepts an AdLoadCallback in accept and does nothing with it.
 */
package unnamed;

public class EventSink {
    public void accept(AdLoadCallback cb)
    {}
}
