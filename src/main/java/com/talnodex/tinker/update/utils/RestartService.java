/*
 * Background service that runs one restart task per incoming Intent, chosen by an int extra under
 * KEY_ACTION; only ACTION_START_LOCATION_SERVICE leads anywhere, to RestartOperator.restart.
 */
package com.talnodex.tinker.update.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.talnodex.log.Logger;

/**
 * 用于重启某些服务的Service
 */
public class RestartService extends IntentService {

    public static final int ACTION_UNKNOW = 0;
    public static final int ACTION_START_LOCATION_SERVICE = 1;

    public static final String KEY_ACTION = "key_action";

    private static final String TAG = "RestartService";

    private RestartOperator mOperateHandler;

    private Context mContext;

    public RestartService() {
        super("RestartService");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Builds the operator here so it exists before any onHandleIntent call.
        init();
    }

    private void init() {
        mContext = getApplicationContext();
        mOperateHandler = new RestartOperator(mContext);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra reads as ACTION_UNKNOW, which falls to the default branch and does
            // nothing.
            int action = intent.getIntExtra(KEY_ACTION, ACTION_UNKNOW);
            switch (action) {
                case ACTION_START_LOCATION_SERVICE:
                    Logger.info(TAG, "重启定位服务");
                    mOperateHandler.restart();
                    break;
                default:

                    break;
            }
        }
    }


}
