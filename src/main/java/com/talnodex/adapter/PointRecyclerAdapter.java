/*
 * Feeds place search results into a RecyclerView with two row layouts, one for results with a POI
 * name and one for address-only results. The keyword from setKeyword is highlighted in titles and
 * addresses. One adapter-wide click listener handles every row: binding stores each row's position
 * as the view tag, and onClick reads it back to send the position and its PointInfo to
 * OnItemClickListener. Setters for points, keyword and selection do not redraw on their own.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.dao.PointInfo;
import com.talnodex.mgm.R;
import com.talnodex.util.StringUtils;

import java.util.List;

public class PointRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    private Context context;
    private List<PointInfo> points;
    private int selectedPosition = -1;
    private OnItemClickListener itemClickListener;
    private String keyword;


    public PointRecyclerAdapter(Context context, List<PointInfo> points)
    {
        this.context = context;
        this.points = points;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
    }



    // 1: item with a POI name, 2: address only
    @Override
    public int getItemViewType(int position) {
        // A null or empty POI name picks the address-only layout (type 2), and any other value
        // picks type 1; createItemHolder inflates the layout for that number.
        String poiname = points.get(position).getPoiName();
        if(poiname == null || poiname.equals(""))
        {
            return 2;
        }
        return 1;
    }

    public void setPoints(List<PointInfo> points)
    {
        this.points = points;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItemHolder((ItemHolder)holder, position);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        ItemHolder pItemHolder = null;
        View convertView;
        if(viewType == 1)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_list, parent, false);
        }
        else
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_list_address_only, parent, false);
        }
        pItemHolder = new ItemHolder(convertView);
        // The adapter is the click listener for every row and tells rows apart by the position tag
        // set in bindItemHolder.
        convertView.setOnClickListener(this);
        return pItemHolder;
    }

    public void bindItemHolder(ItemHolder holder, int position)
    {
        // The address-only layout may have no tv_title, which leaves titleView null there.
        if(holder.titleView != null)
        {
            holder.titleView.setText(StringUtils.highlightMatches(keyword, points.get(position).getPoiName()));
        }
        holder.addressView.setText(points.get(position).getAddress());
        holder.addressView.setText(StringUtils.highlightMatches(keyword, points.get(position).getAddress()));

        if ((selectedPosition == -1) || (selectedPosition != position))
        {
            // The distance plus 0.5 is rounded with Math.round: 12.0 gives 13, 12.3 gives 13 and
            // 12.6 gives 13. Only the row at selectedPosition shows the check icon instead.
            holder.rangeView.setText(StringResources.getString(R.string.poi_distence_num, new Object[]{Math.round(points.get(position).getDistance()+0.5)}));
            holder.rangeView.setVisibility(View.VISIBLE);
            holder.selectIcon.setVisibility(View.GONE);
        }
        else
        {
            holder.rangeView.setVisibility(View.GONE);
            holder.selectIcon.setVisibility(View.VISIBLE);
        }

        (holder.itemView).setTag(position);
    }

    @Override
    public int getItemCount() {
        return points != null ? points.size() : 0;
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (itemClickListener != null) {
            int position;
            PointInfo item;
            try {
                // A missing or non-Integer tag, or a position no longer in the list, makes the
                // click return without calling the listener.
                position = (Integer)view.getTag();
                item = points.get(position);
            } catch (Exception e) {
                return;
            }
            itemClickListener.onItemClick2(view, position, item);
        }

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick2(View paramView, int paramInt, PointInfo paramT);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView titleView = null;
        TextView addressView = null;
        ImageView selectIcon = null;
        TextView rangeView = null;
        /**
         * Holds the same row view that is passed to the superclass constructor.
         */
        View itemView;
        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView)itemView.findViewById(R.id.tv_title);
            addressView = (TextView)itemView.findViewById(R.id.tv_address);
            selectIcon = (ImageView)itemView.findViewById(R.id.poi_select_img);
            rangeView = (TextView)itemView.findViewById(R.id.poi_select_range);
        }
    }
}
