/*
 * Adapts a list of FirstPageCard objects for a ListView, picking one of six view types from each
 * card's type and letting the card fill the view. The constructor keeps the given list itself
 * rather than a copy, and getItems hands out that same list, so changes made through it, such as
 * swaps, show after notifyDataSetChanged.
 */
package com.talnodex.report.firstpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnodex.mgm.R;

import java.util.ArrayList;

public class FirstPageReportAdapter extends BaseAdapter {

    private static final String TAG = FirstPageReportAdapter.class.getSimpleName();

    private boolean pendingRefresh = false;
    private ArrayList<FirstPageCard> items;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getReportItem(position);
    }

    public FirstPageReportAdapter(Context context, ArrayList<FirstPageCard> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public FirstPageCard getReportItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps card type to view type: 11 to 0, 6 to 5, 8 or 9 to 2, 12 to 4, 13 to 1, and any
        // other type to 3. For example, type 9 gives 2 and so the rank layout.
        return items.get(position).getCardType() == 11 ? 0
                : items.get(position).getCardType() == 6 ? 5
                :(items.get(position).getCardType() == 8
                || items.get(position).getCardType() == 9) ? 2
                :items.get(position).getCardType() == 12 ? 4
                :items.get(position).getCardType() == 13 ? 1 : 3;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value getItemViewType returns, here 0 to 5, to be below this
        // count.
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FirstPageCard card = items.get(position);
        int itemViewType = getItemViewType(position);
        // A view is inflated only when none is recycled. ListView recycles only within one view
        // type, so types 0 and 5 share a layout, as do 1 and 4.
        if (convertView == null) {
            if (itemViewType == 0) {
                convertView = View.inflate(context, R.layout.firstpage_work_analysis,null);
            }else if (itemViewType == 5) {
                convertView = View.inflate(context, R.layout.firstpage_work_analysis,null);
            }else if (itemViewType == 2) {
                convertView = View.inflate(context, R.layout.firstpage_rank,null);
            } else if(itemViewType==4){
                convertView = View.inflate(context, R.layout.firstpage_horizonal_bar_chart_report,null);
            }else if(itemViewType==1){
                convertView = View.inflate(context, R.layout.firstpage_horizonal_bar_chart_report,null);

            }else {
                convertView = View.inflate(context, R.layout.firstpage_line_chart_report,null);
            }
        }
        card.bindView(convertView, position);
        convertView.setTag(position);

        return convertView;
    }

    public ArrayList<FirstPageCard> getItems() {
        return items;
    }
}
