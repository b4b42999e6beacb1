/*
 * Binds each DailyListItem's FormDetail into a list row and handles taps on that row. convert
 * fills the author, creation time, template name, draft marker, avatar and comment count. It then
 * calls fillFormItems for up to four key/value fields and attaches a DetailClickListener that
 * holds the same detail. An empty detailId marks a draft throughout: it shows the draft marker,
 * lets the name fall back to the signed-in user, and makes a tap open the edit page instead of
 * DailyDetailActivity.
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
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.userdefined.daily.DailyDetailActivity;
import com.talnodex.userdefined.daily.model.DailyListItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DailyListAdapter extends BaseListAdapter<DailyListItem> {

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    /**
     * Sent as the "type" extra to DailyDetailActivity. The listener reads it at tap time, so it is
     * null until setReportType runs, and a later call also affects rows already bound.
     */
    private String reportType;

    public DailyListAdapter(Context context, List<DailyListItem> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, DailyListItem item) {
        FormDetail detail = item.getDetail();
        // A draft may have no author name, so it falls back to the signed-in user's name; a
        // submitted report shows empName as is.
        if (TextUtils.isEmpty(detail.detailId)) {
            holder.setText(R.id.daily_item_username, TextUtils.isEmpty(detail.empName) ? UserInfo.getUserInfo().getName() : detail.empName);
        } else {
            holder.setText(R.id.daily_item_username, detail.empName);
        }
        // createTime must be decimal epoch milliseconds, or Long.valueOf throws
        // NumberFormatException. It renders in local time, e.g. "03月07日 09:05". When it is empty,
        // the createTime view is cleared.
        if (!TextUtils.isEmpty(detail.createTime)) {
            Date date = new Date(Long.valueOf(detail.createTime));
            String createTime = new SimpleDateFormat("MM月dd日 HH:mm").format(date);
            holder.setText(R.id.daily_item_createTime, createTime);
        } else {
            holder.setText(R.id.daily_item_createTime, "");
        }
        holder.setText(R.id.daily_item_templateName, detail.summary.template.getName());
        // Shown exactly when detailId is empty, which is the same test onClick uses to choose the
        // edit page.
        holder.setVisible(R.id.daily_item_draft, TextUtils.isEmpty(detail.detailId));
        GlideHelper.with(context).load(item.getAvatarUrl()).circleCrop().placeholder(item.getDefaultAvatar()).into((ImageView) holder.getView(R.id.img_url));
        fillFormItems(holder, detail);
        // A new listener on each bind keeps a recycled row's tap pointing at the detail it now
        // shows.
        holder.getConvertView().setOnClickListener(new DetailClickListener(detail));


        // When a view is present the count is shown even at zero, as 0 followed by the pinglun
        // string; with no view the count is hidden.
        if (detail.summary.view != null) {
            holder.setVisible(R.id.daily_comment_count, true);
            holder.setText(R.id.daily_comment_count, detail.summary.view.commentCount + StringResources.getLiteral(R.string.pinglun));
        } else {
            holder.setVisible(R.id.daily_comment_count, false);
        }
    }

    /**
     * Fills four fixed key/value slots from summary.view.forms in order. All slots are hidden
     * first so a recycled row drops fields from its previous item. With three fields, item1 to
     * item3 show and itemlast stays hidden. With six fields, fields 0 to 3 fill all slots and 4
     * and 5 are not shown. A null view or forms leaves every slot hidden.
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

                // The hasmore marker is set only when a fourth field fills itemlast, and it
                // follows isMore.
                if (detail.summary.view != null && detail.summary.view.isMore) {
                    holder.setVisible(R.id.item_last_hasmore, true);
                } else {
                    holder.setVisible(R.id.item_last_hasmore, false);
                }

            }
        }
    }


    class DetailClickListener implements View.OnClickListener {

        private FormDetail dailyReport;

        public DetailClickListener(FormDetail dailyReport) {
            this.dailyReport = dailyReport;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the GrowingIO agent before handling it.
            VdsAgent.onClick(this ,v);
            if (TextUtils.isEmpty(dailyReport.detailId)) {
                //草稿
                String url = ApiUrls.buildEditUrl("log", dailyReport.templateId, dailyReport.id, false);
                // Drafts reopen in the plugin's edit page, built from the draft's templateId and
                // id.
                PluginLauncher.launch(context, url);
            } else {
                ApiUrls.buildDetailUrl("log", dailyReport.detailId, dailyReport.templateId, null);
                // Submitted reports open DailyDetailActivity. This adapter always sends "-1" as
                // templateId and an empty employeeCode.
                Intent intent = new Intent();
                intent.setClass(context, DailyDetailActivity.class);
                intent.putExtra("detailId", dailyReport.detailId);
                intent.putExtra("type", reportType);
                intent.putExtra("templateId", "-1");
                intent.putExtra("employeeCode", "");
                context.startActivity(intent);

            }

        }
    }
}
