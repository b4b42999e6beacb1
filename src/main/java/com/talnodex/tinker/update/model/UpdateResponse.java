/*
 * Data model for an update check reply, read from JSON by Gson. It carries a full package entry, a
 * forced update entry and a patch entry, each with its own download URL and message, plus a
 * protocol number that callers test through isProtocolSupported.
 */
package com.talnodex.tinker.update.model;

import com.google.gson.annotations.SerializedName;

public class UpdateResponse {

    /**
     * Mapped by name because package is a Java keyword and cannot be a field name.
     */
    @SerializedName("package")
    private PackageInfo packageInfo;
    private ForceUpdate force;
    private PatchData patch;

    private int protocal;
    private static final int PATCH_PROTOCAL_VERSION = 1;


    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public ForceUpdate getForceUpdate() {
        return force;
    }

    public PatchData getPatch() {
        return patch;
    }

    /**
     * True only when protocal is exactly 1; a reply without that field leaves it at 0, so this
     * returns false.
     */
    public boolean isProtocolSupported() {
        return protocal == PATCH_PROTOCAL_VERSION;
    }


    public static class UpdateMessage {
        private String title;
        private String desc;

        public String getTitle() {
            return title;
        }


        public String getDesc() {
            return desc;
        }

    }

    public static class PackageInfo {
        private String version;

        private String downloadUrl;
        private UpdateMessage message;

        public String getVersion() {
            return version;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public UpdateMessage getMessage() {
            return message;
        }

    }


    public static class ForceUpdate {
        private String downloadUrl;
        private UpdateMessage message;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public UpdateMessage getMessage() {
            return message;
        }
    }

    public static class PatchData {
        private String version;
        private String downloadUrl;
        private UpdateMessage message;

        public String getVersion() {
            return version;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }


}
