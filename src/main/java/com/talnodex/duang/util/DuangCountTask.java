/*
 * Counts unread Duang rows off the main thread and passes that count (0 when the query returns
 * null), together with the caller's first Boolean as the notify flag, to
 * DuangManager.updateUnreadCount; nothing runs when ApiUrls.isDuangEnabled is false.
 */
package com.talnodex.duang.util;

import android.os.AsyncTask;

import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.dao.DuangDao;
import com.talnodex.db.entity.Duang;

import java.util.List;

public class DuangCountTask extends AsyncTask<Boolean, Void, Void> {

	@Override
	protected Void doInBackground(Boolean... params) {
		return refreshCount(params);
	}

	protected Void refreshCount(Boolean... params) {
		
		if(!ApiUrls.isDuangEnabled()) return null;
		
		boolean notify = params[0];
		
		DuangDao dao = new DuangDao();
		List<Duang> list = dao.queryUnread();
		int i = list != null ? list.size() : 0;
		DuangManager.updateUnreadCount(i, notify);
		
		return null;
	}
}
