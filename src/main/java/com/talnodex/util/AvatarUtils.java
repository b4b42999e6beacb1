/*
 * Updates and shows the signed-in user's own avatar, using the shared UserInfo object and the
 * contact employee that ContactManager finds for that user. An upload first writes local values:
 * the file name becomes the header URL and the full path becomes the employee's image. It then
 * posts the file and, on success, replaces both with the URL the server returns before notifying
 * the caller. The loaders pick the header URL first, then the employee image, then a drawable
 * chosen from the uid, and load it cropped to a circle.
 */
package com.talnodex.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.log.Logger;
import com.talnodex.usercenter.presenter.UserDetailPresenter;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Locale;

public class AvatarUtils {

    /**
     * Tells the caller how the upload request ended. The success method runs only after the server
     * URL has been stored locally.
     */
    public interface AvatarCallback {
        void onUploadSuccess();

        void onUploadFailure();
    }

    /**
     * Stores the local file as the header URL and contact image first. The file is then uploaded,
     * and the server's URL then replaces the local one.
     */
    public void uploadHeadPhoto(String path, Context context, AvatarCallback callback) {
        UserInfo userInfo = UserInfo.getUserInfo();
        String uid = userInfo.getUid();
        UserDetailPresenter presenter = new UserDetailPresenter();
        // Keeps only the text after the last slash, so "/sdcard/DCIM/a.jpg" gives "a.jpg". A path
        // with no slash gives lastIndexOf -1, so the start index is 0 and the whole path is kept.
        String imageUrl = path.substring(path.lastIndexOf("/") + 1,
                path.length());
        userInfo.setHeaderUrl(imageUrl);
        presenter.updateUserField(imageUrl, "flag_type_head_url");

        // Locale.ENGLISH makes the lower-casing independent of the device language. For example,
        // entCode "ABC" and uid "U7" give "abc__u7".
        String imLoginId = (userInfo.getEntCode() + "__" + uid).toLowerCase(Locale.ENGLISH);
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, imLoginId);
        if (employee != null) {
            // The in-memory employee gets the new image only when setRemark returns true, so it
            // matches what ContactManager reports.
            if(ContactManager.checkUserChanged().setRemark(employee, path)){
                employee.setImage(path);
                Logger.info("Test", "friend's head img is modified");
            }else{
                Logger.info("Test", "friend's head img modified failed");
            }
        } else {
            Logger.info("Test", "friend: "+imLoginId +" not exist");
        }

