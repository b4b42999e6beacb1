/*
 * Flattens a map of result groups into one list for a ListView, putting a header row before each
 * group's items, and draws two kinds of row. Header rows show the group key. Item rows show a
 * name, an optional description, and either a loaded avatar or a group image. The constructor and
 * updateData both rebuild the flat list from the current map, and updateData then notifies the
 * list so it redraws. Group order follows the map's key iteration order, and positions that
 * callers use refer to this flat list, headers included.
 */
package com.talnodex.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.widget.groupview.IMGroupHeadView;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultAdapter extends BaseAdapter {

    /**
     * Two view types: 0 for header rows and 1 for item rows, matching getItemViewType.
     */
    public final static int[] VIEW_TYPES = {0, 1};

    private Context context;
    private ArrayList<SearchResultItem> items;
    private LayoutInflater inflater;
    private HashMap<String, ArrayList<SearchResultItem>> groupedResults;
    /**
     * This is always true here, so every group gets a header row; with it false, addGroup would
     * add only the items.
     */
    private boolean showHeaders = true;

    public SearchResultAdapter(Context context,
                               HashMap<String, ArrayList<SearchResultItem>> groupedResults) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groupedResults = groupedResults;

        rebuildItems();
    }

    /**
     * Builds a fresh list from groupedResults. For example, {contact: [a, b], group: [c]} gives
     * five rows: header, a, b, header, c, with the groups in key iteration order.
     */
    private void rebuildItems() {
        items = new ArrayList<SearchResultItem>();

        for (String key : groupedResults.keySet()) {
            addGroup(items, key);
        }
    }

    /**
     * A type missing from the map adds nothing. The header row carries the group key as its title
     * and VIEWTYPE_HEADER, so getView draws it with the header layout.
     */
    private void addGroup(ArrayList<SearchResultItem> items, String type) {
        if (groupedResults.containsKey(type)) {
            SearchResultItem typeHeader = new SearchResultItem(SearchResultItem.VIEWTYPE_HEADER, type);
            if (showHeaders) {
                items.add(typeHeader);
            }
            items.addAll(groupedResults.get(type));
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES.length;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView only passes back a convertView of the same type, so a holder read from a
        // recycled view has the fields of this row's layout.
        return items.get(position).getType() == SearchResultItem.VIEWTYPE_HEADER ? 0 : 1;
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
        // Ids are positions, so they change whenever updateData rebuilds the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SearchResultItem item = items.get(position);
        ViewHolder holder;
        // A new view gets a holder with only the fields of its layout; header holders leave the
        // item fields null.
        if (convertView == null) {
            holder = new ViewHolder();
            if (item.getType() == SearchResultItem.VIEWTYPE_HEADER) {
                convertView = inflater.inflate(R.layout.search_list_type, parent, false);
                holder.typeView = (TextView) convertView.findViewById(R.id.type);
                convertView.setTag(holder);
            } else {
                convertView = inflater.inflate(R.layout.search_list_item, parent, false);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.descView = (TextView) convertView.findViewById(R.id.desc);
                holder.groupAvatarView = (IMGroupHeadView) convertView.findViewById(R.id.group_avatar);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item.getType() == SearchResultItem.VIEWTYPE_HEADER) {
            holder.typeView.setText(item.getTitle());
        } else {
            // Both avatar views are reset first because a recycled row may have shown a group
            // image before.
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.groupAvatarView.setVisibility(View.GONE);
            if (item.getNameSpan() != null) {
                holder.nameView.setText(item.getNameSpan());
            } else {
                holder.nameView.setText(item.getTitle());
            }
            // Picks the description source in order: highlighted text, then the description span,
            // then plain text; with none of them the line is hidden.
            if (item.getHighlightedText() != null) {
                holder.descView.setText(item.getHighlightedText());
                holder.descView.setVisibility(View.VISIBLE);
            } else if (item.getDescSpan() != null) {
                holder.descView.setText(item.getDescSpan());
                holder.descView.setVisibility(View.VISIBLE);
            } else if (item.getDesc() != null) {
                holder.descView.setText(item.getDesc());
                holder.descView.setVisibility(View.VISIBLE);
            } else {
                holder.descView.setVisibility(View.GONE);
            }
            // Non-group items load imageUrl with their placeholder resource. Group items hide the
            // image view and pass the group image string to the group head view.
            if (!item.isGroup()) {
                GlideHelper.with(context)
                        .load(item.getImageUrl())
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(item.getPlaceholderRes())
                        .into(holder.avatarView);
            } else {
                holder.avatarView.setVisibility(View.GONE);
                holder.groupAvatarView.setVisibility(View.VISIBLE);
                holder.groupAvatarView.setGroupImage(item.getGroupImage());
            }
        }
        return convertView;
    }

    /**
     * Stores the map reference as given, then rebuilds the flat list and notifies the list view.
     */
    public void updateData(HashMap<String, ArrayList<SearchResultItem>> data) {
        this.groupedResults = data;
        rebuildItems();
        this.notifyDataSetChanged();
    }

    /**
     * Caches the child views found once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    static class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView descView;
        TextView typeView;
        IMGroupHeadView groupAvatarView;
    }
}
