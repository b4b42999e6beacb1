/*
 * Edits one text value and returns it: a new file name, or a new project description when the
 * intent action is "modify_project_desc". onCreate reads the project, the action and the original
 * name from the intent, fills the input and creates a ProjectLogicManager around uiHandler.
 * Tapping the right title text checks the trimmed input, shows a non-cancelable LoadingDialog and
 * calls renameFile or updateProjectDesc. handleMessage then hides the dialog and shows an alert
 * for the reply code. Only the two success alerts finish the screen, and they set a result built
 * from the input when confirmed.
 */
package com.talnodex.work.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.work.logic.ProjectLogicManager;

public class RenameActivity extends BaseActivity implements View.OnClickListener {

    private TextView leftText;
    private TextView titleText;
    private TextView rightText;
    private EditText nameInput;

    /**
     * Project passed in by the caller; it is handed unchanged to both the rename request and the
     * description request.
     */
    private ProjectInfo project;
    /**
     * Text the screen opened with. A rename whose trimmed input equals it is refused before any
     * request is sent. It stays null when the extra is absent, and then no input equals it.
     */
    private String originalName;
    /**
     * Intent action that picks the mode: "modify_project_desc" edits the description, and any
     * other value, null included, renames the file.
     */
    private String action;
    private ProjectLogicManager presenter;

    @Override
    public void handleMessage(Message msg) {
        // Runs for every message, unhandled codes included, so any reply ends the spinner that
        // onClick started.
        this.hideProgress();
        switch (msg.what) {
            case 2:
                // 网络未链接,请检查网络
                this.showAlertDialog(StringResources.getString(R.string.tishi),
                        StringResources.getString(R.string.wangluoweilianjie_qingjianchawang),
                        StringResources.getString(R.string.queding),
                        false);
                break;
            case 12:
            case 82:
                // 网络信号差,请检查网络
                this.showAlertDialog(StringResources.getString(R.string.tishi),
                        StringResources.getString(R.string.wangluoxinhaocha_qingjianchawang),
                        StringResources.getString(R.string.queding),
                        false);
                break;
            case 25:
                // 修改名字失败
                this.showAlertDialog(StringResources.getString(R.string.tishi),
                        StringResources.getString(R.string.xiugaimingzishibai),
                        StringResources.getString(R.string.queding),
                        false);
                break;
            // On rename success msg.obj holds the new name as a String, and it is written into the
            // shared current image before the success dialog. Passing true makes confirming that
            // dialog return a result and finish.
            case 11:
                // 更新缓存
                MyProjectShowImageActivity.sCurrentImage.setFileName((String) msg.obj);

                // 修改名字成功
                this.showAlertDialog(StringResources.getString(R.string.tishi),
                        StringResources.getString(R.string.xiugaimingzichenggong),
                        StringResources.getString(R.string.queding),
                        true);
                break;
            // Of the description replies, only this one finishes the screen on confirm, because
            // happyEnd is true.
            case 80:
                // 修改项目描述成功
                this.showAlertDialog(StringResources.getString(R.string.tishi),
                        StringResources.getString(R.string.xiangmumiaoshuxiugaichenggong),
                        StringResources.getString(R.string.queding),
                        true);
                break;
            case 81:
                // 修改项目描述失败
                this.showAlertDialog(StringResources.getString(R.string.tishi),
                        StringResources.getString(R.string.xiangmumiaoshuxiugaishibai),
                        StringResources.getString(R.string.queding),
                        false);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so project is already set by the time the base setup runs.
        project = (ProjectInfo) getIntent().getSerializableExtra(
                "myproject_intent_project");
        super.onCreate(savedInstanceState);

        // leftText, rightText and nameInput must already be bound at this point, because
        // bindClickListeners and the setText below dereference them.
        this.bindClickListeners();

        action = getIntent().getAction();
        // 初始化原名
        originalName = getIntent().getStringExtra("file_name");
        // A missing or empty extra leaves the box empty.
        nameInput.setText(TextUtils.isEmpty(originalName) ? "" : originalName);
        // 文字光标显示到文末
        Selection.setSelection(nameInput.getText(), nameInput.getText().length());

        this.initPresenter();

        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initPresenter() {
        // Created on each onCreate and used by both submit branches of onClick.
        presenter = new ProjectLogicManager(this.uiHandler);
    }

    @Override
    public void initViews() {
        leftText = (TextView) this.findViewById(R.id.top_left_text);
        leftText.setText(R.string.back);

        titleText = (TextView) this.findViewById(R.id.top_activity_name);
        titleText.setText(StringResources.getString(R.string.zhongmingming));

        rightText = (TextView) this.findViewById(R.id.top_right_text);
        rightText.setText(StringResources.getString(R.string.wancheng));

        nameInput = (EditText) this.findViewById(R.id.name);
    }

    private void bindClickListeners() {
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rename;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        final int id = view.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.top_right_text) {
            Logger.d("RenameActivity", "right text is click!");
            // The text is trimmed first, so input made only of whitespace counts as empty.
            if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                // 你还没有填写名字
                this.showAlertDialog(StringResources.getString(R.string.tishi),
                        StringResources.getString(R.string.nihaimeiyoutianxiemingzi_),
                        StringResources.getString(R.string.queding),
                        false);
            } else {
                // Description mode skips the unchanged-text check, so submitting the same
                // description still sends a request.
                if ("modify_project_desc".equals(action)) {
                    this.showProgress(StringResources.getString(R.string.zhengzaixiugaixiangmumiaoshu__));
                    presenter.updateProjectDesc(project, nameInput.getText()
                            .toString().trim());
                } else {
                    // 判断是否有修改
                    if (nameInput.getText().toString().trim().equals(originalName)) {
                        // 名字没有修改
                        this.showAlertDialog(StringResources.getString(R.string.tishi),
                                StringResources.getString(R.string.mingzimeiyouxiugai),
                                StringResources.getString(R.string.queding),
                                false);
                    } else {
                        // Example: with original "a.jpg", the input " a.jpg " trims to "a.jpg",
                        // equals the original and only raises the unchanged alert. Input "b.jpg"
                        // reaches this point and sends the trimmed name together with the current
                        // image.
                        this.showProgress(StringResources.getString(R.string.zhengzaizhongmingming___));
                        // 修改附件名称
                        presenter.renameFile(project,
                                MyProjectShowImageActivity.sCurrentImage,
                                nameInput
                                        .getText().toString().trim());
                    }
                }
            }
        }
    }

