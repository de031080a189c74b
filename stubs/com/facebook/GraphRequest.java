// Stand-in for the Facebook SDK Graph request: no network. The "me" request answers, on the main
// thread, with the profile the token was given (AccessToken.mMe) cut to the requested "fields";
// without a token it answers with an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        mToken = token;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /**
     * Returns nothing here, while the SDK's returns the started async task; the answer comes from
     * the token's stored profile, not the Graph API.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mToken == null || mToken.mMe == null) {
                mCallback.onCompleted(null, new GraphResponse(new FacebookRequestError()));
                return;
            }
            JSONObject me = mToken.mMe;
            String fields = mParameters.getString("fields");
            if (fields != null) {
                me = new JSONObject();
                try {
                    for (String field : fields.split(",")) {
                        if (mToken.mMe.has(field)) {
                            me.put(field, mToken.mMe.get(field));
                        }
                    }
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
            }
            mCallback.onCompleted(me, new GraphResponse(null));
        });
    }
}
