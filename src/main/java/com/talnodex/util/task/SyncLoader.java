/*
 * Fetches a typed list by handing url, module and class straight to HttpHelper.fetchList.
 */
package com.talnodex.util.task;

import com.talnodex.util.http.HttpHelper;

import java.util.List;

public class SyncLoader {

    public static <T> List<T> getList(String url, String module, Class<T> cls) {
        return HttpHelper.fetchList(url, module, cls);
    }
}
