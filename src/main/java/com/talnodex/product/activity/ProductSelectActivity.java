/*
 * Lets the user pick a product, or one of its specs, and returns the choice to the caller with
 * result code 2. Intent extras set single or multiple selection, whether specs are left out, and
 * which product codes start out selected. ProductSearchLogic loads the full list, which arrives in
 * handleMessage as message 1. Each change in the search box starts a SearchTask that replaces the
 * list with its matches. In single mode the first tap on a product without specs, or on any spec,
 * returns at once; in multiple mode the confirm button returns every ticked product.
 */
package com.talnodex.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.im.utils.BackgroundTask;
import com.talnodex.mgm.R;
import com.talnodex.product.adapter.ProductSelectAdapter;
import com.talnodex.product.logic.ProductSearchLogic;
import com.talnodex.product.model.ProductItem;
import com.talnodex.product.model.ProductSpec;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSelectActivity extends BaseActivity implements TextWatcher,View.OnClickListener
{
	
	private TextView topLeftText,topRightText,titleText;
	private ClearEditText searchEdit;
	private boolean multiSelect;//是否多选	
	private boolean noSpec;//是否没有规格

	/**
	 * The running search, kept so the next keystroke can cancel it before starting another.
	 */
	private SearchTask searchTask;

	/**
	 * Codes from the "selectedProduct" extra. This is null when the caller passes none, and then
	 * nothing starts selected.
	 */
	private ArrayList<String> selectedCodes;
	private ExpandableListView groupListView;
	private ProductSelectAdapter adapter;

	private ProductSearchLogic presenter = null;
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch(msg.what)
		{
		case 1:
			// Items whose code is in selectedCodes are marked before display. Only this path marks
			// them; lists from SearchTask reach showProducts as they are.
			List<ProductItem> items = (List<ProductItem>)msg.obj;
			if (items != null && selectedCodes != null) {
				for (ProductItem item : items) {
					if (selectedCodes.contains(item.getCode())) {
						item.setSelect(true);
					}
				}
			}
			showProducts(items);
			break;
		default:
			break;
		}
	}

	private void showProducts(List<ProductItem> items) {
		adapter.setProducts(items);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The extras are read before initData, which passes multiSelect and noSpec to
		// loadProducts.
		multiSelect =getIntent().getBooleanExtra("multi", false);
		noSpec      = getIntent().getBooleanExtra("nospec", false);
		selectedCodes =(ArrayList<String>) getIntent().getSerializableExtra("selectedProduct");
		initData();
	}
	
	@Override
	public void initData()
	{
		// groupListView must already be set by initViews when this runs.
		adapter = new ProductSelectAdapter(true);
		
		groupListView.setAdapter(adapter);
		
		presenter = new ProductSearchLogic(uiHandler);
		presenter.loadProducts(multiSelect, noSpec);
	}

	@Override
	public void initViews()
	{
		topLeftText  = (TextView)findViewById(R.id.top_left_text);
		topRightText = (TextView)findViewById(R.id.top_right_text);
		titleText    = (TextView)findViewById(R.id.top_activity_name);
		searchEdit	 = (ClearEditText)findViewById(R.id.search_group_name);
        groupListView = (ExpandableListView)findViewById(R.id.expand_list);
        groupListView.setGroupIndicator(null);
        groupListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				groupListView.postInvalidate();				
			}
		});
        groupListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				groupListView.postInvalidate();				
			}
		});
        groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			@Instrumented
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
                VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
                ImageView imageView=(ImageView) v.findViewById(R.id.iv_icon);
                // The listener returns false, so the list expands or collapses after it runs. This
                // check therefore sees the state before that toggle.
                if(groupListView.isGroupExpanded(groupPosition))
                {
                    //展开之后
                    imageView.setImageResource(R.drawable.temp_down);
                }else{
                    //闭合之后
                    imageView.setImageResource(R.drawable.temp_up);
                }   
				ProductItem product = adapter.getProduct(groupPosition);
				// Only products without specs toggle selection on a group tap; products with specs
				// just expand to show them. In single mode the toggle is followed by an immediate
				// return with child -1.
				if (product.getProductStandardList().size()==0) {
					product.setSelect(!product.isSelect());
					adapter.notifyDataSetChanged();
					if (!multiSelect)
					{
						returnSelection(groupPosition,-1);
					}
				}

				VdsAgent.handleClickResult(new Boolean(false));
				return false;
			}
		});
        groupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			@Instrumented
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
                VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
                ImageView imageView=(ImageView) v.findViewById(R.id.iv_icon);
				imageView.setVisibility(View.VISIBLE);
				// A spec tap returns that spec at once, in both single and multiple mode.
				returnSelection(groupPosition,childPosition);
				VdsAgent.handleClickResult(new Boolean(false));
				return false;
			}
		});
        
		topLeftText.setOnClickListener(this);
		topRightText.setOnClickListener(this);

		topRightText.setText(StringResources.getString(R.string.queding));
		titleText.setText(StringResources.getString(R.string.xuanzechanpin));
		searchEdit.addTextChangedListener(this);
	}
	
	/**
	 * Builds one JSON object from the product at group. specID and specName are added only when
	 * child is a spec index of 0 or more; -1 means the product itself. The product fields are also
	 * put as plain extras. Example: group 2, child 0 returns product 2 with its first spec.
	 */
	public void returnSelection(int group,int child) {
		JSONObject param = new JSONObject();
		ProductItem product  = adapter.getProduct(group);
		try {
			param.put("productID",product.getId());
			param.put("productName", product.getName());
			param.put("productCode", product.getCode());
			if (child>-1) {
				param.put("specID", product.getProductStandardList().get(child).getId());
				param.put("specName",product.getProductStandardList().get(child).getName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Intent i = new Intent();
		i.putExtra("params",param.toString());
		i.putExtra("productID",product.getId());
		i.putExtra("productName", product.getName());
		i.putExtra("productCode", product.getCode());
		setResult(2,i);
		finish();
	}
	
	/**
	 * Walks every group and collects only products whose select flag is set, with no spec fields.
	 * If nothing is selected, the result is still sent with "params" as the empty array "[]".
	 */
	public void returnAllSelected() {
		JSONArray param = new JSONArray();
		int count = adapter.getGroupCount();
		for (int i = 0;i<count;i++) {
			ProductItem product =  adapter.getProduct(i);
			if (product.isSelect()) {
				JSONObject item = new JSONObject();
				try {
					item.put("productID", product.getId());
					item.put("productName", product.getName());
					item.put("productCode", product.getCode());
				} catch (JSONException e) {
					// A product whose fields throw while being put is skipped, and the rest are
					// still returned.
					continue;
				}			
				param.put(item);
			}
		}
		
		Intent i = new Intent();
		i.putExtra("params",param.toString());
		setResult(2,i);
		finish();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_product_select_layout;
	}

	@Override
	@Instrumented
	public void onClick(View v)
	{
		VdsAgent.onClick(this, v);
		int i = v.getId();
		// The left button closes without setting a result.
		if (i == R.id.top_left_text) {
			finish();
		} else if (i == R.id.top_right_text) {
			returnAllSelected();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
	{
		
	}

	@Override
	public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
	{
		
	}

	@Override
	public void afterTextChanged(Editable p1)
	{
        String keyword=p1.toString();
        // Every edit, including clearing the box, starts a new search with the raw, untrimmed
        // text.
        search(keyword);
	}

	private void search(String keyword)
	{
		// A task not already cancelled is asked to stop, with interruption, before the new one is
		// created.
		if (searchTask != null && !searchTask.isCancelled()) {
			searchTask.cancel(true);
		}
		
		searchTask = new SearchTask();
		searchTask.execute(keyword);
	}

	private class SearchTask extends BackgroundTask<String, Void, List<ProductItem>>
	{

		@Override
		protected List<ProductItem> doInBackground(String... keyword)
		{
			// Only the first keyword passed to execute is used.
			return presenter.searchProducts(keyword[0]);
		}

		@Override
		protected void onPostExecute(List<ProductItem> result)
		{
			// The adapter's list is replaced by the search result, and the view refreshes.
			showProducts(result);
		}
	}

}
