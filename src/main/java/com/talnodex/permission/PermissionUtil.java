/*
 * Checks whether a runtime permission is granted, choosing the check method by the device API
 * level and the app's target SDK. getTargetSdkVersion reads the target from the package manager,
 * and hasPermission uses it to pick between PermissionChecker and ContextCompat.
 */
package com.talnodex.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class PermissionUtil {

    /**
     * 判断是否有某个权限
     */
    public static boolean hasPermission(Context context,String permission){
        boolean hasPermission = true;
        int targetSdkVersion = getTargetSdkVersion(context);
        // On API 23 and later with a target below 23, permissions are granted at install time.
        // PermissionChecker also consults app ops, so a permission the user revoked in settings
        // reads as denied here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion < Build.VERSION_CODES.M){
            //api 23 and targetSdk below 23
            hasPermission = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        }else{
            hasPermission = ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }

    /**
     * 获取targetSdk 版本号
     */
    public static int getTargetSdkVersion(Context context) {
        // Falls back to 21 if the package lookup throws NameNotFoundException, which sends
        // hasPermission down the ContextCompat branch.
        int targetSdkVersion = 21;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }
}
