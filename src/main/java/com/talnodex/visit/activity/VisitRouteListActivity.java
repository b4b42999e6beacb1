/*
 * Lists visit routes by name and lets the user search, create, open, pick or delete them; the
 * layout is built in code. onCreate reads the select flag and builds a search button, a create
 * button and the list. It then registers on the default EventBus and asks VisitRoutePresenter2 for
 * routes with an empty keyword. The presenter reports back through the RouteListView callbacks,
 * where showRoutes keeps routes and names in step so that one list position indexes both. Activity
 * results go straight to the presenter, and two bus event types trigger a reload.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.talnodex.base.OperationType;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.entity.VisitRoute2;
import com.talnodex.visit.presenter.VisitRoutePresenter2;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The visit routes. In select mode a tap returns the route as the "result" extra, otherwise it
 * opens the route; a long press deletes it.
 */
public class VisitRouteListActivity extends UserTrackActivity implements RouteListView {

    /**
     * Boolean extra written by createIntent; when it is absent the screen runs in browse mode.
     */
    private static final String KEY_SELECT = "select";

    /**
     * Parallel lists: names[i] is the name of routes[i], because showRoutes is the only method
     * that changes either list. The adapter reads names, and the click handlers index routes.
     */
    private final List<VisitRoute2> routes = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ProgressDialog progressDialog;
    private VisitRoutePresenter2 presenter;
    /**
     * True when the screen was launched to hand a route back to its caller instead of opening it.
     */
    private boolean selectMode;

    public static Intent createIntent(Context context, boolean select) {
        Intent intent = new Intent(context, VisitRouteListActivity.class);
        intent.putExtra(KEY_SELECT, select);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectMode = getIntent().getBooleanExtra(KEY_SELECT, false);
        presenter = new VisitRoutePresenter2(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button search = new Button(this);
        search.setText(StringResources.getString(R.string.sousuo));
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen is opened through the presenter, which is given the current
                // mode.
                presenter.openRouteSearch(selectMode);
            }
        });
        root.addView(search);
        Button create = new Button(this);
        create.setText(StringResources.getString(R.string.xinjianxianlu));
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create goes straight to the customer chooser in CREATE mode with request code 2;
                // its result reaches the presenter through onActivityResult.
                VisitRouteChooseCustomerMapModeActivity.start(VisitRouteListActivity.this, 2, OperationType.CREATE);
            }
        });
        root.addView(create);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRouteSelected(routes.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(routes.get(position));
                return true;
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Pairs with unregister in onDestroy; while registered, the default bus holds a reference
        // to this activity.
        EventBus.getDefault().register(this);
        // Initial load with an empty keyword; onEventMainThread repeats the same call for its two
        // reload events.
        presenter.searchRoutes("", false);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each EventBusObject posted; only types 1013 and
     * 1014 reload the list, and every other type is ignored.
     */
    public void onEventMainThread(EventBusObject event) {
        if (event.getType() == 1013 || event.getType() == 1014) {
            presenter.searchRoutes("", false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed to the presenter.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * route is final so that the dialog's button listener can use it; confirming deletes by id
     * through the presenter, and the negative button only closes the dialog.
     */
    private void confirmDelete(final VisitRoute2 route) {
        new AlertDialog.Builder(this)
                .setMessage(StringResources.getString(R.string.shanchu) + " " + route.name)
                .setPositiveButton(StringResources.getString(R.string.queding), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteRoute(route.id);
                    }
                })
                .setNegativeButton(StringResources.getString(R.string.quxiao), null)
                .show();
    }

    @Override
    public void onRouteSelected(VisitRoute2 route) {
        // In select mode the tapped route goes back to the caller as the "result" extra and the
        // screen closes; otherwise the detail list opens with request code 1 and no route code.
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
        // refresh true replaces the routes and false appends to them: with 3 routes shown,
        // appending 2 gives 5 rows, while refresh true gives 2. A null list leaves routes
        // unchanged but still rebuilds names.
        if (refresh) {
            routes.clear();
        }
        if (list != null) {
            routes.addAll(list);
        }
        // names is rebuilt from all routes each time, so it stays index-aligned with routes.
        names.clear();
        for (VisitRoute2 route : routes) {
            names.add(route.name);
        }
        adapter.notifyDataSetChanged();
    }
}
