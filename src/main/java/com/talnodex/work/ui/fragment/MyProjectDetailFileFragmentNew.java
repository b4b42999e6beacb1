/*
 * Built through newInstance, which puts the project into the arguments. onCreateView makes a
 * three-column grid backed by ProjectFileAdapter, wraps this fragment in a BaseView so that
 * presenter replies arrive in handleUiMessage, and starts the first load. A tap hands the current
 * list to the image viewer and starts it with request code 18; onActivityResult then reloads. The
 * files list is shared state between the grid adapter, the load replies and the viewer.
 */
package com.talnodex.work.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talnodex.StringResources;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.work.logic.ProjectLogicManager;
import com.talnodex.work.model.FileDetail;
import com.talnodex.work.ui.activity.MyProjectShowImageActivity;
import com.talnodex.work.ui.adapter.ProjectFileAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The files tab of a project: the project's files in a grid; a file opens the image viewer, and
 * the list is loaded again when the viewer returns.
 */
public class MyProjectDetailFileFragmentNew extends BaseFragment implements BaseView.MessageHandler {
    private static final String KEY_PROJECT = "myproject_intent_project";

    private ProjectInfo project;
    private ProjectLogicManager presenter;
    private ProjectFileAdapter adapter;
    /**
     * Starts empty and is replaced by each successful load reply; the same instance goes to the
     * adapter and to the viewer.
     */
    private List<FileDetail> files = new ArrayList<FileDetail>();

    public static MyProjectDetailFileFragmentNew newInstance(ProjectInfo project) {
        MyProjectDetailFileFragmentNew fragment = new MyProjectDetailFileFragmentNew();
        Bundle args = new Bundle();
        // The viewer's intent uses the same key, so the project reaches it unchanged.
        args.putSerializable(KEY_PROJECT, project);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read again each time the view is created; if it is null, loadFiles does nothing.
        project = (ProjectInfo) getArguments().getSerializable(KEY_PROJECT);
        GridView fileGrid = new GridView(getContext());
        fileGrid.setNumColumns(3);
        adapter = new ProjectFileAdapter(getActivity());
        adapter.setItems(files);
        fileGrid.setAdapter(adapter);
        fileGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer gets the list through its static sImageList field, set just before
                // the start; pager_position is the tapped index in that same list.
                MyProjectShowImageActivity.sImageList = files;
                Intent intent = new Intent(getActivity(), MyProjectShowImageActivity.class);
                intent.putExtra(KEY_PROJECT, project);
                intent.putExtra("pager_position", position);
                startActivityForResult(intent, 18);
            }
        });
        // Created after the adapter exists, because replies write into it.
        presenter = new ProjectLogicManager(new BaseView(this));
        loadFiles();
        return fileGrid;
    }

    private void loadFiles() {
        // Without a project, no loading indicator is shown and no request is sent.
        if (project != null) {
            showLoading2();
            presenter.loadProjectImgUrls(project);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleUiMessage(Message msg) {
        // The indicator is hidden on every reply, including codes that are not handled.
        hideLoading2();
        switch (msg.what) {
            case 50:
                // obj is cast to a list of FileDetail unchecked; the new list replaces the old one
                // both here and in the adapter.
                files = (List<FileDetail>) msg.obj;
                adapter.setItems(files);
                adapter.notifyDataSetChanged();
                break;
            case 51:
                showError2(StringResources.getString(R.string.laquwenjianshibai_));
                break;
            case 2:
                showError2(StringResources.getString(R.string.wangluoweilianjie_qingjianchawang));
                break;
            case 42:
            case 52:
                showError2(StringResources.getString(R.string.wangluoxinhaocha_qingshaohouzai));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any result code for request 18, including a cancel; the presenter check
        // skips a result that arrives before onCreateView has run.
        if (requestCode == 18 && presenter != null) {
            loadFiles();
        }
    }
}
