/*
 * Opens local files in another app and downloads remote files while relaying their progress.
 * openFile gets a MIME type from the extension through getMimeType and starts a view intent,
 * showing a toast if starting it throws. downloadFile forwards DownloadUtil events to a
 * MessageSendCallback.
 */
package com.talnodex.plugin.view.attachment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.im.message.callback.MessageSendCallback;
import com.talnodex.lib.common.utils.DownloadUtil;
import com.talnodex.mgm.R;

import java.io.File;

public class FileOpener {


    public void openPath(Activity activity, String path) {
        File file = new File(path);
        openFile(activity, file);
    }

    /**
     * 打开本地文件
     */
    public static void openFile(Activity activity, File file) {
        Intent intent = new Intent();
        //设置intent的Action属性
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        //获取文件file的MIME类型
        String type = getMimeType(file);
        //设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(file), type);
        //跳转
        try {
            // Any exception from starting the activity, such as when no app handles the type, is
            // caught and a toast is shown instead.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast toast = Toast.makeText(activity,
                    StringResources.getString(R.string.zanbuzhichidakaicileixingwenjian), Toast.LENGTH_LONG);
            VdsAgent.showToast(toast);
        }
    }

    /**
     * 根据文件后缀名获得对应的MIME类型。
     */
    public static String getMimeType(File file) {
        // 获取文件名
        String fileName = file.getName();
        // Takes the text after the last dot; with no dot, lastIndexOf gives -1, so the whole name
        // is used as the extension, lowercased before lookup.
        String _extensionName = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        String extensionName = _extensionName.toLowerCase();

        // 在MIME和文件类型的匹配表中找到对应的MIME类型。
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // Returns null when MimeTypeMap has no mapping for the extension.
        return mime.getMimeTypeFromExtension(extensionName);
    }

    public void downloadFile(String url, final String path, final MessageSendCallback callback) {
        // onStart fires before the download is requested.
        callback.onStart();
        DownloadUtil.download(url, path, new DownloadUtil.DownloadCallback() {
            @Override
            public void onSuccess(int code, File file) {
                // Reports the requested path rather than the File the download callback supplied.
                callback.onSuccess(path);
            }

            @Override
            public void onFailure(int key, Throwable e, File file) {
                // The failure key is passed on as its decimal string.
                callback.onError(String.valueOf(key));
            }

            @Override
            public void onProgress(long bytesRead, long totalBytes) {
                // Percentage from 0 to 100, truncated to int; e.g. 512 of 2048 bytes gives 25, and
                // a zero or negative total reports 0.
                int process = (int) (totalBytes > 0 ? (Float.valueOf(bytesRead).floatValue()) / (Float.valueOf(totalBytes).floatValue()) * 100 : 0);
                callback.onProgress(process);
            }
        });

    }
}
