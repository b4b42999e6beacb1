/*
 * A single-method callback that locators call through deliver for each fix.
 */
package com.talnodex.location.locators;

/**
 * 定位消息接收者
 */
public interface LocationReceiver {
    void onLocation(HcLocation location);
}
