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
}
