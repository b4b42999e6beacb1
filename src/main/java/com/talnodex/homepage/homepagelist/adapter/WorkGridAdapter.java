/*
 * Binds each entry in the homepage work grid: its name, its icon through the item's own applyIcon,
 * and a count badge.
 */
package com.talnodex.homepage.homepagelist.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.mgm.R;
import com.talnodex.work.model.WorkItem;

import java.util.List;

/**
 * 首页工作列表适配器
 */
public class WorkGridAdapter extends BaseQuickAdapter<WorkItem, BaseViewHolder> {

    /**
     * Takes a raw List, whose elements are used as WorkItem in convert.
     */
    public WorkGridAdapter(List workItemList) {
        super(R.layout.homepage_work_item_layout, workItemList);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkItem workItem) {
        TextView descTv = helper.getView(R.id.icon_desc);
        setTextOrEmpty(descTv, workItem.getName());
        ImageView iconIv = helper.getView(R.id.icon_img);
        workItem.applyIcon(iconIv);
        int tips = workItem.getNum();
        TextView tipsView = helper.getView(R.id.icon_tips);
        // Visibility is reset first because a recycled holder may have hidden the badge for an
        // earlier item. For example, 150 shows the personal_center_more_then_99 string, 42 shows
        // "42", and 0 or a negative count hides the badge.
        tipsView.setVisibility(View.VISIBLE);
        if (tips >= 99) {
            setTextOrEmpty(tipsView, mContext.getString(R.string.personal_center_more_then_99));
        } else if (tips > 0 && tips < 99) {
            setTextOrEmpty(tipsView, String.valueOf(tips));
        } else {
            tipsView.setVisibility(View.GONE);
        }

    }

    /**
     * Null or empty text clears the view to an empty string.
     */
    private void setTextOrEmpty(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
        } else {
            textView.setText(text);
        }
    }

}
