/*
 * Shows a region tree one level at a time, lets the user check nodes and returns the checked
 * regions on confirm. The title list shows the path from the root to the current level, and the
 * content list shows that level's children. Checking a node marks its whole subtree and recomputes
 * full or partial state for each ancestor. Confirm collects the topmost fully checked nodes into a
 * static map under the current cache key, and on the next load those codes are checked again in
 * the fresh tree.
 */
package com.talnodex.basechoose.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.basechoose.presenter.AreaChoosePresenter;
import com.talnodex.basechoose.ui.areachoose.AreaChooseContentAdapter;
import com.talnodex.basechoose.ui.areachoose.AreaChooseTitleAdapter;
import com.talnodex.mgm.R;
import com.talnodex.treesift.listener.SiftListener;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 区域选择：逐级浏览区域，勾选后以 RESULT_OK 返回，所选区域保存在按缓存键区分的静态存储中
 */
public class AreaChooseActivity extends UserTrackActivity implements AreaChoosePresenter.AreaCallback, SiftListener,
        View.OnClickListener {

    /**
     * Static, so selections outlive this activity and callers read them after it finishes; each
     * cache key has its own list.
     */
    private static final Map<String, List<MenuItem>> selectedAreas = new HashMap<>();
    private static String cacheKey = "";

    /**
     * Path of nodes from the root to the level now shown; the title adapter shares this list.
     */
    private final List<MenuItem> path = new ArrayList<>();
    /**
     * Children of the current level; the content adapter shares this list, so it is changed in
     * place and then notified.
     */
    private final List<MenuItem> children = new ArrayList<>();
    private MenuItem root;
    private AreaChooseTitleAdapter titleAdapter;
    private AreaChooseContentAdapter contentAdapter;

    /**
     * start, setCacheKey and setSource all just set the shared key; none of them launches the
     * activity.
     */
    public static void start(String key) {
        setCacheKey(key);
    }

    public static void setCacheKey(String key) {
        cacheKey = key;
    }

    public static void setSource(String source) {
        cacheKey = source;
    }

    /**
     * An unknown key gives a new empty list rather than null.
     */
    public static List<MenuItem> getSelectedAreas() {
        List<MenuItem> areas = selectedAreas.get(cacheKey);
        return areas == null ? new ArrayList<MenuItem>() : areas;
    }

    /**
     * Removes only the list stored under the current key.
     */
    public static void clearSelectedAreas() {
        selectedAreas.remove(cacheKey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_choose);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        findViewById(R.id.top_right_text).setOnClickListener(this);

        RecyclerView titleView = (RecyclerView) findViewById(R.id.rv_area_title);
        titleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        titleAdapter = new AreaChooseTitleAdapter(this, path);
        titleAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MenuItem>() {
            @Override
            public void onItemClick(View view, int position, MenuItem item) {
                showLevel(item);
            }
        });
        titleView.setAdapter(titleAdapter);

        RecyclerView contentView = (RecyclerView) findViewById(R.id.rv_area_content);
        contentView.setLayoutManager(new LinearLayoutManager(this));
        contentAdapter = new AreaChooseContentAdapter(this, children);
        contentAdapter.setListener(this);
        contentAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MenuItem>() {
            @Override
            public void onItemClick(View view, int position, MenuItem item) {
                // Leaves have no level to open, so clicking one does nothing here; checking is
                // reported through the content adapter's listener.
                if (item.isHasChild()) {
                    showLevel(item);
                }
            }
        });
        contentView.setAdapter(contentAdapter);

        new AreaChoosePresenter(this).load();
    }

    @Override
    public void onLoaded(final List<MenuItem> items) {
        // The load callback may come off the main thread, so the tree is applied and the lists are
        // changed on the UI handler.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!items.isEmpty()) {
                    // Only the first loaded item is used, as the tree root.
                    root = items.get(0);
                    // Earlier selections are matched by code in the newly loaded tree; codes that
                    // no longer exist are skipped.
                    for (MenuItem kept : getSelectedAreas()) {
                        MenuItem item = find(root, kept.getCode());
                        if (item != null) {
                            onItemCheckChanged(null, 0, item, true);
                        }
                    }
                    showLevel(root);
                }
            }
        });
    }

    /**
     * Depth-first, pre-order search from the given node; the first node whose code matches wins,
     * and null means none.
     */
    private MenuItem find(MenuItem item, String code) {
        if (item.getCode().equals(code)) {
            return item;
        }
        if (item.getChildMenuItems() != null) {
            for (MenuItem child : item.getChildMenuItems()) {
                MenuItem found = find(child, code);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicking a node already on the path trims the path back to it. For example, with path [root,
     * A, B], clicking A leaves [root, A]. Any other node is appended as the new deepest level.
     */
    private void showLevel(MenuItem item) {
        int index = path.indexOf(item);
        if (index >= 0) {
            path.subList(index + 1, path.size()).clear();
        } else {
            path.add(item);
        }
        children.clear();
        if (item.getChildMenuItems() != null) {
            children.addAll(item.getChildMenuItems());
        }
        titleAdapter.notifyDataSetChanged();
        contentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemCheckChanged(View itemView, int position, MenuItem item, boolean isChecked) {
        setCheckedDown(item, isChecked);
        for (MenuItem parent = item.getParentMenuItem(); parent != null; parent = parent.getParentMenuItem()) {
            int checked = 0;
            boolean part = false;
            for (MenuItem child : parent.getChildMenuItems()) {
                if (child.isHasChecked()) {
                    checked++;
                } else if (child.isHasCheckedPart()) {
                    part = true;
                }
            }
            // A parent is fully checked only when every child is. For example, with 2 of 3
            // children checked, checked is 2, so the parent is not checked and is marked partial.
            parent.setHasChecked(checked == parent.getChildMenuItems().size());
            // Partial means not full but with at least one child checked or partial; a parent with
            // no such child is cleared to unchecked.
            parent.setHasCheckedPart(!parent.isHasChecked() && (checked > 0 || part));
        }
    }

    /**
     * A full check or uncheck leaves no partial state anywhere below.
     */
    private void setCheckedDown(MenuItem item, boolean isChecked) {
        item.setHasChecked(isChecked);
        item.setHasCheckedPart(false);
        if (item.getChildMenuItems() != null) {
            for (MenuItem child : item.getChildMenuItems()) {
                setCheckedDown(child, isChecked);
            }
        }
    }

    /**
     * A fully checked node is added without descending further, so the result holds each checked
     * subtree only once, by its top node.
     */
    private void collectSelected(MenuItem item, List<MenuItem> result) {
        if (item.isHasChecked()) {
            result.add(item);
        } else if (item.isHasCheckedPart() && item.getChildMenuItems() != null) {
            for (MenuItem child : item.getChildMenuItems()) {
                collectSelected(child, result);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the right button saves and sets RESULT_OK; any other click finishes without setting
        // a result.
        if (v.getId() == R.id.top_right_text) {
            List<MenuItem> result = new ArrayList<>();
            if (root != null) {
                collectSelected(root, result);
            }
            selectedAreas.put(cacheKey, result);
            setResult(Activity.RESULT_OK, new Intent());
        }
        finish();
    }
}
