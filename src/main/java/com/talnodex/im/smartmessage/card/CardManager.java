/*
 * Turns incoming card JSON into MessageRecord rows in the card table, and reads, counts and marks
 * those rows as read. handleCardJsonAsync works on the cached pool. It parses the JSON, filters it
 * through isCardVisible, fills the derived fields and applies the notification rules, which may
 * call CardStatusHelper. It then inserts the row and only afterwards posts it to EventBus and
 * NotificationHelper. The action string's first two characters become the sec and work flag
 * columns. Every list and count query filters on IsValidate = 1, IsVisiable = 1 and one of those
 * flag columns equal to "1", newest Createon first. The mark-read helpers run raw SQL updates on
 * the cached pool, so they finish after the caller returns.
 */
package com.talnodex.im.smartmessage.card;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.CardDao;
import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.CardBase;
import com.talnodex.im.smartmessage.card.model.CardPayload;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.im.smartmessage.provider.SmartMessageProviderRegistry;
import com.talnodex.im.smartmessage.action.ApproveHandleAction;
import com.talnodex.im.utils.NotificationHelper;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.messages.SmartMessageEvent;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.talnodex.visit.event.VisitCardEvent;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;

public class CardManager extends AsyncTaskRunner {
    /**
     * Same values as the SmartMessageEvent codes that markWorkCardsRead (2) and markSecCardsRead
     * (1) post.
     */
    public static final String TYPE_IM_WORK = "2";
    public static final String TYPE_IM_SEC = "1";
    /**
     * Sent as the "limit" parameter of every requestCardList call.
     */
    private static final int LIMIT = 20;
    /**
     * Sentinel for requestCardList: when time equals this, no timeStamp parameter is sent.
     */
    public static final long UNKNOW_TIME = -1;
    public static final String TAG = "CardManager";
    public static final int SUCCESS = 1;

    public CardManager(BaseView view) {
        super(view);
    }

