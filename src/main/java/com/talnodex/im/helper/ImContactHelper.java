/*
 * Holds the display rules for contacts: whether an employee's mobile number is hidden, and which
 * contact items are kept for listing. One eagerly created instance is shared, and it keeps no
 * state, so its methods can be called in any order.
 */
package com.talnodex.im.helper;

import android.text.TextUtils;

import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.im.model.entity.ContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录显示规则
 */
public class ImContactHelper {

    private static final ImContactHelper instance = new ImContactHelper();

    public static ImContactHelper getInstance() {
        return instance;
    }

    /**
     * 没有号码，或号码设为隐藏（本人除外）时不显示手机号
     */
    public boolean shouldHideMobile(Employee employee) {
        if (employee == null || TextUtils.isEmpty(employee.getPhone())) {
            return true;
        }
        // You are yourself when the employee's login id equals the current user's IM login id, so
        // your own number stays visible even when it is marked hidden.
        boolean self = TextUtils.equals(employee.getLoginId(), UserInfo.getUserInfo().getImLoginId());
        return !self && employee.getTelStatus() == 1;
    }

    /**
     * 去掉没有账号的和已停用的联系人
     */
    public List<ContactItem> filterUsefulContacts(List<ContactItem> contacts) {
        // Always returns a new list; a null input gives an empty list and the input list is left
        // unchanged.
        List<ContactItem> result = new ArrayList<>();
        if (contacts != null) {
            for (ContactItem contact : contacts) {
                if (!TextUtils.isEmpty(contact.getId()) && !contact.isStopped()) {
                    result.add(contact);
                }
            }
        }
        return result;
    }
}
