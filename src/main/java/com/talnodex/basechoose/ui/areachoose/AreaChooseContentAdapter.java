/*
 * Binds area-choice rows in a RecyclerView from MenuItem data, with the same name, check box and
 * child-arrow display as the ListView version. A check box change either goes to the SiftListener
 * or, when none is set, is written straight into the item. A row click goes to the inherited
 * itemClickListener. The binding step sets all views on each bind, so recycled holders carry no
 * earlier row's state.
 */
package com.talnodex.basechoose.ui.areachoose;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.treesift.listener.SiftListener;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;
import com.talnodex.widget.recyclerView.CheckChangeListener;

import java.util.List;

/**
 * 功能：区域选择内容列表（RecyclerView）
 */
public class AreaChooseContentAdapter extends BaseRecyclerAdapter<MenuItem> {
    /**
     * Optional. When null, check changes are stored on the MenuItem itself through setHasChecked.
     */
    private SiftListener listener;
    public AreaChooseContentAdapter(Context context, List<MenuItem> allList) {
        super(context, allList);
    }

    public void setListener(SiftListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.area_choose_content_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(final View convertView, int viewType, ViewGroup parentView) {
        return new ContentViewHolder(convertView);
    }

    @Override
    public void onBindHolder(final RecyclerView.ViewHolder holder, final int position, final int viewType) {
        if(holder instanceof ContentViewHolder) {
            final ContentViewHolder viewHolder = (ContentViewHolder) holder;
            // position is the bound position, and both listeners below capture it together with
            // this item.
            final MenuItem item = getAllItems().get(position);
            viewHolder.nameView.setText(item.getName());
            // Partial selection is drawn as unchecked plus activated; a full or empty selection
            // clears activated and mirrors isHasChecked.
            if(item.isHasCheckedPart()){
                viewHolder.checkBox.setChecked(false);
                viewHolder.checkBox.setActivated(true);

            } else {
                viewHolder.checkBox.setActivated(false);
                viewHolder.checkBox.setChecked(item.isHasChecked());
            }
            if(item.isHasChild()) {
                viewHolder.arrowView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.arrowView.setVisibility(View.INVISIBLE);
            }
            viewHolder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this) {
                @Override
                public void onCheckedChange(CompoundButton compoundButton, boolean b) {
                    // Any user toggle drops the partial look straight away, before the listener or
                    // the item decides the new state.
                    viewHolder.checkBox.setActivated(false);
                    // With a listener, the item is not changed here, so the listener owns updating
                    // hasChecked. Without one, the item is updated directly.
                    if (listener != null) {
                        listener.onItemCheckChanged(holder.itemView, position, item, b);
                    } else {
                        item.setHasChecked(b);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Row clicks report the bound position and item, and do nothing when no
                    // itemClickListener is set.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.itemView, position, item);
                    }
                }
            });

        }
    }

    /**
     * Looks up the row's views once per holder. The ids match area_choose_content_item, the layout
     * also used by the ListView adapter.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final TextView nameView;
        private final View lineView;
        private final ImageView arrowView;

        public ContentViewHolder(View convertView) {
            super(convertView);
            checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
            nameView = (TextView) convertView.findViewById(R.id.tv_name);
            lineView = convertView.findViewById(R.id.line);
            arrowView = (ImageView) convertView.findViewById(R.id.iv_to);
        }
    }
}
