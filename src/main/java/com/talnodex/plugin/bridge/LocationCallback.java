/*
 * Converts a location result message into the answer for the waiting GeolocationTask. Code 2305
 * carries a BDPointInfo, which Gson serializes and respond sends; code 2306 fails with
 * ERROR_UNKOWN_ERROR.
 */
package com.talnodex.plugin.bridge;

import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.talnodex.dao.config.BDPointInfo;
import com.talnodex.geo.BaseDataHandler;

import org.json.JSONException;
import org.json.JSONObject;

class LocationCallback implements BaseDataHandler.MessageListener {
    final LocationThread thread;

    LocationCallback(LocationThread thread) {
        super();
        this.thread = thread;
    }

    @Override
    public <T> void onMessage(T obj1) {
        Message msg = (Message) obj1;
        switch (msg.what){
            case 2305:
                BDPointInfo pointInfo = (BDPointInfo) msg.obj;
                // A 2305 message without a point sends nothing.
                if (pointInfo != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(pointInfo, new BdPointInfoToken(this).getType());

                    try {
                        JSONObject o = new JSONObject(json);
                        thread.task.respond(o);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 2306:
                thread.task.fail("ERROR_UNKOWN_ERROR");
                break;

            default:
                break;
        }
        // Quits the calling thread's looper after every message, ending LocationThread's loop when
        // delivery runs on it, so one result ends the request.
        Looper.myLooper().quit();
    }
}
