/*
 * Lets the user take a photo or pick an image, then passes it to HeadSettingActivity along with
 * the SETTING_HEADER and HAS_RETURN_VALUE extras this screen received. The camera returns a file
 * path and the picker returns a URI, and each opens HeadSettingActivity under request code 12562.
 * When that screen replies with a cutPic path, it is relayed to this screen's caller with result
 * code 12563 and this screen finishes.
 */
package com.talnodex.usercenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.camera.CameraActivity;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.userdefined.setting.HeadSettingActivity;

public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener {

    private TextView takePhotoButton, pickPhotoButton, cancelButton;
    private String settingHeader;
    private boolean hasReturnValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the launch extras right after super.onCreate, so they are set before any button
        // can forward them.
        initData();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        settingHeader = intent.getStringExtra("SETTING_HEADER");
        // Defaults to false when the caller passes no HAS_RETURN_VALUE extra.
        hasReturnValue = intent.getBooleanExtra("HAS_RETURN_VALUE", false);
    }

    @Override
    public void initViews() {
        takePhotoButton = (TextView) findViewById(R.id.btn_take_photo);
        pickPhotoButton = (TextView) findViewById(R.id.btn_pick_photo);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(this);
        pickPhotoButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        // The screen's layout provides the three buttons looked up in initViews.
        return R.layout.setting_photo_alert_dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        int id = v.getId();
        if (id == R.id.btn_take_photo) {
            startActivityForResult(new Intent(this, CameraActivity.class), 12560);
        } else if (id == R.id.btn_pick_photo) {
            // 选择图片
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");// 相片类型
            // Asks the picker to also include the image data in its result.
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 12561);
        } else if (id == R.id.btn_cancel) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes are not checked; any non-null result data is handled.
        if (12560 == requestCode && null != data) {
            String imgFilePath = data.getExtras().getString("imgfilepath");
            Logger.info("Test", "imgfilepath:" + imgFilePath);
            openHeadSettingWithPath(imgFilePath);
        } else if (12561 == requestCode) {
            if (null != data) {
                Uri uri = data.getData();
                if (null != uri) {
                    Logger.info("Test", "resultCode:" + resultCode + "    uri:" + uri);
                    // The URI is passed on as a string extra.
                    openHeadSettingWithUri("" + uri);
                }
            }
        } else if (12562 == requestCode && null != data) {
            String cutPicPath = data.getStringExtra("cutPic");
            Logger.info("Test", StringResources.getString(R.string.xuanzepaizhaoyemian_) + cutPicPath);
            Intent intent = new Intent();
            intent.putExtra("cutPic", cutPicPath);
            // Forwards the cropped image path to this screen's caller and closes, so the caller
            // gets the result directly.
            setResult(12563, intent);
            finish();
        }
    }

    /**
     * openHeadSettingWithPath and openHeadSettingWithUri differ only in the extra that names the
     * image.
     */
    private void openHeadSettingWithPath(String path) {
        Intent intent = new Intent(this, HeadSettingActivity.class);
        intent.putExtra("INTENT_PIC_PATH", path);
        intent.putExtra("SETTING_HEADER", settingHeader);
        intent.putExtra("HAS_RETURN_VALUE", hasReturnValue);
        startActivityForResult(intent, 12562);
    }

    private void openHeadSettingWithUri(String uri) {
        Intent intent = new Intent(this, HeadSettingActivity.class);
        intent.putExtra("INTENT_PIC_URI", uri);
        intent.putExtra("SETTING_HEADER", settingHeader);
        intent.putExtra("HAS_RETURN_VALUE", hasReturnValue);
        startActivityForResult(intent, 12562);
    }
}
