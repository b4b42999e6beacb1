/*
 * Shows the customers or projects linked to a schedule as a list, narrows it as the user types,
 * and opens the detail screen of a tapped entry after an access check. The schedule arrives as the
 * Intent extra "entity", and useFlag selects which of its lists is shown. loadItems copies that
 * list into items, which stays the unfiltered source while the adapter holds a separate, filtered
 * copy. Typing posts a delayed search through the handler, and the search starts a
 * ContactFilterTask; a tap starts a ProjectAccessCheckTask. Each task keeps only a weak reference
 * to the activity, and starting one cancels the previous task of the same kind.
 */
package com.talnodex.visit.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.VisitNoticeRepeatBaseActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.db.entity.ScheduleProject;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.PinyinConverter;
import com.talnodex.util.http.HttpHelper;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 关联客户/项目列表界面，可按关键字筛选。
 */
public class ScheduleDetailProsOrCus extends VisitNoticeRepeatBaseActivity implements
        TextWatcher, AdapterView.OnItemClickListener {

    private static final String TAG = ScheduleDetailProsOrCus.class.getSimpleName();

    private ListView listView;

    private EditText keywordInput;
    public InputMethodManager inputMethodManager;

    private BaseListAdapter<MenuItem> adapter;
    private List<MenuItem> items;

    private ScheduleDetailHandler handler;
    private ContactFilterTask filterTask;
    private ProjectAccessCheckTask accessTask;

    /**
     * 0 shows customers and any other value shows projects; only the value 1 makes checkAccess
     * query the server.
     */
    private int useFlag = 0;

    @Override
    public int getLayoutId() {
        return R.layout.visitdetail_datalist;
    }

    @Override
    public void findViews() {
        super.findViews();
        // The handler must exist before afterTextChanged posts searches to it.
        initHandler();
        listView = (ListView) findViewById(R.id.listview_exeemp);
        keywordInput = (EditText) findViewById(R.id.et_keyword);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    public void loadItems() {
        // The "entity" extra must be present. Customers use their customer code as the item code
        // and projects use their projectId, so the code passed on a tap depends on useFlag.
        ScheduleEntity entity = (ScheduleEntity) this.getIntent()
                .getSerializableExtra("entity");
        useFlag = getIntent().getIntExtra("useFlag", 0);

        // items is rebuilt from scratch, so calling loadItems again drops the earlier list.
        items = new ArrayList<MenuItem>();
        if (useFlag == 0) {
            List<ScheduleCustomer> list = entity.getCustomer();
            if (list != null && list.size() > 0) {
                for (ScheduleCustomer customer : list) {
                    MenuItem item = new MenuItem();
                    item.setCode(customer.getCustCode());
                    item.setName(customer.getName());
                    items.add(item);
                }
            }
        } else {
            List<ScheduleProject> list = entity.getProject();
            if (list != null && list.size() > 0) {
                for (ScheduleProject project : list) {
                    MenuItem item = new MenuItem();
                    item.setCode(project.getProjectId());
                    item.setName(project.getName());
                    items.add(item);
                }
            }
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
        // loadItems must run before the title is set and the adapter is built, since they read
        // useFlag and items.
        loadItems();

        if (titleText != null) {
        	titleText.setText(useFlag == 0 ? StringResources.getString(R.string.guanliankehu) : StringResources.getString(R.string.guanlianxiangmu));
        }
        // The adapter gets its own copy so that filtering can replace the adapter data while items
        // keeps every entry for the next search.
        ArrayList<MenuItem> list = new ArrayList<MenuItem>(items);
        adapter = new BaseListAdapter<MenuItem>(this, list, R.layout.visitdetail_datalist_item) {
            @Override
            public void convert(ViewHolder holder, MenuItem item) {
                holder.setText(R.id.iv_item_name, item.getName());
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void showKeyboard() {
        keywordInput.requestFocus();
        inputMethodManager.showSoftInput(keywordInput, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void hideKeyboard() {
        try {
            inputMethodManager.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        final String keyword = s.toString();

        // Each edit posts its own search 100 ms later with the text as it was then. Earlier posts
        // are not removed, but searchContacts cancels a running filter, so typing "ab" quickly
        // runs two searches and the newest result stays on screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchContacts(keyword);
            }
        }, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the list in case a tap disabled it and the screen was left before the access
        // check finished.
        listView.setEnabled(true);

        // The listener is attached only while resumed and is removed in onPause, so text changed
        // while paused starts no search.
        keywordInput.addTextChangedListener(this);
    }

    @Override
    protected void onPause() {

        super.onPause();
        keywordInput.removeTextChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AsyncTask skips onPostExecute for a cancelled task, so a task that was still running at
        // destruction neither updates the adapter nor opens a screen.
        if (filterTask != null) {
            filterTask.cancel(true);
        }

        if (accessTask != null && !accessTask.isCancelled()) {
            accessTask.cancel(true);
        }
    }

    public void searchContacts(String keyword) {
        // Cancelling the previous filter suppresses its onPostExecute, so an older, slower search
        // cannot overwrite newer results.
        if (filterTask != null && !filterTask.isCancelled()) {
            filterTask.cancel(true);
        }

        filterTask = new ContactFilterTask(this);
        filterTask.execute(keyword);
    }

    protected void initHandler() {
        handler = new ScheduleDetailHandler(this);
    }

    @Override
    @Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
		// The list stays disabled until the access check's onPostExecute or the next onResume,
		// which stops double taps from starting duplicate checks.
		if (parent != null) parent.setEnabled(false);

        if (accessTask != null && !accessTask.isCancelled()) accessTask.cancel(true);
        accessTask = new ProjectAccessCheckTask(this);
        // The position refers to the filtered adapter data, not to items.
        accessTask.execute(adapter.getItem(position).getCode());
    }
    private class ProjectAccessCheckTask extends AsyncTask<String, Void, String> {

        private WeakReference<ScheduleDetailProsOrCus> activityRef;

        /**
         * Written on the worker thread and read in onPostExecute on the UI thread; AsyncTask
         * orders these two steps, so no extra locking is used.
         */
        private boolean requestFailed;

        public ProjectAccessCheckTask(ScheduleDetailProsOrCus activity) {
            activityRef = new WeakReference<ScheduleDetailProsOrCus>(activity);
        }

        @Override
        protected String doInBackground(String... params) {
            return checkAccess(params);
        }

        /**
         * Returns the projectId when access is allowed. It returns "" when access is denied, an
         * exception occurs or the activity is gone. It returns null when the request fails, or the
         * response or the employee list is empty. onPostExecute treats null and "" alike and shows
         * the tip dialog, unless the request failed or threw.
         */
        protected String checkAccess(String... params) {
            String projectId = params[0];

            boolean isSuccess = false;

            ScheduleDetailProsOrCus instance = activityRef.get();
            if (instance != null) {
                if (instance.useFlag == 1) {
                    try {
                        RequestParamsBuilder builder = RequestParamsBuilder.create();
                        // The projectId goes into the query string of the project info URL, and
                        // the request runs synchronously on this worker thread.
                        builder.put("projectId", (Object) projectId);
                        RequestParams params2 = builder.build();
                        String svrUrl = AsyncHttpClient
                                .getUrlWithQueryString(true, ApiUrls.getProjectInfoUrl(), params2);

                        String resultJson = HttpHelper.request((Object) null, svrUrl);
                        if (resultJson == null) {
                            requestFailed = true;
                            return null;
                        }

                        Gson gson = new Gson();
                        HttpResponse2 response = (HttpResponse2) gson.fromJson(resultJson,
                                new HttpResponse2().getClass());
                        if (response == null || !response.isSuccess()) {
                            return null;
                        }

                        // The response data is turned back into text and parsed. The opt getters
                        // give 0 or an empty string for absent keys, so a missing employeeList
                        // ends in the empty-list return below.
                        JSONObject jo = new JSONObject(response.getData().toString());
                        ProjectInfo projectInfo = new ProjectInfo();
                        projectInfo.setProjectId(jo.optLong("projectId"));
                        projectInfo.setCreatedBy(jo.optString("createdBy"));
                        projectInfo.setEmployeeList(jo.optString("employeeList"));
                        if (projectInfo == null) {
                            return null;
                        }

                        if (TextUtils.isEmpty(projectInfo.getEmployeeList())) {
                            return null;
                        }

                        List<String> codeList = new ArrayList<String>();
                        // Splitting "E1,,E2" gives E1, an empty entry and E2, and the empty entry
                        // is dropped. The creator is then added, so the list passed to the check
                        // always includes the creator.
                        String[] codes = projectInfo.getEmployeeList().split(",");
                        for (String id : codes) {
                            if (!TextUtils.isEmpty(id)) {
                                codeList.add(id);
                            }
                        }
                        codeList.add(projectInfo.getCreatedBy());

                        AuthorityManager manager = AuthorityManager.getInstance();
                        // The permission check alone decides the outcome: true returns projectId
                        // and false leads to "" below.
                        boolean hasPermission = manager.checkAuthorized("F_PROJECT",
                                "ACCESS",
                                projectInfo.getCreatedBy(), codeList);
                        isSuccess = hasPermission;

                    } catch (Exception e) {
                        requestFailed = true;
                        e.printStackTrace();
                    }
                } else {
                    // When useFlag is not 1, the server check is skipped, so a customer resolves
                    // to its own code.
                    isSuccess = true;
                }
            }

            return isSuccess ? projectId : "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ScheduleDetailProsOrCus instance = activityRef.get();
            if (instance != null) {
                // The list is re-enabled on every outcome, including a failed request, so the user
                // can tap again.
                listView.setEnabled(true);
                if (requestFailed) {
                    return;
                }
                // An empty or null result means no access; the keyboard is hidden before the tip
                // dialog opens.
                if (TextUtils.isEmpty(result)) {
                    hideKeyboard();
                    showTipDialog(instance);
                } else {
                    // Projects go to the project detail screen with the projectId; customers open
                    // through openIfExists with the customer code.
                    if (instance.useFlag == 1) {
                        VisitNavigator.openProjectDetail(instance, result);
                    } else {
                        CustomerDetailActivity.openIfExists((Context) instance, result);
                    }
                }
            }
        }

        private void showTipDialog(final ScheduleDetailProsOrCus activity) {

            // The dialog's title and message depend on useFlag, and its close label is the only
            // control wired to dismiss it.
            final Dialog dialog = new Dialog(activity, R.style.DialogNoTitle);
            View view = LayoutInflater.from(activity).inflate(R.layout.export_tip_dialog, null);
            ImageView ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
            ivLoading.setImageResource(R.drawable.customer_popup_editdata);
            TextView tipText = (TextView) view.findViewById(R.id.tv_tip1);
            if (activity.useFlag == 0) {
                tipText.setText(StringResources.getString(R.string.chakankehu));
            } else {
                tipText.setText(StringResources.getString(R.string.chakanxiangmu));
            }
            TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
            if (activity.useFlag == 0) {
                tvMessage.setText(StringResources.getString(R.string.ninbushigaikehudegenjinren));
            } else {
                tvMessage.setText(StringResources.getString(R.string.ninbushigaixiangmudechengyuan_1));
            }

            TextView tvClose = (TextView) view.findViewById(R.id.tv_close);
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    dialog.dismiss();
                }
            });

            dialog.setContentView(view);
	        if(!(dialog instanceof Dialog)){
		        dialog.show();
	        }else{
		        VdsAgent.showDialog(dialog);
	        }
        }
    }

    private class ContactFilterTask extends AsyncTask<String, Void, List<MenuItem>> {

        private WeakReference<ScheduleDetailProsOrCus> activityRef;
        private PinyinConverter pinyinUtil;

        public ContactFilterTask(ScheduleDetailProsOrCus activity) {
            activityRef = new WeakReference<ScheduleDetailProsOrCus>(activity);
            pinyinUtil = PinyinConverter.getInstance();
        }

        @Override
        protected List<MenuItem> doInBackground(String... params) {
            return runFilter(params);
        }

        @Override
        protected void onPostExecute(List<MenuItem> results) {
            showResults(results);
        }

        /**
         * Collects hits for this single task. Each search creates a new task, so results never
         * carry over from one keyword to the next.
         */
        List<MenuItem> matches = new ArrayList<MenuItem>();

        /**
         * An empty key matches every item, including those with empty names. Otherwise a non-empty
         * name matches when the name or its toPinyin form contains the key, case-sensitively. An
         * empty name never matches a non-empty key.
         */
        private boolean isMatch(String character, String key) {
            boolean isMatch = false;
            if (TextUtils.isEmpty(key)) {
                isMatch = true;
            } else {
                if (!TextUtils.isEmpty(character)) {
                    String pinyin = pinyinUtil.toPinyin(character);
                    if (character.contains(key) || pinyin.contains(key)) {
                        isMatch = true;
                    }
                }
            }
            return isMatch;
        }

        private void filterItems(String key) {
            ScheduleDetailProsOrCus instance = activityRef.get();
            if (instance != null) {
                // Scans the full items list on the worker thread; items is assigned only in
                // loadItems, so the scan always sees the unfiltered source.
                for (MenuItem item : instance.items) {
                    boolean isMatch = isMatch(item.getName(), key);
                    if (isMatch) {
                        matches.add(item);
                    }
                }
            }
        }

        protected List<MenuItem> runFilter(String... params) {
            filterItems(params[0]);
            return matches;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread. The results are copied into a new list so the adapter never
         * shares the task's matches list, and no results give an empty list.
         */
        protected void showResults(List<MenuItem> filtered) {
            super.onPostExecute(filtered);

            List<MenuItem> list = new ArrayList<>();
            if (filtered != null && filtered.size() > 0) {
                list.addAll(filtered);
            }

            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Static, with a weak reference, so pending delayed posts do not keep a destroyed activity
     * alive. Messages 1 and 2 show and hide the keyboard; other values, and messages arriving
     * after the activity is gone, are ignored.
     */
    static class ScheduleDetailHandler extends Handler {

        private WeakReference<ScheduleDetailProsOrCus> activityRef;

        private ScheduleDetailHandler(ScheduleDetailProsOrCus activity) {
            activityRef = new WeakReference<ScheduleDetailProsOrCus>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ScheduleDetailProsOrCus activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        activity.showKeyboard();
                        break;
                    case 2:
                        activity.hideKeyboard();
                        break;
                }
            }
        }
    }
}
