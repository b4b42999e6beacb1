/*
 * Holds status codes for a plan or route as strings and derives visit checks from visitStatus,
 * treating a null status as not visited.
 */
package com.talnodex.visit.entity;

import java.io.Serializable;

/**
 * 计划和路线的状态
 *
 */
public class VisitState implements Serializable {
    //1是临时计划，0不是
    private String isTemp;
    //0 未拜访，1已拜访，2计划跳过
    private String visitStatus;
    //1 已经完成，0表示未完成
    private String isComplete;
    private String type;

    public String getVisitStatus() {
        // Null reads as "0", so callers get a code instead of null.
        if (visitStatus == null) {
            return "0";
        }
        return visitStatus;
    }

    public String getIsTemp() {
        return isTemp;
    }

    public void setIsTemp(String isTemp) {
        this.isTemp = isTemp;
    }

    public String getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(String isComplete) {
        this.isComplete = isComplete;
    }

    public boolean isVisited() {
        return "1".equals(visitStatus);
    }

    public boolean isVisitSkipped() {
        return "2".equals(visitStatus);
    }

    /**
     * True for "0", null and any code other than "1" and "2".
     */
    public boolean needsVisit() {
        return !isVisited() && !isVisitSkipped();
    }

    public String getState() {
        return getVisitStatus();
    }

    public void setState(String visitStatus) {
        this.visitStatus = visitStatus;
    }

    /**
     * Returns isTemp, the same value as getIsTemp.
     */
    public String getNeedReport() {
        return isTemp;
    }

    public String getType() {
        return type;
    }
}
