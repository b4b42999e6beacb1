/*
 * Callbacks for the entries of the chat screen's "more" panel, one method per entry; each
 * implementer decides what an entry opens.
 */
package com.talnodex.im.view.di;

/**
 * 聊天页“更多”面板各项的点击
 */
public interface ChatActionListener {
    void openImagePicker();

    void onCameraClick();

    void onCreateApproveClick();

    void onDailyTemplateClick();

    void onVisitClick();

    void onTaskClick();

    void onMeetingClick();

    void onLocationClick();

    void onVideoClick();

    void onFileClick();

    void openLinkInput();

    void onTrainingClick();
}
