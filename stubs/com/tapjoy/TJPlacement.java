// Stand-in for Tapjoy's TJPlacement (not served): a placement whose content never loads; a request reports a failure to its listener.
package com.tapjoy;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;

    public TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        listener.onRequestFailure(this, new TJError(-1, "No ad network: content for " + name + " is not available"));
    }

    public boolean isContentAvailable() {
        return false;
    }
}
