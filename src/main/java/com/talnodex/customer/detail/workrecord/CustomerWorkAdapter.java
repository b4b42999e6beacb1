/*
 * Adapts a list of CustomerWork records for a RecyclerView, one card per record. Each card has a
 * title bar, a collapsible container holding a nested RecyclerView of that record's items, and a
 * see-more row shown while the record is collapsed. Click, see-more, collapse and work-item
 * listeners are stored on the adapter but copied into a holder only when that holder is created.
 * They must therefore be set before rows are first laid out, because later setter calls reach only
 * new holders. Binding copies a record's items into the holder's own list, which its
 * WorkItemAdapter shares, and then refreshes that adapter.
 */
package com.talnodex.customer.detail.workrecord;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.customer.data.entity.CustomerWork;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.widget.layout.CollapsibleLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户工作记录列表适配器
 */
public class CustomerWorkAdapter extends RecyclerView.Adapter<CustomerWorkAdapter.CustomerWorkViewHolder> {

    private final LayoutInflater inflater;

    private final Context context;

    /** 作业数据 */
    private final List<CustomerWork> workRecords;
    /**
     * Set as the recycled view pool of every card's nested list, so inner row views are recycled
     * across cards.
     */
    private RecyclerView.RecycledViewPool viewPool;
    /**
     * Passed on to each holder's WorkItemAdapter.
     */
    private RecyclerView.RecycledViewPool itemViewPool;
    private ItemClickListener itemClickListener;
    private SeeMoreListener seeMoreListener;
    private CollapseListener collapseListener;
    private ImageClickListener workItemListener;

