/*
 * Adapter that lists MenuItem names, one row per item, and draws the chosen row in red. Selection
 * is kept twice, as a position and as the chosen item's name. getView compares names, not
 * positions, so highlighting follows the name. selectItem records a choice and redraws the list,
 * while markSelected only records it.
 */
package com.talnodex.widget.popMenu.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class PopMenuAdapter extends BaseAdapter {

    private Context context;
    private List<MenuItem> items;
    /**
     * -1 means nothing is chosen yet. markSelected can store any value here, even one outside the
     * list.
     */
    private int selectedPosition = -1;
    /**
     * Starts as the empty string, so before any selection an item whose name is "" is already
     * drawn in red.
     */
    private String selectedName = "";
    private View.OnClickListener clickListener;
    private float textSize = 0;
    /**
     * Names in this list are drawn in red as well, whatever selectedName holds.
     */
    private ArrayList<String> checkedNames = new ArrayList<>();
    private PopMenuAdapter.OnItemClickListener itemClickListener;


    public PopMenuAdapter(Context context, List<MenuItem> items, int textColor, int backgroundColor) {
        this.context = context;
        this.items = items;
        initClickListener();
    }

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectedPosition = (int) v.getTag();
                selectItem(selectedPosition);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, selectedPosition);
                }
            }
        };
    }

    /**
     * Stores both the position and the name, then calls notifyDataSetChanged so visible rows
     * recolor. A position at or past the end is ignored: with 3 items, selectItem(3) changes
     * nothing.
     */
    public void selectItem(int pos) {
        if (items != null && pos < items.size()) {
            selectedPosition = pos;
            selectedName = items.get(pos).getName();
            notifyDataSetChanged();
        }
    }

    /**
     * Like selectItem but without notifyDataSetChanged, so rows keep their colors until the list
     * redraws for another reason. The position is stored even when it is out of range, while the
     * name changes only for a valid position.
     */
    public void markSelected(int pos){
        selectedPosition = pos;
        if (items != null && pos < items.size()) {
            selectedName = items.get(pos).getName();
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The ViewHolder is stored as the row's tag, so recycled rows skip the findViewById
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sift_choose_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.textview);
            holder.pullLayout = (LinearLayout) convertView.findViewById(R.id.ll_pull);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row position is kept as an Integer tag on the title, and the click listener reads it
        // back with an int cast.
        holder.title.setTag(position);
        String itemName = "";
        // A null list or an out-of-range position leaves the name empty rather than throwing.
        if (items != null && position < items.size()) {
            itemName = items.get(position).getName();
        }
        holder.title.setText(itemName);
        // 0 means no size was set, so the size from the layout stays.
        if (textSize != 0) {
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        // Only the last row shows pullLayout; every other row hides it with GONE.
        if (position == getCount() - 1) {
            holder.pullLayout.setVisibility(View.VISIBLE);
        } else {
            holder.pullLayout.setVisibility(View.GONE);
        }
        // Matching is by name, so if two items share a name, selecting one colors both.
        if ((selectedName != null && selectedName.equals(itemName)) || checkedNames.contains(itemName)) {
            holder.title.setTextColor(context.getResources().getColor(R.color.main_red));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    class ViewHolder {
        TextView title;
        LinearLayout pullLayout;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


}
