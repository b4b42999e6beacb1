/*
 * Applies schedule-related status changes from one card to every stored card that shares its
 * detailId. CardManager.applyNotificationRules calls syncAndApplyStatus, which first takes
 * routeGroupId from the card's ext as its detailId. It then starts ScheduleSyncManager syncs by
 * type, and for types 18, 23 and 49 calls applyStatusChange. That method rewrites operateAction
 * and revoke on the whole group (newest first), saves it in one transaction and posts a
 * "cardChange" TemplateActionRequest listing the affected codes.
 */
package com.talnodex.im.smartmessage.card;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.CardPayload;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.util.CollectionUtils;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.visit.ScheduleSyncManager;
import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardStatusHelper {
    public static SmartCard syncAndApplyStatus(SmartCard card) {
        //用 routeGroupId 作为 detailId
        if (card.getContent().getExt() != null && card.getContent().getExt().containsKey("routeGroupId")) {
            // A routeGroupId in ext overrides detailId, so status changes apply to the route
            // group.
            card.setDetailId((String) card.getContent().getExt().get("routeGroupId"));
        }
        final int type = card.getType();
        // 18 and 23 sync both plan and execution and then rewrite the group. 1 to 4 only sync the
        // plan, and 49 only rewrites the group.
        if (18 == type || 23 == type) {//更新计划和执行
            ScheduleSyncManager.getInst().syncPlanSelf();
            ScheduleSyncManager.getInst().syncExecSelf();
            applyStatusChange(card);
        } else if (1 == type || 2 == type || 3 == type || 4 == type) {//检测到卡片后,立刻同步日程
            ScheduleSyncManager.getInst().syncPlanSelf();
        } else if (49 == type) {
            applyStatusChange(card);
        }
        return card;
    }

    private static void applyStatusChange(SmartCard card) {
        // The incoming card is inserted only after these rules run, so the list holds previously
        // stored cards. With none stored, nothing is saved or posted.
        List<MessageRecord> list = CardManager.listCardsOrdered(card.getDetailId());

        if (list == null || list.isEmpty()) {
            return;
        }

        String action = card.getOperateAction();

        boolean saveAll = false;
        // "3" marks every card with "3" and clears revoke to "0"; "4" marks every card with "4"
        // and sets revoke to "1".
        if (TextUtils.equals(String.valueOf(3), action)) {
            for (MessageRecord cardEntity : list) {
                cardEntity.setOperateAction(String.valueOf(3));
                cardEntity.setRevoke("0");
                saveAll = true;
            }

        } else if (TextUtils.equals(String.valueOf(4), action)) {
            for (MessageRecord cardEntity : list) {
                cardEntity.setOperateAction(String.valueOf(4));
                cardEntity.setRevoke("1");
                saveAll = true;
            }
        } else if (TextUtils.equals(String.valueOf(5), action)) {
            // A type 23 card always reaches this branch, because CardManager sets its
            // operateAction to "5". The current user's executor status maps "2" to "1" and "1" to
            // "2". Without it, the first record that yields a status fixes that value for all
            // records after it. If no record yields one, "5" is kept.
            String operateAction = resolveExecutorStatus(card);
            for (MessageRecord cardEntity : list) {
                if (TextUtils.isEmpty(operateAction)) {
                    operateAction = resolveTargetStatus(cardEntity);
                }
                cardEntity.setRevoke("0");
                if (!TextUtils.isEmpty(operateAction)) {
                    cardEntity.setOperateAction(operateAction);
                    card.setWork(operateAction);
                } else {
                    cardEntity.setOperateAction(String.valueOf(5));
                    card.setWork(String.valueOf(5));
                }
            }
            saveAll = true;
        }
        if (saveAll) {
            CardManager.saveCards(list);
            sendCardChangeEvent(list);
        }

    }

    /**
     * Reads the current user's entry from ext.executorStatusJson, which is expected to be a Gson
     * LinkedTreeMap. A failed cast or a missing entry gives null.
     */
    private static String resolveExecutorStatus(SmartCard card) {
        try {
            SmartCard.CardContent content = card.getContent();
            if (content != null && content.getExt() != null) {
                Map map = content.getExt();
                if (map.containsKey("executorStatusJson")) {
                    LinkedTreeMap linkedTreeMap = (LinkedTreeMap) map.get("executorStatusJson");
                    if (linkedTreeMap != null && linkedTreeMap.containsKey(UserInfo.getUserInfo().getEmpCode())) {
                        if (TextUtils.equals((CharSequence) linkedTreeMap.get(UserInfo.getUserInfo().getEmpCode()), String.valueOf(2))) {
                            return String.valueOf(1);
                        }
                        if (TextUtils.equals((CharSequence) linkedTreeMap.get(UserInfo.getUserInfo().getEmpCode()), String.valueOf(1))) {
                            return String.valueOf(2);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prefers a "1" or "2" action from the record's ext JSON, then falls back to operateRecord; it
     * returns null when neither holds "1" or "2".
     */
    private static String resolveTargetStatus(MessageRecord record) {
        String ext = record.getExt();
        if (CollectionUtils.isNotEmpty(ext)) {
            try {
                CardPayload.CardOperation cardOperation = new Gson().fromJson(ext, CardPayload.CardOperation.class);
                if (cardOperation != null && isStatusValue(cardOperation.getAction())) {
                    return cardOperation.getAction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isStatusValue(record.getOperateRecord())) {
            return record.getOperateRecord();
        }
        return null;
    }

    private static boolean isStatusValue(String value) {
        return TextUtils.equals(value, String.valueOf(1)) || TextUtils.equals(value, String.valueOf(2));
    }

    /**
     * Posts the changed codes as a JSON array, with type "cardChange" and action "update".
     */
    private static void sendCardChangeEvent(List<MessageRecord> list) {
        TemplateActionRequest request = new TemplateActionRequest();
        List<String> codeList = new ArrayList<>();
        for (MessageRecord messageRecord : list) {
            codeList.add(messageRecord.getCode());
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        request.setItems(gson.toJsonTree(codeList, type));
        request.type = "cardChange";
        request.action = "update";
        EventBus.getDefault().post(request);
    }
}
