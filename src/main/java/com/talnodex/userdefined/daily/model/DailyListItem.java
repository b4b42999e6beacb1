package com.talnodex.userdefined.daily.model;

import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.util.ImTools;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.util.DateUtil;

/**
 * One row of the daily report lists: the report, the day it was written ("yyyy-MM-dd") and its
 * writer's avatar. A row without a report stands for today's report not yet written.
 */
public class DailyListItem {

    private final FormDetail detail;
    private final String date;
    private String avatarUrl = "";
    private int defaultAvatar = R.drawable.delete_user_head;

    public DailyListItem() {
        this.detail = null;
        this.date = DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    public DailyListItem(FormDetail detail) {
        this.detail = detail;
        this.date = DateUtil.formatTime(DailyItemHelper.createTimeOf(detail), "yyyy-MM-dd");
        Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, detail.empCode);
        if (employee != null) {
            avatarUrl = ApiUrls.getHeadUrl(employee.getHeadPic());
            defaultAvatar = ImTools.getAvatarIcon(employee.getAvatarKey());
        }
    }

    public FormDetail getDetail() {
        return detail;
    }

    public String getDate() {
        return date;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getDefaultAvatar() {
        return defaultAvatar;
    }
}
