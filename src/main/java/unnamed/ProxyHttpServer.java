package unnamed;

/**
 * Serves one HTML page (the web player a device without a cast receiver opens) for every request,
 * like ErrorPageServer does with its text.
 */
public class ProxyHttpServer extends ErrorPageServer {

    public ProxyHttpServer(int port, String page) {
        super(port, page);
    }

    @Override
    public Response serve(IHTTPSession session) {
        Response response = newFixedLengthResponse(Response.Status.OK, "text/html", errorMessage);
        response.addHeader("Access-Control-Allow-Origin", "*");
        return response;
    }
}
