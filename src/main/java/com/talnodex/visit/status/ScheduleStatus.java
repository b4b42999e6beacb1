/*
 * Contract for the per-type status objects built by VisitStatusFactory. The default methods are
 * aliases over the core methods. Visibility of address, executors, project and customer follows
 * supportsSelect, supportsDetail, supportsReject and supportsEdit in that order, and the
 * operation-disabled checks follow isFinished.
 */
package com.talnodex.visit.status;

import com.talnodex.visit.entity.ScheduleEntity;

/**
 * Description: 拜访、任务、会议、培训的状态
 */
public interface ScheduleStatus {

    /**
     * 是否支持选择
     *
     * @return
     */
    boolean supportsSelect();

    /**
     * 是否支持拒绝
     *
     * @return
     */
    boolean supportsReject();

    /**
     * 是否支持详情查看
     *
     * @return
     */
    boolean supportsDetail();

    /**
     * 是否支持编辑
     *
     * @return
     */
    boolean supportsEdit();

    /**
     * 初始化
     *
     * @param type   日程类型
     * @param id     序号
     * @param kind   参与类型
     * @param entity 实体
     */
    void init(int type, String id, int kind, ScheduleEntity entity);

    /**
     * 获得详情标题
     *
     * @return
     */
    String getDetailTitle();

    /**
     * 得到状态文字
     *
     * @return
     */
    String getStatusText();

    /**
     * 是否完成
     *
     * @return
     */
    boolean isFinished();

    /**
     * 获取状态标志
     *
     * @return
     */
    int getStateCode();

    /**
     * Runs init again with new values; finished and state keep their old values until
     * getStatusText is called again.
     */
    default void update(int type, String id, int kind, ScheduleEntity entity) {
        init(type, id, kind, entity);
    }

    default int getStatus() {
        return getStateCode();
    }

    default String getTitle() {
        return getDetailTitle();
    }

    default String getTopTitle() {
        return getDetailTitle();
    }

    default String getOperationNames() {
        return getStatusText();
    }

    default String getOperLabels() {
        return getStatusText();
    }

    default boolean isOperationDisabled() {
        return isFinished();
    }

    default boolean isOperDisabled() {
        return isFinished();
    }

    /**
     * VisitStatus returns false from supportsSelect, so its address is hidden; TaskStatus returns
     * true, so its address is shown.
     */
    default boolean isAddressVisible() {
        return supportsSelect();
    }

    default boolean showAddress() {
        return supportsSelect();
    }

    default boolean isExecutorVisible() {
        return supportsDetail();
    }

    default boolean showEmployees() {
        return supportsDetail();
    }

    default boolean isProjectVisible() {
        return supportsReject();
    }

    default boolean showProject() {
        return supportsReject();
    }

    /**
     * Customer visibility follows supportsEdit, which is true in TaskStatus and VisitStatus and
     * false in DefaultStatus.
     */
    default boolean isCustomerVisible() {
        return supportsEdit();
    }

    default boolean showCustomer() {
        return supportsEdit();
    }
}
