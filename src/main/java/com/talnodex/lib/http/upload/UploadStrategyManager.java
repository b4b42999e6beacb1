/*
 * Process-wide singleton that decides whether a request is rerouted through an upload strategy.
 * createUploadRequest skips excluded URIs and non-multipart requests. It refreshes the cached
 * strategy from the strategy URL when the strategy is absent or expired. It returns a
 * MultipartOssRequestFactory only for a strategy named OSS, and null otherwise. refreshStrategy is
 * synchronized and rechecks the need, so concurrent callers fetch once. persist, called from
 * clear, writes the strategy to SharedPreferences or removes it.
 */
package com.talnodex.lib.http.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.HttpUrlChecker;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.lib.http.upload.entity.UploadStrategy;
import com.talnodex.lib.http.oss.MultipartOssRequestFactory;
import com.loopj.android.http.RequestParams;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 上传策略管理器
 * 1.按需获取（每次上传前，判断是否需要获取）
 * 2.按配置是否过期刷新,过期时重新获取
 * 3.获取过程将是同步的，多线程共享同一个策略
 */
public class UploadStrategyManager {
    private static final UploadStrategyManager instance = new UploadStrategyManager();
    private UploadStrategy strategy;
    /**
     * Epoch milliseconds after which the cached strategy counts as expired; 0 makes it expired at
     * once.
     */
    private static long invalidateTime = 0;

    public static UploadStrategyManager getInstance() {
        return instance;
    }

    private UploadStrategyManager() {
    }

    private SharedPreferences getPrefs() {
        return AsyncHttpOssLibFactory.getInstance().getContext().getSharedPreferences("UploadStrategy.xml", Context.MODE_PRIVATE);
    }

    private void persist() {
        // After clear, invalidateTime is 0, so isExpired is true and both keys are removed.
        if (strategy == null || isExpired()) {
            getPrefs().edit().remove("config").remove("invalidate_time").commit();
        } else {
            getPrefs().edit().putString("config", new Gson().toJson(strategy))
                    .putLong("invalidate_time", invalidateTime).commit();
        }
    }

    /**
     * 清除策略缓存
     */
    public void clear() {
        Logger.info("UploadStrategyManager", "clear cache...");
        strategy = null;
        invalidateTime = 0;
        persist();
    }

    /**
     * 是否需要立即刷新策略配置
     *
     * @return true只有设置了strategyUrl的情况下才需要刷新
     */
    private boolean shouldRefresh() {
        // Without a strategy URL there is never a refresh, so a null strategy stays null and no
        // factory is made.
        return AsyncHttpOssLibFactory.getInstance().getStrategyUrl() != null && (strategy == null || isExpired());
    }

    /**
     * 策略过期，重新执行，
     */
    private synchronized void refreshStrategy() {
        // Rechecked under the lock, so a thread that waited finds the strategy already refreshed
        // by another.
        if (shouldRefresh()) {
            UploadStrategy refreshedStrategy = fetchStrategy();
            // A failed fetch keeps the old strategy and expiry, so the next request tries again.
            if (refreshedStrategy != null) {
                this.strategy = refreshedStrategy;
                // A ttl of "60" sets expiry 60000 ms from now; an empty ttl gives 0, so the next
                // request refetches.
                invalidateTime = System.currentTimeMillis() + strategy.getTtlMillis();
            }
        }
    }

    /**
     * 创建上传请求
     *
     * @return 如果返回不为空, 使用返回的值上传数据
     */
    public UploadRequestFactory createUploadRequest(HttpUriRequest uriRequest) {
        UploadRequestFactory requestFactory = null;
        URI uri = uriRequest.getURI();
        if (uri != null) {
            Logger.debug("AsyncHttpClient", uriRequest.getMethod() + " : " + uri);
        }
        //主动过滤某些请求
        if (!isExcluded(uri) && MultipartOssRequestFactory.isMultipartRequest(uriRequest)) {
            //按需按时刷新
            if (shouldRefresh()) {
                refreshStrategy();
            }
            requestFactory = createFactory(strategy);
        }
        return requestFactory;
    }

    private boolean isExpired() {
        // Strictly greater, so the strategy is still valid at exactly invalidateTime.
        return System.currentTimeMillis() > invalidateTime;
    }

    public static String appendDirectUploadFlag(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url += "&DIRECT_UPLOAD=1";
            } else {
                url += "?DIRECT_UPLOAD=1";
            }
        }
        return url;
    }

    /**
     * 过滤掉某些地址, 避免死循环
     */
    public boolean isExcluded(URI uri) {
        if (uri == null) {
            return true;
        } else if (!TextUtils.isEmpty(uri.getQuery()) && uri.getQuery().contains("DIRECT_UPLOAD=1")) {
            return true;
        } else {
            // The strategy and direct URLs are excluded so that fetching the strategy or a direct
            // upload is not intercepted itself.
            List<String> excludeList = Arrays.asList(
                    AsyncHttpOssLibFactory.getInstance().getStrategyUrl(),
                    AsyncHttpOssLibFactory.getInstance().getDirectUrl());
            for (String url : excludeList) {
                if (HttpUrlChecker.matches(uri, url)) return true;
            }
        }
        return false;
    }

    /**
     * 创建上传实体
     */
    private UploadRequestFactory createFactory(UploadStrategy strategy) {
        // The name is compared ignoring case, so "oss" also selects OSS.
        if (strategy != null && "OSS".equalsIgnoreCase(strategy.getName())) {
            return new MultipartOssRequestFactory(strategy);
        } else {
            return null;
        }
    }


    /**
     * 执行网络请求，获取策略
     *
     * @return 策略
     */
    private UploadStrategy fetchStrategy() {
        UploadStrategy strategy = null;
        String url = AsyncHttpOssLibFactory.getInstance().getStrategyUrl();
        if (url != null) {

            RequestParams params = new RequestParams();
            HttpResult<UploadStrategy> result
                    = AsyncHttpOssLibFactory.getInstance().getRequestClient()
                    .requestSync(url, params, UploadStrategy.class);
            if (result.isSuccess() && result.data != null) {
                strategy = result.data.getValue();
            }
        }
        return strategy;
    }
}
