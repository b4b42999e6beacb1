/*
 * Turns a schedule into the display pieces of a work-record row: title, time label, type name,
 * icon and participant text. Each piece has a CustomerSchedule overload that returns a fallback
 * when the wrapper has no data or no item. Otherwise it hands the inner ScheduleEntity to the
 * matching entity overload, which does the real work with string and drawable resources.
 */
package com.talnodex.customer.detail.workrecord;

import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.CustomerSchedule;
import com.talnodex.db.entity.ScheduleRefuse;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.ScheduleDataManager;
import com.talnodex.visit.schedule.ScheduleDisplayHelper;
import com.talnodex.visit.schedule.ScheduleRepeater;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class ScheduleHelper {
    public static String getTitle(CustomerSchedule schedule) {
        String result = "";
        // The item is checked for null even after isHasData passes, and either failed check yields
        // an empty title.
        if (!schedule.isHasData()) {
            return result;
        }
        ScheduleEntity entity = schedule.getItem();
        if (entity == null) {
            return result;
        }
        result = getTitle(entity);
        return result;
    }

    public static String getTitle(ScheduleEntity entity) {
        return entity.getName2();
    }

    public static String getTime(CustomerSchedule schedule) {
        String result = "";
        if (!schedule.isHasData()) {
            return result;
        }
        ScheduleEntity entity = schedule.getItem();
        if (entity == null) {
            return result;
        }
        result = getTime(entity);
        return result;
    }

    /**
     * Picks one of four labels. When ScheduleDataManager.isInTimeRange accepts the entity, a
     * positive day difference between start and end gives R.string.duotian; failing that, an
     * all-day flag of "1" gives R.string.quantian; failing that, the start clock time is shown.
     * Outside the range the start date is shown instead. For example, an in-range entity that
     * starts and ends the same day at 09:30 with all-day "0" shows "09:30".
     */
    public static String getTime(ScheduleEntity entity) {
        String time;
        long start = entity.getStartTime();
        int days = ScheduleRepeater.DateUtils.daysDiff(start, entity.getEndTime());
        // The multi-day test comes before the all-day flag, so a multi-day entity marked all-day
        // still gets the multi-day label.
        if (ScheduleDataManager.isInTimeRange(entity)) {
            if (days > 0) {
                time = StringResources.getString(R.string.duotian);
            } else if ("1".equals(entity.getIsAllday())) {
                time = StringResources.getString(R.string.quantian);
            } else {
                time = DateUtil.formatMillis(start, "HH:mm");
            }
        } else {
            time = DateUtil.formatMillis(start, "MM月dd日");
        }
        return time;
    }

    public static String getTypeName(CustomerSchedule schedule) {
        String type = "";
        if (!schedule.isHasData()) {
            return type;
        }
        ScheduleEntity entity = schedule.getItem();
        if (entity == null) {
            return type;
        }
        type = getTypeName(entity);
        return type;
    }

    /**
     * A visit type of "1" takes precedence over type2 and yields R.string.linshibaifang. Otherwise
     * type2 must be non-null, because switching on a null String throws NullPointerException.
     * Codes "1" to "4" map to labels, and anything else is logged and gives an empty string.
     */
    public static String getTypeName(ScheduleEntity entity) {
        String type;
        String visitType = entity.getVisitType();
        if ("1".equals(visitType)) {
            type = StringResources.getString(R.string.linshibaifang);
        } else {
            String type2 = entity.getType2();
            switch (type2) {
                case "1":
                    // For type "1", the route name is used when route info exists, with the
                    // generic R.string.baifang label as the fallback.
                    if (entity.getRouteInfo() != null) {
                        type = entity.getRouteInfo().getName();
                    } else {
                        type = StringResources.getString(R.string.baifang);
                    }
                    break;
                case "2":
                    type = StringResources.getString(R.string.renwu);
                    break;
                case "3":
                    type = StringResources.getString(R.string.huiyi);
                    break;
                case "4":
                    type = StringResources.getString(R.string.peixun);
                    break;
                default:
                    Logger.log("ScheduleHelper", "unknown schedule type");
                    type = "";
                    break;
            }
        }
        return type;
    }

    public static int getIconRes(CustomerSchedule schedule) {
        int defaultIcon = R.drawable.bg_icon_schedule_visit_ii;
        if (!schedule.isHasData()) {
            return defaultIcon;
        }
        ScheduleEntity entity = schedule.getItem();
        if (entity == null) {
            return defaultIcon;
        }
        return getIconRes(entity.getType2(), entity.getVisitType(), entity.getIsRevoke());
    }

    /**
     * Checks run in a fixed order. A once-visit flag of "1" gives the visit icon even for a
     * revoked schedule; next, a revoke flag of "1" gives the disabled icon; only then does type
     * choose the icon. Unknown types are logged and also fall back to the disabled icon. As in
     * getTypeName, type must be non-null when neither flag is "1".
     */
    public static int getIconRes(String type, String onceVisit, String isRevoke) {
        int iconRes;
        if ("1".equals(onceVisit)) {
            iconRes = R.drawable.bg_icon_schedule_visit_ii;
        } else if ("1".equals(isRevoke)) {
            iconRes = R.drawable.bg_icon_schedule_disable_ii;
        } else {
            switch (type) {
                case "1":
                    iconRes = R.drawable.bg_icon_schedule_visit_ii;
                    break;
                case "2":
                    iconRes = R.drawable.bg_icon_schedule_task_ii;
                    break;
                case "3":
                    iconRes = R.drawable.bg_icon_schedule_meeting_ii;
                    break;
                case "4":
                    iconRes = R.drawable.bg_icon_schedule_training_ii;
                    break;
                default:
                    Logger.log("ScheduleHelper", "unknown schedule type");
                    iconRes = R.drawable.bg_icon_schedule_disable_ii;
                    break;
            }
        }
        return iconRes;
    }

    public static String getDetail(CustomerSchedule schedule) {
        String result = "";
        if (!schedule.isHasData()) {
            return result;
        }
        ScheduleEntity entity = schedule.getItem();
        if (entity == null) {
            return result;
        }
        result = getDetail(entity);
        return result;
    }

    /**
     * Copies each executor's employee code and name into a MenuItem and lets
     * ScheduleDisplayHelper.buildParticipantsText build the text. A null or empty executor list
     * still makes the call, with an empty participant list.
     */
    public static String getDetail(ScheduleEntity entity) {
        List<ScheduleRefuse> list = entity.getExecutor();
        List<MenuItem> participants = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (ScheduleRefuse refuse : list) {
                MenuItem menuItem = new MenuItem();
                menuItem.setCode(refuse.getEmpCode());
                menuItem.setName(refuse.getName());
                participants.add(menuItem);
            }
        }
        return ScheduleDisplayHelper.buildParticipantsText(entity, participants, false);
    }
}
