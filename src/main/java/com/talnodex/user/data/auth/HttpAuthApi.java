/*
 * Performs each AuthApi call as a blocking HTTP request through the application's sync client and
 * turns the outcome into callback calls on the same thread. Every method builds form parameters,
 * posts them to an ApiUrls address, then checks three layers in order. A missing or failed
 * transport result gives -254, a missing response body gives -256, and a body whose success flag
 * is false gives -252 with the server's message. queryAccountState also maps server result codes
 * to AuthCallback account errors. Every path invokes exactly one callback method.
 */
package com.talnodex.user.data.auth;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.mgm.R;

public class HttpAuthApi implements AuthApi {
    @Override
    public void verifyAccountDevice(String phoneNumber, String deviceID,
                                    CompletionCallback completionCallback) {
        // Keys are sent as given. verifyAccountDevice is the only method that sends the phone
        // number under "account" rather than "telPhone".
        RequestParamsBuilder requestParamsBuilder = new RequestParamsBuilder();
        requestParamsBuilder.put("account", (Object) phoneNumber);
        requestParamsBuilder.put("deviceId", (Object) deviceID);
        // The request completes before this call returns, so the callback below runs on the
        // caller's thread before verifyAccountDevice itself returns.
        HttpResult<JsonElement> httpResult = SOSApplication.getInstance().getSyncHttpClient().request(
                ApiUrls.getVerifyAccountDeviceUrl(),
                requestParamsBuilder.build(),
                JsonElement.class);
        // A null result is treated the same as a failed transport further down: code -254 with the
        // same message.
        if (httpResult == null) {
            completionCallback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
        } else {
            if (httpResult.isRequestSuccess()) {
                HttpResponse2<JsonElement> response = httpResult.response;
                if (response == null) {
                    completionCallback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
                } else {
                    // Transport succeeded and a body exists, so only the server's own success flag
                    // decides. On false, the server message is passed through with -252.
                    if (response.isSuccess()) {
                        completionCallback.onSuccess();
                    } else {
                        completionCallback.onFailure(-252, response.getMessage());
                    }
                }
            } else {
                completionCallback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            }
        }
    }

    @Override
    public void queryAccountState(String telPhone, AuthCallback authCallback) {
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
        paramsBuilder.put("telPhone", (Object) telPhone);
        HttpResult<JsonElement> httpResult = SOSApplication.getInstance().getSyncHttpClient().request(
                ApiUrls.getQueryAccountStateUrl(),
                paramsBuilder.build(),
                JsonElement.class);
        // Combines the null and failed-transport checks that the other methods make separately;
        // the outcome, -254, is the same.
        if (httpResult == null || !httpResult.isRequestSuccess()) {
            authCallback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
        } else {
            HttpResponse2<JsonElement> response = httpResult.response;
            if (response == null) {
                authCallback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
            } else {
                String code = response.getResultCode();
                JsonElement data = response.getData();
                // Despite its name, errCode holds the response message, and only the "1" branch
                // passes it on.
                String errCode = response.getMessage();
                // The success flag is checked before the result code, so a successful response
                // returns here whatever code it carries.
                if (response.isSuccess()) {
                    authCallback.onSuccess();
                    return;
                }
                // Result codes are compared as strings. Codes 2 to 9 and -5 go to onAccountError
                // with the same number and a localized message, while "1", "-1" and "-4" go to
                // onFailure. Example: code "3" gives onAccountError(3, the zhanghaobucunzai
                // string).
                if ("1".equals(code)) {
                    authCallback.onFailure(-251, errCode);
                } else if ("2".equals(code)) {
                    authCallback.onAccountError(2, StringResources.getString(R.string.mimacuowu));
                } else if ("3".equals(code)) {
                    authCallback.onAccountError(3, StringResources.getString(R.string.zhanghaobucunzai));
                } else if ("4".equals(code)) {
                    authCallback.onAccountError(4, StringResources.getString(R.string.zaihongquanyingxiaozhongcunzaicizhang));
                } else if ("5".equals(code)) {
                    authCallback.onAccountError(5, StringResources.getString(R.string.ninhaimeiyoushenqingguoqiye));
                } else if ("6".equals(code)) {
                    authCallback.onAccountError(6, StringResources.getString(R.string.qiyezhuangtaiyichang));
                } else if ("7".equals(code)) {
                    authCallback.onAccountError(7, StringResources.getString(R.string.ninyijingbeiyaoqingjiaruqiye));
                } else if ("8".equals(code)) {
                    authCallback.onAccountError(8, StringResources.getString(R.string.ninyijingbeiguanliyuanyichuqi));
                } else if ("9".equals(code)) {
                    authCallback.onAccountError(9, StringResources.getString(R.string.ninsuozaideqiyeyijingjiesan));
                } else if ("-1".equals(code)) {
                    // Server code -1 is reported as -252, the same code the other methods use when
                    // the server's success flag is false.
                    authCallback.onFailure(-252, StringResources.getString(R.string.fuwuqichuwentile));
                }
                else if ("-4".equals(code)) {
                    // -4 is passed through unchanged as the failure code, unlike the other
                    // onFailure branches, which use the -25x codes.
                    authCallback.onFailure(-4, StringResources.getString(R.string.qingshengjidaozuixinbanben));
                }
                else if ("-5".equals(code)) {
                    authCallback.onAccountError(-5, StringResources.getString(R.string.hongquanwaiqinzhanghaobunengdengluhongquantong));
                }else {
                    // Any unlisted code, for example "10", ends here as -256 with the server
                    // message. This is the same number used above for a missing body.
                    authCallback.onFailure(-256, response.getMessage());
                }
            }
        }
    }

