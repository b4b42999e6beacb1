/*
 * Reads products from the local ProductDao table and turns them into ProductItem view models for a
 * paged product list and a detail view. pageIndex is the only state. loadFirstPage queries
 * whatever page it holds, and loadNextPage advances it by one before querying, so resetPageIndex
 * must run before loadFirstPage to start again at page 1. The detail path either reads the local
 * row directly or first refreshes it from the server, and both deliver message 3. Each model gets
 * its category name, parsed template JSON and spec list from further local lookups.
 */
package com.talnodex.product.logic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.product.model.ProductItem;
import com.talnodex.product.model.ProductSpec;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ProductListLogic extends AsyncTaskRunner {

	/**
	 * One-based page number shared by the paging calls; each page holds 20 rows.
	 */
	private int pageIndex = 1;
	private ProductDao productDao;
	private ProductSyncManager filterLogic;

	public ProductListLogic(BaseView view) {
		super(view);
		productDao = new ProductDao();
		filterLogic = new ProductSyncManager(view);
	}
	
	public void resetPageIndex(){
		pageIndex = 1;
	}

	public void clearFilter() {
		// Delegates to ProductSyncManager.syncProducts; no state in this class changes as a
		// result.
		filterLogic.syncProducts();
	}

	public void loadFirstPage(final ArrayList<String> codes) {
		executeWithMessage(new Callable<List<ProductItem>>() {

			@Override
			public List<ProductItem> call() {
				// Uses the current pageIndex without resetting it.
				List<ProductItem> list = queryProductItems(codes);
				return list;
			}
		}, 1);
	}

	public void loadNextPage(final ArrayList<String> codes) {
		executeWithMessage(new Callable<List<ProductItem>>() {

			@Override
			public List<ProductItem> call() {
				// Incremented before the query. After resetPageIndex, loadFirstPage reads page 1,
				// and the following loadNextPage calls read pages 2, 3 and so on.
				pageIndex++;
				List<ProductItem> list = queryProductItems(codes);
				return list;
			}
		}, 2);
	}

	private ArrayList<String> buildStatusList() {
		// Status "1" is always queried, and "0" is added only when
		// ApiUrls.isIncludeUnsaleProducts() is true.
		ArrayList<String> status = new ArrayList<String>();
		status.add("1");
		if (ApiUrls.isIncludeUnsaleProducts()) {
			status.add("0");
		}
		return status;
	}

	private List<ProductItem> queryProductItems(ArrayList<String> codes) {
		List<ProductItem> itemList = new ArrayList<ProductItem>();

		// The chosen category codes are first converted by getParentCodes into the parent-code
		// list that the page query filters on.
		ArrayList<String> parentCodes = productDao.getParentCodes(codes);
		List<com.talnodex.db.entity.ProductItem> productItems = productDao
				.queryPage(pageIndex, 20, parentCodes, buildStatusList());
		if (productItems != null) {
			for (com.talnodex.db.entity.ProductItem productItem : productItems) {
				ProductItem item = new ProductItem();
				item.setId(productItem.getId());
				item.setName(productItem.getName());
				item.setIsSales(productItem.getIsSale());
				item.setType(resolveCategoryName(productItem.getParentCode()));
				item.setParentCode(productItem.getParentCode());
				// Template JSON is parsed only when the config is neither empty nor the literal
				// "{}"; otherwise templateJson stays null.
				if (!TextUtils.isEmpty(productItem.getConfigJson()) && !"{}".equals(productItem.getConfigJson())) {
					item.setTemplateJson(new Gson().fromJson(productItem.getConfigJson(), JsonObject.class));
				}
				// Specs are the rows listed under this product's code; a null DAO result gives an
				// empty list.
				item.setProductStandardList(getProductStandards(productItem.getCode()));
				itemList.add(item);
			}
		}
		return itemList;
	}

	public void loadProductItemAsync(final String productId) {
		executeWithMessage(new Callable<ProductItem>() {
			@Override
			public ProductItem call() {
				return getProductItem(productId);
			}
		}, 3);
	}

	public void fetchProductItem(final String productId) {
		AsyncHttpClient client = SOSApplication.getInstance().getHttpClient();
		RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
		paramsBuilder.put("id", (Object) productId);
		RequestParams params = paramsBuilder.build();
		// Posts the id to the detail endpoint to refresh the local row before the model is built.
		client.post(SOSApplication.getAppContext(), ApiUrls.getProductDetailUrl(), params, new JsonResponseHandler() {

			@Override
			protected void onSuccess(Object response, String responseBody) {
				handleResponse((HttpResponse2<com.talnodex.db.entity.ProductItem>) response, responseBody);
			}

			protected void handleResponse(HttpResponse2<com.talnodex.db.entity.ProductItem> response,
					String responseBody) {
				// A successful response replaces the local entity; on a server rejection the
				// existing row is kept.
				if (response.isSuccess()) {
					com.talnodex.db.entity.ProductItem clazz = response.getData();
					productDao.save(clazz);
				}

				// Whether or not the request succeeded, the model is rebuilt from the local table
				// and sent as message 3, the same code loadProductItemAsync uses. The view
				// therefore gets cached data even when the request fails.
				ProductItem item = getProductItem(productId);
				mHandler.obtainMessage(3, item).sendToTarget();
			}

			@Override
			protected void onFailure(int statusCode, boolean responseErr, String responseBody) {
				ProductItem item = getProductItem(productId);
				mHandler.obtainMessage(3, item).sendToTarget();
			}
		});
	}

	public ProductItem getProductItem(String productId) {
		ProductItem itemInfo = new ProductItem();
		com.talnodex.db.entity.ProductItem clazz = productDao.getById(productId);
		// With no local row, an empty ProductItem with no fields set is returned; the result is
		// never null.
		if (clazz != null) {
			itemInfo.setId(clazz.getId());
			itemInfo.setName(clazz.getName());
			itemInfo.setType(resolveCategoryName(clazz.getParentCode()));
			itemInfo.setIsSales(clazz.getIsSale());
			itemInfo.setParentCode(clazz.getParentCode());
			if (!TextUtils.isEmpty(clazz.getConfigJson()) && !"{}".equals(clazz.getConfigJson())) {
				itemInfo.setTemplateJson(new Gson().fromJson(clazz.getConfigJson(), JsonObject.class));
			}
			itemInfo.setProductStandardList(getProductStandards(clazz.getCode()));
		}
		return itemInfo;
	}

	private String resolveCategoryName(String parentCode) {
		String name = null;
		com.talnodex.db.entity.ProductItem clazz = productDao.getByCode(parentCode);
		// A parent code with no matching row falls back to the enterprise name from UserInfo.
		if (clazz == null) {
			name = UserInfo.getUserInfo().getEntName();
		} else {
			name = clazz.getName();
		}
		return name;
	}

	public List<ProductSpec> getProductStandards(String productId) {
		List<ProductSpec> itemList = new ArrayList<ProductSpec>();
		// Child rows are looked up with the value given, which every caller here passes as the
		// product's code.
		List<com.talnodex.db.entity.ProductItem> clazzList = productDao.getChildrenByCode(productId);
		if (clazzList != null) {
			for (com.talnodex.db.entity.ProductItem clazz : clazzList) {
				ProductSpec item = new ProductSpec();
				item.setId(clazz.getId());
				item.setName(clazz.getName());
				itemList.add(item);
			}
		}
		return itemList;
	}
}
