/*
 * Shows, for one duang looked up by code in the local DuangDao, a two-page pager: page 0 holds the
 * unconfirmed records and page 1 the confirmed ones. Each resume starts a LoadConfirmTask. It
 * fetches both lists on a pool thread, keeps the records the user may see, writes the returned
 * status back into the duang and the database, and hands the lists to the pager adapter on the
 * main thread. The right button switches the adapter's select mode. A selection change opens a
 * send-style dialog, and RemindTask then posts the chosen receivers and reports the outcome.
 * EventBus DuangMessage events for this duang add records to the pages while the activity lives.
 */
package com.talnodex.duang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.DuangDao;
import com.talnodex.db.entity.Duang;
import com.talnodex.db.entity.Employee;
import com.talnodex.duang.adapter.DuangPagerAdapter;
import com.talnodex.duang.entity.ConfirmRecord;
import com.talnodex.duang.entity.DuangReceiver;
import com.talnodex.duang.entity.DuangSendConfig;
import com.talnodex.duang.entity.DuangStatus;
import com.talnodex.duang.util.DuangMessage;
import com.talnodex.duang.util.DuangSendTask;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dialogfragment.helper.CallDialogs;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DuangConfirmActivity extends UserTrackActivity implements ViewPager.OnPageChangeListener, DuangUnConfirmListFragment.SelectionListener {

    private RelativeLayout loadingLayout;
    private TextView leftButton;
    private TextView rightButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private DuangPagerAdapter pagerAdapter;
    /**
     * Picks the first page: true opens page 0, false opens page 1. readIntentData defaults it to
     * true when the extra is absent.
     */
    private boolean isUnconfirmedList;
    private Duang duang;
    private DuangDao duangDao;
    /**
     * Set by onSelectionChanged and read later by sendRemind, once a style is picked in the
     * dialog, so it holds the last selection reported by the pager.
     */
    private ArrayList<MenuItem> selectedItems;
    /**
     * Doubles as the dialog's labels and as its values: the tapped index indexes this array, and
     * index 0 is preselected. sendRequest maps each entry to a type code.
     */
    private String[] sendStyleTypes = new String[]{DuangSendConfig.SENDSTYLE_TYPE_PHONE, DuangSendConfig.SENDSTYLE_TYPE_SMS, DuangSendConfig.SENDSTYLE_TYPE_IN};
    /**
     * Written by fetchDuangLists on a pool thread and read on the main thread by onPageSelected
     * and showLists. It keeps its last value when a load fails.
     */
    private volatile boolean hasUnconfirmedUsers;
    /**
     * Stays false unless readIntentData finds a sender flag of "1", so the remind button never
     * shows for other flags.
     */
    private boolean canRemind;

    /**
     * Both extras are read back in readIntentData. The code must match a duang already stored,
     * because readIntentData loads it by that code.
     */
    public static void start(Activity activity, boolean unconfirmedList, @NonNull String duangCode) {
        Intent intent = new Intent(activity, DuangConfirmActivity.class);
        intent.putExtra("PARAM_ISUNCONFIRMED", unconfirmedList);
        intent.putExtra("PARAM_DUANG_CODE", duangCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists and unregistered first in onDestroy, so
        // onEventMainThread can only run between those two calls.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_duang_confirm);
        // readIntentData must run before setupViewPager, which reads isUnconfirmedList. bindViews
        // must run before setListeners, which needs the views.
        readIntentData();
        bindViews();
        setListeners();
        setupViewPager();
    }

    private void readIntentData() {
        isUnconfirmedList = getIntent().getBooleanExtra("PARAM_ISUNCONFIRMED", true);
        String duangCode = getIntent().getStringExtra("PARAM_DUANG_CODE");
        duangDao = new DuangDao();
        // The single duang that every load, remind and event check refers to; fetchDuangLists
        // later changes and saves this same object.
        duang = duangDao.findByCode(duangCode);
        // For example, sender flag "1", send time type "1" and send state "-1" give false; sender
        // flag "1" with send time type "0" gives true.
        if ("1".equals(duang.getSenderFlag())) {
            canRemind = !("1".equals(duang.getSendTimeType()) && "-1".equals(duang.getSendState()));
        }
    }

    private void bindViews() {
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        leftButton = (TextView) findViewById(R.id.top_left_imgBtn);
        rightButton = (TextView) findViewById(R.id.top_right);
        tabLayout = (TabLayout) findViewById(R.id.tl_tabs);
        viewPager = (ViewPager) findViewById(R.id.vp_fragments);
    }

    private void setListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                closeActivity();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                toggleRemind();
            }
        });
        // Registers this activity for page changes so onPageSelected can update the remind button.
        viewPager.addOnPageChangeListener(this);
    }

    private void setupViewPager() {
        pagerAdapter = new DuangPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The page listener is already attached by setListeners, so a switch to page 1 here goes
        // through onPageSelected and hides the button.
        viewPager.setCurrentItem(isUnconfirmedList ? 0 : 1);
    }

    private LoadConfirmTask loadTask;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume. startLoad cancels any load still running, so only the newest
        // result is shown. The lists fill the pager's pages, which it makes on its first layout, so
        // the load starts after it: a quick answer could otherwise come before the pages exist.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                startLoad(duang);
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancelling the tasks keeps their onPostExecute, which AsyncTask skips once cancelled,
        // from touching this destroyed activity's views.
        cancelPendingTask();
        cancelLoadTask();
        super.onDestroy();
    }

    private void closeActivity() {
        finish();
    }

    private void toggleRemind() {

        // The button text is the only record of the mode: if it reads zaicitixing, select mode
        // starts and the text becomes quxiao; any other text ends select mode. handleResult also
        // resets it to zaicitixing after a successful send, keeping text and mode in step.
        if (StringResources.getString(R.string.zaicitixing).equals(rightButton.getText().toString())) {
            pagerAdapter.enterSelectMode();
            rightButton.setText(StringResources.getString(R.string.quxiao));
        } else {
            pagerAdapter.exitSelectMode();
            rightButton.setText(StringResources.getString(R.string.zaicitixing));
        }
    }

    @Override
    public void onSelectionChanged(ArrayList<MenuItem> selectedUsers) {
        // Every selection change reopens dialog 0. As a managed dialog, it is built once by
        // onCreateDialog and then reused.
        selectedItems = selectedUsers;
        showDialog(0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 0) {
            // Tapping an item sends at once with that style and closes the dialog; there is no
            // confirm button. Item 0 is checked when the dialog first opens.
            return new AlertDialog.Builder(this, 3).setTitle(StringResources.getString(R.string.tixingfangshi)).setSingleChoiceItems(sendStyleTypes, 0, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    String sendStyle = sendStyleTypes[which];
                    sendRemind(sendStyle);
                    dialog.dismiss();
                }
            }).create();
        }
        return super.onCreateDialog(id);
    }

    private DuangSendTask pendingTask;

    private void cancelPendingTask() {
        if (pendingTask != null && !pendingTask.isCancelled()) {
            pendingTask.cancel(true);
        }
        pendingTask = null;
    }

    /**
     * The config sends at once to the selected items with the chosen style and goes through
     * startRemind, which replaces any remind still running.
     */
    private void sendRemind(String sendStyle) {
        DuangSendConfig config = new DuangSendConfig();
        config.setReceviers(selectedItems);
        config.setSendStyle(sendStyle);
        config.setSendTime_type(DuangSendConfig.SENDTIME_TYPE_NOW);
        startRemind(config);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Same rule as in showLists: the button shows only on page 0, after a load found
        // unconfirmed users, and for a duang that canRemind allows.
        if (position == 0 && hasUnconfirmedUsers && canRemind) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The running load is cancelled first. The thread-pool executor lets this load run alongside
     * RemindTask rather than waiting behind it on AsyncTask's default serial executor.
     */
    private void startLoad(Duang duang) {
        cancelLoadTask();
        loadTask = new LoadConfirmTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, duang);
    }

    private void cancelLoadTask() {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    private class LoadConfirmTask extends AsyncTask<Duang, List<ConfirmRecord>, List<List<ConfirmRecord>>> {
        @Override
        protected void onPreExecute() {
            // showLists hides this layout again in both of its branches.
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<List<ConfirmRecord>> doInBackground(Duang... params) {
            return fetchDuangLists(params);
        }

        @Override
        protected void onPostExecute(List<List<ConfirmRecord>> lists) {
            showLists(lists);
        }

        /**
         * Returns [unconfirmed, confirmed]. It returns an empty list when the response is not a
         * success and null on any exception. showLists reports both as a failed load.
         */
        protected List<List<ConfirmRecord>> fetchDuangLists(Duang[] params) {
            final List<List<ConfirmRecord>> result = new ArrayList<List<ConfirmRecord>>();
            try {
                final Duang duang = params[0];

                RequestParams httpParams = RequestParamsBuilder.create()
                        .put("duangCode", (Object) duang.getCode()).build();
                // The sync client runs the handler on this same pool thread before get returns, so
                // result is filled by the time the method returns. An HTTP failure reaches the
                // empty onFailure and leaves result empty.
                SOSApplication.getInstance().getSyncHttpClient().get(SOSApplication.getAppContext(), ApiUrls.getConfirmListUrl(),
                        httpParams, new JsonResponseHandler(AppContextProvider.getContext()) {
                            @Override
                            protected void onFailure(int statusCode, boolean isNetWorkError, String errorString) {
                            }

                            @Override
                            protected void onSuccess(Object response, String httpCallFrom) {
                                handleResponse((HttpResponse2<JsonElement>) response, httpCallFrom);
                            }

                            protected void handleResponse(HttpResponse2<JsonElement> response, String httpCallFrom) {
                                if (response.isSuccess()) {
                                    Gson gson = new Gson();
                                    JsonObject object = response.getData().getAsJsonObject();
                                    // noEnterArr is read first and enterArr second, and that order
                                    // makes them pages 0 and 1 in pagerAdapter.setLists.
                                    JsonArray noconfirmArray = object.get("noEnterArr").getAsJsonArray();
                                    List<ConfirmRecord> list = new ArrayList<ConfirmRecord>();
                                    ConfirmRecord record;
                                    for (JsonElement ele : noconfirmArray) {
                                        record = gson.fromJson(ele, ConfirmRecord.class);
                                        // A record is kept only if its uid maps to a local
                                        // employee and F_CONTACT ACCESS is authorized for that
                                        // employee's code; the code is then copied onto the
                                        // record. Five records with one unknown uid and one
                                        // unauthorized employee leave three.
                                        Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.UID, record.getUid());
                                        if (employee != null) {
                                            if (AuthorityManager.getInstance().checkAuthorized("F_CONTACT", "ACCESS", employee.getCode())) {
                                                record.setEmployeeCode(employee.getCode());
                                                list.add(record);
                                            }
                                        }
                                    }
                                    result.add(list);
                                    // Counted after filtering, so if every unconfirmed record is
                                    // filtered out the remind button stays hidden.
                                    hasUnconfirmedUsers = list != null && list.size() > 0;
                                    JsonArray confirmArray = object.get("enterArr").getAsJsonArray();
                                    list = new ArrayList<ConfirmRecord>();
                                    Employee employee;
                                    for (JsonElement ele : confirmArray) {
                                        record = gson.fromJson(ele, ConfirmRecord.class);
                                        employee = ContactManager.getInstance().getEmployee(EmployeeIdType.UID,
                                                record.getUid());
                                        if (employee != null) {
                                            if (AuthorityManager.getInstance().checkAuthorized("F_CONTACT", "ACCESS", employee.getCode())) {
                                                record.setEmployeeCode(employee.getCode());
                                                list.add(record);
                                            }
                                        }
                                    }
                                    result.add(list);
                                    // The status fields are parsed from the same top-level object,
                                    // applied to the shared duang and saved, all on the pool
                                    // thread.
                                    DuangStatus duangStatus = gson.fromJson(object, DuangStatus.class);
                                    duangStatus.applyTo(duang);
                                    duangDao.update(duang);
                                }
                            }
                        });
            } catch (Exception e) {
                // An exception that reaches this catch returns null, which showLists treats like
                // an empty result.
                e.printStackTrace();
                return null;
            }
            return result;
        }

        protected void showLists(List<List<ConfirmRecord>> result) {
            // Exactly two lists are required. Anything else hides the loading layout, leaves the
            // pages unchanged and says that the load failed.
            if (result != null && result.size() == 2) {
                pagerAdapter.setLists(result);
                // The button is decided after the lists are set, using hasUnconfirmedUsers as just
                // written by this load.
                if (viewPager.getCurrentItem() == 0 && hasUnconfirmedUsers && canRemind) {
                    rightButton.setVisibility(View.VISIBLE);
                } else {
                    rightButton.setVisibility(View.GONE);
                }
                loadingLayout.setVisibility(View.GONE);
                pagerAdapter.notifyDataSetChanged();

            } else {
                loadingLayout.setVisibility(View.GONE);
                ToastUtils.showShortToast(DuangConfirmActivity.this, R.string.jiazaishibai);
            }
        }
    }

    /**
     * Delivered on the main thread by EventBus because of the onEventMainThread name. Only
     * messages of this one type whose payload carries this duang's code are passed to the adapter;
     * all others are ignored.
     */
    public void onEventMainThread(DuangMessage message) {
        if (message != null && 1073741832 == message.getType()
                && message.getPayload().getDuangCode().equals(duang.getCode())) {
            pagerAdapter.addRecord(message.getPayload());
        }
    }

    private RemindTask remindTask;

    /**
     * Only one remind runs at a time: a new send cancels the one before it.
     */
    private void startRemind(DuangSendConfig config) {
        cancelRemindTask();
        remindTask = new RemindTask();
        remindTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, config);
    }

    private void cancelRemindTask() {
        if (remindTask != null && !remindTask.isCancelled()) {
            remindTask.cancel(true);
        }
        remindTask = null;
    }

    private class RemindTask extends AsyncTask<DuangSendConfig, HttpResponse2, HttpResponse2> {
        @Override
        protected void onPreExecute() {
            // The check avoids reopening the loading dialog when one is already showing.
            if (!isLoading()) {
                showLoading(StringResources.getString(R.string.qingshaohou__));
            }
        }

        @Override
        protected HttpResponse2 doInBackground(DuangSendConfig... params) {
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(HttpResponse2 httpResponse2) {
            handleResult(httpResponse2);
        }

        protected HttpResponse2 sendRequest(DuangSendConfig... params) {
            // A one-element array lets the anonymous handler hand back the response. It stays null
            // on an HTTP failure or an exception, and handleResult reports null as a failed send.
            final HttpResponse2[] result = new HttpResponse2[1];
            try {
                DuangSendConfig config = params[0];
                RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
                paramsBuilder.put("telPhone", (Object) UserInfo.getUserInfo().getTelPhone());
                // The style becomes type "0", "1" or "2" for IN, PHONE or SMS. Any other style
                // sends no type parameter.
                if (DuangSendConfig.SENDSTYLE_TYPE_IN.equals(config.getSendStyle())) {
                    paramsBuilder.put("type", (Object) "0");
                } else if (DuangSendConfig.SENDSTYLE_TYPE_PHONE.equals(config.getSendStyle())) {
                    paramsBuilder.put("type", (Object) "1");
                } else if (DuangSendConfig.SENDSTYLE_TYPE_SMS.equals(config.getSendStyle())) {
                    paramsBuilder.put("type", (Object) "2");
                }
                paramsBuilder.put("duangCode", (Object) duang.getCode());
                List<MenuItem> list;
                // The actual receivers once the send is marked gaoguan, else the chosen ones.
                if (config.isGaoguan()) {
                    list = config.getTrueReceviers();
                } else {
                    list = config.getReceviers();
                }
                // Each item's code is looked up as a user code, and items with no local employee
                // are skipped. The uid and phone of the rest go out as a JSON array in toUsers,
                // which is "[]" when none match.
                Set<DuangReceiver> userSet = new HashSet<DuangReceiver>();
                DuangReceiver user;
                for (MenuItem item : list) {
                    Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, item.getCode());
                    if (employee != null) {
                        user = new DuangReceiver();
                        user.setUid(employee.getUid());
                        user.setTelPhone(employee.getTelPhone());
                        userSet.add(user);
                    }
                }
                String json = new Gson().toJson(userSet);
                paramsBuilder.put("toUsers", (Object) json);
                RequestParams requestParams = paramsBuilder.build();
                SOSApplication.getInstance().getSyncHttpClient().post(SOSApplication.getAppContext(), ApiUrls.getRemindUrl(), requestParams,
                        new JsonResponseHandler(AppContextProvider.getContext()) {
                            @Override
                            protected void onFailure(int statusCode, boolean isNetWorkError, String errorString) {
                            }

                            @Override
                            protected void onSuccess(Object response, String httpCallFrom) {
                                handleResponse((HttpResponse2) response, httpCallFrom);
                            }

                            protected void handleResponse(HttpResponse2<Object> response, String httpCallFrom) {
                                result[0] = response;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result[0];
        }

        protected void handleResult(HttpResponse2 result) {
            hideLoading();
            // Since && binds tighter than ||, this catches null, and any failure whose result code
            // is not "-3". A success exits select mode and shows yitixing; code "-3" shows the
            // tixingguoyupinfan_meicijian message; any other code, such as "-1", shows the failure
            // toast.
            if (result == null || !result.isSuccess() && !"-3".equals(result.getResultCode())) {
                ToastUtils.showShortToast(DuangConfirmActivity.this, R.string.fasongshibai_qingshaohouzhongshi);
                return;
            }
            if (result.isSuccess()) {

                pagerAdapter.exitSelectMode();
                rightButton.setText(StringResources.getString(R.string.zaicitixing));
                Toast toast = Toast.makeText(DuangConfirmActivity.this, StringResources.getString(R.string.yitixing), Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }

            } else if ("-3".equals(result.getResultCode())) {

                CallDialogs.showMessage(getSupportFragmentManager(),
                        StringResources.getString(R.string.tixingguoyupinfan_meicijian), StringResources.getString(R.string.queding));
            }
        }
    }

    protected void showLoading(String loadingMsg) {
        // Uses the parent activity when this one is embedded in another, otherwise itself;
        // hideLoading and isLoading make the same choice, so all three address the same activity.
        Activity loadingActivity = getParent() != null ? getParent() : this;
        LoadingDialog.getInstance(loadingActivity).show(StringResources.getString(R.string.qingshaohou___), loadingMsg, retryListener);
        // Cancelable, so the user can close the dialog while a request is still running.
        LoadingDialog.getInstance(loadingActivity).setCancelable(true);
    }

    protected void hideLoading() {
        Activity loadingActivity = getParent() != null ? getParent() : this;
        LoadingDialog.getInstance(loadingActivity).dismiss();
    }

    protected boolean isLoading() {
        Activity loadingActivity = getParent() != null ? getParent() : this;
        return LoadingDialog.getInstance(loadingActivity).isShowing();
    }

    /**
     * Passed to the loading dialog in showLoading; a retry cancels the pending and load tasks.
     */
    private final LoadingDialog.ActionListener retryListener = new LoadingDialog.ActionListener() {

        @Override
        public void onRetry() {
            cancelPendingTask();
            cancelLoadTask();
        }
    };
}
