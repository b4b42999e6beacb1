/*
 * Shows one visit route as a plain list of its customers and builds its layout in code. onCreate
 * reads the route id and an optional route code from the intent and finishes at once when the id
 * is empty. Otherwise it builds a title, four action buttons and a list, creates a
 * VisitRoutePresenter and asks it to load. The presenter answers through the VisitRouteView
 * callbacks: showRoute fills the rows and caches the detail, and the other callbacks show toasts
 * or the loading dialog or open other route and customer screens. List positions go straight to
 * the presenter, so they match the order of getCustomers() in the last detail shown.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.OperationType;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.contract.VisitRouteContract;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.presenter.VisitRoutePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A route's customers as a list, with its map, history, edit and delete actions.
 */
public class VisitRouteDetailListModeActivity extends UserTrackActivity implements VisitRouteContract.VisitRouteView {

    /**
     * Intent extra keys written by start() and read back in onCreate().
     */
    private static final String EXTRA_ROUTE_ID = "route_id";
    private static final String EXTRA_ROUTE_CODE = "route_code";

    /**
     * Backing list of the ArrayAdapter; it is cleared and refilled in place and never replaced, so
     * the adapter keeps seeing the same list.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView titleView;
    private ProgressDialog progressDialog;
    private VisitRoutePresenter presenter;
    private String routeId;
    private String routeCode;
    /**
     * Last detail delivered by showRoute; it stays null until the first load is shown, and until
     * then openEditor does nothing.
     */
    private VisitRouteDetail routeDetail;

    public static void start(Activity activity, int requestCode, String routeId) {
        start(activity, requestCode, routeId, null);
    }

    /**
     * Returns without opening anything for a null activity or an empty route id; routeCode may be
     * null and is then read back as null in onCreate.
     */
    public static void start(Activity activity, int requestCode, String routeId, String routeCode) {
        if (activity == null || TextUtils.isEmpty(routeId)) return;
        Intent intent = new Intent(activity, VisitRouteDetailListModeActivity.class);
        intent.putExtra(EXTRA_ROUTE_ID, routeId);
        intent.putExtra(EXTRA_ROUTE_CODE, routeCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the three-argument start: it passes no route code.
     */
    public static void launch(Activity activity, int requestCode, String routeId) {
        start(activity, requestCode, routeId, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routeId = getIntent().getStringExtra(EXTRA_ROUTE_ID);
        routeCode = getIntent().getStringExtra(EXTRA_ROUTE_CODE);
        // Without a route id there is nothing to load, so the screen closes before any view or
        // presenter is created.
        if (TextUtils.isEmpty(routeId)) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        root.addView(titleView);
        LinearLayout actions = new LinearLayout(this);
        // These listeners use presenter, which is assigned only at the end of onCreate; the
        // buttons cannot be tapped before the layout is shown, which happens after onCreate
        // returns.
        actions.addView(actionButton(R.string.xianlu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openDetail();
            }
        }));
        actions.addView(actionButton(R.string.lishijilu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History opens directly with request code 0, without the presenter, and passes
                // the route code taken from the intent.
                VisitRouteHistoryActivity.start(VisitRouteDetailListModeActivity.this, 0, routeId, routeCode);
            }
        }));
        actions.addView(actionButton(R.string.bianjibaifangxianlu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.editRoute();
            }
        }));
        actions.addView(actionButton(R.string.shanchu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.delete();
            }
        }));
        root.addView(actions);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.onCustomerClick(position);
            }
        });
        // Height 0 with weight 1 lets the list take all the vertical space left below the title
        // and the buttons.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // The presenter is created last, once titleView and adapter exist, because the view
        // callbacks it receives use them.
        presenter = new VisitRoutePresenter(this, routeId, routeCode);
        presenter.load();
    }

    private Button actionButton(int textRes, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(StringResources.getString(textRes));
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void showLoading() {
        // The dialog is created on first use and reused afterwards, so repeated showLoading calls
        // just show the same dialog again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing when loading was never shown or the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showRoute(VisitRouteDetail detail) {
        routeDetail = detail;
        // detail is used without a null check; a null customer list leaves rows empty.
        titleView.setText(detail.getName());
        rows.clear();
        if (detail.getCustomers() != null) {
            for (VisitRouteDetail.Customer customer : detail.getCustomers()) {
                // Each row is two lines, so a customer named "Shop A" located at "North St"
                // becomes "Shop A\nNorth St"; index i in rows is customer i in getCustomers().
                rows.add(customer.getDisplayName() + "\n" + customer.getLocationDesc());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        ToastUtils.showShortToast(this, message);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showShortToast(this, message);
    }

    @Override
    public void reloadRoute() {
        presenter.load();
    }

    @Override
    public void showEmptyRoute() {
        // Clears only the rows; the title and routeDetail keep their earlier values.
        rows.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openEditor(String empCode, String date) {
        // The editor is opened with the cached detail, so nothing happens before a detail has been
        // shown.
        if (routeDetail != null) {
            NewVisitLineActivity.launchEdit(this, routeDetail);
        }
    }

    @Override
    public void openDetail(VisitRouteDetail detail) {
        // Opens the map view of the same route with request code 1, keyed by the detail's id plus
        // the route code from the intent.
        VisitRouteDetailMapModeActivity.start(this, 1, detail.getId(), routeCode);
    }

    @Override
    public void openCustomerSelector(String empCode, String date) {
        // Opens the customer chooser in UPDATE mode with request code 1, the same call that
        // openAddCustomer makes.
        VisitRouteChooseCustomerMapModeActivity.start(this, 1, OperationType.UPDATE);
    }

    @Override
    public void shareRoute(VisitRouteDetail detail) {
        // Shares only the route name as plain text through the system chooser, which also uses the
        // name as its title.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, detail.getName());
        startActivity(Intent.createChooser(send, detail.getName()));
    }

    @Override
    public void openAddCustomer() {
        VisitRouteChooseCustomerMapModeActivity.start(this, 1, OperationType.UPDATE);
    }

    @Override
    public void showCustomerDetail(String customerCode) {
        CustomerDetailActivity.openIfExists(this, customerCode);
    }
}
