/*
 * Fetches a URL into a file through loopj file handlers. The asynchronous form uses a shared
 * client built by AsyncHttpOssLibFactory, so its requests get the host's headers and upload
 * strategy; the blocking form uses a fresh loopj SyncHttpClient. Both first create the file's
 * missing parent directories through targetFile. Results reach the caller through
 * DownloadCallback, or as an IOException in the blocking form.
 */
package com.talnodex.lib.common.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

/**
 * Downloads a URL into a file, replacing what the file held.
 */
public class DownloadUtil {

    /**
     * One client serves every asynchronous download and is created when the class is first used.
     */
    private static final AsyncHttpClient asyncClient = AsyncHttpOssLibFactory.getInstance().createHttpClient();

    /**
     * Told of the download's end and progress; each step may be heard under any of its names.
     */
    public interface DownloadCallback {

        /**
         * Each default forwards to the next name: onSuccess to finished, onFailure to onFail to
         * failed, and onProgress to progress. Overriding an earlier name without calling super
         * stops the later ones from being called.
         */
        default void onSuccess(int statusCode, File file) {
            finished(statusCode, file);
        }

        default void finished(int statusCode, File file) {
        }

        default void onFailure(int statusCode, Throwable throwable, File file) {
            onFail(statusCode, throwable, file);
        }

        default void onFail(int statusCode, Throwable throwable, File file) {
            failed(statusCode, throwable, file);
        }

        default void failed(int statusCode, Throwable throwable, File file) {
        }

        default void onProgress(long bytesWritten, long totalSize) {
            progress(bytesWritten, totalSize);
        }

        default void progress(long bytesWritten, long totalSize) {
        }
    }

    public static void download(String url, String path, final DownloadCallback callback) {
        asyncClient.get(url, new FileAsyncHttpResponseHandler(targetFile(path)) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                callback.onSuccess(statusCode, file);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                callback.onFailure(statusCode, throwable, file);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                callback.onProgress(bytesWritten, totalSize);
            }
        });
    }

    /**
     * Blocks until the file is written; throws when the download fails.
     */
    public static void download(String url, String path) throws IOException {
        // The anonymous handler cannot assign a local, so the failure is kept in a one-element
        // array. It is thrown after get returns, which is only after the handler has run, because
        // the client is synchronous.
        final IOException[] failure = new IOException[1];
        new SyncHttpClient().get(url, new FileAsyncHttpResponseHandler(targetFile(path)) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                failure[0] = new IOException("download failed, status " + statusCode, throwable);
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * A path without a parent, such as a bare name, makes no directory and resolves against the
     * working directory.
     */
    private static File targetFile(String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return file;
    }
}
