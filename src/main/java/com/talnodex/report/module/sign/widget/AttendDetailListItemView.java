/*
 * Rebuilds a vertical list of rows describing one day of attendance, picked by position from a
 * list of day details. Types 1 to 4 produce a single description row coloured by type. Type 5
 * produces sign-in and sign-out rows for each work period, followed by clickable leave rows and
 * travel rows. Any other type leaves the view empty. Clicks report the row's action id to the
 * listener, which is read at click time, so `setAttendDetailClickListener` may be called before or
 * after `bindItems`.
 */
package com.talnodex.report.module.sign.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.module.sign.adapter.AttendDetailClickListener;
import com.talnodex.report.module.sign.entity.AttendDetail;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.ArgChecks;
import com.talnodex.util.CollectionUtils;

import java.util.List;

public class AttendDetailListItemView extends LinearLayout {

    private final Context context;
    private AttendDetailClickListener clickListener = null;

    public AttendDetailListItemView(Context context) {
        this(context, null);
    }

    public AttendDetailListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AttendDetailListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(this.context, 10.0f);
        // The left padding is 0, and the top, right and bottom padding are 10dp each, converted to
        // pixels for the screen density.
        setPadding(0, padding, padding, padding);
    }

    public void setAttendDetailClickListener(AttendDetailClickListener attendDetailClickListener) {
        this.clickListener = attendDetailClickListener;
    }

    public void bindItems(List<AttendDetail.AttendDayDetail> attendMap, int position) {
        // A null list is rejected outright. A position outside the list is not an error: it just
        // leaves the view empty.
        ArgChecks.requireNonNull(attendMap);

        // Old rows are removed before the index check. A reused view therefore never keeps rows
        // from a previous day, even when the new position is out of range.
        removeAllViews();

        if (!CollectionUtils.isValidIndex(attendMap, position)) {
            return;
        }

        AttendDetail.AttendDayDetail dayDetail = attendMap.get(position);
        String dayType = dayDetail.getType();
        String dayTypeDesc = dayDetail.getDesc();

        if (isAbnormalType(dayType)) {
            View view = createAbnormalView(dayType, dayTypeDesc);
            addView(view);
        } else if ("5".equals(dayType)) {
            addRecordViews(dayDetail);
        }
    }

    private boolean isAbnormalType(String dayType) {
        return "1".equals(dayType) || "2".equals(dayType) || "3".equals(dayType) || "4".equals(dayType);
    }

    @NonNull
    private View createAbnormalView(String dayType, String desc) {
        View abnormalView = View.inflate(context, R.layout.list_item_attend_detail_item_abnormal, null);
        TextView tvDesc = (TextView) abnormalView.findViewById(R.id.tv_desc);
        //1灰色，2蓝色，3红色，4 黑色，5常态
        if ("1".equals(dayType)) {
            tvDesc.setTextColor(Color.parseColor("#808080"));
        } else if ("2".equals(dayType)) {
            tvDesc.setTextColor(Color.parseColor("#6fa6f4"));
        } else if ("3".equals(dayType)) {
            tvDesc.setTextColor(Color.parseColor("#e15151"));
        } else if ("4".equals(dayType)) {
            tvDesc.setTextColor(Color.parseColor("#333333"));
        }
        tvDesc.setText(desc);
        return abnormalView;
    }

    private void addRecordViews(AttendDetail.AttendDayDetail dayDetail) {
        List<AttendDetail.AttendDayDetail.AttendDataItem> attendDataList = dayDetail.getData();
        if (!CollectionUtils.isEmpty(attendDataList)) {
            // 每一天上班，下班数据
            for (AttendDetail.AttendDayDetail.AttendDataItem attend : attendDataList) {
                if (null == attend) {
                    continue;
                }

                String timeName = attend.getTimeName();
                String inTime = attend.getInTime();
                String inTimeDesc = attend.getInDesc();

                View signInItem = createAttendView(timeName, inTime, inTimeDesc, StringResources.getString(R.string.qiandao));
                String outTime = attend.getOutTime();
                String outTimeDesc = attend.getOutDesc();

                View signOutItem = createAttendView(timeName, outTime, outTimeDesc, StringResources.getString(R.string.qiantui));

                addView(signInItem);
                addView(signOutItem);
            }
        }

        List<AttendDetail.AttendDayDetail.AttendActionInfo> leaves = dayDetail.getLeave();
        if (!CollectionUtils.isEmpty(leaves)) {
            // 如果当天包含申假（请假）
            for (int i = 0; i < leaves.size(); i++) {
                // The action is captured as final so each row's click handler reports its own id.
                final AttendDetail.AttendDayDetail.AttendActionInfo action = leaves.get(i);
                if (null == action) {
                    continue;
                }

                View item = createLeaveView(action);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Leave rows report through `onStatusClick`, and travel rows below report
                        // through `onNoteClick`. With no listener set, a tap does nothing.
                        if (clickListener != null) {
                            String id = action.getId();
                            clickListener.onStatusClick(id);
                        }
                    }
                });
                addView(item);
            }
        }

        List<AttendDetail.AttendDayDetail.AttendActionInfo> travels = dayDetail.getIsTravel();
        if (!CollectionUtils.isEmpty(travels)) {
            // 如果当天包含外出
            for (int i = 0; i < travels.size(); i++) {
                final AttendDetail.AttendDayDetail.AttendActionInfo action = travels.get(i);
                if (action == null) {
                    continue;
                }
                View item = createActionView(action);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (clickListener != null) {
                            String id = action.getId();
                            clickListener.onNoteClick(id);
                        }
                    }
                });
                addView(item);
            }
        }
    }

    private View createActionView(AttendDetail.AttendDayDetail.AttendActionInfo action) {
        View item;
        // Travel rows and leave rows inflate the same layout and show only the action's name. Only
        // the click callback attached in `addRecordViews` sets them apart.
        item = View.inflate(context, R.layout.list_item_attend_detail_item_leave_or_travel, null);
        TextView tvLeave = (TextView) item.findViewById(R.id.tv_action_info);
        tvLeave.setText(action.getName());
        return item;
    }

    private View createLeaveView(AttendDetail.AttendDayDetail.AttendActionInfo action) {
        View item;
        item = View.inflate(context, R.layout.list_item_attend_detail_item_leave_or_travel, null);
        TextView tvLeave = (TextView) item.findViewById(R.id.tv_action_info);
        tvLeave.setText(action.getName());
        return item;
    }

    @NonNull
    private View createAttendView(String timeName, String inTime, String inTimeDesc, String timeType) {
        View inItem = View.inflate(context, R.layout.list_item_attend_detail_item_attend, null);
        TextView tvTimeName = (TextView) inItem.findViewById(R.id.tv_time_name);
        TextView tvTime = (TextView) inItem.findViewById(R.id.tv_time);
        TextView tvDesc = (TextView) inItem.findViewById(R.id.tv_desc);
        // The label joins the period name directly to the sign-in or sign-out word, with no
        // separator.
        tvTimeName.setText(timeName + timeType);
        // 签到时间、签退时间为空
        if (TextUtils.isEmpty(inTime))
        {
            tvTime.setText(inTimeDesc);
            tvDesc.setVisibility(View.INVISIBLE);
        }
        else
        {
            tvTime.setText(inTime);
            tvDesc.setText(inTimeDesc);
        }
        return inItem;
    }
}
