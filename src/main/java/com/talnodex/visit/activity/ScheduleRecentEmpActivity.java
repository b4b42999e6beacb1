/*
 * Lets the user choose schedule executors from a short list of recent or caller-supplied
 * employees, or open the full organization picker. A background task builds that list. It reads
 * codes from the "external_data" extra or from saved recent codes, reverses them and resolves them
 * to menu items. It then puts the current user first and checked, drops entries that have
 * children, and checks "external_per_select" items. Finally it adds an "all" row with code "0" at
 * index 0. recentEmps drives the vertical list, while the selected adapter's own list holds the
 * chosen items; toggleSelection and syncItem keep the two in step. Confirm returns the selection
 * under "ORG_TREE_SIFT_PARAMS_RESULT" with RESULT_OK, and an OK result from the full picker is
 * passed back the same way.
 */
package com.talnodex.visit.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.data.UserInfo;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.treesift.ui.SelectedEmpAdapter;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.visit.adapter.RecentFilterAdapter;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScheduleRecentEmpActivity extends UserTrackActivity implements BaseRecyclerAdapter.OnItemClickListener<MenuItem> {
    private RelativeLayout selectEmpLayout;
    private RecyclerView recentRecycler;
    private RecyclerView selectedRecycler;
    private TextView backView;
    private TextView titleText;
    private Button confirmButton;
    private RecentFilterAdapter recentAdapter;
    private SelectedEmpAdapter selectedAdapter;
    /**
     * Once loaded, index 0 is the "all" row and the rest are employees. onLoaded replaces the
     * whole list, and the code here assumes it is not empty when a row is tapped or deselected.
     */
    private List<MenuItem> recentEmps = new ArrayList<>();
    private List<MenuItem> selectedEmps = new ArrayList<>();
    private LoadEmployeesTask loadTask;
    /**
     * Comma-separated user codes from the caller. When it is empty, saved recent codes are used
     * instead.
     */
    private String externalData;
    private String externalTitle;

    /**
     * Items to show as checked after loading, matched by MenuItem equality.
     */
    private List<MenuItem> preSelected = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scheduleemps);
        Intent intent = getIntent();
        if (intent != null) {
            externalTitle = intent.getStringExtra("external_title");
            externalData = intent.getStringExtra("external_data");
            preSelected = (List<MenuItem>)intent.getSerializableExtra("external_per_select");
        }
        initViews();
        setClickListeners();
        setupRecyclers();
    }

    private void initViews() {
        backView = (TextView) findViewById(R.id.top_left_imgBtn);
        selectEmpLayout = (RelativeLayout) findViewById(R.id.rl_select_emp);
        recentRecycler = (RecyclerView) findViewById(R.id.rv_recent_receivers);
        confirmButton = (Button) findViewById(R.id.btn_sift_confirm);
        selectedRecycler = (RecyclerView) findViewById(R.id.rv_choosed);
        titleText = (TextView)findViewById(R.id.external_title);
        // The caller's title is applied only when external data was also given; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(externalData)) {
            titleText.setText(externalTitle);
        }
    }

    private void setClickListeners(){
        selectEmpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showEmpPicker();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackClick();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The cast requires the adapter's list to be an ArrayList at runtime so it can go
                // into the intent as a Serializable extra.
                ArrayList<MenuItem> selected = (ArrayList<MenuItem>) selectedAdapter.getSelectedItems();
                Intent data = new Intent();
                data.putExtra("ORG_TREE_SIFT_PARAMS_RESULT", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }


    private void onBackClick() {
        finish();
    }

    private void setupRecyclers() {
        recentAdapter = new RecentFilterAdapter(recentEmps);
        recentAdapter.setOnItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recentRecycler.setLayoutManager(manager);
        recentRecycler.setAdapter(recentAdapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedRecycler.setLayoutManager(layoutManager);
        selectedAdapter = new SelectedEmpAdapter(selectedEmps);
        selectedRecycler.setAdapter(selectedAdapter);
        // Tapping a chip in the horizontal strip unchecks it, removes it from the selection and
        // copies its flags onto the matching recent row. Scrolling waits for post so the strip has
        // re-laid out after refresh.
        selectedAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MenuItem>() {
            @Override
            public void onItemClick(View view, int position, final MenuItem itemData) {
                itemData.setHasCheckedPart(false);
                itemData.setHasChecked(false);
                final int index = toggleSelection(itemData, false);
                syncItem(itemData);
                selectedAdapter.refresh();
                selectedRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        selectedRecycler.scrollToPosition(index);
                        updateConfirmCount();
                    }
                });
            }
        });
        loadRecent();
    }

    /**
     * Matches by code and updates only the first match.
     */
    private void syncItem(MenuItem item) {
        // sync in recent
        int length = recentEmps.size();
        for (int i = 0; i < length; i++) {
            MenuItem temp = recentEmps.get(i);
            if (temp.getCode().equals(item.getCode())) {
                temp.setHasChecked(item.isHasChecked());
                temp.setHasCheckedPart(item.isHasCheckedPart());
                break;
            }
        }
        recentAdapter.refresh();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the loader so that onPostExecute does not update views after the activity is
        // destroyed.
        cancelLoadTask();
    }

    private void showEmpPicker() {
        List<DataScope> scopeList = new ArrayList<>();
        scopeList.addAll(AuthorityManager.getInstance().getFunctionScopes("F_CONTACT"));
        scopeList.addAll(AuthorityManager.getInstance().getFunctionScopes("F_SCHEDULE"));
        // Unlike the executor screen, this picker is seeded with the current selection instead of
        // excluding it. Request code 100 is started here.
        DataPickerBuilder builder = DataPickerBuilder.newBuilder().setTitle(StringResources.getString(R.string.xuanzezhixingren)).setItems(selectedAdapter.getSelectedItems()).setNeedChooseOrgButton(true).setPickerStyle(0).setBizCode(33).setScopeList(scopeList);
        DataPickerLauncher.startPicker(this, 100, builder.build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK result is copied into this activity's
        // result and the activity finishes.
        if (resultCode == RESULT_OK) {
            Intent i = new Intent();
            i.putExtra("ORG_TREE_SIFT_PARAMS_RESULT", data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT"));
            setResult(RESULT_OK, i);
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int position, MenuItem itemData) {
        // Position 0 is the "all" row. Its flags are flipped and copied to every other row, and
        // each row is added to or removed from the selection to match. For example, with three
        // unchecked employees, one tap checks all three and adds them.
        if (position == 0) {
            MenuItem temp = recentEmps.get(position);
            temp.setHasChecked(!temp.isHasChecked());
            temp.setHasCheckedPart(!temp.isHasCheckedPart());

            int length = recentEmps.size();
            for (int i = 1; i < length; i++) {
                MenuItem item = recentEmps.get(i);
                item.setHasChecked(temp.isHasChecked());
                item.setHasCheckedPart(temp.isHasCheckedPart());
                toggleSelection(item, item.isHasChecked());
            }
            recentAdapter.setData(recentEmps);
            selectedAdapter.refresh();
            updateConfirmCount();
        } else {
            final MenuItem item = recentEmps.get(position);
            item.setHasChecked(!item.isHasChecked());
            item.setHasCheckedPart(!item.isHasCheckedPart());
            // Unchecking any row clears "all". Checking one scans from index 1 while rows stay
            // checked, and reaching the end means every row is checked, so "all" is set. With
            // [all, A, B, C] where A and C are checked, checking B lets checkedEnd reach 4, the
            // list size.
            if (!item.isHasChecked()) {
                recentEmps.get(0).setHasChecked(false);
                recentEmps.get(0).setHasCheckedPart(false);
            } else {
                int checkedEnd = 1;
                while (checkedEnd < recentEmps.size() && recentEmps.get(checkedEnd).isHasChecked()) {
                    checkedEnd++;
                }
                if (checkedEnd == recentEmps.size()) {
                    recentEmps.get(0).setHasChecked(true);
                    recentEmps.get(0).setHasCheckedPart(true);
                }
            }
            recentAdapter.setData(recentEmps);
            final int index = toggleSelection(item, item.isHasChecked());
            selectedAdapter.refresh();
            selectedRecycler.post(new Runnable() {
                @Override
                public void run() {
                    selectedRecycler.scrollToPosition(index);
                    updateConfirmCount();
                }
            });
        }
    }

    /**
     * Adds or removes the item in the selected adapter's own list and returns the index to scroll
     * to. On add, that is the new last index, or 0 if the item was already there. On remove, it is
     * the old index, or 0 if the item was absent. Removal always clears the "all" row's checked
     * flag, so recentEmps must not be empty at that point.
     */
    private int toggleSelection(MenuItem item, boolean value) {
        int position = 0;
        List<MenuItem> list = selectedAdapter.getSelectedItems();
        if (value) {
            if (list.indexOf(item) == -1) {
                list.add(item);
                position = list.size() - 1;
            }
        } else {
            position = list.indexOf(item);
            if (position != -1) {
                list.remove(position);
            } else {
                position = 0;
            }
            recentEmps.get(0).setHasChecked(false);
        }
        return position;
    }


    private void updateConfirmCount() {
        // Sums each selected item's child count rather than counting items; the current user's
        // entry contributes 1.
        int count = 0;
        for (MenuItem emp : selectedAdapter.getSelectedItems()) {
            count += emp.getChildCount();
        }
        confirmButton.setText(StringResources.getString(R.string.queding_)+count +")");
    }

    private void loadRecent() {
        // Cancelling first means at most one load runs at a time. The thread-pool executor is used
        // instead of the default serial one.
        cancelLoadTask();
        loadTask = new LoadEmployeesTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelLoadTask() {
        if (null != loadTask && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    private class LoadEmployeesTask extends AsyncTask<Void, Void, List<MenuItem>> {

        @Override
        protected List<MenuItem> doInBackground(Void... params) {
            List<String> userCodeList = null;
            // Caller data is split on commas and empty pieces are skipped, so "a,,b" gives [a, b].
            // The list is then reversed, turning [a, b, c] into [c, b, a] before lookup.
            if (TextUtils.isEmpty(externalData)) {
                userCodeList = PreferenceUtil.getRecentEmpCodes();
            } else {
                String[] data = externalData.split(",");
                userCodeList = new ArrayList<>();
                for (String code : data) {
                    if (!TextUtils.isEmpty(code)) {
                        userCodeList.add(code);
                    }
                }
            }
            Collections.reverse(userCodeList);
            List<MenuItem> items = null;
            if (null != userCodeList && userCodeList.size() > 0) {
                items = DepartmentMenuManager.getInstance().getMenuItemsByCodes(userCodeList);
                // The current user is built from UserInfo with child count 1 and checked. Any
                // equal entry already in the result is removed, then this one is inserted at 0, so
                // the user always leads the list and starts checked.
                MenuItem self = new MenuItem();
                self.setCode(UserInfo.getUserInfo().getEmpCode());
                self.setName(UserInfo.getUserInfo().getName());
                self.setUid(UserInfo.getUserInfo().getUid());
                self.setChildCount(1);
                self.setHasChecked(true);
                int index = items.indexOf(self);
                if (index >= 0) {
                    items.remove(index);
                }
                items.add(0, self);
                // Walks backward so that removals do not shift indexes not yet visited. Entries
                // with children are dropped and the rest are unchecked. Index 0, the current user,
                // is skipped and stays checked.
                for (int i = items.size() - 1; i > 0; i--) {
                    MenuItem item = items.get(i);
                    if (item.isHasChild()) {
                        items.remove(i);
                    } else {
                        item.setHasChecked(false);
                    }
                }
            }
            if (preSelected != null && preSelected.size() > 0 && items != null) {
                for (MenuItem menuItem : preSelected) {
                    int index = items.indexOf(menuItem);
                    if (index >= 0) {
                        items.get(index).setHasChecked(true);
                    }
                }
            }
            if (null != items && items.size() > 0) {
                // The "all" row uses code and uid "0" and a child count of 0, so it adds nothing
                // to the confirm count. It starts checked only if every row is checked; with only
                // the user checked out of three, it starts unchecked.
                MenuItem all = new MenuItem();
                all.setCode("0");
                all.setName(StringResources.getString(R.string.quanbu));
                all.setUid("0");
                all.setChildCount(0);
                all.setHasChecked(true);
                for (MenuItem item : items) {
                    if (!item.isHasChecked()) {
                        all.setHasChecked(false);
                        break;
                    }
                }
                items.add(0, all);
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<MenuItem> items) {
           // Runs on the main thread after doInBackground.
           onLoaded(items);
        }

        /**
         * A null result, meaning no codes were found, leaves the screen unchanged. Otherwise every
         * row except "all" is mirrored into the selection: checked rows are added and unchecked
         * rows removed, and each removal also clears the "all" flag.
         */
        protected void onLoaded(List<MenuItem> items) {
            if (null != items) {
                recentEmps = items;
                recentAdapter.setData(recentEmps);
                for (MenuItem item : recentEmps) {
                    if (!"0".equals(item.getCode())) {
                        if(item.isHasChecked())
                            toggleSelection(item, true);
                        else
                            toggleSelection(item, false);
                    }
                }
                selectedAdapter.refresh();
                updateConfirmCount();
            }
        }
    }
}
