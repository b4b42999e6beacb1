/*
 * Starts a camera-based business card scan and routes the returned vCard text to a customer,
 * contact or card flow chosen by a mode constant. startScan checks the network, then launches
 * CameraActivity with request code 800. The host activity must pass its onActivityResult arguments
 * to handleResult, which also accepts request code 500 results. handleResult pulls the vCard
 * string and trimmed image path out of the result and hands them to dispatchCard. The card and
 * contact branches parse the text with VCardParser, and failures surface as toasts or a dialog
 * rather than exceptions.
 */
package com.talnodex.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cardscanner.config.ScanConfig;
import com.talnodex.StringResources;
import com.talnodex.camera.CameraActivity;
import com.talnodex.customer.contacts.createorupdate.CustomerContactCreateOrUpdateActivity;
import com.talnodex.customer.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.db.entity.CustomerContact;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;

/**
 * 名片扫描帮助类。
 */
public class CardScanHelper {

    static String contactEmail = "user@mail.example";
    static String appKey = "YOUR_APP_KEY";
    static ScanConfig scanConfig = new ScanConfig() {
        {
            setLanguage("");
            setMultiCrop(true);
            setOrientation(true);
        }
    };

    /**
     * Mode values chosen by the caller and compared in handleResult and dispatchCard; any other
     * value makes dispatchCard show the generic error toast.
     */
    public static int MODE_CUSTOMER = 0;
    public static int MODE_CONTACT = 1;
    public static int MODE_CARD = 2;

