/*
 * Returns the visit record cached in UserCache to the script as JSON; EndVisitAction writes the
 * same key after a visit ends.
 */
package com.talnodex.plugin.action.impl;

import android.content.Intent;

import com.google.gson.Gson;
import com.talnodex.data.UserCache;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.action.BaseJsAction;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.ParamEmpty;
import com.talnodex.visit.entity.ScheduleVisitRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitRecordAction extends BaseJsAction {

    public VisitRecordAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createCallback() {
        callback = new JsBridge.Callback<ParamEmpty>(false) {
            @Override
            protected JSONObject handle(ParamEmpty params) {
                // With no cached record, or one of another type, callback is not called.
                Object c = UserCache.getInstance().get("schedule_report_cache_visit_record_detail");
                if (c != null && c instanceof ScheduleVisitRecord) {
                    ScheduleVisitRecord visitRecord2 = (ScheduleVisitRecord) c;
                    JSONObject root = new JSONObject();
                    try {
                        JSONObject data = new JSONObject();
                        Gson gson = new Gson();
                        // Gson serialises the record, and the text is reparsed so it nests as an
                        // object: {"data":{"visitRecord":{...}}}.
                        JSONObject obj = new JSONObject(gson.toJson(visitRecord2));
                        data.put("visitRecord", obj);
                        root.put("data", data);


                        // The reply goes through callback.success, and handle itself always
                        // returns null.
                        callback.success(root);

                    } catch (final JSONException e) {
                        // On a JSON error the script gets no reply.
                        e.printStackTrace();
                    }
                }

                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
