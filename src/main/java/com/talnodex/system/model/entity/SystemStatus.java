package com.talnodex.system.model.entity;

/**
 * The server's system status: info is set only while a maintenance notice is to be shown.
 */
public class SystemStatus {

    private StatusInfo info;

    public StatusInfo getInfo() {
        return info;
    }

    public static class StatusInfo {
        private String title;
        private String message;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getLink() {
            return link;
        }
    }
}
