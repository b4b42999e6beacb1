/*
 * Downloads a file message through FileMessageHelper and mirrors its state on a ShareResultView,
 * posting each view call to the main thread. startTransfer allows one download at a time through
 * the sending flag. Every download callback is ignored once markCancelled has set cancelled.
 * loadMessageText checks on a pool thread whether the file is already local and reports that as
 * the view's busy state, and showMessageDetail opens the local path.
 */
package com.talnodex.im.presenter;

import android.app.Activity;
import android.content.Context;

import com.talnodex.base.ThreadPools;
import com.talnodex.im.message.callback.MessageSendCallback;
import com.talnodex.im.message.model.FileMessageHelper;
import com.talnodex.im.message.model.FileMessageModel;
import com.talnodex.im.view.ShareResultView;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.hyphenate.chat.EMMessage;

public class MessageTransferPresenter extends ViewProxy {

    /**
     * Set when a transfer starts and cleared only in onError while not cancelled. After a
     * successful download, further startTransfer calls therefore return at once.
     */
    private boolean sending;
    private FileMessageHelper helper;
    /**
     * Never reset in this class, so once set, it silences every later callback of any transfer.
     */
    private volatile boolean cancelled = false;

    public MessageTransferPresenter() {
        helper = new FileMessageHelper();
    }

    public void loadMessageText(final EMMessage msg) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                showTransferState(FileMessageModel.getInstance().isLocalReady(msg));
            }
        });
    }

    public void showMessageDetail(Activity activity, EMMessage msg) {
        String path = FileMessageModel.getInstance().getLocalPath(msg);
        helper.openFile(activity, path);
    }

    public void markCancelled(EMMessage msg) {
        cancelled = true;
    }

    /**
     * The callbacks map as follows: onStart shows progress 0, onProgress forwards its value,
     * onSuccess shows 100 and then the response text, and onError clears sending and shows the
     * done state.
     */
    public void startTransfer(final Context context, final EMMessage msg) {
        if (sending) {
            return;
        }
        sending = true;
        helper.downloadFile(context, msg, new MessageSendCallback() {
            @Override
            public void onStart() {
                if (!cancelled) {
                    showTransferProgress(0);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (!cancelled) {
                    showTransferProgress(100);
                    showText(response);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (!cancelled) {
                    sending = false;
                    showTransferDone();
                }
            }

            @Override
            public void onProgress(int progress) {
                if (!cancelled) {
                    showTransferProgress(progress);
                }
            }
        });
    }

    /**
     * Passes the response text to showErrorMessage and leaves the view busy.
     */
    private void showText(final String text) {
        if (getView() != null && getView() instanceof ShareResultView) {
            final ShareResultView view = (ShareResultView) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.showErrorMessage(text);
                    view.setBusy(true);
                }
            });
        }
    }

    /**
     * Used from onError: calls showSuccess and clears the busy state.
     */
    private void showTransferDone() {
        if (getView() != null && getView() instanceof ShareResultView) {
            final ShareResultView view = (ShareResultView) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.showSuccess();
                    view.setBusy(false);
                }
            });
        }
    }

    /**
     * The progress number, from 0 to 100 as sent by startTransfer, is passed to showErrorCode.
     */
    private void showTransferProgress(final int progress) {
        if (getView() != null && getView() instanceof ShareResultView) {
            final ShareResultView view = (ShareResultView) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.showErrorCode(progress);
                }
            });
        }
    }

    /**
     * busy is the isLocalReady result that loadMessageText computed on its pool thread.
     */
    private void showTransferState(final boolean busy) {
        if (getView() != null && getView() instanceof ShareResultView) {
            final ShareResultView view = (ShareResultView) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.setBusy(busy);
                }
            });
        }
    }
}
