/*
 * Runs one request synchronously on the calling thread, then posts the outcome to the main thread
 * through MAIN_HANDLER. A successful body is read in full and parsed according to the request's
 * tag. A failed parse is only logged and leaves the result null, which NetworkListener's default
 * routes to the error hook. Network exceptions become a synthetic code 0 response, so the listener
 * always receives exactly one callback.
 */
package app.framework.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

import app.framework.utils.CLog;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One HTTP call. The body of a successful response is parsed into the Type the request carries
 * as its tag (set by the {@link API} builders; String means the raw body).
 */
public class NetworkJob implements Runnable {
    static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final Gson sGson = new Gson();
    private final Request mRequest;
    private final NetworkListener mListener;

    public NetworkJob(Request request, NetworkListener listener) {
        mRequest = request;
        mListener = listener;
    }

    @Override
    public void run() {
        Response response;
        Object result = null;
        try {
            response = API.CLIENT.newCall(mRequest).execute();
            if (response.isSuccessful()) {
                // string() reads the whole body and closes it, so the listener gets a response
                // whose body is already consumed.
                String body = response.body().string();
                Type type = mRequest.tag(Type.class);
                try {
                    result = type == String.class ? body : sGson.fromJson(body, type);
                } catch (JsonParseException e) {
                    CLog.e("parse " + mRequest.url() + ": " + e.getMessage());
                }
            } else {
                response.close();
            }
        } catch (IOException e) {
            CLog.e(mRequest.url() + ": " + e.getMessage());
            // Code 0 lies outside 200 to 299, so isSuccessful is false and the error hook fires;
            // String.valueOf turns a null message into "null".
            response = new Response.Builder().request(mRequest).protocol(Protocol.HTTP_1_1)
                    .code(0).message(String.valueOf(e.getMessage())).build();
        }
        final Response res = response;
        final Object data = result;
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (res.isSuccessful()) {
                    mListener.onHttpOKOnUIThread(mRequest, res, data);
                } else {
                    mListener.onHttpErrorOnUIThread(mRequest, res);
                }
            }
        });
    }
}
