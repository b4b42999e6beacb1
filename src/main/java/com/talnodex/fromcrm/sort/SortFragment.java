/*
 * Shows a list of sort choices, highlights the one last tapped and reports it to a listener. The
 * adapter is built empty in onCreate, so setItems works any time after onCreate, whether or not
 * the view exists yet; onCreateView binds the list, installs the click handler and attaches the
 * adapter. A tap stores its position in the adapter, which redraws every row so only that row has
 * the selected colour, and then hands the item to the listener if one is set.
 */
package com.talnodex.fromcrm.sort;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.fromcrm.adapter.BaseListAdapter;
import com.talnodex.fromcrm.ui.CRMBaseFragment;
import com.talnodex.mgm.R;

import java.util.List;

public class SortFragment extends CRMBaseFragment {
    public static final String TAG = SortFragment.class.getSimpleName();

    @BindView(R.id.list_view)
    ListView listView;
    private SortAdapter adapter;
    private OnSortSelectedListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null list makes the adapter report zero rows until setItems is called.
        adapter = new SortAdapter(getContext(), null, R.layout.item_sort);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sort, container, false);
        ButterKnife.bind(this, view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click is passed to VdsAgent before the fragment's own handling.
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                // The highlight is updated before the listener runs, so it shows even when no
                // listener is set.
                adapter.setSelectedPosition(position);
                if (listener != null) {
                    listener.onSortSelected(adapter.getItem(position));
                }
            }
        });
        listView.setAdapter(adapter);
        return view;
    }

    public void setItems(List<SortItem> items) {
        adapter.setItems(items);
    }

    public void setListener(OnSortSelectedListener listener) {
        this.listener = listener;
    }

    private static class ItemViewHolder {
        TextView textView;
        Context context;

        ItemViewHolder(View itemView) {
            // The item layout's root must itself be a TextView, or this cast fails.
            textView = (TextView) itemView;
            context = itemView.getContext();
        }

        void bind(SortItem item, boolean selected) {
            textView.setText(item.getLabel());
            if (selected) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.main_red));
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.content_text));
            }
        }
    }

    private class SortAdapter extends BaseListAdapter<SortItem, ItemViewHolder> {
        /**
         * Starts at 0, so the first row shows as selected before any tap; being a position, it
         * also survives setItems and highlights the same index in a new list.
         */
        int selectedPosition;

        public SortAdapter(Context ctx, List<SortItem> items, int layoutId) {
            super(ctx, items, layoutId);
        }

        @Override
        public void bindViewHolder(ItemViewHolder holder, SortItem item, int position) {
            holder.bind(item, selectedPosition == position);
        }

        @Override
        public ItemViewHolder createViewHolder(View itemView) {
            return new ItemViewHolder(itemView);
        }

        void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            // Redraws all rows so the previously selected one goes back to the normal colour.
            notifyDataSetChanged();
        }
    }
}
