/*
 * Tracks, for each group-chat message, which members have and have not read it. The state is a
 * JSON text column in the im_group_message_state table, holding an "unread" array of member ids
 * and, once someone reads, a "read" array. GroupMsgStateDao seeds the state from the group's
 * members in saveReadState. It moves one member at a time from unread to read in setReadState, and
 * answers count and full-state queries by msgId. Failures are logged and returned as false, -1 or
 * an empty object, not thrown.
 */
package com.talnodex.im.model.dao;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.dao.config.ConfigConstant;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.db.DbPathProvider;
import com.talnodex.util.json.JsonArrayWrapper;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

@Table(name = "im_group_message_state")
public class GroupMsgState implements Parcelable {
    @Id
    private int id;
    @Column(column = MSG_ID_COLUMN_NAME)
    private String msgId;
    /**
     * Raw JSON object text; DAO methods parse it, change it and write it back as a whole.
     */
    @Column(column = STATE_COLUMN_NAME)
    private String stateJson;
    /**
     * Compile-time constants, so the Column annotations above can use them even though they are
     * declared later.
     */
    private static final String MSG_ID_COLUMN_NAME = "msgId";
    private static final String STATE_COLUMN_NAME = "stateJson";
    /**
     * Message attribute key that saveReadState sets to the starting unread count.
     */
    public static final String UN_READ_COUNT = "unreadCount";
    /**
     * JSON keys inside stateJson: READ_STATE names the array of members who have read,
     * UN_READ_STATE the array still pending.
     */
    public static final String READ_STATE = "read";
    public static final String UN_READ_STATE = "unread";

    public GroupMsgState() {
    }

