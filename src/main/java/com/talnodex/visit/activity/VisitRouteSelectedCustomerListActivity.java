/*
 * Lists the customers currently picked for a route and lets the user drop some before confirming.
 * onCreate builds the list and a confirm button, then creates a LocalVisitPresenter and asks it
 * for the stored visits. A tap asks the presenter to remove that visit, and the list changes only
 * when the presenter calls showRemovedVisit. Confirm asks the presenter to upload, and
 * onUploadSuccess returns RESULT_OK without data and closes. visits and rows stay index-aligned
 * through refreshRows.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.contract.localvisit.LocalVisitView;
import com.talnodex.visit.entity.CustomerVisitItem;
import com.talnodex.visit.presenter.LocalVisitPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The customers chosen for a route; a tap removes one, and confirm saves the rest and returns
 * RESULT_OK.
 */
public class VisitRouteSelectedCustomerListActivity extends UserTrackActivity implements LocalVisitView {

    /**
     * Holds the items behind the shown rows; list positions index into it.
     */
    private final List<CustomerVisitItem> visits = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private final List<String> rows = new ArrayList<>();
    private LocalVisitPresenter presenter;

    /**
     * Starts the screen with no extras; the caller learns of a saved selection only through
     * RESULT_OK in its onActivityResult.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VisitRouteSelectedCustomerListActivity.class), requestCode);
    }

    /**
     * Another entry point that does exactly what start does.
     */
    public static void startForResult(Activity activity, int requestCode) {
        start(activity, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is not removed here; the list updates when the presenter reports back
                // through showRemovedVisit.
                presenter.removeVisit(visits.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(this);
        confirm.setText(StringResources.getString(R.string.queding));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.uploadVisits();
            }
        });
        root.addView(confirm);
        setContentView(root);

        presenter = new LocalVisitPresenter(this);
        presenter.loadVisits();
    }

    /**
     * Rebuilds every row from visits, so position i names visits[i].
     */
    private void refreshRows() {
        rows.clear();
        for (CustomerVisitItem visit : visits) {
            rows.add(visit.getCustomerName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUploadSuccess() {
        // No data intent is attached, so RESULT_OK alone tells the caller that the upload
        // finished.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showError(String message) {
        ToastUtils.showShortToast(this, message);
    }

    @Override
    public void showVisits(List<CustomerVisitItem> list) {
        // Replaces the whole selection with the presenter's list.
        visits.clear();
        visits.addAll(list);
        refreshRows();
    }

    @Override
    public void showRemovedVisit(CustomerVisitItem visit) {
        // Removal uses equals on CustomerVisitItem and drops only the first match; if nothing
        // matches, the rows are rebuilt unchanged.
        visits.remove(visit);
        refreshRows();
    }
}
