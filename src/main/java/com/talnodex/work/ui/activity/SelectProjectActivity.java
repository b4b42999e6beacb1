/*
 * Lets the user pick several projects from a list that can be searched by name, pinyin or
 * initials. The selection lives in the static SelectProjectAdapter.selectedItems map keyed by
 * project id. onCreate clears that map and seeds it from the intent, and the adapter reports count
 * changes through onSelectCountChanged. Each onResume asks the presenter to load projects for the
 * current user's employee code. handleMessage turns the 2001 reply into ProjectItem rows with an
 * index initial, sorts them and hands them to the adapter. The confirm button finishes with
 * RESULT_OK and leaves the chosen projects in the static map.
 */
package com.talnodex.work.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.CodeLabel;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.entity.ItemModel;
import com.talnodex.mgm.R;
import com.talnodex.util.PinyinConverter;
import com.talnodex.util.SortKeyComparator;
import com.talnodex.widget.ClearEditText;
import com.talnodex.work.filter.WorkPermissionUtils;
import com.talnodex.work.logic.ProjectLogicManager;
import com.talnodex.work.ui.adapter.SelectProjectAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SelectProjectActivity extends UserTrackActivity implements
        View.OnClickListener, SelectProjectAdapter.OnSelectCountListener {

    private TextView leftText;
    private TextView titleText;
    private TextView rightText;
    private Button confirmButton;
    private ImageView tickImage;
    private RelativeLayout associateLayout;
    private TextView selectProjectText;
    private ListView listView;
    private LinearLayout dataLayout;
    private RelativeLayout noDataLayout;

    private SelectProjectAdapter adapter;
    /**
     * Master list rebuilt on every load. filterProjects reads it, and for an empty query hands
     * this same list object to the adapter.
     */
    private List<ProjectItem> projects;
    private SortKeyComparator projectComparator;
    private PinyinConverter pinyinHelper;
    private ProjectLogicManager presenter;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Each load replaces both the master list and the adapter contents with the full list,
            // whatever query is in the search box. The no-data layout is not switched here.
            case 2001:
                List<ProjectItem> projectList = toProjectItems((List<ProjectInfo>) msg.obj);
                projects.clear();
                // groupByInitial drops projects without a name and gives each kept one its index
                // letter before the sort.
                projects.addAll(groupByInitial(projectList));
                Collections.sort(projects, projectComparator);
                adapter.setItems(projects);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_project);
        initViews();
        // selectedItems is static, so choices from an earlier visit would survive. Clearing it
        // first makes the passed-in list the only selection.
        clearSelection();
        Intent intent = getIntent();
        ArrayList<ItemModel> selectedItemModels = intent
                .getParcelableArrayListExtra("selected_project_id");
        if (selectedItemModels == null || 0 == selectedItemModels.size()) {
        } else {
            Iterator<ItemModel> itemModelIter = selectedItemModels.iterator();
            while (itemModelIter.hasNext()) {
                ItemModel temp = itemModelIter.next();
                // Each code must parse as a long, otherwise Long.parseLong throws
                // NumberFormatException. A repeated code keeps only the last name.
                SelectProjectAdapter.selectedItems.put(Long.parseLong(temp.getCode()),
                        temp.getName());
            }
        }
    }

    private void initViews() {
        leftText = (TextView) findViewById(R.id.top_left_text);
        leftText.setText(StringResources.getString(R.string.quxiao));
        leftText.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.top_activity_name);
        titleText.setText(StringResources.getString(R.string.xuanzexiangmu));
        titleText.setOnClickListener(this);

        rightText = (TextView) findViewById(R.id.top_right_text);
        rightText.setText(StringResources.getString(R.string.chuangjianxiangmu));
        rightText.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(this);

        tickImage = (ImageView) findViewById(R.id.img_tick);
        associateLayout = (RelativeLayout) findViewById(R.id.layout_associate_project);
        associateLayout.setOnClickListener(this);

        selectProjectText = (TextView) findViewById(R.id.tv_select_project);
        selectProjectText.setOnClickListener(this);

        dataLayout = (LinearLayout) findViewById(R.id.layout_data);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        pinyinHelper = PinyinConverter.getInstance();
        projectComparator = new SortKeyComparator();
        projects = new ArrayList<ProjectItem>();
        listView = (ListView) findViewById(R.id.listView_project);
        adapter = new SelectProjectAdapter(this);
        adapter.setCountListener(this);
        listView.setAdapter(adapter);

        ClearEditText searchKeyword = (ClearEditText) findViewById(R.id.search_group_name);
        searchKeyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every edit reruns the filter over the master list.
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

        // Created only once. onResume relies on it being set here.
        if (this.presenter == null) {
            this.presenter = new ProjectLogicManager(this.uiHandler);
        }
        checkCreatePermission();

    }

    private void checkCreatePermission() {
        // Without create permission for "F_PROJECT", the create-project action is hidden.
        if (WorkPermissionUtils.canCreate("F_PROJECT")) {
            // 有新建项目权限
        } else {
            // 没有新建项目权限
            rightText.setVisibility(View.GONE);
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
            Intent newIntent = new Intent(SelectProjectActivity.this,
                    NewProjectActivity.class);
            startActivity(newIntent);
        } else if (id == R.id.layout_associate_project) {
            // The tick and a project selection exclude each other. Ticking clears every selected
            // project and redraws the list, and updateSelectedCount hides the tick again as soon
            // as any project is selected.
            tickImage.setVisibility(tickImage.getVisibility() == View.INVISIBLE ? View.VISIBLE
                    : View.INVISIBLE);
            if (tickImage.getVisibility() == View.VISIBLE) {
                SelectProjectAdapter.selectedItems.clear();
                adapter.notifyDataSetChanged();
            } else {
                listView.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.tv_select_project) {
            Intent newIntent2 = new Intent(SelectProjectActivity.this,
                    SelectedProjectActivity.class);
            startActivity(newIntent2);
        } else if (id == R.id.btn_ok) {
            // The result carries no Intent; the chosen projects are left in the static
            // selectedItems map.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paging is reset and the projects reloaded on every resume, including the return from the
        // create-project screen.
        presenter.resetPageIndex();
        loadProjects();
        // A null map counts as zero selected.
        updateSelectedCount(SelectProjectAdapter.selectedItems != null ? SelectProjectAdapter.selectedItems.size()
                : 0);
    }

    @Override
    public void onSelectCountChanged(int count) {
        updateSelectedCount(count);
    }

    private void clearSelection() {
        if (SelectProjectAdapter.selectedItems != null) {
            SelectProjectAdapter.selectedItems.clear();
        }
    }

    /**
     * Example: count 3 fills both formats with 3, hides the tick and enables the selected-projects
     * link. Count 0 shows the tick, blanks the link text and disables it.
     */
    private void updateSelectedCount(int count) {
        confirmButton.setText(String.format(
                StringResources.getString(R.string.queding__d_), count));
        selectProjectText.setText(String.format(
                StringResources.getString(R.string.yixuanze_dgexiangmu), count));
        if (count > 0) {
            tickImage.setVisibility(View.INVISIBLE);
        } else {
            tickImage.setVisibility(View.VISIBLE);
            selectProjectText.setText("");
        }
        selectProjectText.setEnabled(count > 0);
    }

    private List<ProjectItem> groupByInitial(List<ProjectItem> pros) {
        List<ProjectItem> subData = new ArrayList<ProjectItem>();
        if (pros != null) {
            for (ProjectItem project : pros) {
                // A project with a null or empty name gets "#" but is not added, so it is left out
                // of the result.
                if (TextUtils.isEmpty(project.getName())) {
                    project.setInitial("#");
                } else {
                    // Example: if toPinyin returns "beijing", the initial is "B". If it returns
                    // "3d", "3" fails the [A-Z] test and the initial is "#".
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
            // For an empty query the master list itself is used, so the sort below reorders
            // projects in place.
            filteredList = projects;
        } else {
            String lowerCaseQuery = query.toLowerCase();
            filteredList.clear();
            for (ProjectItem project : projects) {
                String name = project.getName();
                // The name test is a case-insensitive substring match. The pinyin and initials
                // tests are prefix matches of the lowercased query against the converter's output
                // as returned. Example: query "BJ" becomes "bj" and matches a name whose initials
                // come back as "bjxm".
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
        // Only this method switches between the list and the empty view.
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

    /**
     * Row model that SelectSingleProjectActivity also uses. Its label and symbol both come from
     * the initial that groupByInitial sets.
     */
    public static class ProjectItem implements CodeLabel, Comparable {

        private Long id;
        private String name;
        private String initial;

        @Override
        public int compareTo(Object another) {
            return compareWith((ProjectItem) another);
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }

        @Override
        public String getLabel() {
            return initial;
        }

        @Override
        public char getSymbol() {
            // Example: initial "b" gives 'B', and a null or empty initial gives '#'.
            return TextUtils.isEmpty(initial) ? '#' : initial.toUpperCase()
                    .charAt(0);
        }

        public int compareWith(ProjectItem another) {
            // A null other sorts this item after it, and equal names give 0. A null own name sorts
            // first. Otherwise plain String order applies, so "Alpha" comes before "Beta".
            return another == null ? 1
                    : name != null && name.equals(another.name) ? 0
                    : name == null ? -1 : name.compareTo(another.getName());
        }

    }

}
