/*
 * Holds one app's subscription choices: its type, display name and list of SubscriptionItem
 * entries. toString prints all three, including each item's own toString.
 */
package com.talnodex.homepage.data.entity;

import java.util.List;

public class SubscribeSelection {
    private String appType;
    private String appName;
    private List<SubscriptionItem> selections;

    public String getAppName() {
        return appName;
    }

    public List<SubscriptionItem> getSelections() {
        return selections;
    }

    @Override
    public String toString() {
        return "SubscribeSelection{" +
                "appType='" + appType + '\'' +
                ", appName='" + appName + '\'' +
                ", selections=" + selections +
                '}';
    }
}
