/*
 * Keeps a rolling history of up to 100 PointInfo objects as JSON strings in the private
 * SharedPreferences file "historypoint", under keys "id0" to "id99". The "current" key holds how
 * many slots have been filled since the last wrap. Saving writes the next slot; loading reads one
 * slot by index.
 */
package com.talnodex.map.navigation;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.talnodex.dao.PointInfo;

public class PointHistory {

    final static String filePath = "historypoint";
    final static String maxId = "id";
    final static String currentName = "current";
    final static int MAX = 100;

    public static void savePointInfo(Context context, PointInfo saveInfo) {

        if (context == null)
            return;

        SharedPreferences sharedPreferences = context
                .getSharedPreferences(filePath, Context.MODE_PRIVATE);
        try {
            int current = sharedPreferences.getInt(currentName, 0);

            Gson gson = new Gson();
            String saveTime = gson.toJson(saveInfo);

            // Trace: current 0 writes "id0" and stores 1; current 99 writes "id99" and stores 100.
            if (current < MAX) {
                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
                preferencesEditor.putInt(currentName, ++current);
                preferencesEditor.putString(maxId + (current - 1), saveTime);
                // commit writes to disk synchronously before returning.
                preferencesEditor.commit();
            } else {
                // history is full: start over at the first slot
                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
                // At 100 the next save overwrites "id0" and resets the count to 1, so later saves
                // overwrite id1, id2 and so on.
                preferencesEditor.putInt(currentName, 1);
                preferencesEditor.putString(maxId + 0, saveTime);
                preferencesEditor.commit();

            }
        } catch (Exception e) {
        }
    }

    public static PointInfo loadPointInfo(Context context, int idIndex) {
        PointInfo mPointInfo = null;

        if (context == null)
            return null;

        SharedPreferences sharedPreferences = context
                .getSharedPreferences(filePath, Context.MODE_PRIVATE);
        try {
            // An index that was never written, such as 100 or -1, reads "" and yields null; JSON
            // parse errors also yield null because the catch is empty.
            String valTime = sharedPreferences.getString(maxId + idIndex, "");

            if (valTime == null || valTime.equals("")) {
                return mPointInfo;
            }
            Gson gson = new Gson();
            mPointInfo = gson.fromJson(valTime, PointInfo.class);

        } catch (Exception e) {
        }

        return mPointInfo;
    }
}
