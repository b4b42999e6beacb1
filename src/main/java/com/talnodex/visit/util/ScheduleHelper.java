/*
 * Turns schedule data into display text and reminder times. One method fills a default report
 * status on an entity. Others format durations, repeat rules and start times through string
 * resources. getDelayTime picks a reminder moment from the reminder type and passes it to
 * getSameDayFutureMillis, which keeps it only if it falls later today. Icon lookup and
 * visit-duration arithmetic sit alongside. Every method is static and keeps no state, so calls may
 * come in any order.
 */
package com.talnodex.visit.util;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.db.entity.ScheduleCustom;
import com.talnodex.db.entity.ScheduleRemind;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.ScheduleVisitRecord;

import java.util.Calendar;

public class ScheduleHelper {
    /**
     * 为日程填充缺省的上报状态
     */
    public static void fillDefaultType(ScheduleEntity data) {
        // A non-empty isReport takes priority and the extend branch is skipped. Only isReport "1"
        // with displayStatus "11" or empty changes the status. Any other isReport value leaves
        // reportStatus as it was.
        if (!TextUtils.isEmpty(data.getIsReport())) {
            if ("1".equals(data.getIsReport())) {
                if ("11".equals(data.getDisplayStatus()) || TextUtils.isEmpty(data.getDisplayStatus())) {
                    data.setReportStatus("12");
                }
            }
        } else if (data.getExtend() != null) {
            // A marked extend, or a null extend with empty isReport, leaves reportStatus
            // untouched.
            if (!data.isExtendMarked()) {
                if (data.isTempVisitMode()) {
                    // In temp visit mode needReport "0" gives "12" and "1" gives "11". Any other
                    // needReport value sets nothing.
                    if ("0".equals(data.getExtend().getNeedReport())) {
                        data.setReportStatus("12");
                    } else if ("1".equals(data.getExtend().getNeedReport())) {
                        data.setReportStatus("11");
                    }
                } else {
                    // Outside temp visit mode only isRevoke "0" is handled: "11" when
                    // exeScheduleId is empty, "12" when it is set.
                    if ("0".equals(data.getIsRevoke())) {
                        if (TextUtils.isEmpty(data.getExeScheduleId())) {
                            data.setReportStatus("11");
                        } else {
                            data.setReportStatus("12");
                        }
                    }
                }
            }
        }
    }

    public static String formatDuration(boolean isPlayback, long durationMills) {
        // Splits the millis into whole hours, minutes within the hour and seconds within the
        // minute. For example, 3725000 gives 1, 2 and 5, which prints as "01:02:05" in playback
        // mode.
        long hours = durationMills / (1000 * 60 * 60);
        long minutes = durationMills %(1000 * 60 * 60) /(1000*60);
        long second = durationMills % (1000 * 60) / 1000;
        StringBuilder builder = new StringBuilder();
        if (isPlayback) {
            // Playback pads each part to two digits. Hours of 100 or more print at their full
            // width.
            if (hours < 10) {
                builder.append("0").append(hours);
            } else {
                builder.append(hours);
            }

            builder.append(":");

            if (minutes < 10) {
                builder.append("0").append(minutes);
            } else {
                builder.append(minutes);
            }

            builder.append(":");

            if (second < 10) {
                builder.append("0").append(second);
            } else {
                builder.append(second);
            }
        } else {
            // Outside playback the seconds are dropped. 3725000 gives "1" + xiaoshi + "2" + fen,
            // and anything under an hour shows only minutes plus fen.
            if (hours > 0) {
                builder.append(hours).append(StringResources.getString(R.string.xiaoshi))
                        .append(minutes).append(StringResources.getString(R.string.fen));
            } else {
                builder.append(minutes).append(StringResources.getString(R.string.fen));
            }
        }
        return builder.toString();
    }

    public static String getRemindTimeText(ScheduleEntity entity) {
        // Non-repeating entities get wu. Repeating ones take their text from the ScheduleCustom
        // rule, which may itself be null and then also yields wu.
        if (!isRepeat(entity)) {
            return StringResources.getString(R.string.wu);
        } else {
            return buildRepeatTextFromRule(entity.getScheduleCustom());
        }
    }