        // Runs after the local values are set, so they are in place while the request is pending.
        postHeadPhoto(path, context, callback);
    }

    private void postHeadPhoto(String path, Context context, AvatarCallback callback) {
        try {
            RequestParams requestParams = new RequestParams();
            // If the request cannot be built, for example because the file is missing, the
            // exception is printed and the failure callback runs.
            requestParams.put("file", new File(path));
            SOSApplication.getInstance().getHttpClient()
                    .post(context, ApiUrls.getUploadEmployeePhotoUrl(),
                            requestParams, new JsonResponseHandler<HttpResponse2<JsonElement>>() {
                                @Override
                                protected void onSuccess(HttpResponse2<JsonElement> entity, String result) {
                                    Logger.debug("image", "UploadEmplPhoto onSuccess, entity=" + entity + ", result=" + entity.getResult());
                                    JsonElement content = entity.getData();
                                    // Expects data to be a JSON object with a string field
                                    // imageUrls. The whole string becomes the new header URL.
                                    String imageUrls = content.getAsJsonObject().get("imageUrls").getAsString();
                                    UserInfo.getUserInfo().setHeaderUrl(imageUrls);
                                    UserDetailPresenter presenter = new UserDetailPresenter();
                                    presenter.updateUserField(imageUrls, "flag_type_head_url");

                                    // This lookup finds the employee by UID. The one in
                                    // uploadHeadPhoto uses the combined login id.
                                    Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, UserInfo.getUserInfo().getUid());
                                    if (employee != null) {
                                        if(ContactManager.checkUserChanged().setRemark(employee, imageUrls)){
                                            employee.setImage(imageUrls);
                                            Logger.verbose("IM", "friend's head img is modified");
                                        }
                                    }

                                    callback.onUploadSuccess();
                                }

                                @Override
                                protected void onFailure(int statusCode, boolean hasContent, String msg) {
                                    Logger.debug("image", "UploadEmplPhoto onFailure,statusCode=" + statusCode);
                                    // Receives the status code from the handler and reports only
                                    // that the upload failed.
                                    callback.onUploadFailure();
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onUploadFailure();
        }
    }

    /**
     * Same as loadSelfAvatar.
     */
    public static void loadAvatar(Context context, ImageView iconView) {
        loadSelfAvatar(context, iconView);
    }

    public static void loadSelfAvatar(Context context, ImageView iconView) {
        // The requested size is 90dp, converted to pixels for the current screen density.
        loadSelfAvatarSized(context, iconView, DensityUtil.dip2px(context, 90.0F));
    }

    /**
     * Does nothing when iconView is null. Sources are tried in order and the first one that is not
     * empty after ApiUrls.getImageUrl is used.
     */
    public static void loadSelfAvatarSized(final Context context, final ImageView iconView, int size) {
        if (iconView != null) {
            UserInfo userInfo = UserInfo.getUserInfo();
            final String uid = userInfo.getUid();
            // Looks up the employee by the IM login id stored in UserInfo, not by the uid.
            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, userInfo.getImLoginId());
            String imageUrl = ApiUrls.getImageUrl(userInfo.getHeaderUrl());
            if (!TextUtils.isEmpty(imageUrl)) {
                GlideHelper.with(context)
                        .load(imageUrl)
                        .placeholder(ImTools.getAvatarIcon(uid))
                        .circleCrop()
                        .into(iconView);
            } else {
                // Without a matching employee this is "", so the drawable fallback is used.
                String remarkImage = (employee == null) ? "" : ApiUrls.getImageUrl(employee.getImage());
                if(!TextUtils.isEmpty(remarkImage)){
                    Logger.info("IM", "self info head 2: " + remarkImage);
                    GlideHelper.with(context)
                            .load(remarkImage)
                            .placeholder(ImTools.getAvatarIcon(uid))
                            .circleCrop()
                            .into(iconView);
                }else {
                    Logger.info("IM", "fetch user info fail1");
                    int fallbackImage = ImTools.getAvatarIcon(uid);
                    String fallbackUri = "drawable://" + fallbackImage;
                    GlideHelper.with(context)
                            .load(fallbackUri)
                            .placeholder(fallbackImage)
                            .circleCrop()
                            .into(iconView);
                }
            }
        }
    }

    /**
     * Picks sources in the same order as loadSelfAvatarSized, but it has no null check on iconView
     * and takes no size.
     */
    public static void loadSelfAvatarFallback(Context context, ImageView iconView) {
        UserInfo userInfo = UserInfo.getUserInfo();
        final String uid = userInfo.getUid();
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, UserInfo.getUserInfo().getImLoginId());
        final String headUrl = ApiUrls.getImageUrl(userInfo.getHeaderUrl());
        if (!TextUtils.isEmpty(headUrl)) {
            GlideHelper.with(context)
                    .load(headUrl)
                    .placeholder(ImTools.getAvatarIcon(uid))
                    .circleCrop()
                    .into(iconView);
        } else {
            String remarkImage = (employee == null) ? "" : ApiUrls.getImageUrl(employee.getImage());
            if(!TextUtils.isEmpty(remarkImage)){
                Logger.info("IM", "self info head 2: " + remarkImage);
                GlideHelper.with(context)
                        .load(remarkImage)
                        .placeholder(ImTools.getAvatarIcon(uid))
                        .circleCrop()
                        .into(iconView);

            } else {
                Logger.info("IM", "fetch user info fail2");
                int fallbackImage = ImTools.getAvatarIcon(uid);
                String fallbackUri = "drawable://" + fallbackImage;
                GlideHelper.with(context)
                        .load(fallbackUri)
                        .placeholder(fallbackImage)
                        .circleCrop()
                        .into(iconView);
            }
        }
    }
}
