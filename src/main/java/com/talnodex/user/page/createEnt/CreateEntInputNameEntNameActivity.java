/*
 * Form where the user types their own name and an enterprise name, then creates that enterprise.
 * initData reads the phone number and uid from the GuestInfo singleton. Completing validates both
 * fields and sends them, with the stored phone and uid, in a create request. On success the login
 * result is saved, the last fragment is recorded and the loading page opens. Cancel and the back
 * key ask for confirmation before returning to password login, and another button switches to
 * joining an existing enterprise by code.
 */
package com.talnodex.user.page.createEnt;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.common.DialogHelper;
import com.talnodex.user.common.UserSessionHelper;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.nav.NavigationHelper;
import com.talnodex.user.request.api.CreateEntRequest;
import com.talnodex.user.request.entity.CreateEntResult;
import com.talnodex.util.PreferenceUtil;

/**
 * 用户体系 - 创建企业 - 输入姓名和企业名称页面
 */
public class CreateEntInputNameEntNameActivity extends UserBaseActivity {

    @BindView(R.id.et_name)
    EditText etName;

    @BindView(R.id.et_ent_name)
    EditText etEntName;

    /**
     * Read only in initData; phoneNumber and uuid go into the create request, while the person
     * name comes from the form rather than from this object.
     */
    private GuestInfo loginUser;
    private String phoneNumber;
    private String uuid;

    @Override
    protected void initData() {
        loginUser = GuestInfo.getInstance();

        // 当前用户手机号
        phoneNumber = loginUser.getPhoneNumber();
        // Each of the two checks shows its own toast and calls finish() when its value is empty.
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast( R.string.wufahuoquyonghudeshoujihao);
            finish();
        }

        // 当前用户的UUID
        uuid = loginUser.getUid();
        if (TextUtils.isEmpty(uuid)) {
            showToast( R.string.wufahuoquyonghuuid);
            finish();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_create_enterprise);
        ButterKnife.bind(this);
    }

    /**
     * Both getters trim, so a field that holds only spaces is treated as empty.
     */
    String getPersonName() {
        return etName.getText().toString().trim();
    }

    String getEntName() {
        return etEntName.getText().toString().trim();
    }

    @OnClick({R.id.tv_cancel, R.id.bt_complete, R.id.bt_join_exist_enterprise})
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();

        if (id == R.id.tv_cancel) {// 返回
            onCancelClick();

        } else if (id == R.id.bt_complete) {
            onCompleteClick();

        } else if (id == R.id.bt_join_exist_enterprise) {
            onJoinExistEnterpriseClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;

        // The back key is consumed and routed to the same confirmation as tv_cancel; any other key
        // keeps the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            consume = true;

        } else {
            consume = super.onKeyDown(keyCode, event);
        }

        return consume;
    }

    /**
     * 取消
     */
    private void onCancelClick() {
        back();
    }

    /**
     * 回退到登陆页面。
     */
    private void back() {
        String title = StringResources.getString( R.string.fanhuijiangtuichudenglu_queding);
        String cancel = StringResources.getString( R.string.quxiao);
        String ok =StringResources.getString( R.string.queding);
        // Confirming updates the login state and then opens password login; onCancel does nothing,
        // leaving the form as filled.
        showConfirmDialog(title, cancel, ok, new DialogHelper.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                UserSessionHelper.updateLoginState(activity);
                NavigationHelper.openLoginPasswordFromContext(activity);
            }
        });
    }

    /**
     * 完成
     */
    private void onCompleteClick() {
        // Checks run in order and the first one that fails shows its alert and returns: person
        // name present, enterprise name present, then an enterprise name of at least 4 characters
        // after trimming, so "Abc" is rejected and "Abcd" passes.
        final String personName = getPersonName();
        if (TextUtils.isEmpty(personName)) {
            showAlert(StringResources.getString( R.string.qingshurunindexingming));
            return;
        }

        final String entName = getEntName();
        if (TextUtils.isEmpty(entName)) {
            showAlert(StringResources.getString( R.string.qingshuruqiyedemingcheng));
            return;
        } else if (entName.length() < 4) {
            showAlert(StringResources.getString( R.string.qiyedemingchengbunengshaoyu4));
            return;
        }

        // The name sent is the one typed here, not the real name the enterprise-name-only page
        // takes from GuestInfo.
        CreateEntRequest.createEnt(this, phoneNumber, personName, entName, uuid, new CreateEntRequest.CreateEntCallback() {
            @Override
            public void onSuccess(String entId, CreateEntResult entResult) {
                // 处理返回结果。
                UserSessionHelper.handleLoginResult(appContext, phoneNumber, null, entResult);
                // Unlike the other creation page, success also records IMFragment as the last
                // fragment; this happens after the login result is saved and before the loading
                // page opens.
                PreferenceUtil.setLastFragment("IMFragment");
                NavigationHelper.openLoading(activity);
            }

            @Override
            public void onNameExists() {
                showAlert(StringResources.getString( R.string.qiyemingchengyijingcunzai_qing));
            }

            @Override
            public void onAlreadyJoined() {
                showAlert(StringResources.getString( R.string.ninyijingjiaruguoqiyele));
            }
        });
    }

    /**
     * 加入已存在的企业。
     */
    private void onJoinExistEnterpriseClick() {
        // Passes only the phone number to the enterprise-code page.
        NavigationHelper.openInputEntCode(activity, phoneNumber);
    }
}
