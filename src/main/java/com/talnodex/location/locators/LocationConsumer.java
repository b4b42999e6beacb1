/*
 * A single-method callback that accepts one HcLocation.
 */
package com.talnodex.location.locators;

/**
 * 定位消息消费者:定位信息接收者
 */
public interface LocationConsumer {
    public void accept(HcLocation location);
}
