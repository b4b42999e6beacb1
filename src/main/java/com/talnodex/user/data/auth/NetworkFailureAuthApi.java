/*
 * Implements AuthApi without making any request. Every method immediately reports failure code
 * -256 with the wangluolianjieshibai message on the caller's thread.
 */
package com.talnodex.user.data.auth;

import com.talnodex.StringResources;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.mgm.R;

public class NetworkFailureAuthApi implements AuthApi {
	@Override
	public void verifyAccountDevice(String phoneNumber, String deviceID,
			CompletionCallback completionCallback) {
		// Uses -256 where HttpAuthApi uses -254 for the same message, so callers that switch on
		// the code see the two differently.
		completionCallback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
	}

	@Override
	public void queryAccountState(String telPhone, final AuthCallback authCallback) {
		authCallback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
	}

	@Override
	public void sendVerifyCode(String telPhone, RequestType reqType, SendType sendType, String verifyCode, String env, CompletionCallback completionCallback) {
		completionCallback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
	}

	@Override
	public void checkVerificationCode(String phoneNumber, String verificationCode, CompletionCallback completionCallback) {
		completionCallback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
	}
}
