/*
 * Debug screen with two actions: download starts the file download detail page with fixed
 * arguments, and upload opens the system file picker, then checks and uploads the picked file. The
 * picker result comes back through onActivityResult to handleFileUri, which resolves a path and
 * checks it before uploadFile hands it to HttpFileUploader. Upload callbacks may arrive on any
 * thread, so every status text goes through showMessage and messageHandler, which writes it into
 * tvResult. Each message replaces the one before it.
 */
package com.talnodex.debugsetting.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.debugsetting.base.DebugSettingBaseActivity;
import com.talnodex.im.send.callback.FileTransfer;
import com.talnodex.im.send.dispatch.HttpFileUploader;
import com.talnodex.im.utils.FileUriResolver;
import com.talnodex.mgm.R;
import com.talnodex.plugin.common.acitivity.FileDownloadDetailActivity;

import java.io.File;
import java.util.List;

public class CommonFunctionTestActivity extends DebugSettingBaseActivity {
    private final int intValueOne = 1;
    /**
     * Request code for the picker. As a final field with a constant initializer it is a
     * compile-time constant, which lets onActivityResult use it as a case label.
     */
    private final int intValueTwo = 2;

    private int downloadId = 1299123;
    private String fileUrl =
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1503396715486&di" +
                    "=6a6e694b75d93fa4903a7e01e980270a&imgtype=0&src=http%3A%2F%2Fpic.jj20.com%2Fup" +
                    "%2Fallimg%2F911%2F092616135046%2F160926135046-18.jpg";
    private String fileName = "gaoqingtupian.jpg";
    private String sampleText = "ksjdkfjakjfiksjkjakjfkajifjqijkjaskjfdiqk2123123k1jkjfadfakjfk";

    @BindView(R.id.tv_result)
    TextView tvResult;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // The layout is set and bound here, so tvResult can only be used after this runs.
        setContentView(R.layout.activity_test_comoon_fuction);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.tv_back, R.id.btn_download, R.id.btn_upload})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.btn_download) {
            downloadFile();
        } else if (id == R.id.btn_upload) {
            pickFile();
        }
    }

    private void downloadFile() {
        FileDownloadDetailActivity.start(this, intValueOne, fileUrl, fileName, sampleText, downloadId);
    }

    private void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, intValueTwo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are dropped before the request code is checked.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri imgUri;
        switch (requestCode) {
            case intValueTwo:
                // A null Intent or a null data URI means nothing was picked, so no path lookup is
                // attempted.
                imgUri = data == null ? null : data.getData();
                if (imgUri != null) {
                    handleFileUri(imgUri);
                }
                break;
            default:
                break;
        }
    }

    private void handleFileUri(Uri uri) {
        // A URI that FileUriResolver cannot map to a file path yields null, and the method ends
        // here silently with no toast.
        String path = FileUriResolver.getPath(getApplicationContext(), uri);
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            String str = getResources().getString(R.string.File_does_not_exist);
            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
            return;
        }
        // Zero-length files are rejected with a toast instead of being uploaded.
        if (file.length() == 0) {
            String str = getResources().getString(R.string.The_file_cannot_by_empty);
            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
            return;
        }
        uploadFile(path);
    }

    private void uploadFile(final String filePath) {
        // The existence check is repeated here because uploadFile does not rely on handleFileUri
        // having checked first.
        if (new File(filePath).exists()) {
            showMessage("开始上传 " + new File(filePath).getName());
            HttpFileUploader uploader = new HttpFileUploader();
            uploader.uploadFile(filePath, new FileTransfer.TransferCallback() {
                @Override
                public void onSuccess(List<String> list) {
                    showMessage("上传成功 " + new File(filePath).getName());
                }

                @Override
                public void onErrorWithReason(int i, String s) {
                    showMessage("上传失败 " + new File(filePath).getName());
                }

                @Override
                public void onProgress(int i) {
                    // Progress values overwrite the start message, so tvResult shows only the
                    // latest progress value.
                    showMessage("上传中 " + i);
                }
            });
        } else {
            showMessage("不存在 " + new File(filePath).getName());
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates it. This field is
     * initialized with the activity on the main thread, so handleMessage updates tvResult there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tvResult.setText((String) msg.obj);
        }
    };

    private void showMessage(String message) {
        Message msg = new Message();
        msg.obj = message;
        messageHandler.sendMessage(msg);
    }
}
