/*
 * Lists the receivers who have not confirmed and reports the ones checked in select mode to the
 * host. The host calls setData to fill the list, refresh to enter select mode, reset to leave it,
 * and removeRecord to drop one row. The confirm button turns the checked records into MenuItems
 * and passes them on if the host implements SelectionListener. The adapter exists only once
 * onViewCreated has run, so earlier calls return without effect.
 */
package com.talnodex.duang;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.duang.adapter.UnconfirmAdapter;
import com.talnodex.duang.entity.ConfirmRecord;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The receivers who have not confirmed yet. In select mode rows can be checked, and the confirm
 * button hands the checked receivers to the activity to remind them again.
 */
public class DuangUnConfirmListFragment extends Fragment {

    public interface SelectionListener {
        void onSelectionChanged(ArrayList<MenuItem> selectedUsers);
    }

    /**
     * Set in onDetach and cleared in onAttach. It is checked together with isDetached, so setData
     * and getItemCount do nothing while the fragment is off its activity.
     */
    boolean detached;
    private SelectionListener selectionListener;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private View confirmButton;
    private UnconfirmAdapter adapter;

    public static DuangUnConfirmListFragment newInstance() {
        DuangUnConfirmListFragment fragment = new DuangUnConfirmListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectionListener) {
            // The host context becomes the listener only if it implements SelectionListener;
            // otherwise confirm taps send nothing.
            selectionListener = (SelectionListener) context;
        }
        detached = false;
    }

    @Override
    public void onDetach() {
        detached = true;
        selectionListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_duang_confirm, container, false);
        emptyView = (TextView) view.findViewById(R.id.tv_no_confirmed);
        emptyView.setText(R.string.quanbuyiqueren);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_confirm);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setVerticalScrollBarEnabled(false);
        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the employee codes of checked records in list order. Nothing is sent
                // when none are checked, and the checks stay set until reset.
                ArrayList<MenuItem> selected = new ArrayList<MenuItem>();
                for (ConfirmRecord record : adapter.getData()) {
                    if (record.isChecked()) {
                        selected.add(new MenuItem(record.getEmployeeCode()));
                    }
                }
                if (!selected.isEmpty() && selectionListener != null) {
                    selectionListener.onSelectionChanged(selected);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than in onCreateView, so every public method below checks for a null
        // adapter first.
        adapter = new UnconfirmAdapter(getContext(), new ArrayList<ConfirmRecord>());
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<ConfirmRecord> data) {
        if (detached || isDetached() || adapter == null) {
            return;
        }
        if (data == null || data.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Null or empty data clears the adapter and shows the empty text instead of the list.
            adapter.setData(new ArrayList<ConfirmRecord>());
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Sorts the caller's list in place, by ConfirmRecord's natural order, before handing
            // it over.
            Collections.sort(data);
            adapter.setData(data);
        }
    }

    public int getItemCount() {
        if (detached || isDetached() || adapter == null) {
            return 0;
        }
        return adapter.getItemCount();
    }

    public void refresh() {
        if (adapter == null) {
            return;
        }
        // Shows checkboxes and the confirm button. The checked state of each record is left as it
        // was.
        adapter.setSelectMode(true);
        adapter.refresh();
        confirmButton.setVisibility(View.VISIBLE);
    }

    public void reset() {
        if (adapter == null) {
            return;
        }
        // Clears every check before leaving select mode, so the next refresh starts with nothing
        // selected.
        for (ConfirmRecord record : adapter.getData()) {
            record.setChecked(false);
        }
        adapter.setSelectMode(false);
        adapter.refresh();
        confirmButton.setVisibility(View.GONE);
    }

    public ConfirmRecord removeRecord(ConfirmRecord record) {
        if (adapter == null) {
            return null;
        }
        // Matches with ConfirmRecord.equals. A record not in the list returns null and changes
        // nothing.
        int index = adapter.getData().indexOf(record);
        if (index < 0) {
            return null;
        }
        ConfirmRecord removed = adapter.getData().remove(index);
        adapter.refresh();
        // The empty text replaces the list once the last row is gone. With two rows, the first
        // removal keeps the list and the second shows the empty text.
        if (adapter.getData().isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        return removed;
    }
}
