/*
 * Schedule variant of the quick-action panel: above a grid of operations from a
 * FrequentOperationPresenter it shows day, month/year and week texts from TimeUtils, plus one text
 * line picked at random from a bundled JSON asset. The long read from the launching intent's
 * EXTRA_TIME is passed to each add-visit screen it opens. ButterKnife.bind must run before
 * initViews, which writes to the bound text views. The grid slides in on every resume, and close
 * or back plays an exit animation whose end listener finishes the activity. The asset is read on a
 * background thread by LoadJixueTask, which holds the activity only through a weak reference.
 */
package com.talnodex.quickoperation.view.impl;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.exreport.widget.GridView;
import com.talnodex.mgm.R;
import com.talnodex.quickoperation.config.QuickOperationItem;
import com.talnodex.quickoperation.presenter.OperationPresenter;
import com.talnodex.quickoperation.presenter.impl.FrequentOperationPresenter;
import com.talnodex.quickoperation.view.OperationView;
import com.talnodex.quickoperation.view.QuickOperationSettingsActivity;
import com.talnodex.quickoperation.view.adapter.QuickOperationAdapter;
import com.talnodex.util.DateUtil;
import com.talnodex.util.FileCopier;
import com.talnodex.util.RandomUtils;
import com.talnodex.util.TimeUtils;
import com.talnodex.visit.VisitNavigator;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 点击日程流程中快速新建日程界面
 */

public class ScheduleQuickOperationActivity extends UserTrackActivity implements View.OnClickListener,
        OperationView {
    /**
     * Intent extra key for a long value; a missing extra reads as 0.
     */
    public static String EXTRA_TIME = "time";

    private ImageView closeButton;
    private View settingsContainer;
    private GridView gridView;
    private QuickOperationAdapter adapter;
    private List<QuickOperationItem> items;
    private OperationPresenter presenter;


    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_jixue)
    TextView tvJixue;

    /**
     * Copied from EXTRA_TIME in onCreate and passed unchanged to every openAddVisit call.
     */
    private long time;
    private Animation enterAnimation;
    private Animation exitAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_operation);
        ButterKnife.bind(this);
        // Unlike the plain panel, refresh is called here in onCreate, since onResume in this class
        // only starts the enter animation.
        presenter = new FrequentOperationPresenter(this);
        initViews();
        presenter.start();
        Intent intent = getIntent();
        time = intent.getLongExtra(EXTRA_TIME, 0);
        initAnimations();
        presenter.refresh();
    }


    private void initAnimations() {
        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.overshoot_bottom_in);
        // An overshoot tension of 0.6 gives a mild bounce past the end position as the grid slides
        // in.
        enterAnimation.setInterpolator(new OvershootInterpolator(0.6f));
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.acc_bottom_out);
        // Fill-after holds the grid at the animation's end state until finish takes effect, so it
        // does not snap back into view.
        exitAnimation.setFillAfter(true);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishing is done here, so a close or back press waits for the slide-out to end.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initViews() {
        // Started before the date texts are set; its text arrives later on the main thread through
        // onPostExecute.
        new LoadJixueTask(this).execute();
        tvDay.setText(TimeUtils.getDay());
        tvDate.setText(TimeUtils.getMonth() + "/" + TimeUtils.getYear());
        tvWeek.setText(TimeUtils.getWeek());
        closeButton = (ImageView) findViewById(R.id.quick_operation_close);
        settingsContainer = findViewById(R.id.quick_operation_settings_container);
        gridView = (GridView) findViewById(R.id.operationTable);
        closeButton.setOnClickListener(this);
        settingsContainer.setOnClickListener(this);
    }

    private void showJixue(String jixue) {
        tvJixue.setText(jixue);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == closeButton) {
            startExitAnimation();
        } else if (v == settingsContainer) {
            openSettings();
        }

    }

    @Override
    public void showLoading() {
        items = presenter.getOperations();
        adapter = new QuickOperationAdapter(getApplicationContext(), items);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                QuickOperationItem item = (QuickOperationItem) v.getTag(R.id.data);
                handleOperation(item);
                finish();
            }
        });
        gridView.setAdapter(adapter);
    }

    @Override
    public void showOperations(List<QuickOperationItem> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onResume() {
        // Runs on each resume, so the grid slides in again, for example after returning from the
        // settings screen.
        startEnterAnimation();
        super.onResume();
    }

    private void startEnterAnimation() {
        gridView.setVisibility(View.VISIBLE);
        gridView.startAnimation(enterAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
        presenter = null;
    }


    private void startExitAnimation() {
        gridView.startAnimation(exitAnimation);
    }

    /**
     * super is not called, so back plays the exit animation and the animation listener finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        startExitAnimation();
    }


    private void openSettings() {
        final Intent intent = new Intent(this, QuickOperationSettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Only the add-visit types are handled, each with the received time; types 1003 to 1009 and
     * 1012 open nothing here and only close the panel.
     */
    private void handleOperation(QuickOperationItem item) {
        if (item == null) {
            return;
        }

        String code = item.getCode();
        if (!TextUtils.isEmpty(code)) {
        }

        switch (item.getType()) {
            case 1001:
                VisitNavigator.openAddVisit(this, 1, time);
                break;
            case 1002:
                VisitNavigator.openAddVisit(this, 2, time);
                break;
            case 1010:
                VisitNavigator.openAddVisit(this, 4, time);
                break;
            case 1011:
                VisitNavigator.openAddVisit(this, 3, time);
                break;
            case 1013:
                VisitNavigator.openAddVisit(this, 5, time);
                break;

        }
        finish();
    }

    /**
     * A static nested class holding a weak reference, so a pending task does not keep a closed
     * activity in memory; with raw AsyncTask types, the result is passed as Object and cast back
     * to String.
     */
    static class LoadJixueTask extends AsyncTask {
        private WeakReference<ScheduleQuickOperationActivity> activityRef;

        public LoadJixueTask(ScheduleQuickOperationActivity activity) {
            activityRef = new WeakReference<ScheduleQuickOperationActivity>(activity);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return readJixueJson(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showRandomJixue((String) o);
        }

        protected String readJixueJson(Object... params) {
            // DateUtil.isChinese chooses the asset: jixueCN.json when true, jixueEN.json
            // otherwise.
            if (DateUtil.isChinese()) {
                return FileCopier.readAssetFile(SOSApplication.getAppContext(), "jixueCN.json");
            } else {
                return FileCopier.readAssetFile(SOSApplication.getAppContext(), "jixueEN.json");
            }
        }

        protected void showRandomJixue(String json) {
            // The asset is parsed as a JSON array of strings.
            List<String> jixueArrays = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            int index = RandomUtils.nextInt(0, 40);
            String jixue = jixueArrays.get(index);
            // Parsing and picking always run; the text is shown only if the activity has not yet
            // been garbage-collected.
            ScheduleQuickOperationActivity activity = activityRef.get();
            if (activity != null) {
                activity.showJixue(jixue);
            }
        }
    }
}
