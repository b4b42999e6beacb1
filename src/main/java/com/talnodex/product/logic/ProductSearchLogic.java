/*
 * Builds ProductItem view models from the local ProductDao table for a product picker and a name
 * search. loadProducts hands a query made with an empty string and the status list to
 * executeWithMessage under code 1. searchProducts runs on the caller's thread and returns its list
 * directly. Both use the same template-JSON rule as ProductListLogic and borrow its
 * getProductStandards for spec lists.
 */
package com.talnodex.product.logic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.product.model.ProductItem;
import com.talnodex.product.model.ProductSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ProductSearchLogic extends AsyncTaskRunner {

	private ProductDao productDao;
	private ProductListLogic listLogic;

	public ProductSearchLogic(BaseView view) {
		super(view);
		productDao = new ProductDao();
		// Used only for getProductStandards, which reads the same local table.
		listLogic = new ProductListLogic(view);
	}

	/**
	 * Same status rule as ProductListLogic: "1" always, and "0" only when
	 * ApiUrls.isIncludeUnsaleProducts() is true.
	 */
	private ArrayList<String> buildStatusList() {
		ArrayList<String> status = new ArrayList<String>();
		status.add("1");
		if (ApiUrls.isIncludeUnsaleProducts()) {
			status.add("0");
		}
		return status;
	}

	public void loadProducts(final boolean isClazzRefresh, final boolean hidePrice) {
		executeWithMessage(new Callable<List<ProductItem>>() {

			@Override
			public List<ProductItem> call() {
				List<ProductItem> itemList = new ArrayList<ProductItem>();

				List<com.talnodex.db.entity.ProductItem> productItems = productDao.queryProducts("", buildStatusList());
				// queryProducts must return a non-null list here, as the loop reads it directly.
				for (com.talnodex.db.entity.ProductItem productItem : productItems) {
					ProductItem productInfo = new ProductItem();
					productInfo.setId(productItem.getId());
					productInfo.setCode(productItem.getCode());
					productInfo.setName(productItem.getName());
					productInfo.setIsSales(productItem.getIsSale());
					productInfo.setParentCode(productItem.getParentCode());
					// Every entry starts unselected and, unlike searchProducts, gets no category
					// name in type.
					productInfo.setSelect(false);
					if (!TextUtils.isEmpty(productItem.getConfigJson()) && !"{}".equals(productItem.getConfigJson())) {
						productInfo.setTemplateJson(new Gson().fromJson(productItem.getConfigJson(), JsonObject.class));
					}
					// With hidePrice set, the spec list is an empty list, never null, and the
					// per-product child lookup is skipped.
					if (!hidePrice) {
						productInfo.setProductStandardList(listLogic.getProductStandards(productItem.getCode()));
					} else {
						productInfo.setProductStandardList(new ArrayList<ProductSpec>());
					}
					itemList.add(productInfo);
				}
				return itemList;
			}
		}, 1);
	}

	public List<ProductItem> searchProducts(String keyword) {
		List<ProductItem> itemList = new ArrayList<ProductItem>();
		// The keyword is wrapped in % on both sides, so "tea" becomes "%tea%" and can match
		// anywhere in a name under SQL LIKE. A null keyword becomes "%null%".
		List<com.talnodex.db.entity.ProductItem> productItems = productDao.searchByName("%" + keyword + "%", 50, 1);
		if (productItems != null) {
			for (com.talnodex.db.entity.ProductItem productItem : productItems) {
				ProductItem item = new ProductItem();
				item.setId(productItem.getId());
				item.setCode(productItem.getCode());
				item.setName(productItem.getName());
				item.setIsSales(productItem.getIsSale());
				// Category name comes from the parent row, falling back to the enterprise name.
				item.setType(resolveCategoryName(productItem.getParentCode()));
				item.setParentCode(productItem.getParentCode());
				if (!TextUtils.isEmpty(productItem.getConfigJson()) && !"{}".equals(productItem.getConfigJson())) {
					item.setTemplateJson(new Gson().fromJson(productItem.getConfigJson(), JsonObject.class));
				}
				item.setProductStandardList(listLogic.getProductStandards(productItem.getCode()));
				itemList.add(item);
			}
		}
		return itemList;
	}

	/**
	 * Same lookup as in ProductListLogic: a parent code with no local row yields UserInfo's
	 * enterprise name.
	 */
	private String resolveCategoryName(String parentCode) {
		String name = null;
		com.talnodex.db.entity.ProductItem clazz = productDao.getByCode(parentCode);
		if (clazz == null) {
			name = UserInfo.getUserInfo().getEntName();
		} else {
			name = clazz.getName();
		}
		return name;
	}
}
