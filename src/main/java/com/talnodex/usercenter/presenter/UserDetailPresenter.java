/*
 * Applies one edited profile field to the UserInfo singleton, copies the profile's email, name,
 * title and phone onto the matching Employee contact, and posts a UserInfoChangedEvent on the
 * default EventBus. updateUserField runs these steps in that order, so the contact copy and event
 * subscribers come after the new value is set.
 */
package com.talnodex.usercenter.presenter;

import android.text.TextUtils;

import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.log.Logger;
import com.talnodex.usercenter.event.UserInfoChangedEvent;

import de.greenrobot.event.EventBus;

/**
 * 描述：用户信息操作器
 */
public class UserDetailPresenter {
	public UserDetailPresenter() {
	}

	public void updateUserField(final String userFieldData, final String flagType) {
		applyUserField(userFieldData, flagType);
		syncEmployee();
		notifyInfoChanged();
	}

	private void applyUserField(final String userFieldData, final String flagType) {
		UserInfo userInfo = UserInfo.getUserInfo();
		// An unknown or null flagType changes nothing, but the contact sync and event still run.
		if (TextUtils.equals("flag_type_name", flagType)) {
			userInfo.setName(userFieldData);
		} else if (TextUtils.equals("flag_type_email", flagType)) {
			userInfo.setEmail(userFieldData);
		} else if (TextUtils.equals("flag_type_title", flagType)) {
			userInfo.setTitle(userFieldData);
		} else if (TextUtils.equals("flag_type_address", flagType)) {
			userInfo.setAddress(userFieldData);
		} else if (TextUtils.equals("flag_type_phone_number", flagType)) {
			userInfo.setTelPhone(userFieldData);
		}
		Logger.info("UserDetailPresenter", "update userinfo: " + userInfo);
	}

	private void syncEmployee() {
		UserInfo userInfo = UserInfo.getUserInfo();
		// The contact is looked up by the IM login id; if none is found, only UserInfo changes.
		// The address is not copied to the contact.
		Employee em = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, userInfo.getImLoginId());
		if (em != null) {
			em.setEmail(userInfo.getEmail());
			em.setName(userInfo.getName());
			em.setTitle(userInfo.getTitle());
			em.setTelPhone(userInfo.getTelPhone());
			ContactManager.getInstance().saveEmployee(em);
		}
	}

	private void notifyInfoChanged() {
		UserInfoChangedEvent event = new UserInfoChangedEvent(UserInfoChangedEvent.ACTION_INFO_CHANGE);
		EventBus.getDefault().post(event);
	}
}
