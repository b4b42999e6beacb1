/*
 * Serializable holder for new-message notification preferences. It has six String fields, each
 * with a plain getter and setter, and toString prints them together.
 */
package com.talnodex.usercenter.notification;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure; changing the
 * fields changes which serialized copies can be read back.
 */
public class NewMessageNotificationSetting implements Serializable {

    /**
     * Every value is a String with no parsing or checking here, so callers' encodings for flags
     * and times pass through unchanged.
     */
    private String notDisturb;
    private String notWorkDisturb;
    private String receiveNewMessageNotification;
    private String time;
    private String vibrate;
    private String voice;

    public String getNotDisturb() {
        return notDisturb;
    }

    public void setNotDisturb(String notDisturb) {
        this.notDisturb = notDisturb;
    }

    public String getNotWorkDisturb() {
        return notWorkDisturb;
    }

    public void setNotWorkDisturb(String notWorkDisturb) {
        this.notWorkDisturb = notWorkDisturb;
    }

    public String getReceiveNewMessageNotification() {
        return receiveNewMessageNotification;
    }

    public void setReceiveNewMessageNotification(String receiveNewMessageNotification) {
        this.receiveNewMessageNotification = receiveNewMessageNotification;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVibrate() {
        return vibrate;
    }

    public void setVibrate(String vibrate) {
        this.vibrate = vibrate;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    /**
     * Each field is wrapped in single quotes, so a null field is printed as 'null' rather than
     * omitted.
     */
    @Override
    public String toString() {
        return "NewMessageNotificationSetting{" +
                "notDisturb='" + notDisturb + '\'' +
                ", notWorkDisturb='" + notWorkDisturb + '\'' +
                ", receiveNewMessageNotification='" + receiveNewMessageNotification + '\'' +
                ", time='" + time + '\'' +
                ", vibrate='" + vibrate + '\'' +
                ", voice='" + voice + '\'' +
                '}';
    }
}
