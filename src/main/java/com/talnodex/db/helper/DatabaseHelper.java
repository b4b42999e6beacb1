package com.talnodex.db.helper;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.SyncTableRecordDao;
import com.talnodex.db.entity.SyncTableRecord;

/**
 * The sync cursor of each table (last update time and tag), kept in SYNC_TABLE_RECORD.
 */
public class DatabaseHelper {

    private SyncTableRecordDao dao() {
        return DatabaseManager.getInstance().getSyncTableRecordDao();
    }

    /** The stored record, or an empty one (no table name) when the table was never synced. */
    public SyncTableRecord getRecord(String tableName) {
        SyncTableRecord record = dao().load(tableName);
        return record == null ? new SyncTableRecord() : record;
    }

    public SyncTableRecord findSyncRecord(String tableName) {
        return getRecord(tableName);
    }

    public SyncTableRecord getSyncRecord(String tableName) {
        return getRecord(tableName);
    }

    public void initRecord(SyncTableRecord record, String tableName) {
        record.setTablename(tableName);
        record.setLastupdatetime("0");
        record.setTag("");
    }

    public void saveRecord(SyncTableRecord record) {
        dao().insertOrReplace(record);
    }

    public void saveSyncTime(String tableName, long time) {
        SyncTableRecord record = getRecord(tableName);
        if (record.getTablename() == null) {
            initRecord(record, tableName);
        }
        record.setLastupdatetime(String.valueOf(time));
        saveRecord(record);
    }

    public void putLong(String tableName, long time) {
        saveSyncTime(tableName, time);
    }
}
