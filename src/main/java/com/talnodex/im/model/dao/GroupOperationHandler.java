/*
 * Sends group-management requests (create, rename, add or remove members, dissolve, fetch info,
 * per-user settings) to the server and applies each reply locally. Successful replies update the
 * application singleton's in-memory group map and the local group table through IMGroup.GroupDao,
 * which are the shared state here. Results go out as EventBus messages whose last argument is a
 * status: 1 for success and 2 for failure, with 0 also posted when adding members, removing
 * members or dissolving a group starts. Every method returns void and gets its result
 * asynchronously from an HTTP handler, so callers must listen on EventBus or pass a Callback. Most
 * write operations return at once when ApiUrls reports view-only mode.
 */
package com.talnodex.im.model.dao;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.im.utils.GroupChangeMessages;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.handler.BaseHttpResponseHandler;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.messages.CreateGroupMessage;
import com.talnodex.messages.DestroyGroupMessage;
import com.talnodex.messages.ImRefreshEvent;
import com.talnodex.messages.NewGroupMemberMessage;
import com.talnodex.messages.NewGroupNameMessage;
import com.talnodex.messages.RMGroupMemberMessage;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

import java.util.List;

/**
 * Holds only static methods and no fields besides the log tag; all group state lives in the
 * application singleton's group map and the database.
 */
public class GroupOperationHandler {
	private static String TAG = "GroupOperationHandler";

	/**
	 * canSeeOrWorkPersons is sent unchanged as the groupMembers field. There is no view-only check
	 * here. A reply that parses but reports failure, and a transport failure, both post
	 * CreateGroupMessage with status 2. The first log line runs for every parsed reply, including
	 * failed ones.
	 */
	public static void createGroup(final Context context, String canSeeOrWorkPersons, String groupName) {
		RequestParams param = new RequestParamsBuilder().put("groupName", groupName)
				.put("groupMembers", canSeeOrWorkPersons).build();
		SOSApplication.getInstance().getHttpClient().post(context, ApiUrls.getCreateGroupUrl(), param, new JsonResponseHandler<HttpResponse2<IMGroup>>() {
			@Override
			protected void onSuccess(HttpResponse2<IMGroup> response, String rawJson) {
				Logger.info(TAG, "create group success :" + rawJson);
				if(!response.isSuccess()) {
					Logger.info(TAG, "create group fail :" + rawJson);
					EventBus.getDefault().post(new CreateGroupMessage(2));
				} else {
					IMGroup group = response.getData();
					// init() runs before the group is written and cached, so the database row and
					// the map entry both hold the initialised object, keyed by its IM group id.
					group.init();

					group.writeDB();
					SOSApplication.getInstance().getGroupMap().put(group.getImGroupId(), group);

					// Listeners hear of the new group before the join notice goes out from the
					// current user to the group's member string.
					EventBus.getDefault().post(new CreateGroupMessage(group.getImGroupId(), group.getGroupName(), 1));
					
					GroupChangeMessages.sendGroupJoinNotice(UserInfo.getUserInfo().getImLoginId(), group
							.getStringDotMembers(), group.getImGroupId());
				}

			}
			@Override
			protected void onFailure(int statusCode, boolean isCacheData, String errorMsg) {
				Logger.info(TAG, "create group fail :" + errorMsg);
				EventBus.getDefault().post(new CreateGroupMessage(2));
			}
		});
	}

	/**
	 * Uses a default group name read from a string resource and otherwise behaves like the
	 * three-argument overload.
	 */
	public static void createGroup(Context context, final String canSeeOrWorkPersons) {
		String groupName = StringResources.getString(R.string.qunliao);
		createGroup(context, canSeeOrWorkPersons, groupName);

	}

