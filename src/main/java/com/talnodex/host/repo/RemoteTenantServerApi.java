/*
 * Calls the tenant center over a synchronous HTTP client, building each URL from
 * HostServerManager's default tenant URL plus an endpoint path. Each operation fills RequestParams
 * and waits for the HttpResult. It then parses the body with Gson into a HostResult wrapper and
 * calls the callback before returning. No result or an HTTP failure gives code -254, a null parsed
 * body or a non-ok status gives -256, and ok data goes to onSuccess. Server-list storage is not
 * supported here; both storage methods fail with -256.
 */
package com.talnodex.host.repo;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.host.HostServerManager;
import com.talnodex.host.model.HostResult;
import com.talnodex.host.model.ServerHost;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.mgm.R;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

public class RemoteTenantServerApi implements TenantServerApi {

    private final Context context;

    public RemoteTenantServerApi(Context context) {
        this.context = context;
    }

    /**
     * Read on every request, so a tenant env change in HostSettingStore applies to the next call.
     * For example, a base ending in "tenancy/" plus "route.do" gives ".../tenancy/route.do".
     */
    private String getServerBaseUrl() {
        return HostServerManager.getInstance().getDefaultTenantUrl();
    }

    /**
     * Routes a phone number to its server list through a GET to route.do, with isPre sent as "1"
     * or "0". Unlike the other routes, an HTTP failure or a null body puts the HTTP status code
     * into the message; for example, a 502 response is formatted into the tenant-center message. A
     * non-ok status passes the server's desc through.
     */
    @Override
    public void routeByPhone(final String phone, boolean isPre, final SuccessCallback<List<ServerHost>> callback) {
        final RequestParams params = new RequestParams();
        params.put("phoneNumber", phone);
        params.put("isPre", isPre ? "1" : "0");

        final HttpResult result = SOSApplication.getInstance().getSyncHttpClient().get(
                getServerBaseUrl() + "route.do",
                params,
                new TypeToken<List<ServerHost>>(){});

        if (result == null) {
            callback.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
        } else {
            final int statusCode = result.statusCode;
            if (!result.isSuccess()) {
                callback.onFailure(-254, String.format(StringResources.getString(R.string.wufalianjiedaozuhuzhongxin_), statusCode));
            } else {
                // TypeToken keeps the full generic type, so Gson builds ServerHost entries inside
                // the wrapper instead of plain maps.
                final Type responseType = new TypeToken<HostResult<List<ServerHost>>>() {}.getType();
                // Assigned to a raw HostResult, so getData needs the unchecked cast below.
                final HostResult response = new Gson().fromJson(result.body, responseType);
                // Gson returns null for an empty body, so null is checked before the status.
                if (response == null) {
                    callback.onFailure(-256, String.format(StringResources.getString(R.string.wufalianjiedaozuhuzhongxin_), statusCode));
                } else if (!response.isStatusOk()) {
                    callback.onFailure(-256, response.getDesc());
                } else {
                    callback.onSuccess((List<ServerHost>) response.getData());
                }
            }
        }
    }

    /**
     * Same request shape as routeByPhone, sent to routeByCreateEnt.do, but the failure messages
     * are fixed and carry no status code. An HTTP failure gets the network message and a null body
     * gets return_erro, while a non-ok status still passes the server's desc.
     */
    @Override
    public void routeByCreateEnt(String phone, boolean isPre, final SuccessCallback<List<ServerHost>> callback) {
        final RequestParams params = new RequestParams();
        params.put("phoneNumber", phone);
        params.put("isPre", isPre ? "1" : "0");

        final HttpResult result = SOSApplication.getInstance().getSyncHttpClient().get(
                getServerBaseUrl() + "routeByCreateEnt.do",
                params,
                new TypeToken<List<ServerHost>>() {
                });

        if (result == null) {
            callback.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
        } else {
            if (!result.isSuccess()) {
                callback.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
            } else {
                final Type responseType = new TypeToken<HostResult<List<ServerHost>>>() {}.getType();
                final HostResult response = new Gson().fromJson(result.body, responseType);

                if (response == null) {
                    callback.onFailure(-256, StringResources.getString(R.string.return_erro));
                } else if (!response.isStatusOk()) {
                    callback.onFailure(-256, response.getDesc());
                } else {
                    callback.onSuccess((List<ServerHost>) response.getData());
                }
            }
        }
    }



