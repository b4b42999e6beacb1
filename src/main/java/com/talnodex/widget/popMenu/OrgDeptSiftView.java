/*
 * Builds a drill-down picker over a MenuItem tree: a horizontal breadcrumb of the nodes opened so
 * far sits above a vertical list of the current node's children, with a confirm button below. The
 * constructor stores the tree and starting path and calls initViews. initViews rebuilds the
 * breadcrumb from that path, ticks the row the path ends on, inflates the layout and wires the two
 * adapters. Tapping a breadcrumb trims it back to that node, tapping a list row with children
 * opens it, and checking a row keeps at most one tick on the shown level. Confirm hands the ticked
 * rows to the SelectionListener set through setPopMenuViewOnSelectListener.
 */
package com.talnodex.widget.popMenu;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.popMenu.listener.PopMenuView;
import com.talnodex.widget.popMenu.listener.SelectionListener;

import java.util.ArrayList;
import java.util.List;

public class OrgDeptSiftView extends RelativeLayout implements PopMenuView {

    private static final String TAG = OrgDeptSiftView.class.getSimpleName();

    /**
     * Built in initViews as the root followed by each node opened by the starting path; the
     * breadcrumb adapter is created over it.
     */
    private List<MenuItem> pathNodes;
    protected TitleAdapter pathAdapter;
    /**
     * Children of the last node opened by the starting path; the list adapter starts on this list
     * and later swaps it through setNodes.
     */
    private List<MenuItem> listNodes;
    protected OrgListAdapter listAdapter;
    /**
     * Index of the last breadcrumb entry at construction, so 0 when the list starts on the root's
     * children.
     */
    private int currentLevel;

    private RecyclerView pathRecycler;
    private RecyclerView listRecycler;
    private Button confirmButton;


    private int selectType;
    private SelectionListener selectListener;
    private ArrayList<MenuItem> items;
    private SparseArray<Integer> defaultSelection;
    private ArrayList<Integer> selectedPath;
    private String selectionKey;
    private boolean fromReportActivity;

    /**
     * items must hold the tree root at index 0; checkedPath holds child indexes from the root
     * down, and its last entry marks the ticked row of the shown level. The layout is built here,
     * so the view is ready once constructed.
     */
    public OrgDeptSiftView(Context context, ArrayList<MenuItem> items, SparseArray<Integer> defaultSelect,
                           ArrayList<Integer> checkedPath, String selOgrkey, int type) {
        super(context);

        this.items = items;
        this.defaultSelection = defaultSelect;
        this.selectedPath = checkedPath;
        this.selectionKey = selOgrkey;
        this.selectType = type;

        initViews(context);
    }

    /**
     * Returns the fully qualified name of the direct superclass of the context's class, or an
     * empty string for a null context; only one level up is checked.
     */
    private String getSuperClassName(Context context) {
        if (context == null) {
            return "";
        }

        String result = "";
        Class clazz = context.getClass();
        if (clazz != null) {
            Class superClazz = clazz.getSuperclass();
            if (superClazz != null) {
                result = superClazz.getName();
            }
        }

        return result;
    }

