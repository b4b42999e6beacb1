/*
 * Shows extra views before and after another adapter's rows by wrapping that adapter in an inner
 * adapter. The wrapper numbers positions as headers, then inner rows, then footers. It listens to
 * the inner adapter and repeats each change shifted by the header count, so the list updates the
 * right rows. Listening stops on detach or when the adapter is replaced. It restarts on attach
 * with a full refresh, because changes made meanwhile were not seen. Adding a header or footer, or
 * removing a footer, also forces a full refresh.
 */
package com.talnodex.homepage.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that shows header views before and footer views after its adapter's rows.
 */
public class WrapRecyclerView extends RecyclerView {
    /**
     * Header and footer view types count down from these bases, one per position: headers are
     * -1000, -1001 and so on, footers -2000, -2001 and so on. The inner adapter's own types must
     * stay above TYPE_HEADER, or they are read as headers or footers.
     */
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private WrapAdapter wrapAdapter;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old wrapper is unregistered first, so the previous inner adapter stops pushing
        // changes into a wrapper that is no longer shown.
        if (wrapAdapter != null) {
            wrapAdapter.stopObserving();
        }
        // A null adapter leaves no wrapper, so adding headers or footers then refreshes nothing.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyWrapAdapter();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyWrapAdapter();
    }

    public void removeFooterView(View view) {
        if (footerViews.remove(view)) {
            notifyWrapAdapter();
        }
    }

    private void notifyWrapAdapter() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // startObserving returns false when the wrapper already listens, as on the first attach
        // after construction. Only a real re-registration forces notifyDataSetChanged, which
        // covers changes made while detached.
        if (wrapAdapter != null && wrapAdapter.startObserving()) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (wrapAdapter != null) {
            wrapAdapter.stopObserving();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;
        private final AdapterDataObserver observer;
        private boolean observing;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter inner) {
            this.inner = inner;
            observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Inner positions move down by the current header count: with 2 headers, a
                    // change to inner rows 3 and 4 is announced for positions 5 and 6.
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
                }
            };
            // Registering here means a new wrapper listens even before the view is attached.
            startObserving();
        }

        private boolean startObserving() {
            if (observing) {
                return false;
            }
            inner.registerAdapterDataObserver(observer);
            observing = true;
            return true;
        }

        private void stopObserving() {
            if (observing) {
                inner.unregisterAdapterDataObserver(observer);
                observing = false;
            }
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            int headers = headerViews.size();
            if (position < headers) {
                // With 2 headers, position 1 gives type -1001, and onCreateViewHolder maps that
                // back to headerViews index 1.
                return TYPE_HEADER - position;
            }
            int rows = inner.getItemCount();
            if (position >= headers + rows) {
                // The footer index is the position past all headers and rows: with 2 headers and 5
                // rows, position 8 is footer 1, type -2001.
                return TYPE_FOOTER - (position - headers - rows);
            }
            return inner.getItemViewType(position - headers);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Header types lie between -2000, excluded, and -1000, included. Anything at or below
            // -2000 is a footer, and every other type goes to the inner adapter.
            if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) {
                // The header view itself becomes the row, inside an empty anonymous subclass
                // because ViewHolder is abstract.
                return new ViewHolder(headerViews.get(TYPE_HEADER - viewType)) {
                };
            }
            if (viewType <= TYPE_FOOTER) {
                return new ViewHolder(footerViews.get(TYPE_FOOTER - viewType)) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int index = position - headerViews.size();
            // Headers and footers fall outside this range and are never bound, since their views
            // are shown as they were added.
            if (index >= 0 && index < inner.getItemCount()) {
                inner.onBindViewHolder(holder, index);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Passed through so the inner adapter learns which RecyclerView shows it, as
            // BaseRecyclerAdapter needs for its click reports.
            inner.onAttachedToRecyclerView(recyclerView);
        }
    }
}
