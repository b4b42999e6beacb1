/*
 * Opens a file attachment screen for the script and, once that screen returns, tells the script
 * whether the file now exists in the attachment cache. handle remembers the request in
 * pendingFile, so onActivityResult, matched by request code 52, can check the same file.
 */
package com.talnodex.plugin.action.impl;

import android.content.Intent;

import com.talnodex.util.ToastUtils;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.action.BaseJsAction;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.DownloadEntityWrapper;
import com.talnodex.plugin.bridge.model.ParamDownloadFile;
import com.talnodex.plugin.view.acitivity.FileAttachDetailActivity;
import com.talnodex.plugin.view.attachment.AttachmentCache;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：弹出文件附件
 */
public class FileAttachAction extends BaseJsAction {

    /**
     * Set by handle and read when the attachment screen returns; it holds only the most recent
     * request.
     */
    private ParamDownloadFile pendingFile;

    public FileAttachAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createCallback() {
        this.callback = new JsBridge.Callback<DownloadEntityWrapper>(false) {
            @Override
            protected JSONObject handle(DownloadEntityWrapper entityWrapper) {
                // A null wrapper only shows a toast and sends no reply.
                if (null == entityWrapper) {
                    ToastUtils.show(fragment.getActivity(), "下载文件为空");
                    return null;
                }

                pendingFile = entityWrapper.getParams();
                Intent intent = new Intent(fragment.getActivity(), FileAttachDetailActivity.class);
                intent.putExtra("DOWNLOAD_ENTITY", entityWrapper.getParams());
                // Started from the fragment so the result comes back to it with request code 52.
                fragment.startActivityForResult(intent, 52);

                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result code and a null Intent are treated alike; only the cache is checked.
        if (52 == requestCode) {
            reportFileState(pendingFile);
        }
    }

    public void reportFileState(ParamDownloadFile params) {
        String downloadUrl = params.getFileInfo().getFileUrl();
        // The cache path comes from both the file URL and the file name; result is "1" if a file
        // exists there, else "0".
        String filePath = AttachmentCache.getInstance().getCachePath(downloadUrl, params.getFileInfo().getFileName());

        JSONObject object = new JSONObject();
        try {
            object.put("result", new File(filePath).exists() ? "1": "0");
            callback.success(object);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
