/*
 * Serves a web page's request to take photos. The bridge callback saves the request in
 * pendingParams and opens the continuous camera screen for the requested count. When that screen
 * returns, onActivityResult hands its paths to saveImages. saveImages copies each shot into the
 * app image folder, deletes the camera file, refreshes the gallery and, if asked, stamps the
 * address and text on it. It then passes the list to the fragment for upload with the same
 * callback.
 */
package com.talnodex.plugin.action.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.camera.ContinuousCameraActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.action.BaseJsAction;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.ParamUploadImageContinuous;
import com.talnodex.plugin.watermark.MapPhotoWatermark;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FileCopier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CameraHandler extends BaseJsAction {

    /**
     * Set by handle before the camera opens and read back in saveImages when the shots return.
     */
    ParamUploadImageContinuous pendingParams;

    public CameraHandler(String action, WebViewFragment fragment) {
        super(action, fragment);
    }

    @Override
    protected void createCallback() {
        this.callback = new JsBridge.Callback<ParamUploadImageContinuous>(false) {
            @Override
            protected JSONObject handle(ParamUploadImageContinuous params) {
                pendingParams = params;
                Intent cameraintent = new Intent(fragment.getActivity(), ContinuousCameraActivity.class);
                cameraintent.putExtra("count", params.size);
                cameraintent.putExtra("ismark", 0);
                // Request code 50 must match the check in onActivityResult, or the shots are never
                // picked up.
                fragment.startActivityForResult(cameraintent, 50);
                // The page gets its answer later, through callback.fail or through uploadImages
                // with this callback.
                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 50) { // 拍照
            // A null intent is treated as the user backing out of the camera.
            if (data != null) {
                saveImages(data.getStringArrayListExtra("resultlist"), true);
            } else {
                callback.fail("ERROR_USER_CANCELLED");
            }
        }
    }

    private void saveImages(List<String> listpath, boolean isphotograph) {
        ArrayList<String> resultList = new ArrayList<>();
        for (String path : listpath) {
            // A new path in the app image folder is made for each shot; the copy, not the camera
            // file, is what gets uploaded.
            String newfilepath = DensityUtil.createImagePath(ApiUrls.getImageDir(), "");// 新文件地址
            FileCopier.copy(path, newfilepath);// 拷贝文件

            // 如果是拍照上传的话就删除之前的图片
            if (isphotograph) {
                File f = new File(path);
                f.delete();
            }
            DensityUtil.refreshGallery(newfilepath);
            if(pendingParams.isMarked()){
                MapPhotoWatermark.addWatermarkText(newfilepath, fragment.getAddress(), pendingParams.text);
                if(TextUtils.isEmpty(newfilepath)) {
                    continue;
                }
            }
            resultList.add(newfilepath);
        }
        // An empty result list is still handed on together with the callback.
        fragment.uploadImages(resultList,callback);
    }
}
