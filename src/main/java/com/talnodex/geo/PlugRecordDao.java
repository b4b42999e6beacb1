/*
 * Persists PluginInfo objects in the table v40_plug_record, keeping one row per appid. getAllPlugs
 * reads every row and maps the columns back onto the fields. savePlug writes a plugin by updating
 * its row if one with that appid exists and inserting a row otherwise. deletePlug removes the row
 * by appid. The compaign ShareInfo is stored as Gson JSON text, and the two flags are stored as 1
 * or 0.
 */
package com.talnodex.geo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.talnodex.plugin.PluginInfo;
import com.talnodex.plugin.config.ShareInfo;

import java.util.ArrayList;
import java.util.List;

public class PlugRecordDao extends BaseDataHandler {
    public PlugRecordDao(Context context) {
        super(context);
    }

    public List<PluginInfo> getAllPlugs() {
        // No selection and no ordering are given, so every row comes back in whatever order the
        // database returns it.
        Cursor plugCursor = mDbOperator.query("v40_plug_record", null, null, null, null, null, null);
        List<PluginInfo> plugRecords = readPlugs(plugCursor);
        return plugRecords;
    }

    private List<PluginInfo> readPlugs(Cursor record) {
        List<PluginInfo> plugRecords = new ArrayList<PluginInfo>();
        // A null cursor gives an empty list. A non-null cursor is owned here and closed once every
        // row has been read.
        if(record != null) {
            PluginInfo plugRecord;
            ShareInfo shareInfo;
            while (record.moveToNext()) {
                plugRecord = new PluginInfo();
                plugRecord.setAppId(record.getInt(record.getColumnIndex("appid")));
                plugRecord.setAppName(record.getString(record.getColumnIndex("appname")));
                plugRecord.setSuiteId(record.getInt(record.getColumnIndex("suiteid")));
                plugRecord.setSuiteName(record.getString(record.getColumnIndex("suitename")));
                plugRecord.setIcon(record.getString(record.getColumnIndex("icon")));
                plugRecord.setDesc(record.getString(record.getColumnIndex("desc")));
                String compaign = record.getString(record.getColumnIndex("compaign"));
                // A null column stays null instead of being parsed, matching savePlug, which
                // writes null when there is no compaign.
                shareInfo = compaign == null ? null : new Gson().fromJson(compaign, ShareInfo.class);
                plugRecord.setCompaign(shareInfo);
                // Read by the plain name "index", because the result column is named without the
                // brackets used when writing.
                plugRecord.setIndex(record.getString(record.getColumnIndex("index")));
                plugRecord.setInstallType(record.getInt(record.getColumnIndex("installtype")));
                plugRecord.setAppType(record.getInt(record.getColumnIndex("apptype")));

                plugRecord.setRpUrl(record.getString(record.getColumnIndex("rpurl")));
                plugRecord.setVers(record.getInt(record.getColumnIndex("vers")));
                plugRecord.setUrlPre(record.getString(record.getColumnIndex("urlpre")));
                plugRecord.setDlUrl(record.getString(record.getColumnIndex("dlurl")));
                plugRecord.setChecksum(record.getString(record.getColumnIndex("checksum")));

                // Only the stored value 1 reads as true, and any other integer reads as false.
                plugRecord.setCacheFileDownload(record.getInt(record.getColumnIndex("cacheFileDownload")) == 1);
                plugRecord.setHasSeen(record.getInt(record.getColumnIndex("hasSeen")) == 1);

                plugRecords.add(plugRecord);
            }
            record.close();
        }
        return plugRecords;
    }

    public void savePlug(PluginInfo plugRecord) {
        if (plugRecord != null) {
            Log.d("PlugRecordHandler", "insertOrUpdatePlugs,plug=" + plugRecord);
            ContentValues content = new ContentValues();
            content.put("appid", plugRecord.getAppId());
            content.put("appname", plugRecord.getAppName());
            content.put("suiteid", plugRecord.getSuiteId());
            content.put("suitename", plugRecord.getSuiteName());
            content.put("icon", plugRecord.getIcon());
            content.put("desc", plugRecord.getDesc());
            content.put("compaign", plugRecord.getCompaign() == null ? null : new Gson().toJson(plugRecord.getCompaign()));
            // index is an SQLite keyword, so the column name is quoted in square brackets where it
            // goes into the generated SQL.
            content.put("[index]", plugRecord.getIndex());
            content.put("installtype", plugRecord.getInstallType());
            content.put("apptype", plugRecord.getAppType());
            content.put("rpurl", plugRecord.getRpUrl());

            content.put("vers", plugRecord.getVers());
            content.put("urlpre", plugRecord.getUrlPre());
            content.put("dlurl", plugRecord.getDlUrl());
            content.put("checksum", plugRecord.getChecksum());

            content.put("cacheFileDownload", plugRecord.isCacheFileDownload() ? 1 : 0);
            content.put("hasSeen", plugRecord.isHasSeen() ? 1 : 0);

            // The existence check queries by appid converted to a string and is used only to
            // choose between update and insert.
            Cursor cursor = mDbOperator.query("v40_plug_record",
                    null, "appid=?", new String[]{plugRecord.getAppId() + ""}, null, null, null);
            // If the query returns a null cursor, nothing is written.
            if(cursor != null) {
                int count = cursor.getCount();
                cursor.close();
                // An update rewrites every column of each row with this appid, including the ones
                // whose value is null.
                if(count > 0) {
                    mDbOperator.update("v40_plug_record", content, "appid=?", new String[]{plugRecord.getAppId()+""});
                } else {
                    mDbOperator.insert("v40_plug_record", null, content);
                }
            }
        }
    }

    /**
     * Deleting an appid that has no row changes nothing.
     */
    public void deletePlug(int appId) {
        mDbOperator.delete("v40_plug_record",
                "appid=?", new String[]{appId + ""});
    }
}
