/*
 * Status for visit schedules: selection and refusal are off, details and editing are on, and
 * getStatusText is replaced by a visit-specific version. It keeps BaseStatus's branch order and
 * sets finished and state the same way, but uses visit strings. It also checks for an edited draft
 * on the executor path and, for state 2, picks the text from the schedule's editable, config and
 * reported flags or from the sign-in setting.
 */
package com.talnodex.visit.status;

import com.talnodex.data.UserInfo;
import com.talnodex.data.settings.SettingsStore;
import com.talnodex.db.entity.ScheduleRefuse;
import com.talnodex.mgm.R;
import com.talnodex.StringResources;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.ScheduleDataManager;

public class VisitStatus extends BaseStatus {

    public VisitStatus(int type, String id, int kind, ScheduleEntity entity) {
        super(type, id, kind, entity);
    }

    @Override
    public boolean supportsReject() {
        return false;
    }

    @Override
    public boolean supportsDetail() {
        return true;
    }

    @Override
    public boolean supportsEdit() {
        return true;
    }

    @Override
    public boolean supportsSelect() {
        return false;
    }

    @Override
    public String getDetailTitle() {
        return StringResources.getString(R.string.baifangxiangqing);
    }

    @Override
    public String getStatusText() {
        String statusStr = null;
        // As in BaseStatus, kind 0 leaves the text null.
        if (kind != 0) {
            if (kind == 1) {//执行者
                String bt = schedule.getDisplayStatus();
                if (schedule.isRevoked()) { //已撤销
                    finished = true;
                    statusStr = StringResources.getString(R.string.yichexiao);
                } else {
                    // The executor path asks for an edited draft, while the other path below uses
                    // the plain hasDraft check from BaseStatus.
                    if (hasEditedDraft(schedule)) {//有草稿
                        finished = false;
                        state = 3;
                        statusStr = StringResources.getString(R.string.wanshanbaifangji);
                    } else if ("12".equals(bt)) {//补充工作记
                        finished = false;
                        state = 4;
                        statusStr = StringResources.getString(R.string.buchongbaifangji);
                    } else {
                        finished = false;
                        state = 2;
                        // State 2 text for the executor: editable with config enabled gives
                        // R.string.kaishibaifang, and editable without it gives
                        // R.string.huibaogongzuo. When not editable, an item already reported
                        // gives R.string.buchonggongzuohuibao, otherwise R.string.huibaogongzuo.
                        if (schedule.isEditable()) {
                            if (schedule.isConfigEnabled()){
                                statusStr = StringResources.getString(R.string.kaishibaifang);
                            }
                            else statusStr = StringResources.getString( R.string.huibaogongzuo);
                        } else {
                            if (schedule.isReported()){
                                statusStr = StringResources.getString(R.string.buchonggongzuohuibao);
                            }else {
                                statusStr = StringResources.getString(R.string.huibaogongzuo);
                            }

                        }
                    }
                }
            } else {
                //判断拒绝标志
                String refuseStatus = "0";
                // Reads the current user's refuse flag from the executor list by employee code;
                // with no match it stays "0", the not-responded case.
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
                            statusStr = StringResources.getString(R.string.wanshanbaifangji);
                        } else if ("12".equals(bt)) {
                            finished = false;
                            state = 4;
                            statusStr = StringResources.getString(R.string.buchongbaifangji);
                        } else if ("11".equals(bt)) {
                            finished = false;
                            state = 2;
                            // A missing schedule config or a required sign-in gives
                            // R.string.kaishibaifang; only a config that is present with sign-in
                            // not required gives R.string.huibaogongzuo.
                            if (schedule.getScheduleConfig() == null || SettingsStore.getInstance().isSignRequired()) {//需要签到
                                statusStr = StringResources.getString(R.string.kaishibaifang);
                            } else {
                                statusStr = StringResources.getString(R.string.huibaogongzuo);
                            }

                        }
                    }
                }
            }

        }
        // Runs last and overrides every branch: extend-marked schedules become finished with no
        // text, and state is left untouched.
        if (schedule.isExtendMarked()) {
            finished = true;
            statusStr = null;
        }
        return statusStr;
    }

    /**
     * Unlike BaseStatus.hasDraft, this asks the data manager specifically about an edited draft.
     */
    private boolean hasEditedDraft(ScheduleEntity scheduleEntity) {
        return ScheduleDataManager.getInstance().hasEditedDraft(scheduleEntity);
    }
}
