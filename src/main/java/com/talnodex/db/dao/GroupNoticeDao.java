/*
 * Stores and reads chat-group notices by converting between the GroupNotice objects callers use
 * and the GroupNoticeRecord rows handled by GroupNoticeRecordDao. toRecord attaches the group id
 * and turns the text update time into a number so queries can sort and compare it, and toNotice
 * turns it back. Each save replaces any row with the same code.
 */
package com.talnodex.db.dao;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.GroupNoticeRecord;
import com.talnodex.user.data.entity.GroupNotice;
import com.talnodex.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices of chat groups, kept per group.
 */
public class GroupNoticeDao {

    /**
     * Fetched once from the DatabaseManager singleton when this object is created, then shared by
     * every method.
     */
    private final GroupNoticeRecordDao dao = DatabaseManager.getInstance().getGroupNoticeRecordDao();

    public void saveNotice(GroupNotice notice, String groupId) {
        dao.insertOrReplace(toRecord(notice, groupId));
    }

    public void saveNotices(List<GroupNotice> notices, String groupId) {
        List<GroupNoticeRecord> records = new ArrayList<>();
        for (GroupNotice notice : notices) {
            records.add(toRecord(notice, groupId));
        }
        // All records go in within one transaction, and a notice whose code matches an existing
        // row replaces it.
        dao.insertOrReplaceInTx(records);
    }

    public GroupNotice findByCode(String code) {
        // A null code returns null without calling load.
        GroupNoticeRecord record = code == null ? null : dao.load(code);
        return record == null ? null : toNotice(record);
    }

    public void deleteByCode(String code) {
        dao.deleteByKey(code);
    }

    /** The group's latest notice that is not deleted, or null. */
    public GroupNotice queryByCode(String groupId) {
        // The isNull branch is needed because in SQL a NULL state never passes the not-equal test,
        // so rows with no state would otherwise drop out. Example: a notice at time 100 with no
        // state and a deleted one at 200 give the one at 100.
        List<GroupNoticeRecord> records = dao.queryBuilder()
                .where(GroupNoticeRecordDao.Properties.GroupId.eq(groupId))
                .whereOr(GroupNoticeRecordDao.Properties.State.isNull(),
                        GroupNoticeRecordDao.Properties.State.notEq(GroupNotice.STATE_DELETE))
                .orderDesc(GroupNoticeRecordDao.Properties.Updateon)
                .limit(1)
                .list();
        return records.isEmpty() ? null : toNotice(records.get(0));
    }

    /** Up to count notices of the group older than maxTime, newest first. */
    public List<GroupNotice> queryNotices(String groupId, long maxTime, int count) {
        // The time bound is strict, and rows with a NULL UPDATEON never match. Example: times 300,
        // 200 and 100 with maxTime 250 and count 2 give 200, then 100.
        List<GroupNoticeRecord> records = dao.queryBuilder()
                .where(GroupNoticeRecordDao.Properties.GroupId.eq(groupId),
                        GroupNoticeRecordDao.Properties.Updateon.lt(maxTime))
                .orderDesc(GroupNoticeRecordDao.Properties.Updateon)
                .limit(count)
                .list();
        List<GroupNotice> notices = new ArrayList<>();
        for (GroupNoticeRecord record : records) {
            notices.add(toNotice(record));
        }
        return notices;
    }

    private GroupNoticeRecord toRecord(GroupNotice notice, String groupId) {
        GroupNoticeRecord record = new GroupNoticeRecord();
        record.setCode(notice.code);
        record.setGroupId(groupId);
        record.setUid(notice.uid);
        // The text time goes through FormatUtils.parseLongSafe so it lands in the INTEGER UPDATEON
        // column that the queries sort and filter on.
        record.setUpdateon(FormatUtils.parseLongSafe(notice.updateon));
        record.setContent(notice.content);
        record.setState(notice.state);
        record.setReadState(notice.readState);
        return record;
    }

    private GroupNotice toNotice(GroupNoticeRecord record) {
        GroupNotice notice = new GroupNotice();
        notice.code = record.getCode();
        notice.uid = record.getUid();
        // A missing time stays null; otherwise the number is turned back into a decimal string.
        notice.updateon = record.getUpdateon() == null ? null : String.valueOf(record.getUpdateon());
        notice.content = record.getContent();
        notice.state = record.getState();
        notice.readState = record.getReadState();
        return notice;
    }
}
