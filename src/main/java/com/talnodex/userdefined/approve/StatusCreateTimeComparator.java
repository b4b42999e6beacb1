/*
 * Ranks FormDetail items into three tiers, and within each tier orders by createTime parsed as a
 * long, larger first. Example: A (new, time 5), B (not new, status "0", time 9) and C (not new,
 * status "1", time 10) sort as A, B, C, because status is never checked for new items.
 */
package com.talnodex.userdefined.approve;

import com.talnodex.plugin.template.data.FormDetail;

import java.util.Comparator;

public class StatusCreateTimeComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        FormDetail o1 = (FormDetail) lhs;
        FormDetail o2 = (FormDetail) rhs;
        // 1. 先按new排，new状态的按创建时间从新到旧排
        if (o1.isNew() != o2.isNew()) {
            return o1.isNew() ? -1 : 1;
        } else {
            if (o1.isNew()) {
                long created1 = Long.parseLong(o1.createTime);
                long created2 = Long.parseLong(o2.createTime);
                return created1 > created2 ? -1 : (created1 < created2 ? 1 : 0);
            } else {
                // 2. 非new的先按status=0排，再按创建时间从新到旧排
                boolean pending1 = "0".equals(o1.status);
                boolean pending2 = "0".equals(o2.status);
                if (pending1 != pending2) {
                    return pending1 ? -1 : 1;
                } else {
                    long created1 = Long.parseLong(o1.createTime);
                    long created2 = Long.parseLong(o2.createTime);
                    return created1 > created2 ? -1 : (created1 < created2 ? 1 : 0);
                }
            }
        }
    }
}
