/*
 * Flattens sections into the single position list a ListView needs: each section contributes an
 * optional header followed by its rows, and subclasses supply the counts, items and views per
 * section and row. Every position lookup walks the sections from the first and sums their sizes,
 * so it costs time in proportion to the section count. Headers and rows are reported as two view
 * types, so a recycled view is only handed back to the same kind.
 */
package com.talnodex.visit.widget.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    public abstract int getSectionCount();

    public abstract int getRowCount(int section);

    public abstract boolean hasSectionHeader(int section);

    public abstract Object getRowItem(int section, int row);

    public abstract Object getSectionHeaderItem(int section);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    private int sectionSize(int section) {
        return getRowCount(section) + (hasSectionHeader(section) ? 1 : 0);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += sectionSize(i);
        }
        return count;
    }

    /**
     * Example: section 0 has a header and 2 rows, and section 1 has 3 rows and no header.
     * Positions 0 to 2 then belong to section 0 and positions 3 to 5 to section 1, and positions
     * past the end give -1.
     */
    public int getSectionIndex(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int size = sectionSize(i);
            if (position < start + size) {
                return i;
            }
            start += size;
        }
        return -1;
    }

    public Object getSectionItem(int section) {
        return getSectionHeaderItem(section);
    }

    /**
     * A header sits at its section's first position and one is subtracted for it, so a header
     * gives -1. In the example, position 0 gives -1, position 1 gives row 0 and position 3 gives
     * row 0. Out-of-range positions also give -1.
     */
    private int getRowIndex(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int size = sectionSize(i);
            if (position < start + size) {
                return position - start - (hasSectionHeader(i) ? 1 : 0);
            }
            start += size;
        }
        return -1;
    }

    @Override
    public Object getItem(int position) {
        // The section check separates an out-of-range position, which returns null, from a header,
        // which also has row -1.
        int section = getSectionIndex(position);
        if (section < 0) {
            return null;
        }
        int row = getRowIndex(position);
        return row < 0 ? getSectionHeaderItem(section) : getRowItem(section, row);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getRowIndex(position) < 0 ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionIndex(position);
        int row = getRowIndex(position);
        if (row < 0) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getRowView(section, row, convertView, parent);
    }
}
