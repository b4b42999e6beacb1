/*
 * Mirrors the NotificationSettings singleton into a UserCenterView and writes the user's toggles
 * back to it. The constructor pushes every stored setting to the view through refreshSettings.
 * Each toggle method flips one stored flag, updates its view control and saves the new value.
 * Settings map to generic view calls: receiving to setSwitchOn, do-not-disturb mode to
 * setNotifyEnabled, start and end times to setUserInfo and showUserInfoDetail, non-working-day
 * mode to setPrivacyEnabled, voice to setLocationEnabled and vibrate to setCacheEnabled.
 */
package com.talnodex.usercenter.presenter;

import com.talnodex.usercenter.data.NotificationSettings;
import com.talnodex.usercenter.data.TimeOfDay;
import com.talnodex.usercenter.view.UserCenterView;

public class NewMessageNotificationPresenter {
    private final UserCenterView view;
    private final NotificationSettings store;

    public NewMessageNotificationPresenter(UserCenterView view){
        this.view = view;
        this.store = NotificationSettings.getInstance();
        refreshSettings();
    }

    public void refreshSettings(){
        boolean recvEnabled = store.isNewMsgRecvNotificationEnable();
        boolean notDisturbModeEnabled = store.isNotDisturbModeEnable();

        view.setSwitchOn(recvEnabled);
        view.setNotifyEnabled(notDisturbModeEnabled);
        view.setUserInfo(store.getNotDisturbStartTime());
        view.showUserInfoDetail(store.getNotDisturbEndTime());
        view.setPrivacyEnabled(store.isNotDisturbInNonWorkingDayModeEnable());
        view.setLocationEnabled(store.isVoiceEnable());
        view.setCacheEnabled(store.isVibrateEnable());
        
        // With receiving off, onRefreshComplete and hideLoading are called. With receiving on but
        // do-not-disturb off, only hideLoading is called. With both on, nothing more is called
        // here.
        if(!recvEnabled){
            view.onRefreshComplete();
            view.hideLoading();
        }else if(!notDisturbModeEnabled){
            view.hideLoading();
        }
    }

    public void back(){
        view.refreshView();
    }

    /**
     * Flips the receive-notification flag and reproduces refreshSettings' section visibility for
     * the new value.
     */
    public void toggleNotWorkDisturb(){
        boolean newMsgRecvNotificationEnable = !store.isNewMsgRecvNotificationEnable();
        // Do-not-disturb mode is read before the write and only matters when receiving is turned
        // back on, to decide whether showLoading follows showError.
        boolean oldNotDisturbModeEnabled = store.isNotDisturbModeEnable();
        store.setNewMsgRecvNotificationEnable(newMsgRecvNotificationEnable);
        view.setSwitchOn(newMsgRecvNotificationEnable);
        if(newMsgRecvNotificationEnable){
            view.showError();
            if(oldNotDisturbModeEnabled){
                view.showLoading();
            }
        }else{
            view.onRefreshComplete();
            view.hideLoading();
        }
    }

    /**
     * The end time is shown before it is stored; applyWorkDisturbTime does the same for the start
     * time.
     */
    public void applyDisturbTime(TimeOfDay newTime){
        view.showUserInfoDetail(newTime);
        store.setNotDisturbEndTime(newTime);
    }

    public void applyWorkDisturbTime(TimeOfDay newTime){
        view.setUserInfo(newTime);
        store.setNotDisturbStartTime(newTime);
    }

    public void toggleReceiveNotification() {
        // Turning do-not-disturb on calls showLoading and turning it off calls hideLoading,
        // matching the both-on case in refreshSettings.
        boolean notificationEnable = !store.isNotDisturbModeEnable();
        view.setNotifyEnabled(notificationEnable);
        store.setNotDisturbModeEnable(notificationEnable);
        if(notificationEnable){
            view.showLoading();
        }else{
            view.hideLoading();
        }
    }

    public void refreshTime() {
        view.showAccountInfo(store.getNotDisturbStartTime());
    }

    public void refreshVibrate() {
        view.showSecurityInfo(store.getNotDisturbEndTime());
    }

    /**
     * 新消息提示——休息日不提醒
     */
    public void toggleVoice() {
        // This toggle and the next two each update the view before saving to the store.
        boolean notificationEnable = !store.isNotDisturbInNonWorkingDayModeEnable();
        view.setPrivacyEnabled(notificationEnable);
        store.setNotDisturbInNonWorkingDayModeEnable(notificationEnable);
    }
    
    /**
     * 新消息提示——声音
     */
    public void toggleVibrate() {
        boolean notificationEnable = !store.isVoiceEnable();
        view.setLocationEnabled(notificationEnable);
        store.setVoiceEnable(notificationEnable);        
    }

    /**
     * 新消息提示——震动
     */
    public void toggleShake() {
        boolean notificationEnable = !store.isVibrateEnable();
        view.setCacheEnabled(notificationEnable);
        store.setVibrateEnable(notificationEnable);
    }
}
