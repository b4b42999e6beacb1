/*
 * Immutable EventBus event for duang changes: a type code plus an optional duang, an integer extra
 * and a ConfirmRecord payload. Every convenience constructor delegates to the four-argument one,
 * which validates the type and the extra.
 */
package com.talnodex.duang.util;

import com.talnodex.StringResources;
import com.talnodex.db.entity.Duang;
import com.talnodex.duang.entity.ConfirmRecord;
import com.talnodex.mgm.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DuangMessage {
    /**
     * Source-retained marker with no listed constants, so it does not restrict values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {
    }

    private final Duang duang;
    private final int type;
    private final int extra;
    private final ConfirmRecord payload;

    public DuangMessage(@MessageType int type) {
        this(type, null, 0, null);
    }

    public DuangMessage(@MessageType int type, Duang duang) {
        this(type, duang, 0, null);
    }

    public DuangMessage(@MessageType int type, int extra) {
        this(type, null, extra, null);
    }

    public DuangMessage(@MessageType int type, ConfirmRecord payload) {
        this(type, null, 0, payload);
    }

    public DuangMessage(@MessageType int type, Duang duang, int extra, ConfirmRecord payload) {
        this.type = type;
        // Any type from 1073741823 upward is accepted; for example, 1073741826 passes and 5
        // throws.
        if (type < 1073741823) {
            throw new IllegalArgumentException("type 非法");
        }
        this.duang = duang;

        // 未读数量消息不允许负数
        if (1073741831 == type && extra < 0) {
            throw new IllegalArgumentException(StringResources.get(R.string.bidatixingxiaohongdiancou));
        }
        this.extra = extra;
        this.payload = payload;
    }

    public int getType() {
        return type;
    }

    public Duang getDuang() {
        return duang;
    }

    public ConfirmRecord getPayload() {
        return payload;
    }
}
