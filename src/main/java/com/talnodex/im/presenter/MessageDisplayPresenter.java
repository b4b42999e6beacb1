/*
 * Drives a chat view for file and image messages: it checks whether a message's file is available
 * locally, downloads it when it is not, and forwards each result to the attached view. Every view
 * update goes through a private helper that checks the attached view's type and posts the call
 * with postOnMainThread, so model callbacks can arrive on any thread. openMessage chains a
 * download into openFileMessage, which saves the file to the gallery between start and stop
 * notifications. The processing flag drops new download requests while one is running.
 */
package com.talnodex.im.presenter;

import android.app.Activity;
import android.content.Context;

import com.talnodex.im.message.callback.FileLoadCallback;
import com.talnodex.im.message.callback.MessageSendCallback;
import com.talnodex.im.message.callback.OperationCallback;
import com.talnodex.im.message.model.ImageMessageHelper;
import com.talnodex.im.message.model.ImageMessageModel;
import com.talnodex.im.message.model.display.ImageDisplayer;
import com.talnodex.im.utils.Callback;
import com.talnodex.im.view.ChatView;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.hyphenate.chat.EMMessage;

import java.io.File;

public class MessageDisplayPresenter extends ViewProxy {
    private Context context;
    /**
     * Resolves what to display for a message and reports it as a File or a path through
     * FileLoadCallback.
     */
    private ImageDisplayer displayModel;
    /**
     * Performs the download and the save to the gallery.
     */
    private ImageMessageHelper messageModel;
    /**
     * A shared instance whose isLocalReady decides between the local and download branches in
     * every entry point.
     */
    private ImageMessageModel messageTypeHelper;
    /**
     * Allows only one download at a time. It is set when a download starts and cleared when it
     * succeeds or fails.
     */
    private boolean processing;

    public MessageDisplayPresenter(Context context) {
        this.context = context;
        displayModel = new ImageDisplayer();
        messageModel = new ImageMessageHelper();
        messageTypeHelper = ImageMessageModel.getInstance();
        processing = false;
    }

    public void attachView(ChatView view) {
        attach(view);
    }

    /**
     * If the file is already local, send is disabled and display type 2 is used. Otherwise send is
     * enabled and type 1 is used. Both the file and the path from the callback are forwarded to
     * the view on the main thread.
     */
    public void toggleMessagePlay(EMMessage message) {
        boolean localReady = messageTypeHelper.isLocalReady(message);
        setSendEnabled(!localReady);
        int type = localReady ? 2 : 1;
        displayModel.displayWithCallback(message, type, new FileLoadCallback() {
            @Override
            public void onFileReady(File file) {
                showFileAttachment(file);
            }

            @Override
            public void onPathReady(String path) {
                showTitle(path);
            }
        });
    }

    public void playAudio(EMMessage message) {
        // Starts a plain download with no callback; it is dropped if another download is already
        // running.
        downloadMessage(message, null);
    }

    public void downloadMessage(final EMMessage message, MessageActionCallback callback) {
        // A call made while processing is true returns without doing anything, and its callback is
        // never invoked. For example, a second openMessage on a missing file during a download
        // gets neither success nor failure.
        if (!processing) {
            processing = true;
            messageModel.downloadImage(context, message, new MessageSendCallback() {
                @Override
                public void onStart() {
                    // Progress is reset to 0 on the main thread when the download starts.
                    setProgress(0);
                }

                @Override
                public void onSuccess(String path) {
                    // The flag is cleared before the view and callback run, so a callback that
                    // starts another download is not dropped.
                    processing = false;
                    showFileAttachment(new File(path));
                    setProgress(100);
                    if (callback != null) {
                        callback.onSuccess(path);
                    }
                }

                @Override
                public void onError(String error) {
                    // On error the progress bar is not reset and keeps the last reported value.
                    processing = false;
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    setProgress(progress);
                }
            });
        }
    }

