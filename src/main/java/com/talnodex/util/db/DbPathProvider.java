/*
 * Builds an xUtils DaoConfig for the given context with only the database name set; the other
 * three methods return exactly what getDbPath returns.
 */
package com.talnodex.util.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * xUtils数据库的配置：库文件放在应用的数据库目录下
 */
public class DbPathProvider {

    /**
     * Each call builds a new config, so changing one config does not affect another.
     */
    public static DbUtils.DaoConfig getDbPath(Context context, String dbName) {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
        config.setDbName(dbName);
        return config;
    }

    public static DbUtils.DaoConfig createConfig(Context context, String dbName) {
        return getDbPath(context, dbName);
    }

    public static DbUtils.DaoConfig createDaoConfig(Context context, String dbName) {
        return getDbPath(context, dbName);
    }

    public static DbUtils.DaoConfig createDbConfig(Context context, String dbName) {
        return getDbPath(context, dbName);
    }
}
