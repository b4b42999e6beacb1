/*
 * Status fields of a duang, parsed from server or push JSON, that can be merged onto a stored
 * Duang entity.
 */
package com.talnodex.duang.entity;

import com.talnodex.db.entity.Duang;

public class DuangStatus {

    private String state;

    private String isMyNoEnt;

    private String reveiveCount;

    private String entCount;

    private String sendState;

    private String nowEntTime;

    private String updateon;

    /**
     * Copies only the non-null fields, so fields missing from the JSON keep their stored values.
     * nowEntTime is never copied; it is read through its getter instead.
     */
    public void applyTo(Duang duang) {
        if (null != updateon) {
            duang.setUpdateon(updateon);
        }

        if (null != entCount) {
            duang.setEntCount(entCount);
        }

        if (null != isMyNoEnt) {
            duang.setIsMyNoEnt(isMyNoEnt);
        }

        if (null != reveiveCount) {
            duang.setReveiveCount(reveiveCount);
        }

        if (null != sendState) {
            duang.setSendState(sendState);
        }

        if (null != state) {
            duang.setState(state);
        }
    }

    public String getUpdateon() {
        return updateon;
    }

    public String getNowEntTime() {
        return nowEntTime;
    }
}
