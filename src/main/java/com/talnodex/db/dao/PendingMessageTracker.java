/*
 * Checks for and deletes PENDING_MESSAGE rows that match both a message ID and a chat ID.
 */
package com.talnodex.db.dao;

import com.talnodex.db.DatabaseManager;

/**
 * The chat messages that wait on a reply, by message and chat.
 */
public class PendingMessageTracker {

    private final PendingMessageDao dao = DatabaseManager.getInstance().getPendingMessageDao();

    public boolean isPending(String msgId, String chatId) {
        return dao.queryBuilder()
                .where(PendingMessageDao.Properties.MsgId.eq(msgId), PendingMessageDao.Properties.ChatId.eq(chatId))
                .count() > 0;
    }

    public void removePending(String msgId, String chatId) {
        // Deletes every matching row but leaves any copies cached in the DAO session, so a later
        // load by key may still return one.
        dao.queryBuilder()
                .where(PendingMessageDao.Properties.MsgId.eq(msgId), PendingMessageDao.Properties.ChatId.eq(chatId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
