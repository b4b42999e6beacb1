/*
 * Stores BaseData records with saveOrUpdate, can also post them on the default EventBus, and reads
 * back the newest record of a type for a day. Database errors are logged and swallowed, so callers
 * never see an exception.
 */
package com.talnodex.DataCenter;

import android.util.Log;

import com.talnodex.DataCenter.DataModel.BaseData;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.log.Logger;
import com.talnodex.util.db.DbPathProvider;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

/**
 * 数据中心：各类数据按类型存于当前账号的本地库
 */
public class DataCenterManager {

    private static final String TAG = "DataCenterManager";

    /**
     * Opens a DbUtils for the database name current at call time, so each operation follows
     * ApiUrls.getDbName.
     */
    private static DbUtils getDb() {
        return DbUtils.create(DbPathProvider.createDaoConfig(SOSApplication.getAppContext(), ApiUrls.getDbName()));
    }

    public static void save(BaseData data) {
        try {
            getDb().saveOrUpdate(data);
        } catch (DbException e) {
            Logger.info(TAG, "save: " + Log.getStackTraceString(e));
        }
    }

    public static void saveData(BaseData data) {
        save(data);
    }

    /**
     * Saves the data, then hands it to the subscribers of its type.
     */
    public static void post(BaseData data) {
        // Saving first lets subscribers that query the database find the record. A failed save is
        // only logged, and the post still happens.
        save(data);
        EventBus.getDefault().post(data);
    }

    /**
     * The latest data of the type stored for the given day (its 00:00), or null.
     */
    public static <T extends BaseData> T findByDate(Class<T> type, long date) {
        try {
            // orderBy with true sorts time descending, so findFirst returns the newest row. Null
            // also comes back when nothing matches.
            return getDb().findFirst(Selector.from(type).where("date", "=", date).orderBy("time", true));
        } catch (DbException e) {
            Logger.info(TAG, "findByDate: " + Log.getStackTraceString(e));
            return null;
        }
    }
}
