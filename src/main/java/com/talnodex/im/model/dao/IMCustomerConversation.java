/*
 * One customer-conversation record, kept in the local database under its string id. fromJson
 * builds a record from JSON, save and delete go through the nested Dao on the application context,
 * and toWorkEventData turns the record into a BaseData entry. The Dao wraps the queries: paging a
 * customer's records backwards in time, marking unread records as read, and deleting by time
 * range, by record or by customer. Every Dao method logs a DbException and returns normally, so a
 * caller sees a failure only as an empty list or an unchanged table.
 */
package com.talnodex.im.model.dao;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.talnodex.DataCenter.DataModel.BaseData;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.log.Logger;
import com.talnodex.util.DateUtils;
import com.talnodex.util.db.DbPathProvider;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户会话中的一条记录（拜访记录或备忘），按客户编码存于本地库
 */
@Table(name = "im_customer_conversation")
public class IMCustomerConversation {

    /**
     * The database does not generate this id, so it must be set before saving; saveOrUpdate with
     * an existing id updates that row.
     */
    @Id
    @NoAutoIncrement
    @Column(column = "id")
    private String id;

    @Column(column = "customer_code")
    private String customerCode;

    @Column(column = "login_id")
    private String loginId;

    @Column(column = "type")
    private String type;

    @Column(column = "content_type")
    private int contentType;

    @Column(column = "continuous")
    private int continuous;

    @Column(column = "is_read")
    private boolean isRead;

    @Column(column = "is_memo")
    private boolean isMemo;

    @Column(column = "createon")
    private long createon;

    @Column(column = "text")
    private String text;

    /**
     * Holds several paths joined by ";" when the record comes from
     * IMCustomerConversationDeserializer.
     */
    @Column(column = "files")
    private String files;

    @Column(column = "sound_length")
    private String soundLength;

    /**
     * Uses a plain Gson with no adapter registered, so JSON keys must match the field names here.
     * Malformed input or any other exception gives null instead of throwing.
     */
    public static IMCustomerConversation fromJson(String json) {
        try {
            return new Gson().fromJson(json, IMCustomerConversation.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each call creates a new Dao and with it a new DbUtils.
     */
    public void save() {
        new Dao(SOSApplication.getAppContext()).saveOrUpdate(this);
    }

    public void delete() {
        new Dao(SOSApplication.getAppContext()).delete(this);
    }

    /**
     * The message as a data-center entry of its day, unread and shown.
     */
    public BaseData toWorkEventData() {
        BaseData data = new BaseData();
        data.setTime(createon);
        data.setDate(DateUtils.getDayStartMillis(createon));
        // The read flag follows isRead as 1 or 0, while isShow is always 1.
        data.setIsRead(isRead ? 1 : 0);
        data.setIsShow(1);
        data.setDesc(text);
        // expand1 carries the customer code, and the JSON payload is whatever data.toJson builds
        // from this whole record.
        data.setExpand1(customerCode);
        data.putJsonData(data.toJson(this));
        return data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getContinuous() {
        return continuous;
    }

    public void setContinuous(int continuous) {
        this.continuous = continuous;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean isMemo() {
        return isMemo;
    }

    public void setIsMemo(boolean isMemo) {
        this.isMemo = isMemo;
    }

    public long getCreateon() {
        return createon;
    }

    public void setCreateon(long createon) {
        this.createon = createon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getSoundLength() {
        return soundLength;
    }

    public void setSoundLength(String soundLength) {
        this.soundLength = soundLength;
    }

    /**
     * Each instance builds its own DbUtils from the application context and the database name that
     * ApiUrls.getDbName returns.
     */
    public static class Dao {
        private static final String TAG = "IMCustomerConversationDao";

        private DbUtils mDbUtils;

        public Dao(Context context) {
            mDbUtils = DbUtils.create(DbPathProvider.createDaoConfig(context.getApplicationContext(), ApiUrls.getDbName()));
        }

        /**
         * 客户的记录中早于createon的最近maxItems条，按时间从晚到早
         */
        public List<IMCustomerConversation> getListByCustomer(String customerCode, long createon, int maxItems) {
            try {
                // createon is exclusive, and orderBy with true sorts descending. Passing the
                // createon of the oldest record already shown therefore loads the next older page:
                // maxItems 20 and createon T give up to 20 records before T, newest first.
                List<IMCustomerConversation> list = mDbUtils.findAll(Selector.from(IMCustomerConversation.class)
                        .where("customer_code", "=", customerCode).and("createon", "<", createon)
                        .orderBy("createon", true).limit(maxItems));
                // A null result and a DbException both end in an empty list, so this never returns
                // null.
                if (list != null) {
                    return list;
                }
            } catch (DbException e) {
                Logger.info(TAG, "getListByCustomer: " + Log.getStackTraceString(e));
            }
            return new ArrayList<>();
        }

        public void setAllMsgRead(String customerCode) {
            try {
                // Only this customer's unread rows are loaded, and each is then saved on its own;
                // a failure partway leaves the earlier ones marked read and the rest unread.
                List<IMCustomerConversation> list = mDbUtils.findAll(Selector.from(IMCustomerConversation.class)
                        .where("customer_code", "=", customerCode).and("is_read", "=", false));
                if (list != null) {
                    for (IMCustomerConversation item : list) {
                        item.setIsRead(true);
                        mDbUtils.saveOrUpdate(item);
                    }
                }
            } catch (DbException e) {
                Logger.info(TAG, "setAllMsgRead: " + Log.getStackTraceString(e));
            }
        }

        /**
         * 删除createon在[from, to]内的记录
         */
        public void delete(long from, long to) {
            try {
                // Both bounds are inclusive, and the range covers every customer's records, not
                // just one customer's.
                mDbUtils.delete(IMCustomerConversation.class, WhereBuilder.b("createon", ">=", from).and("createon", "<=", to));
            } catch (DbException e) {
                Logger.info(TAG, "delete: " + Log.getStackTraceString(e));
            }
        }

        public void delete(IMCustomerConversation conversation) {
            try {
                // Deletes the row that matches this object's id.
                mDbUtils.delete(conversation);
            } catch (DbException e) {
                Logger.info(TAG, "delete: " + Log.getStackTraceString(e));
            }
        }

        public void saveOrUpdate(IMCustomerConversation conversation) {
            try {
                mDbUtils.saveOrUpdate(conversation);
            } catch (DbException e) {
                Logger.info(TAG, "saveOrUpdate: " + Log.getStackTraceString(e));
            }
        }

        public void clear(String customerCode) {
            try {
                // Removes every record of the customer, whatever its time.
                mDbUtils.delete(IMCustomerConversation.class, WhereBuilder.b("customer_code", "=", customerCode));
            } catch (DbException e) {
                Logger.info(TAG, "clear: " + Log.getStackTraceString(e));
            }
        }
    }
}
