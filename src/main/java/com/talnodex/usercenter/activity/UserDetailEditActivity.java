/*
 * Edits one profile field of the current user, chosen by the flag_type intent extra as name,
 * email, title or address. initData reads the flag, initViews binds the views and raises the
 * keyboard, and initListeners sets the title and prefills the input from UserInfo. Confirm
 * validates the trimmed text, shows a loading dialog and posts it with a numeric type to the
 * update endpoint. The HTTP callbacks post a code to uiHandler, and handleMessage dismisses the
 * dialog and then either stores the sent text locally and closes, or shows a toast.
 */
package com.talnodex.usercenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.presenter.UserDetailPresenter;
import com.talnodex.util.DensityUtil;
import com.talnodex.widget.InfoDialogFragment;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for the back and confirm buttons, and onClick dispatches on the
 * view id.
 */
public class UserDetailEditActivity extends BaseActivity implements View.OnClickListener {
    private TextView backView;//返回
    private TextView confirmButton;//确定
    private EditText inputEdit;//输入框
    private TextView titleText;//标题
    private UserDetailPresenter presenter;//P层
    /**
     * Stays null when there is no intent or no extra, so every flag comparison fails: nothing is
     * prefilled, empty input gets no toast and the request type is 0.
     */
    private String flagType;//传递进来标识，用来区分修改项字段
    private RequestHandle requestHandle;//网络请求handle
    /**
     * Captured when the request is built, so edits typed while the request is pending do not
     * change what is stored locally.
     */
    private String submittedContent;//已提交的内容

