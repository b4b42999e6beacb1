package com.talnodex.usercenter.view;

import com.talnodex.usercenter.data.TimeOfDay;

/**
 * Display contract for a user-center screen: loading and error states, refresh completion, toggles
 * for cache, location, notifications, privacy and a switch, and several renderings of a TimeOfDay
 * user object.
 */
public interface UserCenterView {
    void hideLoading();

    void onRefreshComplete();

    void refreshView();

    void setCacheEnabled(boolean enabled);

    void setLocationEnabled(boolean enabled);

    void setNotifyEnabled(boolean enabled);

    void setPrivacyEnabled(boolean enabled);

    void setSwitchOn(boolean enabled);

    void setUserInfo(TimeOfDay user);

    void showAccountInfo(TimeOfDay user);

    void showError();

    void showLoading();

    void showSecurityInfo(TimeOfDay user);

    void showUserInfoDetail(TimeOfDay user);
}
