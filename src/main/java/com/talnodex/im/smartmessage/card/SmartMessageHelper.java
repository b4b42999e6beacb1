/*
 * Sorts smart-message cards into display groups and card types. A group code is an int: its upper
 * 16 bits pick groups gated by the card's sec flag, and its lower 16 bits pick groups gated by its
 * work flag. matchesCardSource checks the flag that matches the group, then either accepts the
 * whole group or looks up the card's content type in the list getRouteTypes builds for that group.
 * getFunTypes maps the same group codes to function-type names, and isAllRoute picks out cards
 * that belong to every route; the methods are static and share no state.
 */
package com.talnodex.im.smartmessage.card;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;

/**
 * 智能消息卡片的工具类
 */
public class SmartMessageHelper {



    /**
     * 判断是否包含高位
     */
    public static boolean hasHighBits(int cardType) {
        // Arithmetic shift, so a negative value counts as having no high bits; e.g. 131072 >> 16 =
        // 2 gives true, 3 >> 16 = 0 gives false.
        return (cardType >> 16) > 0;
    }

    /**
     * 判断是否包含低位
     */
    public static boolean hasLowBits(int cardType) {
        // Keeps only the lower 16 bits; e.g. 65536 & 0xffff = 0 gives false, 2 gives true.
        return (0xffff & cardType) > 0;
    }


    public static boolean matchesCardSource(BaseSmartMessage messageProvider, int group) {
        return matchesCardSource(messageProvider.getMessage(), group);
    }

    /**
     * 判断卡片是否属于某类消息.
     * 高16位的分组对应sec，低16位的分组对应work.
     *
     * @param card  卡片
     * @param group 组类型
     */
    public static boolean matchesCardSource(SmartCard card, int group) {
        // A group with bits in both halves must pass both flag checks. Past them, a high-bit group
        // implies sec is "1" and a low-bit group implies work is "1".
        boolean result;
        //高位暂时值取一个做判断
        if (hasHighBits(group) && !"1".equals(card.getSec())) {//sec处理
            result = false;
        } else if (hasLowBits(group) && !"1".equals(card.getWork())) {//work处理
            result = false;
        } else {
            // 65536 stands for the whole sec group and 1 for the whole work group, so these accept
            // any content type.
            if ("1".equals(card.getSec()) && group == 65536) {
                result = true;
            } else if ("1".equals(card.getWork()) && group == 1) {
                result = true;
            } else {
                // The other groups test the content's type, not getType(). Group 0 yields an empty
                // list and so false; group 2 with work "1" and content type 15 finds 15 in
                // {14,15,16,17} and gives true.
                List<Integer> cardTypes = getRouteTypes(group);
                // For 262144 the test is inverted: a sec card matches only when its content type
                // is outside the merged 131072 and 196608 lists, e.g. type 14 gives false and type
                // 5 gives true.
                if ("1".equals(card.getSec()) && group == 262144) {
                    result = !cardTypes.contains(card.getContent().getType());
                } else {
                    result = cardTypes.contains(card.getContent().getType());
                }
            }
        }
        return result;
    }

    /**
     * Builds a new list on each call; an unknown group code gets an empty list.
     */
    public static List<Integer> getRouteTypes(int cardGroupType) {
        List<Integer> cardTypes = new ArrayList<>();
        switch (cardGroupType) {
            case 2:
                cardTypes.add(14);
                cardTypes.add(15);
                cardTypes.add(16);
                cardTypes.add(17);
                break;
            case 3:
                cardTypes.add(6);
                break;
            case 4:
                cardTypes.add(5);
                break;
            case 131072:
                cardTypes.add(1);
                cardTypes.add(2);
                cardTypes.add(3);
                cardTypes.add(4);
                cardTypes.add(49);
                cardTypes.add(14);
                cardTypes.add(15);
                cardTypes.add(16);
                cardTypes.add(17);
                cardTypes.add(9);
                cardTypes.add(49);
                cardTypes.add(18);
                cardTypes.add(20);
                cardTypes.add(23);
                cardTypes.add(45);
                cardTypes.add(46);
                break;
            case 196608:
                cardTypes.add(13);
                cardTypes.add(26);
                cardTypes.add(19);
                cardTypes.add(21);
                cardTypes.add(25);
                cardTypes.add(33);
                break;
            case 262144:
                // 由两个分组合并而成
                cardTypes.addAll(getRouteTypes(131072));
                cardTypes.addAll(getRouteTypes(196608));
                break;
            default:
                break;
        }
        return cardTypes;
    }

    /**
     * Returns a one-element array holding the group's function-type name, or an empty array for
     * unknown codes; 2 and 131072 both give "schedule".
     */
    public static JSONArray getFunTypes(int cardGroupType) {
        JSONArray cardTypes = new JSONArray();
        switch (cardGroupType) {
            case 262144:
                cardTypes.put("otherCardType");
                break;
            case 2:
                cardTypes.put("schedule");
                break;
            case 4:
                cardTypes.put("notice");
                break;
            case 3:
                cardTypes.put("log");
                break;
            case 196608:
                cardTypes.put("examine");
                break;
            case 131072:
                cardTypes.put("schedule");
                break;
            default:
                break;
        }
        return cardTypes;
    }

    public static boolean matchesEntity(MessageRecord record) {
        // The cast throws ClassCastException if CardManager's conversion does not produce a
        // SmartCard.
        SmartCard card = (SmartCard) CardManager.toSmartMessage(record);
        return isAllRoute(card);
    }

    public static boolean isAllRoute(SmartCard card) {
        int type = card.getType();
        if (45 == type) {
            return true;
        } else if ((18 == type || 23 == type) && card.getContent().getExt() != null && card.getContent().getExt().containsKey("isAllRoute") && TextUtils.equals((String) card.getContent().getExt().get("isAllRoute"), "1")) {
            return true;
        }
        return false;
    }

    /**
     * 判断类型是否支持，就是类型是否属于卡片类型之一
     *
     * @param type 类型.
     */
    public static boolean isKnownType(int type) {
        // A fixed whitelist with no ranges: 0 and 10005 are rejected, while -1, 10001 to 10004,
        // 10006 and 10007 are accepted.
        return -1 == type
                || 1 == type
                || 2 == type
                || 3 == type
                || 4 == type
                || 5 == type
                || 6 == type
                || 7 == type
                || 8 == type
                || 9 == type
                || 10 == type
                || 11 == type
                || 12 == type
                || 10001 == type
                || 10002 == type
                || 13 == type
                || 14 == type
                || 15 == type
                || 16 == type
                || 17 == type
                || 18 == type
                || 23 == type
                || 21 == type
                || 25 == type
                || 26 == type
                || 22 == type
                || 20 == type
                || 24 == type
                || 29 == type
                || 10006 == type
                || 10007 == type
                || 10003 == type
                || 10004 == type
                || 30 == type
                || 27 == type
                || 33 == type
                || 19 == type
                || 47 == type
                || 48 == type
                || 45 == type
                || 46 == type
                || 49 == type
                || 50 == type
                || 70 == type;
    }
}
