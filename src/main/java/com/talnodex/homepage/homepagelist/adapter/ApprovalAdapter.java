/*
 * Binds each FeedRecord to an approval list row. Its icon comes from the template icon URL, its
 * title is a shortened employee name joined with the template name, and its date is the record's
 * creation time. Text views are always set, to "" when there is nothing to show, so a reused row
 * never keeps a previous record's text.
 */
package com.talnodex.homepage.homepagelist.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.homepage.data.entity.FeedRecord;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ApprovalAdapter extends BaseQuickAdapter<FeedRecord, BaseViewHolder> {
    public ApprovalAdapter(List<FeedRecord> objects) {
        super(R.layout.homepage_approve_sendbyme_item, objects);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedRecord item) {
        FormDetail formDetail = item.getExt();
        // The base URL and the template's icon path are joined, then passed with 40 to
        // DensityUtil.buildImageUrl. The placeholder drawable shows while the load is pending.
        String url = DensityUtil.buildImageUrl(ApiUrls.getBaseUrl() + formDetail.summary.template.getIconUrl(), 40);
        GlideHelper.with(mContext)
                .load(url)
                .dontAnimate()
                .placeholder(R.drawable.work_approval_leave)
                .into((ImageView) helper.getView(R.id.icon));

        String templateName = formDetail.summary.template.getName();
        // Example: empName "ABCDEFGHIJ" gives "ABCDEFGH", followed by the R.string.de text and
        // then the template name.
        String content = truncateName(formDetail.empName) + StringResources.getString(R.string.de) + templateName;
        setTextOrEmpty((TextView) helper.getView(R.id.templateName), content);
        // When createTime is empty the date view is cleared.
        if(!TextUtils.isEmpty(formDetail.createTime)){
            // createTime must be a decimal millisecond count, or Long.valueOf throws
            // NumberFormatException. The date is formatted in the device's default time zone.
            Date date = new Date(Long.valueOf(formDetail.createTime));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            String format = simpleDateFormat.format(date);
            setTextOrEmpty((TextView) helper.getView(R.id.date), format);
        } else {
            setTextOrEmpty((TextView) helper.getView(R.id.date), "");
        }
    }

    /**
     * Keeps at most the first 8 chars. An empty or null name falls back to the signed-in user's
     * name.
     */
    private String truncateName(String createPsnName) {
        String s = "";
        if (!TextUtils.isEmpty(createPsnName)) {
            s = createPsnName;
            if (createPsnName.length() > 8) {
                s = createPsnName.substring(0, 8);
            }
        } else {
            s = UserInfo.getUserInfo().getName();
        }
        return s;
    }

    /**
     * Null and empty both become "", so setText never gets null.
     */
    private void setTextOrEmpty(TextView view, String content) {
        if (TextUtils.isEmpty(content)) {
            view.setText("");
        } else {
            view.setText(content);
        }
    }
}
