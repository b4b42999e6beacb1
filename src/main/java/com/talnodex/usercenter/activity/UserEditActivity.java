/*
 * Shows the signed-in user's profile and lets the user edit parts of it. It reads the shared
 * UserInfo singleton into text views, then reloads the employee record on a pooled thread and
 * redraws the screen once that returns. Tapping a row opens an edit screen or the photo picker
 * with a request code, and onActivityResult redraws the matching field from UserInfo. The birthday
 * is picked in a bottom popup date picker, checked, and sent through updateUserField with type 5.
 * It is written to the view and to UserInfo only when the server answers result "0".
 */
package com.talnodex.usercenter.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.birthday.BirthdayActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.log.Logger;
import com.talnodex.util.ToastUtils;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.StringResources;
import com.talnodex.user.common.PrefsHelper;
import com.talnodex.util.AvatarUtils;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DateUtils;
import com.talnodex.util.ToastHelper;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONObject;

public class UserEditActivity extends UserTrackActivity implements View.OnClickListener {
    private TextView backButton;
    private Context appContext;
    //用个人信息头部
    private TextView nameText;
    private View selfPersonLayout;
    private ImageView photoImage;
    private TextView telephoneText;
    private TextView emailText;
    private TextView dutyText;
    //用户基本信息部分
    private View nameLayout;
    private View emailLayout;
    private View dutyLayout;
    private View addressLayout;
    private View telephoneLayout;
    private TextView departmentText;
    private TextView levelText;
    private TextView addressText;
    //生日弹出框
    private ImageView cakeImage;
    private TextView birthdayText;
    private LinearLayout birthdayLayout;
    private View maskView;
    /**
     * Set when the birthday popup opens and cleared only by its dismiss listener, so repeated taps
     * on the birthday row cannot stack a second popup.
     */
    private boolean pickerShowing;

    private RelativeLayout wishesLayout;

    /**
     * Assigned by showUserInfo; onActivityResult cases 17 to 20 and the telephone click read it,
     * so showUserInfo must have run first, which onCreate ensures.
     */
    private UserInfo userInfo;

