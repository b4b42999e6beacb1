/*
 * A parcelable receiver entry that carries a chat id, whether that chat is a group, and a checked
 * flag that the selection UI toggles. Instances come from create or fromConversation, or from a
 * Parcel through CREATOR. equals and hashCode use only the chat id and the group flag, so the same
 * chat compares equal whether it is checked or not.
 */
package com.talnodex.im.share.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hyphenate.chat.EMConversation;

public class ReceiverConversationInfo implements Parcelable {

    private String chatId;
    private boolean isGroup;
    /**
     * Selection state for the list UI only; it is parcelled but ignored by equals and hashCode.
     */
    private boolean checked;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (string, then group byte, then checked byte) must match the read order
        // in the Parcel constructor, or the fields shift.
        dest.writeString(this.chatId);
        dest.writeByte((byte) (isGroup ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public ReceiverConversationInfo() {
    }

    public static ReceiverConversationInfo create(String chatId, boolean isGroup) {
        ReceiverConversationInfo info = new ReceiverConversationInfo();
        info.setChatId(chatId);
        info.setGroup(isGroup);
        return info;
    }

    /**
     * Copies only the id and the group flag; checked starts false.
     */
    public static ReceiverConversationInfo fromConversation(EMConversation conversation) {
        return create(conversation.conversationId(), conversation.isGroup());
    }

    public ReceiverConversationInfo(Parcel in) {
        this.chatId = in.readString();
        this.isGroup = in.readByte() != 0;
        this.checked = in.readByte() != 0;
    }

    public static final Creator<ReceiverConversationInfo> CREATOR = new Creator<ReceiverConversationInfo>() {
        @Override
        public ReceiverConversationInfo createFromParcel(Parcel source) {
            return new ReceiverConversationInfo(source);
        }

        @Override
        public ReceiverConversationInfo[] newArray(int size) {
            return new ReceiverConversationInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof ReceiverConversationInfo)) {
            return false;
        }

        // TextUtils.equals treats two null ids as equal, so two entries with null ids and the same
        // group flag are equal.
        return TextUtils.equals(chatId, ((ReceiverConversationInfo) o).chatId) && isGroup == (((ReceiverConversationInfo) o).isGroup());
    }

    @Override
    public int hashCode() {
        // For example, a group with id "a" hashes to 31 * 1 + 97 = 128, and a user chat with the
        // same id hashes to 97.
        return 31 * (isGroup ? 1 : 0) + (chatId != null ? chatId.hashCode() : 0);
    }

}
