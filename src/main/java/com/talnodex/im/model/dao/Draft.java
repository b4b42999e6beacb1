/*
 * Stores chat drafts in the xUtils "draft" table and passes them between Android components as
 * Parcelables. Rows are found by their draftId string, not by the integer id key. DraftDao opens
 * the app database named by ApiUrls.getDbName(). Each of its methods catches DbException, logs it,
 * and returns false, null or an empty map instead. saveOrUpdateDraft copies an existing row's id
 * onto the incoming draft, so a repeat save for the same draftId writes over the row found.
 */
package com.talnodex.im.model.dao;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.alipay.mobilesecuritysdk.deviceID.LOG;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.log.Logger;
import com.talnodex.util.db.DbPathProvider;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Table(name = "draft")
public class Draft implements Parcelable {
    /**
     * Integer row key used for storage; DraftDao's lookups and deletes go through draftId instead.
     */
    @Id
    private int id;

    /**
     * The value DraftDao searches, deletes and keys its map by; marked NotNull, so it must be set
     * before saving.
     */
    @Column(column = "draftId")
    @NotNull
    private String draftId;

    @Column(column = "content")
    private String content;

    /**
     * Stored exactly as set; nothing in this class fills it in, so the caller supplies the value.
     */
    @Column(column = "time")
    @NoAutoIncrement
    private long time;

    @Column(column = "extend_field_1")
    private String extend_field_1;

    @Column(column = "extend_field_2")
    private String extend_field_2;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getExtend_field_1() {
        return extend_field_1;
    }

    public void setExtend_field_1(String extend_field_1) {
        this.extend_field_1 = extend_field_1;
    }

    public String getExtend_field_2() {
        return extend_field_2;
    }

    public void setExtend_field_2(String extend_field_2) {
        this.extend_field_2 = extend_field_2;
    }

    public Draft() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: int, string, string, long, string,
     * string. Changing one side without the other shifts every later field.
     */
    private Draft(Parcel in) {
        id = in.readInt();
        draftId = in.readString();
        content = in.readString();
        time = in.readLong();
        extend_field_1 = in.readString();
        extend_field_2 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(draftId);
        dest.writeString(content);
        dest.writeLong(time);
        dest.writeString(extend_field_1);
        dest.writeString(extend_field_2);
    }

    @Override
    public String toString() {
        // Leaves out id and content, so logging a draft does not print its text.
        return "Draft [draftId = " + draftId + ", time = " + time +
                ", extend_field_1 = " + extend_field_1
                + ", extend_field_2 = " + extend_field_2 + "]";
    }

    /**
     * Android rebuilds Drafts from a Parcel through this static field, which delegates to the
     * private Parcel constructor.
     */
    public static final Creator<Draft> CREATOR = new Creator<Draft>() {
        public Draft createFromParcel(Parcel in) {
            return new Draft(in);
        }

        public Draft[] newArray(int size) {
            return new Draft[size];
        }
    };

    public static class DraftDao {
        private static final String TAG = "DraftDao";

        private DbUtils mDbUtils;
        private Context mContext;

        public DraftDao(Context context) {
            // Keeps the application context, so the DAO does not hold a shorter-lived context
            // passed in by the caller.
            mContext = context.getApplicationContext();
            // Opens the same database file that GroupMsgStateDao opens, through DbPathProvider and
            // ApiUrls.getDbName().
            mDbUtils = DbUtils.create(DbPathProvider.createDaoConfig(mContext, ApiUrls.getDbName()));
        }

        /**
         * Returns every stored draft keyed by draftId. If two rows share a draftId, the one read
         * later replaces the earlier. With no rows, or on a DbException, the map is empty.
         */
        public Map<String, Draft> getAllDraftToMap() {
            List<Draft> commonUsedContacts;
            Map<String, Draft> map = new HashMap<String, Draft>();

            try {
                commonUsedContacts = mDbUtils.findAll(Draft.class);
                if (commonUsedContacts != null) {
                    for (Draft comm : commonUsedContacts) {
                        map.put(comm.getDraftId(), comm);

                    }
                }
            } catch (DbException e) {
                Logger.info(TAG, "getAllDraftToMap:" + Log.getStackTraceString(e));
            }
            return map;
        }

        public boolean saveDraft(Draft draft) {
            try {
                // Returns the library's boolean save result, or false after logging a DbException.
                return mDbUtils.saveBindingId(draft);
            } catch (DbException e) {
                Logger.info(TAG, "save draft exception: " + Log.getStackTraceString(e));
                return false;
            }
        }

        public boolean saveOrUpdateDraft(Draft draft) {
            try {
                // Looks for a row with the same draftId; the code treats a non-null result as the
                // row already stored.
                Draft oldDraft = mDbUtils.saveIfNotExist(draft, Selector.from(Draft.class)
                        .where("draftId", "=", draft.getDraftId()));
                if (oldDraft != null) {
                    Logger.info("Test", "old draft exist, now to update");
                    // Copying the found row's id makes saveOrUpdate write over that row instead of
                    // adding a second row with the same draftId.
                    draft.setId(oldDraft.getId());
                    mDbUtils.saveOrUpdate(draft);
                }
                // True also when no matching row came back and no update ran; only a DbException
                // yields false.
                return true;
            } catch (DbException e) {
                Logger.info(TAG, "saveOrUpdateDraft: " + Log.getStackTraceString(e));
                return false;
            }
        }


        public boolean deleteDraftById(String draftId) {
            try {
                // Removes every row with this draftId and returns true even when none matched.
                mDbUtils.delete(Draft.class, WhereBuilder.b("draftId", "=", draftId));
                return true;
            } catch (DbException e) {
                Logger.info(TAG, "deleteDraftById:" + Log.getStackTraceString(e));
                return false;
            }
        }

        public Draft getDraftByDraftId(String draftId) {
            Draft draft = null;
            try {
                Logger.info(TAG, "getDraftByDraftId = " + draftId);
                // First matching row, or null when none exists; a DbException also leaves null.
                draft = mDbUtils.findFirst(Selector.from(Draft.class)
                        .where("draftId", "=", draftId));

            } catch (DbException e) {
                Logger.info(TAG, "getDraftByDraftId: " + LOG.getStackString(e));
            }
            return draft;
        }
    }
}
