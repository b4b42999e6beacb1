package com.talnodex.im.view;

import com.talnodex.im.model.entity.ChatMember;
import com.talnodex.im.utils.Callback;

import java.util.List;

/**
 * View contract for the group list. setLoadingState takes the refresh and load-more flags in one
 * call.
 */
public interface GroupListView extends Callback {

    void showGroups(List<ChatMember> list);

    void hideEmptyState();

    void showEmptyState();

    void setLoadingState(boolean isRefreshing, boolean isLoadingMore);

    void onLoadFinished();

    void onLoadStarted();

    void showStatusMessage(boolean status, String message);
}