    /**
     * Returns at once; parsing, storing and dispatch all run on a cached pool thread. The row is
     * inserted before dispatchCardEvents, so subscribers that reload from the database already
     * find it. JSON that parseCard rejects is neither stored nor dispatched.
     */
    public static void handleCardJsonAsync(final String cardJson) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                MessageRecord cardEntity = parseCard(cardJson, true);
                if (cardEntity == null) {
                    return;
                }
                insertCard(cardEntity);
                CardBase smartMessage = toSmartMessage(cardEntity);
                if (smartMessage == null) {
                    return;
                }
                dispatchCardEvents(smartMessage);
            }
        });
    }

    /**
     * Returns null for empty JSON, JSON that Gson cannot map, or a card that isCardVisible
     * rejects. shouldApplyRules is false when saveReceivedCards stores server history, so own-card
     * hiding, read-on-disabled-notifications and status syncing are skipped there.
     */
    private static MessageRecord parseCard(final String cardJson, boolean shouldApplyRules) {
        if (!CollectionUtils.isNotEmpty(cardJson)) {
            return null;
        }
        MessageRecord cardEntity = parseCardJson(cardJson);
        if (!isCardVisible(cardEntity)) {
            return null;
        }
        // fillCardFields resets isVisiable to 1, so it must run before applyNotificationRules,
        // which may set it back to 0.
        cardEntity = fillCardFields(cardEntity);
        if (shouldApplyRules) {
            cardEntity = applyNotificationRules(cardEntity);
        }
        return cardEntity;
    }

    /**
     * The EventBus post and the notification both need isVisiable and isValidate equal to 1. Sec
     * wins over work: with action "11" both flags are "1", but only handleEvent(2) fires. The
     * VisitCardEvent for types 48, 49 and 45 is posted even for hidden cards.
     */
    public static void dispatchCardEvents(CardBase smartMessage) {
        if (smartMessage.getIsVisiable() == 1 && smartMessage.getIsValidate() == 1) {
            EventBus.getDefault().post(smartMessage);
        }
        if (smartMessage.getIsVisiable() == 1 && smartMessage.getIsValidate() == 1) {
            if ("1".equals(smartMessage.getSec())) {
                NotificationHelper.getInstance().handleEvent(2, smartMessage);
            } else if ("1".equals(smartMessage.getWork())) {
                NotificationHelper.getInstance().handleEvent(3, smartMessage);
            }
        }

        if (smartMessage instanceof SmartCard) {
            int type = ((SmartCard) smartMessage).getContent().getType();
            if (type == 48 || type == 49 || type == 45) {
                EventBus.getDefault().post(new VisitCardEvent());
            }
        }
    }

    /**
     * Nested "content" and "ext" objects are replaced by their JSON text, because MessageRecord
     * holds them as strings that later code re-parses. For example, {"content":{"detailId":"7"}}
     * becomes {"content":"{\"detailId\":\"7\"}"}. If the wrapper cannot read the input, the
     * original text goes to Gson unchanged.
     */
    private static MessageRecord parseCardJson(final String cardJson) {
        String json = cardJson;
        try {
            JsonObjectWrapper wrapper = new JsonObjectWrapper(cardJson);
            JsonObjectWrapper content = wrapper.optJSONObject("content");
            if (content != null) {
                wrapper.remove("content");
                wrapper.put("content", (Object) content.toString());
            }

            JsonObjectWrapper ext = wrapper.optJSONObject("ext");
            if (ext != null) {
                wrapper.remove("ext");
                wrapper.put("ext", (Object) ext.toString());
            }
            json = wrapper.toString();
            Logger.debug(TAG, json);
        } catch (JsonException e) {
            e.printStackTrace();
        }
        // Stays null when Gson throws; isCardVisible then rejects the null.
        MessageRecord cardEntity = null;
        try {
            cardEntity = new Gson().fromJson(json, MessageRecord.class);
        } catch (Exception e) {
            Logger.info(TAG, cardJson);
            Logger.debug(TAG, "card json 解析失败" + Log.getStackTraceString(e));
        }
        return cardEntity;
    }

    /**
     * The action needs at least two characters and must not start with "00". Its first two
     * characters become the sec and work flags in fillCardFields, so "00" would set neither flag.
     * Only msgtype "oa" passes. Types in the switch then need the matching module right, and any
     * other type passes.
     */
    private static boolean isCardVisible(MessageRecord cardEntity) {
        if (cardEntity == null) {
            return false;
        }
        String action = cardEntity.getAction();
        if (TextUtils.isEmpty(action) || action.length() < 2 || action.startsWith("00")) {
            return false;
        }

        if (!"oa".equals(cardEntity.getMsgtype())) {
            return false;
        }

        boolean isTrue = true;
        // All five rights are looked up for every card, whatever its type.
        AuthorityManager authorityManager = AuthorityManager.getInstance();
        boolean hasLocationRight = authorityManager.isAuthorized("M_EMPLOYEE_LOCATION");
        boolean hasProjectRight = authorityManager.isAuthorized("M_PROJECT");
        boolean hasApprovalRight = authorityManager.isAuthorized("M_APPROVAL");
        boolean hasJournelRight = authorityManager.isAuthorized("M_JOURNEL");
        boolean hasAnnouncementRight = authorityManager.isAuthorized("M_ANNOUNCEMENT");

        // 按卡片类型校验对应模块的权限
        int type = cardEntity.getType();
        switch (type) {
            case 11:
            case 10004:
            case 10006:
            case 10003:
            case 27:
                isTrue = hasLocationRight;
                break;
            case 29:
                isTrue = hasProjectRight;
                break;
            case 33:
            case 13:
            case 25:
            case 26:
            case 19:
            case 21:
                isTrue = hasApprovalRight;
                break;
            case 6:
                isTrue = hasJournelRight;
                break;
            case 5:
                isTrue = hasAnnouncementRight;
                break;
            default:
                break;
        }
        return isTrue;
    }

    /**
     * Mutates and returns the same cardEntity, which is the object handleCardJsonAsync later
     * inserts.
     */
    private static MessageRecord applyNotificationRules(MessageRecord cardEntity) {
        // With notifications off the card is stored already read, so countCards, which counts only
        // IsRead = 0, leaves it out.
        if (!UserInfo.getUserInfo().isNotificationEnable()) {
            cardEntity.setIsRead(1);
        }
        int type = cardEntity.getType();
        // Cards of these types whose uid equals the current user's are hidden. getUid() is
        // dereferenced, so a current uid must be present.
        if ((1 == type
                || 2 == type
                || 3 == type
                || 4 == type
                || 18 == type
                || 23 == type
                || 20 == type
                || 22 == type
                || 21 == type
                || 25 == type
                || 26 == type
                || 29 == type
                || 31 == type
                || 32 == type
                || 60 == type)
                && UserInfo.getUserInfo().getUid().equals(cardEntity.getUid())) {
            cardEntity.setIsVisiable(0);
        }

        // A work-flagged card from the current user is hidden unless its type is 14, 15, 16 or 17.
        if ("1".equals(cardEntity.getWork()) && type != 16 && type != 15 && type != 17 && type != 14
                && UserInfo.getUserInfo().getUid().equals(cardEntity.getUid())) {
            cardEntity.setIsVisiable(0);
        }

        // toSmartMessage yields a SmartCard here because isCardVisible already required msgtype
        // "oa".
        if (19 == cardEntity.getType() || 33 == cardEntity.getType()) {
            CardBase smartCard = toSmartMessage(cardEntity);
            if (smartCard != null) {
                ApproveHandleAction.compareTime((SmartCard) smartCard);
            }
        } else if (18 == cardEntity.getType() || 23 == cardEntity.getType() || 1 == cardEntity.getType() || 2 == cardEntity.getType() || 3 == cardEntity.getType() || 4 == cardEntity.getType() || 49 == cardEntity.getType()) {
            CardBase smartCard = toSmartMessage(cardEntity);
            if (smartCard != null) {
                smartCard = CardStatusHelper.syncAndApplyStatus((SmartCard) smartCard);
                // Only operateAction is copied back from the synced SmartCard onto the record that
                // gets stored.
                cardEntity.setOperateAction(smartCard.getOperateAction());
            }
        }
        return cardEntity;
    }

    /**
     * Derives sec and work from the action: "10" gives sec "1" and work "0". A missing or zero
     * Createon becomes the current time. All four flags are reset so later rules start from
     * unread, valid and visible. applyCustomerAndFlags runs first inside the same try, so a
     * JsonException from ext also skips applyDetailId.
     */
    private static MessageRecord fillCardFields(MessageRecord cardEntity) {
        String action = cardEntity.getAction();
        cardEntity.setSec(charAtOrDefault(action, 0));
        cardEntity.setWork(charAtOrDefault(action, 1));
        if (cardEntity.getCreateon() == null || cardEntity.getCreateon() == 0) {
            cardEntity.setCreateon(System.currentTimeMillis());
        }
        cardEntity.setIsRead(0);
        cardEntity.setIsDetailRead(0);
        cardEntity.setIsValidate(1);
        cardEntity.setIsVisiable(1);
        try {
            applyCustomerAndFlags(cardEntity);
            applyDetailId(cardEntity);
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return cardEntity;
    }

    /**
     * Takes detailId from the content JSON, and ignores a value that reads as the text "null".
     * Cards that share a detailId form the group that listCardsByKey, listCardsOrdered and
     * markCardsReadByDetail act on.
     */
    private static void applyDetailId(MessageRecord cardEntity) throws JsonException {
        if (!TextUtils.isEmpty(cardEntity.getContent())) {
            JsonObjectWrapper content = new JsonObjectWrapper(cardEntity.getContent());
            if (content.has("detailId")) {
                String detailId = content.optString("detailId", "null");
                if (!TextUtils.equals(detailId, "null")) {
                    cardEntity.setDetailId(detailId);
                }
            }
        }
    }

    /**
     * Sets operateAction from ext. deleteFlag "1" gives "3", revoke "1" gives "4", and type 23
     * gives "5". Later checks overwrite earlier ones, so ext {"deleteFlag":"1","revoke":"1"}
     * yields "4", and a type 23 card always ends with "5".
     */
    private static void applyCustomerAndFlags(MessageRecord cardEntity) throws JsonException {
        if (!TextUtils.isEmpty(cardEntity.getExt())) {
            JsonObjectWrapper ext = new JsonObjectWrapper(cardEntity.getExt());
            if (ext.has("customerCode")) {
                String customerCode = ext.getString("customerCode");
                if (!TextUtils.isEmpty(customerCode)) {
                    cardEntity.setCustomerCode(customerCode);
                }
            }

            // 标记删除流程
            if (ext.has("deleteFlag")) {
                if (TextUtils.equals(ext.getString("deleteFlag"), "1")) {
                    cardEntity.setOperateAction(String.valueOf(3));
                }
            }
            if (ext.has("revoke")) {
                if (TextUtils.equals(ext.getString("revoke"), "1")) {
                    cardEntity.setOperateAction(String.valueOf(4));
                }
            }
            if (cardEntity.getType() == 23) {
                cardEntity.setOperateAction(String.valueOf(5));
            }

        }
    }

    /**
     * Returns the character at index as a string, or "0" past the end: ("1", 1) gives "0". A null
     * action throws, but parseCard only gets here after isCardVisible required at least two
     * characters.
     */
    public static String charAtOrDefault(String action, int index) {
        return index < action.length() ? action.charAt(index) + "" : "0";
    }

    /**
     * A row with the same key is overwritten, including its read flags, so receiving a card again
     * resets it to unread unless the rules mark it read.
     */
    public static void insertCard(MessageRecord card) {
        CardDao cardDao = DatabaseManager.getInstance().getCardDao();
        cardDao.insertOrReplace(card);
    }

    /**
     * Updates by primary key, so the row must already exist.
     */
    public static void updateCard(MessageRecord card) {
        CardDao cardDao = DatabaseManager.getInstance().getCardDao();
        cardDao.update(card);
    }

    /**
     * Returns null for any msgtype other than "oa", and callers skip such records.
     */
    public static CardBase toSmartMessage(MessageRecord cardEntity) {
        return "oa".equals(cardEntity.getMsgtype()) ? new SmartCard(cardEntity) : null;
    }

    /**
     * Replaces only the stored content text. Fields derived from it earlier, such as detailId, are
     * not recomputed. Does nothing when no card has this code.
     */
    public static void updateCardStatus(String code, String content) {
        MessageRecord cardEntity = getCardDao().load(code);
        if (cardEntity != null) {
            cardEntity.setContent(content);
            updateCard(cardEntity);
        }
    }

    private static CardDao getCardDao() {
        CardDao cardDao = DatabaseManager.getInstance().getCardDao();
        return cardDao;
    }

    /**
     * 判断表中是否存在对应的Card
     *
     * @param property 需为1的标记字段
     * @return 返回第一个card
     */
    public static CardBase findFirstCard(Property property) {
        QueryBuilder<MessageRecord> builder = getCardDao().queryBuilder();
        builder.where(
                property.eq("1"),
                CardDao.Properties.IsValidate.eq(1),
                CardDao.Properties.IsVisiable.eq(1)
        );
        // Takes the newest matching row by Createon. The result is null when none match.
        List<MessageRecord> cardEntityList = builder.orderDesc(CardDao.Properties.Createon).offset(0).limit(1).list();
        CardBase smartCard = null;
        if (!cardEntityList.isEmpty()) {
            smartCard = toSmartMessage(cardEntityList.get(0));
        }
        return smartCard;
    }

    /**
     * Without include this overload filters on the Work flag and includes the given types; the
     * four-argument overload filters on Sec instead.
     */
    public void loadCards(final int page, final int pageSize,
                          final List<Integer> types) {
        loadCards(page, pageSize, types, true, CardDao.Properties.Work);
    }

    /**
     * Always sends busType, limit and types, and adds timeStamp only for a known time. The reply
     * is delivered to handler.
     */
    public void requestCardList(String type, JSONArray typeArray, long time, ResponseHandlerInterface handler) {
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
        if (time != UNKNOW_TIME) {
            paramsBuilder.put("timeStamp", (Object) String.valueOf(time));
        }

        paramsBuilder.put("busType", (Object) type)
                .put("limit", (Object) String.valueOf(LIMIT))
                .put("types", typeArray);

        RequestParams params = paramsBuilder.build();
        SOSApplication.getInstance().getHttpClient().post(SOSApplication.getAppContext(), ApiUrls.getCardListUrl(), params, handler);

    }

    /**
     * Stores server history without the notification rules and marks every card read. status "1"
     * also marks the detail read. A payload ext overrides operateAction and revoke, and deleteFlag
     * "1" forces "3". If the ext fails to parse, that is logged and the card is still saved. The
     * result counts inserted cards, so skipped entries (empty JSON or rejected by parseCard) are
     * not included.
     */
    public int saveReceivedCards(List<CardPayload> cardJson) {
        int saved = 0;
        if (!CollectionUtils.isEmpty(cardJson)) {
            Gson gson = new Gson();
            for (CardPayload c : cardJson) {
                String json = c.getCardJson();
                if (!CollectionUtils.isNotEmpty(json)) {
                    continue;
                }
                MessageRecord r = parseCard(json, false);
                if (r == null) {
                    continue;
                }
                if (TextUtils.equals(c.getStatus(), "1")) {
                    r.setIsDetailRead(1);
                }
                r.setIsRead(1);
                String ext = c.getExt();
                if (CollectionUtils.isNotEmpty(ext)) {
                    try {
                        CardPayload.CardOperation cardOperation = gson.fromJson(ext, CardPayload.CardOperation.class);
                        r.setOperateAction(cardOperation.getAction());
                        r.setRevoke(cardOperation.getRevoke());
                        if (TextUtils.equals(cardOperation.getDeleteFlag(), "1")) {
                            r.setOperateAction("3");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                ++saved;
                insertCard(r);

            }
        }
        return saved;
    }

    public void loadCards(final int page, final int pageSize,
                          final List<Integer> types, final boolean include) {
        loadCards(page, pageSize, types, include, CardDao.Properties.Sec);
    }

    /**
     * 从数据库分页加载卡片
     *
     * @param page     页码
     * @param pageSize 每页条目
     * @param types    卡片类型
     * @param include  include true 只加载指定type的数据库数据 false 不加载指定的type的数据
     * @param property 需为1的标记字段
     */
    private void loadCards(final int page, final int pageSize,
                           final List<Integer> types, final boolean include, final Property property) {
        // The query runs through AsyncTaskRunner.executeWithMessage, which receives the list
        // returned by call().
        executeWithMessage(new Callable() {
            @Override
            public Object call() {
                return queryCards();
            }

            public List<BaseSmartMessage> queryCards() {
                long start = System.currentTimeMillis();
                CardDao cardDao = getCardDao();
                de.greenrobot.dao.query.QueryBuilder<MessageRecord> builder = cardDao
                        .queryBuilder();
                // Null or empty types means no type filter; include chooses in versus notIn.
                if (types != null && types.size() > 0) {
                    List<Integer> integerTypes = new ArrayList<>();
                    for (int t : types) {
                        integerTypes.add(t);
                    }
                    if (include) {
                        builder.where(CardDao.Properties.Type.in(integerTypes));
                    } else {
                        builder.where(CardDao.Properties.Type.notIn(integerTypes));
                    }
                }
                // 只显示有效且可见的card
                builder.where(
                        CardDao.Properties.IsValidate.eq(1),
                        CardDao.Properties.IsVisiable.eq(1)
                );

                builder.where(
                        property.eq("1")
                );

                // page is zero-based: page 2 with pageSize 20 reads rows 40 to 59, newest Createon
                // first.
                List<MessageRecord> cardEntities = builder.orderDesc(CardDao.Properties.Createon).offset(page * pageSize).limit(pageSize)
                        .list();
                List<BaseSmartMessage> smartMessages = new ArrayList<>();
                for (MessageRecord messageRecord : cardEntities) {
                    // Records the registry cannot turn into a message are dropped, so a page can
                    // hold fewer than pageSize items.
                    BaseSmartMessage simpleMessage = SmartMessageProviderRegistry
                            .getInstance().createMessage(messageRecord);

                    if (simpleMessage != null) {
                        smartMessages.add(simpleMessage);
                    }
                }
                long end = System.currentTimeMillis();
                Logger.debug("loadIMCardEntity", "lasts : " + (end - start));
                return smartMessages;
            }
        }, 1);
    }

    /**
     * 根据条件统计出未读卡片数量
     *
     * @param types    卡片类型
     * @param property 需为1的标记字段
     * @return 未读卡片数量
     */
    public static long countCards(int[] types, Property property) {

        // Stays 0 when the query throws, because the exception is only printed.
        long unread = 0;

        try {
            CardDao cardDao = getCardDao();
            QueryBuilder<MessageRecord> builder = cardDao.queryBuilder();
            if (types != null && types.length > 0) {
                List<Integer> integerTypes = new ArrayList<>();
                for (int t : types) {
                    integerTypes.add(t);
                }
                builder.where(CardDao.Properties.Type.in(integerTypes));
            }
            builder.where(CardDao.Properties.IsValidate.eq(1), CardDao.Properties.IsVisiable
                    .eq(1));// 有效 && 可见

            builder.where(
                    property.eq("1")
            );
            builder.where(CardDao.Properties.IsRead.eq(0)); // 只统计未读

            unread = builder.count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unread;
    }

    public static int countUnreadCards() {
        // Adds unread work-flagged cards of types 5 and 6 to unread sec-flagged cards of type 13,
        // then narrows the sum to int.
        long type = countCards(new int[]{5, 6}, CardDao.Properties.Work) + countCards(new int[]{13}, CardDao.Properties.Sec);
        return (int) type;
    }

    /**
     * Returns every card with this detailId, in no set order, including hidden and invalid ones.
     */
    public static List<MessageRecord> listCardsByKey(String detailId) {
        List<MessageRecord> list = getCardDao()
                .queryBuilder()
                .where(CardDao.Properties.DetailId.eq(detailId))
                .list();

        return list;
    }

    /**
     * Same rows as listCardsByKey, newest first; CardStatusHelper rewrites this whole group.
     */
    public static List<MessageRecord> listCardsOrdered(String detailId) {
        List<MessageRecord> list = getCardDao()
                .queryBuilder()
                .where(CardDao.Properties.DetailId.eq(detailId))
                .orderDesc(CardDao.Properties.Createon)
                .list();

        return list;
    }

    /**
     * key is inserted into the SQL as a column name and must name a flag column such as "work" or
     * "sec"; detailId is bound as a parameter. No event is posted afterwards.
     */
    public static void markCardsReadByDetail(final String detailId, final String key) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseManager
                        .getInstance()
                        .getDatabase()
                        .execSQL("update card set is_read = '1' where  " + key + " = '1' and detail_id = ? and is_read <> '1'",
                                new Object[]{detailId});
            }
        });
    }

    public static void markWorkCardsRead() {
        markColumnRead("work", new SmartMessageEvent(2));
    }


    public static void markSecCardsRead() {
        markColumnRead("sec", new SmartMessageEvent(1));
    }

    /**
     * The event is posted after the update on the same pool thread, so subscribers that recount
     * see the rows already read.
     */
    private static void markColumnRead(final String key, final Object event) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseManager
                        .getInstance()
                        .getDatabase()
                        .execSQL("update card set is_read = '1' where " + key + " = '1' and is_read <> '1'");
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Marks as read the cards of one type whose key column is "1"; key is inserted into the SQL as
     * a column name.
     */
    public static void markCardsReadByType(final String key, final int type) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseManager
                        .getInstance()
                        .getDatabase()
                        .execSQL("update card set is_read = '1' where " + key + " = '1' and is_read <> '1' and type == '" + type + "'");
            }
        });
    }

    /**
     * Loads by primary key and returns null when absent.
     */
    public static MessageRecord loadCard(final String code) {
        return getCardDao()
                .load(code);
    }

    public static void delete(String code) {
        getCardDao().deleteByKey(code);
    }

    /**
     * Writes the whole list in one transaction, replacing rows with existing keys.
     */
    public static void saveCards(List<MessageRecord> cardEntities) {
        getCardDao().insertOrReplaceInTx(cardEntities);
    }

    public static List<MessageRecord> listTodayScheduleCards() {
        QueryBuilder<MessageRecord> queryBuilder = getCardDao().queryBuilder();

        // Covers type 10001 cards created from the start of today up to start + 86,399,000 ms,
        // that is 24·60·60·1000 − 1000, both ends inclusive.
        long todayStartMillis = DateUtil.getTodayStartMillis();
        return queryBuilder
                .where(CardDao.Properties.Type.eq(10001))
                .where(CardDao.Properties.Createon.ge(todayStartMillis))
                .where(CardDao.Properties.Createon.le(todayStartMillis + 24 * 60 * 60 * 1000 - 1000))
                .list();
    }

    /**
     * key is a detailId. Returns the first SmartCard in the group whose content ext holds a
     * templateId equal to templateId, and null for empty arguments or no match.
     */
    public static SmartCard findCardByTemplate(String key, String templateId) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(templateId)) {
            return null;
        }

        List<MessageRecord> messageRecordList = listCardsByKey(key);
        for (MessageRecord record : messageRecordList) {
            CardBase messageCard = toSmartMessage(record);
            if (messageCard == null) {
                continue;
            }
            Map map = ((SmartCard) messageCard).getContent().getExt();
            if (map == null) {
                continue;
            }
            if (map.get("templateId") == null) {
                continue;
            }

            if (templateId.equals(DensityUtil.getString(map, "templateId"))) {
                return (SmartCard) messageCard;
            }
        }
        return null;
    }

    /**
     * 标识指定模板的卡片已读
     *
     * @param key        卡片分组id
     * @param templateId 模板id
     */
    public static void markTemplateCardRead(String key, String templateId) {
        // Does nothing when no card matches; the update itself runs later on the cached pool.
        SmartCard smartCard = findCardByTemplate(key, templateId);
        if (smartCard != null) {
            markCardsReadByCode(smartCard.getCode());
        }
    }

    /**
     * Sets only is_read; is_detail_read stays as it is.
     */
    public static void markCardsReadByCode(final String code) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseManager
                        .getInstance()
                        .getDatabase()
                        .execSQL("update card set is_read = '1' where code = ? and is_read <> '1'",
                                new Object[]{code});
            }
        });
    }

    /**
     * Sets only is_detail_read, so the card still counts as unread in countCards until is_read is
     * set too.
     */
    public static void markCardDetailReadByCode(final String code) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseManager
                        .getInstance()
                        .getDatabase()
                        .execSQL("update card set is_detail_read = '1' where code = ? and is_detail_read <> '1'",
                                new Object[]{code});
            }
        });
    }

}
