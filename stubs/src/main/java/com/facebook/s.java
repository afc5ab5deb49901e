// Stand-in for the Facebook SDK's GraphRequest (minified name s), with no network: i()
// (executeAsync) answers at once, on the calling thread. With a current access token (a) the
// response's JSON object holds the logged-in account: id, email, name, first_name and last_name
// (name split at its first space) and token_for_business (the account id); without one the
// response carries an error and no JSON object.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class s {
    /** GraphRequest.Callback. */
    public interface Callback {
        void onCompleted(Response response);
    }

    /** GraphResponse: g() is getError, h() is getJSONObject. */
    public static final class Response {
        private final k error;
        private final JSONObject jsonObject;

        Response(k error, JSONObject jsonObject) {
            this.error = error;
            this.jsonObject = jsonObject;
        }

        public k g() {
            return error;
        }

        public JSONObject h() {
            return jsonObject;
        }
    }

    private final a accessToken;
    private final Callback callback;
    private Bundle parameters;

    public s(a accessToken, String graphPath, Bundle parameters, w httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.parameters = parameters;
        this.callback = callback;
    }

    /** setParameters. */
    public void Z(Bundle parameters) {
        this.parameters = parameters;
    }

    /** executeAsync. */
    public void i() {
        Response response;
        if (accessToken == null) {
            response = new Response(new k("No access token"), null);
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
                response = new Response(null, me);
            } catch (JSONException e) {
                response = new Response(new k(e.getMessage()), null);
            }
        }
        if (callback != null) {
            callback.onCompleted(response);
        }
    }
}
