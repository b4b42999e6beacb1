/*
 * Starts each section of a StickyGridHeadersAdapter on a new row with a header cell in front of
 * the section's items. It does this by setting an inner SectionedAdapter on the grid. That adapter
 * keeps a flat list of grid cells in which each entry is an item index (0 or more), FILLER (-1),
 * or a header code (-2 - 2 × the first item's index). Filler cells complete the row before a
 * header and the row the header starts, so the header takes the first cell of its own row. Clicks
 * and setSelection translate between cell and adapter positions. The list is rebuilt when the
 * delegate's data changes and when the column count changes during measuring.
 */
package com.talnodex.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that starts each section of a StickyGridHeadersAdapter on a new row under its
 * header. Positions given to and reported by it are the adapter's own.
 */
public class StickyGridHeadersGridView extends GridView {

    /**
     * Null when the adapter is not a StickyGridHeadersAdapter. Positions then pass through
     * unchanged.
     */
    private SectionedAdapter sectioned;
    /**
     * Column count the cells were last built for. It starts at 0, so the first measure with a
     * sectioned adapter rebuilds.
     */
    private int lastColumns;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old wrapper's observer, so the old delegate no longer rebuilds a
        // discarded cell list.
        if (sectioned != null) {
            sectioned.release();
        }
        if (adapter instanceof StickyGridHeadersAdapter) {
            sectioned = new SectionedAdapter((StickyGridHeadersAdapter) adapter);
            super.setAdapter(sectioned);
        } else {
            sectioned = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and filler cells map to -1 and are dropped, so the listener only hears of
                // item taps, with the adapter's own positions.
                int original = sectioned != null ? sectioned.originalPosition(position) : position;
                if (original >= 0) {
                    listener.onItemClick(parent, view, original, id);
                }
            }
        });
    }

    @Override
    public void setSelection(int position) {
        // Positions that have no cell fall back to the raw value.
        super.setSelection(sectioned != null ? sectioned.gridPosition(position) : position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Clamped to 1 so that fillRow's modulo never divides by zero or by a negative column
        // count.
        int columns = Math.max(1, getNumColumns());
        if (sectioned != null && columns != lastColumns) {
            lastColumns = columns;
            // The cell count depends on the column count, so the list is rebuilt and the grid
            // measured again with the new cells.
            sectioned.rebuild();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** An empty cell as tall as the cell before it, so that a row is as tall as what it shows. */
    private static class Filler extends View {

        Filler(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // fillRow only adds fillers while a row is incomplete, so a filler never starts a row
            // and the child before it is in the same row. With no parent, or as the first child,
            // its height is 0.
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent != null ? parent.indexOfChild(this) : -1;
            int height = index > 0 ? parent.getChildAt(index - 1).getMeasuredHeight() : 0;
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
        }
    }

    private class SectionedAdapter extends BaseAdapter {
        /**
         * Header codes are HEADER - 2i, which is always below FILLER. For example, item 3 starting
         * a section gives -8.
         */
        private static final int HEADER = -2;
        private static final int FILLER = -1;

        private final StickyGridHeadersAdapter delegate;
        /**
         * One entry per grid cell, in grid order. It is rebuilt whole each time, never patched.
         */
        private final List<Integer> cells = new ArrayList<>();
        private final DataSetObserver observer;

        SectionedAdapter(StickyGridHeadersAdapter delegate) {
            this.delegate = delegate;
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuild();
                }

                @Override
                public void onInvalidated() {
                    rebuild();
                }
            };
            delegate.registerDataSetObserver(observer);
            build();
        }

        void release() {
            delegate.unregisterDataSetObserver(observer);
        }

        /**
         * With 3 columns and header ids A, A, B, the cells are [-2, -1, -1, 0, 1, -1, -6, -1, -1,
         * 2]. The last row is not padded.
         */
        private void build() {
            cells.clear();
            int columns = Math.max(1, getNumColumns());
            long section = 0;
            for (int i = 0; i < delegate.getCount(); i++) {
                long header = delegate.getHeaderId(i);
                // The i == 0 test gives the first item a header even if its id equals the starting
                // 0. Only adjacent equal ids share a header, so an id that returns later gets a
                // new header.
                if (i == 0 || header != section) {
                    fillRow(columns);
                    cells.add(HEADER - i * 2);
                    fillRow(columns);
                    section = header;
                }
                cells.add(i);
            }
        }

        private void fillRow(int columns) {
            while (cells.size() % columns != 0) {
                cells.add(FILLER);
            }
        }

        void rebuild() {
            build();
            notifyDataSetChanged();
        }

        int originalPosition(int position) {
            // The position must be within getCount, since it indexes the list directly.
            int cell = cells.get(position);
            return cell >= 0 ? cell : -1;
        }

        int gridPosition(int original) {
            // A linear search over the cells. The int is boxed, so this matches the list element
            // by value.
            int index = cells.indexOf(original);
            return index >= 0 ? index : original;
        }

        private int headerFor(int cell) {
            // Reverses the header code: (-2 - (-8)) / 2 = 3, the first item of that section.
            return (HEADER - cell) / 2;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int cell = cells.get(position);
            return cell >= 0 ? delegate.getItem(cell) : null;
        }

        @Override
        public long getItemId(int position) {
            int cell = cells.get(position);
            return cell >= 0 ? delegate.getItemId(cell) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            int cell = cells.get(position);
            // Headers and fillers are never enabled, so they cannot be tapped or selected.
            return cell >= 0 && delegate.isEnabled(cell);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Must be false so that the grid consults isEnabled for each cell.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Fillers use type n and headers n + 1, where n is the delegate's type count. Recycled
            // header or filler views are therefore never handed to the delegate's getView. This
            // assumes the delegate's item types lie from 0 to n - 1.
            return delegate.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = cells.get(position);
            if (cell == FILLER) {
                return delegate.getViewTypeCount();
            }
            if (cell < FILLER) {
                return delegate.getViewTypeCount() + 1;
            }
            return delegate.getItemViewType(cell);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = cells.get(position);
            if (cell == FILLER) {
                // Because fillers have a type of their own, a convertView here is always a Filler.
                return convertView != null ? convertView : new Filler(parent.getContext());
            }
            if (cell < FILLER) {
                // The header is asked for by the position of its section's first item.
                return delegate.getHeaderView(headerFor(cell), convertView, parent);
            }
            return delegate.getView(cell, convertView, parent);
        }
    }
}
