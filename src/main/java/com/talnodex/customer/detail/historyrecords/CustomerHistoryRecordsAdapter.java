/*
 * Feeds a ListView with history-log rows, one per HistoryLog, in the order they were added. The
 * activity appends pages through addRecords and refreshes the list itself. getView reuses recycled
 * row views through a ViewHolder stored in the view's tag. It then colors the timeline circle from
 * the log type and fills the date, time, name and content text from the record.
 */
package com.talnodex.customer.detail.historyrecords;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.mgm.R;
import com.talnodex.util.TimeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CustomerHistoryRecordsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Starts as an empty list owned by the adapter; it must stay non-null because getCount and
     * addRecords use it directly.
     */
    private List<HistoryLog> records = null;

    public CustomerHistoryRecordsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        this.records = new ArrayList<HistoryLog>();
    }

    /**
     * Keeps the caller's list itself, so later addRecords calls append to that list, and the
     * caller must call notifyDataSetChanged.
     */
    public void setRecords(List<HistoryLog> records) {
        this.records = records;
    }

    public void addRecords(List<HistoryLog> records) {
        this.records.addAll(records);
    }

    @Override
    public int getCount() {
        return this.records.size();
    }

    @Override
    public Object getItem(int i) {
        return getRecord(i);
    }

    public HistoryLog getRecord(int i) {
        return this.records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * setBackground needs API 16 (JELLY_BEAN), which the annotation declares for this method.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflated with a null parent, so the layout parameters on the row's XML root are not
            // applied.
            convertView = inflater.inflate(R.layout.adapter_customer_history_records, null);
            holder = new ViewHolder();
            holder.dateView = (TextView)convertView.findViewById(R.id.tv_date);
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
            holder.lineView = convertView.findViewById(R.id.v_line);
            holder.circleView = convertView.findViewById(R.id.v_circle);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            holder.contentView = (TextView)convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the ViewHolder set when it was first inflated, so no
            // findViewById lookup is needed.
            holder = (ViewHolder) convertView.getTag();
        }

        HistoryLog item = getRecord(i);

        String action = "";
        // getType() must not be null, since a switch on a null String throws NullPointerException.
        // Types 1 to 8 pick the circle color; for example, type "6" gives the green circle.
        switch (item.getType()) {
            case "1":
                holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.circle_blue));
                action = StringResources.getString(R.string.chuangjianlekehu);
                break;
            case "2":
                holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.circle_green));
                action = StringResources.getString(R.string.bianjilekehu);
                break;
            case "3":
                holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.circle_red));
                action = StringResources.getString(R.string.shanchulekehu);
                break;
            case "4":
                holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.circle_yellow));
                action = StringResources.getString(R.string.huifulekehu);
                break;
            case "5":
                holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.circle_blue));
                action = StringResources.getString(R.string.chuangjianlianxiren);
                break;
            case "6":
                holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.circle_green));
                action = StringResources.getString(R.string.bianjilianxiren);
                break;
            case "7":
                holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.circle_red));
                action = StringResources.getString(R.string.shanchulianxiren);
                break;
            case "8":
                holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.circle_green));
                action = StringResources.getString(R.string.bianjikehubiaozhudizhi);
                break;
            default:
                // Unknown types clear the circle, which also removes any color left over from the
                // row's previous use.
                holder.circleView.setBackground(null);
                break;
        }

        // Falls back to the current time when getTimestamp() is null or not numeric. BigDecimal also
        // accepts decimal and exponent forms, and longValue drops any fraction, so "1.5E3" gives
        // 1500.
        long dtime = TimeUtils.now();
        try {
            dtime = new BigDecimal(item.getTimestamp()).longValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Time and date are both formatted from the same dtime, so they always agree.
        holder.timeView.setText(TimeUtils.formatTime(dtime));
        holder.dateView.setText(TimeUtils.formatDate(dtime));

        // Operator and title are joined with no separator.
        holder.nameView.setText(item.getName() + item.getTitle());
        holder.contentView.setText(item.getContent());

        return convertView;
    }

    /**
     * Caches the child views of one row, so getView looks each one up only when the row is first
     * inflated.
     */
    class ViewHolder {
        TextView dateView;
        TextView timeView;
        View lineView;
        View circleView;
        TextView nameView;
        TextView contentView;
    }
}
