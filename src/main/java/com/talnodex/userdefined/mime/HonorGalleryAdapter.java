/*
 * Binds a list of HonorItem records to rows that each show a certificate icon, a rank sentence and
 * a month label. getView picks a small or a full row layout by comparing the item's month with
 * currentMonth, and caches the row's three views in a ViewHolder tag. It then fills those views
 * from the item's rank. The adapter keeps the caller's list reference, so getCount and getView
 * follow whatever that list holds.
 */
package com.talnodex.userdefined.mime;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HonorGalleryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Indices 0 to 2 serve ranks 1 to 3, and index 3 serves every other rank except -1.
     */
    private List<Integer> rankIcons =
            new ArrayList<Integer>(Arrays.asList(R.drawable.certificate_first, R.drawable.certificate_second,
                    R.drawable.certificate_third, R.drawable.certificate_fourth));
    ArrayList<HonorItem> items;
    /**
     * Fixed when the adapter is built, so it does not advance while the adapter lives.
     */
    String currentMonth = DateUtils.getLastMonth();

    private class ViewHolder {
        ImageView icon;
        TextView text;
        TextView time;
    }

    public HonorGalleryAdapter(Context context, ArrayList<HonorItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        HonorItem honorItem = items.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            // A non-empty month other than currentMonth gets the small layout, and an empty month
            // or currentMonth gets the full one; the choice is made only when a new row is
            // inflated.
            if (!"".equals(honorItem.getIntegralMm()) && !currentMonth.equals(honorItem.getIntegralMm())) {
                convertView = inflater.inflate(R.layout.activity_honor_gallery_item_small, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.activity_honor_gallery_item, parent, false);
            }
            holder.icon = (ImageView) convertView.findViewById(R.id.id_honor_gallery_item_image);
            holder.text = (TextView) convertView.findViewById(R.id.id_honor_gallery_item_text);
            holder.time = (TextView) convertView.findViewById(R.id.id_honor_gallery_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int rankNum = honorItem.getRankNum();
        // -1 marks an item without a rank, which shows certificate_no, the wulishijilu text and an
        // empty time.
        if (honorItem.getRankNum() == -1) {
            holder.icon.setImageResource(R.drawable.certificate_no);
            holder.text.setText(StringResources.getString(R.string.wulishijilu));
            holder.time.setText("");
        } else {
            // For example, rank 2 reads index 1, certificate_second, while rank 0 or rank 7 falls
            // to index 3, certificate_fourth.
            if (rankNum <= 3 && rankNum >= 1) {
                holder.icon.setImageResource(rankIcons.get(rankNum - 1));
            } else {
                holder.icon.setImageResource(rankIcons.get(3));
            }
            // The rank number sits in a red font tag between two string resources, and the whole
            // string is parsed as HTML.
            holder.text.setText(Html.fromHtml(StringResources.getString(R.string.xiaoshoudi__font_1) + "<font color='#e15151' size='25'> " + rankNum + " </font>" + StringResources.getString(R.string.xiaoshoudi__font_ming)));
            holder.time.setText(honorItem.getIntegralMm());

        }
        return convertView;
    }

}
