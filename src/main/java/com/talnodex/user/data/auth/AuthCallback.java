/*
 * Receives the result of an account-state query: success, an account-specific error with its code,
 * or a general failure with its code.
 */
package com.talnodex.user.data.auth;

public interface AuthCallback {

	void onSuccess();

	void onAccountError(int code, String message);

	void onFailure(int code, String message);
}
