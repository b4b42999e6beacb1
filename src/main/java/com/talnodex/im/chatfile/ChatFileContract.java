/*
 * Declares the calls ChatFilePresenter makes on its screen: loading and refresh state, empty or
 * filled display, scrolling, toasts, closing, and opening a detail screen for each of the four
 * item types.
 */
package com.talnodex.im.chatfile;

import com.talnodex.im.chatfile.entity.ChatFile;

import java.util.List;

public interface ChatFileContract {
    interface ChatFileView {
        void showLoading();

        void hideLoading();

        void showEmpty();

        void showFiles(List<ChatFile> chatFiles);

        void scrollToPosition(int position);

        void showToast(String info);

        void stopRefresh();

        void finishView();

        void openFileDetail(ChatFile chatFile);

        void openImageDetail(ChatFile chatFile);

        void openLink(ChatFile chatFile);

        void openVideoDetail(ChatFile chatFile);

    }
}
