/*
 * Binds one homepage schedule row by handing the row's ScheduleEntity to ScheduleDisplayHelper for
 * the date, name, type badge, participants and status.
 */
package com.talnodex.homepage.homepagelist.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.homepage.data.entity.VisitScheduleItem;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.ScheduleDisplayHelper;

import java.util.List;

/**
 * 首页日程列表适配器
 */
public class ScheduleListAdapter extends BaseQuickAdapter<VisitScheduleItem, BaseViewHolder> {

    public ScheduleListAdapter(List<VisitScheduleItem> schedulePlanList) {
        super(R.layout.homepage_schedule_list_item_view, schedulePlanList);
    }

    @Override
    protected void convert(BaseViewHolder helper, VisitScheduleItem item) {
        ScheduleEntity scheduleEntity = item.getExt();
        final TextView dateTextview = helper.getView(R.id.tv_schedule_time);
        ScheduleDisplayHelper.setDateText(scheduleEntity, dateTextview);

        final TextView nameTextview = helper.getView(R.id.tv_schedule_name);
        ScheduleDisplayHelper.setScheduleName(scheduleEntity, nameTextview);

        final TextView typeImgView = helper.getView(R.id.iv_schedule_type);
        ScheduleDisplayHelper.setTypeBadge(scheduleEntity, typeImgView);

        final TextView partInTextView = helper.getView(R.id.tv_schedule_joins);
        ScheduleDisplayHelper.setDraftParticipants(scheduleEntity, partInTextView);

        // This must run before setStatusStyle, so that a reported entity ("1" in isReport) reaches
        // the status styling with report status "12". The change is written into the entity held
        // by the list item, so it stays after the bind.
        if ("1".equals(scheduleEntity.getIsReport())) {
            //已报备的日程
            scheduleEntity.setReportStatus("12");
        }
        final TextView stateTextView = helper.getView(R.id.tv_schedule_state);
        ScheduleDisplayHelper.setStatusStyle(scheduleEntity, stateTextView, true);

    }

}
