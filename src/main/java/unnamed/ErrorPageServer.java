/*
 * Runs a small NanoHTTPD server that answers every request, whatever its path or method, with the
 * stored message as plain text and status 200. It adds headers that allow any origin and expose
 * origin and range.
 */
package unnamed;

import fi.iki.elonen.NanoHTTPD;

public class ErrorPageServer extends NanoHTTPD {


    public String errorMessage = "Server Error";

    public ErrorPageServer(int port,String errorMessage) {
        super(port);
        this.errorMessage = errorMessage;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String msg = errorMessage;
        Response response = newFixedLengthResponse(Response.Status.OK, "text/plain",msg);
        response.addHeader("Access-Control-Expose-Headers","origin, range");
        response.addHeader("Access-Control-Allow-Origin","*");
        return response;
    }

}
