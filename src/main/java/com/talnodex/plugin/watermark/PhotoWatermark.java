/*
 * Stamps a fixed three-row watermark onto a photo file and writes it back over the same path as
 * JPEG at quality 85. addWatermark decodes the file, gets a distance to the cached customer from
 * getCustomerDistance and passes both to drawWatermark. drawWatermark copies the photo onto a new
 * bitmap, darkens a bottom strip and draws the remark, the date line and the address at fixed
 * heights. drawWatermark and getCustomerDistance are public and can be used on their own.
 */
package com.talnodex.plugin.watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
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
import java.util.Date;

/**
 * 为照片添加水印的工具类
 * <p/>
 * 水印的内容：位置信息、与客户的距离，当前时间，用户名称，备注信息等
 */
public class PhotoWatermark {

    /**
     * 对生成好的照片添加水印，并保存
     *
     * @param preFilePath 生成好的照片路径
     * @param location    当前位置信息，为空表示没有定位
     */
    public static String addWatermark(String preFilePath, String location, double lon, double lat, String remarks) {
        // Stays null if the file cannot be decoded or writing fails; on success it holds the
        // absolute path of the overwritten file.
        String resultPath = null;
        Bitmap src = BitmapFactory.decodeFile(preFilePath);
        if (null != src) {
            long distance = getCustomerDistance(lon, lat);//获取距离客户的距离
            // An empty location is replaced by the faillocate string before drawing.
            Bitmap waterBitmap = drawWatermark(src, TextUtils.isEmpty(location) ? StringResources.getString(R.string.faillocate) : location, remarks, distance);
            //保存到文件
            File file = new File(preFilePath);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                waterBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                fos.flush();
                fos.close();
                resultPath = file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // drawWatermark has already recycled src; the watermarked copy is recycled here
                // whether or not saving succeeds.
                waterBitmap.recycle();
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

    /**
     * 绘制水印
     */
    public static Bitmap drawWatermark(Bitmap src, String address, String remark, long distance) {
        if (null == src) {
            return null;
        }

        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap watermarkBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Canvas canvas = new Canvas(watermarkBitmap);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(30.0f);
        textPaint.setAntiAlias(true);
        canvas.drawBitmap(src, 0, 0, textPaint); // 在 0，0坐标开始绘制原始的图片
        // The caller's src is recycled here, so it must not be used after drawWatermark returns.
        src.recycle();

        //绘制底图和文字
        Paint bottomBgPaint = new Paint();
        float bgHeight = 180;//底部的背景高度，用于画水印
        Bitmap tempBitmap = BitmapFactory.decodeResource(SOSApplication.getAppContext().getResources(), R.drawable.photo_bg_bottom);
        bottomBgPaint.setStyle(Paint.Style.FILL);
        bottomBgPaint.setColor(Color.argb(0x77, 0x33, 0x33, 0x33));
        // Bottom 180 pixel strip at full width; the drawable is stretched into it through a paint
        // with alpha 0x77.
        RectF rectF = new RectF(0, h - bgHeight, w, h);
        canvas.drawBitmap(tempBitmap, null, rectF, bottomBgPaint);
        tempBitmap.recycle();

        // Rows sit at fixed baselines 40 pixels apart, top to bottom: remark at h - 115, date line
        // at h - 75, address at h - 35. Without a remark its row stays empty and the others do not
        // move.
        if (!TextUtils.isEmpty(remark)) {
            canvas.drawText(remark, 10, h - 115, textPaint);
        }
        SimpleDateFormat dateFat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        StringBuilder sb = new StringBuilder();
        sb.append(dateFat.format(new Date()));
        sb.append(" ");
        sb.append(UserInfo.getUserInfo().getName());
        sb.append(" ");
        // The distance text is added only for a positive distance, through the julikehu format
        // string.
        if (distance > 0) {
            sb.append(String.format(StringResources.getString(R.string.julikehu), distance));
        }

        canvas.drawText(sb.toString(), 10, h - 75, textPaint);

        // Without an address, the address line is replaced by the
        // wufaquedingweizhi string.
        if (TextUtils.isEmpty(address)) {
            canvas.drawText(StringResources.getString(R.string.wufaquedingweizhi), 10, h - 35, textPaint);
        } else {
            canvas.drawText(address, 10, h - 35, textPaint);

        }

        canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
        canvas.restore();// 恢复
        return watermarkBitmap;
    }

    /**
     * Same rules as in MapPhotoWatermark: 0 when either coordinate is 0, when the cached customer
     * entry is missing or of another type, or when its coordinates are zero or unparsable;
     * otherwise the straight-line distance, truncated, so 152.8 becomes 152.
     */
    public static long getCustomerDistance(double lon, double lat) {
        long distance = 0;
        if (lon == 0 || lat == 0)
            return distance;
        Object customerDetailO = UserCache.getInstance().get("schedule_report_cache_customer_detail");
        if (null == customerDetailO || !(customerDetailO instanceof CustomerDetail)) {
            return distance;
        }

        CustomerDetail customerDetail = (CustomerDetail) customerDetailO;

        double customerLat = 0;
        double customerLon = 0;
        try {
            customerLat = Double.valueOf(customerDetail.getLocLatitude());
            customerLon = Double.valueOf(customerDetail.getLocLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customerLat == 0 || customerLon == 0)
            return distance;
        distance = (long) AMapUtils.calculateLineDistance(new LatLng(Double.valueOf(customerDetail.getLocLatitude()), Double.valueOf(customerDetail.getLocLongitude())),
                new LatLng(lat, lon));
        distance = distance <= 0 ? 0 : distance;
        return distance;
    }
}
