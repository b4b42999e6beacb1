/*
 * Lets the recent-contact list ask whether a new check should be refused.
 */
package com.talnodex.im.share.view;

public interface ShareSelectionChecker {

    boolean isGroupSelectionLocked();

}
