/*
 * Describes one piece of work tied to a customer: a title, a time, a subtitle and a list of
 * content sections, with an int type compared against the TYPE_ constants. Each CustomerWorkItem
 * section has its own title, a text-or-image type and a list of WorkItem entries that carry
 * content text and a url. Apart from the collapsed flag, every field has only a getter. The
 * collapsed flag starts true and is the only state changed after creation, through setCollapsed.
 */
package com.talnodex.customer.data.entity;

import java.util.List;

/**
 * 客户相关工作
 */
public class CustomerWork {
    /**
     * Type codes compared with the type field; they are not contiguous, e.g. TYPE_FOLLOW is 7
     * while TYPE_VISIT is 14.
     */
    public static final int TYPE_VISIT = 14;
    public static final int TYPE_TASK = 15;
    public static final int TYPE_MEETING = 16; //会议
    public static final int TYPE_TRAIN = 17; //培训
    public static final int TYPE_FOLLOW = 7;
    /**
     * 拍照日报
     */
    public static final int TYPE_PHOTO = 28;

    /**
     * id
     */
    private String id;
    /**
     * 标题
     */
    private String title;
    /**
     * 类型
     */
    private int type;
    /**
     * Read through getExeScheduleId; nothing in this class sets it.
     */
    private String exeScheduleId;
    /**
     * 时间
     */
    private String time;
    /**
     * 副标题
     */
    private String subTitle;
    /**
     * 内容
     */
    private List<CustomerWorkItem> content;

    /**
     * Defaults to true, so each new instance starts collapsed until setCollapsed(false) is called.
     */
    private boolean isCollapsed = true;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTime() {
        return time;
    }

    public List<CustomerWorkItem> getContent() {
        return content;
    }

    public boolean isCollapsed() {
        return isCollapsed;
    }

    public void setCollapsed(boolean collapsed) {
        isCollapsed = collapsed;
    }

    public String getExeScheduleId() {
        return exeScheduleId;
    }

    @Override
    public String toString() {
        return "CustomerWork{" +
                "id='" + id + '\'' +
                ", exeScheduleId='" + exeScheduleId + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", time='" + time + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", content=" + content +
                ", isCollapsed=" + isCollapsed +
                '}';
    }

    /**
     * 客户相关内容，比如客户名称，标签名称
     */
    public static class CustomerWorkItem {
        /**
         * Compared with getType(); a value other than 0 or 1 matches neither constant.
         */
        public static final int TYPE_TEXT = 0;
        public static final int TYPE_IMG = 1;
        /**
         * 标题
         */
        private String title;
        /**
         * 类型(0:文本，1：图片)
         */
        private int type;
        /**
         * 数据
         */
        private List<WorkItem> data;

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public List<WorkItem> getData() {
            return data;
        }

        @Override
        public String toString() {
            // Prints type in quotes even though it is an int, e.g. type='1'.
            return "CustomerWorkItem{" +
                    "title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Leaf entry in a section's data list; both content and url are read-only here.
     */
    public static class WorkItem {
        /**
         * 内容
         */
        private String content;
        /**
         * url
         */
        private String url;

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "content='" + content + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
