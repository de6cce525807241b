// Stand-in for Fetch2's Error (not served): why a download failed, with Fetch2's values for the failures this
// downloader meets (the app retries 2, 15 and 16 by value).
package com.tonyodev.fetch2;

public enum Error {
    UNKNOWN(-1), NONE(0), FILE_NOT_CREATED(1), CONNECTION_TIMED_OUT(2), UNKNOWN_HOST(3), HTTP_NOT_FOUND(4),
    REQUEST_NOT_SUCCESSFUL(15), UNKNOWN_IO_ERROR(16);

    private final int value;

    Error(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
