/*
 * Opens a local file in another app chosen by its MIME type. Also downloads a file message's
 * attachment to the path given by FileMessageModel and reports progress through
 * MessageSendCallback.
 */
package com.talnodex.im.message.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.im.message.callback.MessageSendCallback;
import com.talnodex.mgm.R;
import com.talnodex.util.ChatFileUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.FileUtils;

import java.io.File;

public class FileMessageHelper extends BaseMessageModel {

    public void openFile(Activity context, String path) {
        openFile(context, new File(path));
    }

    /**
     * Builds an ACTION_VIEW intent from the file URI and its MIME type. If starting the activity
     * throws, for example when no app handles the type, the error is logged and a long toast is
     * shown instead of the exception escaping.
     */
    public static void openFile(Activity context, File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = FileUtils.getMIMEType(file);
        intent.setDataAndType(Uri.fromFile(file), type);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, StringResources.getString(R.string.zanbuzhichidakaicileixingwenjian), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The callback must be non-null, since onStart is called on it directly. On success the
     * message is marked downloaded before the local path is passed to onSuccess; errors pass only
     * the SDK's text, not its code.
     */
    public void downloadFile(Context context, EMMessage message, final MessageSendCallback callback) {

        callback.onStart();

        final String filePath = FileMessageModel.getInstance().getLocalPath(message);
        ChatFileUtil.downloadFile2(context, FileMessageModel.getInstance().getRemoteUrl(message), filePath, null, new EMCallBack() {
            @Override
            public void onSuccess() {
                FileMessageModel.getInstance().setDownloaded(message, true);
                callback.onSuccess(filePath);
            }

            @Override
            public void onProgress(int progress, String status) {
                callback.onProgress(progress);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(message);
            }
        });

    }

}
