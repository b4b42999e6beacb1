/*
 * Draws a titled grid of chip views for a ListFilterData and keeps each chip's checked state on
 * its Item. render inflates the block and lays the items out in rows through layoutItems,
 * createRow and createItemView. It then attaches one click listener to every chip, picked by
 * getClickListener from the multiple-selection flag. Each chip's tag is its Item, and the click
 * listeners, reset and getCheckedItems all work through those Items. The data object therefore
 * reflects the selection without a separate save step.
 */
package com.talnodex.commonfilters.filter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.application.SOSApplication;
import com.talnodex.commonfilters.filter.ListFilterData.Item;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListFilterView implements FilterView{

    protected Activity mContext;

    protected ListFilterData listFilterData;

    // 添加监听器刷新背景和文字颜色 外部不用管
    protected List<View> views = new ArrayList<>();

    public ListFilterView(Activity mContext, ListFilterData listFilterData) {
        this.mContext = mContext;
        this.listFilterData = listFilterData;
    }

    @Override
    public void render(LinearLayout layoutContainer) {
        // With no items nothing is inflated, and getValues returns null to match.
        if (!listFilterData.isEmpty()) {
            View singleSelectedView = View.inflate(mContext, R.layout.activity_common_filter_list_item, null);

            TextView titleView = (TextView) singleSelectedView.findViewById(R.id.title);
            titleView.setText(listFilterData.getTitle());

            List<Item> items = listFilterData.getItems();
            // 8dp serves both as the gap between chips and the gap between rows; layoutItems
            // appends every chip it creates to views.
            layoutItems((ViewGroup)singleSelectedView.findViewById(R.id.item_container), items, DensityUtil.dip2px(mContext, 8), DensityUtil.dip2px(mContext, 8), views, listFilterData.getItemsPerLine());
            // 如果是多选，去除单选的监听器,添加多选监听器
            for (View view : views) {
                // The listener is fixed at render time, so changing isMultipleSelected afterwards
                // has no effect on chips already shown.
                view.setOnClickListener(getClickListener());
            }
            layoutContainer.addView(singleSelectedView);
        }
    }

    @Override
    public void reset() {
        // Restores the default selection. A checked non-default item is unchecked, and an
        // unchecked default item is checked; the other two cases keep their state. Example: items
        // A (default) and B, with only B checked, end with only A checked.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            Item item = (Item) view.getTag();
            if (item.isChecked) {
                if (!item.isDefault) {
                    view.setBackgroundResource(R.drawable.text_corner_bg);
                    ((TextView) ((ViewGroup) view).getChildAt(0)).setTextColor(Color.rgb(51, 51, 51));
                    item.isChecked = false;
                }
            } else {
                if (item.isDefault) {
                    item.isChecked = true;
                    view.setBackgroundResource(R.drawable.text_corner_bg_selected);
                    ((TextView) ((ViewGroup) view).getChildAt(0)).setTextColor(Color.rgb(225, 81, 81));
                }
            }
        }
    }

    /**
     * 规则，params的值 If(params!=null) --->
     * params.put(this.index --> List<Item>) 处理方式就是：把checked的项放到list里面去
     */
    @Override
    public Map getValues() {
        if (listFilterData.isEmpty()) {
            return null;
        }
        Map params = new HashMap<>();
        // The list is built fresh by getCheckedItems; with nothing checked it is empty, e.g. {2:
        // []}, not null.
        params.put(listFilterData.getIndex(), getCheckedItems());
        return params;
    }

    @Override
    public void save() {

    }

    // select item for filter
    public List<Item> getCheckedItems() {
        // Reads the flags on the data's Items in list order, not on the views; this works because
        // the chips are tagged with those same Item objects.
        List<Item> result = new ArrayList<>();
        for (Item item : listFilterData.getItems()) {
            if (item.isChecked) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     *
     * @param parent
     * @param items
     * @param widthSpace
     *            space between two item
     * @param heightSpace
     *            space between two lines
     */
    protected void layoutItems(ViewGroup parent, List<Item> items,
                                  int widthSpace, int heightSpace, List<View> views,int itemsPerLine) {
        if (items.isEmpty()) {
            return;
        }
        // Sizing uses the full window width minus 40dp, not the measured width of the parent.
        int[] windowSize = DensityUtil.getWindowSize(SOSApplication.getAppContext());
        int itemWidth;
        // Example: a 1080px window where 40dp is 120px and 8dp is 24px gives (960 - 4 * 24) / 3 =
        // 288px per chip at three per row.
        itemWidth = computeItemWidth(windowSize[0]
                - DateUtil.dpToPx(mContext, 40), itemsPerLine, widthSpace);
        // Adding 0d forces floating-point division; 7 items at 3 per row give ceil(2.33) = 3 rows.
        int lineCount = (int) Math.ceil(items.size()
                / (itemsPerLine + 0d));
        // pos steps through the items one row at a time and index counts rows; the subList end is
        // clamped, so 7 items at 3 per row give rows [0,3), [3,6) and [6,7).
        for (int pos = 0, index = 0; pos < items.size(); index++, pos += itemsPerLine) {
            LinearLayout layout = createRow(
                    items.subList(
                            pos,
                            pos + itemsPerLine > items.size() ? items.size()
                                    : pos + itemsPerLine), itemWidth,
                    widthSpace, heightSpace, views);
            // Only the last row gets a bottom margin, since every row already has a top margin of
            // heightSpace.
            if (index == lineCount - 1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout
                        .getLayoutParams();
                params.bottomMargin = heightSpace;
            }
            parent.addView(layout);
        }
    }

    private int computeItemWidth(int screenWidth, int itemsPerLine,
                                 int widthSpace) {
        // Subtracts itemsPerLine + 1 gaps, one before each chip plus one after the last, matching
        // the margins createRow sets.
        return (screenWidth - (itemsPerLine != 0 ? (itemsPerLine + 1)
                * widthSpace : 0))
                / itemsPerLine;
    }

    private LinearLayout createRow(List<Item> rowItems, int itemWidth,
                                   int widthSpace, int heightSpace, List<View> views) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = heightSpace;
        layout.setLayoutParams(params);
        for (int i = 0; i < rowItems.size(); i++) {
            RelativeLayout view = createItemView(rowItems.get(i).name,
                    itemWidth, rowItems.get(i));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            // The first chip gets a left margin and every chip a right margin, which gives the
            // itemsPerLine + 1 gaps computeItemWidth assumes.
            if (i == 0) {
                lp.leftMargin = widthSpace ;
            }
            lp.rightMargin = widthSpace;
            layout.addView(view);
            views.add(view);
        }
        return layout;
    }

    protected RelativeLayout createItemView(String text, int itemWidth, Item item) {
        RelativeLayout layout = new RelativeLayout(mContext);
        // The tag is the Item itself; the listeners and reset cast it back and change its flags.
        layout.setTag(item);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                itemWidth, DateUtil.dpToPx(mContext, 36));
        layout.setLayoutParams(params);
        if (item.isChecked) {
            layout.setBackgroundResource(R.drawable.text_corner_bg_selected);
        } else {
            layout.setBackgroundResource(R.drawable.text_corner_bg);
        }
        RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.TRUE);
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextSize(12);
        if (item.isChecked) {
            textView.setTextColor(Color.parseColor("#e15151"));
        } else {
            textView.setTextColor(Color.parseColor("#333333"));
        }
        // Long names are cut to one line with an ellipsis at the end.
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(textView, tvLayoutParams);
        return layout;
    }

    // 主要的点击监听器，用哪个由 getClickListener 决定
    protected View.OnClickListener multipleListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Item item = (Item) v.getTag();
            if (!item.isChecked) {
                v.setBackgroundResource(
                        R.drawable.text_corner_bg_selected);
                TextView v1 = (TextView) ((ViewGroup) v).getChildAt(0);
                v1.setTextColor(Color.rgb(225, 81, 81));
                item.isChecked = true;
            } else {
                v.setBackgroundResource(R.drawable.text_corner_bg);
                TextView v1 = (TextView) ((ViewGroup) v).getChildAt(0);
                v1.setTextColor(Color.rgb(51, 51, 51));
                item.isChecked = false;
            }
        }
    };

    private View.OnClickListener singleListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Item item = (Item) v.getTag();
            // Unchecks only the first checked chip found in views, so it relies on at most one
            // being checked. Tapping the checked chip itself unchecks it, which allows no
            // selection at all.
            if (!item.isChecked) {
                for (View view : views) {
                    Item item1 = (Item) view.getTag();
                    if (item1.isChecked) {
                        view.setBackgroundResource(R.drawable.text_corner_bg);
                        TextView v1 = (TextView) ((ViewGroup) view)
                                .getChildAt(0);
                        v1.setTextColor(Color.rgb(51, 51, 51));
                        item1.isChecked = false;
                        break;
                    }
                }
                v.setBackgroundResource(R.drawable.text_corner_bg_selected);
                TextView v1 = (TextView) ((ViewGroup) v).getChildAt(0);
                v1.setTextColor(Color.rgb(225, 81, 81));
                item.isChecked = true;
            } else {
                v.setBackgroundResource(R.drawable.text_corner_bg);
                TextView v1 = (TextView) ((ViewGroup) v).getChildAt(0);
                v1.setTextColor(Color.rgb(51, 51, 51));
                item.isChecked = false;
            }
        }
    };

    /**
     * Called once per chip during render; both listeners work on the same views list.
     */
    protected View.OnClickListener getClickListener() {
        return listFilterData.isMultipleSelected() ? multipleListener :singleListener;
    }
}
