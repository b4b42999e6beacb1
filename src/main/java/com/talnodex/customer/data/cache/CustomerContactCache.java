/*
 * Stores contact details as Gson JSON in a SharedPreferences file named per user id, with one key
 * per contact id. getInstance rebuilds the singleton whenever the logged-in uid differs from the
 * one the instance was built with, so each instance reads and writes only that user's file.
 */
package com.talnodex.customer.data.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.customer.data.entity.CustomerContactDetail;
import com.talnodex.data.UserInfo;
import com.talnodex.user.common.PrefsHelper;

public class CustomerContactCache {


    private static volatile CustomerContactCache instance;

    private final String uid;
    private SharedPreferences prefs;

    public static CustomerContactCache getInstance() {
        // Double-checked: the uid is compared both outside and inside the lock, so threads that
        // see a user change at the same time create only one new instance between them.
        if (instance == null || !UserInfo.getUserInfo().getUid().equals(instance.uid)) {
            synchronized (CustomerContactCache.class) {
                if (instance == null || !UserInfo.getUserInfo().getUid().equals(instance.uid)) {
                    instance = new CustomerContactCache();
                }
            }
        }
        return instance;
    }

    private CustomerContactCache() {
        uid = UserInfo.getUserInfo().getUid();
        prefs = PrefsHelper.getPrefs(SOSApplication.getAppContext(), "customer_contact_cache_" + uid);
    }

    /**
     * A parse failure is printed and gives null instead of throwing.
     */
    public CustomerContactDetail getContact(String contactId) {
        String json = PrefsHelper.getString(prefs, contactKey(contactId));
        CustomerContactDetail detail = null;
        try {
            detail = new Gson().fromJson(json, CustomerContactDetail.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Skips a null detail or one without a contact id; otherwise it overwrites any earlier entry
     * stored for that id.
     */
    public void saveContact(CustomerContactDetail detail) {
        if (detail == null) {
            return;
        }
        String contactId = detail.getContactId();
        if (TextUtils.isEmpty(contactId)) {
            return;
        }
        String json = new Gson().toJson(detail);
        PrefsHelper.putString(prefs, contactKey(contactId), json);
    }

    private String contactKey(String contactId) {
        return "customer_contact_" + contactId;
    }
}