    /**
     * One card. Its items list is created once and handed to its WorkItemAdapter, so refilling the
     * list in bind changes what that adapter shows without making a new adapter.
     */
    static class CustomerWorkViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.wtv_work_title)
        WorkTitleView etvWorkTitle;

        @BindView(R.id.cll_container)
        CollapsibleLinearLayout cllContainer;

        @BindView(R.id.ll_see_more)
        View llSeeMore;

        @BindView(R.id.rv_work_items)
        RecyclerView rvWorkItems;

        private final Context context;
        private final View itemView;
        private final List<CustomerWork.CustomerWorkItem> items;         // 展示内容
        private final WorkItemAdapter workItemAdapter;

        /**
         * Copied from the adapter at creation and read when a tap happens, not when bind runs.
         */
        private ItemClickListener itemClickListener;
        private SeeMoreListener seeMoreListener;
        private CollapseListener collapseListener;
        private ImageClickListener workItemListener;

        CustomerWorkViewHolder(Context context, View itemView, RecyclerView.RecycledViewPool viewPool, RecyclerView.RecycledViewPool itemViewPool) {
            super(itemView);
            // Views are bound first, because the lines below use rvWorkItems and cllContainer.
            ButterKnife.bind(this, itemView);

            this.itemView = itemView;
            this.context = context;
            items = new ArrayList<>();
            workItemAdapter = new WorkItemAdapter(context, items, itemViewPool);
            // Keeps up to 10 off-screen item views ready before they go to the shared pool.
            rvWorkItems.setItemViewCacheSize(10);
            rvWorkItems.setAdapter(workItemAdapter);
            // The inner list does not scroll by itself; with auto-measure on, it takes the height
            // of all its items and the outer list does the scrolling.
            rvWorkItems.setNestedScrollingEnabled(false);
            rvWorkItems.setRecycledViewPool(viewPool);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setAutoMeasureEnabled(true);
            rvWorkItems.setLayoutManager(layoutManager);
            cllContainer.setAutoExpand(true);
        }

        public void bind(CustomerWork customerWork, final int position) {
            // The top margin is reset on every bind because holders are reused: position 0 gets 0
            // and every later position gets 8dp converted by DensityUtils, which spaces the cards
            // apart.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            lp.setMargins(0, position > 0 ? DensityUtils.dp2px(context, 8.0F) : 0, 0, 0);
            itemView.setLayoutParams(lp);

            etvWorkTitle.setTitle(customerWork.getTitle());
            etvWorkTitle.setType(WorkTypeMapper.getText(customerWork.getType()));
            etvWorkTitle.setTypeBackground(WorkTypeMapper.getIconRes(customerWork.getType()));
            etvWorkTitle.setSubtitle(customerWork.getSubTitle());
            etvWorkTitle.setTime(customerWork.getTime());

            // The list is cleared before refilling, so a recycled holder shows only the new
            // record's items, and notifyDataSetChanged then redraws the nested list.
            List<CustomerWork.CustomerWorkItem> contents = customerWork.getContent();
            items.clear();
            items.addAll(contents);
            workItemAdapter.notifyDataSetChanged();
            // The work-item listener is passed on at every bind, so the inner adapter always gets
            // the holder's current one.
            workItemAdapter.setListener(workItemListener);
            cllContainer.setCollapse(customerWork.isCollapsed());

            // See more is shown only while the record is collapsed.
            llSeeMore.setVisibility(customerWork.isCollapsed() ? View.VISIBLE : View.GONE);
            // Click handlers are replaced on every bind and capture this bind's position; they
            // read the listener fields at tap time, so a tap does nothing while the listener is
            // null.
            llSeeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (seeMoreListener != null) {
                        seeMoreListener.onSeeMoreClick(llSeeMore, cllContainer, position);
                    }
                }
            });

            etvWorkTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(etvWorkTitle, position);
                    }
                }
            });

            // The collapse listener receives the container and the see-more view but not the new
            // state, because isExpaned is not forwarded.
            cllContainer.setActionListener(new CollapsibleLinearLayout.ActionListener() {
                @Override
                public void onActionChanged(boolean isExpaned) {
                    if (collapseListener != null) {
                        collapseListener.onCollapseChanged(cllContainer, llSeeMore);
                    }
                }
            });
        }

        void setItemClickListener(ItemClickListener listener) {
            this.itemClickListener = listener;
        }

        void setSeeMoreListener(SeeMoreListener listener) {
            this.seeMoreListener = listener;
        }

        void setCollapseListener(CollapseListener listener) {
            this.collapseListener = listener;
        }

        void setWorkItemListener(ImageClickListener listener) {
            this.workItemListener = listener;
        }
    }

    @Override
    public CustomerWorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWorkViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CustomerWorkViewHolder holder, int position) {
        bindWorkViewHolder(holder, position);
    }

    public CustomerWorkAdapter(Context context, List<CustomerWork> workRecords, RecyclerView.RecycledViewPool viewPool, RecyclerView.RecycledViewPool itemViewPool) {
        this.context = context;
        this.workRecords = workRecords;
        this.inflater = LayoutInflater.from(context);
        this.viewPool = viewPool;
        this.itemViewPool = itemViewPool;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself, then copies
     * the adapter's current listeners into the new holder.
     */
    public CustomerWorkViewHolder createWorkViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_customer_work_record, parent, false);
        final CustomerWorkViewHolder customerWorkViewHolder = new CustomerWorkViewHolder(context, view, viewPool, itemViewPool);
        customerWorkViewHolder.setItemClickListener(itemClickListener);
        customerWorkViewHolder.setSeeMoreListener(seeMoreListener);
        customerWorkViewHolder.setCollapseListener(collapseListener);
        customerWorkViewHolder.setWorkItemListener(workItemListener);
        return customerWorkViewHolder;
    }

    /**
     * Indexes workRecords directly, so position must be below getItemCount.
     */
    public void bindWorkViewHolder(CustomerWorkViewHolder holder, int position) {
        CustomerWork data = workRecords.get(position);
        holder.bind(data, position);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(workRecords);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSeeMoreListener(SeeMoreListener listener) {
        this.seeMoreListener = listener;
    }

    public void setCollapseListener(CollapseListener listener) {
        this.collapseListener = listener;
    }

    public void setWorkItemListener(ImageClickListener workItemListener) {
        this.workItemListener = workItemListener;
    }

    /**
     * Fired when a card's title bar is tapped, with the title view and the position captured at
     * bind time.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Fired from the see-more row with that row, the card's collapsible container and the
     * position, so the receiver can expand the container.
     */
    public interface SeeMoreListener {
        void onSeeMoreClick(View holder, CollapsibleLinearLayout layout, int position);
    }

    /**
     * Fired each time the collapsible container reports an action change.
     */
    public interface CollapseListener {
        void onCollapseChanged(CollapsibleLinearLayout layout, View moreView);
    }
}
