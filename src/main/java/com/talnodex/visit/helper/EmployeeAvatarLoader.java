/*
 * Loads avatar images into ImageViews through the app's ImageLoader, using the application
 * context. For an employee found by user code, it loads the URL built by ApiUrls from the
 * employee's image field, with a placeholder from ImTools chosen by uid. When no employee matches,
 * it loads an empty source with the delete_user_head placeholder. Department avatars use an empty
 * source with the dept_headicon placeholder.
 */
package com.talnodex.visit.helper;

import android.widget.ImageView;

import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.lib.glide.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;

public class EmployeeAvatarLoader {

    public static void loadEmployeeAvatar(String uid, ImageView userIcon) {
        Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, uid);
        if (employee != null) {
            ImageLoader.with(SOSApplication.getAppContext())
                    .load(ApiUrls.getImageUrl(employee.getImage()))
                    .asAvatar()
                    .placeholder(ImTools.getAvatarIcon(employee.getUid())).into(userIcon);
        } else {
            ImageLoader.with(SOSApplication.getAppContext())
                    .load("")
                    .asAvatar()
                    .placeholder(R.drawable.delete_user_head).into(userIcon);
        }
    }

    public static void loadDeptAvatar(ImageView avatar) {
        ImageLoader.with(SOSApplication.getAppContext())
                .load("")
                .asAvatar()
                .placeholder(R.drawable.dept_headicon).into(avatar);
    }
}
