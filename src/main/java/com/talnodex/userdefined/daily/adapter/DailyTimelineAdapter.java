/*
 * Binds a date-grouped timeline of DailyListItems, where an item may carry no FormDetail, and
 * handles taps on each row. convert compares the item's date with the previous entry in datas to
 * decide whether the row starts a new date group or continues one. It then shows either a
 * no-commit placeholder for a null detail or the report fields plus up to four form fields through
 * fillFormItems. TimelineClickListener opens drafts for editing or opens submitted reports in
 * DailyDetailActivity with this adapter's templateId, reportType and employeeCode, then marks the
 * template card as read.
 */
package com.talnodex.userdefined.daily.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.userdefined.daily.DailyDetailActivity;
import com.talnodex.userdefined.daily.model.DailyListItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DailyTimelineAdapter extends BaseListAdapter<DailyListItem> {

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * This and the other two setter-backed fields are read when a row is tapped; each stays null
     * until its setter is called.
     */
    private String templateId;

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    private String reportType;

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    private String employeeCode;

    public DailyTimelineAdapter(Context context, List<DailyListItem> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, DailyListItem item) {

        FormDetail detail = item.getDetail();

        // The first row always starts a date group: the header and separator are shown and the
        // connecting line is hidden.
        if (holder.getPosition() == 0) {
            holder.setVisible(R.id.daily_time, true);
            holder.setText(R.id.daily_time, item.getDate());
            holder.setVisible(R.id.linked_separate, true);
            holder.setVisible(R.id.linked, false);
        } else {
            // Only adjacent equal dates are grouped. For dates A, A, B, rows 0 and 2 get a header
            // and row 1 gets the connecting line. getPosition must match the row's index in datas
            // for this lookup.
            DailyListItem previousItem = datas.get(holder.getPosition() - 1);
            if (previousItem.getDate().equals(item.getDate())) {
                //隐藏日期,显示时间连接线
                holder.setVisible(R.id.daily_time, false);
                holder.setText(R.id.daily_time, item.getDate());
                holder.setVisible(R.id.linked_separate, false);
                holder.setVisible(R.id.linked, true);
            } else {
                //日期,连接线都显示
                holder.setVisible(R.id.daily_time, true);
                holder.setText(R.id.daily_time, item.getDate());
                holder.setVisible(R.id.linked_separate, true);
                holder.setVisible(R.id.linked, false);
            }
        }

        // A null detail means a day with no report: only no_commit shows, and the click listener
        // ignores the tap.
        if (detail == null) {
            holder.setVisible(R.id.no_commit, true);
            holder.setVisible(R.id.daily_detail, false);
        } else {
            holder.setVisible(R.id.no_commit, false);
            holder.setVisible(R.id.daily_detail, true);
            if (TextUtils.isEmpty(detail.detailId)) {
                holder.setText(R.id.daily_item_username, TextUtils.isEmpty(detail.empName) ? UserInfo.getUserInfo().getName() : detail.empName);
            } else {
                holder.setText(R.id.daily_item_username, detail.empName);
            }
            // createTime is parsed as decimal epoch milliseconds and shown in local time, as in
            // the list adapter; when it is empty this view is not written.
            if (!TextUtils.isEmpty(detail.createTime)) {
                Date date = new Date(Long.valueOf(detail.createTime));
                String createTime = new SimpleDateFormat("MM月dd日 HH:mm").format(date);
                holder.setText(R.id.daily_item_createTime, createTime);
            }
            holder.setText(R.id.daily_item_templateName, detail.summary.template.getName());
            holder.setVisible(R.id.daily_item_draft, TextUtils.isEmpty(detail.detailId));
            // dontAnimate swaps the placeholder for the loaded avatar without a transition.
            GlideHelper.with(context).load(item.getAvatarUrl()).circleCrop().dontAnimate().placeholder(item.getDefaultAvatar()).into((ImageView) holder.getView(R.id.img_url));
            fillFormItems(holder, detail);

            if (detail.summary.view != null) {
                // Unlike the list adapter, a zero count hides the view entirely.
                if (detail.summary.view.commentCount == 0) {
                    holder.setVisible(R.id.daily_comment_count, false);
                } else {
                    holder.setVisible(R.id.daily_comment_count, true);
                    holder.setText(R.id.daily_comment_count, detail.summary.view.commentCount + StringResources.getLiteral(R.string.pinglun));
                }
            } else {
                holder.setVisible(R.id.daily_comment_count, false);
            }
        }

        // Attached even for a null detail, so each row replaces the listener left from the item it
        // showed before.
        holder.getConvertView().setOnClickListener(new TimelineClickListener(detail));

    }


    /**
     * Uses the same four-slot filling as the list adapter. Slots are hidden first, field i goes to
     * slot i for i up to 3, and further fields are not shown.
     */
    private void fillFormItems(ViewHolder holder, FormDetail detail) {
        holder.setVisible(R.id.item1, false);
        holder.setVisible(R.id.item2, false);
        holder.setVisible(R.id.item3, false);
        holder.setVisible(R.id.itemlast, false);
        if (detail.summary.view == null || detail.summary.view.forms == null) {
            return;
        }
        for (int i = 0; i < detail.summary.view.forms.size(); i++) {
            FormDetail.FormDetailField formField = detail.summary.view.forms.get(i);
            if (i == 0) {
                holder.setVisible(R.id.item1, true);
                holder.setText(R.id.item1_key, formField.key);
                holder.setText(R.id.item1_value, formField.value);
            } else if (i == 1) {
                holder.setVisible(R.id.item2, true);
                holder.setText(R.id.item2_key, formField.key);
                holder.setText(R.id.item2_value, formField.value);
            } else if (i == 2) {
                holder.setVisible(R.id.item3, true);
                holder.setText(R.id.item3_key, formField.key);
                holder.setText(R.id.item3_value, formField.value);
            } else if (i == 3) {
                holder.setVisible(R.id.itemlast, true);
                holder.setText(R.id.itemlast_key, formField.key);
                holder.setText(R.id.itemlast_value, formField.value);


                if (detail.summary.view != null
                        && detail.summary.view.isMore) {
                    holder.setVisible(R.id.item_last_hasmore, true);
                } else {
                    holder.setVisible(R.id.item_last_hasmore, false);
                }

            }
        }
    }


    class TimelineClickListener implements View.OnClickListener {

        private FormDetail dailyReport;

        public TimelineClickListener(FormDetail dailyReport) {
            this.dailyReport = dailyReport;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this ,v);
            // Rows without a report do nothing on tap.
            if(dailyReport != null){
            if ( TextUtils.isEmpty(dailyReport.detailId)) {
                //草稿
                String url = ApiUrls.buildEditUrl("log", dailyReport.templateId, dailyReport.id, false);
                // The edit URL is built from the draft's templateId and id and opened through
                // PluginLauncher.
                PluginLauncher.launch(context, url);
            } else {
                ApiUrls.buildDetailUrl("log", dailyReport.detailId, dailyReport.templateId, null);

                // Unlike the list adapter's fixed "-1" and empty string, this passes the
                // templateId and employeeCode set on the adapter.
                Intent intent = new Intent();
                intent.setClass(context, DailyDetailActivity.class);
                intent.putExtra("detailId", dailyReport.detailId);
                intent.putExtra("type",  reportType);
                intent.putExtra("templateId", templateId);
                intent.putExtra("employeeCode", employeeCode);
                context.startActivity(intent);
            }
            // Runs after either branch, so for a draft it receives an empty detailId.
            CardManager.markTemplateCardRead(dailyReport.detailId, dailyReport.templateId);
            }
        }
    }

}
