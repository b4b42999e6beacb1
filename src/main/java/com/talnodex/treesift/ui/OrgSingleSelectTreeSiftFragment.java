/*
 * Lets the user browse an organisation tree one department level at a time and pick a single
 * department. The tree is built off the main thread, then shown as a horizontal breadcrumb of the
 * path taken above a list of the current level's children. Opening a department from the list, the
 * breadcrumb or a back press makes it the current level and reports its code to the
 * OnOrgSelectedListener. Tapping an item without children reports that item instead. The adapters
 * hold the same path and items lists and are only told to refresh, so showLevel must change those
 * lists in place.
 */
package com.talnodex.treesift.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.base.ThreadPools;
import com.talnodex.basechoose.ui.areachoose.AreaChooseTitleAdapter;
import com.talnodex.employee.sync.OrgMenuBuilder;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.treesift.adapter.SiftAdapter;
import com.talnodex.treesift.data.TreeSiftData;
import com.talnodex.treesift.filter.AuthorityTree;
import com.talnodex.userdefined.daily.OnOrgSelectedListener;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 组织树单选：逐级浏览部门，进入一个部门即选中该部门；人员按 TreeSiftData 显示
 */
public class OrgSingleSelectTreeSiftFragment extends Fragment {

    private static final String ARG_DEPT_CODE = "dept_code";
    private static final String ARG_SCOPES = "data_scopes";

    /**
     * Breadcrumb from the root to the current level. The last entry is the level shown, and the
     * title adapter holds this same list.
     */
    private final List<MenuItem> path = new ArrayList<>();
    /**
     * Visible children of the current level, refilled by showLevel and held by the content
     * adapter.
     */
    private final List<MenuItem> items = new ArrayList<>();
    /**
     * Replaced by setTreeSiftData and read on every showLevel to decide which leaf items appear.
     */
    private TreeSiftData treeSiftData = new TreeSiftData(null, false);
    private OnOrgSelectedListener listener;
    private AreaChooseTitleAdapter titleAdapter;
    private SiftAdapter contentAdapter;

    public static OrgSingleSelectTreeSiftFragment newInstance(String deptCode, List<DataScope> dataScopes) {
        OrgSingleSelectTreeSiftFragment fragment = new OrgSingleSelectTreeSiftFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DEPT_CODE, deptCode);
        // The scopes are copied into an ArrayList so the bundle can store them as Serializable; a
        // null list throws here.
        args.putSerializable(ARG_SCOPES, (Serializable) new ArrayList<>(dataScopes));
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnOrgSelectedListener(OnOrgSelectedListener listener) {
        this.listener = listener;
    }

    public void setTreeSiftData(TreeSiftData treeSiftData) {
        this.treeSiftData = treeSiftData;
        // Before the tree loads the path is empty, so the new data takes effect at the first
        // showLevel. After that it is reapplied to the level now shown.
        if (!path.isEmpty()) {
            showLevel(path.get(path.size() - 1));
        }
    }

    public void setGotoRoot(boolean gotoRoot) {
        // Showing path.get(0) cuts the path back to the root. Unlike the breadcrumb, this reports
        // no selection.
        if (gotoRoot && !path.isEmpty()) {
            showLevel(path.get(0));
        }
    }

    /**
     * 返回上一级部门；已在根部门时返回 false
     */
    public boolean handleBackPressed() {
        // For example, path [A, B, C] shows B, trims the path to [A, B] and reports B. With a
        // single entry there is no parent, and false leaves the back press to the caller.
        if (path.size() > 1) {
            MenuItem parent = path.get(path.size() - 2);
            showLevel(parent);
            notifySelected(parent);
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_org_single_select_tree_sift, container, false);
        RecyclerView titleView = (RecyclerView) root.findViewById(R.id.rv_sift_title);
        titleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        titleAdapter = new AreaChooseTitleAdapter(getContext(), path);
        titleAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MenuItem>() {
            @Override
            public void onItemClick(View view, int position, MenuItem item) {
                showLevel(item);
                notifySelected(item);
            }
        });
        titleView.setAdapter(titleAdapter);

        RecyclerView contentView = (RecyclerView) root.findViewById(R.id.rv_sift_content);
        contentView.setLayoutManager(new LinearLayoutManager(getContext()));
        contentAdapter = new SiftAdapter.Builder(getContext(), items).setShowAvatar(true).setShowDivider(true).build();
        contentAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MenuItem>() {
            @Override
            public void onItemClick(View view, int position, MenuItem item) {
                // Items with children open as a new level and become the selection. Any other item
                // goes to onMenuItemClick, and is ignored if no listener is set.
                if (item.isHasChild()) {
                    showLevel(item);
                    notifySelected(item);
                } else if (listener != null) {
                    listener.onMenuItemClick(item);
                }
            }
        });
        contentView.setAdapter(contentAdapter);
        // Loading starts only after both adapters exist, so the posted showLevel can refresh them.
        loadTree();
        return root;
    }

    private void loadTree() {
        final String deptCode = getArguments().getString(ARG_DEPT_CODE);
        // Reads back the ArrayList that newInstance stored.
        final List<DataScope> scopes = (List<DataScope>) getArguments().getSerializable(ARG_SCOPES);
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                OrgMenuBuilder builder = DepartmentMenuManager.getMenuBuilder();
                final MenuItem root;
                // With no data scopes the plain tree for the department is used. Otherwise an
                // AuthorityTree built from all departments, employees and the scopes filters the
                // tree.
                if (CollectionUtils.isEmpty(scopes)) {
                    root = builder.getOrgTree(deptCode, true);
                } else {
                    AuthorityTree tree = new AuthorityTree(DepartmentMenuManager.getDepartments(),
                            DepartmentMenuManager.getEmployees(), "");
                    tree.rebuildAuthorities(scopes, null);
                    tree.buildChains();
                    root = builder.getSiftedOrgTree(deptCode, true, tree);
                }
                // The view can be gone by the time the load ends; then, or when no tree came back,
                // nothing is shown. Posting runs showLevel on the main thread, where the lists and
                // adapters are changed. Showing the root reports no selection.
                View view = getView();
                if (view != null && root != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            showLevel(root);
                        }
                    });
                }
            }
        });
    }

    private void showLevel(MenuItem dept) {
        // A department already on the path means stepping back, so everything after it is cut.
        // Otherwise it is a deeper level and is appended. For example, path [A, B, C] with B gives
        // [A, B], and with D gives [A, B, C, D].
        int index = path.indexOf(dept);
        if (index >= 0) {
            path.subList(index + 1, path.size()).clear();
        } else {
            path.add(dept);
        }
        items.clear();
        if (dept.getChildMenuItems() != null) {
            for (MenuItem child : dept.getChildMenuItems()) {
                // Departments with children are always listed. A leaf appears only when user names
                // are visible and its code is in getEmpCodes().
                if (child.isHasChild() || (treeSiftData.isVisibleUserName()
                        && treeSiftData.getEmpCodes().contains(child.getCode()))) {
                    items.add(child);
                }
            }
        }
        // The adapters exist only after onCreateView, so before that only the lists change. Both
        // are created together, so checking one is enough.
        if (titleAdapter != null) {
            titleAdapter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
        }
    }

    private void notifySelected(MenuItem dept) {
        if (listener != null) {
            listener.onOrgSelected(dept.getCode());
        }
    }
}
