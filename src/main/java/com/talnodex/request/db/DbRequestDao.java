/*
 * RequestDao backed by an xUtils SQLite database chosen per account, storing RequestInfo rows.
 * Saved and loaded rows are stamped with this DAO's account. Every method catches DbException and
 * reports it as false or null instead of throwing.
 */
package com.talnodex.request.db;

import android.content.Context;
import android.util.Log;

import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.entity.RequestInfo;
import com.talnodex.log.Logger;
import com.talnodex.util.db.DbPathProvider;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DbRequestDao implements RequestDao {

	private String account;

	private DbUtils dbUtils;

	public DbRequestDao(Context context) {

		// Uses the account that is current at construction; later account switches do not affect
		// this instance.
		this(context, ApiUrls.getAccount());
	}

	public DbRequestDao(Context context, String account) {

		this.account = account;
		dbUtils = DbUtils.create(DbPathProvider.createDbConfig(context, ApiUrls.getDbName(account)));
	}

	@Override
	public boolean saveRequest(RequestInfo requestInfo) {
		requestInfo.setAccount(account);
		boolean isOk = true;
		try {

			// saveBindingId fills in the generated id that UploadManager returns and reports.
			isOk = dbUtils.saveBindingId(requestInfo);
		} catch (DbException de) {
			isOk = false;
			Logger.info("DefaultRequestDao", "save request info exception: " + de.getCause());
		}

		return isOk;
	}

	@Override
	public List<RequestInfo> loadAllRequests() {

		List<RequestInfo> requestInfos = null;
		try {
			// Loaded rows are re-stamped with this DAO's account; a DbException yields null
			// instead of a list.
			requestInfos = dbUtils.findAll(Selector.from(RequestInfo.class));
			if (null != requestInfos) {
				for (RequestInfo requestInfo : requestInfos) {
					requestInfo.setAccount(account);
				}
			}
		} catch (DbException de) {
			requestInfos = null;
		}

		return requestInfos;
	}

	@Override
	public boolean markOffline(RequestInfo requestInfo) {

		boolean isOk = true;
		try {

			// The flag is set on the passed object before the write, so it stays 1 in memory even
			// if the update throws. Only the offline column is written.
			requestInfo.setOffline(1);
			Logger.debug("DefaultRequestDao", "requestInfo: " + requestInfo);
			dbUtils.update(requestInfo, "offline");
		} catch (DbException de) {

			isOk = false;
			Logger.debug("DefaultRequestDao", "update requestInfo fail: " + Log.getStackTraceString(de));
		}

		return isOk;
	}

	@Override
	public boolean deleteRequest(RequestInfo requestInfo) {
		boolean isOk = true;
		// Null input returns false without touching the database.
		if (requestInfo != null) {
			try {
				dbUtils.delete(requestInfo);
			} catch (DbException e) {
				isOk = false;
				e.printStackTrace();
			}
		} else {
			isOk = false;
		}
		return isOk;
	}

}