	/**
	 * Sends the new name with empty add and remove member lists to the same update URL used for
	 * member changes. No status-0 message is posted. Nothing changes locally until the server
	 * answers. If groupId is not in the group map, the method logs and returns without a request.
	 */
	public static void changeGroupName(final Context context, final String groupId, final String newGroupName) {
		if(ApiUrls.isViewOnlyMode()){
			return;
		}
		IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
		if (group == null) {
			Logger.error(TAG, "changeGroupName:  group is null");
			return;
		}
		String imGroupId = group.getImGroupId();

		RequestParams param = new RequestParamsBuilder().put("groupName", newGroupName).put("imGroupCode", imGroupId)
				.put("addMembers", "").put("removeMembers", "").put("isUpdateMember", "1").build();
		SOSApplication.getInstance().getHttpClient().post(context, ApiUrls.getUpdateGroupUrl(), param, new JsonResponseHandler<HttpResponse2<String>>() {
			@Override
			protected void onSuccess(HttpResponse2<String> response, String rawJson) {
				Logger.debug("imgroup", "changeGroupName  return=" + rawJson);

				if(!response.isSuccess()) {
					Logger.debug("imgroup", "changeGroupName(Fail) return=" + rawJson);

					// On a rejected rename the map entry is replaced with the copy reloaded from
					// the database by groupId. This discards in-memory edits, so the map matches
					// what was last persisted.
					IMGroup newgroup = new IMGroup.GroupDao(context).getgroupByLoginId(groupId);
					SOSApplication.getInstance().getGroupMap().remove(groupId);
					SOSApplication.getInstance().getGroupMap().put(groupId, newgroup);
					EventBus.getDefault().post(new NewGroupNameMessage(groupId, newGroupName, 2));
				} else {
					// The group is read from the map again at reply time rather than taken from
					// before the request. The new name and the current time in milliseconds are
					// saved before listeners get status 1.
					IMGroup newgroup = SOSApplication.getInstance().getGroupMap().get(groupId);
					newgroup.setGroupName(newGroupName);
					newgroup.setUpdateon(System.currentTimeMillis());
					new IMGroup.GroupDao(context).saveOrUpdategroup(newgroup);
					EventBus.getDefault().post(new NewGroupNameMessage(groupId, newGroupName, 1));
				}
			}

			@Override
			protected void onFailure(int statusCode, boolean isCacheData, String errorMsg) {
				Logger.debug("imgroup", "changeGroupName(Fail) return=" + statusCode + errorMsg);
				// Transport failure is handled like a rejected reply: reload from the database,
				// replace the map entry, post status 2.
				IMGroup newgroup = new IMGroup.GroupDao(context).getgroupByLoginId(groupId);
				SOSApplication.getInstance().getGroupMap().remove(groupId);
				SOSApplication.getInstance().getGroupMap().put(groupId, newgroup);
				EventBus.getDefault().post(new NewGroupNameMessage(groupId, newGroupName, 2));
			}
		});
	}

	/**
	 * Posts status 0 before the request so the UI can show progress. The request carries the
	 * group's current name so only membership changes. newMembers goes to the server as addMembers
	 * and, on success, to addDotFriend in the same form.
	 */
	public static void addGroupMembers(final Context context, final String groupId, final String newMembers) {
		if(ApiUrls.isViewOnlyMode()){
			return;
		}
		final IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
		if (group == null) {
			Logger.error(TAG, "addGroupMembers group is null,groupId:" + groupId);
			return;
		}

		EventBus.getDefault().post(new NewGroupMemberMessage(group.getImGroupId(), group.getGroupName(), 0));

		String imGroupId = group.getImGroupId();
		String oldGroupName = group.getGroupName();
		RequestParams param = new RequestParamsBuilder().put("groupName", oldGroupName).put("imGroupCode", imGroupId)
				.put("addMembers", newMembers).put("removeMembers", "").put("isUpdateMember", "1").build();
		SOSApplication.getInstance().getHttpClient().post(context, ApiUrls.getUpdateGroupUrl(), param, new JsonResponseHandler<HttpResponse2<String>>() {
			@Override
			protected void onSuccess(HttpResponse2<String> response, String rawJson) {
				if(!response.isSuccess()) {
					Logger.debug("imgroup", "addGroupMembers(Fail) return=" + rawJson);
					// Failure messages use the group captured when the call began, so they carry
					// the id and name from before the request.
					EventBus.getDefault().post(new NewGroupMemberMessage(group.getImGroupId(), group.getGroupName(), 2));
				} else {
					Logger.debug("imgroup", "addGroupMembers  return=" + rawJson);
					// Success re-reads the map entry, then adds the members, stamps the update
					// time and persists it before posting status 1.
					IMGroup newgroup = SOSApplication.getInstance().getGroupMap().get(groupId);
					newgroup.addDotFriend(newMembers);
					newgroup.setUpdateon(System.currentTimeMillis());
					new IMGroup.GroupDao(context).saveOrUpdategroup(newgroup);
					EventBus.getDefault().post(new NewGroupMemberMessage(newgroup.getImGroupId(), newgroup.getGroupName(), 1));
				}
			}

			@Override
			protected void onFailure(int statusCode, boolean isCacheData, String errorMsg) {
				Logger.debug("imgroup", "addGroupMembers(Fail) return=" + statusCode + errorMsg);
				EventBus.getDefault().post(new NewGroupMemberMessage(group.getImGroupId(), group.getGroupName(), 2));
			}
		});
	}

