/*
 * Binds area-choice rows in a ListView from MenuItem data, showing each item's name, a check box
 * with full, partial or no selection, and an arrow when the item has children. Rows are reused
 * through ItemViewHolder kept in the view's tag. Check box changes are passed to the
 * SiftCheckListener given through setListener, together with the row's item and position.
 */
package com.talnodex.basechoose.ui.areachoose;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.adapter.BaseListAdapter;
import com.talnodex.mgm.R;
import com.talnodex.treesift.listener.SiftCheckListener;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

/**
 * 功能：区域选择内容列表（ListView）
 */
public class AreaChooseAdapter extends BaseListAdapter<MenuItem> {
    /**
     * May stay null; check box changes are then ignored by this adapter and no item state is
     * updated here.
     */
    private SiftCheckListener listener;

    public void setListener(SiftCheckListener listener) {
        this.listener = listener;
    }

    public AreaChooseAdapter(Context context, List<MenuItem> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A new row is inflated only when ListView has no recycled view to reuse, and its holder
        // is stored in the tag for later reuse.
        if(convertView == null) {
            holder = new ItemViewHolder();
            convertView = getInflater().inflate(R.layout.area_choose_content_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_to);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // The old listener is removed before setChecked so that binding a recycled row does not
        // report the previous row's item and position as a user change.
        holder.checkBox.setOnCheckedChangeListener(null);
        final MenuItem item = getItems().get(position);
        holder.nameView.setText(item.getName());
        // A partly checked item shows unchecked with the activated state set. Otherwise activated
        // is cleared so a recycled row does not keep the partial look.
        if(item.isHasCheckedPart()){
            holder.checkBox.setChecked(false);
            holder.checkBox.setActivated(true);

        } else {
            holder.checkBox.setActivated(false);
            holder.checkBox.setChecked(item.isHasChecked());
        }
        // INVISIBLE rather than GONE keeps the arrow's space, so names line up whether or not a
        // row has children.
        if(item.isHasChild()) {
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            holder.arrowView.setVisibility(View.INVISIBLE);
        }
        // The listener captures this binding's item and position, and a new one is set on every
        // bind.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                VdsAgent.onCheckedChanged(this, compoundButton, b);
                if(listener != null) {
                    listener.onCheckChanged(item, position, b);
                }
            }
        });

        return convertView;
    }

    static class ItemViewHolder {
        CheckBox checkBox;
        TextView nameView;
        ImageView arrowView;
    }


}
