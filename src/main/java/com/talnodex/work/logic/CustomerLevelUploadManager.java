/*
 * Splits a list of customer levels into new entries (no code) and edited entries (with a code),
 * posts both together with the cached "need customer level" flag to the commit endpoint, and
 * reports the outcome to the runner's handler. On success each returned code item is written into
 * the local dictionary table under the "cust_levels" parent, updating a matching row or inserting
 * a new one, and only then are the success message and the event bus notification sent. Request
 * failures choose their message code by asking the server state manager whether the commit
 * function is limited.
 */
package com.talnodex.work.logic;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Message;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.data.setting.CachedCustomerSettings;
import com.talnodex.customer.data.entity.CustomerLevel;
import com.talnodex.geo.LocalQueryHelper;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.messages.EventBusObject;
import com.talnodex.serverstate.ServerStateManager;
import com.talnodex.util.db.DbHelper;
import com.talnodex.work.model.CodeItem;
import com.loopj.android.http.RequestParams;

import java.util.List;

import de.greenrobot.event.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户等级的上传和管理(创建和修改)
 */
public class CustomerLevelUploadManager extends AsyncTaskRunner {

	private LocalQueryHelper levelRepository;
	/**
	 * Shared database helper through which saveCustomerLevel reads and writes the dictionary
	 * table.
	 */
	private DbHelper database;

	public CustomerLevelUploadManager(BaseView baseView) {
		super(baseView);
		this.database = DbHelper.getInstance(SOSApplication.getAppContext());
		this.levelRepository = new LocalQueryHelper(baseView);
	}

	public void uploadCustomerLevels(List<CustomerLevel> customerLevels) {

		JSONArray modifiedLevels = null;
		JSONArray addLevels = null;

		try {
			modifiedLevels = new JSONArray();
			addLevels = new JSONArray();

			// The order number counts only levels that have a name, so skipped entries leave no
			// gaps: for names "A", "", "B" the values sent are 0 and 1.
			int index = 0;
			for (CustomerLevel customerLevel : customerLevels) {
				// TextUtils.isEmpty covers both null and "", and such levels are dropped entirely
				// without advancing the index.
				if (TextUtils.isEmpty(customerLevel.getName()))
					continue;

				// A level without a code is sent as an addition carrying only name and order; a
				// level with a code is sent as an update keyed by that code.
				if (TextUtils.isEmpty(customerLevel.getCode())) {
					JSONObject addObject = new JSONObject();
					addObject.put("name", customerLevel.getName());
					addObject.put("orderNo", index);
					addLevels.put(addObject);
				} else {
					JSONObject modifyObject = new JSONObject();
					modifyObject.put("code", customerLevel.getCode());
					modifyObject.put("name", customerLevel.getName());
					modifyObject.put("orderNo", index);
					modifiedLevels.put(modifyObject);
				}

				index++;
			}

		} catch (JSONException e) {
			Logger.d("WorkCustomerLevelLogicManager",
					"exception : " + e.toString());
		}

		// The flag is sent as the string "1" or "0", not as a boolean.
		String isNeed = CachedCustomerSettings.getInstance()
				.isNeedCustomerLevel() ? "1" : "0";
		
		RequestParams requestParams = RequestParamsBuilder.create()
				.put("isNeed", (Object) isNeed).put("add", addLevels)
				.put("update", modifiedLevels).build();

		SOSApplication.getInstance().getHttpClient().post(SOSApplication.getAppContext(), ApiUrls.getCustomerLevelCommitUrl(),
				requestParams, new JsonResponseHandler() {
					
					@Override
					protected void onSuccess(Object response, String content) {
						// The handler's parsed object is cast to a response whose data is the list
						// of saved levels with their codes.
						HttpResponse2<List<CodeItem>> ret = (HttpResponse2<List<CodeItem>>)response;
						onResponse(ret,content);
					}
					
					protected void onResponse( HttpResponse2<List<CodeItem>> ret, String content) {

						// On a server-side rejection the response description travels as the
						// message object, so the view can show the server's text.
						if (!ret.isSuccess()) {
							Message message = new Message();
							message.what = 22;
							message.obj = ret.getDesc();
							mHandler.sendMessage(message);
						} else {

							// Every returned item is stored before message 20 and the event are
							// sent, so the dictionary table is already updated when they arrive.
							List<CodeItem> codeItems = ret.getData();
							for (CodeItem item : codeItems) {

								// 插入或更新字典表
								saveCustomerLevel(item);
							}

							Message message = new Message();
							message.what = 20;
							mHandler.sendMessage(message);

							EventBus.getDefault().post(new EventBusObject(1016));
						}

					}

					@Override
					protected void onFailure(int statusCode, boolean rebind,
							String msg) {

						Message message = new Message();
						// A transport-level failure sends 32 when the commit function is marked
						// limited and 21 otherwise.
						if (ServerStateManager.getInstance().isLimited(
								"M_CUSTOMER_LEVEL_COMMIT")) {
							message.what = 32;
						} else {
							message.what = 21;
						}
						mHandler.sendMessage(message);
					}
				});
	}

	/**
	 * Upserts one returned level. It queries rows with the item's code under "cust_levels"; if any
	 * match, all of them get the new text, order and id, otherwise one row is inserted. A null
	 * item is ignored, any exception is logged and swallowed, and the cursor is always closed in
	 * finally.
	 */
	private void saveCustomerLevel(CodeItem item) {
		if (item == null)
			return;

		Logger.d("WorkCustomerLevelLogicManager", "------ insertOrUpdateCustomerLevel ------");
		Cursor cursor = null;
		ContentValues values = new ContentValues();
		values.put("code", item.getCode());
		values.put("text", item.getName());
		values.put("order_num", item.getOrderNo());
		// The fixed parent code marks the row as a customer level inside the shared dictionary
		// table; the same value appears in the query and update selections.
		values.put("parentCode", "cust_levels");
		values.put("id", item.getId());

		try {
			cursor = database.query("v30_md_ent_dictionary", null,
					"code=? and parentCode=?", new String[] { item.getCode(), "cust_levels" }, null, null,
					null);

			// If the query returns no cursor, nothing is written.
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					database.update("v30_md_ent_dictionary", values,
							"code=? and parentCode=?", new String[] { item.getCode(), "cust_levels" });
				} else {
					database.insert("v30_md_ent_dictionary", null, values);
				}
			}
		} catch (Exception e) {
			Logger.d("WorkCustomerLevelLogicManager",
					"insertOrUpdateCustomerLevel exception : " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