    /**
     * Set only by updateUserField, so onDestroy cancels the latest field update and not the
     * profile reload.
     */
    private RequestHandle requestHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the avatar reload after upload, which runs from an upload callback rather than
        // directly from this activity's methods.
        appContext = getApplicationContext();
        // Must come first: every later step writes into views that initViews looks up.
        initViews();
        AvatarUtils.loadSelfAvatar(this, this.photoImage);
        // Paints the cached values at once; refreshUserInfo may overwrite them later when the
        // server answers.
        showUserInfo();
        refreshUserInfo();//刷新本地的信息
    }

    @Override
    protected void onDestroy() {
        // Stops a field update still in flight before the activity goes away; a handle that is
        // already cancelled is left alone.
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Reloads the employee record on a pooled thread and copies name, title, email, birthday and
     * address into the shared UserInfo. A failed request is ignored, and a body without "data" ends in the
     * catch, so the screen keeps the cached values.
     */
    private void refreshUserInfo() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                final String path = ApiUrls.getEmployeeInfoUrl();
                RequestParamsBuilder requestBase = new RequestParamsBuilder();
                // The employee record is looked up by the cached employee code alone.
                requestBase.put("code", UserInfo.getUserInfo().getEmpCode());
                SOSApplication.getInstance().getHttpClient().post(SOSApplication.getAppContext(),
                        path, requestBase.build(), new JsonResponseHandler() {
                            @Override
                            protected void onSuccess(Object object, String rawJson) {
                                // Assumes the handler delivers an HttpResponse2; the typed body is
                                // used only for isSuccess, and the fields come from rawJson below.
                                this.handleResponse((HttpResponse2<JsonElement>) object, rawJson);
                            }

                            protected void handleResponse(HttpResponse2<JsonElement> response, String rawJson) {
                                if (response.isSuccess()) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(rawJson);
                                        JSONObject tempObject = jsonObject.optJSONObject("data");
                                        UserInfo.getUserInfo().setName(tempObject.optString("name"));
                                        UserInfo.getUserInfo().setTitle(tempObject.optString("title"));
                                        UserInfo.getUserInfo().setEmail(tempObject.optString("email"));
                                        // optString yields an empty string for an absent key, so a
                                        // missing title, email or address later shows the "not
                                        // set" placeholder, while a missing birthday leaves the
                                        // current birthday text as it is.
                                        UserInfo.getUserInfo().setBirthday(tempObject.optString("birthday"));
                                        UserInfo.getUserInfo().setAddress(tempObject.optString("address"));
                                        // The setters run on the response thread; only the redraw
                                        // is handed to uiHandler.
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showUserInfo();
                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            }

                            @Override
                            protected void onFailure(int errorCode, boolean isSSLError, String message) {
                            }

                        });
            }
        });
    }

    private void initViews() {
        // Must run before any findViewById call, or the lookups return null.
        setContentView(R.layout.activity_user_edit);
        nameText = ((TextView) findViewById(R.id.info_user_name_tv));
        selfPersonLayout = findViewById(R.id.info_self_person_rl);
        selfPersonLayout.setOnClickListener(this);

        nameLayout = findViewById(R.id.nameLayout);
        emailLayout = findViewById(R.id.emailLayout);
        emailLayout.setOnClickListener(this);
        dutyLayout = findViewById(R.id.dutyLayout);
        dutyLayout.setOnClickListener(this);
        addressLayout = findViewById(R.id.consigneeAddressLayout);
        addressLayout.setOnClickListener(this);
        backButton = (TextView) findViewById(R.id.go_back);
        backButton.setOnClickListener(this);
        photoImage = ((ImageView) findViewById(R.id.info_photo_image));
        departmentText = ((TextView) findViewById(R.id.department));
        telephoneLayout = findViewById(R.id.telephone_layout);
        telephoneLayout.setOnClickListener(this);
        dutyText = ((TextView) findViewById(R.id.duty));
        telephoneText = ((TextView) findViewById(R.id.telephone));
        emailText = ((TextView) findViewById(R.id.email));
        levelText = ((TextView) findViewById(R.id.person_level));
        addressText = ((TextView) findViewById(R.id.consigneeAddress));

        cakeImage = (ImageView) findViewById(R.id.iv_cake);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        birthdayLayout = (LinearLayout) findViewById(R.id.birthdayLayout);
        birthdayLayout.setOnClickListener(this);
        maskView = (findViewById(R.id.fl_zhezhao));

        wishesLayout = (RelativeLayout) findViewById(R.id.birthdayWishesLayout);
        wishesLayout.setOnClickListener(this);
        // The key is the employee code with "birthday_wish" appended; for code E01 it reads
        // "E01birthday_wish". The cake shows only when that value is exactly "not_empty", and it
        // stays hidden when the value is absent.
        if (TextUtils.equals("not_empty", PrefsHelper.getString(PreferenceUtil.getContext(), UserInfo.getUserInfo().getEmpCode() + "birthday_wish"))) {
            cakeImage.setVisibility(View.VISIBLE);
        } else {
            cakeImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on requestCode only; resultCode is ignored, so a cancelled edit screen still
        // redraws its field from UserInfo.
        switch (requestCode) {
            //头像
            case 4640:
                if (data != null) {
                    // The photo picker returns the cropped image path in "cutPic"; a null or empty
                    // path skips the upload.
                    final String avatarPath = data.getStringExtra("cutPic");
                    if (!TextUtils.isEmpty(avatarPath)) {
                        AvatarUtils avatarUtils = new AvatarUtils();
                        avatarUtils.uploadHeadPhoto(avatarPath, this, new AvatarUtils.AvatarCallback() {
                            @Override
                            public void onUploadSuccess() {
                                // Upload callbacks may arrive off the main thread, so view work is
                                // posted to it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AvatarUtils.loadSelfAvatar(appContext, photoImage);
                                    }
                                });
                            }

                            @Override
                            public void onUploadFailure() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastHelper.show(UserEditActivity.this, StringResources.getString(R.string.touxiangshangchuanshibai));
                                    }
                                });
                            }
                        });
                    }
                }
                break;
            case 1001:
                birthdayText.setText(UserInfo.getUserInfo().getBirthday());
                break;
            //姓名
            case 17:
                // Cases 17 to 20 reread the shared UserInfo through the userInfo field and force
                // the normal text color, because showUserInfo may have greyed the row as a
                // placeholder.
                nameText.setText(userInfo.getName());
                break;
            //邮箱
            case 18:
                emailText.setText(userInfo.getEmail());
                emailText.setTextColor(getResources().getColor(R.color.content_text));
                break;
            //职务
            case 19:
                dutyText.setText(userInfo.getTitle());
                dutyText.setTextColor(getResources().getColor(R.color.content_text));
                break;
            //地址
            case 20:
                addressText.setText(userInfo.getAddress());
                addressText.setTextColor(getResources().getColor(R.color.content_text));
                break;
            default:
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    private void showUserInfo() {
        // Caches the singleton in the field; the whole redraw is skipped when it is null.
        userInfo = UserInfo.getUserInfo();
        if (userInfo != null) {
            Logger.debug("Test", "user info: " + userInfo);
            nameText.setText(userInfo.getName());
            departmentText.setText(userInfo.getOrgName());
            // Each field follows the same rule: real text in content_text color, or the "not set"
            // string in the divider_list color when the value is empty.
            if (!TextUtils.isEmpty(userInfo.getTitle())) {
                dutyText.setText(userInfo.getTitle());
                dutyText.setTextColor(getResources().getColor(R.color.content_text));
            } else {
                dutyText.setText(StringResources.getString(R.string.weishezhi));
                dutyText.setTextColor(getResources().getColor(R.color.divider_list));
            }
            // Telephone and address also treat the literal text "null" as unset, while title and
            // email do not.
            if (!TextUtils.isEmpty(userInfo.getTelPhone()) && !"null".equals(userInfo.getTelPhone())) {
                telephoneText.setText(userInfo.getTelPhone());
                telephoneText.setTextColor(getResources().getColor(R.color.content_text));
            } else {
                telephoneText.setText(StringResources.getString(R.string.weishezhi));
                telephoneText.setTextColor(getResources().getColor(R.color.divider_list));
            }
            if (!TextUtils.isEmpty(userInfo.getEmail())) {
                emailText.setText(userInfo.getEmail());
                emailText.setTextColor(getResources().getColor(R.color.content_text));
            } else {
                emailText.setText(StringResources.getString(R.string.weishezhi));
                emailText.setTextColor(getResources().getColor(R.color.divider_list));
            }
            if (!TextUtils.isEmpty(userInfo.getAddress()) && !"null".equals(userInfo.getAddress())) {
                addressText.setText(userInfo.getAddress());
                addressText.setTextColor(getResources().getColor(R.color.content_text));
            } else {
                addressText.setText(StringResources.getString(R.string.weishezhi));
                addressText.setTextColor(getResources().getColor(R.color.divider_list));
            }
            // An empty birthday leaves the previous text in place rather than showing a
            // placeholder.
            if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                birthdayText.setText(userInfo.getBirthday());
            }
        }
    }

    @Instrumented
    @Override
    public void onClick(View view) {
        // Reports the click to the GrowingIO agent before it is handled.
        VdsAgent.onClick(this, view);
        int vId = view.getId();
        if (vId == R.id.go_back) {
            finish();
        } else if (vId == R.id.info_self_person_rl) {
            Intent intent = new Intent(this, SelectPhotoActivity.class);
            intent.putExtra("SETTING_HEADER", "HEADER_RECT");
            intent.putExtra("HAS_RETURN_VALUE", true);
            // Request code 4640 is the one onActivityResult treats as an avatar crop result.
            startActivityForResult(intent, 4640);
        } else if (vId == R.id.emailLayout) {
            Intent intent = new Intent(this, UserDetailEditActivity.class);
            // flag_type tells UserDetailEditActivity which field to edit. Email, title and address
            // use request codes 18, 19 and 20, which onActivityResult maps back to the matching
            // text view.
            intent.putExtra("flag_type", "flag_type_email");
            startActivityForResult(intent, 18);
        } else if (vId == R.id.dutyLayout) {
            Intent intent = new Intent(this, UserDetailEditActivity.class);
            intent.putExtra("flag_type", "flag_type_title");
            startActivityForResult(intent, 19);
        } else if (vId == R.id.consigneeAddressLayout) {
            Intent intent = new Intent(this, UserDetailEditActivity.class);
            intent.putExtra("flag_type", "flag_type_address");
            startActivityForResult(intent, 20);
        } else if (vId == R.id.telephone_layout) {
            //跳转到账户绑定状态页面
            Intent accountBindingIntent = new Intent(this, AccountBindingStatusActivity.class);
            // Opens the binding status screen with account type 0 and the current phone number; no
            // result is awaited, so the phone row is not redrawn on return.
            accountBindingIntent.putExtra("account_type", 0);
            accountBindingIntent.putExtra("binding_account", userInfo.getTelPhone());
            startActivity(accountBindingIntent);
        } else if (vId == R.id.birthdayLayout) {
            showBirthdayPicker(birthdayText.getText().toString().trim());
        } else if (vId == R.id.birthdayWishesLayout) {
            BirthdayActivity.startWithContext(this, "TYPE_WISHES_BROWSE");
        }
    }

    private void showBirthdayPicker(String defaultBirthday) {
        if (!pickerShowing) {
            pickerShowing = true;
            //init view of timepicker
            View view = getLayoutInflater().inflate(R.layout.dialog_schedule_timepicker, null);
            final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //set style of popupwindow
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.window_frombottom);
            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.tp_datepicker);
            datePicker.setCalendarViewShown(false);
            // The shared picker layout holds both pickers; the time picker is hidden below because
            // only a date is chosen.
            TimePicker timePicker = (TimePicker) view.findViewById(R.id.tp_timepicker);
            Calendar calendar = Calendar.getInstance();
            String currentBirthday = birthdayText.getText().toString();
            // Non-empty text is parsed as yyyy-MM-dd; otherwise the picker starts at today. For
            // "1990-05-12" the calendar gives month index 4, which updateDate expects because
            // Calendar months are zero-based.
            if (!TextUtils.isEmpty(currentBirthday)) {
                calendar.setTime(DateUtils.parse(currentBirthday, "yyyy-MM-dd"));
            }
            timePicker.setVisibility(View.GONE);
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    popupWindow.dismiss();
                }
            });

            ((TextView) view.findViewById(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Starts from the current instant and replaces only the date, so the clock
                    // time stays the current time of day when it is compared with
                    // DateUtils.getDayStartMillis(now).
                    Calendar startTime = Calendar.getInstance();
                    startTime.set(Calendar.YEAR, datePicker.getYear());
                    startTime.set(Calendar.MONTH, datePicker.getMonth());
                    startTime.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                    if (startTime.getTimeInMillis() > DateUtils.getDayStartMillis(System.currentTimeMillis())) {
                        ToastUtils.showToast(getBaseContext(), StringResources.getString(R.string.qingxuanzejintianyiqianderiqi));
                    } else if (!DensityUtil.isNetworkConnected(SOSApplication.getAppContext())) {
                        ToastUtils.showToast(getBaseContext(), StringResources.getString(R.string.wangluobukeyong_qingjianchashe));
                    } else {
                        // Formatted with the same yyyy-MM-dd pattern the picker parses, so a saved
                        // birthday reopens on the same day.
                        final String newBirthday = DateUtils.format(startTime.getTimeInMillis(), "yyyy-MM-dd");
                        updateUserField(5, newBirthday, new SuccessCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject resultJson = new JSONObject(response);
                                    // opt returns an Object; a non-String result value makes this
                                    // cast throw, which the catch turns into the save-failure
                                    // toast.
                                    if (TextUtils.equals("0", (String) resultJson.opt("result"))) {
                                        // The popup closes only on success, so after a server
                                        // error the user can adjust the date and confirm again.
                                        popupWindow.dismiss();
                                        birthdayText.setText(newBirthday);
                                        UserInfo.getUserInfo().setBirthday(newBirthday);
                                        ToastUtils.showToast(getBaseContext(), StringResources.getString(R.string.save_success));
                                    } else {
                                        // Shows the server's desc text for any result other than
                                        // "0".
                                        ToastUtils.showToast(getBaseContext(), (String) resultJson.opt("desc"));
                                    }
                                } catch (Exception e) {
                                    ToastUtils.showToast(getBaseContext(), StringResources.getString(R.string.save_failure));
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int status_code, String message) {
                                // Shows the code and message joined by a bar, for example 500 and
                                // "timeout" become "500|timeout".
                                ToastUtils.showToast(getBaseContext(), status_code + "|" + message);
                            }
                        });
                    }
                }
            });
            // Every way of closing the popup (cancel, successful save, outside tap, back key)
            // comes through here, which clears the guard flag and hides the mask.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    pickerShowing = false;
                    hideMask();
                }
            });

            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // The dim mask is shown before the popup and hidden only by the dismiss listener.
            showMask();
            View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
            // Shown through the GrowingIO wrapper at the bottom center of the content root.
            VdsAgent.showAtLocation(popupWindow, rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        }
    }

    public void showMask() {
        // Null-checked because the mask view is optional in the layout lookup.
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
        }
    }

    public void hideMask() {
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one profile field as a numeric type code plus its text content, tagged with the user's
     * uid and entCode. Both outcomes are posted to the main thread, so callbacks may touch views
     * directly.
     */
    private void updateUserField(final int infomationType, final String infomationContent, final SuccessCallback<String> callback) {
        final RequestParams builder = RequestParamsBuilder.create()
                .put("uid", UserInfo.getUserInfo().getUid())
                .put("entCode", UserInfo.getUserInfo().getEntCode())
                .put("type", infomationType)
                .put("content", infomationContent)
                .build();
        final String path = ApiUrls.getUpdateUserInfoUrl();
        // The handle is kept so onDestroy can cancel a request that is still pending.
        requestHandle = SOSApplication.getInstance().getHttpClient()
                .post(this, path, builder, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object object, final String rawJson) {
                        // The raw JSON, not the typed response, is what reaches the callback; the
                        // caller parses it and judges success from its "result" field.
                        this.handleResponse((HttpResponse2<String>) object, rawJson);
                    }

                    protected void handleResponse(HttpResponse2<String> response, final String rawJson) {
                        Logger.debug("PersonInfoActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) +
                                response.toString());
                        // The callback is invoked whenever the HTTP layer reports success, even if
                        // the body reports an error; the caller's result check handles that case.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(rawJson);
                            }
                        });
                    }

                    @Override
                    protected void onFailure(final int errorCode, final boolean isSSLError, final String message) {
                        Logger.debug("PersonInfoActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) +
                                errorCode);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The SSL flag is dropped; callers receive only the code and the
                                // message.
                                callback.onFailure(errorCode, message);
                            }
                        });
                    }
                });
    }

}
