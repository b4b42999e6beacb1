/*
 * Restarts the authority service, but only while ApiUrls reports location as enabled; otherwise
 * restart does nothing.
 */
package com.talnodex.tinker.update.utils;

import android.content.Context;

import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.log.Logger;
import com.talnodex.service.authority.AuthorityService;

/**
 * 服务重启操作员
 *
 */

public class RestartOperator {
    /**
     * Context handed to AuthorityService.start on each restart.
     */
    private Context context;

    public RestartOperator(Context mContext) {
        this.context = mContext;
    }

    public void restart() {
        if (ApiUrls.isLocationEnabled()) {
            Logger.info("RestartOperater", "restartLocationService");
            AuthorityService.start(context);
        }
    }
}
