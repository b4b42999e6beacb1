/*
 * Stamps lines of text onto a photo file and writes the result back over the same path. The public
 * methods build a list of lines: location or a fallback string, then date, user name and, in one
 * variant, distance to a cached customer, then an optional remark. drawTextLines paints them over
 * a tinted strip at the bottom, and saveBitmap re-encodes the result as JPEG at quality 85. Each
 * returns the absolute path on success, or null when the file cannot be decoded or written.
 */
package com.talnodex.plugin.watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.data.UserCache;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 为照片添加水印的工具类
 * <p/>
 * 水印的内容：位置信息、与客户的距离，当前时间，用户名称，备注信息等
 */
public class MapPhotoWatermark {

    /**
     * lon and lat are the photo position; a distance is appended only when getCustomerDistance
     * returns more than 0.
     */
    public static String addWatermarkWithDistance(String preFilePath, String location, String remark, double lon, double lat) {

        ArrayList<String> content = new ArrayList<>();

        long distance = getCustomerDistance(lon, lat);//获取距离客户的距离
        content.add(TextUtils.isEmpty(location) ? StringResources.getString(R.string.faillocate) : location);

        // SimpleDateFormat is created per call and uses the default locale and time zone.
        SimpleDateFormat dateFat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        StringBuilder sb = new StringBuilder();
        sb.append(dateFat.format(new Date()));
        sb.append(" ");
        sb.append(UserInfo.getUserInfo().getName());
        sb.append(" ");
        if (distance > 0) {
            sb.append(String.format(StringResources.getString(R.string.julikehu), distance));
        }
        content.add(sb.toString());

        if (!TextUtils.isEmpty(remark))
            content.add(remark);
        Bitmap bitmap = drawTextLines(preFilePath, content);
        return saveBitmap(preFilePath, bitmap);
    }

    /**
     * Same as addWatermarkText, with the fromgallery string in the location line.
     */
    public static String addGalleryWatermark(String preFilePath, String remark) {
        return addWatermarkText(preFilePath, StringResources.getString(R.string.fromgallery), remark);
    }

    public static String addWatermarkText(String preFilePath, String location, String remark) {
        ArrayList<String> content = new ArrayList<>();

        /*
         * 第一行：定位信息
         */
        content.add(TextUtils.isEmpty(location) ? StringResources.getString(R.string.faillocate) : location);
        /*
         *  第二行：当前时间、用户名称
         */
        SimpleDateFormat dateFat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        StringBuilder sb = new StringBuilder();
        sb.append(dateFat.format(new Date()));
        sb.append(" ");
        sb.append(UserInfo.getUserInfo().getName());
        content.add(sb.toString());

        /*
         * 第三行：备注
         */
        if (!TextUtils.isEmpty(remark))
            content.add(remark);

        Bitmap bitmap = drawTextLines(preFilePath, content);
        return saveBitmap(preFilePath, bitmap);
    }

    /**
     * 绘制水印
     */
    private static Bitmap drawTextLines(String filePath, ArrayList<String> content) {
        // A null decode, as for a missing or non-image file, makes saveBitmap skip writing, so the
        // file is left untouched.
        Bitmap src = BitmapFactory.decodeFile(filePath);
        if (null == src) {
            return null;
        }
        Bitmap bitmap;
        // With no lines, the decoded photo is returned as is and is still re-encoded by
        // saveBitmap.
        if (null == content || content.size() == 0) {
            bitmap = src;
        } else {
            int w = src.getWidth();
            int h = src.getHeight();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
            Canvas canvas = new Canvas(bitmap);

            Paint textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(30.0f);
            textPaint.setAntiAlias(true);
            canvas.drawBitmap(src, 0, 0, textPaint); // 在 0，0坐标开始绘制原始的图片
            // The source is recycled once it is copied onto the new bitmap, which is all that is
            // used after this.
            src.recycle();

            //绘制底图和文字
            Paint bottomBgPaint = new Paint();
            float bgHeight = 180;//底部的背景高度，用于画水印
            Bitmap tempBitmap = BitmapFactory.decodeResource(SOSApplication.getAppContext().getResources(), R.drawable.photo_bg_bottom);
            bottomBgPaint.setStyle(Paint.Style.FILL);
            bottomBgPaint.setColor(Color.argb(0x77, 0x33, 0x33, 0x33));
            // The strip spans the full width and the bottom 180 pixels; the drawable is stretched
            // into it and drawn through a paint with alpha 0x77.
            RectF rectF = new RectF(0, h - bgHeight, w, h);
            canvas.drawBitmap(tempBitmap, null, rectF, bottomBgPaint);
            tempBitmap.recycle();

            // Lines are stacked upward from the baseline at h - 35 in 40 pixel steps, so the first
            // entry sits lowest: with h = 1000 the location is at 965, the date line at 925 and
            // the remark at 885. Empty lines are skipped without using a slot.
            int startY = h - 35;
            int deltaY = 0;
            for (String line : content) {
                if (TextUtils.isEmpty(line))
                    continue;
                canvas.drawText(line, 10, startY - 40 * deltaY, textPaint);
                deltaY++;
            }

            canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
            canvas.restore();// 恢复
        }
        return bitmap;
    }

    @Nullable
    private static String saveBitmap(String preFilePath, Bitmap bitmap) {
        // Overwrites preFilePath with the bitmap; the bitmap is recycled whether or not writing
        // succeeds, and an IOException leaves the result null.
        String resultPath = null;
        if (bitmap != null) {
            //保存到文件
            File file = new File(preFilePath);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                fos.flush();
                fos.close();
                resultPath = file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                bitmap.recycle();
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return resultPath;
    }

    private static long getCustomerDistance(double lon, double lat) {
        long distance = 0;
        // Zero in either coordinate means no fix and gives a distance of 0.
        if (lon == 0 || lat == 0)
            return distance;
        // The customer comes from a UserCache entry; a missing entry or any other type gives 0.
        Object customerDetailO = UserCache.getInstance().get("schedule_report_cache_customer_detail");
        if (null == customerDetailO || !(customerDetailO instanceof CustomerDetail)) {
            return distance;
        }

        CustomerDetail customerDetail = (CustomerDetail) customerDetailO;

        double customerLat = 0;
        double customerLon = 0;
        // Unparsable or missing customer coordinates are caught and leave 0, which returns 0
        // below.
        try {
            customerLat = Double.valueOf(customerDetail.getLocLatitude());
            customerLon = Double.valueOf(customerDetail.getLocLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customerLat == 0 || customerLon == 0)
            return distance;
        // The straight-line distance is truncated to a whole number, so 152.8 becomes 152, and
        // anything not above 0 is reported as 0.
        distance = (long) AMapUtils.calculateLineDistance(new LatLng(Double.valueOf(customerDetail.getLocLatitude()), Double.valueOf(customerDetail.getLocLongitude())),
                new LatLng(lat, lon));
        distance = distance <= 0 ? 0 : distance;
        return distance;
    }
}
