/*
 * Turns a VisitRoute into flat form parameters. Gson serializes the route, and the JSON is
 * reparsed so that each top-level key becomes one request parameter. The parameters are then
 * posted asynchronously to the create or update URL, and the handler receives the server's reply.
 */
package com.talnodex.visit.remote;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.visit.entity.VisitRoute;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class VisitRouteApi {

    private static final int STATE_CREATE = 0x42;

    private VisitRouteApi() {
    }

    /**
     * Creates the route for state 0x42, otherwise updates it; each field of the route is one
     * request parameter.
     */
    public static void saveRoute(VisitRoute route, int state, JsonResponseHandler handler) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        try {
            JSONObject json = new JSONObject(new Gson().toJson(route));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A nested object or array is put as the JSONObject or JSONArray that json.get
                // returns, not as a separate field per element.
                builder.put(key, json.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every state other than 0x42 goes to the update URL.
        String url = state == STATE_CREATE ? ApiUrls.createRouteUrl() : ApiUrls.updateRouteUrl();
        SOSApplication.getInstance().getHttpClient().post(SOSApplication.getAppContext(), url, builder.build(), handler);
    }
}
