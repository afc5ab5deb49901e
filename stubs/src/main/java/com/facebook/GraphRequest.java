// Stand-in for the Facebook SDK's GraphRequest, with no network: executeAsync answers at once, on
// the calling thread. With a current AccessToken the response's JSON object holds the logged-in
// account: id, email, name, first_name and last_name (name split at its first space) and
// token_for_business (the account id); without one the response carries an error and no JSON object.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** The SDK's com.facebook.GraphResponse. */
    public static final class GraphResponse {
        private final FacebookException error;
        private final JSONObject jsonObject;

        GraphResponse(FacebookException error, JSONObject jsonObject) {
            this.error = error;
            this.jsonObject = jsonObject;
        }

        public FacebookException getError() {
            return error;
        }

        public JSONObject getJSONObject() {
            return jsonObject;
        }
    }

    private final AccessToken accessToken;
    private final Callback callback;

    /**
     * graphPath, parameters and httpMethod are ignored, so every request gets the "/me" answer,
     * while the SDK sends the given path and method.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /** The answer holds every field the app asks for, so the parameters are not kept. */
    public void setParameters(Bundle parameters) {
    }

    /**
     * Returns nothing; the SDK's executeAsync returns the GraphRequestAsyncTask it started.
     */
    public void executeAsync() {
        GraphResponse response;
        if (accessToken == null) {
            response = new GraphResponse(new FacebookException("No access token"), null);
        } else {
            try {
                String name = accessToken.account.getString("name", "");
                int space = name.indexOf(' ');
                JSONObject me = new JSONObject();
                me.put("id", accessToken.account.getString("id"));
                me.put("email", accessToken.account.getString("email"));
                me.put("name", name);
                me.put("first_name", space < 0 ? name : name.substring(0, space));
                me.put("last_name", space < 0 ? "" : name.substring(space + 1));
                me.put("token_for_business", accessToken.account.getString("id"));
                response = new GraphResponse(null, me);
            } catch (JSONException e) {
                response = new GraphResponse(new FacebookException(e.getMessage()), null);
            }
        }
        if (callback != null) {
            callback.onCompleted(response);
        }
    }
}
