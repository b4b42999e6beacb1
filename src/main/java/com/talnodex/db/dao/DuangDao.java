package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.Duang;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.WhereCondition;
import java.util.List;

/** 
 * DAO for table "DUANG".
*/
public class DuangDao extends AbstractDao<Duang, String> {

    public static final String TABLENAME = "DUANG";

    /**
     * Properties of entity Duang.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Code = new Property(0, String.class, "code", true, "CODE");
        public final static Property BizContent = new Property(1, String.class, "bizContent", false, "BIZ_CONTENT");
        public final static Property BizIconRes = new Property(2, String.class, "bizIconRes", false, "BIZ_ICON_RES");
        public final static Property BizId = new Property(3, String.class, "bizId", false, "BIZ_ID");
        public final static Property BizType = new Property(4, String.class, "bizType", false, "BIZ_TYPE");
        public final static Property BizTypeName = new Property(5, String.class, "bizTypeName", false, "BIZ_TYPE_NAME");
        public final static Property BizUserId = new Property(6, String.class, "bizUserId", false, "BIZ_USER_ID");
        public final static Property AttachmentUrl = new Property(7, String.class, "attachmentUrl", false, "ATTACHMENT_URL");
        public final static Property ConfirmFlag = new Property(8, String.class, "confirmFlag", false, "CONFIRM_FLAG");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        public final static Property CreateTime = new Property(10, String.class, "createTime", false, "CREATE_TIME");
        public final static Property DetailId = new Property(11, String.class, "detailId", false, "DETAIL_ID");
        public final static Property EntCount = new Property(12, String.class, "entCount", false, "ENT_COUNT");
        public final static Property GroupAvatars = new Property(13, String.class, "groupAvatars", false, "GROUP_AVATARS");
        public final static Property GroupId = new Property(14, String.class, "groupId", false, "GROUP_ID");
        public final static Property ImAccount = new Property(15, String.class, "imAccount", false, "IM_ACCOUNT");
        public final static Property ImageUrl = new Property(16, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property IsSender = new Property(17, String.class, "isSender", false, "IS_SENDER");
        public final static Property IsTimed = new Property(18, String.class, "isTimed", false, "IS_TIMED");
        public final static Property LatestReply = new Property(19, String.class, "latestReply", false, "LATEST_REPLY");
        public final static Property NeedConfirm = new Property(20, String.class, "needConfirm", false, "NEED_CONFIRM");
        public final static Property NotifyFlag = new Property(21, String.class, "notifyFlag", false, "NOTIFY_FLAG");
        public final static Property PhotoUrl = new Property(22, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property RecallFlag = new Property(23, String.class, "recallFlag", false, "RECALL_FLAG");
        public final static Property ReceiveStatus = new Property(24, String.class, "receiveStatus", false, "RECEIVE_STATUS");
        public final static Property ReplyCount = new Property(25, String.class, "replyCount", false, "REPLY_COUNT");
        public final static Property ReplyFlag = new Property(26, String.class, "replyFlag", false, "REPLY_FLAG");
        public final static Property ReplyNum = new Property(27, String.class, "replyNum", false, "REPLY_NUM");
        public final static Property ReveiveCount = new Property(28, String.class, "reveiveCount", false, "REVEIVE_COUNT");
        public final static Property SendFlag = new Property(29, String.class, "sendFlag", false, "SEND_FLAG");
        public final static Property SendState = new Property(30, String.class, "sendState", false, "SEND_STATE");
        public final static Property SendTime = new Property(31, String.class, "sendTime", false, "SEND_TIME");
        public final static Property SendTimeType = new Property(32, String.class, "sendTimeType", false, "SEND_TIME_TYPE");
        public final static Property SenderFlag = new Property(33, String.class, "senderFlag", false, "SENDER_FLAG");
        public final static Property SenderUid = new Property(34, String.class, "senderUid", false, "SENDER_UID");
        public final static Property SourceType = new Property(35, String.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property State = new Property(36, String.class, "state", false, "STATE");
        public final static Property Status = new Property(37, String.class, "status", false, "STATUS");
        public final static Property Summary = new Property(38, String.class, "summary", false, "SUMMARY");
        public final static Property TimeFlag = new Property(39, String.class, "timeFlag", false, "TIME_FLAG");
        public final static Property TimeText = new Property(40, String.class, "timeText", false, "TIME_TEXT");
        public final static Property TimeValue = new Property(41, String.class, "timeValue", false, "TIME_VALUE");
        public final static Property TimedText = new Property(42, String.class, "timedText", false, "TIMED_TEXT");
        public final static Property Type = new Property(43, String.class, "type", false, "TYPE");
        public final static Property Uid = new Property(44, String.class, "uid", false, "UID");
        public final static Property UnconfirmCount = new Property(45, String.class, "unconfirmCount", false, "UNCONFIRM_COUNT");
        public final static Property UnconfirmedCount = new Property(46, String.class, "unconfirmedCount", false, "UNCONFIRMED_COUNT");
        public final static Property UpdateFlag = new Property(47, String.class, "updateFlag", false, "UPDATE_FLAG");
        public final static Property UpdateTime = new Property(48, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property WaitConfirm = new Property(49, String.class, "waitConfirm", false, "WAIT_CONFIRM");
        public final static Property IsMyNoEnt = new Property(50, String.class, "isMyNoEnt", false, "IS_MY_NO_ENT");
        public final static Property Updateon = new Property(51, String.class, "updateon", false, "UPDATEON");
    };

    public DuangDao() {
        super(new DaoConfig(DatabaseManager.getInstance().getDatabase(), DuangDao.class));
    }

    public DuangDao(DaoConfig config) {
        super(config);
    }

    public DuangDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DUANG\" (" + //
                "\"CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: code
                "\"BIZ_CONTENT\" TEXT ," + // 1: bizContent
                "\"BIZ_ICON_RES\" TEXT ," + // 2: bizIconRes
                "\"BIZ_ID\" TEXT ," + // 3: bizId
                "\"BIZ_TYPE\" TEXT ," + // 4: bizType
                "\"BIZ_TYPE_NAME\" TEXT ," + // 5: bizTypeName
                "\"BIZ_USER_ID\" TEXT ," + // 6: bizUserId
                "\"ATTACHMENT_URL\" TEXT ," + // 7: attachmentUrl
                "\"CONFIRM_FLAG\" TEXT ," + // 8: confirmFlag
                "\"CONTENT\" TEXT ," + // 9: content
                "\"CREATE_TIME\" TEXT ," + // 10: createTime
                "\"DETAIL_ID\" TEXT ," + // 11: detailId
                "\"ENT_COUNT\" TEXT ," + // 12: entCount
                "\"GROUP_AVATARS\" TEXT ," + // 13: groupAvatars
                "\"GROUP_ID\" TEXT ," + // 14: groupId
                "\"IM_ACCOUNT\" TEXT ," + // 15: imAccount
                "\"IMAGE_URL\" TEXT ," + // 16: imageUrl
                "\"IS_SENDER\" TEXT ," + // 17: isSender
                "\"IS_TIMED\" TEXT ," + // 18: isTimed
                "\"LATEST_REPLY\" TEXT ," + // 19: latestReply
                "\"NEED_CONFIRM\" TEXT ," + // 20: needConfirm
                "\"NOTIFY_FLAG\" TEXT ," + // 21: notifyFlag
                "\"PHOTO_URL\" TEXT ," + // 22: photoUrl
                "\"RECALL_FLAG\" TEXT ," + // 23: recallFlag
                "\"RECEIVE_STATUS\" TEXT ," + // 24: receiveStatus
                "\"REPLY_COUNT\" TEXT ," + // 25: replyCount
                "\"REPLY_FLAG\" TEXT ," + // 26: replyFlag
                "\"REPLY_NUM\" TEXT ," + // 27: replyNum
                "\"REVEIVE_COUNT\" TEXT ," + // 28: reveiveCount
                "\"SEND_FLAG\" TEXT ," + // 29: sendFlag
                "\"SEND_STATE\" TEXT ," + // 30: sendState
                "\"SEND_TIME\" TEXT ," + // 31: sendTime
                "\"SEND_TIME_TYPE\" TEXT ," + // 32: sendTimeType
                "\"SENDER_FLAG\" TEXT ," + // 33: senderFlag
                "\"SENDER_UID\" TEXT ," + // 34: senderUid
                "\"SOURCE_TYPE\" TEXT ," + // 35: sourceType
                "\"STATE\" TEXT ," + // 36: state
                "\"STATUS\" TEXT ," + // 37: status
                "\"SUMMARY\" TEXT ," + // 38: summary
                "\"TIME_FLAG\" TEXT ," + // 39: timeFlag
                "\"TIME_TEXT\" TEXT ," + // 40: timeText
                "\"TIME_VALUE\" TEXT ," + // 41: timeValue
                "\"TIMED_TEXT\" TEXT ," + // 42: timedText
                "\"TYPE\" TEXT ," + // 43: type
                "\"UID\" TEXT ," + // 44: uid
                "\"UNCONFIRM_COUNT\" TEXT ," + // 45: unconfirmCount
                "\"UNCONFIRMED_COUNT\" TEXT ," + // 46: unconfirmedCount
                "\"UPDATE_FLAG\" TEXT ," + // 47: updateFlag
                "\"UPDATE_TIME\" TEXT ," + // 48: updateTime
                "\"WAIT_CONFIRM\" TEXT ," + // 49: waitConfirm
                "\"IS_MY_NO_ENT\" TEXT ," + // 50: isMyNoEnt
                "\"UPDATEON\" TEXT);"); // 51: updateon
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DUANG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Duang entity) {
        stmt.clearBindings();
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(1, code);
        }
 
        String bizContent = entity.getBizContent();
        if (bizContent != null) {
            stmt.bindString(2, bizContent);
        }
 
        String bizIconRes = entity.getBizIconRes();
        if (bizIconRes != null) {
            stmt.bindString(3, bizIconRes);
        }
 
        String bizId = entity.getBizId();
        if (bizId != null) {
            stmt.bindString(4, bizId);
        }
 
        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(5, bizType);
        }
 
        String bizTypeName = entity.getBizTypeName();
        if (bizTypeName != null) {
            stmt.bindString(6, bizTypeName);
        }
 
        String bizUserId = entity.getBizUserId();
        if (bizUserId != null) {
            stmt.bindString(7, bizUserId);
        }
 
        String attachmentUrl = entity.getAttachmentUrl();
        if (attachmentUrl != null) {
            stmt.bindString(8, attachmentUrl);
        }
 
        String confirmFlag = entity.getConfirmFlag();
        if (confirmFlag != null) {
            stmt.bindString(9, confirmFlag);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(11, createTime);
        }
 
        String detailId = entity.getDetailId();
        if (detailId != null) {
            stmt.bindString(12, detailId);
        }
 
        String entCount = entity.getEntCount();
        if (entCount != null) {
            stmt.bindString(13, entCount);
        }
 
        String groupAvatars = entity.getGroupAvatars();
        if (groupAvatars != null) {
            stmt.bindString(14, groupAvatars);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(15, groupId);
        }
 
        String imAccount = entity.getImAccount();
        if (imAccount != null) {
            stmt.bindString(16, imAccount);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(17, imageUrl);
        }
 
        String isSender = entity.getIsSender();
        if (isSender != null) {
            stmt.bindString(18, isSender);
        }
 
        String isTimed = entity.getIsTimed();
        if (isTimed != null) {
            stmt.bindString(19, isTimed);
        }
 
        String latestReply = entity.getLatestReply();
        if (latestReply != null) {
            stmt.bindString(20, latestReply);
        }
 
        String needConfirm = entity.getNeedConfirm();
        if (needConfirm != null) {
            stmt.bindString(21, needConfirm);
        }
 
        String notifyFlag = entity.getNotifyFlag();
        if (notifyFlag != null) {
            stmt.bindString(22, notifyFlag);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(23, photoUrl);
        }
 
        String recallFlag = entity.getRecallFlag();
        if (recallFlag != null) {
            stmt.bindString(24, recallFlag);
        }
 
        String receiveStatus = entity.getReceiveStatus();
        if (receiveStatus != null) {
            stmt.bindString(25, receiveStatus);
        }
 
        String replyCount = entity.getReplyCount();
        if (replyCount != null) {
            stmt.bindString(26, replyCount);
        }
 
        String replyFlag = entity.getReplyFlag();
        if (replyFlag != null) {
            stmt.bindString(27, replyFlag);
        }
 
        String replyNum = entity.getReplyNum();
        if (replyNum != null) {
            stmt.bindString(28, replyNum);
        }
 
        String reveiveCount = entity.getReveiveCount();
        if (reveiveCount != null) {
            stmt.bindString(29, reveiveCount);
        }
 
        String sendFlag = entity.getSendFlag();
        if (sendFlag != null) {
            stmt.bindString(30, sendFlag);
        }
 
        String sendState = entity.getSendState();
        if (sendState != null) {
            stmt.bindString(31, sendState);
        }
 
        String sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindString(32, sendTime);
        }
 
        String sendTimeType = entity.getSendTimeType();
        if (sendTimeType != null) {
            stmt.bindString(33, sendTimeType);
        }
 
        String senderFlag = entity.getSenderFlag();
        if (senderFlag != null) {
            stmt.bindString(34, senderFlag);
        }
 
        String senderUid = entity.getSenderUid();
        if (senderUid != null) {
            stmt.bindString(35, senderUid);
        }
 
        String sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindString(36, sourceType);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(37, state);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(38, status);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(39, summary);
        }
 
        String timeFlag = entity.getTimeFlag();
        if (timeFlag != null) {
            stmt.bindString(40, timeFlag);
        }
 
        String timeText = entity.getTimeText();
        if (timeText != null) {
            stmt.bindString(41, timeText);
        }
 
        String timeValue = entity.getTimeValue();
        if (timeValue != null) {
            stmt.bindString(42, timeValue);
        }
 
        String timedText = entity.getTimedText();
        if (timedText != null) {
            stmt.bindString(43, timedText);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(44, type);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(45, uid);
        }
 
        String unconfirmCount = entity.getUnconfirmCount();
        if (unconfirmCount != null) {
            stmt.bindString(46, unconfirmCount);
        }
 
        String unconfirmedCount = entity.getUnconfirmedCount();
        if (unconfirmedCount != null) {
            stmt.bindString(47, unconfirmedCount);
        }
 
        String updateFlag = entity.getUpdateFlag();
        if (updateFlag != null) {
            stmt.bindString(48, updateFlag);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(49, updateTime);
        }
 
        String waitConfirm = entity.getWaitConfirm();
        if (waitConfirm != null) {
            stmt.bindString(50, waitConfirm);
        }
 
        String isMyNoEnt = entity.getIsMyNoEnt();
        if (isMyNoEnt != null) {
            stmt.bindString(51, isMyNoEnt);
        }
 
        String updateon = entity.getUpdateon();
        if (updateon != null) {
            stmt.bindString(52, updateon);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Duang readEntity(Cursor cursor, int offset) {
        Duang entity = new Duang();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Duang entity, int offset) {
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBizContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBizIconRes(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBizId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBizType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBizTypeName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBizUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAttachmentUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setConfirmFlag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreateTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDetailId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEntCount(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGroupAvatars(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGroupId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setImAccount(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setImageUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsSender(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIsTimed(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLatestReply(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setNeedConfirm(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setNotifyFlag(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPhotoUrl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setRecallFlag(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setReceiveStatus(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setReplyCount(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setReplyFlag(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setReplyNum(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setReveiveCount(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setSendFlag(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setSendState(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setSendTime(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setSendTimeType(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setSenderFlag(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setSenderUid(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setSourceType(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setState(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setStatus(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setSummary(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setTimeFlag(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setTimeText(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setTimeValue(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setTimedText(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setType(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setUid(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setUnconfirmCount(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setUnconfirmedCount(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setUpdateFlag(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setUpdateTime(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setWaitConfirm(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setIsMyNoEnt(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setUpdateon(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Duang entity, long rowId) {
        return entity.getCode();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Duang entity) {
        if(entity != null) {
            return entity.getCode();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    public Duang findByCode(String code) {
        return code == null ? null : load(code);
    }

    public Duang findById(String code) {
        return findByCode(code);
    }

    public Duang getByCode(String code) {
        return findByCode(code);
    }

    /** Received duangs that carry no read mark. */
    public List<Duang> queryUnread() {
        return queryBuilder()
                .where(Properties.IsSender.notEq("1"),
                        new WhereCondition.StringCondition("T.\"CODE\" NOT IN (SELECT \"CODE\" FROM \"DUANG_READ\" WHERE \"STATE\" = ?)", "1"))
                .list();
    }
}
