/*
 * Drives an editable RecyclerView list of route customers for a visit line. The list is held by
 * reference and sorted in place by the comparator of the current VisitSortType; orderIndex stores
 * a manual 1-based order, renumbered from list positions on setItems and whenever ORDER mode is
 * left or the list is read in ORDER mode, so drag swaps become the saved order. Each row shows a
 * numbered name, location and visit time, with drag handle or time controls shown by mode.
 * Removals, drag ends, time edits, mode changes and setItems all refresh the views and call the
 * LineChangeListener.
 */
package com.talnodex.visit.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.drag.DragHelper;
import com.talnodex.util.drag.ItemTouchAdapter;
import com.talnodex.util.drag.ItemTouchViewHolder;
import com.talnodex.visit.entity.VisitRoute;
import com.talnodex.visit.entity.VisitRoute.RouteCustomer;
import com.talnodex.visit.entity.VisitSortType;
import com.talnodex.visit.fragment.TimePickDialog;
import com.talnodex.widget.dialogfragment.helper.CallDialogs;

import java.util.Collections;
import java.util.List;

public class VisitLineAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {

    private Context context;
    private List<VisitRoute.RouteCustomer> items;
    private LayoutInflater inflater;
    private LineItemClickListener itemClickListener;
    private LineChangeListener changeListener;
    private DragHelper dragListener;
    private RecyclerView recyclerView;
    /**
     * Starts as AUTO; setSortMode only acts when its argument differs from this value.
     */
    private VisitSortType sortMode = VisitSortType.AUTO;

    /**
     * End time of the latest confirmed time range across all rows, or -1 before any; used to
     * suggest the next range in the picker.
     */
    private int lastHour = -1;
    private int lastMinute = -1;

    /**
     * The highlighted point; set by selectItem and cleared when that item is removed.
     */
    private RouteCustomer selected;

    public VisitLineAdapter(Context context, RecyclerView recyclerView, List<RouteCustomer> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        // 先更新顺序，设置排序之后会自动重新进行排序
        updateOrderIndexes();
        setSortMode(VisitSortType.AUTO);
    }

    /**
     * 设置排序模式，并立即进行排序
     */
    public void setSortMode(VisitSortType sortMode) {
        // Choosing the current mode again is a no-op: no sort, refresh or callback.
        if (this.sortMode != sortMode) {
            // 如果当前是按照顺序，切换按照其他模式时，进行一次顺序的更新
            refreshOrderIfNeeded();
            // Reassigned only after refreshOrderIfNeeded has seen the old mode, so leaving ORDER
            // captures the dragged order into orderIndex before another comparator reorders the
            // list.
            this.sortMode = sortMode;
            // 排序并更新UI
            sortItems();
            notifyDataSetChanged();
            if (changeListener != null) {
                changeListener.onChanged();
            }
        }
    }

    public void sortItems() {
        // An empty list or null mode leaves the order untouched; Collections.sort is stable, so
        // items the comparator ties keep their relative order.
        if (!CollectionUtils.isEmpty(items) && sortMode != null) {
            Collections.sort(items, sortMode.getComparator());
        }
    }

    public void setDragListener(DragHelper listener) {
        this.dragListener = listener;
    }


