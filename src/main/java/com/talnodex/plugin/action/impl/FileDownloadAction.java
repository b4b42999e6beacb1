/*
 * Answers a script request right away with whether the named file is already in the attachment
 * cache. It sends {"result":"1"} if a file exists at the cache path built from its URL and name,
 * and {"result":"0"} otherwise; no screen is opened.
 */
package com.talnodex.plugin.action.impl;

import com.talnodex.util.ToastUtils;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.action.BaseJsAction;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.DownloadEntityWrapper;
import com.talnodex.plugin.bridge.model.ParamDownloadFile;
import com.talnodex.plugin.view.attachment.AttachmentCache;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：下载文件到客户端
 */
public class FileDownloadAction extends BaseJsAction {

    public FileDownloadAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createCallback() {
        this.callback = new JsBridge.Callback<DownloadEntityWrapper>(false) {
            @Override
            protected JSONObject handle(DownloadEntityWrapper entityWrapper) {
                // A null wrapper only shows a toast, and the script gets no reply.
                if (null == entityWrapper) {
                    ToastUtils.show(fragment.getActivity(), "下载文件为空");
                    return null;
                }

                reportFileState(entityWrapper.getParams());

                return null;
            }
        };
    }

    public void reportFileState(ParamDownloadFile params) {
        String downloadUrl = params.getFileInfo().getFileUrl();
        String filePath = AttachmentCache.getInstance().getCachePath(downloadUrl, params.getFileInfo().getFileName());

        JSONObject object = new JSONObject();
        try {
            object.put("result", new File(filePath).exists() ? "1": "0");
            // If building the JSON fails, the error is printed and no reply goes out.
            callback.success(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return;
    }

}
