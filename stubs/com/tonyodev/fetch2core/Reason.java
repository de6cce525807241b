// Stand-in for Fetch2's Reason (not served): why a download list changed; the app's list store tells block updates apart.
package com.tonyodev.fetch2core;

public enum Reason {
    NOT_SPECIFIED, DOWNLOAD_BLOCK_UPDATED
}
