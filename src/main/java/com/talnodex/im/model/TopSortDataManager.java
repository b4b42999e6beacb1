/*
 * Keeps the user's order of pinned conversations in a lazily created in-memory
 * CopyOnWriteArrayList, stores it as JSON in a per-user SharedPreferences file, and uploads it to
 * a server. refresh first loads the local copy and reports LOCAL. It then requests the server
 * copy; on success that copy replaces both prefs and memory, is merged with the current
 * conversation list, and the callback reports NETWORK. The merge adds conversations that are not
 * yet listed and then saves and uploads. addTopItem and removeTopItem change memory only, so a
 * later syncAll or save is needed to persist and upload. postChangedMessage delays and collapses
 * change notifications through a Handler.
 */
package com.talnodex.im.model;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.data.UserInfo;
import com.talnodex.im.model.dao.CustomerConversation;
import com.talnodex.im.model.entity.TopConversationInfo;
import com.talnodex.im.model.manager.conversation.ConversationDataManager;
import com.talnodex.im.net.api.TopSortRequestApi;
import com.talnodex.im.net.api.TopSortUploadApi;
import com.talnodex.im.net.entity.TopSortInfo;
import com.talnodex.im.net.entity.TopSortRequest;
import com.talnodex.im.net.entity.TopSortResponse;
import com.talnodex.im.net.entity.TopSortUploadRequest;
import com.talnodex.im.net.entity.TopSortUploadResponse;
import com.talnodex.lib.common.utils.CollectionHelper;
import com.talnodex.log.Logger;
import com.talnodex.user.common.PrefsHelper;
import com.talnodex.util.CollectionUtils;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 对置顶会话顺序的数据管理
 */
public class TopSortDataManager {
    private static final String TAG = "TopSortDataManager";

    /**
     * Base name of the prefs file; getPrefs appends "_" and the user id.
     */
    public static final String TOP_SORT_CONVERSATION_INFO = "top_sort_conversation_info";
    /**
     * Key under which the serialized TopSortInfo JSON is stored in that file.
     */
    public static final String TOP_SORT_CONVERSATION_INFO_JSON = "top_sort_conversation_info_json";

    /**
     * The what value of the delayed change message. removeMessages also uses it to drop a pending
     * one.
     */
    public static final int MSG_TOP_SORT_DATA_CHANGED = 16;

    /**
     * Created lazily by getCache and replaced wholesale by setCache. The copy-on-write list lets
     * the loops over it run while items are added or removed without throwing
     * ConcurrentModificationException.
     */
    private List<TopConversationInfo> cacheList;
    /**
     * Supplies the current conversations that mergeNewItems adds to the pinned order.
     */
    private ConversationDataManager mConversationDataManager = new ConversationDataManager(SOSApplication.getAppContext());
    private static volatile TopSortDataManager instance;

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * other threads once it is assigned.
     */
    public static TopSortDataManager getInstance() {
        if (instance == null) {
            synchronized (TopSortDataManager.class) {
                if (instance == null) {
                    instance = new TopSortDataManager();
                }
            }
        }
        return instance;
    }

    private TopSortDataManager() {

    }

    @NonNull
    public void refresh(final SortCallback callback) {
        loadLocal(callback);
        loadRemote(callback);// 服务器的数据会和最新的会话列表数据进行合并获得全量的并发送给服务器.
    }

    /**
     * The order is memory first, then prefs, then server. setCache copies the list, so later
     * changes by the caller do not reach the cache.
     */
    public void save(List<TopConversationInfo> list) {
        setCache(list);// 内存更新一下
        saveToPrefs(list);// 保存到本地
        uploadToRemote(list);// 更新到远程Server
    }

    /**
     * Creates one bucket per entry of TopConversationInfo.priorities and places each item at the
     * index given by getPriority(). A priority outside that range makes result.get throw
     * IndexOutOfBoundsException.
     */
    public List<ArrayList<TopConversationInfo>> getGroupedItems() {
        List<ArrayList<TopConversationInfo>> result = new ArrayList<>();
        List<TopConversationInfo> sortedList = getCache();

        for (int i = 0; i < TopConversationInfo.priorities.length; i++) {
            ArrayList<TopConversationInfo> group = new ArrayList<>();
            result.add(group);
        }
        if (!CollectionUtils.isEmpty(sortedList)) {
            for (TopConversationInfo topConversationInfo : sortedList) {
                result.get(topConversationInfo.getPriority()).add(topConversationInfo);
            }
        }
        return result;
    }

