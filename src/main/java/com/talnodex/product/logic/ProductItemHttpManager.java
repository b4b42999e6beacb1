/*
 * Sends product and category changes to the server and mirrors each accepted change in the local
 * ProductDao table. Each request method builds form parameters with RequestParamsBuilder and posts
 * them through the application's shared AsyncHttpClient. Its JsonResponseHandler casts the parsed
 * response to the HttpResponse2 type that endpoint returns. The local table is saved, updated or
 * deleted only after the server reports success, and every outcome is reported to the view as a
 * what-code message on mHandler, with separate codes for success and failure. queryProductItem is
 * the only method that reads the local table without a request.
 */
package com.talnodex.product.logic;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.product.model.ProductItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 
 * 产品分类管理的网络层
 *
 */
public class ProductItemHttpManager extends AsyncTaskRunner {

	/**
	 * Local product table, written only from the success branches of the response handlers below.
	 */
	public ProductDao productDao;

	public ProductItemHttpManager(BaseView view) {
		super(view);
		productDao = new ProductDao();
	}

	/**
	 * 新增或者修改产品项
	 */
	public void modifyProductItem(ProductItem item) {

		// A non-empty id sets isAdd, which sends the id to the modify URL. An empty or null id
		// sends no id and uses the add URL.
		boolean isAdd = false;
		if (!TextUtils.isEmpty(item.getId())) {
			isAdd = true;
		}

		AsyncHttpClient httpClient = SOSApplication.getInstance().getHttpClient();
		String url = null;
		// Parameters common to both endpoints; config_json goes through putJson with the item's
		// template object.
		RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create()
				.put("name", (Object) item.getName())
				.put("parent_code", (Object) item.getParentCode())
				.put("is_sale", (Object) item.getIsSales())
				.putJson("config_json", item.getTemplateJson());
		if (isAdd) {
			paramsBuilder.put("id", (Object) item.getId());
			url = ApiUrls.getModifyProductUrl();
		} else {
			url = ApiUrls.getAddProductUrl();
		}
		RequestParams params = paramsBuilder.build();

		httpClient.post(SOSApplication.getAppContext(), url,
				params, new JsonResponseHandler() {


					@Override
					protected void onSuccess(Object response, String responseBody) {
						// Unchecked cast: the handler delivers the parsed body as Object, and this
						// endpoint's data is taken to be a list of local product entities.
						handleResponse((HttpResponse2<List<com.talnodex.db.entity.ProductItem>>) response,
								responseBody);
					}

					protected void handleResponse(HttpResponse2<List<com.talnodex.db.entity.ProductItem>> response,
							String responseBody) {
						Logger.info("ProductItemLogicDataManager",
								"modifyProject response success = " + responseBody);
						// On success every returned entity is saved locally. Message 16 then
						// carries the id of the last one, or an empty string if the list was
						// empty.
						if (response.isSuccess()) {
							String id = "";
							for (com.talnodex.db.entity.ProductItem clazz : response.getData()) {
								id = clazz.getId();
								productDao.save(clazz);
							}
							Logger.debug("ProductItemLogicDataManager", "productId:" + id);
							mHandler.obtainMessage(16, id).sendToTarget();
						} else {
							// Result "-10" is reported separately as message 18 with the server's
							// desc; any other failure result is message 17 with desc.
							if (response.getResult().equals("-10")) {
								String promantVersion = response.getDesc();
								mHandler.obtainMessage(18, promantVersion).sendToTarget();
							} else {
								mHandler.obtainMessage(17, response.getDesc()).sendToTarget();
							}
						}
					}

					@Override
					protected void onFailure(int statusCode, boolean responseErr, String responseBody) {
						Logger.info("ProductItemLogicDataManager",
								"modifyProject response faild = " + responseBody);
						// Transport or HTTP failure also uses 17, but with no obj, so the view
						// cannot rely on a description being present.
						mHandler.obtainMessage(17).sendToTarget();
					}
				});
	}
	
	/**
	 * 增加产品分类
	 */
	public void addCategory(final String categoryName, final String parentCode) {
		Logger.info("ProductItemLogicDataManager", "addProjectClassic");
		AsyncHttpClient httpClient = SOSApplication.getInstance().getHttpClient();
		RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
		// Only name and parent_code are sent; the entities saved on success come from the
		// response, not from these arguments.
		paramsBuilder.put("name", (Object) categoryName).put("parent_code", (Object) parentCode);
		RequestParams params = paramsBuilder.build();

		httpClient.post(SOSApplication.getAppContext(), ApiUrls.getAddCategoryUrl(), params,
				new JsonResponseHandler() {

					@Override
					protected void onSuccess(Object response, String responseBody) {
						handleResponse((HttpResponse2<List<com.talnodex.db.entity.ProductItem>>) response,
								responseBody);
					}

					protected void handleResponse(HttpResponse2<List<com.talnodex.db.entity.ProductItem>> response,
							String responseBody) {
						Message message = new Message();
						// Success is message 14 with no obj, sent after every returned entity is
						// saved.
						if (response.isSuccess()) {
							message.what = 14;
							for (com.talnodex.db.entity.ProductItem clazz : response.getData()) {
								productDao.save(clazz);
							}
						} else {
							message.what = 15;
							// The failure text is read straight from the raw body's "desc" field
							// rather than from the parsed response.
							message.obj = parseDescription(responseBody);
						}
						mHandler.sendMessage(message);
					}

					@Override
					protected void onFailure(int statusCode, boolean responseErr, String responseBody) {
						// Transport failure is message 15 with no obj.
						Message message = new Message();
						message.what = 15;
						mHandler.sendMessage(message);
					}

					private String parseDescription(String responseBody) {
						JsonParser parser = new JsonParser();
						JsonObject object = parser.parse(responseBody).getAsJsonObject();
						return object.get("desc").getAsString();
					}
				});
	}

