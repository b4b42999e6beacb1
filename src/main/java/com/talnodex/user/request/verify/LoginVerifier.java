/*
 * Asks the server to re-validate an account that is already signed in, and turns each outcome of
 * LoginRequests.validateLogin into one call on a VerifyCallback. The caller gets onStart first,
 * then whatever the request reports, and onRequestSent once validateLogin has returned. If
 * validateLogin answers synchronously, the result callback therefore arrives before onRequestSent.
 * A missing, disabled or expired account or enterprise, or a device mismatch, becomes
 * onLogoutRequired. onServerError and onEntCodeException become onVerifyFail, and onFailure
 * becomes onMessage.
 */
package com.talnodex.user.request.verify;

import com.talnodex.user.request.api.LoginRequests;
import com.talnodex.user.request.entity.LoginError;
import com.talnodex.user.request.entity.LoginResult2;

/**
 * 用已登录的账号向服务器重新验证；账号、单位已不可用时要求退出登录
 */
public class LoginVerifier {

    public static void verify(String account, final VerifyCallback callback) {
        callback.onStart();
        LoginRequests.validateLogin(account, new LoginRequests.LoginCallback() {
            @Override
            public void onSuccess(String message, LoginResult2 result) {
                callback.onVerifyResult(message, result);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError(new LoginError());
            }

            @Override
            public void onServerError() {
                // The request gives no details for a server error, so an empty LoginError is
                // created here, as it is for network errors and a missing account.
                callback.onVerifyFail(new LoginError());
            }

            @Override
            public void onAccountNotFound() {
                callback.onLogoutRequired(new LoginError());
            }

            @Override
            public void onAccountDisabled(LoginError data) {
                callback.onLogoutRequired(data);
            }

            @Override
            public void onEnterpriseDisabled(LoginError data) {
                callback.onLogoutRequired(data);
            }

            @Override
            public void onEntCodeException(LoginError data) {
                callback.onVerifyFail(data);
            }

            @Override
            public void onDeviceMismatch(LoginError data) {
                callback.onLogoutRequired(data);
            }

            @Override
            public void onEnterpriseExpired(LoginError data) {
                callback.onLogoutRequired(data);
            }

            @Override
            public void onFailure(String failReason) {
                callback.onMessage(failReason);
            }
        });
        callback.onRequestSent();
    }

    /**
     * verify never calls onCancel, onPasswordError or onAccountLocked.
     */
    public interface VerifyCallback {
        void onStart();

        void onRequestSent();

        void onVerifyResult(String verifyCode, LoginResult2 decoder);

        void onCancel();

        void onMessage(String message);

        void onVerifyFail(LoginError error);

        void onPasswordError(LoginError error);

        void onAccountLocked(LoginError error);

        void onLogoutRequired(LoginError error);

        void onNetworkError(LoginError error);
    }
}
