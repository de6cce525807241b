/*
 * Keeps a string-keyed HashMap of signal objects. putSignal replaces any earlier entry for the
 * key, getSignal returns null for a missing key, and getSignals returns the live map, so changes
 * made through it reach the registry.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class SignalRegistry {

    public Map<String, com.unity3d.scar.adapter.v1920.signals.b> signals = new HashMap<>();

    public Map<String, com.unity3d.scar.adapter.v1920.signals.b> getSignals() { return this.signals; }

    public com.unity3d.scar.adapter.v1920.signals.b getSignal(String key) { return this.signals.get(key); }

    public void putSignal(String key, com.unity3d.scar.adapter.v1920.signals.b signal) { this.signals.put(key, signal); }
}