    /**
     * state is stored as given in stateJson and is not parsed here.
     */
    public GroupMsgState(String msgId, String state) {
        this.msgId = msgId;
        this.stateJson = state;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getStateJson() {
        return stateJson;
    }

    public void setStateJson(String stateJson) {
        this.stateJson = stateJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(msgId);
        dest.writeString(stateJson);
    }

    /**
     * Reads int, string, string, the same order writeToParcel writes them.
     */
    private GroupMsgState(Parcel in) {
        id = in.readInt();
        msgId = in.readString();
        stateJson = in.readString();
    }

    public static final Creator<GroupMsgState> CREATOR = new Creator<GroupMsgState>() {
        public GroupMsgState createFromParcel(Parcel in) {
            return new GroupMsgState(in);
        }

        public GroupMsgState[] newArray(int size) {
            return new GroupMsgState[size];
        }
    };

    public static class GroupMsgStateDao {
        private final static String TAG = "GroupMsgStateDao";
        private Context mContext;
        private DbUtils mDbUtils;

        public GroupMsgStateDao(Context context) {
            // Application context, used later to read the default staff group name.
            mContext = context.getApplicationContext();
            mDbUtils = DbUtils.create(DbPathProvider.createDaoConfig(mContext, ApiUrls.getDbName()));
        }

        public boolean saveMsgState(GroupMsgState state) {
            try {
                return mDbUtils.saveBindingId(state);
            } catch (DbException e) {
                Logger.error(TAG, "saveMsgState exception: " + Log.getStackTraceString(e));
                return false;
            }
        }

        public void saveReadState(EMMessage msg) {
            // Only group-chat messages get a state; any other chat type is ignored with no
            // attribute set.
            if (msg.getChatType() == EMMessage.ChatType.GroupChat) {
                String msgId = msg.getMsgId();
                String to = msg.getTo();
                // The group is looked up by the message's to id in the application-wide group map.
                // A missing entry means no state is saved and no attribute is set.
                IMGroup group = SOSApplication.getInstance().getGroupMap().get(to);
                if (group != null) {
                    int type = group.getType();
                    // Saving is skipped only when three things hold together: the group type is
                    // positive, its name equals the localized default staff group name, and
                    // getHideRdState() is true. Any other group gets a state.
                    if (type > 0) {
                        String defaultGroupName = mContext.getString(R.string.default_staff_group);
                        String name = group.getGroupName();
                        boolean isDefaultGroup = defaultGroupName.equals(name);
                        if (isDefaultGroup) {
                            boolean hideReadState = ConfigConstant.getHideRdState();
                            if (hideReadState) {
                                return;
                            }
                        }
                    }
                    // The unread list starts as the group's other-members array, and its length
                    // becomes the unreadCount attribute. For example, four ids give unreadCount 4
                    // and {"unread":[four ids]}.
                    JsonArrayWrapper ay = group.getOtherMembersJsonArray();
                    msg.setAttribute(UN_READ_COUNT, ay.length());
                    saveMsgState(msgId, ay);
                }
            }
        }

        /**
         * 创建消息读取状态
         *
         * @param unReadState 消息读取状态
         */
        public boolean saveMsgState(String msgId, JsonArrayWrapper unReadState) {
            try {
                JsonObjectWrapper wrapper = new JsonObjectWrapper();
                // Builds {"unread":[...]} with no read key; setReadState adds "read" when the
                // first member is moved.
                wrapper.put(UN_READ_STATE, unReadState);
                String ay = wrapper.toString();
                GroupMsgState state = new GroupMsgState(msgId, ay);
                // Delegates to the entity overload, so the result is the database save result, or
                // false if building the JSON threw.
                return saveMsgState(state);
            } catch (JsonException e) {
                Logger.error("IM", "createMsgState exception: " + Log.getStackTraceString(e));
                return false;
            }
        }

        /**
         * 获取未读成员数量
         */
        public int getUnReadCount(String msgId) {
            try {
                // Only the first row with this msgId is read.
                GroupMsgState state = mDbUtils.findFirst(Selector.from(GroupMsgState.class)
                        .where(MSG_ID_COLUMN_NAME, "=", msgId));
                if (state != null) {
                    JsonObjectWrapper wrapper = new JsonObjectWrapper(state.getStateJson());
                    JsonArrayWrapper unReadState = wrapper.getJsonArray(UN_READ_STATE);
                    // Counts the unread array only; for example, three ids left give 3.
                    return unReadState.length();
                } else {
                    Logger.error("IM", "getUnReadCount state of " + msgId + " not exist");
                }
            } catch (DbException e) {
                Logger.error("IM", "getUnReadCount exception: " + Log.getStackTraceString(e));
            } catch (JsonException e) {
                Logger.error("IM", "getUnReadCount exception: " + Log.getStackTraceString(e));
            }
            // -1 means no row, or a database or JSON failure. It differs from 0, which means no
            // member is left unread.
            return -1;
        }

        /**
         * 设置已读
         *
         * @param who    更改状态的成员
         * @return 未读成员数量
         */
        public int setReadState(String msgId, String who) {
            try {
                GroupMsgState state = mDbUtils.findFirst(Selector.from(GroupMsgState.class)
                        .where(MSG_ID_COLUMN_NAME, "=", msgId));
                if (state != null) {
                    JsonObjectWrapper wrapper = new JsonObjectWrapper(state.getStateJson());
                    JsonArrayWrapper unReadState = wrapper.getJsonArray(UN_READ_STATE);
                    boolean readFinded = false;
                    int unReadCount = unReadState.length();
                    int index = 0;
                    // Linear, case-insensitive scan that removes only the first match; a
                    // duplicated id would stay once in unread.
                    while (index < unReadCount) {
                        if (who.equalsIgnoreCase(unReadState.getString(index))) {
                            unReadState.remove(index);
                            readFinded = true;
                            break;
                        }
                        index++;
                    }
                    // The read array is created and attached on the first read. Later reads append
                    // to the existing array.
                    if (readFinded) {
                        JsonArrayWrapper readState;
                        if (wrapper.has(READ_STATE)) {
                            readState = wrapper.getJsonArray(READ_STATE);
                        } else {
                            readState = new JsonArrayWrapper();
                            wrapper.put(READ_STATE, readState);
                        }
                        // Appends who as passed, not the spelling that was stored in unread.
                        Object otherObject = who;
                        readState.put(otherObject);
                    }
                    // Changes were made to arrays taken from wrapper, and wrapper's text is what
                    // is stored. If who was not found, the row is rewritten and the current unread
                    // length is returned.
                    String stateJson = wrapper.toString();
                    state.setStateJson(stateJson);
                    // Updates only the stateJson column of the row found by msgId.
                    mDbUtils.update(state, STATE_COLUMN_NAME);
                    // Example: with unread ["a","B","c"] and who "b", "B" is removed, read becomes
                    // ["b"], and 2 is returned.
                    return unReadState.length();
                }
            } catch (DbException e) {
                Logger.error("IM", "setReadState exception: " + Log.getStackTraceString(e));
            } catch (JsonException e) {
                Logger.error("IM", "setReadState exception: " + Log.getStackTraceString(e));
            }
            // -1 when no row exists or a database or JSON step throws.
            return -1;
        }

        /**
         * 获取消息已读未读状态
         */
        public JsonObjectWrapper getReadState(String msgId) {
            try {
                GroupMsgState state = mDbUtils.findFirst(Selector.from(GroupMsgState.class)
                        .where(MSG_ID_COLUMN_NAME, "=", msgId));
                if (state != null) {
                    JsonObjectWrapper wrapper = new JsonObjectWrapper(state.getStateJson());
                    return wrapper;
                }
            } catch (DbException e) {
                Logger.error("IM", "setReadState exception: " + Log.getStackTraceString(e));
            } catch (JsonException e) {
                Logger.error("IM", "setReadState exception: " + Log.getStackTraceString(e));
            }
            // Never returns null: a missing row or a failure gives a new empty object, with
            // neither the read nor the unread key.
            return new JsonObjectWrapper();
        }

    }
}
