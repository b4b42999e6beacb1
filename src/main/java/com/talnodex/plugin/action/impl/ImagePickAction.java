/*
 * Lets the script pick images from the camera, the gallery or either, then copies, processes and
 * optionally watermarks each one and returns their names and remote URLs. handle sets pickMode and
 * customerName, which handleImages later reads. The camera and picker screens report back through
 * onActivityResult under request codes 40 and 41. Only the camera paths take pickMode from the
 * request's isMark, and a watermark is drawn only when pickMode is 1.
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
import com.talnodex.plugin.bridge.model.ParamImagePickSized;
import com.talnodex.plugin.watermark.MapPhotoWatermark;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FileCopier;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：图片选择
 */
public class ImagePickAction extends BaseJsAction {

    // 0：一般拍照上传 1：拍照带水印上传
    private int pickMode;

    /**
     * Customer name drawn into watermarks; replaced on every request.
     */
    private String customerName;

    public ImagePickAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createCallback() {
        callback = new JsBridge.Callback<ParamImagePickSized>(false) {
            @Override
            protected JSONObject handle(ParamImagePickSized params) {
                // Reset on every request so that an earlier watermark mode does not carry over.
                // Only a camera choice takes isMark. A request that allows the gallery but not the
                // camera opens the picker.
                pickMode = 0;
                customerName = params.customerName;
                // If neither source is allowed, nothing opens and the script gets no reply.
                if (params.isFromGallery() && params.isFromCamera()) {
                    showSourceDialog(params.isMark, params.size);
                } else if (params.isFromCamera()) {
                    pickMode = params.isMark;
                    openCamera(params.size);
                } else if (params.isFromGallery()) {
                    pickImages(params.size);
                }

                return null;
            }
        };
    }

    /**
     * mode is applied only if the camera item is chosen; the dialog is not cancelable by back or
     * outside touch, so it closes only through an item or Cancel.
     */
    private void showSourceDialog(final int mode, final int size) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity())
                .setTitle(StringResources.getString(R.string.xuanzetupianlaiyuan))
                .setCancelable(false)
                .setSingleChoiceItems(new String[]{StringResources.getString(R.string.paizhaoshangchuan), StringResources.getString(R.string.xuanzetupianshangchuan)}, -1, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                        // Item 0 is the camera entry, matching the order of the items array.
                        if (which == 0) {
                            pickMode = mode;
                            openCamera(size);
                        } else {
                            pickMode = 0;
                            pickImages(size);
                        }
                    }
                })
                .setNegativeButton(StringResources.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        callback.fail("ERROR_USER_CANCELLED"); //用户取消
                    }
                });
        if (!(builder instanceof AlertDialog.Builder)) {
            builder.show();
        } else {
            VdsAgent.showAlertDialogBuilder(builder);
        }
    }

    public void pickImages(int size) {
        // Request code 41 routes the result to the gallery branch of onActivityResult; the
        // requested size is passed on to the picker.
        ImageSelectorActivity.startPickerFromFragment(fragment, 41, size, false,
                false, null);
    }

    private void openCamera(int size) {
        Intent intent = new Intent(fragment.getActivity(), ContinuousCameraActivity.class);
        // The camera screen gets the requested count, and its result returns under request code
        // 40.
        intent.putExtra("count", Integer.valueOf(size));
        intent.putExtra("ismark", 0);
        fragment.startActivityForResult(intent, 40);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 40) {
            // A null Intent from either screen is taken as a cancel; resultCode is not checked.
            if (data != null) {
                // The camera returns paths as a string list under resultlist; the picker below
                // returns a string array under all_path, wrapped as a fixed-size list.
                List<String> imagePathList = data.getStringArrayListExtra("resultlist");
                handleImages(imagePathList, true);
            } else {
                callback.fail("ERROR_USER_CANCELLED"); //用户取消
            }
        } else if (requestCode == 41) {
            if (data != null) {
                List<String> imagePathList = Arrays.asList(data.getExtras().getStringArray("all_path"));
                handleImages(imagePathList, false);
            } else {
                callback.fail("ERROR_USER_CANCELLED"); //用户取消
            }
        }
    }

    /**
     * Builds one entry per path; an empty list still succeeds with an empty data array.
     */
    private void handleImages(List<String> imagePathList, boolean isFromCamera) {
        JSONArray array = new JSONArray();

        for (String imagePath : imagePathList) {
            // 存储到新的路径
            String newImagePath = DensityUtil.buildImagePath(ApiUrls.getImageDir(), "");
            FileCopier.copy(imagePath, newImagePath);
            // Only camera originals are deleted; gallery files are left in place.
            if (isFromCamera) {
                // 删除拍照的原文件
                new File(imagePath).delete();
            }

            // Processing runs on the copy before any watermark is drawn.
            DensityUtil.processImage(newImagePath);

            if (pickMode == 1) {
                // Camera shots get the fragment's address and coordinates plus the customer name;
                // gallery picks get only the customer name.
                if (isFromCamera) {
                    // 相机拍照新增水印
                    MapPhotoWatermark.addWatermarkWithDistance(newImagePath, fragment.getAddress(), customerName, fragment.getLongitude(), fragment.getLatitude());
                } else {
                    // 相册选照
                    MapPhotoWatermark.addGalleryWatermark(newImagePath, customerName);
                }

                if (TextUtils.isEmpty(newImagePath)) {
                    continue;
                }
            }

            // Only the bare file name is sent: filePath and fileName carry the same value, and
            // remoteUrl is derived from it.
            String fileName = new File(newImagePath).getName();

            JSONObject imageObj = new JSONObject();
            try {
                imageObj.put("filePath", fileName);
                imageObj.put("fileName", fileName);
                imageObj.put("fileType", "image");
                String remoteUrl = DensityUtil.getRemoteUrl(fileName);
                imageObj.put("remoteUrl", remoteUrl);
                array.put(imageObj);
            } catch (Exception e) {
                // An image whose entry fails to build is left out, and the others are still
                // returned.
                e.printStackTrace();
            }
        }

        JSONObject root = new JSONObject();
        try {
            // Reply shape: {"data":[{filePath, fileName, fileType, remoteUrl}, ...]}.
            root.put("data", array);
            callback.success(root);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.fail("ERROR_USER_CANCELLED"); //用户取消
        }
    }
}
