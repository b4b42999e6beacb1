/*
 * Per-contact chat settings keyed by loginId: a top flag with its update time, and a no-disturb
 * flag with its update time. Through ContactStatus, isTop reports is_top and isBlock reports
 * is_no_disturb.
 */
package com.talnodex.im.model.dao;

import com.talnodex.im.model.ContactStatus;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;

public class FriendSettings implements ContactStatus {

    @Id
    private int _id;

    /**
     * The contact this row belongs to; marked NotNull, so it must be set before the row is saved.
     */
    @Column(column = "loginId")
    @NotNull
    private String loginId;

    @Column()
    @NoAutoIncrement
    boolean is_top;

    @Column()
    @NoAutoIncrement
    long top_updateon;

    /**
     * Update time for the no-disturb setting, kept next to top_updateon for the top flag.
     */
    @Column()
    @NoAutoIncrement
    private long disturb_updateon;

    private boolean is_no_disturb;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public boolean is_top() {
        return is_top;
    }

    public void setIs_top(boolean is_top) {
        this.is_top = is_top;
    }

    public long getTop_updateon() {
        return top_updateon;
    }

    public void setTop_updateon(long top_updateon) {
        this.top_updateon = top_updateon;
    }

    public boolean is_no_disturb() {
        return is_no_disturb;
    }

    public void setIs_no_disturb(boolean is_no_disturb) {
        this.is_no_disturb = is_no_disturb;
    }

    public long getDisturb_updateon() {
        return disturb_updateon;
    }

    public void setDisturb_updateon(long disturb_updateon) {
        this.disturb_updateon = disturb_updateon;
    }

    @Override
    public boolean isTop() {
        return is_top;
    }

    @Override
    public boolean isBlock() {
        // The generic block query is answered from the no-disturb flag; the class has no separate
        // block field.
        return is_no_disturb;
    }
}