    @Override
    public void sendVerifyCode(String telPhone, RequestType reqType, SendType sendType, String verifyCode, String env, final CompletionCallback completionCallback) {
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
        paramsBuilder.put("telPhone", (Object) telPhone);
        // reqType and sendType must be non-null because getType() is called on them directly. They
        // are sent as their strings, for example REGISTER as "register" and VOICE as "1".
        paramsBuilder.put("reqType", (Object) reqType.getType());
        paramsBuilder.put("sendType", (Object) sendType.getType());
        paramsBuilder.put("verifyCode", (Object) verifyCode);
        paramsBuilder.put("env", (Object) env);

        HttpResult<JsonElement> httpResult = SOSApplication.getInstance().getSyncHttpClient().request(
                ApiUrls.getSendVerifyCodeUrl(),
                paramsBuilder.build(),
                JsonElement.class);

        // Same three-layer check as verifyAccountDevice, with the same codes.
        if (httpResult == null) {
            completionCallback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
        } else {
            if (httpResult.isRequestSuccess()) {
                HttpResponse2<JsonElement> response = httpResult.response;
                if (response == null) {
                    completionCallback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
                } else {
                    if (response.isSuccess()) {
                        completionCallback.onSuccess();
                    } else {
                        completionCallback.onFailure(-252, response.getMessage());
                    }
                }
            } else {
                completionCallback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            }
        }
    }

    @Override
    public void checkVerificationCode(String phoneNumber, String verificationCode, final CompletionCallback completionCallback) {
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
        paramsBuilder.put("telPhone", (Object) phoneNumber);
        paramsBuilder.put("verificationCode", (Object) verificationCode);
        HttpResult<JsonElement> httpResult = SOSApplication.getInstance().getSyncHttpClient().request(
                ApiUrls.getCheckVerificationCodeUrl(),
                paramsBuilder.build(),
                JsonElement.class);

        // Failure codes match the other CompletionCallback methods, so callers can share one
        // handler for -254, -256 and -252.
        if (httpResult == null) {
            completionCallback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
        } else {
            if (httpResult.isRequestSuccess()) {
                HttpResponse2<JsonElement> response = httpResult.response;
                if (response == null) {
                    completionCallback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
                } else {
                    if (response.isSuccess()) {
                        completionCallback.onSuccess();
                    } else {
                        completionCallback.onFailure(-252, response.getMessage());
                    }
                }
            } else {
                completionCallback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            }
        }
    }

}
