/*
 * Lets the user pick one project and returns its id and name, using the same loading, index-letter
 * and search steps as the multi-select screen. Each onResume reloads the projects for the current
 * user's employee code. handleMessage builds sorted ProjectItem rows from the 2001 reply, and
 * typing in the search box filters them. Tapping a row sets RESULT_OK with the project's code and
 * name and finishes. Cancel clears SingleProjectAdapter's static selection and finishes.
 */
package com.talnodex.work.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.mgm.R;
import com.talnodex.util.PinyinConverter;
import com.talnodex.util.SortKeyComparator;
import com.talnodex.widget.ClearEditText;
import com.talnodex.work.logic.ProjectLogicManager;
import com.talnodex.work.ui.activity.SelectProjectActivity.ProjectItem;
import com.talnodex.work.ui.adapter.SingleProjectAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectSingleProjectActivity extends UserTrackActivity implements
        View.OnClickListener {

    private TextView leftText;
    private TextView titleText;
    private TextView rightText;
    private ListView listView;
    private LinearLayout dataLayout;
    private RelativeLayout noDataLayout;

    private SingleProjectAdapter adapter;
    /**
     * Master list filled on each load. filterProjects reads it, and for an empty query passes this
     * same object to the adapter.
     */
    private List<ProjectItem> projects;
    private SortKeyComparator projectComparator;
    private PinyinConverter pinyinHelper;
    private ProjectLogicManager presenter;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Each load resets both the master list and the adapter to the full sorted list,
            // whatever the current query is.
            case 2001:
                List<ProjectItem> projectList = toProjectItems((List<ProjectInfo>) msg.obj);
                projects.clear();
                projects.addAll(groupByInitial(projectList));
                Collections.sort(projects, projectComparator);
                adapter.setItems(projects);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_single_project);
        initViews();
        // The static selectedItems map of SingleProjectAdapter is emptied, so no earlier choice
        // carries over into this screen.
        clearSelection();
    }

    private void initViews() {
        leftText = (TextView) findViewById(R.id.top_left_text);
        leftText.setText(StringResources.getString(R.string.quxiao));
        leftText.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.top_activity_name);
        titleText.setText(StringResources.getString(R.string.xuanzexiangmu));
        titleText.setOnClickListener(this);

        rightText = (TextView) findViewById(R.id.top_right_text);
        // The create action is made visible here with no permission check.
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(StringResources.getString(R.string.chuangjianxiangmu));
        rightText.setOnClickListener(this);

        dataLayout = (LinearLayout) findViewById(R.id.layout_data);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        pinyinHelper = PinyinConverter.getInstance();
        projectComparator = new SortKeyComparator();
        projects = new ArrayList<ProjectItem>();
        listView = (ListView) findViewById(R.id.listView_project);
        adapter = new SingleProjectAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Position is resolved through the adapter, so the row matches the currently
                // filtered list.
                ProjectItem project = adapter.getEntry(position);
                Intent intent = new Intent();
                // The id is sent as a String under "code"; a null id becomes the text "null"
                // through concatenation.
                intent.putExtra("code", project.getId() + "");
                intent.putExtra("name", project.getName());
                setResult(Activity.RESULT_OK, intent);
                // Finishing right after setResult hands the choice straight back to the caller.
                finish();
            }
        });

        ClearEditText searchKeyword = (ClearEditText) findViewById(R.id.search_group_name);
        searchKeyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every edit refilters the master list.
                filterProjects(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Created only once. onResume needs it to be set.
        if (this.presenter == null) {
            this.presenter = new ProjectLogicManager(this.uiHandler);
        }

    }

    private void loadProjects() {
        presenter.loadProjectsByName(UserInfo.getUserInfo()
                .getEmpCode());
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        final int id = view.getId();
        if (id == R.id.top_left_text) {
            clearSelection();
            finish();
        } else if (id == R.id.top_right_text) {
            Intent newIntent = new Intent(SelectSingleProjectActivity.this,
                    NewProjectActivity.class);
            startActivity(newIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paging is reset and the list reloaded on every resume, including the return from the
        // create-project screen.
        presenter.resetPageIndex();
        loadProjects();
    }

    private void clearSelection() {
        if (SingleProjectAdapter.selectedItems != null) {
            SingleProjectAdapter.selectedItems.clear();
        }
    }

    private List<ProjectItem> groupByInitial(List<ProjectItem> pros) {
        List<ProjectItem> subData = new ArrayList<ProjectItem>();
        if (pros != null) {
            for (ProjectItem project : pros) {
                // A project with a null or empty name is marked "#" but not added, so it is left
                // out of the list.
                if (TextUtils.isEmpty(project.getName())) {
                    project.setInitial("#");
                } else {
                    // Example: if toPinyin returns "shanghai", the initial is "S". If it returns
                    // "2023a", the initial is "#".
                    String pinyin = pinyinHelper.toPinyin(project.getName())
                            .substring(0, 1).toUpperCase();
                    if (pinyin.matches("[A-Z]")) {
                        project.setInitial(pinyin.toUpperCase());
                    } else {
                        project.setInitial("#");
                    }
                    subData.add(project);
                }
            }
        }
        return subData;
    }

    private void filterProjects(String query) {
        List<ProjectItem> filteredList = new ArrayList<ProjectItem>();
        if (TextUtils.isEmpty(query)) {
            // For an empty query the master list itself is shown and is sorted in place below.
            filteredList = projects;
        } else {
            String lowerCaseQuery = query.toLowerCase();
            filteredList.clear();
            for (ProjectItem project : projects) {
                String name = project.getName();
                // The name test is a case-insensitive substring match. The pinyin and initials
                // tests are prefix matches against the lowercased query. Example: query "SH"
                // becomes "sh" and matches a name whose pinyin starts with "sh".
                if (name.toLowerCase().contains(lowerCaseQuery)
                        || pinyinHelper.toPinyin(name).startsWith(
                        lowerCaseQuery)
                        || pinyinHelper.toInitials(name).startsWith(
                        lowerCaseQuery)) {
                    filteredList.add(project);
                }
            }
        }
        Collections.sort(filteredList, projectComparator);
        adapter.setItems(filteredList);
        // An empty result swaps the list for the no-data view, and any match swaps it back.
        if (filteredList.size() == 0) {
            dataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            dataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private List<ProjectItem> toProjectItems(List<ProjectInfo> pros) {
        List<ProjectItem> result = new ArrayList<ProjectItem>();
        // pros must not be null, because the loop dereferences it.
        for (ProjectInfo project : pros) {
            ProjectItem item = new ProjectItem();
            item.setId(project.getProjectId());
            item.setName(project.getProjectName());
            result.add(item);
        }
        return result;
    }

}