    /**
     * 生成重复的一个文本表示
     */
    public static String buildRepeatText(String isCustom, String type, String definition) {
        StringBuilder repeatText = new StringBuilder();
        // A non-custom rule ignores definition and maps types 1 to 4 to a fixed label. Any other
        // type returns wu at once.
        if (!"1".equals(isCustom)) {
            if ("1".equals(type)) {
                repeatText.append(StringResources.getString(R.string.meitian));
            } else if ("2".equals(type)) {
                repeatText.append(StringResources.getString(R.string.meizhou));
            } else if ("3".equals(type)) {
                repeatText.append(StringResources.getString(R.string.meiyue));
            } else if ("4".equals(type)) {
                repeatText.append(StringResources.getString(R.string.meinian));
            } else {
                return StringResources.getString(R.string.wu);
            }
        } else {
            // A custom daily rule with a definition passes that definition as the format argument
            // of common_per_day. An empty definition falls back to the plain daily label.
            if ("1".equals(type)) {
                if (TextUtils.isEmpty(definition)) {
                    repeatText.append(StringResources.getString(R.string.meitian));
                } else {
                    repeatText.append(StringResources.getString(R.string.common_per_day, definition));
                }
            } else if ("2".equals(type)) {
                if (TextUtils.isEmpty(definition)) {
                    repeatText.append(StringResources.getString(R.string.meizhou));
                } else {
                    repeatText.append(StringResources.getString(R.string.common_per));
                    // Definition holds comma-separated weekday numbers where "1" means zhouri and
                    // "7" means zhouliu. "2,4" becomes common_per + zhouyi + "、" + zhousan.
                    // Unknown tokens are skipped, and if none match the text stays as common_per
                    // alone.
                    String[] days = definition.split(",");
                    boolean isSplit = false;
                    for (String day : days) {
                        if ("1".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.zhouri));
                            repeatText.append("、");
                            isSplit = true;
                        } else if ("2".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.zhouyi));
                            repeatText.append("、");
                            isSplit = true;
                        } else if ("3".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.zhouer));
                            repeatText.append("、");
                            isSplit = true;
                        } else if ("4".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.zhousan));
                            repeatText.append("、");
                            isSplit = true;
                        } else if ("5".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.zhousi));
                            repeatText.append("、");
                            isSplit = true;
                        } else if ("6".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.zhouwu));
                            repeatText.append("、");
                            isSplit = true;
                        } else if ("7".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.zhouliu));
                            repeatText.append("、");
                            isSplit = true;
                        }
                    }
                    // isSplit guards the delete so that no label character is removed when nothing
                    // was appended.
                    if (isSplit) {//去除末尾多余的顿号
                        repeatText.deleteCharAt(repeatText.length() - 1);
                    }
                }
            } else if ("3".equals(type)) {
                repeatText.append(StringResources.getString(R.string.meiyue));
                if (!TextUtils.isEmpty(definition)) {
                    String[] days = definition.split(",");
                    boolean isSplit = false;
                    for (String day : days) {
                        // Each non-empty day number is formatted through jihao, so "1,,15" yields
                        // two entries and the empty token is skipped. No range check is made on
                        // the numbers.
                        if (!TextUtils.isEmpty(day)) {
                            repeatText.append(StringResources.getString(R.string.jihao, day));
                            repeatText.append("、");
                            isSplit = true;
                        }
                    }
                    if (isSplit) {
                        repeatText.deleteCharAt(repeatText.length() - 1);
                    }
                }
            } else if ("4".equals(type)) {
                repeatText.append(StringResources.getString(R.string.meinian));
                if (!TextUtils.isEmpty(definition)) {
                    // Month numbers "1" to "12" map to their labels. Anything else, such as "13",
                    // is dropped.
                    String[] days = definition.split(",");
                    boolean isSplit = false;
                    for (String day : days) {
                        if ("1".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.yiyue));
                            repeatText.append("、");
                            isSplit = true;
                        } else if ("2".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.eryue));
                            repeatText.append("、");
                            isSplit = true;
                        } else if ("3".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.sanyue));
                            repeatText.append("、");
                            isSplit = true;
                        } else if ("4".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.siyue));
                            repeatText.append("、");
                            isSplit = true;
                        } else if ("5".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.wuyue));
                            repeatText.append("、");
                            isSplit = true;
                        } else if ("6".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.liuyue));
                            repeatText.append("、");
                            isSplit = true;
                        } else if ("7".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.qiyue));
                            repeatText.append("、");
                            isSplit = true;
                        } else if ("8".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.bayue));
                            repeatText.append("、");
                            isSplit = true;
                        } else if ("9".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.jiuyue));
                            repeatText.append("、");
                            isSplit = true;
                        } else if ("10".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.shiyue));
                            repeatText.append("、");
                            isSplit = true;
                        } else if ("11".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.shiyiyue));
                            repeatText.append("、");
                            isSplit = true;
                        } else if ("12".equals(day)) {
                            repeatText.append(StringResources.getString(R.string.shieryue));
                            repeatText.append("、");
                            isSplit = true;
                        }
                    }
                    if (isSplit) {
                        repeatText.deleteCharAt(repeatText.length() - 1);
                    }
                }
            } else {
                // Types outside 1 to 4 return wu even for custom rules, discarding anything built
                // so far.
                return StringResources.getString(R.string.wu);
            }
        }
        return repeatText.toString();
    }

    /**
     * 由重复规则生成一个重复的文本表示
     */
    public static String buildRepeatTextFromRule(ScheduleCustom remind) {
        // Lets callers pass a missing rule without checking for it first.
        if (remind == null) {
            return StringResources.getString(R.string.wu);
        } else {
            return buildRepeatText(remind.getIsCustom(), remind.getType(), remind.getDefinition());
        }
    }

    public static boolean isRepeat(ScheduleEntity entity) {
        return "1".equals(entity.getIsRepeat());
    }

    /**
     * 格式化日程显示时间
     */
    public static String formatScheduleTime(ScheduleEntity entity) {
        // Both today and the start time are truncated to local midnight, so the difference counts
        // calendar days rather than elapsed hours.
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);//清除时分秒

        long tonow = calendar.getTimeInMillis();
        calendar.setTimeInMillis(entity.getStartTime());

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long diff = calendar.getTimeInMillis() - tonow;
        // Integer division by one day's millis turns the midnight difference into a day count. 0
        // selects jintian, 1 selects mingtian, and anything else, past days included, prints the
        // start as MM/dd.
        diff /= 1000 * 60 * 60 * 24;//天数差
        StringBuilder builder = new StringBuilder("");
        if (0L == diff) {
            builder.append(StringResources.getString(R.string.jintian));
        } else if (1L == diff) {
            builder.append(StringResources.getString(R.string.mingtian));
        } else {
            builder.append(DateUtil.formatMillis(entity.getStartTime(), "MM/dd"));
        }

        // All-day schedules show only the day part. Others add shangwu before 12:00 and xiawu_pm
        // from 12:00 on, then HH:mm, so a start tomorrow at 14:30 gives mingtian + " " + xiawu_pm
        // + " 14:30".
        if (!"1".equals(entity.getIsAllday())) {
            builder.append(" ");
            Calendar calender = Calendar.getInstance();
            calender.setTimeInMillis(entity.getStartTime());
            if (calender.get(Calendar.HOUR_OF_DAY) < 12) {
                builder.append(StringResources.getString(R.string.shangwu));
            } else {
                builder.append(StringResources.getString(R.string.xiawu_pm));
            }
            builder.append(" ").append(DateUtil.formatMillis(entity.getStartTime(), "HH:mm"));
        }
        return builder.toString();
    }

    /**
     * 计算日程的提醒时间,提醒时间不在今天或已过去时返回-1
     */
    public static long getDelayTime(ScheduleEntity entity) {
        ScheduleRemind remind = entity.getRemind();
        // A missing reminder or type "0" means no reminder at all.
        if (remind == null || "0".equals(remind.getType())) {
            return -1L;
        } else {
            Calendar calendar = Calendar.getInstance();
            String type = remind.getType();
            // Every type below starts from the schedule's start time in the default time zone and
            // shifts it.
            calendar.setTimeInMillis(entity.getStartTime());
            if ("1".equals(type)) {//当天
                // Types 1 to 3 first move the clock to 09:00:00.000 of the start day and only then
                // step back whole days. For example, a start on Mar 1 at 10:00 with type "2" gives
                // the last day of February at 09:00, because Calendar.add rolls across month ends.
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                return getSameDayFutureMillis(calendar);
            } else if ("2".equals(type)) {//前一天
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.add(Calendar.DATE, -1);
                return getSameDayFutureMillis(calendar);
            } else if ("3".equals(type)) {//前两天
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.add(Calendar.DATE, -2);
                return getSameDayFutureMillis(calendar);
            } else if ("4".equals(type)) {//准点
                // Type 4 reminds exactly at the start time. Types 5 to 9 subtract minutes or hours
                // from it.
                return getSameDayFutureMillis(calendar);
            } else if ("5".equals(type)) {//5分钟前
                calendar.add(Calendar.MINUTE, -5);
                return getSameDayFutureMillis(calendar);
            } else if ("6".equals(type)) {//15分钟前
                calendar.add(Calendar.MINUTE, -15);
                return getSameDayFutureMillis(calendar);
            } else if ("7".equals(type)) {//30分钟前
                calendar.add(Calendar.MINUTE, -30);
                return getSameDayFutureMillis(calendar);
            } else if ("8".equals(type)) {//1小时以前
                calendar.add(Calendar.HOUR_OF_DAY, -1);
                return getSameDayFutureMillis(calendar);
            } else if ("9".equals(type)) {//2小时以前
                calendar.add(Calendar.HOUR_OF_DAY, -2);
                return getSameDayFutureMillis(calendar);
            } else if ("10".equals(type)) {//提前一天
                // Unlike types 2 and 3, type 10 keeps the start's own clock time, one day earlier.
                calendar.add(Calendar.DATE, -1);
                return getSameDayFutureMillis(calendar);
            } else if ("99".equals(type)) {//定制
                String des = remind.getCustomDes();
                if (!TextUtils.isEmpty(des)) {
                    long time = -1L;
                    try {
                        // A custom description must be an absolute epoch-millis value. It replaces
                        // the start time rather than offsetting it, and a non-numeric string falls
                        // into the catch and returns -1.
                        time = Long.parseLong(des);
                        calendar.setTimeInMillis(time);
                        return getSameDayFutureMillis(calendar);
                    } catch (Exception e) {
                        return -1L;
                    }
                } else {
                    return -1L;
                }
            } else {
                return -1L;
            }
        }
    }

    /**
     * Accepts a time only if it falls on today's date in the default time zone and is not earlier
     * than now. An equal instant counts. The result is the absolute millis of the reminder, not a
     * delay from now.
     */
    private static long getSameDayFutureMillis(Calendar date) {
        Calendar now = Calendar.getInstance();
        if (date.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && date.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && date.get(Calendar.DATE) == now.get(Calendar.DATE)
                && date.getTimeInMillis() >= now.getTimeInMillis()) {
            return date.getTimeInMillis();
        } else {
            return -1L;
        }
    }

    public static int getNewVisitResId(String type) {
        // Switching on a null String throws NullPointerException in Java, so null is mapped to ""
        // and lands on the default icon.
        String effectiveType = type != null ? type : "";
        switch (effectiveType) {
            case "1":
                return R.drawable.im_clientsession_newvisit_normal;
            case "2":
                return R.drawable.im_clientsession_newtask_normal;
            case "3":
                return R.drawable.im_clientsession_newmeeting_normal;
            case "4":
                return R.drawable.im_clientsession_newtrain_normal;
            default:
                return R.drawable.im_add_visit_btn;
        }
    }

    public static long getVisitDurationMillis(ScheduleVisitRecord visit) {
        // Both ends are truncated to whole minutes before subtracting. A start at 10:00:50 and an
        // end at 10:02:10 count as 2 minutes (120000 ms) although only 80 seconds passed. Start
        // and end must be non-null.
        long visitStartMinutes = visit.getStart().getTime() / 1000 / 60;
        long visitEndMinutes = visit.getEnd().getTime() / 1000 / 60;
        // An end at or before the start gives a zero duration instead of a negative one.
        long differenceMinutes = visitEndMinutes > visitStartMinutes ? visitEndMinutes - visitStartMinutes : 0;
        long visitDuration = differenceMinutes * 60 * 1000;
        return visitDuration;
    }
}
