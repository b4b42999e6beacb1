/*
 * Drives four background tasks on a timer while the app is in the foreground: validating the
 * login, syncing data, and loading module and function permissions from a local cache and then the
 * server. Each task has a status field. 1 means ready to start on the next execute pass, 2 means
 * running and 4 means done. Handled failures set the status back to 1 so a later pass retries it.
 * Login validation and sync report back through the shared Handler, and the permission queries
 * report through callbacks on a thread pool. Each completion calls tryStopService, which stops the
 * timer once all four statuses are 4.
 */
package com.talnodex.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.activity.LoadingActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.authority.datasource.local.LocalAuthorityDataSource;
import com.talnodex.authority.datasource.remote.RemoteAuthorityDataSource;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.log.Logger;
import com.talnodex.lib.authority.data.entity.FunctionPermission;
import com.talnodex.lib.authority.data.entity.ModuleGroup;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.mgm.R;
import com.talnodex.service.authority.AuthorityService;
import com.talnodex.sync.model.MainSyncHandler;
import com.talnodex.user.common.AccountHelper;
import com.talnodex.user.common.LoginValidator;
import com.talnodex.user.nav.NavigationHelper;
import com.talnodex.user.request.entity.LoginError;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.widget._dialogactivity.DialogBuilder;
import com.talnodex.widget._dialogactivity.DialogHostActivity;
import com.ixnofen.push.core.PushController;

import java.util.List;

