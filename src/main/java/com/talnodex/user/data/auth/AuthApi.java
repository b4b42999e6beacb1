/*
 * Declares the four account and verification-code calls. No method returns a value: each result
 * comes back only through the callback argument, so every implementation decides when and how to
 * report success or a failure code.
 */
package com.talnodex.user.data.auth;

import com.talnodex.base.task.CompletionCallback;

public interface AuthApi {

	void verifyAccountDevice(String phoneNumber, String deviceID,
			CompletionCallback completionCallback);

	void queryAccountState(String telPhone, AuthCallback authCallback);

	void sendVerifyCode(String telPhone,
			RequestType reqType,
			SendType sendType,
			String verifyCode,
			String env,
			CompletionCallback completionCallback
	);

	void checkVerificationCode(
			String phoneNumber,
			String verificationCode,
			CompletionCallback completionCallback
	);
}
