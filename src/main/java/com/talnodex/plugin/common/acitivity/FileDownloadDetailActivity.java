/*
 * Shows one attachment's name and formatted size and lets the user open it. The cache path is
 * fixed in onCreate from the id and the name, so onClick only has to check whether that file
 * exists. If it does, the file opens; otherwise the button is disabled, the file is downloaded to
 * that path, and the result is opened. Download callbacks may arrive off the main thread, so each
 * UI change is posted with runOnUiThread.
 */
package com.talnodex.plugin.common.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.im.message.callback.MessageSendCallback;
import com.talnodex.mgm.R;
import com.talnodex.plugin.common.file.AttachmentCache;
import com.talnodex.plugin.common.file.FileOpener;

import java.io.File;

/**
 * 附件详情：显示文件名和大小；已下载的文件直接打开，否则先下载到附件缓存再打开
 */
public class FileDownloadDetailActivity extends UserTrackActivity implements View.OnClickListener {

    private static final String EXTRA_FILE_ID = "file_id";
    private static final String EXTRA_FILE_NAME = "file_name";
    private static final String EXTRA_FILE_URL = "file_url";
    private static final String EXTRA_FILE_SIZE = "file_size";

    /**
     * onCreate reads the extras back under the same keys; the size is a byte count, as
     * Formatter.formatFileSize expects.
     */
    public static void start(Activity activity, int requestCode, String fileId, String fileName, String fileUrl, long fileSize) {
        Intent intent = new Intent(activity, FileDownloadDetailActivity.class);
        intent.putExtra(EXTRA_FILE_ID, fileId);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        intent.putExtra(EXTRA_FILE_URL, fileUrl);
        intent.putExtra(EXTRA_FILE_SIZE, fileSize);
        activity.startActivityForResult(intent, requestCode);
    }

    private String fileUrl;
    private String filePath;
    private Button btnDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_download_detail);
        Intent intent = getIntent();
        String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
        fileUrl = intent.getStringExtra(EXTRA_FILE_URL);
        // The same id and name always map to the same path, which is what the exists check in
        // onClick relies on; id "f9" with name "a.pdf" gives the key "f9_a.pdf", and a missing id
        // becomes "null" through String.valueOf.
        filePath = AttachmentCache.getInstance().getFilePath("file", String.valueOf(intent.getStringExtra(EXTRA_FILE_ID)) + "_" + fileName);
        ((TextView) findViewById(R.id.tv_file_name)).setText(fileName);
        ((TextView) findViewById(R.id.tv_file_size)).setText(Formatter.formatFileSize(this, intent.getLongExtra(EXTRA_FILE_SIZE, 0)));
        btnDownload = (Button) findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only two views get this listener, so any click other than back comes from the download
        // button.
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (new File(filePath).exists()) {
            FileOpener.openFile(this, new File(filePath));
        } else {
            // Disabled during the download so that a second tap cannot start another download to
            // the same path.
            btnDownload.setEnabled(false);
            new FileOpener().download(fileUrl, filePath, new MessageSendCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(final int percent) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is shown in the button's label, for example 42%.
                            btnDownload.setText(percent + "%");
                        }
                    });
                }

                @Override
                public void onSuccess(final String path) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnDownload.setEnabled(true);
                            // Opens the path reported by the download callback, not filePath.
                            FileOpener.openFile(FileDownloadDetailActivity.this, new File(path));
                        }
                    });
                }

                @Override
                public void onError(String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Re-enabled on error so the user can retry; the label shows the
                            // failure text until the next progress update.
                            btnDownload.setEnabled(true);
                            btnDownload.setText(R.string.caozuoshibai);
                        }
                    });
                }
            });
        }
    }
}