    public void openMessage(final Activity activity, final EMMessage message) {
        // A local file is saved at once. Otherwise it is downloaded first, and on success the same
        // openFileMessage runs; on failure the view gets notifyPlayError.
        if (messageTypeHelper.isLocalReady(message)) {
            openFileMessage(activity, message);
        } else {
            downloadMessage(message, new MessageActionCallback() {
                @Override
                public void onSuccess(String path) {
                    openFileMessage(activity, message);
                }

                @Override
                public void onFailure(String error) {
                    notifyPlayError();
                }
            });
        }
    }

    public void handleMessageClick(final EMMessage message) {
        // A tap never starts a download: a ready message is appended to the view, and otherwise
        // notifyShowProgress is sent.
        if (messageTypeHelper.isLocalReady(message)) {
            appendMessage(message);
        } else {
            notifyShowProgress();
        }
    }

    public void handleMessageLongClick(final Activity activity, final EMMessage message) {
        if (messageTypeHelper.isLocalReady(message)) {
            openFileMessage(activity, message);
        } else {
            notifyShowProgress();
        }
    }

    /**
     * notifyStartPlay precedes the save, and both outcomes call notifyStopPlay before
     * notifyPlayEnd or notifyPlayError. A Callback view therefore sees a start and then a finish
     * for every save.
     */
    private void openFileMessage(final Activity activity, final EMMessage message) {
        notifyStartPlay();
        messageModel.saveImageToGallery(activity, message, new OperationCallback() {
            @Override
            public void onSuccess() {
                notifyStopPlay();
                notifyPlayEnd();
            }

            @Override
            public void onFailure() {
                notifyStopPlay();
                notifyPlayError();
            }
        });
    }

    private void notifyStartPlay() {
        // These start and finish signals reach only views that also implement Callback; a view
        // that is only a ChatView receives nothing here.
        if (getView() != null && getView() instanceof Callback) {
            // The view is captured when the call is posted, so the runnable targets that view even
            // if it is detached before the runnable runs.
            final Callback callBack = (Callback) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callBack.onRequestStart();
                }
            });
        }
    }

    private void notifyStopPlay() {
        if (getView() != null && getView() instanceof Callback) {
            final Callback callBack = (Callback) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callBack.onFinish();
                }
            });
        }
    }

    private void showFileAttachment(final File file) {
        if (getView() != null && getView() instanceof ChatView) {
            final ChatView view = (ChatView) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.showFileAttachment(file);
                }
            });
        }
    }

    private void showTitle(final String title) {
        if (getView() != null && getView() instanceof ChatView) {
            final ChatView view = (ChatView) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.showTitle(title);
                }
            });
        }
    }

    private void setProgress(final int progress) {
        if (getView() != null && getView() instanceof ChatView) {
            final ChatView view = (ChatView) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.setProgress(progress);
                }
            });
        }
    }

    private void setSendEnabled(final boolean enabled) {
        if (getView() != null && getView() instanceof ChatView) {
            final ChatView view = (ChatView) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.setSendEnabled(enabled);
                }
            });
        }
    }

    private void notifyPlayEnd() {
        if (getView() != null && getView() instanceof ChatView) {
            final ChatView view = (ChatView) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A successful save ends with the view scrolled to its latest item.
                    view.scrollToLatest();
                }
            });
        }
    }

    /**
     * A download or save failure is shown through the view's onChatLoadStart.
     */
    private void notifyPlayError() {
        if (getView() != null && getView() instanceof ChatView) {
            final ChatView view = (ChatView) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.onChatLoadStart();
                }
            });
        }
    }

    /**
     * A message whose file is not yet local is answered through the view's onChatLoadEnd.
     */
    private void notifyShowProgress() {
        if (getView() != null && getView() instanceof ChatView) {
            final ChatView view = (ChatView) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.onChatLoadEnd();
                }
            });
        }
    }

    private void appendMessage(final EMMessage message) {
        if (getView() != null && getView() instanceof ChatView) {
            final ChatView view = (ChatView) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.appendMessage(message);
                }
            });
        }
    }

    /**
     * Result hook for downloadMessage; onSuccess receives the downloaded file path and onFailure
     * the error text.
     */
    public interface MessageActionCallback {
        void onSuccess(String path);
        void onFailure(String error);
    }
}
