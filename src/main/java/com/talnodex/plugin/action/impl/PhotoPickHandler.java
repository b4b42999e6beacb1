/*
 * Lets a web page get photos either from the camera or from the device gallery. The bridge
 * callback saves the request in pendingParams and shows a choice dialog. The first entry opens the
 * continuous camera (request 48), the other opens the image selector (request 49), and Cancel
 * fails the call. onActivityResult collects the returned paths. saveImages copies them into the
 * app image folder, deletes camera originals, refreshes the gallery and, if marking is asked for,
 * watermarks them. It then hands the list to the fragment for upload with the same callback.
 */
package com.talnodex.plugin.action.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.camera.ContinuousCameraActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.mgm.R;
import com.talnodex.picselect.ImageSelectorActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.action.BaseJsAction;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.ParamUploadImageContinuous;
import com.talnodex.plugin.watermark.MapPhotoWatermark;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FileCopier;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PhotoPickHandler extends BaseJsAction {

    /**
     * Holds the request from handle until results arrive; saveImages adds no watermark while it is
     * null.
     */
    ParamUploadImageContinuous pendingParams;

    public PhotoPickHandler(String action, WebViewFragment fragment) {
        super(action, fragment);
    }

    @Override
    protected void createCallback(){
        this.callback = new JsBridge.Callback<ParamUploadImageContinuous>(false) {
            @Override
            protected JSONObject handle(ParamUploadImageContinuous data) {
                pendingParams = data;
                // Only the count goes to the dialog; the mark flag and text stay in pendingParams
                // for saveImages.
                showSourceDialog(data.size);
                return null;
            }
        };
    }

    private void showSourceDialog(final int count) {
        // The dialog is not cancelable and starts with no item checked (-1), so it only ends
        // through a choice, which opens the camera or gallery, or through Cancel, which fails the
        // call.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity())
                .setTitle(StringResources.getString(R.string.xuanzetupianlaiyuan))
                .setCancelable(false)
                .setSingleChoiceItems(new String[] {
                        StringResources.getString(R.string.paizhaoshangchuan),
                        StringResources.getString(R.string.xuanzetupianshangchuan) }, -1,
                        new DialogInterface.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                dialog.dismiss();
                                // Index 0 is the camera entry; the gallery entry, index 1, falls
                                // to the else branch.
                                if (0 == which) { // 拍照
                                    openCamera(count);
                                } else {
                                    openGallery(count);
                                }

                            }
                        })
                .setNegativeButton(StringResources.getString(R.string.quxiao),
                        new DialogInterface.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // Cancel only fails the call; the platform dialog closes itself
                                // after a negative-button click.
                                callback.fail("ERROR_USER_CANCELLED");
                            }
                        });
        if (!(builder instanceof AlertDialog.Builder)) {
            builder.show();
        } else {
            VdsAgent.showAlertDialogBuilder(builder);
        }
    }

    /**
     * 本地照片上传
     */
    public void openGallery(int count) {
        // Request code 49 must match the gallery branch of onActivityResult; count is the number
        // the page asked for.
        ImageSelectorActivity.startPickerFromFragment(fragment, 49, count,false,false,null);
    }

    /**
     * 拍照上传
     */
    private void openCamera(int count) {
        Intent cameraintent = new Intent(fragment.getActivity(), ContinuousCameraActivity.class);
        cameraintent.putExtra("count", Integer.valueOf(count));
        cameraintent.putExtra("ismark",0);
        // Request code 48 must match the camera branch of onActivityResult.
        fragment.startActivityForResult(cameraintent, 48);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 48) { // 拍照
            if (data != null) {
                saveImages(data.getStringArrayListExtra("resultlist"), true);
            } else {
                callback.fail("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 49) {// 照片库
            if (data != null) {

                // The selector returns its paths as a string array under all_path; Arrays.asList
                // wraps that array as a fixed-size list.
                List<String> list = Arrays.asList(data.getExtras().getStringArray("all_path"));

                // false keeps the user's gallery originals; only camera shots are deleted after
                // copying.
                saveImages(list, false);
            } else {
                callback.fail("ERROR_USER_CANCELLED");
            }

        }
    }

    private void saveImages(List<String> listpath, boolean isphotograph) {
        ArrayList<String> resultList = new ArrayList<>();
        for (String path : listpath) {
            String newfilepath = DensityUtil.createImagePath(ApiUrls.getImageDir(),
                    "");// 新文件地址
            FileCopier.copy(path,
                    newfilepath);// 拷贝文件

            // 如果是拍照上传的话就删除之前的图片
            if (isphotograph) {
                File f = new File(path);
                f.delete();
            }
            DensityUtil.refreshGallery(newfilepath);
            // With no stored request, no watermark is added and the copy is uploaded as is.
            if (null != pendingParams) {
                if(pendingParams.isMarked()){
                // Camera shots are stamped with the fragment's current address plus the text;
                // gallery images get the text alone.
                if (isphotograph){
                    MapPhotoWatermark.addWatermarkText(newfilepath, fragment.getAddress(), pendingParams.text);
                }else {
                    MapPhotoWatermark.addGalleryWatermark(newfilepath, pendingParams.text);
                }
                if(TextUtils.isEmpty(newfilepath)) {
                    continue;
                }
            }
            }
            resultList.add(newfilepath);
        }
        // An empty result list is still handed on together with the callback.
        fragment.uploadImages(resultList,callback);
    }
}
