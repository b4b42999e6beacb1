/*
 * Callbacks fired when one of the customer conversation's extra-action grid items is tapped.
 */
package com.talnodex.im.view.di;

public interface CustomerBottomItemListener {
    void onAddVisit();

    void onAddMeeting();

    void onAddTrain();

    void onNewContact();

    void onAddTask();

    void onFollowRecord();
}
