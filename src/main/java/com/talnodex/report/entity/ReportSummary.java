/*
 * Holds report summary counts as ints. Visit, meeting, workTask and training each have a plan
 * count, a have-report count and a reported count. Overall plan and have-report totals and a
 * not-finished count complete the set.
 */
package com.talnodex.report.entity;

import com.talnodex.util.NoProguard;

import java.io.Serializable;

@NoProguard
public class ReportSummary implements Serializable {

    /**
     * The totals are separate fields, not sums computed here from the four categories.
     */
    private int totalPlanCount;
    private int totalHaveReportCount;
    private int visitPlanCount;
    private int visitHaveReportCount;
    private int visitReportedCount;
    private int meetingPlanCount;
    private int meetingHaveReportCount;
    private int meetingReportedCount;
    private int workTaskPlanCount;
    private int workTaskHaveReportCount;
    private int workTaskReportedCount;
    private int trainingPlanCount;
    private int trainingHaveReportCount;
    private int trainingReportedCount;
    /**
     * Not-finished count, independent of the per-category fields.
     */
    private int notFinishCount;

    /**
     * Only getters exist, so every count stays 0 unless set when the object is deserialized.
     */
    public int getVisitPlanCount() {
        return visitPlanCount;
    }

    public int getVisitReportedCount() {
        return visitReportedCount;
    }

    public int getMeetingPlanCount() {
        return meetingPlanCount;
    }

    public int getMeetingReportedCount() {
        return meetingReportedCount;
    }

    public int getWorkTaskPlanCount() {
        return workTaskPlanCount;
    }

    public int getWorkTaskReportedCount() {
        return workTaskReportedCount;
    }

    public int getTrainingPlanCount() {
        return trainingPlanCount;
    }

    public int getTrainingReportedCount() {
        return trainingReportedCount;
    }

    public int getNotFinishCount() {
        return notFinishCount;
    }

    public int getVisitHaveReportCount() {
        return visitHaveReportCount;
    }

    public int getMeetingHaveReportCount() {
        return meetingHaveReportCount;
    }

    public int getWorkTaskHaveReportCount() {
        return workTaskHaveReportCount;
    }

    public int getTrainingHaveReportCount() {
        return trainingHaveReportCount;
    }

    public int getTotalPlanCount() {
        return totalPlanCount;
    }

    public int getTotalHaveReportCount() {
        return totalHaveReportCount;
    }

}
