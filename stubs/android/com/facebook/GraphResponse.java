package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for a Graph request's reply: the object asked for, or an error.
 */
public class GraphResponse {
    private final JSONObject object;
    private final FacebookRequestError error;

    GraphResponse(JSONObject object, FacebookRequestError error) {
        this.object = object;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return object;
    }
}