    @Override
    public void initData(Bundle savedInstanceState) {
        if (null != getIntent()) {
            flagType = getIntent().getStringExtra("flag_type");
        }
        presenter = new UserDetailPresenter();
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_personinfo_address);
        backView = (TextView) findViewById(R.id.go_back);
        confirmButton = (TextView) findViewById(R.id.confirmButton);
        inputEdit = (EditText) findViewById(R.id.info_user_address);
        titleText = (TextView) findViewById(R.id.title_text);
        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Must run after inputEdit is bound by findViewById, since focusInput works on that view.
        focusInput();
    }

    @Override
    public void initListeners() {
        UserInfo ui = UserInfo.getUserInfo();
        // Each branch sets the title and shows the stored value if UserInfo has a non-empty one,
        // otherwise a hint; an unknown flag leaves the views as the layout defines them.
        if (TextUtils.equals("flag_type_name", flagType)) {//姓名
            titleText.setText(StringResources.getString(R.string.xingming));
            if (null != ui && !TextUtils.isEmpty(ui.getName())) {
                inputEdit.setText(ui.getName());
            } else {
                inputEdit.setHint(StringResources.getString(R.string.qingshuruxingming));
            }
        }else if(TextUtils.equals("flag_type_email", flagType)){//邮箱
            titleText.setText(StringResources.getString(R.string.youxiang));
            if (null != ui && !TextUtils.isEmpty(ui.getEmail())) {
                inputEdit.setText(ui.getEmail());
            } else {
                inputEdit.setHint(StringResources.getString(R.string.qingshuruyouxiang));
            }
        }else if(TextUtils.equals("flag_type_title", flagType)){//职位
            titleText.setText(StringResources.getString(R.string.zhiwei));
            if (null != ui && !TextUtils.isEmpty(ui.getTitle())) {
                inputEdit.setText(ui.getTitle());
            } else {
                inputEdit.setHint(StringResources.getString(R.string.qingshuruzhiwei));
            }
        }else if(TextUtils.equals("flag_type_address", flagType)){//地址
            titleText.setText(StringResources.getString(R.string.dizhi));
            if (null != ui && !TextUtils.isEmpty(ui.getAddress())) {
                inputEdit.setText(ui.getAddress());
            } else {
                inputEdit.setHint(StringResources.getString(R.string.qingshurudizhi));
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs for every message, including codes the switch below does not handle, so the loading
        // dialog closes whatever the outcome.
        LoadingDialog.getInstance(this).dismiss();
        switch (msg.what) {
            case 417793://修改用户字段
                // An empty response body leaves the screen open with no toast. The local value is
                // the text that was sent.
                if (!TextUtils.isEmpty((String) msg.obj)) {//更新本地信息
                    // updateUserField gets the field from flagType, the same flag that picked the
                    // request type.
                    presenter.updateUserField(submittedContent, flagType);
                    finish();
                }
                break;
            case 417794://请求超时
                showToast(getApplicationContext().getResources().getString(R.string.log_in_time_out));
                break;
            case 417795://请求失败，网络异常
                showToast(getApplicationContext().getResources().getString(R.string.log_in_net_error));
                break;
            case 417796://没有网络
                showToast(getApplicationContext().getResources().getString(R.string.log_in_no_net));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.go_back) {//返回
            finish();
        } else if (i == R.id.confirmButton) {//确定
            // Validation runs first, so invalid input never shows the loading dialog or sends a
            // request.
            if (checkInput()) {
                showProgressDialog2();
                submitUpdate();
            }
        }
    }

    /**
     * 输入框自动获取焦点
     */
    private void focusInput() {
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        // showSoftInput runs on the Timer's own thread 300 ms after requestFocus, not at once.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputEdit, 0);
            }
        }, 300);
    }

    /**
     * 校验输入
     *
     * @return 检验结果
     */
    private boolean checkInput() {
        String inputStr = getInputText();
        // The text is already trimmed, so input of only spaces counts as empty.
        if (!TextUtils.isEmpty(inputStr)) {
            // Only the email flag gets a format check; the other fields pass once non-empty, and a
            // rejected email opens a dialog instead of a toast.
            if (TextUtils.equals("flag_type_email", flagType) && !DensityUtil.isEmail(inputStr)) {//邮箱验证
                InfoDialogFragment.newInstance(StringResources.getString(R.string.qingtianxiezhengquegeshideyouxiang)).show(getSupportFragmentManager(), "email");
                return false;
            }
            return true;
        } else {
            // An empty field gets a toast matching its flag; an unknown flag returns false with no
            // message.
            if (TextUtils.equals("flag_type_name", flagType)) {
                showToast(StringResources.getString(R.string.xingmingbunengweikong));
            } else if (TextUtils.equals("flag_type_email", flagType)) {
                showToast(StringResources.getString(R.string.youxiangbunengweikong));
            } else if (TextUtils.equals("flag_type_title", flagType)) {
                showToast(StringResources.getString(R.string.zhiweibunengweikong));
            } else if (TextUtils.equals("flag_type_address", flagType)) {
                showToast(StringResources.getString(R.string.dizhibunengweikong));
            }
            return false;
        }
    }

    private String getInputText() {
        // Trims both ends, for example "  Bob " becomes "Bob"; returns an empty string when the
        // view is not bound yet.
        return inputEdit != null ? inputEdit.getText().toString().trim() : "";
    }

    /**
     * 显示等待对话框
     */
    private void showProgressDialog2() {
        // Keeps the Dialog returned by show so the key listener and cancelable flag apply to the
        // dialog on screen.
        final Dialog builder = LoadingDialog.getInstance(this).show(getApplicationContext().getResources().getString(R.string.log_in_show_progress_tips), StringResources.getString(R.string.zhengzaichuli___));
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back posts code 417800 to uiHandler, dismisses the dialog and returns false;
                // every other key returns true and is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    uiHandler.sendEmptyMessage(417800);
                    builder.dismiss();
                    return false;
                }
                return true;
            }
        });
        // With cancelable off, the dialog closes only through the back-key branch above or through
        // a dismiss call.
        builder.setCancelable(false);
    }

    /**
     * 提交修改
     */
    private void submitUpdate() {
        // Read again here rather than passed from checkInput, which trims the same way, so the
        // sent value matches what passed validation.
        submittedContent = getInputText();
        RequestParams params = RequestParamsBuilder.create()
            .put("uid", (Object) UserInfo.getUserInfo().getUid())
            .put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
            .put("type", Integer.valueOf(getRequestType()))
            .put("content", (Object) submittedContent)
            .build();
        // The handle is kept so onDestroy can cancel the request if the screen closes before a
        // reply.
        requestHandle = SOSApplication.getInstance().getHttpClient().post(this, ApiUrls.getUpdateUserInfoUrl(), params, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object response, String body) {
                handleSuccess((HttpResponse2) response, body);
            }

            // The raw response from onSuccess is cast to HttpResponse2 before this call; only the
            // body string goes to the handler.
            protected void handleSuccess(HttpResponse2<String> response, String body) {
                Logger.info("PersonInfoEditActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + response.toString());
                // uiHandler is null-checked because the reply can arrive on a callback after the
                // activity state has changed.
                if (uiHandler != null) {
                    Message message = uiHandler.obtainMessage();
                    message.obj = body;
                    message.what = 417793;
                    uiHandler.sendMessage(message);
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean isSuccess, String body) {
                Logger.info("PersonInfoEditActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + statusCode);
                if (uiHandler != null) {
                    Message message = uiHandler.obtainMessage();
                    message.obj = body;
                    message.what = 417795;
                    uiHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 获取参数type
     *
     * @return 要请求的字段类型
     */
    private int getRequestType() {
        // Maps the flag to a request type, for example "flag_type_title" gives 3; a null or
        // unknown flag falls through every test to 0.
        return TextUtils.equals("flag_type_name", flagType) ? 1 : TextUtils.equals("flag_type_email", flagType) ? 2 : TextUtils.equals("flag_type_title", flagType) ? 3 : TextUtils.equals("flag_type_address", flagType)? 4:0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) stops a pending request so its callbacks do not post to a closed screen.
        if (null != requestHandle) requestHandle.cancel(true);
        // Closes any loading dialog left open when the screen is destroyed before a reply arrives.
        LoadingDialog.getInstance(getApplicationContext()).dismiss();
    }

    private void showToast(String tip) {
        // Uses the long duration for every message this screen shows.
        Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
    }
}