    /**
     * Sends userEntCode instead of a phone number. Here a non-ok status also maps to the fixed
     * return_erro message, so the server's desc is never shown.
     */
    @Override
    public void routeByUserEntCode(String userEntCode, boolean isPre, final SuccessCallback<List<ServerHost>> callback) {
        final RequestParams params = new RequestParams();
        params.put("userEntCode", userEntCode);
        params.put("isPre", isPre ? "1" : "0");

        final HttpResult result = SOSApplication.getInstance().getSyncHttpClient().get(
                getServerBaseUrl() + "routeByUserEntCode.do",
                params,
                new TypeToken<List<ServerHost>>(){});

        if (result == null) {
            callback.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
        } else {
            if (!result.isSuccess()) {
                callback.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
            } else {
                final Type responseType = new TypeToken<HostResult<List<ServerHost>>>() {}.getType();
                final HostResult response = new Gson().fromJson(result.body, responseType);
                if (response == null) {
                    callback.onFailure(-256, StringResources.getString(R.string.return_erro));
                } else if (!response.isStatusOk()) {
                    callback.onFailure(-256, StringResources.getString(R.string.return_erro));
                } else {
                    callback.onSuccess((List<ServerHost>) response.getData());
                }
            }
        }
    }

    /**
     * Adds accountType as an int parameter and has a third outcome besides success and failure.
     */
    @Override
    public void routeByThirdPart(final String thirdPartKey, int accType, boolean isPre, final RouteCallback callback) {
        final RequestParams params = new RequestParams();
        params.put("thirdPartKey", thirdPartKey);
        params.put("accountType", accType);
        params.put("isPre", isPre ? "1" : "0");

        final HttpResult result = SOSApplication.getInstance().getSyncHttpClient().get(
                getServerBaseUrl() + "routeByThirdPart.do",
                params,
                new TypeToken<List<ServerHost>>() {}
        );
        if (result == null) {
            callback.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
        } else {
            if (!result.isSuccess()) {
                callback.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
            } else {
                final Type responseType = new TypeToken<HostResult<List<ServerHost>>>() {}.getType();
                final HostResult response = new Gson().fromJson(result.body, responseType);
                if (response == null) {
                    callback.onFailure(-256, StringResources.getString(R.string.return_erro));
                } else if (response.getStatus() == 1) {
                    callback.onEmpty();
                } else {
                    // An empty desc is replaced with return_erro, so onFailure always gets a
                    // message, including for an ok status that carries no data.
                    String errorMsg = response.getDesc();
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = StringResources.getString(R.string.return_erro);
                    }
                    if (!response.isStatusOk()) {
                        callback.onFailure(-256, errorMsg);
                    } else {
                        List<ServerHost> servers = (List<ServerHost>) response.getData();
                        // An ok status with null data is treated as a failure rather than a
                        // success with null.
                        if (servers == null) {
                            callback.onFailure(-256, errorMsg);
                        } else {
                            callback.onSuccess(servers);
                        }
                    }
                }
            }
        }
    }

    /**
     * POSTs to user/sendSms.do and checks isResultOk rather than isStatusOk. The callback gets
     * exactly one of onFailure, onServersLoaded with the returned list, or onComplete when an ok
     * response carries no list.
     */
    @Override
    public void sendSmsCode(final String phoneNumber,
                            final String vCodeType,
                            final String imgVerifyCode,
                            final String env,
                            boolean isPre,
                            final ServerListCallback callback) {
        final RequestParams params = new RequestParams();
        params.put("phoneNumber", phoneNumber);
        params.put("vCodeType", vCodeType);
        params.put("verifyCode", imgVerifyCode);
        params.put("env", env);
        params.put("isPre", isPre ? "1" : "0");

        final HttpResult result = SOSApplication.getInstance().getSyncHttpClient().post(
                getServerBaseUrl() + "user/sendSms.do",
                params,
                new TypeToken<List<ServerHost>>() {}
        );
        if (result == null) {
            callback.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
        } else {
            if (!result.isSuccess()) {
                callback.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
            } else {
                final Type responseType = new TypeToken<HostResult<List<ServerHost>>>() {
                }.getType();
                final HostResult<List<ServerHost>> response = new Gson().fromJson(result.body, responseType);
                if (response == null) {
                    callback.onFailure(-256, StringResources.getString(R.string.return_erro));
                } else if (!response.isResultOk()) {
                    callback.onFailure(-256, response.getDesc());
                } else {
                    List<ServerHost> servers = response.getData();
                    if (servers != null) {
                        callback.onServersLoaded(servers);
                    } else {
                        callback.onComplete();
                    }
                }
            }
        }
    }

    /**
     * POSTs the phone number and code to vcode/verify.do. On an ok status the parsed Boolean is
     * handed to onSuccess without the data check used by isAccountExist, so false also arrives as
     * a success.
     */
    @Override
    public void verifyVCode(final String phoneNumber, final String vcode, final SuccessCallback<Boolean> callback) {
        final RequestParams params = new RequestParams();
        params.put("phoneNumber", phoneNumber);
        params.put("vcode", vcode);

        final HttpResult result = SOSApplication.getInstance().getSyncHttpClient().post(
                getServerBaseUrl() + "vcode/verify.do",
                params,
                Boolean.class
        );
        if (result == null) {
            callback.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
        } else {
            if (!result.isSuccess()) {
                callback.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
            } else {
                final Type responseType = new TypeToken<HostResult<Boolean>>() {
                }.getType();
                final HostResult<Boolean> response = new Gson().fromJson(result.body, responseType);
                if (response == null) {
                    callback.onFailure(-256, StringResources.getString(R.string.return_erro));
                } else if (!response.isStatusOk()) {
                    callback.onFailure(-256, StringResources.getString(R.string.return_erro));
                } else {
                    callback.onSuccess(response.getData());
                }
            }
        }
    }

    /**
     * The exist flag only records that data is present. A missing data field fails with
     * return_erro, while a present false still goes to onSuccess, so callers must read the Boolean
     * itself.
     */
    @Override
    public void isAccountExist(String account, final SuccessCallback<Boolean> callback) {
        final RequestParams params = new RequestParams();
        params.put("account", account);

        final HttpResult result = SOSApplication.getInstance().getSyncHttpClient().post(
                getServerBaseUrl() + "isExistAccount.do",
                params,
                Boolean.class
        );
        if (result == null) {
            callback.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
        } else {
            if (!result.isSuccess()) {
                callback.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
            } else {
                final Type responseType = new TypeToken<HostResult<Boolean>>() {
                }.getType();
                final HostResult<Boolean> response = new Gson().fromJson(result.body, responseType);
                if (response == null) {
                    callback.onFailure(-256, StringResources.getString(R.string.return_erro));
                } else if (!response.isStatusOk()) {
                    callback.onFailure(-256, StringResources.getString(R.string.return_erro));
                } else {
                    final boolean exist = response.getData() == null ? false : true;
                    if (!exist) {
                        callback.onFailure(-256, StringResources.getString(R.string.return_erro));
                    } else {
                        callback.onSuccess(response.getData());
                    }
                }
            }
        }
    }

    /**
     * Sends imei as pcKey and onlineUniqueCode as sessionId to setPcQuickMarkInfo.do. Result
     * handling matches isAccountExist: a missing data field counts as a failure.
     */
    @Override
    public void setPcQuickMark(String uid, String imei, String osTypeName, String onlineUniqueCode, final SuccessCallback<Boolean> callback) {
        final RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("pcKey", imei);
        params.put("osTypeName", osTypeName);
        params.put("sessionId", onlineUniqueCode);

        final HttpResult result = SOSApplication.getInstance().getSyncHttpClient().post(
                getServerBaseUrl() + "setPcQuickMarkInfo.do",
                params,
                Boolean.class
        );
        if (result == null) {
            callback.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
        } else {
            if (!result.isSuccess()) {
                callback.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
            } else {
                final Type responseType = new TypeToken<HostResult<Boolean>>() {
                }.getType();
                final HostResult<Boolean> response = new Gson().fromJson(result.body, responseType);
                if (response == null) {
                    callback.onFailure(-256, StringResources.getString(R.string.return_erro));
                } else if (!response.isStatusOk()) {
                    callback.onFailure(-256, StringResources.getString(R.string.return_erro));
                } else {
                    final boolean exist = response.getData() == null ? false : true;
                    if (!exist) {
                        callback.onFailure(-256, StringResources.getString(R.string.return_erro));
                    } else {
                        callback.onSuccess(response.getData());
                    }
                }
            }
        }

    }


    /**
     * Fails with -256 on every call; the persisted server list lives in LocalTenantServerApi.
     */
    @Override
    public void saveServers(final List<ServerHost> servers, final CompletionCallback callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    /**
     * Fails with -256 and the no-data message; nothing is read from the network.
     */
    @Override
    public void fetchAllServers(final SuccessCallback<List<ServerHost>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }
}
