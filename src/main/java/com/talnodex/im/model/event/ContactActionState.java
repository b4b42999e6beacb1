/*
 * An event describing one contact change, stored as a single int action. Each set method
 * overwrites action and returns this, so in a chain the last setter wins. Each is method tests for
 * one value. A new instance has action 0, so every is method returns false until a setter runs.
 */
package com.talnodex.im.model.event;

public class ContactActionState {

    private int action;

    /**
     * Values 1 to 5 are private, so callers reach them only through the paired set and is methods.
     */
    private static final int STATUS_ADD_FAVORITE= 1;
    private static final int STATUS_DELETE_FAVORITE = 2;
    private static final int STATUS_DELETE_USER_INFO = 3;
    private static final int STATUS_UPDATE_USER_INFO= 4;
    private static final int STATUS_SYNC_FINISHED = 5;
    public ContactActionState setUpdateUserInfo(){
        action = STATUS_UPDATE_USER_INFO;
        return this;
    }
    public ContactActionState setDeleteUserInfo(){
        action = STATUS_DELETE_USER_INFO;
        return this;
    }

    public ContactActionState setAddFavorite(){
        action = STATUS_ADD_FAVORITE;
        return this;
    }

    public ContactActionState setDeleteFavorite(){
        action = STATUS_DELETE_FAVORITE;
        return this;
    }
    public ContactActionState setSyncFinished(){
        action = STATUS_SYNC_FINISHED;
        return this;
    }

    public boolean isUpdateUserInfo(){
        return action == STATUS_UPDATE_USER_INFO;
    }

    public boolean isDeleteUserInfo(){
        return action == STATUS_DELETE_USER_INFO;
    }
    public boolean isAddFavorite(){
        return action == STATUS_ADD_FAVORITE;
    }

    public boolean isDeleteFavorite(){
        return action == STATUS_DELETE_FAVORITE;
    }

    public boolean isSyncFinished(){
        return action == STATUS_SYNC_FINISHED;
    }

}
