/*
 * Builds a display model for one photo form record, computing every value once in the constructor
 * so the getters only return stored fields. The constructor formats the record's createTime, looks
 * up the author by empCode for avatar, department and position, and reads image URLs, description,
 * location and customer name from the record's summary view. Later getters reflect only what was
 * found at construction.
 */
package com.talnodex.userdefined.photomsgs.model;

import android.text.TextUtils;

import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.util.ImTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoMessage {
    private FormDetail templateRecord;
    private String time;
    private String headUrl;
    private int defaultHeadUrl;
    /**
     * Starts as an empty list so getImages returns an empty list, not null, when no 拍照 field
     * exists.
     */
    private List<String> imgList = new ArrayList<>();
    private String content;
    private String customer;
    private String location;
    private String department;     // 部门
    private String position;    // 职务

    public List<String> getImages() {
        return imgList;
    }

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }

    public PhotoMessage(FormDetail templateRecord) {
        this.templateRecord = templateRecord;

        try {
            // createTime is a string of epoch milliseconds; a missing or non-numeric value throws,
            // is caught, and leaves time as an empty string.
            long createTime = Long.valueOf(templateRecord.createTime);
            time = TimeFormatter.format(new Date(createTime), true);
        } catch (Exception e) {
            e.printStackTrace();
            time = "";
        }

        headUrl = "";
        // When no employee matches, headUrl stays empty, department and position stay null, and
        // the deleted-user drawable becomes the fallback avatar.
        Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, templateRecord.empCode);
        if (employee != null) {
            headUrl = ApiUrls.getHeadUrl(employee.getHeadPic());
            // Despite its name, defaultHeadUrl holds a drawable resource id chosen from the
            // employee's avatar key.
            defaultHeadUrl = ImTools.getAvatarIcon(employee.getAvatarKey());
            this.department = employee.getDepartmentName();
            this.position = employee.getPosition();
        } else {
            defaultHeadUrl = R.drawable.delete_user_head;
        }

        if (templateRecord.summary != null && templateRecord.summary.view != null) {
            if (templateRecord.summary.view.forms != null) {
                // Each field is tested against all three keys. A repeated 描述 or 位置 field
                // overwrites the earlier value, while images from repeated 拍照 fields accumulate.
                for (FormDetail.FormDetailField item : templateRecord.summary.view.forms) {
                    if ("拍照".equals(item.key)) {
                        // The value is a semicolon-separated URL list; for "a.jpg;;b.jpg;" the
                        // empty pieces are dropped, leaving [a.jpg, b.jpg].
                        String[] urls = item.value.split(";");
                        for (String temp : urls) {
                            if (!TextUtils.isEmpty(temp)) {
                                imgList.add(temp);
                            }
                        }
                    }
                    if ("描述".equals(item.key))
                        content = item.value;
                    if ("位置".equals(item.key))
                        location = item.value;
                }
            }
            // Set whenever a view exists, even if it has no form fields.
            customer = templateRecord.summary.view.customerName;
        }
    }

    public String getContent() {
        return content;
    }

    public String getCustomer() {
        return customer;
    }

    public String getLocation() {
        return location;
    }

    public String getTime() {
        return time;
    }

    public int getDefaultHeadUrl() {
        return defaultHeadUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public FormDetail getTemplateRecord() {
        return templateRecord;
    }
}
