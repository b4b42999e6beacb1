/*
 * Converts a contact's uid, enterprise code, name, enterprise name and department code to and from
 * the query string of a QR code URL. toQrUrl writes the five values after QR_URL_HEAD. parse takes
 * scanned text, checks it for the expected markers and reads the same keys back.
 * buildCurrentUserQrUrl fills the fields from the current UserInfo. An empty department code is
 * written as "0" and read back as null.
 */
package com.talnodex.user.data.entity;

import android.text.TextUtils;

import com.talnodex.data.UserInfo;
import com.talnodex.util.FeatureSwitch;

import java.util.HashMap;
import java.util.Map;

public class QrCodeInfo {
    private String uid; // 好友uid
    private String userEntCode; // 好友所在企业
    private String name; // 好友姓名
    private String entName; // 好友所在企业名字
    private String deptCode; // 好友所在部门code(可能为空)

    /**
     * Evaluated once when the class initializes. Both possible prefixes end in index.php, so
     * together with the "?" added by toQrUrl, parse can locate the query through INDEX_URL.
     */
    public static final String QR_URL_HEAD = FeatureSwitch.isCrmEnabled() ? "https://qr.sample.example/h5mobile/app/crm/index.php" : "http://qr.sample.example/h5mobile/app/index.php";
    public static final String TALNODEX_URL = "sample.example";
    public static final String CRM_URL = "crm";
    public static final String INDEX_URL = "index.php?";
    public static final String UID = "uid";
    public static final String ENT_CODE = "entCode";
    public static final String NAME = "name";
    public static final String ENT_NAME = "entName";
    public static final String DEPT_CODE = "deptCode";

    public QrCodeInfo() {
    }

    public QrCodeInfo(String uid, String userEntCode, String name, String entName, String deptCode) {
        this.uid = uid;
        this.userEntCode = userEntCode;
        this.name = name;
        this.entName = entName;
        this.deptCode = deptCode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserEntCode() {
        return userEntCode;
    }

    public void setUserEntCode(String userEntCode) {
        this.userEntCode = userEntCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    /**
     * 生成二维码的URL
     */
    public static String toQrUrl(QrCodeInfo entity) {
        String qrUrl;

        String uid = entity.getUid();
        String entCode = entity.getUserEntCode();
        String name = entity.getName();
        String entName = entity.getEntName();
        String deptCode = entity.getDeptCode();
        // Example: a null or empty deptCode is written as "0", and parse turns "0" back into null.
        deptCode = TextUtils.isEmpty(deptCode) ? "0" : deptCode;

        // Values are inserted unencoded. To round-trip through parse they must not contain '&' or
        // '=', because parse splits on those characters.
        qrUrl = QR_URL_HEAD + "?" + UID + "=" + uid + "&" + ENT_CODE + "=" + entCode
                + "&" + NAME + "=" + name + "&" + ENT_NAME + "=" + entName
                + "&" + DEPT_CODE + "=" + deptCode;

        return qrUrl;
    }

    /**
     * 解析二维码内容,参数形如
     * name=...&entName=...&entCode=...&uid=...&deptCode=...
     */
    public static QrCodeInfo parse(String content) {
        QrCodeInfo qrCodeInfo = null;
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        content = content.trim();

        // Content must contain TALNODEX_URL, and also CRM_URL when CRM is enabled; otherwise null is
        // returned.
        if (!content.contains(TALNODEX_URL) || (FeatureSwitch.isCrmEnabled() && !content.contains(CRM_URL))) {
            return null;
        }

        // Everything after the first "index.php?" is treated as the query. Text without that
        // marker leaves qrCodeInfo null, so null is returned.
        int index = content.indexOf(INDEX_URL);
        if (index >= 0) {
            String str = content.substring(index + INDEX_URL.length(), content.length());
            // split drops trailing empty strings, so params is empty only when the query consists
            // of '&' characters alone.
            String[] params = str.split("&");
            if (params.length == 0) {
                return null;
            }

            Map<String, String> map = new HashMap<>();
            for (String p : params) {
                String[] pp = p.split("=");
                // Pairs without exactly one '=' are skipped: "deptCode=" splits into one part and
                // "name=a=b" into three. A repeated key keeps its last value.
                if (pp.length == 2) {
                    map.put(pp[0], pp[1]);
                }
            }
            String uid = map.get(UID);
            String entCode = map.get(ENT_CODE);
            String name = map.get(NAME);
            String entName = map.get(ENT_NAME);
            String deptCode = map.get(DEPT_CODE);
            // Reverses the "0" placeholder that toQrUrl writes for a missing department.
            if ("0".equals(deptCode)) {
                deptCode = null;
            }

            // UID,ENT_CODE,NAME,ENT_NAME不能为空
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(entCode) || TextUtils.isEmpty(name) || TextUtils.isEmpty(entName)) {
                return null;
            }

            qrCodeInfo = new QrCodeInfo(uid, entCode, name, entName, deptCode);
        }

        return qrCodeInfo;
    }

    /**
     * Uses UserInfo's org code as the department and reads the current user on every call, so the
     * URL reflects whatever UserInfo returns at that moment.
     */
    public static String buildCurrentUserQrUrl() {
        QrCodeInfo qrCodeInfo = new QrCodeInfo();

        UserInfo current = UserInfo.getUserInfo();
        qrCodeInfo.setUid(current.getUid());
        qrCodeInfo.setName(current.getName());
        qrCodeInfo.setUserEntCode(current.getUserEntCode());
        qrCodeInfo.setEntName(current.getEntName());
        qrCodeInfo.setDeptCode(current.getOrgCode());

        return toQrUrl(qrCodeInfo);
    }
}