    /**
     * A linear scan of the cache that returns the first item with this chat id. It returns null
     * for an empty id or when nothing matches.
     */
    public TopConversationInfo findItem(String chatID) {
        TopConversationInfo result = null;
        if (!TextUtils.isEmpty(chatID)) {
            for (TopConversationInfo topConversationInfo : getCache()) {
                if (chatID.equals(topConversationInfo.getChatId())) {
                    result = topConversationInfo;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * An invalid chat type or an empty id is ignored. The duplicate check relies on
     * TopConversationInfo.equals, and a new item is appended at the end. Memory only: nothing is
     * saved or uploaded.
     */
    public void addTopItem(int chatType, String chatId) {
        if (!(TopConversationInfo.isValidChatType(chatType)) || TextUtils.isEmpty(chatId)) {
            return;
        }
        TopConversationInfo topConversationInfo = new TopConversationInfo(chatId, chatType);
        List<TopConversationInfo> sortList = getCache();
        if (!sortList.contains(topConversationInfo)) {
            sortList.add(topConversationInfo);
        }
    }

    /**
     * Removes only the first item with this id, and only from memory.
     */
    public void removeTopItem(String affectedConversationID) {
        if (TextUtils.isEmpty(affectedConversationID)) {
            return;
        }
        List<TopConversationInfo> items = getCache();
        if (!CollectionUtils.isEmpty(items)) {
            TopConversationInfo deletedInfo = null;
            for (TopConversationInfo item : items) {
                if (affectedConversationID.equals(item.getChatId())) {
                    deletedInfo = item;
                    break;
                }
            }
            if (null != deletedInfo) {
                items.remove(deletedInfo);
            }
        }
    }

    /**
     * Persists and uploads the cache as it is, unlike save, which replaces the cache first.
     */
    public void syncAll() {
        List<TopConversationInfo> items = getCache();
        saveToPrefs(items);
        uploadToRemote(items);
    }

    /**
     * The handler must be non-null. The message carries this manager as obj.
     */
    public void postChangedMessage(Handler handler) {
        Message msg = handler.obtainMessage();
        msg.what = TopSortDataManager.MSG_TOP_SORT_DATA_CHANGED;
        msg.obj = TopSortDataManager.this;

        // The message obtained above is not queued yet, so this call removes only earlier pending
        // messages.
        handler.removeMessages(MSG_TOP_SORT_DATA_CHANGED);
        // 2秒内重复调用时只发送最后一次
        handler.sendMessageDelayed(msg, 2000);
    }

    private List<TopConversationInfo> getCache() {
        if (cacheList == null) {
            cacheList = new CopyOnWriteArrayList<TopConversationInfo>();
        }
        return cacheList;
    }

    /**
     * A null list becomes an empty cache. Any other list is copied into a new
     * CopyOnWriteArrayList.
     */
    private void setCache(List<TopConversationInfo> list) {
        if (list == null) {
            cacheList = new CopyOnWriteArrayList<TopConversationInfo>();
        } else {
            cacheList = new CopyOnWriteArrayList<>(list);
        }
    }

    //从本地获取缓存
    private void loadLocal(final SortCallback callback) {
        // A read or parse failure leaves the cache unchanged. Because the callback sits in
        // finally, LOCAL is reported in every case.
        try {
            List<TopConversationInfo> list = readCacheFromPrefs();
            setCache(list);
        } catch (Exception e) {
            // 读取失败时忽略
        } finally {
            if (callback != null) callback.onResult(SortCallback.RESPONSE_DATA_SOURCE_LOCAL);
        }
    }

    //从服务器获取
    private void loadRemote(final SortCallback callback) {
        TopSortRequest request = new TopSortRequest();
        new TopSortRequestApi().request(request, new HttpCallback<TopSortResponse>() {
            @Override
            public void onSuccess(int i, TopSortResponse topSortResponse) {
                Logger.info(TAG, "loadRemoteData onSuccess");
                List<TopConversationInfo> list = parseRemoteResponse(topSortResponse);
                // The server list fully replaces local data. The cache must be set before
                // syncFromConversations, because the merge reads getCache and findItem.
                saveToPrefs(list);// 从服务器获取到的数据直接写入本地以及内存
                setCache(list);

                syncFromConversations();// 服务器的数据会和最新的会话列表数据进行合并获得全量的并发送给服务器.

                if (callback != null)
                    callback.onResult(SortCallback.RESPONSE_DATA_SOURCE_NETWORK);
            }

            @Override
            public void onFailure(int code, String s) {
                Logger.info(TAG, "loadRemoteData onFailure");
            }
        });
    }

    /**
     * Returns true only when at least one new conversation was added, which also triggers save.
     */
    private boolean syncFromConversations() {
        boolean result = false;

        ArrayList<TopConversationInfo> items = buildItemsFromConversations();

        if (CollectionHelper.isNotEmpty(items)) {
            result = mergeNewItems(items);
        }
        return result;
    }

    @NonNull
    private ArrayList<TopConversationInfo> buildItemsFromConversations() {
        List<EMConversation> conversations = mConversationDataManager.getConversations();
        ArrayList<TopConversationInfo> items = new ArrayList<>();
        for (EMConversation conversation : conversations) {
            TopConversationInfo item = new TopConversationInfo(conversation.conversationId(),
                    getConversationType(conversation));
            items.add(item);
        }
        return items;
    }

    /**
     * Example: cache [A, B] and conversations [B, C] give map order A, B, C and a count of 1, so
     * save([A, B, C]) runs. The LinkedHashMap keeps existing items in order and appends new ids
     * after them. findItem checks the cache, not the map, so a repeated id in items increments the
     * count twice but is stored once.
     */
    private boolean mergeNewItems(ArrayList<TopConversationInfo> items) {
        boolean result = false;
        HashMap<String, TopConversationInfo> itemHashMap = new LinkedHashMap<>();

        for (TopConversationInfo item : getCache()) {
            itemHashMap.put(item.getChatId(), item);
        }

        int newItemCount = 0;
        for (TopConversationInfo item : items) {
            String chatId = item.getChatId();
            if (!TextUtils.isEmpty(chatId) && findItem(chatId) == null) {
                itemHashMap.put(item.getChatId(), new TopConversationInfo(item.getChatId(), item.getChatType()));
                ++newItemCount;
            }
        }
        if (newItemCount != 0) {
            // list have new conversation need add to top sort list
            List<TopConversationInfo> doSortList = new ArrayList<>(itemHashMap.values());
            save(doSortList);
            result = true;
        }
        return result;
    }

    /**
     * Group is tested first and maps to 1, CustomerConversation maps to 2, and everything else
     * maps to 0.
     */
    public int getConversationType(EMConversation emConversation) {
        int type = 0;
        if (emConversation.isGroup()) {
            type = 1;
        } else if (emConversation instanceof CustomerConversation) {
            type = 2;
        }
        return type;
    }

    @NonNull
    private List<TopConversationInfo> readCacheFromPrefs() {
        List<TopConversationInfo> list = new ArrayList<>();
        SharedPreferences sp = getPrefs();
        String str = PrefsHelper.getString(sp, TOP_SORT_CONVERSATION_INFO_JSON);
        Gson gson = new Gson();
        TopSortInfo info = null;
        try {
            info = gson.fromJson(str, TopSortInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (info != null) {
            List<TopConversationInfo> topConversationInfos = info.getInfo();
            if (topConversationInfos != null) {
                list.addAll(topConversationInfos);
            }
        }
        return list;
    }

    @NonNull
    private List<TopConversationInfo> parseRemoteResponse(TopSortResponse topSortResponse) {
        ArrayList<TopConversationInfo> list = new ArrayList<>();
        if (topSortResponse != null) {
            String str = topSortResponse.getData().getInfo();
            str = "{\"info\":" + str + "}";
            Gson gson = new Gson();
            TopSortInfo info = null;
            try {
                info = gson.fromJson(str, TopSortInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>(getCache());
            }
            if (info != null) {
                return info.getInfo();
            }
        }
        return list;
    }

    /**
     * An empty or null list clears the whole per-user prefs file instead of writing empty JSON.
     */
    private void saveToPrefs(List<TopConversationInfo> list) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            if (CollectionUtils.isEmpty(list)) {
                PrefsHelper.clear(sp);
            } else {
                TopSortInfo info = new TopSortInfo();
                info.setInfo(list);
                String str = new Gson().toJson(info);
                PrefsHelper.putString(sp, TOP_SORT_CONVERSATION_INFO_JSON, str);
            }
        }
    }

    /**
     * The file name is "top_sort_conversation_info_" plus the current user id, so each account
     * keeps its own order.
     */
    private SharedPreferences getPrefs() {
        String userId = UserInfo.getUserInfo().getUid();
        return PrefsHelper.getPreferences(SOSApplication.getAppContext(), TOP_SORT_CONVERSATION_INFO + "_" + userId);
    }

    /**
     * Sends the given list as it is, even when empty. Success and failure are only logged, with no
     * retry and no change to local state.
     */
    private void uploadToRemote(List<TopConversationInfo> topConversationInfoList) {
        TopSortUploadRequest topSortUploadRequest = new TopSortUploadRequest();
        topSortUploadRequest.setInfo(topConversationInfoList);
        new TopSortUploadApi().request(topSortUploadRequest, new HttpCallback<TopSortUploadResponse>() {
            @Override
            public void onSuccess(int i, TopSortUploadResponse topSortUploadResponse) {
                Logger.info(TAG, "updateRemoteData onSuccess");
            }

            @Override
            public void onFailure(int i, String s) {
                Logger.info(TAG, "updateRemoteData onFailure");
            }
        });
    }

    /**
     * Receives the data source after a refresh: LOCAL from loadLocal, NETWORK after a successful
     * remote load.
     */
    public interface SortCallback {
        // 数据来源自本地缓存
        int RESPONSE_DATA_SOURCE_LOCAL = 0;
        // 数据来源自网络
        int RESPONSE_DATA_SOURCE_NETWORK = 1;

        void onResult(int sourceType);
    }
}
