/*
 * Opens a local file in another app through an ACTION_VIEW intent, picking the MIME type from the
 * file extension. It also wraps DownloadUtil so that its callbacks drive a MessageSendCallback.
 */
package com.talnodex.plugin.common.file;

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

    public void openFile(Activity activity, String filePath) {
        openFile(activity, new File(filePath));
    }

    public static void openFile(Activity activity, File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = getMIMEType(file);

        intent.setDataAndType(Uri.fromFile(file), type);
        try {
            // If starting the activity throws, the exception is caught and a long toast is shown
            // instead.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            VdsAgent.showToast(Toast.makeText(activity, StringResources.getString(R.string.zanbuzhichidakaicileixingwenjian), Toast.LENGTH_LONG));
        }
    }

    /*
     * 判断文件MimeType
     */
    private static String getMIMEType(File f) {
        // Takes the text after the last dot, lowercased: report.PDF gives pdf; with no dot,
        // lastIndexOf is -1, so the whole name is used. An unknown extension yields null from
        // MimeTypeMap.
        String end = f.getName().substring(f.getName().lastIndexOf(".") + 1, f.getName().length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }

    public void download(String url, final String path, final MessageSendCallback callback) {
        callback.onStart();
        DownloadUtil.download(url, path, new DownloadUtil.DownloadCallback() {
            @Override
            public void onFail(int code, Throwable t, File file) {
                // Only the numeric code reaches the caller, as a string; the Throwable is dropped.
                callback.onError(String.valueOf(code));
            }

            @Override
            public void onSuccess(int code, File file) {
                // Reports the requested path, not the File passed back by DownloadUtil.
                callback.onSuccess(path);
            }

            @Override
            public void onProgress(long current, long total) {
                // Percent as a truncated int: 512 of 2048 gives 25, and a zero or negative total
                // reports 0.
                int progress = (int) (total > 0 ? (float) current / total * 100 : 0);
                callback.onProgress(progress);
            }
        });
    }
}
