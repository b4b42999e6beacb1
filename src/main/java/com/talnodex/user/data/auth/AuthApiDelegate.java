/*
 * Implements AuthApi by passing each call, with its arguments unchanged, to an HttpAuthApi
 * instance. Callers therefore get HttpAuthApi's outcomes and error codes.
 */
package com.talnodex.user.data.auth;

import com.talnodex.base.task.CompletionCallback;

public class AuthApiDelegate implements AuthApi {
    private final AuthApi offlineApi;
    private final AuthApi httpApi;

    /**
     * Both implementations are built once per delegate. The four methods below use only httpApi,
     * which finishes its request and fires the callback on the calling thread before returning.
     */
    public AuthApiDelegate() {
        offlineApi = new NetworkFailureAuthApi();
        httpApi = new HttpAuthApi();
    }

    @Override
    public void verifyAccountDevice(String phoneNumber, String deviceID, CompletionCallback completionCallback) {
        httpApi.verifyAccountDevice(phoneNumber, deviceID, completionCallback);
    }

    @Override
    public void queryAccountState(String telPhone, AuthCallback authCallback) {
        httpApi.queryAccountState(telPhone, authCallback);
    }

    @Override
    public void sendVerifyCode(String telPhone, RequestType reqType, SendType sendType, String verifyCode, String env, CompletionCallback completionCallback) {
        httpApi.sendVerifyCode(telPhone, reqType, sendType, verifyCode, env, completionCallback);
    }

    @Override
    public void checkVerificationCode(String phoneNumber, String verificationCode, CompletionCallback completionCallback) {
        httpApi.checkVerificationCode(phoneNumber, verificationCode, completionCallback);
    }
}
