/*
 * Builds the JSON body for a phone-and-password login, holding only the telPhone and password
 * fields.
 */
package com.talnodex.user.common;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginJsonFactory {
    public static JSONObject buildLoginJson(
            Context context,
            String phone,
            String password,
            boolean isEmployee
    ) {
        JSONObject data = new JSONObject();
        try {
            data.put("telPhone", phone);
            data.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
