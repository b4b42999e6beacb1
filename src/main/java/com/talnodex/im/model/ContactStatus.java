/*
 * Declares two boolean queries, isTop and isBlock, for implementers to answer.
 */
package com.talnodex.im.model;

public interface ContactStatus {
    public boolean isTop();
    public boolean isBlock();
}