    public void setItemClickListener(VisitLineAdapter.LineItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setChangeListener(LineChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * 根据位置获取到轨迹点
     */
    public RouteCustomer getItem(int position) {
        // Null for a null list or any position outside 0 to size minus 1.
        if (items == null || position < 0 || position >= getItemCount()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * 标记选择对应的轨迹点
     */
    public boolean selectItem(RouteCustomer item) {
        if (item == null || CollectionUtils.isEmpty(items)) {
            return false;
        }
        // Finds the first element equal to item, keeps the list's own instance and writes its
        // 1-based position; for example a match at index 2 stores position 3 and scrolls to index
        // 2.
        int index = 0;
        for (RouteCustomer t : items) {
            if (item.equals(t)) {
                selected = t;
                selected.position = index + 1;
                // 刷新UI
                notifyDataSetChanged();
                // 滚动到选中的位置
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(index);
                }
                return true;
            }
            index++;
        }
        return false;
    }

    /**
     * 返回选中的轨迹点
     */
    public RouteCustomer getSelected() {
        return selected;
    }

    /**
     * 是否选中
     */
    public boolean isSelected(RouteCustomer item) {
        // Compares customerCode values, so a different object with the same code also counts as
        // selected; item.customerCode must be non-null whenever selected is set.
        return selected != null && item != null && item.customerCode.equals(selected.customerCode);
    }

    /**
     * 如果当前是按照顺序，进行一次更新
     */
    private void refreshOrderIfNeeded() {
        if (sortMode == VisitSortType.ORDER) {
            // 更新顺序
            updateOrderIndexes();
        }
    }

    /**
     * 根据现有轨迹点位置，更新排序顺序
     */
    private void updateOrderIndexes() {
        // Numbers follow the current list order: three items get orderIndex 1, 2 and 3.
        if (!CollectionUtils.isEmpty(items)) {
            int orderIndex = 0;
            for (RouteCustomer t : items) {
                orderIndex++;
                t.orderIndex = orderIndex;
            }
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller act on the adapter's data.
     */
    public List<RouteCustomer> getItems() {
        // 返回的时候，如果是按照顺序排序，更新排序顺序
        refreshOrderIfNeeded();
        return items;
    }

    public void setItems(List<RouteCustomer> items) {
        // Always renumbers from the order passed in, then re-sorts by the current mode.
        this.items = items;
        // 如果是重新设置数据，更新顺序
        updateOrderIndexes();
        // 排序并更新UI
        sortItems();
        notifyDataSetChanged();
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    /**
     * Re-sorts the whole list after an item edit, then redraws every row and reports the change.
     */
    void onDataChanged() {
        // 排序并更新UI
        sortItems();
        notifyDataSetChanged();
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    public void removeItem(int position) {
        // The last remaining customer cannot be removed; a tip dialog is shown instead, which
        // requires context to be a FragmentActivity.
        if (getItemCount() == 1) {
            CallDialogs.showTip(((FragmentActivity) context).getSupportFragmentManager(),
                          context.getString(R.string.zhishaoyaoyouyigekehu),
                          context.getString(R.string.zhidaole));
        } else {
            RouteCustomer removed = items.remove(position);
            // Drops the highlight if the removed item was the selected one.
            if (selected != null && selected.equals(removed)) {
                selected = null;
            }
            notifyItemRemoved(position);
            // Rows after the removal rebind so their numbers and captured positions shift down;
            // removing index 1 of 5 leaves 4 items and rebinds positions 1 to 3.
            notifyItemRangeChanged(position, getItemCount() - position);
            if (changeListener != null) {
                changeListener.onChanged();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_new_visit_line_step1, parent, false);
        return new LineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Attached only if a listener was set before this bind; the position passed on is the one
        // at bind time.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    itemClickListener.onItemClick(holder, position);
                }
            });
        }
        ((VisitLineAdapter.LineViewHolder) holder).bind(getItem(position), position, sortMode);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(items);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Only swaps the two elements and moves their views; numbering and orderIndex catch up on
        // drag end in onItemClear and on the next ORDER renumbering.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    public interface LineItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface LineChangeListener {
        /**
         * 数据列表发生变化
         */
        void onChanged();
    }

    /**
     * Inner class reading the adapter's selected item, drag helper and last-time fields.
     */
    private class LineViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        int redColor;
        int blackColor;
        int greyColor;
        TextView nameView;
        TextView timeView;
        TextView setTimeView;
        View dragView;
        View deleteView;
        TextView locationView;
        View locationAreaView;

        public LineViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            // Colors are resolved once per holder, not on every bind.
            redColor = android.support.v4.content.ContextCompat.getColor(context, R.color.main_red);
            blackColor = android.support.v4.content.ContextCompat.getColor(context, R.color.light_black);
            greyColor = android.support.v4.content.ContextCompat.getColor(context, R.color.grey_6);
            bindViews(itemView);
        }

        void bindViews(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.item_new_line_name);
            timeView = (TextView) itemView.findViewById(R.id.item_new_line_time);
            setTimeView = (TextView) itemView.findViewById(R.id.item_new_line_set_time);
            dragView = itemView.findViewById(R.id.item_new_line_drag);
            deleteView = itemView.findViewById(R.id.item_new_line_delete);
            locationView = (TextView) itemView.findViewById(R.id.item_new_line_location);
            locationAreaView = itemView.findViewById(R.id.item_new_line_location_area);
        }

        void bind(final RouteCustomer item, final int position, VisitSortType sortType) {
            final Context context = locationView.getContext();
            // Shows a 1-based number before the name; position 2 gives 3 followed by a dot and the
            // name.
            nameView.setText((position + 1) + "." + item.customerName);
            if (selected != null && selected.equals(item)) {
                nameView.setTextColor(redColor);
            } else {
                nameView.setTextColor(blackColor);
            }
            // An empty location shows a placeholder resource; location-type entries show as-is and
            // others get a suffix string appended.
            if (TextUtils.isEmpty(item.location)) {
                locationView.setText(R.string.wukehuweizhixinxi);
            } else {
                if (item.isLocationType()) {
                    locationView.setText(item.location);
                } else {
                    locationView.setText(item.location + StringResources.getString(R.string.lurudizhi));
                }
            }
            // 拜访时间的显示
            bindTime(item);
            // 拖拽
            dragView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Starts dragging as soon as the handle is pressed; returning false leaves the
                    // touch unconsumed. dragListener must be set before any handle is touched.
                    if (android.support.v4.view.MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        dragListener.onStartDrag(LineViewHolder.this);
                    }
                    return false;
                }
            });
            // 删除
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Uses the live adapter position, not the bind-time one, because rows may have
                    // moved or been removed since binding.
                    int adapterPosition = LineViewHolder.this.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        removeItem(adapterPosition);
                    }
                }
            });
            // 设置拜访时间
            setTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // 默认小时数9，分钟数0
                    int initHour = 9;
                    // With no stored times and no earlier confirm, the picker opens at 9:00 to
                    // 9:30.
                    int initMinute = 30;
                    int startHour = initHour;
                    int startMinute = 0;
                    int endHour = initHour;
                    int endMinute = initMinute;
                    String startTime = item.getStartTime();
                    String endTime = item.getEndTime();
                    // Stored times must be strings with a colon between hour and minute, since
                    // both parts are parsed as integers.
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        // 用户已经设置过拜访时间的时候，显示开始和结束时间
                        String[] timeStart = startTime.split(":");
                        startHour = Integer.parseInt(timeStart[0]);
                        startMinute = Integer.parseInt(timeStart[1]);
                        String[] timeEnd = endTime.split(":");
                        endHour = Integer.parseInt(timeEnd[0]);
                        endMinute = Integer.parseInt(timeEnd[1]);
                    } else if (lastHour != -1) {
                        // 从上次设置的结束时间开始，默认时长30分钟
                        startHour = lastHour;
                        startMinute = lastMinute;
                        endHour = lastHour;
                        // Suggests a 30-minute range from the last end: 10:45 gives 10:45 to
                        // 11:15; 23:40 would give hour 24, so the end is clamped to 23:59.
                        if (lastMinute < 30) {
                            endMinute = lastMinute + 30;
                        } else {
                            endHour++;
                            endMinute = lastMinute - 30;
                        }
                        if (endHour == 24) {
                            endHour = 23;
                            endMinute = 59;
                        }

                    }
                    TimePickDialog.show(((FragmentActivity) context).getSupportFragmentManager(),
                                        startHour, startMinute, endHour, endMinute,
                                        new TimePickDialog.TimePickListener() {
                                            @Override
                                            public void onConfirm(int sHour, int sMin, int eHour, int eMin) {
                                                // Only moves forward: with a last end of 11:00,
                                                // confirming 10:30 keeps 11:00. The -1 start makes
                                                // the first confirm always stick.
                                                if (eHour > lastHour ||
                                                        (eHour == lastHour && eMin > lastMinute)) {
                                                    lastHour = eHour;
                                                    lastMinute = eMin;
                                                }
                                                // Zero-padded hour and minute, so 9 and 5 give
                                                // 09:05, the colon format the picker parses back
                                                // above.
                                                item.setTimeRange(formatTwoDigits(sHour) + ":" + formatTwoDigits(sMin),
                                                       formatTwoDigits(eHour) + ":" + formatTwoDigits(
                                                               eMin));
                                                // Redraws this row at once, then onDataChanged
                                                // re-sorts, redraws all rows and informs the
                                                // listener.
                                                bindTime(item);
                                                // 数据改变，刷新UI和地图
                                                onDataChanged();
                                            }

                                            @Override
                                            public void onClear() {
                                                // Clearing resets the item to all day and leaves
                                                // lastHour and lastMinute unchanged.
                                                item.setAllDayToday();
                                                bindTime(item);
                                                onDataChanged();
                                            }
                                        });
                }
            });
            // 是否显示移动和设置拜访时间
            switch (sortType) {
                case TIME:
                    // 按照时间排序的时候，不显示拖动图标，显示设置拜访时间按钮和时间。不允许修改拜访顺序
                    setTimeView.setVisibility(View.VISIBLE);
                    timeView.setVisibility(View.VISIBLE);
                    dragView.setVisibility(View.GONE);
                    break;
                case ORDER:
                    // 按照顺序排序的时候，显示拖动图标，不显示设置拜访时间按钮和拜访时间
                    setTimeView.setVisibility(View.GONE);
                    timeView.setVisibility(View.GONE);
                    dragView.setVisibility(View.VISIBLE);
                    break;
                // AUTO hides the drag handle and both time views.
                case AUTO:
                    setTimeView.setVisibility(View.GONE);
                    timeView.setVisibility(View.GONE);
                    dragView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        /**
         * Pads any value below 10 with one zero, for hours as well as minutes.
         */
        String formatTwoDigits(int minute) {
            return minute < 10 ? "0" + minute : Integer.toString(minute);
        }

        void bindTime(RouteCustomer item) {
            String time = item.getVisitTime();
            // A null or empty time shows the label filled with a placeholder string resource.
            if (TextUtils.isEmpty(time)) {
                timeView.setText(StringResources.getString(R.string.baifangshijian_,
                                            StringResources.getString(R.string.wu)));
            } else {
                timeView.setText(StringResources.getString(R.string.baifangshijian_, time));
            }
        }

        @Override
        public void onItemSelected() {
            // Marks the row being dragged with a shadowed background.
            itemView.setBackgroundResource(R.drawable.white_bg_with_shadow);
        }

        @Override
        public void onItemClear() {
            // Drag end: clears the background and redraws every row so the numbers match the new
            // order, then reports the change.
            itemView.setBackgroundResource(0);
            VisitLineAdapter.this.notifyDataSetChanged();
            if (changeListener != null) {
                changeListener.onChanged();
            }
        }
    }
}
