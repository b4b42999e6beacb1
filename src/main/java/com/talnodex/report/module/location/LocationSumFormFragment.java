/*
 * Lists per-location red, blue and gray rates from the "PERLOCATIONRATE" entry of the report data.
 * updateData replaces the summaries field, and SummaryAdapter reads that field on every call, so
 * the list always reflects the latest update. Rows reuse views through a ViewHolder stored as the
 * row's tag. Rows alternate two background colors, and tapping a name shows it in a toast.
 */
package com.talnodex.report.module.location;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.dao.SummaryTable;
import com.talnodex.mgm.R;
import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.widget.SolidColorDrawable;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationSumFormFragment extends BaseReportFragment {

    private ListView listView;

    private ArrayList<SummaryTable> summaries;
    private SummaryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.locationsum_form, container, false);

        listView = (ListView) v.findViewById(R.id.lv_locationsum);

        v.setBackgroundDrawable(new SolidColorDrawable(Color.WHITE));
        return v;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void updateData(HashMap<String, Object> data, ReportQueryParams queryParams) {

        summaries = (ArrayList<SummaryTable>) data
                .get("PERLOCATIONRATE");
        // A missing entry is treated as an empty list, so the adapter's getCount never sees null.
        if (summaries == null) {
            summaries = new ArrayList<SummaryTable>();
        }

        // A non-empty result gets a new adapter. An empty result with an existing adapter only
        // notifies it, so getCount reads 0 from the new empty list and the rows clear. If there is
        // no adapter yet, the list is left without one.
        if (summaries.size() > 0) {
            adapter = new SummaryAdapter();
            listView.setAdapter(adapter);
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds no data of its own and indexes straight into the fragment's current summaries list.
     */
    private class SummaryAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getSummary(position);
        }

        @Override
        public int getCount() {
            return summaries.size();
        }

        public SummaryTable getSummary(int position) {
            return summaries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means there is no row to reuse, so one is inflated and its child
            // views are cached in a new holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.locationsum_form_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_location_name);
                holder.pointsLayout = (LinearLayout) convertView
                        .findViewById(R.id.ll_sift_form_points);
                holder.grayPointText = (TextView) convertView
                        .findViewById(R.id.tv_location_graypoint);
                holder.bluePointText = (TextView) convertView
                        .findViewById(R.id.tv_location_bluepoint);
                holder.redPointText = (TextView) convertView.findViewById(R.id.tv_location_redpoint);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SummaryTable table = summaries.get(position);
            // A null entry leaves a reused row showing whatever it displayed before.
            if (table != null) {
                holder.nameText.setText(table.getName());
                // Copied to a final local so the anonymous listener can capture it. The toast
                // shows whatever text the name view holds when it is tapped.
                final ViewHolder clickedHolder = holder;
                holder.nameText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), clickedHolder.nameText.getText().toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                });

                // Odd positions use report_form_bg_0 and even positions use report_form_bg_1. For
                // example, positions 0, 1, 2 get bg_1, bg_0, bg_1.
                if (position % 2 == 1) {
                    holder.pointsLayout.setBackgroundColor(getActivity().getResources().getColor(
                            R.color.report_form_bg_0));
                } else {
                    holder.pointsLayout.setBackgroundColor(getActivity().getResources().getColor(
                            R.color.report_form_bg_1));
                }

                holder.grayPointText.setText(table.getGrayPoint() + "%");
                holder.bluePointText.setText(table.getBluePoint() + "%");
                holder.redPointText.setText(table.getRedPoint() + "%");
            }
            return convertView;
        }
    }

    /**
     * Caches a row's child views so that reusing a row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView nameText;

        LinearLayout pointsLayout;

        TextView grayPointText;

        TextView bluePointText;

        TextView redPointText;

    }
}
