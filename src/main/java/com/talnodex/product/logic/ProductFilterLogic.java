/*
 * Builds the product-category filter for a filter screen and keeps a list of recently used
 * categories in preferences. loadRecentFilterItems starts every list with a fixed placeholder
 * entry of code "0" and appends the categories read from a stored JSON object. saveRecent rewrites
 * that object's "recently" array from the user's picks, dropping the placeholder.
 * buildProductCategory wraps the list in one titled group and marks the entries whose code is
 * among the caller's codes, and loadCategoryList runs it through executeWithCallback and posts the
 * result to mHandler. markSelected merges categories looked up by code in ProductDao into a given
 * selection list.
 */
package com.talnodex.product.logic;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.task.ResultCallback;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.db.entity.ProductItem;
import com.talnodex.sifting.model.FilterGroup;
import com.talnodex.sifting.model.FilterItem;
import com.talnodex.mgm.R;
import com.talnodex.util.NoProguard;
import com.talnodex.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFilterLogic extends AsyncTaskRunner {
	/**
	 * Local category lookup used by markSelected to turn codes into names.
	 */
	private ProductDao productDao;

	public ProductFilterLogic(BaseView view) {
		super(view);
		productDao = new ProductDao();
	}

	/**
	 * codes must not be null, because it is passed straight to buildProductCategory, which calls
	 * contains on it.
	 */
	public void loadCategoryList(final ArrayList<String> codes) {
		executeWithCallback(new Callable<List<FilterGroup>>() {

			@Override
			public List<FilterGroup> call() {
				List<FilterGroup> groups = buildProductCategory(codes);
				return groups;
			}
		}, new ResultCallback<List<FilterGroup>>() {
			@Override
			public void onResult(List<FilterGroup> groups) {
				// The single-group list reaches the view as message 109, with the groups in obj.
				Message message = new Message();
				message.what = 109;
				message.obj = groups;
				mHandler.sendMessage(message);
			}
		});
	}

	/**
	 * 先清除已有的选中状态，再按逗号分隔的编码从库里找到分类并标记为选中
	 */
	public List<FilterItem> markSelected(List<FilterItem> filterItemList, String selectedData) {
		// Every existing entry is cleared first, so after the call only codes present in
		// selectedData stay selected. Entries whose codes are absent from selectedData remain in
		// the list, unselected.
		if (filterItemList != null && filterItemList.size() > 0) {
			for (FilterItem item : filterItemList) {
				item.setSelected(false);
			}
		}
		if (!TextUtils.isEmpty(selectedData)) {
			// Example: "12,34" gives "12" and "34", and each code found in ProductDao becomes a
			// selected item. Codes with no row are skipped, and no trimming is done, so " 34" is
			// looked up with its space.
			String[] ids = selectedData.split(",");
			for (String id : ids) {
				ProductItem info = productDao.getByCode(id);
				if (info != null) {
					FilterItem item = new FilterItem();
					item.setSelected(true);
					item.setType("classic");
					item.setCode(info.getCode());
					item.setLabel(StringResources.getString(R.string.fenlei));
					item.setName(info.getName());
					// filterItemList must be non-null here, because the merge reads and grows it.
					// The same list object is returned.
					addOrReplaceItem(filterItemList, item);
				}
			}
		}
		return filterItemList;
	}

	/**
	 * Replaces the first entry that FilterItem.equals matches with item, keeping its position, or
	 * appends item at the end when none matches. The list never gains a second equal entry through
	 * this method.
	 */
	private void addOrReplaceItem(List<FilterItem> filterItemList, FilterItem item) {
		boolean isExited = false;
		for (int i = 0; i < filterItemList.size(); i++) {
			FilterItem filterItem = filterItemList.get(i);
			if (filterItem.equals(item)) {
				isExited = true;
				filterItemList.set(i, item);
				break;
			}
		}
		if (!isExited) {
			filterItemList.add(item);
		}
	}

	/**
	 * 项目分类列表
	 */
	private List<FilterGroup> buildProductCategory(ArrayList<String> codes) {
		List<FilterGroup> list = new ArrayList<FilterGroup>();

		FilterGroup group = new FilterGroup();
		// 标题
		group.setTitle(StringResources.getString(R.string.chanpinfenlei));

		// A fresh list is built on each call, so the selection flags set below do not carry over
		// between calls. The placeholder with code "0" is marked too if codes contains "0".
		List<FilterItem> filterItems = loadRecentFilterItems();
		for (FilterItem item : filterItems) {
			if (codes.contains(item.getCode())) {
				item.setSelected(true);
			}
		}
		group.setItems(filterItems);
		list.add(group);
		return list;
	}
	
	public List<FilterItem> loadRecentFilterItems() {
		List<FilterItem> filterItems = new ArrayList<FilterItem>();

		// 分类
		FilterItem orgFilterItem = new FilterItem();
		// Placeholder entry, always first in the list. Its code "0" is the one saveRecent skips,
		// so it is never stored as a recent category.
		orgFilterItem.setType("classic");
		orgFilterItem.setIconRes(R.drawable.product_filter_select);
		orgFilterItem.setSelected(false);
		orgFilterItem.setName(StringResources.getString(R.string.xuanzefenlei));
		orgFilterItem.setCode("0");
		orgFilterItem.setLabel(StringResources.getString(R.string.fenlei));
		filterItems.add(orgFilterItem);

		String recentStr = PreferenceUtil.getRecentProductCategories();
		if (!TextUtils.isEmpty(recentStr)) {
			try {
				Gson gson = new Gson();
				JSONObject json = new JSONObject(recentStr);
				// The stored shape is {"recently":[{"code":..,"name":..,"lable":..}, ...]}, the
				// field names of RecentlyItem as Gson writes them. A missing key or malformed text
				// throws JSONException, which is caught below, leaving the placeholder plus any
				// entries added before the error.
				JSONArray array = json.getJSONArray("recently");
				for (int i = 0; i < array.length(); i++) {
					Object object = array.get(i);
					RecentlyItem item = gson.fromJson(object.toString(), RecentlyItem.class);

					FilterItem filterItem = new FilterItem();
					filterItem.setType("classic");
					filterItem.setSelected(false);
					filterItem.setName(item.getName());
					filterItem.setCode(item.getCode());
					// The stored lable is not read back; each recent entry gets the same fixed
					// label string.
					filterItem.setLabel(StringResources.getString(R.string.fenlei));
					filterItems.add(filterItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return filterItems;
	}
	public void saveRecent(List<FilterItem> selectedItems) {
		// A null or empty list leaves the stored recents unchanged. Otherwise the whole stored
		// list is replaced, not appended to.
		if (selectedItems == null)
			return;
		if (selectedItems.size() != 0) {
			Gson gson = new Gson();
			JSONObject json = new JSONObject();
			JSONArray array = new JSONArray();
			try {
				for (FilterItem item : selectedItems) {
					// 默认选择
					if (item.getCode().equals("0")) {
						continue;
					}
					RecentlyItem recentlyItem = new RecentlyItem();
					recentlyItem.setName(item.getName());
					recentlyItem.setCode(item.getCode());
					recentlyItem.setLable(item.getLabel());
					String recentlyItemStr = gson.toJson(recentlyItem);
					// Each item goes through Gson to a string and back into a JSONObject so it can
					// sit in an org.json array.
					array.put(new JSONObject(recentlyItemStr));
				}
				json.put("recently", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a JSONException, in which case the saved object may lack "recently",
			// and loadRecentFilterItems then returns only the placeholder.
			PreferenceUtil.saveRecentProductCategories(json.toString());
		}
	}

	@NoProguard
	class RecentlyItem {
		private String code;
		private String name;
		private String lable;

		public void setLable(String lable) {
			this.lable = lable;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

}
