/*
 * Shared status logic for schedule items. getStatusText picks a display string from the
 * participation kind, revocation, the current user's refuse flag, draft presence and the display
 * status code. As a side effect it sets finished and state. isFinished and getStateCode only
 * return those fields, so they reflect the latest getStatusText call and are false and 0 before
 * the first one. Subclasses supply the title and the supports flags.
 */
package com.talnodex.visit.status;

import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.ScheduleRefuse;
import com.talnodex.mgm.R;
import com.talnodex.StringResources;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.ScheduleDataManager;

public abstract class BaseStatus implements ScheduleStatus {
    /**
     * getStatusText sets these codes: 1 when the user has not responded, 2 for the plain open
     * case, 3 when a draft exists and 4 when the display status is "12". Revoked and refused cases
     * leave the code unchanged.
     */
    protected int state;
    protected boolean finished = false;

    protected int type;  //日程类型 1：拜访 2：任务 3：会议 4：培训
    protected String scheduleId;//序号
    protected int kind; //参与类型 1执行者
    protected ScheduleEntity schedule;

    public BaseStatus(int type, String id, int kind, ScheduleEntity entity) {
        init(type, id, kind, entity);
    }


    @Override
    public String getStatusText() {
        String statusStr = null;
        // Kind 0 skips every branch, so the text stays null and only the extend-mark check below
        // can change finished.
        if (kind != 0) {
            if (kind == 1) {//执行者
                String bt = schedule.getDisplayStatus();
                if (schedule.isRevoked()) { //已撤销
                    finished = true;
                    statusStr = StringResources.getString(R.string.yichexiao);
                } else {
                    // A draft takes priority over display status "12", and every other display
                    // status falls through to state 2.
                    if (hasDraft()) {//有草稿
                        finished = false;
                        state = 3;
                        statusStr = StringResources.getString(R.string.wanshangongzuoji);
                    } else if ("12".equals(bt)) {//补充工作记
                        finished = false;
                        state = 4;
                        statusStr = StringResources.getString(R.string.buchonggongzuoji);
                    } else {
                        finished = false;
                        state = 2;
                        statusStr = StringResources.getString(R.string.kaishigongzuo);
                    }
                }
            } else {
                //判断拒绝标志
                String refuseStatus = "0";
                // Finds the current user among the executors by employee code; with no match the
                // flag stays "0", which is treated as not yet responded.
                for (ScheduleRefuse entity : schedule.getExecutor()) {
                    if (entity.getEmpCode().equals(UserInfo.getUserInfo().getEmpCode())) {
                        refuseStatus = entity.getIsRefuse();
                        break;
                    }
                }
                if (schedule.isRevoked()) { //已撤销
                    finished = true;
                    statusStr = StringResources.getString(R.string.yichexiao);
                } else {
                    if ("0".equals(refuseStatus)) { //还未响应
                        finished = false;
                        state = 1;
                        statusStr = StringResources.getString(R.string.jieshoujujue);
                    } else if ("1".equals(refuseStatus)) { //已拒绝
                        finished = true;
                        statusStr = StringResources.getString(R.string.yijujue);
                    } else { //已接收，根据状态判断
                        String bt = schedule.getDisplayStatus();
                        if (hasDraft()) { //有草稿
                            finished = false;
                            state = 3;
                            statusStr = StringResources.getString(R.string.wanshangongzuoji);
                        } else if ("12".equals(bt)) {
                            finished = false;
                            state = 4;
                            statusStr = StringResources.getString(R.string.buchonggongzuoji);
                        } else if ("11".equals(bt)) {
                            finished = false;
                            state = 2;
                            statusStr = StringResources.getString(R.string.kaishigongzuo);
                        }
                    }
                }
            }

        }
        // Checked last, so it overrides every branch above: finished becomes true and no text is
        // shown, while state keeps whatever value it had.
        if (schedule.isExtendMarked()) {
            finished = true;
            statusStr = null;
        }
        return statusStr;
    }

    /**
     * 是否有草稿
     *
     * @return
     */
    protected boolean hasDraft() {
        ScheduleDataManager dataManager = ScheduleDataManager.getInstance();
        return dataManager.hasDraft(schedule);
    }

    @Override
    public void init(int type, String id, int kind, ScheduleEntity entity) {
        this.type = type;
        this.scheduleId = id;
        this.kind = kind;
        this.schedule = entity;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public int getStateCode() {
        return state;
    }
}
