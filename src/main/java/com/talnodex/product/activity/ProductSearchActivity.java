/*
 * Searches products by keyword and lists the matches, reusing AbstractSearchActivity for the
 * search flow and history. onCreate sets up its own back button, keyword box, clear icon and
 * search button. The search button passes the trimmed keyword to search, and its result goes to
 * onResult. doSearch asks ProductSearchLogic for items and wraps them in a ProductMatches map;
 * showSearchResult copies its rows into the list shared with the adapter. History is kept as one
 * comma-separated preference string.
 */
package com.talnodex.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.AbstractSearchActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.product.adapter.ProductServiceAdapter;
import com.talnodex.product.logic.ProductSearchLogic;
import com.talnodex.product.model.ProductItem;
import com.talnodex.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品搜索页
 */
public class ProductSearchActivity extends AbstractSearchActivity 
{

	/**
	 * The list handed to the adapter in createAdapter. It must be refilled in place, never
	 * replaced, or the adapter keeps showing the old instance.
	 */
	List<ProductItem> products = new ArrayList<ProductItem>();
	private ProductSearchLogic presenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast is valid because createAdapter returns a ProductServiceAdapter. Row views carry
		// the product id as a tag under R.id.data, and rows without an id are ignored.
		presenter = new ProductSearchLogic(uiHandler);
		((ProductServiceAdapter)adapter).setClickListener(new 
				View.OnClickListener()
		{

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				String id = (String)v.getTag(R.id.data);
				if (!TextUtils.isEmpty(id)) {
					openDetail(id);
				}
			}
			
		});
		
		((RelativeLayout)findViewById(R.id.top_layout)).setVisibility(View.VISIBLE);
		((RelativeLayout)findViewById(R.id.rl_search_top)).setVisibility(View.GONE);
		((EditText)findViewById(R.id.et_keyword)).setEnabled(false);

		((ImageView)findViewById(R.id.back_iv)).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});

		// These views are captured by the listeners below, so they are final locals rather than
		// fields.
		final LinearLayout searchMoreLayout = (LinearLayout) findViewById(R.id.search_more_ll);
		final EditText keywordEdit = (EditText) findViewById(R.id.keyword_et);
		final ImageView deleteIcon = (ImageView) findViewById(R.id.delete_iv);
		// The clear icon restores the history panel and empties the results, then clears the text.
		// Setting the text to null also fires afterTextChanged with empty text, which runs the
		// reset and refresh once more.
		deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				searchMoreLayout.setVisibility(View.VISIBLE);
				deleteIcon.setVisibility(View.GONE);
				resetResults();
				refreshHistory();
				keywordEdit.setText(null);
			}
		});

		keywordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so "  " counts as empty: the history panel returns and the
				// results are cleared, as with the clear icon.
				if (!TextUtils.isEmpty(s.toString().trim())) {
					deleteIcon.setVisibility(View.VISIBLE);
				} else {
					searchMoreLayout.setVisibility(View.VISIBLE);
					resetResults();
					refreshHistory();
					deleteIcon.setVisibility(View.GONE);
				}
			}
		});

		final Button button = (Button) findViewById(R.id.btn_search);
		ImageView searchIcon = (ImageView) findViewById(R.id.iv_default_chat);
		// The default search icon is hidden, and the more panel stays visible until a search runs.
		searchIcon.setVisibility(View.GONE);
		searchMoreLayout.setVisibility(View.VISIBLE);
		TextView keywordTv = (TextView) findViewById(R.id.product_tv);
		keywordTv.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The more panel is hidden before results show. An empty keyword is still passed
				// to search.
				String keyword = keywordEdit.getText().toString().trim();
				searchMoreLayout.setVisibility(View.GONE);
				onResult(search(keyword));
			}
		});
	}

	
	@Override
	protected HashMap<String, List<Map<String, String>>> doSearch(String keyword)
	{
		List<ProductItem> items = presenter.searchProducts(keyword);
		ProductMatches result = new ProductMatches();
		// With null or no items, the result stays an empty map with no rows, so showSearchResult
		// empties the list.
		if (items != null && items.size() > 0) {
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			// One placeholder entry under "matches" marks that results were found. The rows
			// themselves come back in the result's rows.
			l.add(new HashMap<String, String>());
			result.put("matches", l);
			result.rows.addAll(items);
		}
		return result;
	}

	@Override
	protected void showSearchResult(HashMap<String, List<Map<String, String>>> items)
	{
		// The adapter holds this same list instance, so it is refilled in place, on the main thread.
		products.clear();
		// items must be the ProductMatches built by doSearch; any other map breaks this cast.
		products.addAll(((ProductMatches) items).rows);
		// If adapter is null, the list is still refilled but setLoading(false) is not called.
		if(adapter != null) 
		{
			adapter.notifyDataSetChanged();
			setLoading(false);
		}
	}

	/**
	 * A search's result: "matches" marks that something matched, rows holds the rows to show.
	 */
	private static class ProductMatches extends HashMap<String, List<Map<String, String>>> {
		/**
		 * Filled by doSearch in the order the items came back. It stays empty when nothing
		 * matched.
		 */
		private final List<ProductItem> rows = new ArrayList<ProductItem>();
	}

	@Override
	protected BaseAdapter createAdapter()
	{
		return new ProductServiceAdapter(products);
	}
	
	/**
	 * Only a non-empty id reaches this method; the detail screen receives it as extra "id".
	 */
	private void openDetail(String id) {
		Intent i = new Intent(SOSApplication.getAppContext(),ProductDetailActivity.class);
		i.putExtra("id", id);
		startActivity(i);
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.search_product_icon;
	}

	@Override
	protected String getHint() {
		return StringResources.getString(R.string.sousuochanpin);
	}

	/**
	 * Splits the stored string on commas and keeps their order. Example: "milk,tea" gives ["milk",
	 * "tea"]. An empty or null string gives an empty list, and String.split drops trailing empty
	 * pieces, so "milk," gives ["milk"].
	 */
	@Override
	protected List<String> getHistory() {
		List<String> historyList = new ArrayList<>();
		String history =  PreferenceUtil.getProductSearchHistory();
		if(!TextUtils.isEmpty(history)) {
			String[] arr = history.split(",");
			for(int i = 0 ; i < arr.length ; i++) {
				historyList.add(arr[i]);
			}
		}

		return historyList;
	}

	@Override
	protected void clearHistory() {
		// Clearing stores an empty string, which getHistory reads as no history.
		PreferenceUtil.setProductSearchHistory("");
	}
}