    /**
     * 启动名片扫描
     */
    public static void startScan(final Activity activity) {
        try {
            // With no network the scan is not started, and showMessage explains why in a dialog
            // rather than a toast.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                showMessage(
                        activity,
                        StringResources.getString(R.string.wangluobukeyong_qingjianchashe));
            } else {
                Intent intent = new Intent(activity, CameraActivity.class);
                intent.putExtra("CARD_SCAN", true);
                // The result returns under request code 800, the code the second branch of
                // handleResult checks, so the two values must stay in step.
                activity.startActivityForResult(intent,
                        800);
            }
        } catch (Exception e) {
            // Any exception while launching is shown as a toast and logged, not rethrown.
            DensityUtil.showToast(
                    activity,
                    StringResources.getString(R.string.saomiaoyichang_qingshaohouzhongshi));
            Logger.error("CamCard", "recCapture exception, errmsg="
                    + e.getMessage());
        }
    }
    /**
     * Callback for MODE_CARD that receives the parser, the raw vCard text and the image path; when
     * it is null, dispatchCard fills a CustomerContact instead.
     */
    public interface CardParseListener {
        void onCardParsed(VCardParser oCardParser, String vCard,
                          String _3rd_trimed_image_path);
    }

    /**
     * 处理扫描返回的结果
     */
    public static boolean handleResult(final Activity activity, int requestCode,
                                       int resultCode, final Intent data, int mode) {

        // Shorthand that passes itemId -1 and then a null listener through the overload chain.
        return handleResult(activity, requestCode, resultCode, data, mode, -1);
    }

    public static boolean handleResult(final Activity activity, int requestCode,
                                       int resultCode, final Intent data, int mode, int itemId) {
        return handleResult(activity,requestCode,resultCode,data,mode,itemId,null);
    }

    public static boolean handleResult(final Activity activity, int requestCode,
            int resultCode, final Intent data, int mode, int itemId, CardParseListener listener) {
        // Request code 500 results are always reported as handled (true), whether they succeeded
        // or failed.
        if (requestCode == 500) {
            if (resultCode == Activity.RESULT_OK) {
                String vcf = data.getStringExtra("result_vcf");
                String _3rd_trimed_image_path = data
                        .getStringExtra("result_trimed_image");
                dispatchCard(activity, vcf, _3rd_trimed_image_path, mode,
                        itemId,listener);
                return true;
            } else {
                com.talnodex.log.Logger.error("error",
                                "error：request_code=" + requestCode
                                        + ", result_code=" + resultCode);
                // Without a result Intent a generic recognition-error message is shown; errorCode
                // defaults to 200 when the extra is missing and is only logged.
                if (data != null) {
                    int errorCode = data.getIntExtra("error-code",
                            200);
                    String errorMsg = data.getStringExtra("error-message");
                    android.util.Log.e("error", "ddebug error " + errorCode + ","
                            + errorMsg);
                    DensityUtil.showToast(activity, errorMsg);
                } else {
                    DensityUtil.showToast(
                            activity,
                            StringResources.getString(R.string.shibiechucuo_qingshaohouzhongshi));
                }
                return true;
            }
        } else if (requestCode == 800
                && null != data) {
            Bundle b = data.getExtras();
            // Manual entry skips parsing: customer mode opens an empty customer form, contact and
            // card modes do nothing, and every case returns false.
            if (b.getBoolean("HANDLE_INPUT", false)) {
                // 直接输入
                if (mode == MODE_CUSTOMER) {
                    Intent intent = new Intent();
                    intent.setClass(activity,
                            CustomerCreateOrUpdateActivity.class);
                    activity.startActivity(intent);
                    return false;
                } else if (mode == CardScanHelper.MODE_CONTACT) {
                    return false;
                } else if (mode == CardScanHelper.MODE_CARD) {
                    return false;
                }
            } else {
                // 扫描输入
                String vcf = b.getString("vcf");
                // Scanned input uses the keys "vcf" and "imgfilepath", unlike the "result_vcf" and
                // "result_trimed_image" keys of the 500 branch.
                String _3rd_trimed_image_path = b.getString("imgfilepath");
                dispatchCard(activity, vcf, _3rd_trimed_image_path, mode,
                        itemId,listener);
            }
        }
        // Request code 800 results, including dispatched scans, and unrelated request codes all
        // end here with false.
        return false;
    }

    /**
     * 名片识别结果的转发
     * 
     * @param vcf
     *            结果字符串
     * @param _3rd_trimed_image_path
     *            截图的存储位置
     * @param mode
     *            扫描的模式
     */
    public static void dispatchCard(Activity activity, String vcf,
                                    String _3rd_trimed_image_path, int mode, int itemId,
                                    CardParseListener listener) {

        // Customer mode forwards the raw vCard text and image path without parsing them, and
        // expects a result under code 104.
        if (mode == MODE_CUSTOMER) {
            Intent intent = new Intent();
            intent.setClass(activity, CustomerCreateOrUpdateActivity.class);
            intent.putExtra("vcf", vcf);
            intent.putExtra("imgfilepath", _3rd_trimed_image_path);
            activity.startActivityForResult(intent, 104);
        } else if (mode == MODE_CARD) {
            VCardParser oCardParser = new VCardParser(vcf);
            if (oCardParser.isValid()) {
                if (listener != null) {
                    listener.onCardParsed(oCardParser,vcf,_3rd_trimed_image_path);
                } else {
                    // Without a listener, the name, the JSON from toPackedString and the image
                    // path are copied into a new CustomerContact.
                    CustomerContact cc = new CustomerContact();
                    cc.setName(oCardParser.getName());
                    cc.setContactJson(oCardParser.toPackedString());
                    cc.setCardPath(_3rd_trimed_image_path);
                }
            } else
                DensityUtil.showToast(activity,
                        StringResources.getString(R.string.chuxianyichang));
        } else if (mode == MODE_CONTACT) {
            VCardParser oCardParser = new VCardParser(vcf);
            if (oCardParser.isValid()) {
                // Contact mode passes only the name and the first phone number from getPhone, plus
                // the image path.
                CustomerContactCreateOrUpdateActivity.startWithCard(activity,
                        200, oCardParser.getName(),oCardParser.getPhone(),
                        _3rd_trimed_image_path,
                        101);
            } else
                DensityUtil.showToast(activity,
                        StringResources.getString(R.string.chuxianyichang));
        } else
            DensityUtil.showToast(activity,
                    StringResources.getString(R.string.chuxianyichang));
    }

    /**
     * 显示消息
     */
    public static void showMessage(Activity activity, String message) {
        // Shows the message under a fixed title resource; startScan uses it for the no-network
        // case.
        LoadingDialog.with(activity).show(
                StringResources.getString(R.string.wenxintishi), message);
    }
}
