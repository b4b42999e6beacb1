/*
 * Offers to invite one person, whose phone and name come from the tel and name extras, either by a
 * server request or by an SMS. When ApiUrls.shouldInviteDirectly is true, requestInvite sends a
 * GET to the invite URL, and its callbacks post messages to uiHandler. handleInviteResult then
 * turns the message code and the server result code into toasts, dialogs or a saved InviteRecord.
 * Otherwise a prefilled SMS compose screen opens and this screen finishes at once. Cancel just
 * finishes.
 */
package com.talnodex.userdefined.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.ServerExpireActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.InviteRecordDao;
import com.talnodex.db.entity.InviteRecord;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.user.data.entity.QrCodeInfo;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.InfoDialogFragment;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 个人邀请对话框
 */
public class PersonalInviteActivity extends UserTrackActivity implements View.OnClickListener {
	/**
	 * Holds the latest invite request so that a repeated tap can cancel the one still running.
	 */
	private RequestHandle requestHandle;
	private String tel;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_invite_alert_dialog);
		tel = getIntent().getStringExtra("tel");
		name = getIntent().getStringExtra("name");
		bindClickListeners();
	}
	
	private void bindClickListeners() {
		findViewById(R.id.invite).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

    @Instrumented
    @Override
	public void onClick(View v) {
        VdsAgent.onClick(this, v);
        final int id = v.getId();
		if (id == R.id.cancel) {
			finish();
		}else if(id == R.id.invite) {
			sendInvite();
		}
	}
	
	private void sendInvite() {
		if(ApiUrls.shouldInviteDirectly()) {
			requestInvite();
		}else {
			// An smsto: URI with the stored number opens a compose view addressed to that
			// recipient.
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + tel));
			String qrPath = QrCodeInfo.buildCurrentUserQrUrl();
			try {
				// The URL is decoded and then rebuilt with the multi-argument URI constructor, and
				// toASCIIString percent-encodes any non-ASCII characters so the link stays intact
				// in an SMS. qrPath is reassigned only at the end, so any failure leaves the
				// original string.
				String decodedPath = URLDecoder.decode(qrPath, "UTF-8");
				URL url = new URL(decodedPath);
				qrPath = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
						url.getPath(), url.getQuery(), url.getRef()).toASCIIString();
			} catch (Exception e) {
			}
			// The body joins the user name, two fixed phrases around the enterprise name, the QR
			// link, a closing phrase and the user's enterprise code.
			sendIntent.putExtra("sms_body",
					UserInfo.getUserInfo().getName() +
					com.talnodex.StringResources.getString(R.string.yaoqingninjiaru_) +
					UserInfo.getUserInfo().getEntName() +
					com.talnodex.StringResources.getString(R.string._deqiyeAPP_dizhi) + qrPath +
					com.talnodex.StringResources.getString(R.string._dakaihoujikejiarugongsi) +
					UserInfo.getUserInfo().getUserEntCode());
			startActivity(sendIntent);
			// The SMS path finishes immediately and saves no invite record, unlike a direct invite
			// that gets result code 0 or 2.
			finish();
		}
	}
	
	/**
	 * 提交邀请请求
	 */
	public void requestInvite() {
		// Cancelling first keeps two taps from leaving two requests running at once.
		if (requestHandle != null && !requestHandle.isCancelled()) {
			requestHandle.cancel(true);
		}
		
		// type is always the string 0. entCode comes from the signed-in user, and telPhone and
		// userName come from the intent extras.
		RequestParams params = RequestParamsBuilder.newBuilder()
				.put("telPhone", (Object) tel)
				.put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
				.put("userName", (Object) name)
				.put("type", (Object) "0")
				.build();
		
		requestHandle = SOSApplication.getInstance().getHttpClient().get(this, ApiUrls.getInviteUrl(), params, new JsonResponseHandler() {
			@Override
			protected void onFailure(int statusCode, boolean isFromCache, String content) {
				// Posts the raw content string, which handleInviteResult ignores; it only shows
				// the network error toast.
				Message msg = uiHandler.obtainMessage();
				msg.obj = content;
				msg.what = 417795;// 邀请失败
				uiHandler.sendMessage(msg);
			}

			@Override
			protected void onSuccess(Object response, String content) {
				handleSuccessResponse((HttpResponse2<JsonElement>) response,content);
			}

            protected void handleSuccessResponse(HttpResponse2<JsonElement> response, String content) {
                Message msg = uiHandler.obtainMessage();
                // The whole parsed response is posted so the handler can read its result code.
                msg.obj = response;
                msg.what = 417793;// 邀请请求返回
                uiHandler.sendMessage(msg);
            }
		});
		
	}

	@Override
	public void handleInviteResult(Message msg) {
		switch (msg.what) {
			case 417793:	
				HttpResponse2<JsonElement> obj = (HttpResponse2<JsonElement>)msg.obj;
				// Codes 0 and 2 each show a toast and save a local invite record. Code -10 opens
				// the expiry screen with a title and message, 9 and 10 show the member dialog, and
				// 11 shows its own dialog. Any other code, including null, falls through to the
				// network-error toast.
				String code = obj.getResultCode();
				if("0".equals(code)) {
					ToastUtils.showShortToast(PersonalInviteActivity.this, StringResources.getString(R.string.yaoqingchenggong));
					saveInviteRecord();
				}else if("2".equals(code)) {
					ToastUtils.showShortToast(PersonalInviteActivity.this, StringResources.getString(R.string.gaizhanghaoyibeiyaoqing));
					saveInviteRecord();
				}else if("-10".equals(code)) {
					ServerExpireActivity.startWithTitle(PersonalInviteActivity.this, 
							StringResources.getString(R.string.zengjiaqiyeyuangongshuliang), 
							this.getResources().getString(R.string.nopay_personnumlimit));
				}else if("9".equals(code) || "10".equals(code)) {
					showAlreadyMemberDialog();
				}else if("11".equals(code)) {
					InfoDialogFragment dialog = InfoDialogFragment.newInstance(StringResources.getString(R.string.yishenqing_meitongyi));
					FragmentManager manager = getSupportFragmentManager();
					// A DialogFragment is shown through the GrowingIO agent and anything else
					// directly, under the tag confirm in both cases.
					if (dialog instanceof DialogFragment) {
						VdsAgent.showDialogFragment((DialogFragment) dialog, manager, "confirm");
					} else {
						dialog.show(manager, "confirm");
					}
				}else {
					showNetError();
				}
				break;
			case 417795:
				showNetError();
				break;
			default:
				break;
		}
	}

	public void showAlreadyMemberDialog() {
		InfoDialogFragment dialog = InfoDialogFragment.newInstance(StringResources.getString(R.string.gaiyonghuyijingshihongquanyonghu));
		FragmentManager manager = getSupportFragmentManager();
		if (dialog instanceof DialogFragment) {
			VdsAgent.showDialogFragment((DialogFragment) dialog, manager, "confirm");
		} else {
			dialog.show(manager, "confirm");
		}
	}
	
	/**
	 * Saves the invitee's name and tel from the intent extras through InviteRecordDao. It runs for
	 * result codes 0 and 2.
	 */
	public void saveInviteRecord() {
		InviteRecord record = new InviteRecord();
		record.setName(name);
		record.setTel(tel);
		
		new InviteRecordDao().save(record);
	}

    /**
     * Used both for request failures and for result codes that handleInviteResult doesn't
     * recognise.
     */
    protected void showNetError() {
        ToastUtils.showShortToast(this, getString(R.string.net_error));
    }
}
