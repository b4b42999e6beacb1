/*
 * A single-choice list menu. The first entry of defaultSelectList holds the selected row index,
 * and -1 means nothing is selected. A tap writes the new index into that list, marks the row,
 * redraws the list, and reports both the index list and a [name, code] pair to the listener.
 */
package com.talnodex.widget.popMenu;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.adapter.PopMenuAdapter;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.popMenu.listener.PopMenuView;
import com.talnodex.widget.popMenu.listener.SelectionListener;

import java.util.ArrayList;

public class SingleSelectPopMenu extends LinearLayout implements PopMenuView {
	private static final String TAG = SingleSelectPopMenu.class.getSimpleName();
	private SelectionListener listener;
	private ListView listView;
	private ArrayList<MenuItem> items;
	private SparseArray<Integer> sparseMap;
	private ArrayList<Integer> defaultSelectList;
	private String defaultKey;
	private int type;
	private String selectedName;
	private String selectedCode;
	private PopMenuAdapter adapter;
	/**
	 * This two-slot list, [name, code], is the same instance on every tap, so a listener that
	 * keeps it will see later selections.
	 */
	private ArrayList<String> selectedValues;

	public SingleSelectPopMenu(Context context, ArrayList<MenuItem> items, SparseArray<Integer> sparseMap, ArrayList<Integer> defaultSelectList, String key, int type) {
		super(context);
		this.items = items;
		this.sparseMap = sparseMap;
		this.defaultSelectList = defaultSelectList;
		this.defaultKey = key;
		this.type = type;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater layoutInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		layoutInflater.inflate(R.layout.sift_1region, this, true);
		listView = (ListView) findViewById(R.id.listView);
		selectedValues = new ArrayList<>();
		// Two empty slots are added up front because set(0) and set(1) below would throw on an
		// empty list.
		selectedValues.add("");
		selectedValues.add("");
		//如果没有初始选中位置，则不选中任何项
		if (defaultSelectList == null) {
			// Only a null list is replaced; a non-null list must have at least one entry for
			// get(0) to work.
			defaultSelectList = new ArrayList<>();
			defaultSelectList.add(-1);
		}

		adapter = new PopMenuAdapter(context, items, 0, 0);
		// Example: a default of [3] marks row 3 and stores its name, while selectedCode stays null
		// until a tap. The index must be below items.size().
		if (defaultSelectList.get(0) > -1) {
			adapter.markSelected(defaultSelectList.get(0));
			selectedName = items.get(defaultSelectList.get(0)).getName();
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				MenuItem menuItem = items.get(position);
				selectedName = menuItem.getName();
				selectedCode = menuItem.getCode();
				// The stored list is written in place, so a list the caller passed in also holds
				// the tapped index afterwards.
				defaultSelectList.set(0, position);
				adapter.markSelected(position);
				// invalidateViews redraws the visible rows so the mark moves to the tapped row.
				listView.invalidateViews();
				selectedValues.set(0, selectedName);
				selectedValues.set(1, selectedCode);
				if (listener != null) {
					listener.onSelectionChanged(defaultSelectList, type);
					listener.onSelectionChangedWithName(selectedValues, defaultKey, type);
				}
			}
		});
		// This scrolls so the initially selected row is in view.
		setDefaultSelect(defaultSelectList);
	}


	public void setDefaultSelect(ArrayList<Integer> list) {
		listView.setSelection(list.get(0));
	}

	@Override
	public void setPopMenuViewOnSelectListener(SelectionListener listener) {
		this.listener = listener;
	}

}
