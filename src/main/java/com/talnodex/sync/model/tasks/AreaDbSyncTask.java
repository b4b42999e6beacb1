/*
 * Seeds the area table from a bundled JSON asset as one step of the sync. run opens the database
 * named by the application's areaTableNameString and creates the table if it is absent. Only when
 * the table holds zero rows does it read the asset and insert every object inside one transaction.
 * It then reports success, or failure if the JSON can't be parsed, and closes the database in
 * every case.
 */
package com.talnodex.sync.model.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.talnodex.application.SOSApplication;
import com.talnodex.log.Logger;
import com.talnodex.sync.SyncTask2;
import com.talnodex.util.FileCopier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The area step of the main sync: fills table m60_areas of the area database from the shipped
 * file area.json when the table is empty.
 */
public class AreaDbSyncTask extends SyncTask2 {

    private static final String TAG = "AreaDbSyncTask";
    private static final String AREA_FILE = "area.json";

    private final Context context;

    public AreaDbSyncTask(Context context, String name) {
        super(name);
        this.context = context;
    }

    @Override
    public void run() {
        SQLiteDatabase db = context.openOrCreateDatabase(SOSApplication.getInstance().areaTableNameString,
                Context.MODE_PRIVATE, null);
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS m60_areas (CODE TEXT PRIMARY KEY, NAME TEXT, PARENT_CODE TEXT,"
                    + " LEVELS INTEGER, SHORT_NAME TEXT, LATITUDE TEXT, LONGITUDE TEXT, POSITION TEXT, SORT_INDEX INTEGER)");
            // Any existing row skips the import, so later runs never read the asset again.
            if (DatabaseUtils.queryNumEntries(db, "m60_areas") == 0) {
                JSONArray rows = new JSONArray(FileCopier.readAssetFile(context, AREA_FILE));
                db.beginTransaction();
                try {
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        ContentValues values = new ContentValues();
                        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            // Each JSON key must match a column name. Every value goes in through
                            // getString, so a level of 2 is stored from the text "2".
                            values.put(key, row.getString(key));
                        }
                        db.insert("m60_areas", null, values);
                    }
                    // Without this mark, endTransaction rolls back. A JSONException in the middle
                    // of the loop then leaves the table empty, and the next run tries again.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            finish(true);
        } catch (JSONException e) {
            Logger.error(TAG, "read " + AREA_FILE, e);
            finish(false);
        } finally {
            db.close();
        }
    }
}
