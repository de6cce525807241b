// Stand-in for the Tapjoy SDK (not served): no ad network is reached, so the SDK never connects and a placement's content
// request is answered as failed.
package com.tapjoy;

public class Tapjoy {
    public static boolean isConnected() {
        return false;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
