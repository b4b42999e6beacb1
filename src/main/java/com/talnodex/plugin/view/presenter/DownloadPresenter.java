/*
 * Drives one file download for a DownloadView: checks the cache on a background thread, downloads
 * through FileOpener into the cache path, and opens the cached file. Download callbacks become
 * view calls posted to the main thread, each skipped when no DownloadView is attached. The
 * downloading flag blocks a second start and decides what back does, and cancel makes every later
 * download callback return at once.
 */
package com.talnodex.plugin.view.presenter;

import android.app.Activity;

import com.talnodex.base.ThreadPools;
import com.talnodex.im.message.callback.MessageSendCallback;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.talnodex.plugin.bridge.model.ParamDownloadFile;
import com.talnodex.plugin.view.DownloadView;
import com.talnodex.plugin.view.attachment.AttachmentCache;
import com.talnodex.plugin.view.attachment.FileOpener;

public class DownloadPresenter extends ViewProxy {

    private FileOpener downloadManager = new FileOpener();
    /**
     * True from startDownload until the success or error callback; read by onBackPressed when its
     * posted runnable runs.
     */
    private boolean downloading;
    /**
     * volatile so a cancel is seen by the callbacks on whatever thread they run.
     */
    private volatile boolean cancelled = false;

    public void resolveFilePath(final ParamDownloadFile param) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The path comes from the file URL and name; whether it is cached becomes the
                // view's open state.
                String filePath = AttachmentCache.getInstance().getCachePath(param.getFileInfo().getFileUrl(), param.getFileInfo().getFileName());
                notifyOpenState(AttachmentCache.getInstance().isCached(filePath));
            }
        });

    }

    public void openFile(Activity activity, final ParamDownloadFile param) {
        // No cache check is made here; the activity calls this only after the view was told the
        // file can be opened.
        downloadManager.openPath(activity, AttachmentCache.getInstance().getCachePath(param.getFileInfo().getFileUrl(), param.getFileInfo().getFileName()));
    }

    public void startDownload(final ParamDownloadFile param) {
        if (downloading) {
            return;
        }
        downloading = true;
        downloadManager.downloadFile(param.getFileInfo().getFileUrl(), //
                AttachmentCache.getInstance().getCachePath(param.getFileInfo().getFileUrl(), param.getFileInfo().getFileName()), //
                new MessageSendCallback() {
                    @Override
                    public void onStart() {
                        // Once cancelled, every callback returns before touching state, so
                        // downloading also stays true.
                        if (cancelled) {
                            return;
                        }
                        notifyProgress(0);
                    }

                    @Override
                    public void onSuccess(String localPath) {
                        if (cancelled) {
                            return;
                        }
                        // Cleared before notifying, so a back press after success closes the
                        // screen instead of asking.
                        downloading = false;
                        // Progress is forced to 100 before the finish calls, so a file whose last
                        // report was 97 still shows 100%.
                        notifyProgress(100);
                        notifyFinished(localPath);
                    }

                    @Override
                    public void onError(String msg) {
                        if (cancelled) {
                            return;
                        }
                        downloading = false;
                        notifyFailed();
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (cancelled) {
                            return;
                        }
                        notifyProgress(progress);
                    }
                });
    }

    private void notifyFinished(final String localPath) {
        // The view is read and checked on the calling thread and captured, so the posted runnable
        // uses that reference even if the attached view changes before it runs.
        if(getView() == null || !(getView() instanceof DownloadView)) return;
        final DownloadView view = (DownloadView)getView();
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                view.showFinished(localPath);
                view.showOpenState(true);
            }
        });

    }

    private void notifyFailed() {
        if(getView() == null || !(getView() instanceof DownloadView)) return;
        final DownloadView view = (DownloadView)getView();
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                view.showDownloadFailed();
                view.showOpenState(false);
            }
        });

    }

    private void notifyProgress(final int progress) {
        if(getView() == null || !(getView() instanceof DownloadView)) return;
        final DownloadView view = (DownloadView)getView();
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                view.showProgress(progress);

            }
        });

    }

    private void notifyOpenState(final boolean isOpened) {
        if(getView() == null || !(getView() instanceof DownloadView)) return;
        final DownloadView view = (DownloadView)getView();
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                view.showOpenState(isOpened);
            }
        });
    }

    public void onBackPressed() {
        // The choice between dialog and closing is made inside the posted runnable, using
        // downloading as it stands when that runs.
        if(getView() == null || !(getView() instanceof DownloadView)) return;
        final DownloadView view = (DownloadView)getView();
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (downloading) {
                    view.showUnfinishedDialog();
                } else {
                    view.finishWithResult();
                }
            }
        });

    }

    public void cancel() {
        // Only sets the flag read by the download callbacks.
        this.cancelled = true;
    }
}