    /**
     * Shows the dialog on the parent activity when this one is embedded in a parent, otherwise on
     * itself. It is non-cancelable, so it stays up until hideProgress runs.
     */
    public void showProgress(String message) {
        Activity parent = this;
        if (this.getParent() != null) {
            parent = this.getParent();
        }
        LoadingDialog.getInstance(parent).show(
                StringResources.getString(R.string.qingshaohou___),
                message, null);
        LoadingDialog.getInstance(parent).setCancelable(false);
    }

    /**
     * 隐藏正在转圈的提示框
     */
    @Override
    public void hideProgress() {
        Activity parent = this;
        // Dismisses only when the dialog is showing, and resolves the host activity with the same
        // parent-first rule as showProgress.
        if (this.isProgressShowing()) {
            if (this.getParent() != null) {
                parent = this.getParent();
            }
            LoadingDialog.getInstance(parent).dismiss();
        }
    }

    public boolean isProgressShowing() {
        Activity parent = this;
        if (this.getParent() != null) {
            parent = this.getParent();
        }
        return LoadingDialog.getInstance(parent).isShowing();
    }

    /**
     * The alert is always anchored on this activity, not the parent. With happyEnd false,
     * confirming does nothing more. With true, it sets a result and finishes.
     */
    public void showAlertDialog(final String title, final String msg,
                                final String btn, final boolean happyEnd) {
        LoadingDialog.getInstance(this).showAlert(title, msg, btn,
                new LoadingDialog.DialogCallback2() {

                    @Override
                    public void onConfirm() {
                        if (happyEnd) {
                            if ("modify_project_desc".equals(action)) {
                                Intent data = new Intent();
                                // The input is read again at confirm time, so the value returned
                                // is whatever the box holds at that moment.
                                data.putExtra("new_project_desc", nameInput.getText()
                                        .toString().trim());
                                RenameActivity.this.setResult(Activity.RESULT_OK, data);
                            } else {
                                Intent data = new Intent();
                                data.putExtra("new_name", nameInput.getText()
                                        .toString().trim());
                                // Rename mode reports result code 1 rather than RESULT_OK, with
                                // the name under "new_name", so the caller has to check for 1.
                                RenameActivity.this.setResult(1, data);
                            }
                            RenameActivity.this.finish();
                        }
                    }
                });
    }
}
