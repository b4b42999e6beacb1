/*
 * Downloads the file attached to a chat file message and opens it. start passes the
 * EMFileMessageBody as a parcelable extra. initData takes the remote URL, the local path and an
 * optional share secret from that body, and initListeners starts the download. Every callback from
 * ChatFileUtil.downloadFile2 is posted to the UI thread. Progress moves the bar, success opens the
 * local file and closes the screen, and failure deletes any partial file, shows a toast and
 * closes.
 */
package com.talnodex.im.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.ChatFileUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NormalFileActivity extends BaseActivity {

    public static void start(Activity activity, EMFileMessageBody msgbody){
        Intent intent = new Intent(activity, NormalFileActivity.class);
        intent.putExtra("msgbody", msgbody);
        activity.startActivity(intent);
    }

    private String remoteUrl;
    private String localUrl;
    private EMFileMessageBody messageBody;
    /**
     * Request headers for the download; they hold a share-secret entry only when the body carries
     * a non-empty secret.
     */
    private Map<String, String> headers;
    private ProgressBar progressBar;

    @Override
    public void initData(Bundle savedInstanceState) {
        messageBody = getIntent().getParcelableExtra("msgbody");
        remoteUrl = messageBody.getRemoteUrl();
        headers = new HashMap<String, String>();
        if (!TextUtils.isEmpty(messageBody.getSecret())) {
            headers.put("share-secret", messageBody.getSecret());
        }
        // The body's local path is both the download target and the file opened on success.
        localUrl = messageBody.getLocalUrl();

    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_normal_file);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);


    }

    @Override
    public void initListeners() {
        // The download starts here and relies on initViews having already set progressBar, because
        // onProgress writes to it.
        downloadFile(remoteUrl, headers, localUrl);
    }

    private void downloadFile(String remoteUrl, Map<String, String> headers, String localUrl) {
        // The same path is passed as the download target, so this File is what success opens and
        // failure removes.
        final File file = new File(localUrl);
        ChatFileUtil.downloadFile2(getApplicationContext(), remoteUrl, localUrl, headers, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Each callback posts its work through runOnUiThread before it touches views or
                // finishes the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.openFile(file, NormalFileActivity.this);
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bar receives the progress value exactly as the callback reports it.
                        progressBar.setProgress(progress);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Only a regular file at the target path is deleted, so a failed download
                        // leaves no partial file behind.
                        if (file != null && file.exists() && file.isFile()) {
                            file.delete();
                        }
                        Toast.makeText(NormalFileActivity.this, "下载文件失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }
}
