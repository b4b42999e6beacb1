/*
 * Lists chosen SelectProjectActivity.ProjectItem entries, each with a name and a delete icon. A
 * tap on the icon only reports the row position to the OnDeleteListener, which must be set before
 * any tap; any removal is up to that listener.
 */
package com.talnodex.work.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.work.ui.activity.SelectProjectActivity.ProjectItem;

import java.util.List;

public class SelectedProjectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ProjectItem> items;
    private OnDeleteListener deleteListener;

    public SelectedProjectAdapter(Context context) {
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

    /**
     * Returns null only when no list is set.
     */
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
        SelectedHolder holder;
        if (convertView == null) {
            holder = new SelectedHolder();
            convertView = inflater.inflate(R.layout.selected_project_item, null);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.img_delete_project);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_selected_project_item_name);
            holder.divider = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (SelectedHolder) convertView.getTag();
        }
        // Replaced on each bind so a recycled icon reports the position of the row now shown, not
        // the one it was inflated for.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                deleteListener.onDelete(position);
            }
        });
        holder.nameText.setText(items.get(position).getName());
        // items.size() == position + 1 marks the last row, e.g. position 2 of 3, whose divider is
        // hidden; other rows show it again after recycling.
        if (items.size() == position + 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    static class SelectedHolder {
        ImageView deleteIcon;
        TextView nameText;
        View divider;
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
