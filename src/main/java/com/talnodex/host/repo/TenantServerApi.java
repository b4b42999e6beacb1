/*
 * Declares the callback-based tenant-center operations. Four route methods resolve a server list,
 * and the others cover SMS sending, code verification, account lookup, PC quick-mark, and saving
 * or fetching a server list. RemoteTenantServerApi serves the network calls and
 * LocalTenantServerApi serves storage.
 */
package com.talnodex.host.repo;

import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.host.model.ServerHost;

import java.util.List;

public interface TenantServerApi {

    void routeByPhone(final String phone, boolean isPre, final SuccessCallback<List<ServerHost>> callback);

    void routeByCreateEnt(String phone, boolean isPre, final SuccessCallback<List<ServerHost>> callback);

    void routeByUserEntCode(String userEntCode, boolean isPre, final SuccessCallback<List<ServerHost>> callback);

    void routeByThirdPart(final String thirdPartKey, int accType, boolean isPre, final RouteCallback callback);

    void sendSmsCode(final String phoneNumber, final String vCodeType, final String imgVerifyCode, final String env, boolean isPre, final ServerListCallback callback);

    void verifyVCode(final String phoneNumber, final String vcode, final SuccessCallback<Boolean> callback);

    void isAccountExist(String account, final SuccessCallback<Boolean> callback);

    void setPcQuickMark(String uid, String imei, String osTypeName, String onlineUniqueCode, final SuccessCallback<Boolean> callback);


    void saveServers(final List<ServerHost> servers, final CompletionCallback callback);

    void fetchAllServers(final SuccessCallback<List<ServerHost>> callback);

    /**
     * Adds a server-list outcome to CompletionCallback: sendSmsCode calls onServersLoaded when the
     * response carries servers and onComplete otherwise.
     */
    interface ServerListCallback extends CompletionCallback {
        void onServersLoaded(List<ServerHost> servers);
    }

    /**
     * Adds an outcome besides success and failure; RemoteTenantServerApi.routeByThirdPart calls
     * onEmpty for response status 1.
     */
    interface RouteCallback extends SuccessCallback<List<ServerHost>> {
        void onEmpty();
    }
}
