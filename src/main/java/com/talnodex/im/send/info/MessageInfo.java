/*
 * Plain data holder for one media message. SendMessageActivity fills it with Gson from a message's
 * extend_message_body JSON and shows it through toString. Gson writes private fields directly, so
 * fields without setters can still be filled from JSON. The nested ImageInfo keeps a remote URL
 * and a local path for each of thumbnail, preview and original, plus pixel width and height.
 */
package com.talnodex.im.send.info;

public class MessageInfo {
    /**
     * msgId has only a setter and is not printed by toString.
     */
    private String msgId;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    private String type;
    private String fileName;
    /**
     * The long fields default to 0 when their key is absent from the JSON; the object and String
     * fields stay null.
     */
    private long fileSize;
    private String localPath;
    private String remoteUrl;
    /**
     * Filled from a nested JSON object under the "imageInfo" key.
     */
    private ImageInfo imageInfo;
    /**
     * No accessor exists, so in this class the value is set only by reflection such as Gson and
     * read only by toString.
     */
    private String downloadState;
    private long duration;
    private long timeStamp;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Holds one image's three variants; the int width and height default to 0 when absent.
     */
    public static class ImageInfo {
        private String thumbnailRemoteUrl;
        private String previewRemoteUrl;
        private String originalRemoteUrl;
        private String originalLocalPath;
        private String thumbnailLocalPath;
        private String previewLocalPath;
        private int width;
        private int height;

        public String getThumbnailRemoteUrl() {
            return thumbnailRemoteUrl;
        }

        public void setThumbnailRemoteUrl(String thumbnailRemoteUrl) {
            this.thumbnailRemoteUrl = thumbnailRemoteUrl;
        }

        /**
         * The original variant has setters but no getters, so its values are seen only through
         * toString.
         */
        public void setOriginalRemoteUrl(String originalRemoteUrl) {
            this.originalRemoteUrl = originalRemoteUrl;
        }

        public String getThumbnailLocalPath() {
            return thumbnailLocalPath;
        }

        public void setThumbnailLocalPath(String thumbnailLocalPath) {
            this.thumbnailLocalPath = thumbnailLocalPath;
        }

        public void setOriginalLocalPath(String originalLocalPath) {
            this.originalLocalPath = originalLocalPath;
        }

        public String getPreviewRemoteUrl() {
            return previewRemoteUrl;
        }

        public void setPreviewRemoteUrl(String previewRemoteUrl) {
            this.previewRemoteUrl = previewRemoteUrl;
        }

        public String getPreviewLocalPath() {
            return previewLocalPath;
        }

        public void setPreviewLocalPath(String previewLocalPath) {
            this.previewLocalPath = previewLocalPath;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        @Override
        public String toString() {
            // Strings are quoted and a null one prints as 'null'. For example, with only width 100
            // set the output reads thumbnailRemoteUrl='null', ..., width=100, height=0}.
            return "ImageInfo{" +
                    "thumbnailRemoteUrl='" + thumbnailRemoteUrl + '\'' +
                    ", previewRemoteUrl='" + previewRemoteUrl + '\'' +
                    ", originalRemoteUrl='" + originalRemoteUrl + '\'' +
                    ", originalLocalPath='" + originalLocalPath + '\'' +
                    ", thumbnailLocalPath='" + thumbnailLocalPath + '\'' +
                    ", previewLocalPath='" + previewLocalPath + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Shown as descView's text; imageInfo is embedded via its own toString or as the bare word
        // null, and msgId and timeStamp are not printed.
        return "MessageInfo{" +
                "type='" + type + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", localPath='" + localPath + '\'' +
                ", remoteUrl='" + remoteUrl + '\'' +
                ", imageInfo=" + imageInfo +
                ", downloadState='" + downloadState + '\'' +
                ", duration=" + duration +
                '}';
    }
}
