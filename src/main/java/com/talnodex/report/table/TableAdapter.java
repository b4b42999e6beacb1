/*
 * Base adapter for the body of a report table. Each item becomes a row of text cells produced by
 * the subclass's fillRow. The cells sit side by side in a LinearLayout, each at columnWidth. Rows
 * are built when first shown and kept by position in rows. update replaces the items, module and
 * width and clears that cache, so rows are rebuilt. Recycled row views reuse their cells when the
 * column count matches.
 */
package com.talnodex.report.table;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格类列表页Adapter抽象基类
 *
 * @param <T> 实体类型
 *
 */
public abstract class TableAdapter<T> extends BaseAdapter {

    protected final int TYPE_NORMAL = 0;
    protected final int TYPE_TITLE = 1;

    protected Context context;

    protected int columnWidth;

    /**
     * Holds built rows by position. A slot may be null until that position is shown. The list must
     * be cleared whenever items change, as update does.
     */
    protected List<List<String>> rows = new ArrayList<>();
    protected List<T> items = new ArrayList<>();

    protected ReportQueryParams module;

    public TableAdapter(Context context, @NonNull List<T> items, ReportQueryParams module, int columnWidth) {
        this.context = context;
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // are not seen until update is called. A null list is tolerated and gives an empty table.
        if (items != null) {
            this.items.addAll(items);
        }
        this.module = module;
        this.columnWidth = columnWidth;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void update(List<T> items, ReportQueryParams module, int columnWidth) {
        this.columnWidth = columnWidth;
        this.module = module;
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // Without this clear, rows cached for the old items would still be shown at the same
        // positions.
        rows.clear();
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.table_content_item, null);
            // Each row is a fixed 40dp tall, converted to pixels, and spans the full width.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(SOSApplication.getAppContext(), 40.0F)));
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<String> row = rowAt(position);
        // Cell views are recreated only when the recycled row has a different column count;
        // otherwise the texts and widths are overwritten in place.
        if (row.size() != holder.cellContainer.getChildCount()) {
            holder.cellContainer.removeAllViews();
            for (String text : row) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.table_textview_content_2,
                        null);
                textView.setText(text);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                holder.cellContainer.addView(textView, params);
            }
        } else {
            for (int i = 0; i < row.size(); i++) {
                TextView cell = (TextView) holder.cellContainer.getChildAt(i);
                cell.setText(row.get(i));
                // The width is set again on reused cells because update may have changed
                // columnWidth since the cell was created.
                cell.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // Even positions use report_form_bg_1 and odd ones use report_form_bg_0. For example,
        // position 0 gets bg_1 and position 1 gets bg_0.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(StringResources.getColor(R.color.report_form_bg_1));
        } else {
            convertView.setBackgroundColor(StringResources.getColor(R.color.report_form_bg_0));
        }
        return convertView;
    }

    /**
     * The cached row for this position if one exists. Otherwise it is built once and stored in the
     * cache at this position.
     */
    protected List<String> rowAt(int position) {
        // Suppose position 5 is shown first while the cache is empty. Slots 0 to 4 are padded with
        // null and the row is stored at 5. A later request for position 2 finds null there and
        // builds that row.
        if (rows.size() > position && rows.get(position) != null) {
            return rows.get(position);
        }
        List<String> row = new ArrayList<>();
        // fillRow runs at most once per position between updates. It receives an empty list to
        // append to.
        fillRow(getItem(position), row);
        while (rows.size() <= position) {
            rows.add(null);
        }
        rows.set(position, row);
        return row;
    }

    /**
     * Subclasses append one string per column, in display order. The number of strings sets how
     * many cells the row gets.
     */
    public abstract void fillRow(T t, List<String> columns);

    public static class ViewHolder {

        public LinearLayout cellContainer;

        public ViewHolder(View view) {
            // The inflated row layout must contain a LinearLayout with id ll_table_cotent, or
            // later cell access fails.
            cellContainer = (LinearLayout) view.findViewById(R.id.ll_table_cotent);
        }
    }

}
