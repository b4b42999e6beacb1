/*
 * Edits one person's birthday wish, made of text plus an optional picture, and returns the result
 * to the caller. startEdit passes a list index and a BirthdayWish, and initData fills the page and
 * keeps the original text and image as a baseline. A picked picture's local path is uploaded at
 * once, and on success imagePath is replaced by the server address. submit checks the time limit,
 * that something was entered, that something changed and that the upload has finished, then saves
 * through WishPresenter. The presenter calls back through the WishEditView methods, and on success
 * the index, text and image go back as the activity result.
 */
package com.talnodex.birthday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talnodex.StringResources;
import com.talnodex.activity.CustomGalleryActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.birthday.entity.BirthdayWish;
import com.talnodex.birthday.presenter.WishPresenter;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.db.entity.Employee;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.util.ToastUtils;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;
import com.talnodex.util.ImTools;
import com.talnodex.network.NetworkUtils;
import com.talnodex.widget.dialog.LoadingDialog;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.Serializable;
import java.util.Calendar;

import org.apache.http.HttpResponse;

public class BirthdayWishEditActivity extends UserTrackActivity implements WishesContract.WishEditView {
    @BindView(R.id.go_back)
    TextView goBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.confirmButton)
    TextView confirmButton;
    @BindView(R.id.tv_button)
    TextView tvButton;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.dep)
    TextView dep;
    @BindView(R.id.fl_avatar)
    FrameLayout flAvatar;
    @BindView(R.id.tv_content)
    EditText tvContent;
    @BindView(R.id.iv_wish)
    ImageView ivWish;
    @BindView(R.id.rl_has_img)
    RelativeLayout rlHasImg;
    @BindView(R.id.tv_imgstate)
    TextView tvImgstate;
    @BindView(R.id.rl_no_img)
    RelativeLayout rlNoImg;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    /**
     * Comes from the wish and is sent to saveWish. It stays null when no wish was passed.
     */
    private String employeeCode;
    /**
     * Empty or null means no image. Otherwise it is a local file path while a picked image
     * uploads, or a server address for an image that was prefilled or whose upload succeeded.
     */
    private String imagePath;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;
    private BirthdayWish wish;
    /**
     * -1 when the extra is missing. It is returned unchanged so the caller can find the edited
     * entry.
     */
    private int index;
    private WishPresenter presenter;
    private long startTime;
    /**
     * These two fields are the baseline for the "nothing changed" check in submit. originalContent
     * is null when the wish had no text.
     */
    private String originalContent;
    private String originalImage;

    /**
     * Uses request code 101; the wish travels as a Serializable extra and is read back the same
     * way.
     */
    public static void startEdit(Activity activity, int index, BirthdayWish wish) {
        Intent intent = new Intent(activity, BirthdayWishEditActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("data", wish);
        activity.startActivityForResult(intent, 101);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishes_edit);
        unbinder = ButterKnife.bind(this);
        initData();
    }

    /**
     * The upload is cancelled and the presenter detached before ButterKnife unbinds the views that
     * the upload callbacks write to.
     */
    @Override
    protected void onDestroy() {
        presenter.cancelUpload();
        presenter.detachView();
        unbinder.unbind();
        super.onDestroy();
    }

    private void initData() {
        tvButton.setVisibility(View.GONE);
        startTime = System.currentTimeMillis();
        index = getIntent().getIntExtra("index", -1);
        Serializable serializable = getIntent().getSerializableExtra("data");
        if (serializable != null) {
            wish = (BirthdayWish) serializable;
        }
        // With no wish, the header, avatar and image panels are left as the layout sets them.
        if (wish != null) {
            employeeCode = wish.getEmpCode();
            name.setText(wish.getName());
            dep.setText(wish.getDeptName());
            titleText.setText(String.format(StringResources.getString(R.string.geixxxdezhufu), wish.getName()));
            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, wish.getEmpCode());
            GlideHelper.with(this).load(employee.getImage()).circle().placeholder(ImTools.getAvatarIcon(employee.getCode())).into(avatar);
            if (!TextUtils.isEmpty(wish.getContent())) {
                originalContent = wish.getContent();
                tvContent.setText(wish.getContent());
            }
            // A prefilled image is already on the server, so it counts as uploaded. imagePath and
            // originalImage start equal, which keeps the page "unchanged" until the user edits.
            if (!TextUtils.isEmpty(wish.getImageUrl())) {
                imageUploaded = true;
                originalImage = wish.getImageUrl();
                imagePath = wish.getImageUrl();
                rlHasImg.setVisibility(View.VISIBLE);
                GlideHelper.with(getApplicationContext()).load(wish.getImageUrl()).placeholder(R.drawable.default_image).into(ivWish);

            } else {
                rlNoImg.setVisibility(View.VISIBLE);
            }
        }

        // The presenter is attached only after the views are filled, and it must be attached
        // before any upload or save.
        presenter = new WishPresenter();
        presenter.attachView(this);

    }

    /**
     * Opens the gallery in single-pick mode with a camera option, under request code 102.
     */
    private void openGallery() {
        Intent intent = new Intent(this, CustomGalleryActivity.class);
        intent.putExtra("SHOW_CAMERA", true);
        intent.putExtra("IS_SINGLE_MODE", true);
        startActivityForResult(intent, 102);

    }

    private void refreshImagePreview() {
        if (!TextUtils.isEmpty(imagePath)) {
            GlideHelper.with(getApplicationContext()).load("file://" + imagePath).into(ivWish);
            rlNoImg.setVisibility(View.GONE);
            rlHasImg.setVisibility(View.VISIBLE);
            imageUploaded = false;
            uploadImage();

        } else {
            imageUploaded = false;
            clearImage();
        }
    }

    private void uploadImage() {
        if (!TextUtils.isEmpty(imagePath)) {

            // Without network nothing is sent and the status reads as failed. imageUploaded stays
            // false, so submit blocks and shows that status text.
            if (!NetworkUtils.isNetworkAvailable(SOSApplication.getAppContext())) {
                showToast(StringResources.getString(R.string.qingjianchawangluo));
                tvImgstate.setText(R.string.upload_failed);
            } else {
                // Every status update is posted through uiHandler instead of setting the view
                // directly from the callback.
                presenter.uploadImage(imagePath, new JsonResponseHandler(AppContextProvider.get()) {
                    @Override
                    protected void onSuccess(Object data, String msg) {
                        handleResult((HttpResponse2<String>) data, msg);
                    }

                    protected void handleResult(HttpResponse2<String> data, String msg) {
                        if (data.isSuccess()) {
                            // On success, imagePath switches from the local file to the server's
                            // address, which is what submit and the result send.
                            // 返回的地址以 ';' 分隔，只取第一个
                            String[] split = data.getData().split(";");
                            imagePath = split[0];
                            imageUploaded = true;
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    tvImgstate.setText(StringResources.getString(R.string.shangchuanchenggong));
                                }
                            });
                        } else {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    tvImgstate.setText(R.string.upload_failed);
                                }
                            });
                        }

                    }

                    @Override
                    protected void onFailure(int statusCode, boolean failByPlatform, String msg) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tvImgstate.setText(R.string.upload_failed);
                            }
                        });
                    }

                    @Override
                    public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                tvImgstate.setText(StringResources.getString(R.string.shangchuanzhong__0_));
                            }
                        });
                    }

                    @Override
                    public void onProgress(final long bytesWritten, final long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        // Percent sent, rounded down. For example, 512 of 2048 bytes gives 25. A
                        // totalSize of 0 or less reports 0 instead of dividing.
                        final int progress = (int) (totalSize > 0L ? bytesWritten * 1.0d / totalSize * 100 : 0);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tvImgstate.setText((StringResources.getString(R.string.shangchuanzhong__)) + progress + "%");
                            }
                        });
                    }
                });

            }
        }
    }

    /**
     * Written from upload callbacks and read in submit, hence volatile. submit only reads it when
     * imagePath is non-empty.
     */
    private volatile boolean imageUploaded;

    /**
     * An empty imagePath then counts as "no image". If the wish had one, this differs from
     * originalImage, so a deletion counts as an edit.
     */
    private void clearImage() {
        presenter.cancelUpload();
        imagePath = "";
        rlHasImg.setVisibility(View.GONE);
        rlNoImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            // Takes the first path from the gallery's "all_path" result, which is one entry in
            // single mode.
            imagePath = data.getStringArrayExtra("all_path")[0];
            refreshImagePreview();
        }
    }

    @OnClick({R.id.go_back, R.id.confirmButton, R.id.iv_delete, R.id.iv_add})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.go_back:
                exitPage();
                break;
            case R.id.confirmButton:
                submit();
                break;
            case R.id.iv_delete:
                clearImage();
                break;
            case R.id.iv_add:
                openGallery();
                break;
        }
    }

    private void exitPage() {

        finish();
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * Checks run in order, and the first that fails shows a toast and returns without saving.
     */
    private void submit() {
        // 只能在打开页面的当天 23:59 之前发送
        if (!DateUtils.isSameDay(System.currentTimeMillis(), startTime) || System.currentTimeMillis() - DateUtils.getStartOfDay(Calendar.getInstance()) > 23 * 60 * 60 * 1000 + 59 * 60 * 1000
                ) {
            // Reached if the date has changed since startTime, or if more than 86,340,000 ms (23 h
            // 59 min) have passed since local midnight, e.g. at 23:59:30.
            showToast(StringResources.getString(R.string.henyihancuoguofasongshijianle_));
            return;
        }
        // Trimmed, so text of only spaces counts as empty.
        String content = tvContent.getText().toString().trim();
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(imagePath)) {
            showToast(StringResources.getString(R.string.qingtianxiezhufuhuoshangchuantupian));
            return;
        }
        // A null original text is compared as "". For example, a wish with image URL X and no
        // text, left as it is, gives "" vs "" and X vs X, so "no edit" is shown.
        if (TextUtils.equals(originalContent == null ? "" : originalContent, content) && TextUtils.equals(originalImage, imagePath)) {
            showToast(StringResources.getString(R.string.meiyoubianjiwuxubaocun));
            return;
        }
        // A picked image must finish uploading so that imagePath holds the server address.
        if (!TextUtils.isEmpty(imagePath) && !imageUploaded) {
            showToast(tvImgstate.getText().toString());
            return;
        }
        // imagePath is now empty or a server address. The outcome arrives through onSaveSuccess or
        // onSaveFailure.
        presenter.saveWish(employeeCode, content, imagePath);
    }


    /**
     * One dialog is reused; it is dismissed first if showing, so repeated calls re-show it rather
     * than stacking dialogs.
     */
    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String toast) {
        ToastUtils.show(this, toast);
    }

    /**
     * Sends back the index and the saved values. The text is re-read from the field and the image
     * is the server address or empty.
     */
    @Override
    public void onSaveSuccess() {
        showToast(StringResources.getString(R.string.save_success));
        Intent intent = new Intent();
        intent.putExtra("index", index);
        intent.putExtra("content", tvContent.getText().toString().trim());
        intent.putExtra("image", imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The page stays open with the user's input, so saving can be tried again.
     */
    @Override
    public void onSaveFailure() {
        showToast(StringResources.getString(R.string.save_failure));
    }
}
