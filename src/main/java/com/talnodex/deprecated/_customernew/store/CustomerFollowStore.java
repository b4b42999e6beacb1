package com.talnodex.deprecated._customernew.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnodex.application.SOSApplication;

/**
 * The current user's follow state per customer, kept under employee code + customer code.
 */
public class CustomerFollowStore {

    private final SharedPreferences preferences;

    /**
     * A null context uses the application context.
     */
    public CustomerFollowStore(Context context) {
        Context ctx = context == null ? SOSApplication.getAppContext() : context;
        preferences = ctx.getSharedPreferences("customer_follow", Context.MODE_PRIVATE);
    }

    public void delete(String key) {
        preferences.edit().remove(key).commit();
    }

    public void save(String customerCode, String empCode, String followFlag) {
        preferences.edit().putString(empCode + customerCode, followFlag).commit();
    }
}
