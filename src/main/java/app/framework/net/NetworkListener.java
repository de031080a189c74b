/*
 * A subclass overrides only the hooks it needs. Hooks left alone do nothing, so a listener without
 * an error hook drops failures silently.
 */
package app.framework.net;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Result of a {@link NetworkJob}, delivered on the main thread. Override onHttpOKOnUIThread to get
 * the parsed body as it is, or onResult, to which a body that does not parse counts as an error.
 */
public class NetworkListener {

    /**
     * @param result the body parsed into the type the request was built with (see {@link API}),
     *               or null when the body does not parse
     */
    public void onHttpOKOnUIThread(Request request, Response response, Object result) {
        // A null result, whether from a failed parse or a JSON null body, goes to the error hook
        // together with the successful response.
        if (result == null) {
            onHttpErrorOnUIThread(request, response);
        } else {
            onResult(result);
        }
    }

    /**
     * The parsed body, never null.
     */
    public void onResult(Object result) {
    }

    /**
     * An HTTP error status, or code 0 with the exception message when the server was not reached.
     */
    public void onHttpErrorOnUIThread(Request request, Response response) {
    }
}
