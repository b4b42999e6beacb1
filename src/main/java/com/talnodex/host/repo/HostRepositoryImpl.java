/*
 * Implements TenantServerApi by handing every call, unchanged, to one of two sources built in the
 * constructor. It adds no logic, caching or fallback of its own. Results reach the caller only
 * through the callback it passed in, so when that callback runs and how failures are reported
 * depend on the chosen source.
 */
package com.talnodex.host.repo;

import android.content.Context;

import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.host.model.ServerHost;

import java.util.List;

/**
 * 保存和读取服务器列表使用本地数据源，其余请求使用远程数据源
 */
public class HostRepositoryImpl implements TenantServerApi {

    private final TenantServerApi localSource;
    private final TenantServerApi remoteSource;

    public HostRepositoryImpl(Context appCtx) {
        // Both sources get the application context, not the one passed in, so holding them does
        // not keep an Activity alive.
        localSource = new LocalTenantServerApi(appCtx.getApplicationContext());
        remoteSource = new RemoteTenantServerApi(appCtx.getApplicationContext());
    }

    //手机号
    @Override
    public void routeByPhone(String phoneNo, boolean isAliYun, SuccessCallback<List<ServerHost>> callback) {
        // The callback goes straight through, and the repository never sees or changes the result;
        // the routing, SMS, code and account calls below do the same with remoteSource.
        remoteSource.routeByPhone(phoneNo, isAliYun, callback);
    }

    @Override
    public void routeByCreateEnt(String code, boolean isAliYun, SuccessCallback<List<ServerHost>> callback) {
        remoteSource.routeByCreateEnt(code, isAliYun, callback);
    }

    @Override
    public void routeByUserEntCode(String code, boolean isAliYun, SuccessCallback<List<ServerHost>> callback) {
        remoteSource.routeByUserEntCode(code, isAliYun, callback);
    }

    //第三方登陆
    @Override
    public void routeByThirdPart(String token, int op, boolean isAliYun, RouteCallback callback) {
        remoteSource.routeByThirdPart(token, op, isAliYun, callback);
    }

    @Override
    public void sendSmsCode(String op, String where, String test, String what, boolean isAliYun, ServerListCallback callback) {
        remoteSource.sendSmsCode(op, where, test, what, isAliYun, callback);
    }

    //验证验证码
    @Override
    public void verifyVCode(String mobile, String vCode, SuccessCallback<Boolean> callback) {
        remoteSource.verifyVCode(mobile, vCode, callback);
    }

    @Override
    public void isAccountExist(String phone, SuccessCallback<Boolean> callback) {
        remoteSource.isAccountExist(phone, callback);
    }

    @Override
    public void setPcQuickMark(String param, String format, String url, String serverInternal, SuccessCallback<Boolean> callback) {
        remoteSource.setPcQuickMark(param, format, url, serverInternal, callback);
    }


    //设定服务器
    @Override
    public void saveServers(List<ServerHost> servers, CompletionCallback callback) {
        // Only the two server-list operations use localSource.
        localSource.saveServers(servers, callback);
    }

    //获取服务器地址
    @Override
    public void fetchAllServers(SuccessCallback<List<ServerHost>> callback) {
        localSource.fetchAllServers(callback);
    }

}