	/**
	 * Has no view-only check and returns silently when the group is not in the map. Failure
	 * messages and the final status-0 message use the group captured at call time.
	 */
	public static void delGroupMembers(final Context context, final String groupId, final String removeMembers, boolean
			autoExitGroup) {
		final IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);

		if (group == null) {
			return;
		}

		String imGroupId = group.getImGroupId();
		String oldGroupName = group.getGroupName();
		RequestParams param = new RequestParamsBuilder().put("groupName", oldGroupName).put("imGroupCode", imGroupId)
				.put("addMembers", "").put("removeMembers", removeMembers).put("isUpdateMember", "1").build();
		SOSApplication.getInstance().getHttpClient().post(context, ApiUrls.getUpdateGroupUrl(), param, new JsonResponseHandler<HttpResponse2<String>>() {
			@Override
			protected void onSuccess(HttpResponse2<String> response, String rawJson) {
				if(!response.isSuccess()) {
					Logger.debug("imgroup", "dleGroupMembers(Fail) return=" + rawJson);
					EventBus.getDefault().post(new RMGroupMemberMessage(group.getImGroupId(), 2));
					Logger.debug("IM", "dleGroupMembers: fail");
				} else {
					Logger.debug("imgroup", "dleGroupMembers  return=" + rawJson);
					// removeMembers is read as comma-terminated login IDs, so an ID matches only
					// between a leading and a trailing comma. For "u1,u2," and login ID "u2", the
					// test finds ",u2," and takes the self-exit branch. That branch returns early, so
					// listeners get a DestroyGroupMessage with status 1 instead of an
					// RMGroupMemberMessage.
					IMGroup newgroup = null;
					// the current user removed himself: drop the whole group locally
					if (("," + removeMembers).contains("," + UserInfo.getUserInfo().getImLoginId() + ",")) {
						// The self-exit branch removes the group from both the map and the
						// database. The DestroyGroupMessage carries removeMembers as its second
						// argument, where delGroup passes the group name. The event is posted
						// whether or not deleteGroup reports success.
						SOSApplication.getInstance().getGroupMap().remove(groupId);
						IMGroup.GroupDao groupDao = new IMGroup.GroupDao(context);
						if (groupDao.deleteGroup(groupId)) {
							Logger.debug("IM", "dleGroupMembers: exit");
						}

						EventBus.getDefault().post(new DestroyGroupMessage(groupId, removeMembers, 1));
						return;
					} else {
						// Other removals edit the group object captured at call time in place,
						// stamp the time, persist it, and then post status 1 below.
						group.deleteMembers(removeMembers);
						newgroup = group;
						newgroup.setUpdateon(System.currentTimeMillis());
						new IMGroup.GroupDao(context).saveOrUpdategroup(newgroup);
					}
					EventBus.getDefault().post(new RMGroupMemberMessage(newgroup.getImGroupId(), 1));
					Logger.debug("IM", "dleGroupMembers: ");
				}
			}

			@Override
			protected void onFailure(int statusCode, boolean isCacheData, String errorMsg) {
				Logger.debug("imgroup", "dleGroupMembers(Fail) return=" + statusCode + errorMsg);
				EventBus.getDefault().post(new RMGroupMemberMessage(group.getImGroupId(), 2));
				Logger.debug("IM", "dleGroupMembers: fail");
			}
		});
		// Status 0 is posted after the request has been handed to the HTTP client, not before it
		// as in addGroupMembers.
		EventBus.getDefault().post(new RMGroupMemberMessage(group.getImGroupId(), 0));
	}

	/**
	 * Dissolves the group by sending isUpdateMember as "-1" with empty member lists, where the
	 * other update calls send "1". The status-0 DestroyGroupMessage is posted after the request is
	 * handed off. The map lookup uses groupId, but the success path removes and deletes by the
	 * group's IM group id.
	 */
	public static void delGroup(final Context context, final String groupId) {
		Logger.info(TAG, "Start to delete group " + groupId);
		final IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
		if (group == null) {
			Logger.error(TAG, "delGroup group is null,groupId:" + groupId);
			return;
		}
		final String imGroupId = group.getImGroupId();
		final String groupName = group.getGroupName();

		RequestParams param = new RequestParamsBuilder().put("groupName", groupName).put("imGroupCode", imGroupId)
				.put("addMembers", "").put("removeMembers", "").put("isUpdateMember", "-1").build();
		SOSApplication.getInstance().getHttpClient().post(context, ApiUrls.getUpdateGroupUrl(), param, new JsonResponseHandler<HttpResponse2<String>>() {
			@Override
			protected void onSuccess(HttpResponse2<String> response, String rawJson) {
				Logger.debug("imgroup", "delGroup  return=" + rawJson);
				if(!response.isSuccess()) {
					Logger.info(TAG, "create group fail :" + rawJson);
					EventBus.getDefault().post(new DestroyGroupMessage(group.getImGroupId(), group.getGroupName(), 2));
				}else{
					// A successful reply changes local state only if the IM group id is among the
					// application's group ids; otherwise no message is posted at all. An exception
					// during removal is printed and suppresses the status-1 message.
					if (SOSApplication.getInstance().getAllGroupId().contains(imGroupId)) {
						try {
							SOSApplication.getInstance().getGroupMap().remove(imGroupId);

							new IMGroup.GroupDao(context).deleteGroup(imGroupId);
							EventBus.getDefault().post(new DestroyGroupMessage(imGroupId, groupName, 1));
							Logger.debug("IM", "delGroup: ");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			protected void onFailure(int statusCode, boolean isCacheData, String errorMsg) {
				Logger.debug("imgroup", "delGroup(Fail) return=" + statusCode + errorMsg);
				EventBus.getDefault().post(new DestroyGroupMessage(group.getImGroupId(), group.getGroupName(), 2));
				Logger.debug("IM", "delGroup: fail");
			}
		});
		EventBus.getDefault().post(new DestroyGroupMessage(group.getImGroupId(), group.getGroupName(), 0));
	}

	/**
	 * Sends groupId as the code field. When the reply has data, the group is initialised, saved or
	 * updated in the database, and cached under groupId before listener.onSuccess runs. A reply
	 * with no data fires neither callback, and a null listener is allowed.
	 */
	public static void getGroupInfo(final Context context, final String groupId, final Callback listener) {
		RequestParams param = RequestParamsBuilder.create().put("code", groupId).build();
		SOSApplication.getInstance().getHttpClient().post(context, ApiUrls.getGroupInfoUrl(), param, new JsonResponseHandler<HttpResponse2<IMGroup>>() {
			@Override
			protected void onSuccess(HttpResponse2<IMGroup> response, String rawJson) {
				if (response != null && response.getData() != null) {
					IMGroup group = response.getData();
					group.init();
					new IMGroup.GroupDao(context).saveOrUpdategroup(group);
					SOSApplication.getInstance().getGroupMap().put(groupId, group);
					if (listener != null) {
						listener.onSuccess();
					}
				}
			}

			@Override
			protected void onFailure(int statusCode, boolean isCacheData, String errorMsg) {
				if (listener != null) {
					listener.onFail();
				}
			}
		});
	}

	/**
	 * Asks the server for each joined group that the phone's group map lacks; the chats are refreshed as each one is in.
	 */
	public static void getJoinedGroupsInfo(Context context, List<String> groupIds) {
		// The map is checked when the loop runs, and it fills only as replies arrive. For a list
		// like ["g1", "g1"] where g1 is not cached, two requests go out and up to two
		// ImRefreshEvents follow. Failures are ignored.
		for (String groupId : groupIds) {
			if (!SOSApplication.getInstance().getGroupMap().containsKey(groupId)) {
				getGroupInfo(context, groupId, new Callback() {
					@Override
					public void onSuccess() {
						EventBus.getDefault().post(new ImRefreshEvent());
					}

					@Override
					public void onFail() {
					}
				});
			}
		}
	}

	/**
	 * 更新“群”的设置数据和更新时间
	 */
	public static void updateGroupSettingTime(Context context, String groupId, String rawJson) {
		// Called with the raw reply body from the work-state requests. Only a reply with an
		// updateon field changes anything. For a reply of {"updateon": 12345}, the cached group's
		// settings get updateon 12345 and are written through updateGroupSettings. If the group is
		// not cached, nothing happens. A JSON parse error is logged and swallowed.
		if(ApiUrls.isViewOnlyMode()){
			return;
		}
		try {
			JsonObjectWrapper json = new JsonObjectWrapper(rawJson);
			if (json.has("updateon")) {
				IMGroup groupEntity = SOSApplication.getInstance().getGroupMap().get(groupId);
				if (groupEntity != null) {
					GroupSettings settings = groupEntity.getGroupSettings();
					settings.setUpdateon(json.getLong("updateon"));
					new IMGroup.GroupDao(context).updateGroupSettings(settings);
				}
			}
		} catch (JsonException e) {
			Logger.warn("IM", "updateGroupSettingTime: " + Log.getStackTraceString(e));
		}
	}

	/**
	 * Maps the pin flag to the is_top setting type; see setGroupSet for how the flag is encoded.
	 */
	public static void setTopGroup(Context context, String groupId, boolean isTopGroup) {
		setGroupSet(context, groupId, "is_top", isTopGroup);
	}

	/**
	 * Maps the do-not-disturb flag to the is_nodisturbing setting type.
	 */
	public static void setNoDisturbGroup(Context context, String groupId, boolean isNoDisturbGroup) {
		setGroupSet(context, groupId, "is_nodisturbing", isNoDisturbGroup);
	}

	/**
	 * Packs loginId, entCode, imGroupId and state into one JSON object sent as the single form
	 * field userImReqStr. It goes through the IM HTTP client, not the main one. On success the
	 * reply's updateon is copied into the cached group settings; failure is only logged.
	 */
	public static void setReceiveWorkState(final Context context, final String groupId, int state) {
		if(ApiUrls.isViewOnlyMode()){
			return;
		}
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("loginId", UserInfo.getUserInfo().getImLoginId());
		jsonObject.addProperty("entCode", UserInfo.getUserInfo().getEntCode());
		jsonObject.addProperty("imGroupId", groupId);
		jsonObject.addProperty("state", state);

		RequestParams param = new RequestParams();
		param.put("userImReqStr", jsonObject.toString());

		SOSApplication.getInstance().getIMHttpClient().post(context, ApiUrls.getSaveReceiveWorkStateUrl(), param,
				new BaseHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, String responseString) {
						updateGroupSettingTime(context, groupId, responseString);
						Logger.debug("IM", "save receive work state success");
					}

					@Override
					public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
						Logger.debug("IM", "save receive work state fail");
					}
				});
	}

	/**
	 * Same request shape and success handling as setReceiveWorkState, sent to the send-work-state
	 * URL instead.
	 */
	public static void setSendWorkState(final Context context, final String groupId, int state) {
		if(ApiUrls.isViewOnlyMode()){
			return;
		}
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("loginId", UserInfo.getUserInfo().getImLoginId());
		jsonObject.addProperty("entCode", UserInfo.getUserInfo().getEntCode());
		jsonObject.addProperty("imGroupId", groupId);
		jsonObject.addProperty("state", state);

		RequestParams param = new RequestParams();
		param.put("userImReqStr", jsonObject.toString());

		SOSApplication.getInstance().getIMHttpClient().post(context, ApiUrls.getSaveSendWorkStateUrl(), param,
				new BaseHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, String responseString) {
						updateGroupSettingTime(context, groupId, responseString);
						Logger.debug("IM", "save send work state success");
					}

					@Override
					public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
						Logger.debug("IM", "save send work state fail");
					}
				});
	}

	/**
	 * Maps the show-member-name flag to the is_show_group_memuser_name setting type.
	 */
	public static void setIsShowGroupMemberName(Context context, String groupId, boolean isShowGroupMemberName) {
		setGroupSet(context, groupId, "is_show_group_memuser_name", isShowGroupMemberName);
	}

	/**
	 * Encodes true as "0" and false as "-1". For example, setTopGroup(context, id, true) posts
	 * code=id, type=is_top, state=0. No local settings are changed on either outcome. Only a
	 * transport failure shows a toast; a rejected reply is just logged. There is no view-only
	 * check.
	 */
	private static void setGroupSet(final Context context, String groupCode, final String setType, boolean isSet) {
		RequestParams param = new RequestParamsBuilder().put("code", groupCode).put("type", setType)
				.put("state", isSet ? "0" : "-1").build();
		SOSApplication.getInstance().getIMHttpClient().post(context, ApiUrls.getSetGroupSettingUrl(), param,
				new JsonResponseHandler<HttpResponse2<JsonElement>>() {
			@Override
			protected void onSuccess(HttpResponse2<JsonElement> response, String rawJson) {
				if(response.isSuccess()) {
					Logger.debug("IM", "setGroupSet " + setType + " success");
				}else{
					Logger.debug("IM", "setGroupSet " + setType + " failed :" + rawJson);
				}
			}

			@Override
			protected void onFailure(int statusCode, boolean isCacheData, String errorMsg) {
				ToastUtils.showShortToast(context, StringResources.getString(R.string.xiugaiqunshezhishibai));
				Logger.debug("IM", "setGroupSet " + setType + " onFailure: " + errorMsg);
			}
		});
	}

	/**
	 * Requests the group's settings by code, but the reply is only logged, never stored. On
	 * transport failure it shows the same toast string resource that setGroupSet uses.
	 */
	public static void getGroupSet(final Context context, String groupCode) {
		RequestParams param = new RequestParamsBuilder().put("code", groupCode).build();
		SOSApplication.getInstance().getIMHttpClient().post(context, ApiUrls.getGroupSettingUrl(), param,
				new JsonResponseHandler<HttpResponse2<JsonElement>>() {
			@Override
			protected void onSuccess(HttpResponse2<JsonElement> response, String rawJson) {
				if(response.isSuccess()) {
					Logger.debug("IM", "getGroupSet  success");
				}else{
					Logger.debug("IM", "getGroupSet  failed :" + rawJson);
				}
			}

			@Override
			protected void onFailure(int statusCode, boolean isCacheData, String errorMsg) {
				ToastUtils.showShortToast(context, StringResources.getString(R.string.xiugaiqunshezhishibai));
				Logger.debug("IM", "getGroupSet  onFailure: " + errorMsg);
			}
		});
	}

	/**
	 * Callback for getGroupInfo: onSuccess runs after the fetched group is stored and cached.
	 * onFail runs only on transport failure, not when the reply has no data.
	 */
	public static interface Callback {
		void onSuccess();

		void onFail();
	}
}
