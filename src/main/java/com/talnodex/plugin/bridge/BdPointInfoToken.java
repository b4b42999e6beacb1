/*
 * Gson type token for BDPointInfo; LocationCallback uses its getType when serializing a location
 * result.
 */
package com.talnodex.plugin.bridge;

import com.google.gson.reflect.TypeToken;
import com.talnodex.dao.config.BDPointInfo;

class BdPointInfoToken extends TypeToken<BDPointInfo> {
    final LocationCallback callback;

    BdPointInfoToken(LocationCallback callback) {
        this.callback = callback;
    }
}
