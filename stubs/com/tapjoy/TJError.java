// Stand-in for Tapjoy's TJError (not served): the code and message of a failed request.
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
