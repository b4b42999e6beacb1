/*
 * Reads two facts from the local notice table through the DbHelper singleton: how many rows are in
 * the RECEIVED state, and the noticeSendTime of the latest such row.
 */
package com.talnodex.userdefined.notice;

import android.content.Context;
import android.database.Cursor;

import com.talnodex.log.Logger;
import com.talnodex.util.db.DbHelper;
import com.ixnofen.push.core.PushTypes;

/**
 * Reads notice state from the local ixnofen_notice_tb table.
 */
public class NoticeStatusReader {

    private DbHelper mDbHelper = null;

    public NoticeStatusReader(Context context) {
        mDbHelper = DbHelper.getInstance(context);
    }

    /**
     * Counts rows whose noticeState equals the RECEIVED status value.
     */
    public int getUnReadNotice() {
        Logger.debug("PublizeDateManager", "getUnReadNotice()");
        String sql = "select count(*) from ixnofen_notice_tb where noticeState='" + PushTypes.MessageStatus.RECEIVED.getValue() + "'";
        int count = mDbHelper.queryCount(sql);
        Logger.debug("PublizeDateManager", "getUnReadNotice count = " + count);
        return count;
    }

    public String getLastNoticeSendTime() {
        // Stays "" when the cursor is null or has no rows, so callers get an empty string rather
        // than null.
        String sendTime = "";
        String sql = "select * from ixnofen_notice_tb where noticeState='" + PushTypes.MessageStatus.RECEIVED.getValue()
                + "' order by noticeSendTime desc";
        // Rows are sorted by noticeSendTime descending, so the first row holds the latest send
        // time.
        Cursor cursor = mDbHelper.rawQuery(sql);

        if (cursor != null && cursor.moveToFirst()) {
            sendTime = cursor.getString(cursor.getColumnIndex("noticeSendTime"));
        }

        // Closed whenever it was opened, even when it had no rows.
        if (cursor != null) {
            cursor.close();
        }
        return sendTime;
    }
}
