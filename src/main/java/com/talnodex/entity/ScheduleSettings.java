/*
 * Holds schedule display preferences as a mutable serializable bean: the first day of the week,
 * whether to show cancelled and completed items, and the photo quality. Every value, including the
 * yes-or-no switches, is a String, so callers define the encoding and compare text rather than
 * booleans. All start null until set.
 */
package com.talnodex.entity;

import java.io.Serializable;

public class ScheduleSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private String weekStart; // 以周几作为一周的开始

    private String isShowCancelSchedule;// 是否展示撤除的工作

    private String isShowCompleteSchedule;// 是否展示已完成的拜访

    private String photoQuality;// 拍照质量

    public String getWeekStart() {
        return weekStart;
    }

    public void setWeekStart(String weekStart) {
        this.weekStart = weekStart;
    }

    public String getIsShowCancelSchedule() {
        return isShowCancelSchedule;
    }

    public void setIsShowCancelSchedule(String isShowCancelSchedule) {
        this.isShowCancelSchedule = isShowCancelSchedule;
    }

    public String getIsShowCompleteSchedule() {
        return isShowCompleteSchedule;
    }

    public void setIsShowCompleteSchedule(String isShowCompleteSchedule) {
        this.isShowCompleteSchedule = isShowCompleteSchedule;
    }

    public String getPhotoQuality() {
        return photoQuality;
    }

    public void setPhotoQuality(String photoQuality) {
        this.photoQuality = photoQuality;
    }

}
