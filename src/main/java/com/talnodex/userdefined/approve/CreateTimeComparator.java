/*
 * Sorts FormDetail items with new ones first, then by createTime parsed as a long, larger value
 * first; a non-numeric createTime makes Long.parseLong throw.
 */
package com.talnodex.userdefined.approve;

import com.talnodex.plugin.template.data.FormDetail;

import java.util.Comparator;

public class CreateTimeComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        FormDetail o1 = (FormDetail) lhs;
        FormDetail o2 = (FormDetail) rhs;
        // 先按new排，再按时间排
        if (o1.isNew() != o2.isNew()) {
            return o1.isNew() ? -1 : 1;
        } else {
            long created1 = Long.parseLong(o1.createTime);
            long created2 = Long.parseLong(o2.createTime);
            return created1 > created2 ? -1 : (created1 < created2 ? 1 : 0);
        }
    }
}