	/**
	 * 删除产品分类
	 */
	public void deleteCategory(final String productId) {
		AsyncHttpClient httpClient = SOSApplication.getInstance().getHttpClient();
		RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
		paramsBuilder.put("id", (Object) productId);
		RequestParams params = paramsBuilder.build();

		httpClient.post(SOSApplication.getAppContext(), ApiUrls.getDeleteCategoryUrl(), params,
				new JsonResponseHandler() {

					@Override
					protected void onSuccess(Object response, String responseBody) {
						handleResponse((HttpResponse2<String>) response, responseBody);
					}

					protected void handleResponse(HttpResponse2<String> response, String responseBody) {
						if (response.isSuccess()) {
							// The local row is removed only after the server confirms, and message
							// 13 follows. Both server rejection and transport failure give 12.
							productDao.deleteById(productId);
							mHandler.obtainMessage(13).sendToTarget();
						} else {
							mHandler.obtainMessage(12).sendToTarget();
						}
					}

					@Override
					protected void onFailure(int statusCode, boolean responseErr, String responseBody) {
						mHandler.obtainMessage(12).sendToTarget();
					}
				});
	}
	
	/**
	 * 修改产品分支
	 */
	public void updateCategory(final String productId, final String code, final String name) {
		AsyncHttpClient httpClient = SOSApplication.getInstance().getHttpClient();
		RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
		paramsBuilder.put("id", (Object) productId).put("parent_code", (Object) code).put("name", (Object) name);
		RequestParams params = paramsBuilder.build();

		httpClient.post(SOSApplication.getAppContext(), ApiUrls.getUpdateCategoryUrl(), params,
				new JsonResponseHandler() {

					@Override
					protected void onSuccess(Object response, String responseBody) {
						handleResponse((HttpResponse2<JsonElement>) response, responseBody);
					}

					protected void handleResponse(HttpResponse2<JsonElement> response, String responseBody) {
						if (response.isSuccess()) {
							// The local row for productId is reloaded, and only its parent code
							// and name are changed before update, so its other stored fields are
							// kept. This relies on productId being present in the local table.
							com.talnodex.db.entity.ProductItem clazz = productDao.getById(productId);
							clazz.setParentCode(code);
							clazz.setName(name);
							productDao.update(clazz);
							mHandler.obtainMessage(21).sendToTarget();
						} else {
							// Server rejection sends 22 with desc; transport failure sends 22 with
							// no obj.
							mHandler.obtainMessage(22, response.getDesc()).sendToTarget();
						}
					}

					@Override
					protected void onFailure(int statusCode, boolean responseErr, String responseBody) {
						mHandler.obtainMessage(22).sendToTarget();
					}
				});
	}
	
	/**
	 * 删除产品
	 */
	public void deleteProductItem(final String productId) {
		AsyncHttpClient httpClient = SOSApplication.getInstance().getHttpClient();
		RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
		paramsBuilder.put("id", (Object) productId);
		RequestParams params = paramsBuilder.build();

		httpClient.post(SOSApplication.getAppContext(), ApiUrls.getDeleteProductUrl(), params,
				new JsonResponseHandler() {

					@Override
					protected void onSuccess(Object response, String responseBody) {
						handleResponse((HttpResponse2<JsonElement>) response, responseBody);
					}

					protected void handleResponse(HttpResponse2<JsonElement> response, String responseBody) {
						if (response.isSuccess()) {
							// Same pattern as deleteCategory, with 19 for success and 20 for
							// failure; a server rejection also carries desc.
							productDao.deleteById(productId);
							mHandler.obtainMessage(19).sendToTarget();
						} else {
							mHandler.obtainMessage(20, response.getDesc()).sendToTarget();
						}
					}

					@Override
					protected void onFailure(int statusCode, boolean responseErr, String responseBody) {
						mHandler.obtainMessage(20).sendToTarget();
					}
				});
	}

	/**
	 * 异步查询项目
	 */
	public void queryProductItem(final String productId) {
		executeWithMessage(new Callable<com.talnodex.db.entity.ProductItem>() {

			@Override
			public com.talnodex.db.entity.ProductItem call() {
				// Looks the row up by code, using the value passed in as productId, and hands the
				// entity, which may be null, to executeWithMessage under code 10.
				com.talnodex.db.entity.ProductItem clazz = productDao.getByCode(productId);
				return clazz;
			}
		}, 10);
	}
}