    private void initViews(Context context) {
        String activityName = getSuperClassName(context);
        // Substring match, so any superclass name containing either text sets the flag.
        fromReportActivity = activityName.contains("BaseReportActivity") || activityName.contains("ElectricFenceActivity");

        // items must not be empty, since index 0 is read without a size check.
        MenuItem root = items.get(0);
        // When this returns nothing is inflated, and the recycler and adapter fields stay null.
        if (root == null || root.getChildMenuItems() == null || root.getChildMenuItems().isEmpty()) {
            // root node cannot be null or its children is null
            return;
        }

        pathNodes = new ArrayList<>();
        pathNodes.add(root);

        MenuItem parent = null;
        MenuItem child = root;
        // Walks every path entry but the last, each an index into the previous node's children;
        // the last entry picks a row instead of opening a level. Example: path [2, 0, 3] opens
        // root child 2, then its child 0, giving a three-node breadcrumb, and row 3 of that node's
        // children is ticked below.
        for (int i = 0, size = selectedPath.size() - 1; i < size; i++) {
            parent = child;
            child = parent.getChildMenuItems().get(selectedPath.get(i));
            // add the selected child node to the path nodes list
            pathNodes.add(child);
        }

        currentLevel = pathNodes.size() - 1;
        listNodes = child.getChildMenuItems();
        // The tick needs a non-empty path and a non-empty level; with an empty path the loop does
        // nothing and the root's children show unticked.
        if (selectedPath.size() > 0 && listNodes.size() > 0) {
            MenuItem selectedNode = listNodes.get(selectedPath.get(selectedPath.size() - 1));
            selectedNode.setHasChecked(true);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sift_org_only_dept_region, this, true);

        confirmButton = (Button) findViewById(R.id.btn_sift_confirm);

        pathRecycler = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        listRecycler = (RecyclerView) findViewById(R.id.id_recyclerview_vertical);

        pathRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new TitleAdapter(context, pathNodes);
        pathRecycler.setAdapter(pathAdapter);
        pathAdapter.setListener(new TitleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MenuItem node) {
                // Tapping the last breadcrumb, the node already shown, changes nothing.
                if (position == pathNodes.size() - 1) {
                    return;
                }

                // remove elements
                int index = pathNodes.size() - 1;
                // Drops entries from the end until the tapped node is reached; index stops at 1,
                // so the root is never removed. Example: breadcrumb [root, A, B, C] with A tapped
                // removes indexes 3 and 2, leaving [root, A].
                while (index > 0) {
                    // end this loop if current clicked node equals to the index node in pathNodes
                    if (node.equals(pathNodes.get(index))) {
                        break;
                    }

                    pathAdapter.removeItem(index);
                    --index;
                }

                // Ticks on the level being left are cleared, so a level always reopens unticked.
                List<MenuItem> tempNodes = listAdapter.getNodes();
                clearChecked(tempNodes);

                listAdapter.setNodes(node.getChildMenuItems());
            }
        });

        listRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listAdapter = new OrgListAdapter(listNodes);
        listRecycler.setAdapter(listAdapter);
        listAdapter.setItemClickListener(new OrgListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MenuItem node) {
                // Leaf rows do not open; the test matches the one OrgListAdapter uses to show its
                // arrow.
                if (!(node.isHasChild() && node.getChildMenuItems() != null && node.getChildMenuItems().size() > 0)) {
                    return;
                }

                List<MenuItem> tempNodes = listAdapter.getNodes();
                clearChecked(tempNodes);
                listAdapter.setNodes(node.getChildMenuItems());

                // The opened node is appended to the breadcrumb, which then scrolls to its end so
                // the new entry is visible.
                pathAdapter.addItem(node);
                pathRecycler.scrollToPosition(pathAdapter.getItemCount() - 1);
            }
        });
        listAdapter.setItemCheckListener(new OrgListAdapter.OnItemCheckListener() {
            @Override
            public void onItemCheckChanged(View view, int position, MenuItem node,
                                           boolean checked) {
                // make sure that only one item can be selected
                List<MenuItem> tempNodes = listAdapter.getNodes();
                // Clearing every row before setting this one keeps a single tick; unchecking a row
                // leaves the level with none.
                clearChecked(tempNodes);

                node.setHasChecked(checked);
                // The refresh is posted rather than run inside this checkbox callback, so the
                // other rows redraw without their ticks once the current event finishes.
                listRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        listAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Collects ticked rows of the shown level only, which the single-tick rule keeps
                // to zero or one, then clears them so a reopened level starts unticked.
                List<MenuItem> selItems = new ArrayList<>();

                List<MenuItem> checkedNodes = listAdapter.getNodes();
                for (MenuItem ope : checkedNodes) {
                    if (ope.isHasChecked()) {
                        selItems.add(ope);
                    }
                }

                clearChecked(checkedNodes);

                // Both callbacks receive the path given to the constructor, which nothing in this
                // class updates; the chosen node reaches the listener only through selItems.
                if (selectListener != null) {
                    selectListener.onSelectionChanged(selectedPath, selectType);
                    selectListener.onSelectionChangedWithName(selItems, selectionKey, selectType);
                }
            }
        });
    }

    /**
     * Resets the checked flag on every node in the list without refreshing any adapter.
     */
    private void clearChecked(List<MenuItem> rootNodes) {
        for (MenuItem node : rootNodes) {
            node.setHasChecked(false);
        }
    }

    /**
     * Scrolls the node list to the row at the first index given; the argument must not be empty.
     */
    public void setDefaultSelect(ArrayList<Integer> defaultSelect) {
        listRecycler.scrollToPosition(defaultSelect.get(0));
    }


    /**
     * Listener used by the confirm button; until one is set, confirming only clears the ticks.
     */
    @Override
    public void setPopMenuViewOnSelectListener(SelectionListener listener) {
        this.selectListener = listener;
    }

}
