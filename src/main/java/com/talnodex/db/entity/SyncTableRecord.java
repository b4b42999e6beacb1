/*
 * Holds one table's sync state: a table name, a last update time and a tag, all as strings.
 */
package com.talnodex.db.entity;

public class SyncTableRecord {

    private String tablename;
    /**
     * DatabaseHelper.saveSyncTime writes this as String.valueOf of a long, so 1700 is stored as
     * "1700".
     */
    private String lastupdatetime;
    private String tag;

    public SyncTableRecord() {
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public String getLastupdatetime() {
        return lastupdatetime;
    }

    public void setLastupdatetime(String lastupdatetime) {
        this.lastupdatetime = lastupdatetime;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
