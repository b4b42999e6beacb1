/*
 * Keeps the user's settings in step with a server in both directions. applyUserSettings takes a
 * JSON array of objects, each with a type code and a value, and hands each value to a per-type
 * apply method that writes it into local preferences, the user record, the settings provider or
 * the chat settings stores. Each build method reads one of those stores back and wraps it as a
 * TypeValue with the matching type code. uploadUserSettings sends a list of them as the clientData
 * parameter through UploadManager. The upload entry points run on background threads, either a new
 * thread per call or the shared cached pool, so callers do not wait on the network.
 */
package com.talnodex.util;

import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.dao.AutoChockIng;
import com.talnodex.data.UserInfo;
import com.talnodex.data.settings.LocationStateProvider;
import com.talnodex.data.settings.SettingsStore;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.FriendSettingsDao;
import com.talnodex.entity.FormLevel;
import com.talnodex.entity.FormLevelGroup;
import com.talnodex.entity.ScheduleSettings;
import com.talnodex.entity.TypeValue;
import com.talnodex.entity.Wifi3gSetting;
import com.talnodex.im.model.dao.FriendSettings;
import com.talnodex.im.model.dao.IMCustomerSettings;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.report.firstpage.FirstPageItem;
import com.talnodex.report.firstpage.FirstPageManager;
import com.talnodex.request.UploadManager;
import com.talnodex.StringResources;
import com.talnodex.usercenter.notification.NewMessageNotificationSetting;
import com.talnodex.util.prefs.PreferenceHelper;
import com.talnodex.util.json.JsonArrayWrapper;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.talnodex.visit.di.ICrmReportGetAndSetUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class UserSettingsUploadAndSaveUtil {

	private static final String TAG = UserSettingsUploadAndSaveUtil.class.getSimpleName();

	/**
	 * Injected static helper for the CRM offline report setting (type 11); it may be null, so both
	 * the apply path and the upload path check it before use.
	 */
	@Inject
	public static ICrmReportGetAndSetUtil crmReportGetAndSetUtil;


	/**
	 * Parses the value as a list of FormLevelGroup and rebuilds the first-page report items of
	 * each group from its FormLevel entries, in the order given. A group with a null or empty list
	 * is skipped and leaves the saved items as they were. The group key chooses how the items are
	 * saved, and a group with any other key builds items that are then dropped.
	 */
	private static void applyReportFormSettings(String val) {
		List<FormLevelGroup> levelGroups = JsonUtil.parseList(val,FormLevelGroup.class);
		for (FormLevelGroup levelGroup : levelGroups) {
			String key = levelGroup.getKey();
			List<FormLevel> formLevels = levelGroup.getValue();
			if (formLevels != null && formLevels.size() > 0) {
				List<FirstPageItem> items = new ArrayList<>();
				int size = formLevels.size();
				for (int i = 0; i < size; i++) {
					FormLevel formLevel = formLevels.get(i);
					String type = formLevel.getFormType();
					String code = formLevel.getLevelCode();
					FirstPageItem item = new FirstPageItem();
					// Order is the one-based position in the list, so the first level gets order 1
					// and the third gets 3.
					item.setOrder(i + 1);
					// Numeric form types map to item types, the inverse of the mapping in
					// buildReportFormItems; only codes 3 and 4 also carry the level code as sub
					// type.
					if ("1".equals(type)) {
						item.setType(FirstPageItem.TYPE_LOCATION);
					} else if ("2".equals(type)) {
						item.setType(FirstPageItem.TYPE_CUSTOMER_VISIT);
					}else if ("3".equals(type)) {
						item.setType(FirstPageItem.TYPE_NEW_CUSTOMER);
						item.setSubType(code);
					}else if ("4".equals(type)) {
						item.setType(FirstPageItem.TYPE_TOTAL_CUSTOMER);
						item.setSubType(code);
					}else if ("5".equals(type)) {
						item.setType(FirstPageItem.TYPE_WORK_ANALYSIS);
					}else if ("6".equals(type)) {
						item.setType(FirstPageItem.TYPE_WORK_TRAJECTORY);
					}else if ("7".equals(type)) {
						item.setType(FirstPageItem.TYPE_CUSTOMER_VISITED_ANALYSIS);
					}else if ("8".equals(type)) {
						item.setType(FirstPageItem.TYPE_VISIT_RANK);
					}else if ("9".equals(type)) {
						item.setType(FirstPageItem.TYPE_NEW_CUSTOMER_RANK);
					}else if ("10".equals(type)) {
						item.setType(FirstPageItem.TYPE_SIGN_MANAGE);
					}else if ("11".equals(type)) {
						item.setType(FirstPageItem.TYPE_PROJECT_REPORT_ANAYLSE);
					}else if("12".equals(type)){
						item.setType(FirstPageItem.TYPE_ELECTRIC_FENCE);
					}else if("13".equals(type)){
						item.setType(FirstPageItem.TYPE_LOCATION_TRAJECTORY);
					} else {
						// Any unmatched code is treated as a plugin, and the code minus 1000
						// becomes the sub type, e.g. form type "1005" gives sub type "5".
						item.setType(FirstPageItem.TYPE_PLUIGIN);
						// 插件类型编号偏移1000
						item.setSubType(String.valueOf(FormatUtils.parseIntSafe(type) - 1000));
					}
					items.add(item);
				}
				// These keys match the ones written by buildReportFormSetting: reportFormInfo
				// holds the local list and is saved with two false flags, unloadReportFormInfo
				// holds the synced list and uses the one-argument save.
				if("reportFormInfo".equals(key)){
					FirstPageManager.saveItems(items, false, false);
				}else if("unloadReportFormInfo".equals(key)){
					FirstPageManager.saveItems(items);
				}
			}

		}
	}

	// 保存触发方式设置
	private static void applyUserCenterSettings(String val) {
		// Copies the six notification fields into the location state provider;
		// buildUserCenterSetting reads the same six fields back for upload.
		NewMessageNotificationSetting setting = JsonUtil.parseObject(val, NewMessageNotificationSetting.class);
		LocationStateProvider provider=SettingsStore.getLocationStateProvider();
		provider.setNewMsgNotification(setting.getReceiveNewMessageNotification());
		provider.setNotDisturbMode(setting.getNotDisturb());
		provider.setVoice(setting.getVoice());
		provider.setVibrate(setting.getVibrate());
		provider.setNotDisturbInNonWorkingDay(setting.getNotWorkDisturb());
		provider.setNotDisturbTime(setting.getTime());
	}

	// 保存流量设置
	private static void applyWifi3gSetting(String val) {
		Wifi3gSetting wifi3gSetting = JsonUtil.parseObject(val, Wifi3gSetting.class);

		// Server value "0" is stored locally as "2" and every other value as "1";
		// buildWifi3gSetting reverses this, turning a stored "2" back into "0". Per its comment,
		// local "2" means downloads are blocked off wifi.
		if ("0".equals(wifi3gSetting.getDownloadSetting())) {
			PreferenceHelper.getInstance(null)
							.put("download_wift_3g_setting", "2");
		} else {
			PreferenceHelper.getInstance(null)
							.put("download_wift_3g_setting", "1");
		}
	}

	// 保存日程设置
	private static void applyWorkSettings(String val) {
		// Any exception, including a parse failure, is caught here with no log, so a bad value
		// leaves whichever preferences were already written in place.
		try {
			ScheduleSettings settings = JsonUtil.parseObject(val, ScheduleSettings.class);
			// Server value "0" means show the button; buildWorkSetting writes "0" for true and
			// "-1" for false, so the pair round-trips.
			if ("0".equals(settings.getIsShowCancelSchedule())) {// 显示撤销按钮
				PreferenceHelper.getInstance(null).put("SHOW_CANCEL_WORK", true);
			} else {
				PreferenceHelper.getInstance(null).put("SHOW_CANCEL_WORK", false);
			}
			if ("0".equals(settings.getIsShowCompleteSchedule())) {// 显示完成按钮
				PreferenceHelper.getInstance(null).put("SHOW_COMPLETE_WORK", true);
			} else {
				PreferenceHelper.getInstance(null).put("SHOW_COMPLETE_WORK", false);
			}
			// 日历起始天
			int week_start = 7;
			// The finally block stores a week start whether or not parsing worked, so an
			// unparsable or null value writes 7 instead of keeping the old one.
			try {
				week_start = Integer.parseInt(settings.getWeekStart());
			} catch (Exception e) {
				Logger.error(TAG, "", e);
			} finally {
				PreferenceUtil.getPreferences().edit().putInt("WEEK_START", week_start).apply();
			}
			
			String key = settings.getPhotoQuality();
			// Photo quality codes are reversed into a save rank: "3" gives 1, "1" gives 3, and "2"
			// or anything else gives 2. buildWorkSetting maps the rank back the same way.
			int rank =  2;
			if ("3".equals(key)) {
				rank = 1;
			}else if ("2".equals(key)) {
				rank = 2;
			}else if ("1".equals(key)) {
				rank = 3;
			}
			

			UserInfo userInfo = UserInfo.getUserInfo();
			userInfo.setPicSaveRank(rank);
		} catch (Exception e) {

		}
	}

	//保存自动考勤设置
	private static void applyAttendanceAlarm(String json){
		try{

			// The JSON is parsed only to check it yields an object; the raw string is what gets
			// stored, and buildWorkState later uploads that stored string unchanged.
			Gson gson = new Gson();
			AutoChockIng instance = gson.fromJson(json, AutoChockIng.class);

			if(instance != null){
				PreferenceUtil.setAutoAttendance(json);

				PreferenceHelper sp = PreferenceHelper.getInstance(SOSApplication.getAppContext());
				// The reminder is on only when alarm_state is "1"; the before and after values
				// become the go-to-work and go-off-work reminder times.
				sp.put("need_to_remind_attandence_boolean",           "1".equals(instance.getAlarm_state()));
				sp.put("attendance_goto_work_time", instance.getAlarm_before());
				sp.put("attendance_gooff_work_time", instance.getAlarm_after());
			}

		}catch(Exception e){

		}
	}

	// 保存好友消息设置
	private static void applyFriendSettings(String val) {
		// Each array entry holds a uid and an info object with isTop, notDisturb and an optional
		// topTime, flags written as "1" or "0". Each entry is saved as a FriendSettings record
		// through a new DAO instance.
		JsonArrayWrapper array = null;
		try {
			array = new JsonArrayWrapper(val);
			ContactManager.checkUserChanged();
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JsonObjectWrapper objectWrapper = array.getObject(i);
				String uid = objectWrapper.getString("uid");
				JsonObjectWrapper objectWrapper2 = objectWrapper.getObject("info");
				FriendSettings friendSettings = new FriendSettings();
				friendSettings.setLoginId(uid);
				friendSettings.setIs_top("1".equals(objectWrapper2.getString("isTop")) ? true : false);
				if (objectWrapper2.has("topTime")) {
					// topTime is set only when the key is present, so a missing key keeps the
					// FriendSettings default.
					friendSettings.setTop_updateon(FormatUtils.parseLongSafe(objectWrapper2.getString("topTime")));
				}
				friendSettings.setIs_no_disturb("1".equals(objectWrapper2.getString("notDisturb")) ? true : false);
				new FriendSettingsDao().saveFriendSettings(friendSettings);
			}
			// Only a non-empty batch resets the application's cached friend settings map to null.
			if (array.length() > 0) {
				SOSApplication.getInstance().setmFriendSettingsMap(null);
			}
		} catch (JsonException e) {
			// A JSON error ends the loop at the bad entry; entries saved before it stay saved and
			// later ones are not processed.
			return;
		}
	}

	// 保存小秘书设置
	private static void applyNoDisturbSetting(String val) {
		try {
			// Only notDisturb equal to "1" turns the flag on and any other string turns it off; a
			// JSON error is logged with the raw value and leaves the flag as it was.
			JsonObjectWrapper objectWrapper = new JsonObjectWrapper(val);

			PreferenceUtil.setNoDisturb("1".equals(objectWrapper.getString("notDisturb")));
		} catch (JsonException e) {
			Logger.error(TAG, StringResources.getString(R.string.jiexixiaomishushezhiyichang_) + val, e);
		}
	}

	// 保存工作消息设置
	private static void applyWorkNoDisturbSetting(String val) {
		try {
			// Same rule as applyNoDisturbSetting, applied to the work-message flag.
			JsonObjectWrapper objectWrapper = new JsonObjectWrapper(val);

			PreferenceUtil.setWorkNoDisturb("1".equals(objectWrapper.getString("notDisturb")));
		} catch (JsonException e) {
			Logger.error(TAG, StringResources.getString(R.string.jiexigongzuoxiaoxishezhiyichang) + val, e);
		}
	}

	// 保存客户会话设置
	private static void applyCustomerSettings(String val) {
		JsonArrayWrapper array = null;
		try {
			// Each entry is keyed by clientCode and sets the top, block and show-name flags from
			// "1"/"0" strings, plus topTime when present. A JSON error stops the loop and logs the
			// whole value.
			array = new JsonArrayWrapper(val);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JsonObjectWrapper contentObjectWrapper = array.getObject(i);
				String clientCode = contentObjectWrapper.getString("clientCode");
				JsonObjectWrapper infoObjectWrapper = contentObjectWrapper.getObject("info");

				IMCustomerSettings.switchIsTop(clientCode,"1".equals(infoObjectWrapper.getString("isTop")) , false);
				IMCustomerSettings.switchIsBlockMsg(clientCode,"1".equals(infoObjectWrapper.getString("notDisturb")));
				IMCustomerSettings.switchIsShowMemberName(clientCode, "1".equals(infoObjectWrapper.getString("displayName")));
				if (infoObjectWrapper.has("topTime")) {
					IMCustomerSettings.setTopUpdateon(clientCode, FormatUtils.parseLongSafe(infoObjectWrapper.getString("topTime")));
				}
			}
		} catch (JsonException e) {
			Logger.error(TAG, StringResources.getString(R.string.jiexikehuhuihuashezhiyichang) + val, e);
		}
	}

	//保存多端信息设置
	private static void applyPcClientLoginSetting(String val) {
		JsonObjectWrapper objectWrapper = null;
		try {
			// Parse and lookup failures are only printed and leave the user flag untouched; only
			// the exact strings "1" and "0" change it, so an empty or other value does nothing.
			objectWrapper = new JsonObjectWrapper(val);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		if(objectWrapper != null){
			String tag = null;
			try {
				tag = objectWrapper.getString("notificationEnableOnPcClientLogin");
			} catch (JsonException e) {
				e.printStackTrace();
			}
			if(!TextUtils.isEmpty(tag)){
				final UserInfo user = UserInfo.getUserInfo();
				if("1".equals(tag)){
					user.setNotificationEnableOnPcClientLogin(true);
				}else if("0".equals(tag)){
					user.setNotificationEnableOnPcClientLogin(false);
				}

			}
		}
	}


	/**
	 * Entry point for settings fetched as a JSON array of type/value objects. The outer parse sits
	 * outside the per-entry try, so malformed or non-array input throws to the caller. Inside the
	 * loop a RuntimeException in one entry is logged and the next entry still runs; unknown type
	 * codes are ignored.
	 */
	public static void applyUserSettings(String val) {
		JsonArray array = new JsonParser().parse(val).getAsJsonArray();
		for (JsonElement jsonElement : array) {
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			String errorTip = "";
			try {
				// Gson's get returns null for a missing key, so getAsString then throws a
				// NullPointerException, which the RuntimeException catch below handles.
				String type = jsonObject.get("type").getAsString();
				// An object or array is kept as its JSON text, while a JSON string or other
				// primitive is unwrapped to its plain text without quote marks. It is read before
				// dispatch so the error log below can show it.
				JsonElement valueElement = jsonObject.get("value");
				errorTip = valueElement.isJsonPrimitive() ? valueElement.getAsString() : valueElement.toString();
				if (type == null || errorTip == null) {
					continue;
				}
				if ("1".equals(type)) {// 业务统计报表
					applyReportFormSettings(errorTip);
				} else if ("2".equals(type)) {// 触发方式
					applyUserCenterSettings(errorTip);
				} else if ("3".equals(type)) {// 流量
					applyWifi3gSetting(errorTip);
				} else if ("4".equals(type)) {// 日程
					applyWorkSettings(errorTip);
				}else if ("5".equals(type)) {//自动考勤设置
					applyAttendanceAlarm(errorTip);
				} else if ("6".equals(type)) {//好友消息
					applyFriendSettings(errorTip);
				} else if ("7".equals(type)) {//小秘书
					applyNoDisturbSetting(errorTip);
				} else if ("8".equals(type)) {//工作消息
					applyWorkNoDisturbSetting(errorTip);
				} else if ("9".equals(type)) {//客户会话
					applyCustomerSettings(errorTip);
				} else if ("10".equals(type)) {//多端提示
					applyPcClientLoginSetting(errorTip);
				} else if ("20".equals(type)) {
					// Types 20 and 21 store the value text directly as the CRM state and CRM off
					// state, the same strings buildCrmState and buildCrmStateOff send back.
					PreferenceUtil.setCrmState(errorTip);
				} else if ("21".equals(type)) {
					PreferenceUtil.setCrmStateOff(errorTip);
				} else if ("11".equals(type)) {//CRM报表离线类型
					// Type 11 reaches the injected helper only when it was injected; otherwise the
					// entry is dropped.
					if(crmReportGetAndSetUtil != null){
						crmReportGetAndSetUtil.setReport(errorTip);
					}
				}
			} catch (RuntimeException e) {
				// errorTip holds the value text if it was read before the failure, otherwise the
				// empty string it started with.
				Logger.error(TAG,StringResources.getString(R.string.peizhixinxijiexiyichang_) + errorTip, e);
			} 
		}
	}


	/**
	 * Serialises the whole list as one JSON string in the clientData parameter and posts it
	 * asynchronously to the URL from ApiUrls under the "user_setting" tag. Every upload path in
	 * this class ends here.
	 */
	protected static void uploadUserSettings(List<TypeValue> values) {
		String userName = ApiUrls.getUserSettingUrl();
		RequestParams requestParams = RequestParamsBuilder.create()
				.put("clientData", (Object) JsonUtil.toJson(values))
				.build();

		UploadManager uploadManager = new UploadManager(SOSApplication.getAppContext());
		uploadManager.uploadAsync(userName, "user_setting", requestParams);
	}


	public static void uploadCrmStateAsync() {
		// Runs on the shared cached pool instead of a new thread; nothing is sent when
		// buildCrmState returns null.
		ThreadPools.getCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				TypeValue typeValue = buildCrmState();
				if (typeValue != null) {
					List<TypeValue> values = new ArrayList<>();
					values.add(typeValue);
					uploadUserSettings(values);
				}
			}
		});
	}

	/**
	 * Returns a type-20 entry with the stored CRM state when CRM is enabled. Otherwise it clears
	 * the stored state to an empty string and returns null, so callers must check for null.
	 */
	private static TypeValue buildCrmState() {
		TypeValue typeValue = null;
		if (ApiUrls.isCrmEnabled()) {
			typeValue = new TypeValue();
			typeValue.setType("20");
			typeValue.setValue(PreferenceUtil.getCrmState());
		}else{
			PreferenceUtil.setCrmState("");
		}
		return typeValue;
	}

	public static void uploadCrmStateAsyncOff() {
		ThreadPools.getCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				TypeValue typeValue = buildCrmStateOff();
				if (typeValue != null) {
					List<TypeValue> values = new ArrayList<>();
					values.add(typeValue);
					uploadUserSettings(values);
				}
			}
		});
	}

	/**
	 * Same as buildCrmState for the type-21 off state, clearing it when CRM is disabled.
	 */
	private static TypeValue buildCrmStateOff() {
		TypeValue typeValue = null;
		if (ApiUrls.isCrmEnabled()) {
			typeValue = new TypeValue();
			typeValue.setType("21");
			typeValue.setValue(PreferenceUtil.getCrmStateOff());
		}else{
			PreferenceUtil.setCrmStateOff("");
		}

		return typeValue;
	}

	/**
	 * Builds a snapshot of every setting and sends it as one request on a new background thread.
	 * The ten fixed builders each add an entry; the CRM report is added only when the helper was
	 * injected and the two CRM states only when CRM is enabled, so the list holds ten to thirteen
	 * entries.
	 */
	public static void uploadAndSave() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				List<TypeValue> values = new ArrayList<>();
				values.add(buildReportFormSetting());
				values.add(buildUserCenterSetting());
				values.add(buildWifi3gSetting());
				values.add(buildWorkSetting());
				values.add(buildWorkState());
				values.add(buildFriendSettings());
				values.add(buildNoDisturbSetting());
				values.add(buildWorkNoDisturbSetting());
				values.add(buildCustomerSettings());
				values.add(buildPcClientLoginSetting());
				if(crmReportGetAndSetUtil != null)
				{
					values.add(crmReportGetAndSetUtil.getReport());
				}


				// Building the CRM entries also clears both stored CRM states when CRM is
				// disabled.
				TypeValue typeValue = buildCrmState();
				if (typeValue != null) {
					values.add(typeValue);
				}

				TypeValue typeValue2 = buildCrmStateOff();
				if(typeValue2 != null){
					values.add(typeValue2);
				}



				uploadUserSettings(values);
			}
		}).start();
	}


	/**
	 * Serialises the application's friend settings map into the array shape applyFriendSettings
	 * reads, one entry per uid with flags as "1"/"0" and topTime as the decimal text of the stored
	 * timestamp. An entry whose JSON put fails is printed and left out; an empty map gives an
	 * empty array.
	 */
	private static TypeValue buildFriendSettings() {
		JsonArrayWrapper array = new JsonArrayWrapper();
		Map<String, FriendSettings> settingsMap = SOSApplication
				.getInstance().getFriendSettingsMap();
		Set<String> keys = settingsMap.keySet();
		for (String key : keys) {
			FriendSettings settings = settingsMap.get(key);

			JsonObjectWrapper objectWrapper = new JsonObjectWrapper();
			JsonObjectWrapper contentObjectWrapper = new JsonObjectWrapper();
			try {
				contentObjectWrapper.put("isTop", (Object) (settings.is_top() ? "1" : "0"));
				contentObjectWrapper.put("notDisturb", (Object) (settings.is_no_disturb() ? "1" : "0"));
				contentObjectWrapper.put("topTime", (Object) String.valueOf(settings.getTop_updateon()));

				objectWrapper.put("uid", (Object) key);
				objectWrapper.put("info", contentObjectWrapper);
				array.put(objectWrapper);
			} catch (JsonException e) {
				e.printStackTrace();
			}
		}
		return new TypeValue("6", array.toString());
	}
	
	/**
	 * Mirrors applyCustomerSettings with one entry per clientCode carrying isTop, notDisturb,
	 * displayName and topTime. Keys starting with "rcm" are skipped and so are not uploaded.
	 */
	private static TypeValue buildCustomerSettings() {
		JsonArrayWrapper array = new JsonArrayWrapper();
		Map<String, IMCustomerSettings> settingsMap = IMCustomerSettings.getSettingsMap();
		Set<String> keys = settingsMap.keySet();
		for (String key : keys) {
			if(key.startsWith("rcm")){
				continue;
			}
			IMCustomerSettings settings = settingsMap.get(key);

			JsonObjectWrapper objectWrapper = new JsonObjectWrapper();
			JsonObjectWrapper contentObjectWrapper = new JsonObjectWrapper();
			try {
				contentObjectWrapper.put("isTop", (Object) (settings.isTop() ? "1" : "0"));
				contentObjectWrapper.put("notDisturb", (Object) (settings.isBlockMsg() ? "1" : "0"));
				contentObjectWrapper.put("displayName", (Object) (settings.isShowMemberName() ? "1" : "0"));
				contentObjectWrapper.put("topTime", (Object) String.valueOf(settings.getTimeUpdateon()));

				objectWrapper.put("clientCode", (Object) key);
				objectWrapper.put("info", contentObjectWrapper);
				array.put(objectWrapper);
			} catch (JsonException e) {
				e.printStackTrace();
			}
		}
		return new TypeValue("9", array.toString());
	}


	/**
	 * 好友设置异步进行上报
	 */
	public static void syncSettings() {
		// Runs the full upload of every setting through uploadAndSave, not only the friend
		// settings.
		uploadAndSave();
	}

	public static void uploadSettings() {
		// Uploads only the type-6 friend settings entry.
		uploadFriendSettings();
	}

	public static void uploadFriendSettings() {
		uploadSettingAsync(buildFriendSettings());
	}

	/**
	 * 客户会话设置异步进行上报
	 */
	public static void uploadCustomerSettings() {
		uploadSettingAsync(buildCustomerSettings());
	}

	/**
	 * Type-7 object with a single notDisturb flag as "1" or "0", the shape applyNoDisturbSetting
	 * reads back.
	 */
	private static TypeValue buildNoDisturbSetting() {
		JsonObjectWrapper objectWrapper = new JsonObjectWrapper();
		try {
			objectWrapper.put("notDisturb", (Object) (PreferenceUtil.isNoDisturb() ? "1" : "0"));
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return new TypeValue("7", objectWrapper.toString());
	}

	public static void uploadNoDisturbSetting() {
		uploadSettingAsync(buildNoDisturbSetting());
	}

	/**
	 * 工作消息设置异步进行上报
	 */
	public static void uploadWorkNoDisturbSetting() {
		uploadSettingAsync(buildWorkNoDisturbSetting());
	}

	/**
	 * 多端提示设置异步进行上报
	 */
	public static void uploadPcClientLoginSetting(){
		uploadSettingAsync(buildPcClientLoginSetting());
	}

	/**
	 * A null setting is ignored; otherwise a new background thread sends a one-element list. Each
	 * call starts its own thread, so several calls may upload at once and finish in any order.
	 */
	private static void uploadSettingAsync(final TypeValue setting){
		if (setting != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

					List<TypeValue> list = new ArrayList<>();
					list.add(setting);
					uploadUserSettings(list);
				}
			}).start();
		}
	}




	/**
	 * Type-8 object with the work-message notDisturb flag as "1" or "0", matching
	 * applyWorkNoDisturbSetting.
	 */
	private static TypeValue buildWorkNoDisturbSetting() {
		JsonObjectWrapper objectWrapper = new JsonObjectWrapper();
		try {
			objectWrapper.put("notDisturb", (Object) (PreferenceUtil.isWorkNoDisturb() ? "1" : "0"));
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return new TypeValue("8", objectWrapper.toString());
	}

	/**
	 * 构造多端提示设置的json
     */
	private static TypeValue buildPcClientLoginSetting(){
		// Type-10 object whose flag is "1" when the user record enables the notice and "0"
		// otherwise, matching applyPcClientLoginSetting.
		JsonObjectWrapper objectWrapper = new JsonObjectWrapper();
		try {
			objectWrapper.put("notificationEnableOnPcClientLogin", (Object) (UserInfo.getUserInfo().isNotificationEnableOnPcClientLogin() ? "1" : "0"));
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return new TypeValue("10", objectWrapper.toString());
	}

	/**
	 * Sends the stored auto-attendance JSON as type 5 on its own thread.
	 */
	public static void uploadWorkStateAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				List<TypeValue> list = new ArrayList<>();
				list.add(buildWorkState());
				uploadUserSettings(list);
			}
		}).start();
	}


	private static TypeValue buildWorkState() {
		// The stored string is sent as is, so what applyAttendanceAlarm saved goes back unchanged.
		String value = PreferenceUtil.getAutoAttendance();
		TypeValue workState = new TypeValue();
		workState.setType("5");
		workState.setValue(value);

		return workState;
	}

	/**
	 * Uploads only the type-1 report form entry on a new background thread.
	 */
	public static void uploadReportFormAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				List<TypeValue> list = new ArrayList<>();
				list.add(buildReportFormSetting());
				uploadUserSettings(list);
			}
		}).start();
	}

	/**
	 * Uploads only the type-2 notification entry on a new background thread.
	 */
	public static void uploadUserCenterAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				List<TypeValue> list = new ArrayList<>();
				list.add(buildUserCenterSetting());
				uploadUserSettings(list);
			}
		}).start();
	}

	/**
	 * Uploads only the type-4 schedule entry on a new background thread.
	 */
	public static void uploadWorkSettingsAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				List<TypeValue> list = new ArrayList<>();
				list.add(buildWorkSetting());
				uploadUserSettings(list);
			}
		}).start();
	}

	/**
	 * Uploads only the type-3 download entry on a new background thread.
	 */
	public static void uploadWifi3gAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				List<TypeValue> list = new ArrayList<>();
				list.add(buildWifi3gSetting());
				uploadUserSettings(list);
			}
		}).start();
	}

	/**
	 * Packs two groups into one type-1 JSON list, local items under reportFormInfo and synced
	 * items under unloadReportFormInfo; applyReportFormSettings uses the same keys to choose how
	 * each group is saved on the way back.
	 */
	private static TypeValue buildReportFormSetting() {
		List<FormLevelGroup> settings = new ArrayList<>();
		FormLevelGroup formLevelGroup = buildReportFormItems("reportFormInfo",FirstPageManager.getLocalItems());
		FormLevelGroup unloadFormLevelGroup = buildReportFormItems("unloadReportFormInfo", FirstPageManager.getSyncedItems());

		settings.add(formLevelGroup);
		settings.add(unloadFormLevelGroup);
		String settingsStr = JsonUtil.toJson(settings);
		TypeValue reportForm = new TypeValue();
		reportForm.setType("1");
		reportForm.setValue(settingsStr);
		return reportForm;
	}

	/**
	 * Maps each first-page item type to its numeric form type, the reverse of
	 * applyReportFormSettings. An item whose type matches no branch still adds a FormLevel with no
	 * form type set.
	 */
	private static FormLevelGroup buildReportFormItems(String key,List<FirstPageItem> source) {
		List<FormLevel> settings = new ArrayList<>();

		for (FirstPageItem firstPageItem : source) {
			FormLevel formLevel = new FormLevel();
			String type = firstPageItem.getType();
			if (FirstPageItem.TYPE_LOCATION.equals(type)) {
				formLevel.setFormType("1");
			} else if (FirstPageItem.TYPE_CUSTOMER_VISIT.equals(type)) {
				formLevel.setFormType("2");
			}else if (FirstPageItem.TYPE_NEW_CUSTOMER.equals(type)) {
				formLevel.setFormType("3");
				formLevel.setLevelCode(firstPageItem.getSubTypeLabel());
			}else if (FirstPageItem.TYPE_TOTAL_CUSTOMER.equals(type)) {
				formLevel.setFormType("4");
				formLevel.setLevelCode(firstPageItem.getSubTypeLabel());
			}else if (FirstPageItem.TYPE_WORK_ANALYSIS.equals(type)) {
				formLevel.setFormType("5");
			}else if (FirstPageItem.TYPE_WORK_TRAJECTORY.equals(type)) {
				formLevel.setFormType("6");
			}else if (FirstPageItem.TYPE_CUSTOMER_VISITED_ANALYSIS.equals(type)) {
				formLevel.setFormType("7");
			}else if (FirstPageItem.TYPE_VISIT_RANK.equals(type)) {
				formLevel.setFormType("8");
			}else if (FirstPageItem.TYPE_NEW_CUSTOMER_RANK.equals(type)) {
				formLevel.setFormType("9");
			}else if (FirstPageItem.TYPE_SIGN_MANAGE.equals(type)) {
				formLevel.setFormType("10");
			}else if(FirstPageItem.TYPE_PROJECT_REPORT_ANAYLSE.equals(type)){
				formLevel.setFormType("11");
			}else if(FirstPageItem.TYPE_PLUIGIN.equals(type)){
				// 插件类型编号偏移1000
				formLevel.setFormType(String.valueOf(FormatUtils.parseIntSafe(firstPageItem.getSubTypeLabel()) + 1000));
			}else if(FirstPageItem.TYPE_ELECTRIC_FENCE.equals(type))
			{
				formLevel.setFormType("12");
			}else if(FirstPageItem.TYPE_LOCATION_TRAJECTORY.equals(type))
			{
				formLevel.setFormType("13");
			}
			settings.add(formLevel);
		}
		// 移除工作分析报表
		if(settings.size() > 0){
			// Removes every form type "5" entry, walking backwards so removing index i does not
			// shift entries still to be checked; work analysis items therefore never reach the
			// upload.
			for (int i = settings.size() - 1; i >= 0; i--) {
				if("5".equals(settings.get(i).getFormType())){
					settings.remove(i);
				}
			}
		}
		FormLevelGroup formLevelGroup = new FormLevelGroup();
		formLevelGroup.setKey(key);
		formLevelGroup.setValue(settings);
		return formLevelGroup;
	}


	/**
	 * Reads the six notification fields from the provider into the type-2 object that
	 * applyUserCenterSettings reads back.
	 */
	private static TypeValue buildUserCenterSetting() {

		NewMessageNotificationSetting setting = new NewMessageNotificationSetting();

		LocationStateProvider provider= SettingsStore.getLocationStateProvider();
		setting.setVoice(provider.getVoice());
		setting.setReceiveNewMessageNotification(provider.getNewMsgNotification());
		setting.setNotDisturb(provider.getNotDisturbMode());
		setting.setVibrate(provider.getVibrate());
		setting.setNotWorkDisturb(provider.getNotDisturbInNonWorkingDay());
		setting.setTime(provider.getNotDisturbTime());
		String settingStr = JsonUtil.toJson(setting);
		TypeValue userCenter = new TypeValue();
		userCenter.setType("2");
		userCenter.setValue(settingStr);

		return userCenter;
	}


	private static TypeValue buildWorkSetting() {
		ScheduleSettings setting = new ScheduleSettings();

		if (PreferenceHelper.getInstance(null).getBoolean("SHOW_CANCEL_WORK")) {
			setting.setIsShowCancelSchedule("0");
		} else {
			setting.setIsShowCancelSchedule("-1");
		}

		// The complete flag defaults to true when unset, so an unset value uploads as "0", meaning
		// shown.
		if (PreferenceHelper.getInstance(null).getBoolean("SHOW_COMPLETE_WORK", true)) {
			setting.setIsShowCompleteSchedule("0");
		} else {
			setting.setIsShowCompleteSchedule(("-1"));
		}

		// The preference read defaults to 7 when unset; the 6 is used only if that read throws.
		int week_start = 6;
		try {
			week_start = PreferenceUtil.getPreferences().getInt("WEEK_START", 7);
		} catch (Exception ex) {

		}

		setting.setWeekStart("" + week_start);
		UserInfo userInfo = UserInfo.getUserInfo();
		int key = userInfo.getPicSaveRank();
		// Reverses the rank mapping of applyWorkSettings: rank 1 sends "3", rank 3 sends "1", and
		// rank 2 or any other rank sends "2".
		switch (key) {
			case 1:
				setting.setPhotoQuality("3");
				break;
			case 2:
				setting.setPhotoQuality("2");
				break;
			case 3:
				setting.setPhotoQuality("1");
				break;
			default:
				setting.setPhotoQuality("2");
				break;
		}
		String settingStr = JsonUtil.toJson(setting);
		TypeValue workSetting = new TypeValue();
		workSetting.setType("4");
		workSetting.setValue(settingStr);

		return workSetting;
	}

	private static TypeValue buildWifi3gSetting() {
		// 2：禁止非wifi下载文件<br/>
		// 1：非wifi下可以下载文件
		Wifi3gSetting wifi3gSetting = new Wifi3gSetting();
		// A missing preference defaults to "2", which uploads as "0"; any stored value other than
		// "2" uploads as "1".
		String key = PreferenceHelper
						.getInstance(null)
						.getString("download_wift_3g_setting", "2");

		if ("2".equals(key)) {
			wifi3gSetting.setDownloadSetting("0");
		} else {
			wifi3gSetting.setDownloadSetting("1");
		}

		String wifi3gSettingStr = JsonUtil.toJson(wifi3gSetting);
		TypeValue wifi3gValue = new TypeValue();
		wifi3gValue.setType("3");
		wifi3gValue.setValue(wifi3gSettingStr);

		return wifi3gValue;
	}

}
