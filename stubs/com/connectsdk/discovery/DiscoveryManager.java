// Stand-in for ConnectSDK's DiscoveryManager (not served): keeps the devices found on the network that pass the
// capability filters. No device protocol runs here: a started discovery finds one plain device.
package com.connectsdk.discovery;

import android.content.Context;

import com.connectsdk.device.ConnectableDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DiscoveryManager {
    private static DiscoveryManager instance;

    private final Map<String, ConnectableDevice> devices = new LinkedHashMap<>();
    private final List<CapabilityFilter> capabilityFilters = new ArrayList<>();

    private DiscoveryManager() {
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DiscoveryManager();
        }
    }

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call DiscoveryManager.init(Context) first");
        }
        return instance;
    }

    public void setCapabilityFilters(CapabilityFilter... filters) {
        capabilityFilters.clear();
        for (CapabilityFilter filter : filters) {
            capabilityFilters.add(filter);
        }
    }

    public void start() {
        // No discovery protocol (SSDP, mDNS) runs here: one plain device stands for the TV on the network.
        devices.put("tv", new ConnectableDevice("TV"));
    }

    /** The found devices that have every capability of at least one filter (all of them when there is no filter). */
    public Map<String, ConnectableDevice> getCompatibleDevices() {
        Map<String, ConnectableDevice> compatible = new LinkedHashMap<>();
        for (Map.Entry<String, ConnectableDevice> entry : devices.entrySet()) {
            if (capabilityFilters.isEmpty()) {
                compatible.put(entry.getKey(), entry.getValue());
                continue;
            }
            for (CapabilityFilter filter : capabilityFilters) {
                if (entry.getValue().getCapabilities().containsAll(filter.capabilities)) {
                    compatible.put(entry.getKey(), entry.getValue());
                    break;
                }
            }
        }
        return compatible;
    }
}
