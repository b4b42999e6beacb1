/*
 * A single reward kind, whose code is 1.
 */
package com.talnodex.reward;

/**
 * 积分奖励的类型，code为保存在记录中的取值
 */
public enum RewardType {
    CONTINUOUS_USE(1);

    private final int code;

    RewardType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
