/*
 * Talks to the server for every HomePageDataSource operation. Settings, presets, suggestions and
 * recent items use the application's synchronous HTTP client, whose post returns the parsed result
 * directly, so the callback fires before the method returns. Page content uses the asynchronous
 * client and is also written to HttpCache, for LocalHomePageDataSource to read when offline. All
 * failures carry code -256, with the server's description when it sent a non-empty one.
 */
package com.talnodex.homepage.data.source;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.cache.http.HttpCache;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.homepage.data.entity.HomeCardGroup;
import com.talnodex.homepage.data.entity.QueryParams;
import com.talnodex.homepage.data.entity.SubscribeSelection;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.homepage.data.entity.SubscriptionSetting;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Class <code>RemoteHomePageDataSource</code> 首页远程接口实现类
 */

public class RemoteHomePageDataSource implements HomePageDataSource {

    /**
     * Supplies the addresses for loading settings (reports slot), saving settings (modules slot)
     * and suggestions (cards slot). Presets, recent items and page content use fixed ApiUrls
     * addresses.
     */
    private final HomePageUrls urls;

    public RemoteHomePageDataSource(HomePageUrls urls) {
        this.urls = urls;
    }

    /**
     * Posts an empty parameter set and checks the outcome in four steps. A missing result, a
     * non-success HTTP result, or a missing response body each give the generic network-failure
     * text. A response flagged unsuccessful gives its own description, or that text when the
     * description is empty. Only a successful response reaches onSuccess.
     */
    @Override
    public void loadSettings(final SuccessCallback<SubscriptionSetting> callback) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        HttpResult<SubscriptionSetting> result = SOSApplication.getInstance().getSyncHttpClient()
                .post(urls.getReportsUrl(), builder.build(), SubscriptionSetting.class);
        if (null == result) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
        } else if (!result.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
        } else {
            HttpResponse2<SubscriptionSetting> response = result.response;
            if (response == null) {
                callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            } else {
                // Example: a response with an empty desc and isSuccess false yields
                // onFailure(-256, generic text). If desc is set, that desc is passed instead.
                String desc = response.getDesc();
                if (TextUtils.isEmpty(desc)) {
                    desc = StringResources.getString(R.string.wangluolianjieshibai);
                }
                if (!response.isSuccess()) {
                    callback.onFailure(-256, desc);
                } else {
                    // getData is passed on as is, even if null. HomePageRepository then stores it,
                    // which LocalHomePageDataSource writes as an empty string.
                    callback.onSuccess(response.getData());
                }
            }
        }
    }

    @Override
    public void fetchPage(QueryParams params, final ResultCallback<HomeCardGroup> callback) {
        Gson gson = new Gson();
        JSONArray requestTypes = null;
        try {
            // paramArr is turned into JSON by Gson and then into a JSONArray. A conversion error
            // is printed and leaves types null, the same as an empty list.
            if (params.getParamArr() != null && !params.getParamArr().isEmpty()) {
                requestTypes = new JSONArray(gson.toJson(params.getParamArr()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The builder is kept final so the success handler can build an equal params object to use
        // as the HttpCache key.
        final RequestParamsBuilder builder = RequestParamsBuilder.create().put("types", requestTypes);
        RequestParams requestParams = builder.build();
        final String urlNew = ApiUrls.getHomePageDataUrl();
        // This client is asynchronous, so this method returns before either handler runs.
        SOSApplication.getInstance().getHttpClient().post(urlNew, requestParams,
                new JsonResponseHandler<HttpResponse2<HomeCardGroup>>() {
                    @Override
                    protected void onSuccess(HttpResponse2<HomeCardGroup> response, String jsonStr) {
                        // The caller is notified before the cache write; the cached copy only
                        // serves later offline reads.
                        HomeCardGroup homeCardGroup = response.getData();
                        callback.onSuccess(homeCardGroup);
                        HttpCache<HomeCardGroup> hCache = new HttpCache<>();
                        // The key is the URL plus the rebuilt params, matching what
                        // LocalHomePageDataSource.fetchPage looks up.
                        hCache.put(urlNew, builder.build(), homeCardGroup);
                    }

                    @Override
                    protected void onFailure(int errorCode, boolean isNetworkError, String errorDesc) {
                        // Error code, network flag and description are all dropped, because
                        // ResultCallback.onFailure takes no arguments.
                        callback.onFailure();
                    }
                });
    }

    /**
     * setting must not be null, since its three lists are read directly.
     */
    @Override
    public void saveSettings(SubscriptionSetting setting, CompletionCallback callback) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        // Each category is serialized as a typed list to JSON and attached as a JSONArray under
        // its own key. An empty or null list leaves that key out of the request.
        List<SubscriptionItem> reports = setting.getReports();
        if (!CollectionUtils.isEmpty(reports)) {
            JSONArray jsonArray = null;
            try {
                String json = new Gson().toJson(reports, new TypeToken<List<SubscriptionItem>>() {}.getType());
                jsonArray = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If the array conversion failed, the key is skipped rather than sent as null. The
            // same holds for modules and cards below.
            if (null != jsonArray) {
                builder.put("reports", jsonArray);
            }
        }

        List<SubscriptionItem> modules = setting.getModules();
        if (!CollectionUtils.isEmpty(modules)) {
            JSONArray jsonArray = null;
            try {
                String json = new Gson().toJson(modules, new TypeToken<List<SubscriptionItem>>() {}.getType());
                jsonArray = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != jsonArray) {
                builder.put("modules", jsonArray);
            }
        }

        List<SubscriptionItem> cards = setting.getCards();
        if (!CollectionUtils.isEmpty(cards)) {
            JSONArray jsonArray = null;
            try {
                String json = new Gson().toJson(cards, new TypeToken<List<SubscriptionItem>>() {}.getType());
                jsonArray = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != jsonArray) {
                builder.put("cards", jsonArray);
            }
        }

        // Posts to the modules slot, which the default configuration points at the save-settings
        // address. The body is read as a generic JsonElement because only the success flags are
        // used.
        HttpResult<JsonElement> result = SOSApplication.getInstance().getSyncHttpClient()
                .post(urls.getModulesUrl(), builder.build(), JsonElement.class);
        if (null == result) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
        } else if (!result.isSuccess()) {
            // An HTTP 520 status is reported with an empty description instead of the generic
            // network text. All other failed statuses get the generic text.
            if (520 == result.statusCode) {
                callback.onFailure(-256, "");
            } else {
                callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            }
        } else {
            HttpResponse2<JsonElement> response = result.response;
            if (response == null) {
                callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            } else {
                String desc = response.getDesc();
                if (TextUtils.isEmpty(desc)) {
                    desc = StringResources.getString(R.string.wangluolianjieshibai);
                }
                if (!response.isSuccess()) {
                    callback.onFailure(-256, desc);
                } else {
                    // Success carries no data; HomePageRepository then mirrors the setting into
                    // local storage.
                    callback.onComplete();
                }
            }
        }
    }

    /**
     * Uses the same check ladder as loadSettings, parsing the body as a list of SubscribeSelection
     * through a TypeToken so that the generic element type is kept.
     */
    @Override
    public void loadPresets(final SuccessCallback<List<SubscribeSelection>> callback) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        HttpResult<List<SubscribeSelection>> result = SOSApplication.getInstance().getSyncHttpClient().postForType(ApiUrls.getPresetsUrl(),
                builder.build(), new TypeToken<List<SubscribeSelection>>() {});
        if (null == result) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
        } else if (!result.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
        } else {
            HttpResponse2<List<SubscribeSelection>> response = result.response;
            if (response == null) {
                callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            } else {
                String desc = response.getDesc();
                if (TextUtils.isEmpty(desc)) {
                    desc = StringResources.getString(R.string.wangluolianjieshibai);
                }
                if (!response.isSuccess()) {
                    callback.onFailure(-256, desc);
                } else {
                    callback.onSuccess(response.getData());
                }
            }
        }
    }

    /**
     * Same flow as loadPresets, but it posts to the cards slot of the configured URLs.
     */
    @Override
    public void loadSuggestions(SuccessCallback<List<SubscribeSelection>> callback) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        HttpResult<List<SubscribeSelection>> result = SOSApplication.getInstance().getSyncHttpClient().postForType(urls.getCardsUrl(),
                builder.build(), new TypeToken<List<SubscribeSelection>>() {});
        if (null == result) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
        } else if (!result.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
        } else {
            HttpResponse2<List<SubscribeSelection>> response = result.response;
            if (response == null) {
                callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            } else {
                String desc = response.getDesc();
                if (TextUtils.isEmpty(desc)) {
                    desc = StringResources.getString(R.string.wangluolianjieshibai);
                }
                if (!response.isSuccess()) {
                    callback.onFailure(-256, desc);
                } else {
                    callback.onSuccess(response.getData());
                }
            }
        }
    }

    /**
     * Same flow as loadPresets, against the fixed recent-items address.
     */
    @Override
    public void loadRecentItems(SuccessCallback<List<SubscribeSelection>> callback) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        HttpResult<List<SubscribeSelection>> result = SOSApplication.getInstance().getSyncHttpClient().postForType(ApiUrls
                        .getRecentItemsUrl(),
                builder.build(), new TypeToken<List<SubscribeSelection>>() {});
        if (null == result) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
        } else if (!result.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
        } else {
            HttpResponse2<List<SubscribeSelection>> response = result.response;
            if (response == null) {
                callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            } else {
                String desc = response.getDesc();
                if (TextUtils.isEmpty(desc)) {
                    desc = StringResources.getString(R.string.wangluolianjieshibai);
                }
                if (!response.isSuccess()) {
                    callback.onFailure(-256, desc);
                } else {
                    callback.onSuccess(response.getData());
                }
            }
        }
    }

}
