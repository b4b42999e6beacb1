/*
 * Keeps the tenant server list on the device as a JSON string in the "tenant_server" shared
 * preferences, under the key "tenant_servers". saveServers serializes the list with Gson, and
 * fetchAllServers parses the same string back. Every routing, SMS, verification, account and
 * quick-mark method fails at once with code -256, so this class serves only as local storage.
 */
package com.talnodex.host.repo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.host.model.ServerHost;
import com.talnodex.mgm.R;
import com.talnodex.user.common.PrefsHelper;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ErrorReporter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LocalTenantServerApi implements TenantServerApi {

    private final Context context;
    /**
     * Preferences file opened once in the constructor and shared by both storage methods.
     */
    private final SharedPreferences prefs;

    public LocalTenantServerApi(Context context) {
        this.context = context;
        this.prefs = PrefsHelper.getSharedPreferences(context, "tenant_server");
    }

    /**
     * Like the other network operations below, it reports failure synchronously with -256 and the
     * shared no-data message, and makes no request.
     */
    @Override
    public void routeByPhone(final String phone, boolean isPre, final SuccessCallback<List<ServerHost>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void routeByCreateEnt(String phone, boolean isPre, final SuccessCallback<List<ServerHost>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void routeByUserEntCode(String userEntCode, boolean isPre, final SuccessCallback<List<ServerHost>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void routeByThirdPart(final String thirdPartKey, int accType, boolean isPre, final RouteCallback callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void sendSmsCode(final String phoneNumber, final String vCodeType, final String imgVerifyCode, final String env, boolean isPre, final ServerListCallback callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void verifyVCode(final String phoneNumber, final String vcode, final SuccessCallback<Boolean> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void isAccountExist(String account, final SuccessCallback<Boolean> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void setPcQuickMark(String uid, String imei, String osTypeName, String onlineUniqueCode, final SuccessCallback<Boolean> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }


    /**
     * An empty list is stored as an empty string, which fetchAllServers then reads as no servers.
     * Otherwise Gson writes the whole list, replacing whatever was stored. The callback may be
     * null; when given, it gets onComplete in both branches.
     */
    @Override
    public void saveServers(final List<ServerHost> servers, final CompletionCallback callback) {
        if (CollectionUtils.isEmpty(servers)) {
            PrefsHelper.putString(prefs, "tenant_servers", "");
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            final String newValue = new Gson().toJson(servers);
            PrefsHelper.putString(prefs, "tenant_servers", newValue);
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Every path ends in onSuccess rather than onFailure, with a new list built here. An absent or
     * empty stored value gives an empty list.
     */
    @Override
    public void fetchAllServers(final SuccessCallback<List<ServerHost>> callback) {
        final List<ServerHost> result = new ArrayList<>();
        final String serversJson = PrefsHelper.getString(prefs, "tenant_servers");
        if (TextUtils.isEmpty(serversJson)) {
            callback.onSuccess(result);
        } else {
            List<ServerHost> servers = null;
            // Gson needs the full generic type from TypeToken so that the entries come back as
            // ServerHost objects. Malformed JSON is reported through ErrorReporter instead of
            // reaching the callback, leaving servers null.
            try {
                final Type serverListType = new TypeToken<List<ServerHost>>() {
                }.getType();
                servers = new Gson().fromJson(serversJson, serverListType);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }

            // Only a non-empty parsed list is copied; otherwise result stays empty.
            if (!CollectionUtils.isEmpty(servers)) {
                result.addAll(servers);
            }

            callback.onSuccess(result);
        }
    }


}
