/*
 * Keeps pending @-mention targets typed in the composer and reads the "at" JSON attribute on
 * received messages. Each attribute entry holds an "id" and, for highlighting, "s" and "e"
 * character offsets; the id "all" stands for the group the message belongs to. Mentioned ids are
 * resolved to employees by login id through ContactManager to build name lists and menu items, and
 * their offsets become MentionSpans on displayed text. The map and message methods synchronize on
 * the instance, but the map itself is static and is replaced whenever a new instance is built.
 */
package com.talnodex.im.view.mention;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.BaseManager;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.emoji.EmojiUtils;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.view.widget.MentionSpan;
import com.talnodex.log.Logger;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtChatManager extends BaseManager
{

	/**
	 * volatile so the double-checked getInstance publishes a fully built instance to other
	 * threads.
	 */
	private static volatile AtChatManager instance;
	/**
	 * This map is static but re-created by the constructor, so a new instance after a user change
	 * starts empty. It is keyed by user id, with one target per id.
	 */
	private static Map<String, AtTarget> atTargets;

	private AtChatManager()
	{
		atTargets = new HashMap<>();
	}

	@Override
	protected boolean isSingleton()
	{
		return true;
	}

	@Override
	protected void onUserChanged()
	{
		// Dropping the instance makes the next getInstance build a fresh one, which also resets
		// atTargets.
		instance = null;
	}

	/**
	 * Like ContactManager.checkUserChanged: managers of a previous user are reset first.
	 */
	public static AtChatManager checkUserChanged()
	{
		logoutAllUsersChanged();
		return getInstance();
	}

	public static AtChatManager getInstance()
	{
		// Double-checked locking: the outer test skips the lock on the common path, and the inner
		// test stops two threads that both saw null from building two instances.
		if (instance == null)
		{
			synchronized (AtChatManager.class)
			{
				if (instance == null)
				{
					instance = new AtChatManager();
				}
			}
		}
		return instance;
	}

	public synchronized void addTarget(String userId, String nickname)
	{
		AtTarget target = AtTarget.create(userId, nickname);
		target.setName(nickname);
		// Adding the same id again replaces the earlier target, so the last nickname wins.
		atTargets.put(userId, target);
	}

	public synchronized String getAtName(String userId)
	{
		// Returns null for an unknown id, and also for a target added with a null nickname.
		if (containsTarget(userId))
		{
			return atTargets.get(userId).getName();
		}
		return null;
	}

	public synchronized void removeTarget(String userId)
	{
		atTargets.remove(userId);
	}

	public synchronized void clearTargets()
	{
		atTargets.clear();
	}

	public synchronized boolean containsTarget(String userId)
	{
		return atTargets.containsKey(userId);
	}

	/**
	 * 获取被@的员工姓名列表（如果员工在通讯录中不存在，则该员工不在返回列表中）
	 */
	public synchronized ArrayList<String> getAtEmployeeNames(EMMessage message)
	{
		ArrayList<String> names = new ArrayList<>();
		List<String> userIds = getAtUserIds(message);
		for (String userId : userIds)
		{
			// Looks the employee up by LOGIN_ID. Ids with no matching employee are silently left out.
			Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, userId);
			if (employee != null)
			{
				names.add(employee.getName());
			}
		}
		return names;
	}

	public synchronized @NonNull
	List<String> getAtUserIds(EMMessage message)
	{
		// A set drops duplicates, such as an explicit id that is also a member under "all"; the
		// returned order is therefore unspecified.
		HashSet<String> userIds = new HashSet<>();
		try
		{
			// If reading the attribute or any entry throws, the catch logs it and the ids gathered
			// so far are still returned.
			JSONArray array = message.getJSONArrayAttribute("at");
			if (array == null || array.length() == 0)
			{
				return new ArrayList<>();
			}
			int length = array.length();
			for (int i = 0; i < length; ++i)
			{
				JSONObject jsonObject = array.getJSONObject(i);
				// Null entries, entries without "id" and empty ids are skipped rather than treated
				// as errors.
				if (jsonObject == null || !jsonObject.has("id"))
				{
					continue;
				}
				String id = jsonObject.getString("id");
				if (TextUtils.isEmpty(id))
				{
					continue;
				}
				// For "all", the group is looked up by sender first, then by recipient; if neither
				// is a known group, nothing is added.
				if (id.equals("all"))
				{
					String from = message.getFrom();
					String to = message.getTo();
					IMGroup group = SOSApplication.getInstance().getGroupMap().get(from);
					if (group == null)
					{
						group = SOSApplication.getInstance().getGroupMap().get(to);
					}
					if (group != null && group.getMemberList() != null)
					{
						List<IMGroup.Member> memberList = group.getMemberList();
						for (IMGroup.Member member : memberList)
						{
							userIds.add(member.getImAccount());
						}
					}
				}
				else
				{
					userIds.add(id);
				}
			}
		}
		catch (Exception e)
		{
			Logger.error("AtChatManager", "get at info exception: " + Log.getStackTraceString(e));
		}
		return new ArrayList<>(userIds);
	}

	public synchronized boolean isAtCurrentUser(EMMessage message)
	{
		try
		{
			JSONArray array = message.getJSONArrayAttribute("at");
			if (array == null || array.length() == 0)
			{
				return false;
			}
			int length = array.length();
			for (int i = 0; i < length; ++i)
			{
				JSONObject jsonObject = array.getJSONObject(i);
				if (jsonObject == null || !jsonObject.has("id"))
				{
					// Unlike getAtUserIds, a malformed or empty-id entry ends the scan with false,
					// even if a later entry names the current user.
					return false;
				}
				String id = jsonObject.getString("id");
				if (TextUtils.isEmpty(id))
				{
					return false;
				}
				if (id.equals("all"))
				{
					// For "all", the message counts when its sender or recipient is one of the
					// user's groups; member lists are not consulted.
					List<String> allGroupId = SOSApplication.getInstance().getAllGroupId(); // 所有群Id列表
					String from = message.getFrom();
					String to = message.getTo();
					if (allGroupId.contains(from) || allGroupId.contains(to))
					{
						return true;
					}
				}
				// For example, entries [{id:"u2"},{id:"u1"}] with login id "u1" return true on the
				// second entry.
				if (TextUtils.equals(id, UserInfo.getUserInfo().getImLoginId()))
				{
					return true;
				}
			}
		}
		catch (HyphenateException e)
		{
			Logger.info("AtChatManager", "get at info exception: " + Log.getStackTraceString(e));
		}
		catch (JSONException e)
		{
			Logger.info("AtChatManager", "get at info exception: " + Log.getStackTraceString(e));
		}
		return false;
	}

	public synchronized Spannable highlightAtMentions(Context context, EMMessage message) {
		EMTextMessageBody body = (EMTextMessageBody) message.getBody();
		// Emoji conversion runs first, then each valid [s, e) range of the raw body gets a
		// MentionSpan carrying the id and that substring.
		Spannable messageBody = EmojiUtils.getSmiledText(context, body.getMessage());
		try {
			JSONArray atArray = message.getJSONArrayAttribute("at");
			if (atArray != null && atArray.length() > 0) {
				Logger.info("AtChatManager", "message at info: " + atArray.toString());
				int length = atArray.length();
				for (int i = 0; i < length; ++i) {
					JSONObject jsonObject = atArray.getJSONObject(i);
					if (jsonObject == null || !jsonObject.has("id")) {
						continue;
					}
					String id = jsonObject.getString("id");
					// getInt throws when "s" or "e" is missing, which stops processing of all
					// remaining entries through the JSONException catch.
					int start = jsonObject.getInt("s");
					int end = jsonObject.getInt("e");
					if (!TextUtils.isEmpty(body.getMessage())) {
						int messageLength = body.getMessage().length();
						// Ranges that are out of bounds or reversed are skipped. For "hi @Ann"
						// (length 7), s=3,e=7 spans "@Ann", while e=8 is ignored.
						if (start >= 0 && end >= 0 && start < messageLength && end <= messageLength && start <= end) {
							messageBody.setSpan(new MentionSpan(id, body.getMessage().substring(start, end)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
		} catch (HyphenateException e) {

		} catch (JSONException e) {
			Logger.info("AtChatManager", "get at info exception: " + Log.getStackTraceString(e));
		}
		return messageBody;
	}

	public synchronized ArrayList<MenuItem> getAtMenuItems(EMMessage message)
	{
		ArrayList<MenuItem> items = new ArrayList<>();
		List<String> userIds = getAtUserIds(message);
		for (String userId : userIds)
		{
			MenuItem item = buildMenuItem(userId);
			if (item != null)
			{
				items.add(item);
			}
		}
		MenuItem fromItem = buildMenuItem(message.getFrom());
		// The sender is appended last unless an item already in the list equals it, which relies
		// on MenuItem.equals.
		if (fromItem != null && !items.contains(fromItem))
		{
			items.add(fromItem);
		}
		return items;
	}

	/**
	 * Looks up by LOGIN_ID, like getAtEmployeeNames. Returns null when there is
	 * no employee.
	 */
	private MenuItem buildMenuItem(String userId)
	{
		MenuItem item = null;
		Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, userId);
		if (employee != null)
		{
			item = new MenuItem();
			item.setName(employee.getName());
			item.setImage(employee.getImage());
		}
		return item;
	}

	/**
	 * Equality uses only userId, so two targets with different names for the same id are equal.
	 */
	static class AtTarget
	{
		private String userId;
		private String name;

		private AtTarget()
		{
		}

		public static AtTarget create(String userId, String nickname)
		{
			AtTarget target = new AtTarget();
			target.setUserId(userId);
			target.setName(nickname);
			return target;
		}

		public void setUserId(String userId)
		{
			this.userId = userId;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			AtTarget other = (AtTarget) o;
			return TextUtils.equals(userId, other.userId);
		}

		@Override
		public int hashCode()
		{
			return userId.hashCode();
		}
	}

}