public class LoginService extends TimedService {
	private static final String TAG = "LoginService";
	private static final int REPEAT_TIME = 10;
	private volatile int mCheckLoginTaskStatus;
	/**
	 * Starts at 0 in initVariables, a value syncData ignores. Sync can only begin after
	 * onValidateSuccess or a failed-sync message sets it to 1.
	 */
	private volatile int mSyncDataTaskStatus;
	private volatile int mCheckModuleAuthorityTaskStatus;
	private volatile int mCheckFunctionAuthorityTaskStatus;
	/**
	 * Set once the local cache read has been attempted, whether it succeeded or not, so later
	 * retries of the query only call the remote source.
	 */
	private boolean mIsLocalModuleAuthorityLoaded;
	private boolean mIsLocalFunctionAuthorityLoaded;
	/**
	 * True when the local cache supplied module groups. Together with checkModules it decides
	 * whether the reload notice is shown.
	 */
	private boolean mHasLocalModuleAuthoritySetting;
	private boolean mHasLocalFunctionAuthoritySetting;
	private LocalAuthorityDataSource mAuthorityLocalDataSource;
	private RemoteAuthorityDataSource mAuthorityRemoteDataSource;
	/**
	 * Receives sync progress, sync results and login validation replies. Worker threads also post
	 * dialogs through it so they are shown on this handler's thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Logger.info(TAG, "sync success, to stop service");
				syncComplete();
				mSyncDataTaskStatus = 4;
				tryStopService();
				break;
			case 2:
				Logger.info(TAG, "sync fail, to retry service");
				// Set back to 1 so the next execute pass restarts the sync. The authority refresh
				// still runs on this failure path.
				mSyncDataTaskStatus = 1;
				syncComplete();
				break;
			case 1:
				Logger.info(TAG, "sync progress: " + ((Integer) msg.obj).intValue());
				break;
			case 417793:
				// 在新线程中处理登录响应
				final HttpResponse2<JsonElement> response = (HttpResponse2<JsonElement>) msg.obj;
				// The response is parsed on a new thread. Login is marked done right after the
				// thread starts, and dealWithResponse then settles the sync status on its own.
				new Thread() {
					public void run() {
						dealWithResponse(response);
					}
				}.start();
				mCheckLoginTaskStatus = 4;
				tryStopService();
				break;
			case 417795:
			case 417796:
				Logger.info(TAG, "login fail for network");
				// Reset to 1 so the next execute pass calls LoginValidator again.
				mCheckLoginTaskStatus = 1;
				break;
			}
		}
	};
	private MainSyncHandler syncTaskManager;

	private void syncComplete() {
		AuthorityService.refresh();
	}

	/**
	 * 检查im登录
	 */
	private void checkImLoginStatus() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		super.setDaemonService(true);
		initVariables();
	}

	private void initVariables() {
		mAuthorityRemoteDataSource = new RemoteAuthorityDataSource();
		mAuthorityLocalDataSource = new LocalAuthorityDataSource(
				SOSApplication.getAppContext());
		syncTaskManager = MainSyncHandler.create(handler);
		mIsLocalModuleAuthorityLoaded = false;
		mHasLocalModuleAuthoritySetting = false;
		mCheckLoginTaskStatus = 1;
		mSyncDataTaskStatus = 0;
		mCheckModuleAuthorityTaskStatus = 1;
		mCheckFunctionAuthorityTaskStatus = 1;
	}

	@Override
	public long getTimeInterval() {
		return REPEAT_TIME;
	}

	@Override
	public void execute(Intent intent) {

		Logger.info(TAG, "to execute login service");
		// When the login service is switched off, the timer is stopped at once and no task starts.
		if (!ApiUrls.isLoginServiceEnabled()) {
			stopTimedService();
			return;
		}

		// Each check acts only on status 1, so tasks already running or done are skipped on repeat
		// passes. The final tryStopService covers the pass where every task is already 4.
		checkLogin();
		syncData();
		checkModuleAuthority();
		checkFunctionAuthority();

		tryStopService();
	}

	private void checkLogin() {
		if (mCheckLoginTaskStatus == 1) {
			// Moved to 2 before the call so an overlapping execute pass does not start a second
			// validation.
			mCheckLoginTaskStatus = 2;
			LoginValidator.validateLogin(this, handler);
		}
	}

	/**
	 * Synchronized because it is called both from execute and from the login-response thread
	 * through onValidateSuccess.
	 */
	private synchronized void syncData() {
		if (mSyncDataTaskStatus == 1) {
			mSyncDataTaskStatus = 2;
			startSyncTaskUp();
		}
	}

	private void checkModuleAuthority() {
		if (mCheckModuleAuthorityTaskStatus == 1) {
			mCheckModuleAuthorityTaskStatus = 2;
			queryModuleAuthority();
		}
	}

	private void queryModuleAuthority() {
		ThreadPools.getCachedPool().submit(new Runnable() {

			@Override
			public void run() {
				//load local cache
				if (!mIsLocalModuleAuthorityLoaded) {
					// Cached groups go into AuthorityManager first, before the remote request is
					// made.
					mAuthorityLocalDataSource
							.loadModuleGroups(new SuccessCallback<List<ModuleGroup>>() {

								@Override
								public void onSuccess(List<ModuleGroup> list) {
									AuthorityManager.getInstance().updateModules(
											list);
									mHasLocalModuleAuthoritySetting = true;
								}

								@Override
								public void onFailure(int code, String errorMsg) {
									mHasLocalModuleAuthoritySetting = false;
								}
							});
					mIsLocalModuleAuthorityLoaded = true;
				}
				//load remote
				mAuthorityRemoteDataSource
						.loadModuleGroups(new SuccessCallback<List<ModuleGroup>>() {

							@Override
							public void onSuccess(List<ModuleGroup> list) {
								// checkModules runs before updateModules, so it compares the
								// server list with what was loaded earlier rather than with the
								// list itself.
								boolean hasChanged = AuthorityManager.getInstance()
										.checkModules(list);
								AuthorityManager.getInstance().updateModules(list);

								// The notice is skipped only when a local cache was loaded and
								// checkModules returned true. With no local cache, or with
								// checkModules false, the non-cancelable reload dialog is shown.
								if (mHasLocalModuleAuthoritySetting && (hasChanged)) {
									// 无需提示
								} else {
									Bundle bundle = new DialogBuilder()
											.setCancelable(false)
											.setDialogId(1)
											.setTitle(StringResources
													.getString(R.string.wenxintishi))
											.setMessage(StringResources
													.getString(R.string.nindepeizhifasehngbianhua_yemianjiangchongxinjiazai))
											.setButtonText(StringResources.getString(R.string.zhidaole))
											.build();
									DialogHostActivity.start(SOSApplication.getAppContext(), bundle);
								}
								// Marked done only on remote success. onFailure sets it back to 1,
								// so the next pass reruns the whole query, but the local read is
								// not repeated.
								mCheckModuleAuthorityTaskStatus = 4;
								tryStopService();
							}

							@Override
							public void onFailure(int code, String errorMsg) {
								mCheckModuleAuthorityTaskStatus = 1;
							}
						});
			}
		});
	}

	private void checkFunctionAuthority() {
		if (mCheckFunctionAuthorityTaskStatus == 1) {
			mCheckFunctionAuthorityTaskStatus = 2;
			queryFunctionAuthority();
		}
	}

	private void queryFunctionAuthority() {
		ThreadPools.getCachedPool().submit(new Runnable() {

			@Override
			public void run() {
				//load local
				if (!mIsLocalFunctionAuthorityLoaded) {
					// Same flow as the module query: the local functions are read once per service
					// instance and then the remote list is requested.
					mAuthorityLocalDataSource
							.loadFunctions(new SuccessCallback<List<FunctionPermission>>() {

								@Override
								public void onSuccess(List<FunctionPermission> list) {
									AuthorityManager.getInstance().updateFunctions(list);
									mHasLocalFunctionAuthoritySetting = true;
								}

								@Override
								public void onFailure(int code, String errorMsg) {
									mHasLocalFunctionAuthoritySetting = false;
								}
							});
					mIsLocalFunctionAuthorityLoaded = true;
				}

				//load remote
				mAuthorityRemoteDataSource
						.loadFunctions(new SuccessCallback<List<FunctionPermission>>() {

							@Override
							public void onSuccess(List<FunctionPermission> list) {
								boolean hasChanged = AuthorityManager.getInstance()
										.checkFunctions(list);
								AuthorityManager.getInstance().updateFunctions(list);

								// Same rule as the module query, using checkFunctions and dialog
								// id 5 instead of 1.
								if (mHasLocalFunctionAuthoritySetting && (hasChanged)) {
									// 无需提示
								} else {
									Bundle bundle = new DialogBuilder()
											.setCancelable(false)
											.setDialogId(5)
											.setTitle(StringResources
													.getString(R.string.wenxintishi))
											.setMessage(StringResources
													.getString(R.string.nindepeizhifasehngbianhua_yemianjiangchongxinjiazai))
											.setButtonText(StringResources.getString(R.string.zhidaole))
											.build();
									DialogHostActivity.start(SOSApplication.getAppContext(), bundle);
								}
								mCheckFunctionAuthorityTaskStatus = 4;
								tryStopService();
							}

							@Override
							public void onFailure(int code, String errorMsg) {
								mCheckFunctionAuthorityTaskStatus = 1;
							}
						});
			}
		});
	}

	private void tryStopService() {
		// Example: login 4, sync 4, modules 4 and functions 1 after a failed remote load gives
		// false. The timer keeps running and the next pass retries the functions.
		boolean isAllComplete = mCheckLoginTaskStatus == 4
				&& mSyncDataTaskStatus == 4
				&& mCheckModuleAuthorityTaskStatus == 4
				&& mCheckFunctionAuthorityTaskStatus == 4;
		if (isAllComplete) {
			stopTimedService();
		}
	}

	@Override
	public void onStop() {
		Logger.info(TAG, "loginservice onstop");
		// The manager is dropped after it is cancelled. startSyncTaskUp builds a new one with the
		// same handler when needed.
		if (syncTaskManager != null) {
			syncTaskManager.cancel();
		}
		syncTaskManager = null;
	}

	private void startSyncTaskUp() {
		if (syncTaskManager == null) {
			syncTaskManager = MainSyncHandler.create(handler);
		}
		// A manager that already succeeded is not restarted. The sync is just marked done.
		if (syncTaskManager.isSuccess()) {
			Logger.info(TAG, "sync is already success, to stop service");
			mSyncDataTaskStatus = 4;
			tryStopService();
		} else {
			Logger.info(TAG, "to start sync by service");
			syncTaskManager.refreshCredit();
			syncTaskManager.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.info(TAG, "LoginService onDestroy");
	}

	private void dealWithResponse(HttpResponse2<JsonElement> response) {
		// A null response changes nothing here. Login was already marked done by the handler, so
		// the sync status stays where it was.
		if (response != null) {
			String status = response.getStatus();
			response.getMessage();
			JsonElement data = response.getData();
			// Only status "0" goes to onValidateSuccess, which sets the sync state itself. Every
			// other status, listed or not, reaches the lines below that mark sync done.
			if ("0".equals(status)) {
				onValidateSuccess(new Gson().fromJson(data,
						LoginResult2.class));
			} else {
				if ("2".equals(status)) {
					NavigationHelper
							.openLoginPasswordFromContext(SOSApplication.getAppContext());
				} else if ("3".equals(status)) {
					NavigationHelper
							.openWelcomeFromContext(SOSApplication.getAppContext());
				} else if ("4".equals(status)) {
					NavigationHelper
							.openWelcomeFromContext(SOSApplication.getAppContext());
				}
				// 需要申请加入企业
				else if ("5".equals(status)) {
					final LoginError bean = new Gson().fromJson(data,
							LoginError.class);
					// The confirm action uses the uid, phone and name from the saved UserInfo.
					final UserInfo ui = UserInfo.getUserInfo();
					final String telePhone = ui.getTelPhone();
					final String nickName = ui.getName();
					final String uid = ui.getUid();

					showDialog(
							StringResources.getString(R.string.weishenqingjiaruqiye),
							new ConfirmCallback() {

								@Override
								public void onConfirm() {
									NavigationHelper.openInputEntCodeFromContext(
											SOSApplication.getAppContext(),
											uid, telePhone, nickName);
								}
							});
				}
				// 跳转到企业帐号审批状态界面
				else if ("6".equals(status)) {
					final LoginError bean = new Gson().fromJson(data,
							LoginError.class);
					// Unlike statuses 5, 8 and 9, the uid and phone for this screen are read from
					// the server's error body.
					final String uid = bean.getUid();
					final String telePhone = bean.getTelPhone();
					showDialog(
							StringResources.getString(R.string.qiyemazhuangtaiyichang),
							new ConfirmCallback() {

								@Override
								public void onConfirm() {
									NavigationHelper.openApplyStatusFromContext(
											SOSApplication.getAppContext(),
											uid, telePhone);
								}
							});
				} else if ("7".equals(status)) {
					final LoginError bean = new Gson().fromJson(data,
							LoginError.class);
				} else if ("8".equals(status)) {
					// 被企业管理员删除
					final LoginError bean = new Gson().fromJson(data,
							LoginError.class);
					final UserInfo ui2 = UserInfo.getUserInfo();
					final String telePhone2 = ui2.getTelPhone();
					final String nickName2 = ui2.getName();
					final String uid2 = ui2.getUid();

					showDialog(
							StringResources.getString(R.string.beiguanliyuanshanchu),
							new ConfirmCallback() {

								@Override
								public void onConfirm() {
									NavigationHelper.openInputEntCodeFromContext(
											SOSApplication.getAppContext(),
											uid2, telePhone2, nickName2);
								}
							});
				} else if ("9".equals(status)) {
					// 企业解散
					final LoginError bean = new Gson().fromJson(data,
							LoginError.class);
					final UserInfo ui3 = UserInfo.getUserInfo();
					final String telePhone3 = ui3.getTelPhone();
					final String nickName3 = ui3.getName();
					final String uid3 = ui3.getUid();

					showDialog(
							StringResources.getString(R.string.qiyejiesan),
							new ConfirmCallback() {
								@Override
								public void onConfirm() {
									NavigationHelper.openInputEntCodeFromContext(
											SOSApplication.getAppContext(),
											uid3, telePhone3, nickName3);
								}
							});
				}
				// A rejected login never starts the sync, so it is marked done to let the service
				// stop once the authority tasks finish.
				mSyncDataTaskStatus = 4;
				tryStopService();
			}
		}
	}

	@Override
	public boolean needDoWork() {
		// Returns true only while the application is not in the background.
		if (SOSApplication.getInstance().isBackground()) {
			// 后台
			Logger.info(TAG, "service on background");
			return false;
		} else {
			// 前台
			Logger.info(TAG, "service on foreground");
			return true;
		}
	}

	/**
	 * 判断当前登录权限与上次登录权限是否一致
	 */
	private boolean isAuthorityChanged(LoginResult2 result) {
		boolean isAuthorityChanged = false;
		String isSysAdmin = UserInfo.getUserInfo().getIsSysAdmin();
		String isOwner = UserInfo.getUserInfo().getIsOwner();
		String uOrgCode = UserInfo.getUserInfo().getOrgCode();
		Logger.debug(TAG, isSysAdmin + ", " + result.getIsSysAdmin() + ",,," + isOwner + ", "
				+ result.getIsOwner() + ",,," + uOrgCode + ", " + result.getOrgCode());
		// Compares sysAdmin, then owner, then org code, and skips any stored value that is empty.
		// Example: stored isSysAdmin "" and owner "1" against a result owner "0" returns true from
		// the second branch.
		if (!TextUtils.isEmpty(isSysAdmin) && !isSysAdmin.equals(result.getIsSysAdmin())) {
			isAuthorityChanged = true;
			Logger.debug(TAG, "AuthorityChanged1");
		} else if (!TextUtils.isEmpty(isOwner) && !isOwner.equals(result.getIsOwner())) {
			isAuthorityChanged = true;
			Logger.debug(TAG, "AuthorityChanged2");
		} else if (!TextUtils.isEmpty(uOrgCode)
				&& !uOrgCode.equals(result.getOrgCode())) {
			isAuthorityChanged = true;
			Logger.debug(TAG, "AuthorityChanged3");
		} else {
			isAuthorityChanged = false;
			Logger.debug(TAG, "AuthorityChanged4");
		}
		return isAuthorityChanged;
	}

	private void onValidateSuccess(LoginResult2 result) {
		Logger.info(TAG, "login success");
		// The account is cleared only when permissions changed and PreferenceUtil.isEnabled(true)
		// holds. The new login data is saved on both paths.
		if (isAuthorityChanged(result)
				&& PreferenceUtil.isEnabled(true)) {
			AccountHelper.clearAccount();
			UserInfo.saveLoginResultData(result);
			// Posted to the handler because this code runs on the response thread started in
			// handleMessage.
			handler.post(new Runnable() {

				@Override
				public void run() {
					com.talnodex.exreport.widget.LoadingDialog
							.with(LoginService.this)
							.showAlert(StringResources
											.getString(R.string.wenxintishi),
									StringResources
											.getString(R.string.nindezhanghaoquanxianfashengbiangeng),
									StringResources
											.getString(R.string.queding),
									new com.talnodex.exreport.widget.LoadingDialog.DialogCallback2() {

										@Override
										public void onClick() {
											// 点击“确定”按钮后跳转到加载界面
											Intent intent = new Intent(LoginService.this, LoadingActivity.class);
											// A Service context has no task of its own, so
											// starting an activity from it needs
											// FLAG_ACTIVITY_NEW_TASK.
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										}
									});
				}
			});
			// Sync is skipped on this path and marked done, so the service can stop while the
			// alert sends the user to the loading screen.
			mSyncDataTaskStatus = 4;
			tryStopService();
		} else {
			UserInfo.saveLoginResultData(result);
			// 开启推送服务
			PushController.setPermission(this, true);
			PushController.connectDefault();
			// Setting 1 and then calling syncData starts the sync right away instead of waiting
			// for the next execute pass.
			mSyncDataTaskStatus = 1;
			syncData();
		}
	}

	/**
	 * 显示对话框
	 */
	public void showDialog(final String msg, final ConfirmCallback callback) {
		// Posting moves the alert onto the handler's thread, because callers run on the response
		// thread. The callback fires only when the user presses the button.
		handler.post(new Runnable() {

			@Override
			public void run() {
				com.talnodex.exreport.widget.LoadingDialog
						.with(LoginService.this)
						.showAlert(StringResources
								.getString(R.string.wenxintishi),
								msg,
								StringResources
										.getString(R.string.queding),
								new com.talnodex.exreport.widget.LoadingDialog.DialogCallback2() {

									@Override
									public void onClick() {
										callback.onConfirm();
									}
								});
			}
		});
	}

	/**
	 * Action that showDialog runs when the user confirms the alert.
	 */
	public interface ConfirmCallback {
		public void onConfirm();
	}
}
