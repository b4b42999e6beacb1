/*
 * Sorts FormDetail items so those awaiting the current user come first, then by createTime parsed
 * as a long, larger first. An item counts as awaiting only if its status is "0" and the approver
 * code in its extend JSON equals the current user's employee code.
 */
package com.talnodex.userdefined.approve;

import com.google.gson.JsonObject;
import com.talnodex.data.UserInfo;
import com.talnodex.plugin.template.data.FormDetail;

import java.util.Comparator;

public class PendingFirstComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        FormDetail o1 = (FormDetail) lhs;
        FormDetail o2 = (FormDetail) rhs;
        boolean o1Waiting = "0".equals(o1.status) && isCurrentUserApprover(o1);
        boolean o2Waiting = "0".equals(o2.status) && isCurrentUserApprover(o2);
        if (o1Waiting == o2Waiting) {
            long created1 = Long.parseLong(o1.createTime);
            long created2 = Long.parseLong(o2.createTime);
            return created1 > created2 ? -1 : (created1 < created2 ? 1 : 0);
        } else {
            return o1Waiting ? -1 : 1;
        }
    }

    /**
     * For status "1" or "2" the code comes from extend.currentFlow.code, and otherwise from
     * extend.nextFlow.code. compare calls this only for status "0", so there the nextFlow path is
     * used. A missing extend, missing keys or any JSON error leaves the compared code as an empty
     * string.
     */
    private boolean isCurrentUserApprover(FormDetail o1) {
        String empcode = "";
        try {
            if (o1.extend != null) {
                JsonObject extend = o1.extend.getAsJsonObject();
                if ("1".equals(o1.status) || "2".equals(o1.status)) {
                    if (extend.has("currentFlow")) {
                        JsonObject currentFlow = extend.getAsJsonObject("currentFlow");
                        if (currentFlow.has("code")) {
                            empcode = currentFlow.get("code").getAsString();
                        }
                    }
                } else {
                    if (extend.has("nextFlow")) {
                        JsonObject nextFlow = extend.getAsJsonObject("nextFlow");
                        if (nextFlow.has("code")) {
                            empcode = nextFlow.get("code").getAsString();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return UserInfo.getUserInfo().getEmpCode().equals(empcode);
    }
}
