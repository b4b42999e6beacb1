/*
 * Feeds a list of customer work items into a RecyclerView, where each row shows a title and either
 * a text body or a four-column image grid. The adapter inflates rows and builds one WorkItemHolder
 * per row; the holder swaps in a link-aware text view and wires a nested image adapter. On
 * binding, the item type chooses text or image mode. All nested grids share the RecycledViewPool
 * passed in, and the image click listener reaches each grid when its row is bound.
 */
package com.talnodex.customer.detail.workrecord;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.customer.data.entity.CustomerWork;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.StringUtils;
import com.talnodex.widget.linkstextview.ClickableLinksTextView;

import java.util.ArrayList;
import java.util.List;

public class WorkItemAdapter extends RecyclerView.Adapter<WorkItemAdapter.WorkItemHolder> {
    /**
     * The caller's list is held, not copied, so the caller's changes appear once the caller
     * notifies this adapter.
     */
    private final List<CustomerWork.CustomerWorkItem> items;
    private final Context context;
    private final LayoutInflater inflater;
    private ImageClickListener listener;
    private RecyclerView.RecycledViewPool recycledViewPool;

    public WorkItemAdapter(Context context, List<CustomerWork.CustomerWorkItem> items, RecyclerView.RecycledViewPool recycledViewPool) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.recycledViewPool = recycledViewPool;
    }

    @Override
    public WorkItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_customer_work_record_work_item, parent, false);
        WorkItemHolder holder = new WorkItemHolder(context, itemView, recycledViewPool);
        return holder;
    }

    @Override
    public void onBindViewHolder(WorkItemHolder holder, int position) {
        // When safeGet yields null, the row is left with whatever an earlier binding put into it.
        CustomerWork.CustomerWorkItem item = CollectionUtils.safeGet(items, position);
        if (item != null) {
            // Type 0 is a text row that shows only the first data entry's content; every other
            // type is treated as an image row.
            if (item.getType() == 0) {
                holder.rvImages.setVisibility(View.GONE);
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(item.getTitle());
                if (holder.tvContent instanceof ClickableLinksTextView) {
                    ((ClickableLinksTextView) holder.tvContent).setLinkText(getContent(item), 15, true);
                } else {
                    holder.tvContent.setText(getContent(item));
                }
            } else {
                holder.tvContent.setVisibility(View.GONE);
                holder.rvImages.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(item.getTitle());
                // The holder's image list is the same list its image adapter reads, so it is
                // cleared and refilled in place before that adapter is notified.
                holder.images.clear();
                holder.images.addAll(item.getData());
                holder.imageAdapter.notifyDataSetChanged();
                // The listener is read at bind time, so a listener set after rows are bound
                // reaches them only when they are bound again.
                holder.imageAdapter.setOnImageClickListener(listener);
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
            // Only the last row gets a 15dp bottom margin. Other rows are reset to zero because a
            // recycled holder may still carry the last row's margin.
            if (position == items.size() - 1) {
                params.setMargins(0, 0, 0, DensityUtils.dpToPx(context, 15.0f));
            } else {
                params.setMargins(0, 0, 0, 0);
            }
            holder.rootView.setLayoutParams(params);
        }
    }

    /**
     * Returns the first data entry's content, or an empty string when the item, its data list,
     * that first entry or its content is missing.
     */
    private String getContent(CustomerWork.CustomerWorkItem item) {
        String content = "";
        if (item == null) {
            return content;
        }
        List<CustomerWork.WorkItem> list = item.getData();
        if (CollectionUtils.isEmpty(list)) {
            return content;
        }
        CustomerWork.WorkItem workItem = list.get(0);
        if (workItem == null) {
            return content;
        }
        content = StringUtils.nullToEmpty(workItem.getContent());
        return content;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * One holder is built per inflated row. The row root must be a LinearLayout, because the
     * constructor casts it in order to replace the content view.
     */
    static class WorkItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.rv_images)
        RecyclerView rvImages;

        private final WorkRecordImageAdapter imageAdapter;
        private final List<CustomerWork.WorkItem> images;
        private int bottomMarginPx;
        private int lineSpacingPx;
        View rootView;

        /**
         * Order matters here. ButterKnife binds tvContent before it is replaced, and both pixel
         * sizes are computed before createLinksTextView reads them for the new view's margin and
         * line spacing.
         */
        public WorkItemHolder(Context context, View itemView, RecyclerView.RecycledViewPool recycledViewPool) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            bottomMarginPx = DateUtil.dpToPx(context, 10.0f);
            lineSpacingPx = DateUtil.dpToPx(context, 4.0f);
            tvContent = createLinksTextView(context, tvContent, (LinearLayout) itemView);
            images = new ArrayList<>();
            imageAdapter = new WorkRecordImageAdapter(context, images);
            rootView = itemView;
            rvImages.setNestedScrollingEnabled(false);
            rvImages.setAdapter(imageAdapter);
            rvImages.setRecycledViewPool(recycledViewPool);
            // Four images fit in each grid row. Nested scrolling is off, and auto-measure lets the
            // grid take the height of its content inside the outer list.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            layoutManager.setAutoMeasureEnabled(true);
            rvImages.setLayoutManager(layoutManager);
        }

        // Replaces the second child of the item layout with a link-aware text view
        private TextView createLinksTextView(Context context, TextView tvContent, LinearLayout view) {
            // When the row has fewer than two children, the bound view is returned unchanged.
            TextView result = tvContent;
            int count = view.getChildCount();
            if (count >= 2) {
                ClickableLinksTextView test = new ClickableLinksTextView(context);
                result = test;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                test.setLayoutParams(layoutParams);
                layoutParams.bottomMargin = bottomMarginPx;
                test.setTextSize(15);
                // 支持线间距指定
                test.setLineSpacing(lineSpacingPx, 1f);
                test.setLinkTextColor(Color.rgb(3, 115, 255));
                test.setTextColor(Color.rgb(51, 51, 51));
                // The old view is removed before the new one is inserted at the same index, so
                // later siblings keep their positions. The new view carries the bottom margin,
                // 15sp text, line spacing and colours set above.
                view.removeViewAt(1);
                view.addView(test, 1, layoutParams);
            }
            return result;
        }
    }
}
