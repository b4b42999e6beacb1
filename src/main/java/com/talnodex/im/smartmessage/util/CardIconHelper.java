/*
 * Maps a card type number to the drawable for its icon, and tells whether a card is of the
 * standard kind. getIconRes runs nested checks in order and returns the first match. Any type not
 * listed falls back to the other icon, so an unknown type still gets an icon. isStandardCard
 * accepts exactly seven types: 1, 2, 3, 4, 13, 23 and 45.
 */
package com.talnodex.im.smartmessage.util;

import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.mgm.R;

public class CardIconHelper {
    /**
     * Many branches return the same drawable. Types 25, 26 and 45 to 49 all end at the schedule
     * icon, and 12, 24, 30 and 50 end at the other icon, the same as the final fallback. Traced
     * examples: type 29 passes every earlier check and gets the comment icon, type 70 gets
     * cake_blue, and type 99 falls through to other.
     */
    public static int getIconRes(int type) {
        if (5 == type) {
            return R.drawable.smart_message_notice_icon;
        } else {
            if (6 == type || 22 == type) {
                return R.drawable.smart_message_log_icon;
            } else if (13 == type || 21 == type || 33 == type || 19 == type) {
                return R.drawable.smart_message_approve_icon;
            } else {
                if (1 == type || 2 == type || 3 == type || 4 == type || 9 == type || 14 == type || 15 == type || 16 == type || 17 == type || 18 == type || 23 == type || 20 == type) {
                    return R.drawable.smart_message_schedule_icon;
                } else if(25 == type){
                    return R.drawable.smart_message_schedule_icon;
                }else if(26 == type){
                    return R.drawable.smart_message_schedule_icon;
                }else {
                    if (10001 == type || 11 == type) {
                        return R.drawable.smart_message_attendance_icon;
                    } else if (12 == type) {
                        return R.drawable.smart_message_other_icon;
                    } else if (24 == type) {
                        return R.drawable.smart_message_other_icon;
                    } else {
                        if (10003 == type || 27 == type) {
                            return R.drawable.smart_message_attendance_icon;
                        } else if (10006 == type) {
                            return R.drawable.smart_message_attendance_icon;
                        } else if (10007 == type) {
                            return R.drawable.smart_message_attendance_icon;
                        } else if (10004 == type) {
                            return R.drawable.smart_message_attendance_icon;
                        } else if (30 == type) {
                            return R.drawable.smart_message_other_icon;
                        } else if (29 == type) {
                            return R.drawable.smart_message_comment_icon;
                        } else if (47 == type || 48 == type) {
                            return R.drawable.smart_message_schedule_icon;
                        } else if (45 == type) {
                            return R.drawable.smart_message_schedule_icon;
                        } else if (46 == type) {
                            return R.drawable.smart_message_schedule_icon;
                        } else if (49 == type) {
                            return R.drawable.smart_message_schedule_icon;
                        } else if (50 == type) {
                            return R.drawable.smart_message_other_icon;
                        } else if (70 == type) {
                            // Type 70 is the only one that uses a drawable outside the
                            // smart_message_ set.
                            return R.drawable.cake_blue;
                        } else {
                            return R.drawable.smart_message_other_icon;
                        }
                    }
                }
            }
        }
    }

    public static boolean isStandardCard(BaseSmartMessage message) {
        // Delegates to the card overload with the card the message wraps. The message itself must
        // not be null, since getMessage is called on it.
        return isStandardCard(message.getMessage());
    }

    public static boolean isStandardCard(SmartCard card) {
        int type = card.getType();
        // Being standard does not follow from the icon: 13 is standard but uses the approve icon,
        // while 1 to 4, 23 and 45 use the schedule icon.
        if (1 == type || 2 == type || 3 == type || 4 == type || 13 == type || type == 45 || 23 == type) {
            return true;
        } else {
            return false;
        }
    }

}
