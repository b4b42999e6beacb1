/*
 * Builds a keyword field above a list in code. Each edit trims the keyword; an empty one clears
 * the list at once, and any other asks ProjectLogicManager.loadProjectsByName, whose reply comes
 * back through uiHandler as message 2001 carrying a List. showProjects refills the kept projects
 * and the shown names in the same order, so a clicked row's position picks its project.
 */
package com.talnodex.work.mvp.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.work.logic.ProjectLogicManager;
import com.talnodex.work.ui.activity.ProjectInfoDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the local projects by name as the keyword is typed; a row opens the project.
 */
public class ProjectSearchActivity extends UserTrackActivity {
    /**
     * Runs parallel to the adapter's rows: row i shows projects.get(i)'s name.
     */
    private final List<ProjectInfo> projects = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ProjectLogicManager presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText keywordInput = new EditText(this);
        layout.addView(keywordInput);
        ListView listView = new ListView(this);
        layout.addView(listView);
        setContentView(layout);

        presenter = new ProjectLogicManager(uiHandler);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProjectSearchActivity.this, ProjectInfoDetailActivity.class);
                // The detail screen reads the project under this key.
                intent.putExtra("myproject_intent_project", projects.get(position));
                startActivity(intent);
            }
        });
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                // An empty keyword clears the results without querying.
                if (TextUtils.isEmpty(keyword)) {
                    showProjects(new ArrayList<ProjectInfo>());
                } else {
                    presenter.loadProjectsByName(keyword);
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // Only a 2001 reply whose obj is a List is shown; its elements are cast to ProjectInfo
        // unchecked, and each such reply replaces the whole list.
        if (msg.what == 2001 && msg.obj instanceof List) {
            showProjects((List<ProjectInfo>) msg.obj);
        }
    }

    private void showProjects(List<ProjectInfo> list) {
        // Both lists are replaced together so that positions stay aligned; ArrayAdapter.add
        // refreshes the ListView as each name is added.
        projects.clear();
        projects.addAll(list);
        adapter.clear();
        for (ProjectInfo project : list) {
            adapter.add(project.getProjectName());
        }
    }
}
