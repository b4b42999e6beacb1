/*
 * Binds ProjectItem rows, each with a project name (the current keyword highlighted in red) and a
 * checkbox, and keeps checked projects in a map from project id to name. The map is the one passed
 * to the constructor or to setSelectedItems, so the caller sees every add and remove. Row taps and
 * checkbox changes both go through updateSelection, and each checkbox change reports the map size
 * to the SelectCountListener, which must be set before rows are shown.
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
import com.talnodex.StringResources;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtils;
import com.talnodex.work.model.ProjectItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonSelectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Project id to name for every checked row; checkbox state is rebuilt from this map on each
     * bind rather than kept in the views.
     */
    public Map<Long, String> selectedItems = new HashMap<>();
    private List<ProjectItem> items;

    private SelectCountListener listener;
    private String keyword;

    public CommonSelectAdapter(Context context, Map<Long, String> selectItems) {
        this.selectedItems = selectItems;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<ProjectItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public ProjectItem getEntry(int position) {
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
        final CheckHolder holder;
        if (convertView == null) {
            holder = new CheckHolder();
            convertView = inflater.inflate(R.layout.select_project_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_of_project);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_select_project_item_name);
            holder.divider = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (CheckHolder) convertView.getTag();
        }
        // The keyword is read at bind time, so a value from setKeyword only shows once the list
        // redraws.
        holder.nameText.setText(DensityUtils.highlight(items.get(position).getProjectName(), keyword, StringResources.getColor(R.color.common_red)));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Logger.d("CommonSelectAdapter", "zhubo---> convertView's onClick");
                CheckBox check = (CheckBox) v.findViewById(R.id.checkbox_of_project);
                // Passes the state before the toggle; setChecked then fires the checkbox listener
                // below, which repeats the same update as a no-op and reports the count. Example:
                // id 7 unchecked and absent, the tap puts 7, setChecked(true) calls
                // updateSelection with false again, 7 is already present, and count 1 is reported.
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
                Logger.d("CommonSelectAdapter", "zhubo---> onCheckedChanged, mSelectItems.size = " + selectedItems.size());
                listener.onSelectionCountChanged(selectedItems.size());
            }
        });
        // Runs after the new listener is installed, so a flip on a recycled view acts on this
        // row's item; the map already matches the target state, so updateSelection changes
        // nothing, but the count callback still runs.
        holder.checkBox.setChecked(selectedItems.containsKey(items.get(position).getProjectId()));

        return convertView;
    }

    public void setSelectedItems(HashMap<Long, String> mSelectItems) {
        this.selectedItems = mSelectItems;
        notifyDataSetChanged();
    }

    /**
     * selected is the state before the change: absent and not selected adds the project, present
     * and selected removes it, and the mixed pairs leave the map alone, so repeated calls are
     * harmless.
     */
    private void updateSelection(ProjectItem item, boolean selected) {
        if (!selectedItems.containsKey(item.getProjectId()) && !selected) {
            selectedItems.put(item.getProjectId(), item.getProjectName());
        }
        if (selectedItems.containsKey(item.getProjectId()) && selected) {
            selectedItems.remove(item.getProjectId());
        }
    }

    static class CheckHolder {
        CheckBox checkBox;
        TextView nameText;
        View divider;
    }

    public interface SelectCountListener {
        void onSelectionCountChanged(int selectedCount);
    }

    /**
     * Needs setItems first with a modifiable list, since the new items go into that same list.
     */
    public void appendItems(List<ProjectItem> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectCountListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
