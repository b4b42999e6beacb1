/*
 * Builds a QR code from the logged-in user's identity and a department code, shows it, and lets
 * the user save or share a snapshot of the layout around it. onCreate reads the optional
 * "deptCode" extra and wires the views, then loadQrCode fills a QrCodeInfo, turns it into a URL
 * string and draws it with createQrBitmap. The save and share buttons use one cached file path, so
 * the layout is written to disk at most once per activity instance and later taps reuse that file.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.user.data.entity.QrCodeInfo;
import com.talnodex.util.ImageSaver;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.DensityUtil;

import java.io.File;
import java.util.Hashtable;

public class QRCodeActivity extends UserTrackActivity implements View.OnClickListener {

    private ImageView qrImageView;
    private String deptCode;
    /**
     * Null until the first save; once set, saveImage and shareImage skip the capture and reuse
     * this file.
     */
    private String savedImagePath = null;
    private LinearLayout saveLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        // May be null or empty; loadQrCode then falls back to the user's org code.
        deptCode = getIntent().getStringExtra("deptCode");
        initViews();
        loadQrCode();
    }

    private void initViews() {
        findViewById(R.id.top_left_text).setOnClickListener(this);
        findViewById(R.id.top_right_text).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.qiyeerweima));

        qrImageView = (ImageView) findViewById(R.id.iv_qr);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        saveLayout = (LinearLayout) findViewById(R.id.ll_save);
        TextView tv = (TextView) findViewById(R.id.textView10);
        UserInfo ui = UserInfo.getUserInfo();
        tv.setText(ui.getEntName());
    }

    private void loadQrCode() {
        UserInfo ui = UserInfo.getUserInfo();
        QrCodeInfo info = new QrCodeInfo();
        info.setUid(ui.getUid());
        info.setName(ui.getName());
        info.setUserEntCode(ui.getUserEntCode());
        info.setEntName(ui.getEntName());
        // A non-empty extra wins over the logged-in user's org code, so a caller can show a code
        // for a different department.
        if (!TextUtils.isEmpty(deptCode)) {
            info.setDeptCode(deptCode);
        } else {
            info.setDeptCode(ui.getOrgCode());
        }
        String contentStr = QrCodeInfo.toQrUrl(info);
        // createQrBitmap returns null for empty content or an encoding failure, and that null is
        // what the image view receives.
        Bitmap bitmap = createQrBitmap(contentStr);
        qrImageView.setImageBitmap(bitmap);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent records the click before the activity reacts to it.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();

        } else if (id == R.id.share) {
            shareImage();

        } else if (id == R.id.save) {
            saveImage(true);

        }
    }

    private void saveImage(boolean showTip) {
        // The capture runs only once; a second tap on save just shows the tip again with the same
        // path.
        if (null == savedImagePath) {
            // The drawing cache is a bitmap of ll_save as currently drawn, so the saved picture
            // holds whatever that layout shows, not only the QR bitmap.
            saveLayout.setDrawingCacheEnabled(true);
            saveLayout.buildDrawingCache();
            Bitmap bitmap = saveLayout.getDrawingCache();
            // The file is named by the current time in milliseconds and placed in the directory
            // DensityUtil.getSaveDir returns.
            String imgName = System.currentTimeMillis() + ".jpeg";
            savedImagePath = DensityUtil.getSaveDir("") + imgName;
            ImageSaver.save(bitmap, savedImagePath);
            // The media scanner broadcast asks the system to index the new file so gallery apps
            // can find it.
            Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savedImagePath)));
            sendBroadcast(media);
            // Released only after ImageSaver.save, so the cached bitmap stays valid while the
            // saver reads it.
            saveLayout.destroyDrawingCache();
        }
        if (showTip) {
            ToastUtils.showShortToast(this, StringResources.getString(R.string.baocunchenggong_) + savedImagePath);
        }
    }

    private void shareImage() {
        if (null == savedImagePath) {
            // Sharing needs a file on disk, so it saves first without the toast.
            saveImage(false);
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The stream is a file Uri of the saved JPEG; the chooser lets the user pick the receiving
        // app.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedImagePath)));
        String title = StringResources.getString(R.string.qingxuanze);
        Intent chooserIntent = Intent.createChooser(shareIntent, title);
        startActivity(chooserIntent);
    }

    private Bitmap createQrBitmap(String contentStr) {
        Bitmap bitmap = null;
        try {
            // Null or empty content gives a null bitmap rather than an exception; the length check
            // repeats the empty test.
            if (contentStr == null || "".equals(contentStr) || contentStr.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // UTF-8 so non-ASCII characters in the content are encoded correctly.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            int width = DensityUtil.dp2px(this, 176.0F);
            // Square output; if dp2px returns 528, the pixel buffer below holds 528 * 528 =
            // 278,784 ints.
            int height = DensityUtil.dp2px(this, 176.0F);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(contentStr, BarcodeFormat.QR_CODE, width, height, hst);
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Row-major index: with width 528, the module at x=3, y=2 lands at 2*528+3
                        // = 1059; set bits become opaque black, clear bits opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the buffer has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        } catch (WriterException e) {
            // On an encoding failure the trace is printed and null is returned, since bitmap was
            // never assigned.
            e.printStackTrace();
        }
        return bitmap;
    }

}
