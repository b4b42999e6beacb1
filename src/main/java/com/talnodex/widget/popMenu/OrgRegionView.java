/*
 * A drill-down picker over a tree of MenuItems, rooted at the first entry of items. A horizontal
 * breadcrumb holds the path from the root, and a vertical list shows the children of the last
 * breadcrumb. Tapping a row that has children clears the checks on the current level, descends one
 * level and appends that row to the breadcrumb. Tapping an earlier breadcrumb removes the entries
 * after it and shows that item's children. Confirm splits the checked rows on the current level
 * into two code lists and sends them to the listener, and reset goes back to the root.
 */
package com.talnodex.widget.popMenu;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.popMenu.listener.PopMenuView;
import com.talnodex.widget.popMenu.listener.SelectionListener;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrgRegionView extends RelativeLayout implements PopMenuView {

	private static final String TAG = OrgRegionView.class.getSimpleName();
	private SelectionListener listener;
	private ArrayList<MenuItem> items;
	private SparseArray<Integer> sparseMap;
	private ArrayList<Integer> defaultSelectList;
	private String defaultKey;
	private int type;
	private RecyclerView horizontalRecycler;
	private RecyclerView verticalRecycler;
	protected OrgTitleAdapter titleAdapter;
	protected SiftItemAdapter regionAdapter;
	private List<MenuItem> selectedTitles;
	private List<MenuItem> regionItems;
	private CheckBox selectAllBox;
	private Button confirmButton;
	private Button resetButton;
	/**
	 * clearSelection raises this flag just before it unchecks a checked select-all box. The change
	 * listener then returns once instead of rewriting every row and refreshing the adapter.
	 */
	boolean selectAllChanged;

	public OrgRegionView(Context context, ArrayList<MenuItem> items, SparseArray<Integer> sparseMap, ArrayList<Integer> defaultSelectList, String key, int type) {
		super(context);
		this.items = items;
		this.sparseMap = sparseMap;
		this.defaultSelectList = defaultSelectList;
		this.defaultKey = key;
		this.type = type;
		initView(context);
	}

	private void initView(Context context) {
		// items must be non-empty, or get(0) throws. If the root is null or has no children, the
		// method returns before inflating, so the view stays empty.
		MenuItem item = items.get(0);
		if (item == null || item.getChildMenuItems() == null || item.getChildMenuItems().isEmpty()) {
			return;
		}
		// The breadcrumb starts with the root alone, and the list starts with the root's children.
		selectedTitles = new ArrayList<>();
		selectedTitles.add(0, item);
		regionItems = item.getChildMenuItems();

		LayoutInflater layoutInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		layoutInflater.inflate(R.layout.sift_org_region, this, true);
		selectAllBox = (CheckBox) findViewById(R.id.cb_sift_all);
		confirmButton = (Button) findViewById(R.id.btn_sift_confirm);
		resetButton = (Button) findViewById(R.id.btn_sift_reset);
		horizontalRecycler = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
		verticalRecycler = (RecyclerView) findViewById(R.id.id_recyclerview_vertical);
		horizontalRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		titleAdapter = new OrgTitleAdapter(context, selectedTitles);
		horizontalRecycler.setAdapter(titleAdapter);
		titleAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MenuItem>() {
			@Override
			public void onItemClick(View view, int position, MenuItem item) {
				// The last breadcrumb is the level already shown, so tapping it changes nothing.
				if (position == selectedTitles.size() -1) {
					return;
				}
				int size = selectedTitles.size() -1;
				// Entries are removed from the end until the tapped item is reached, and index 0
				// is never removed. Example: with [root, A, B, C], tapping A removes C and then B,
				// leaving [root, A].
				while (size > 0 && !item.equals(selectedTitles.get(size))) {
					titleAdapter.removeItem(size);
					size --;
				}
				// Checks on the level being left are cleared before the swap, so if the user comes
				// back to those items they show nothing checked.
				List<MenuItem> list = regionAdapter.getItems();
				clearSelection(list);
				regionAdapter.setItems(item.getChildMenuItems());
			}
		});

		verticalRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		regionAdapter = new SiftItemAdapter(getContext(), regionItems);
		verticalRecycler.setAdapter(regionAdapter);
		regionAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MenuItem>() {
			@Override
			public void onItemClick(View view, int position, MenuItem item) {
				// Only rows with a non-empty child list lead anywhere; tapping any other row does
				// nothing in this handler.
				if (item.isHasChild() && item.getChildMenuItems() != null && item.getChildMenuItems().size() > 0) {
					// 再下级菜单处理
					List<MenuItem> list = regionAdapter.getItems();
					clearSelection(list);
					regionAdapter.setItems(item.getChildMenuItems());
					titleAdapter.addItem(item);
					// This scrolls to the new last breadcrumb so the current level stays in view.
					horizontalRecycler.scrollToPosition(titleAdapter.getItemCount() - 1);
				}
			}
		});

		selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				VdsAgent.onCheckedChanged(this, buttonView, isChecked);
				// The flag is consumed here, so the next change made by the user is handled
				// normally.
				if (selectAllChanged) {
					selectAllChanged = false;
					return;
				}
				List<MenuItem> list = regionAdapter.getItems();
				// Select-all affects only the rows on the level being shown.
				for (MenuItem i : list) {
					i.setHasChecked(isChecked);
				}
				regionAdapter.notifyDataSetChanged();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				List<MenuItem> list = regionAdapter.getItems();
				ArrayList regionList = new ArrayList();
				ArrayList orgList = new ArrayList();
				// Checked rows that have children give region codes, and checked leaves give org
				// codes. Example: a checked parent with code r1 and a checked leaf with code o1
				// give [[r1], [o1]].
				for(MenuItem item : list) {
					if (item.isHasChecked()) {
						if(item.isHasChild()) {
							regionList.add(item.getCode());
						} else {
							orgList.add(item.getCode());
						}
					}
				}

				// Checks are cleared after the codes are collected, but the view stays on the
				// current level.
				clearSelection(list);
				ArrayList dataList = new ArrayList();
				dataList.add(regionList);
				dataList.add(orgList);
				if (listener != null) {
					// onSelectionChanged always receives the constructor's list, which this view
					// never changes.
					listener.onSelectionChanged(defaultSelectList, type);
					listener.onSelectionChangedWithName(dataList, defaultKey, type);
				}
			}
		});

		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				clearSelection(regionAdapter.getItems());
				MenuItem item = items.get(0);
				if (item == null || item.getChildMenuItems() == null || item.getChildMenuItems().isEmpty()) {
					return;
				}
				// Reset builds a fresh breadcrumb holding only the root and shows the root's
				// children again.
				selectedTitles = new ArrayList<>();
				selectedTitles.add(0, item);
				regionItems = item.getChildMenuItems();
				titleAdapter.setItems(selectedTitles);
				regionAdapter.setItems(regionItems);
			}
		});
	}

	/**
	 * This only clears the check on each item; it does not notify the adapter, so the caller must
	 * refresh the rows.
	 */
	private void clearSelection(List<MenuItem> list) {
		for(MenuItem i : list) {
			i.setHasChecked(false);
		}
		// setChecked(false) on a box that is already unchecked fires no change callback, so the
		// flag is raised only when a callback will follow and clear it.
		if (selectAllBox.isChecked()) {
			selectAllChanged = true;
		}
		selectAllBox.setChecked(false);
	}


	/**
	 * The list must have at least one entry, and its first entry is used as a row position.
	 */
	public void setDefaultSelect(ArrayList<Integer> list) {
		verticalRecycler.scrollToPosition(list.get(0));
	}

	@Override
	public void setPopMenuViewOnSelectListener(SelectionListener listener) {
		this.listener = listener;
	}
}
