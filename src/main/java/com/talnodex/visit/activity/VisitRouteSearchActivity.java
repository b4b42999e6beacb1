/*
 * Searches routes by a typed keyword and shows the matching names, using VisitRoutePresenter2 and
 * the same RouteListView callbacks as the route list. onCreate reads the "mode" string and the
 * "type" boolean from the intent, passes the boolean to the presenter as the search type, and
 * builds an input field and a list. Nothing loads until the user submits from the keyboard. A
 * tapped row either goes back to the caller or opens that route's detail list.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.entity.VisitRoute2;
import com.talnodex.visit.presenter.VisitRoutePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches routes by name. In "select" mode a tap returns the route as the "result" extra,
 * otherwise it opens the route.
 */
public class VisitRouteSearchActivity extends UserTrackActivity implements RouteListView {

    private final List<VisitRoute2> routes = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ProgressDialog progressDialog;
    private VisitRoutePresenter2 presenter;
    private boolean selectMode;
    /**
     * Last keyword submitted, trimmed; it starts empty.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact string "select" turns select mode on; a missing or different mode value
        // means browse mode.
        selectMode = "select".equals(getIntent().getStringExtra("mode"));
        presenter = new VisitRoutePresenter2(this);
        // A missing "type" extra defaults to true.
        presenter.setSearchType(getIntent().getBooleanExtra("type", true));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any editor action the field reports, not just search; the trimmed text,
                // which may be empty, is sent with false as the second argument. Returning true
                // consumes the action.
                keyword = input.getText().toString().trim();
                presenter.searchRoutes(keyword, false);
                return true;
            }
        });
        root.addView(input);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index routes, which showRoutes keeps aligned with the names shown.
                onRouteSelected(routes.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    public void onRouteSelected(VisitRoute2 route) {
        // Same outcome as in the route list: in select mode the route is returned as the "result"
        // extra and the screen finishes; otherwise the detail list opens with request code 1.
        if (selectMode) {
            Intent data = new Intent();
            data.putExtra("result", route);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            VisitRouteDetailListModeActivity.start(this, 1, route.id);
        }
    }

    @Override
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showShortToast(this, message);
    }

    @Override
    public void showRoutes(List<VisitRoute2> list, boolean refresh) {
        // refresh true replaces the routes and false appends: 4 shown plus 3 appended gives 7
        // rows, and a null list only rebuilds names.
        if (refresh) {
            routes.clear();
        }
        if (list != null) {
            routes.addAll(list);
        }
        names.clear();
        for (VisitRoute2 route : routes) {
            names.add(route.name);
        }
        adapter.notifyDataSetChanged();
    }
}
