/*
 * Lists place search results by name, address and distance, and marks one chosen row with a check
 * icon in place of its distance. The selection is kept as a position index. selectPosition and
 * updatePoints change state and redraw, while the plain setters only store the value.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.dao.PointInfo;
import com.talnodex.mgm.R;

import java.util.List;

public class PoiSearchAdapter extends BaseAdapter
{
    private List<PointInfo>points;
    private LayoutInflater inflater = null;
    /**
     * -1 means no row is selected. The value is an index into points, not a reference to a
     * PointInfo, so it is not moved when the list changes.
     */
    private int selectedPosition = -1;

    public PoiSearchAdapter(Context context, List<PointInfo> list) {
        inflater = LayoutInflater.from(context);
        points = list;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not redraw; use selectPosition to update the list on screen.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void updatePoints(List<PointInfo>list)
    {
        setPoints(list);
        notifyDataSetChanged();
    }
    public void selectPosition(int position)
    {
        setSelectedPosition(position);
        notifyDataSetChanged();
    }

    public void clearItems()
    {
        // Clears the list object in place, which empties the same list the caller passed in. It
        // also drops the selection.
        points.clear();
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setPoints(List<PointInfo> points) {
        this.points = points;
    }

    @Override
    public int getCount() {
        return points != null ? points.size() : 0;
    }

    public PointInfo getPoint(int position)
    {
        return points != null ? points.get(position) : null;
    }
    @Override
    public Object getItem(int position) {
        return getPoint(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder pViewHolder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_search_list, parent, false);
            pViewHolder = new ViewHolder();
            pViewHolder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
            pViewHolder.addressView = (TextView)convertView.findViewById(R.id.tv_address);
            pViewHolder.selectIcon = (ImageView)convertView.findViewById(R.id.poi_select_img);
            pViewHolder.rangeView = (TextView)convertView.findViewById(R.id.poi_select_range);
            convertView.setTag(pViewHolder);
        }
        else
        {
            pViewHolder = (ViewHolder)convertView.getTag();
        }
        pViewHolder.titleView.setText(points.get(position).getPoiName());
        pViewHolder.addressView.setText(points.get(position).getAddress());

        // The selected row shows a check icon instead of its distance
        if ((selectedPosition == -1) || (selectedPosition != position))
        {
            // The distance is passed unformatted to the poi_distence_num string resource.
            pViewHolder.rangeView.setText(convertView.getContext().getString(R.string.poi_distence_num, points.get(position).getDistance()));
            pViewHolder.rangeView.setVisibility(View.VISIBLE);
            pViewHolder.selectIcon.setVisibility(View.GONE);
        }
        else
        {
            pViewHolder.rangeView.setVisibility(View.GONE);
            pViewHolder.selectIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder{
        TextView titleView = null;
        TextView addressView = null;
        ImageView selectIcon = null;
        TextView rangeView = null;
    }
}
