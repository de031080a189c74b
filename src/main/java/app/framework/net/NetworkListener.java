package app.framework.net;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Result of a {@link NetworkJob}, delivered on the main thread. Both callbacks do nothing unless
 * overridden.
 */
public class NetworkListener {

    /**
     * @param result the body parsed into the type the request was built with (see {@link API}),
     *               or null when the body does not parse
     */
    public void onHttpOKOnUIThread(Request request, Response response, Object result) {
    }

    /**
     * An HTTP error status, or code 0 with the exception message when the server was not reached.
     */
    public void onHttpErrorOnUIThread(Request request, Response response) {
    }
}
