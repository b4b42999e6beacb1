/*
 * Feeds HonorItem rows to a list that scrolls as a loop. getCount reports a huge count when there
 * is more than one item, and getView folds each incoming position back into the list with a
 * modulo, so list position n shows item n mod size. Every row uses the small layout, and the icon
 * follows the same rank rules as HonorGalleryAdapter. setPosition stores an index and asks
 * attached lists to redraw.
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
import com.talnodex.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LoopHonorAdapter extends BaseAdapter {

    /**
     * Stored by setPosition; the position parameter of getView shadows it.
     */
    private int position = 0;
    private LayoutInflater inflater;
    private Context context;
    ArrayList<HonorItem> items = null;
    private List<Integer> rankIcons =
            new ArrayList<Integer>(Arrays.asList(R.drawable.certificate_first, R.drawable.certificate_second,
                    R.drawable.certificate_third, R.drawable.certificate_fourth));
    /**
     * Passes today's yyyy-MM string and -1 to DateUtil.addMonths, once when the adapter is built.
     */
    String currentMonth = DateUtil.addMonths(new SimpleDateFormat("yyyy-MM").format(new Date().getTime()), -1);

    private class ViewHolder {
        ImageView icon;
        TextView text;
        TextView time;
    }

    public LoopHonorAdapter(Context context, ArrayList<HonorItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A single item reports a count of 1 so it is not repeated, and no items report 0. Larger sizes report
        // Integer.MAX_VALUE so the list scrolls as if endless.
        return items.size() > 1 ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * notifyDataSetChanged makes attached lists rebind their visible rows.
     */
    public void setPosition(int position) {
        this.position = position;
        super.notifyDataSetChanged();
    }

    /**
     * With three items, list position 7 becomes 7 % 3 = 1 and shows the second item. An empty list
     * would divide by zero at the modulo, but getCount returns 0 then, so no row is requested.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //解决循环列表关键
        position %= items.size();
        ViewHolder holder;
        HonorItem honorItem = items.get(position);

        // Only the small layout is inflated, whatever the item's month.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_honor_gallery_item_small, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.id_honor_gallery_item_image);
            holder.text = (TextView) convertView.findViewById(R.id.id_honor_gallery_item_text);
            holder.time = (TextView) convertView.findViewById(R.id.id_honor_gallery_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int rankNum = honorItem.getRankNum();
        // -1 means no rank: the certificate_no icon, the wulishijilu text and an empty time.
        if (honorItem.getRankNum() == -1) {
            holder.icon.setImageResource(R.drawable.certificate_no);
            holder.text.setText(StringResources.getString(R.string.wulishijilu));
            holder.time.setText("");
        } else {
            // Ranks 1 to 3 pick their own icon, and every other rank uses certificate_fourth.
            if (rankNum <= 3 && rankNum >= 1) {
                holder.icon.setImageResource(rankIcons.get(rankNum - 1));
            } else {
                holder.icon.setImageResource(rankIcons.get(3));
            }
            // The rank is appended directly after the xiaoshoudi__font_1 resource and followed by
            // a closing font tag and xiaoshoudi__font_ming; the result is parsed as HTML.
            holder.text.setText(Html.fromHtml(StringResources.getString(R.string.xiaoshoudi__font_1) + rankNum + " </font>" + StringResources.getString(R.string.xiaoshoudi__font_ming)));
            holder.time.setText(honorItem.getIntegralMm());

        }
        return convertView;
    }

}
