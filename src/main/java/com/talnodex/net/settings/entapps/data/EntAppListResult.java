/*
 * Holds one page of enterprise app entries that Gson builds from a list response. The outer class
 * carries the paging counters and the nested class carries each app's fields. Only the contents
 * list and four per-app getters are exposed, so the paging values and the other app fields reach
 * callers only through toString.
 */
package com.talnodex.net.settings.entapps.data;

import java.util.List;

public class EntAppListResult {
    /**
     * Gson fills this by reflection from the matching JSON key, and it stays null when the key is
     * absent, so callers must allow for null as well as an empty list.
     */
    private List<EntAppInfo> contents;

    private int pageIndex;
    private int pageNum;
    private int pageSize;
    private int totalCount;

    public List<EntAppInfo> getContents() {
        return contents;
    }

    @Override
    public String toString() {
        return "GetEntAppListResultData{" +
                "contents=" + contents +
                ", pageIndex=" + pageIndex +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", totalCount=" + totalCount +
                '}';
    }

    /**
     * This class is static so Gson can create it without an outer instance. No naming annotations
     * are used, so each private field name must match its JSON key exactly.
     */
    public static class EntAppInfo {
        private String createby;
        /**
         * createon is a number held as a long, while updateon is held as a String, so the two
         * timestamps are read from differently typed JSON values.
         */
        private long createon;
        private String employeeList;
        private String entAppDesc;
        private int entAppEnabled;
        private String entAppIcon;
        private int entAppId;
        private String entAppName;
        private String entCode;
        private String mobileUrl;
        private String orgList;

        private int status;
        private String updateby;
        private String updateon;

        public String getEntAppDesc() {
            return entAppDesc;
        }

        public String getEntAppName() {
            return entAppName;
        }

        public String getEntAppIcon() {
            return entAppIcon;
        }

        public String getMobileUrl() {
            return mobileUrl;
        }

        @Override
        public String toString() {
            return "EntAppInfo{" +
                    "createby='" + createby + '\'' +
                    ", createon=" + createon +
                    ", employeeList='" + employeeList + '\'' +
                    ", entAppDesc='" + entAppDesc + '\'' +
                    ", entAppEnabled=" + entAppEnabled +
                    ", entAppId=" + entAppId +
                    ", entAppName='" + entAppName + '\'' +
                    ", entCode='" + entCode + '\'' +
                    ", entAppIcon='" + entAppIcon + '\'' +
                    ", mobileUrl='" + mobileUrl + '\'' +
                    ", orgList='" + orgList + '\'' +
                    ", status=" + status +
                    ", updateby='" + updateby + '\'' +
                    ", updateon='" + updateon + '\'' +
                    '}';
        }
    }
}
