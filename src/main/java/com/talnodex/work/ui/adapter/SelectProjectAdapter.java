/*
 * Binds SelectProjectActivity.ProjectItem rows with a checkbox and records checked projects in a
 * static id-to-name map. Because the map is static, every instance and any class reading it share
 * one selection, and it outlives the adapter until something clears it. Row taps and checkbox
 * changes both go through updateSelection, and each checkbox change reports the map size to the
 * OnSelectCountListener, which must be set before rows are shown.
 */
package com.talnodex.work.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.work.ui.activity.SelectProjectActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectProjectAdapter extends BaseAdapter {

    public static Map<Long, String> selectedItems = new HashMap<>();
    private LayoutInflater inflater;
    private List<SelectProjectActivity.ProjectItem> items;

    private OnSelectCountListener countListener;

    public SelectProjectAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<SelectProjectActivity.ProjectItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public SelectProjectActivity.ProjectItem getEntry(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SelectHolder holder;
        if (convertView == null) {
            holder = new SelectHolder();
            convertView = inflater.inflate(R.layout.select_project_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_of_project);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_select_project_item_name);
            holder.divider = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (SelectHolder) convertView.getTag();
        }
        holder.nameText.setText(items.get(position).getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Logger.d("SelectProjectAdapter", "zhubo---> convertView's onClick");
                CheckBox check = (CheckBox) v.findViewById(R.id.checkbox_of_project);
                // Uses the pre-toggle state; the setChecked that follows fires onCheckedChanged,
                // whose call to updateSelection with the same value finds nothing to change and
                // only reports the count.
                updateSelection(items.get(position), check.isChecked());
                check.setChecked(!check.isChecked());
            }
        });
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                updateSelection(items.get(position), !isChecked);
                Logger.d("SelectProjectAdapter", "zhubo---> onCheckedChanged, mSelectItemstMap.size = " + selectedItems.size());
                countListener.onSelectCountChanged(selectedItems.size());
            }
        });
        // Set after the listener is replaced so a flip on a recycled view acts on this row's item;
        // the map already agrees, so only the count callback runs.
        holder.checkBox.setChecked(selectedItems.containsKey(items.get(position).getId()));
        // The last row hides its divider; the else branch restores it on recycled views.
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    /**
     * selected means checked before the change. Example: id 5 absent with selected false is added,
     * id 5 present with selected true is removed, and the mixed cases leave the map alone.
     */
    private void updateSelection(SelectProjectActivity.ProjectItem item, boolean selected) {
        if (!selectedItems.containsKey(item.getId()) && !selected) {
            selectedItems.put(item.getId(), item.getName());
        }
        if (selectedItems.containsKey(item.getId()) && selected) {
            selectedItems.remove(item.getId());
        }
    }

    public void setCountListener(OnSelectCountListener countListener) {
        this.countListener = countListener;
    }

    static class SelectHolder {
        CheckBox checkBox;
        TextView nameText;
        View divider;
    }

    public interface OnSelectCountListener {
        void onSelectCountChanged(int count);
    }
}
