/*
 * Screen where a user whose phone number, uid and real name are already known types an enterprise
 * name and creates that enterprise. initData copies those three values from the GuestInfo
 * singleton, and initViews shows the real name and the user's avatar. All bound clicks pass
 * through onClick, which branches on the view id. Completing sends a create request; on success
 * the result goes to UserSessionHelper and the loading page opens. The back button and the back
 * key both ask for confirmation before returning to password login, and a third button switches to
 * joining an existing enterprise by code.
 */
package com.talnodex.user.page.createEnt;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.talnodex.util.AvatarUtils;

/**
 * 用户体系 - 输入企业名称
 */
public class CreateEntInputEntNameActivity extends UserBaseActivity {

    /**
     * Set to this activity in initData and passed to handleLoginResult when creation succeeds.
     */
    private Context context;

    /**
     * Session singleton read once in initData; uuid, phoneNumber and realName are copied from it
     * and later sent unchanged with the create request.
     */
    private GuestInfo loginUser;
    private String phoneNumber;
    private String uuid;
    private String realName;

    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;

    @BindView(R.id.tv_user_name)
    TextView tvUserName;

    @BindView(R.id.et_ent_name)
    EditText etEntName;

    @Override
    protected void initData() {
        context = this;
        loginUser = GuestInfo.getInstance();
        uuid = loginUser.getUid();

        // Each of the three checks below shows its own toast and calls finish() when its value is
        // empty.
        if (TextUtils.isEmpty(uuid)) {
            showToast(R.string.wufahuoquuid);
            finish();
        }

        phoneNumber = loginUser.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(R.string.wufahuoqudianhuahaoma);
            finish();
        }

        realName = loginUser.getRealName();
        if (TextUtils.isEmpty(realName)) {
            showToast(R.string.wufahuoquyonghuzhenshixingming);
            finish();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_create_ent_input_entname);
        ButterKnife.bind(this);

        // Leaves the layout's text in the name view when realName is empty, the case initData
        // already reported with a toast.
        if (!TextUtils.isEmpty(realName)) {
            tvUserName.setText(realName);
        }
        // 加载头像。
        AvatarUtils.loadSelfAvatar(this, ivUserIcon);
    }

    /**
     * Trimmed, so input made only of spaces counts as empty in onCompleteClick.
     */
    String getEntName() {
        return etEntName.getText().toString().trim();
    }

    @OnClick({R.id.tv_back, R.id.bt_complete, R.id.bt_join_exist_enterprise})
    @Instrumented
    public void onClick(View v) {
        // Reports the click to VdsAgent before dispatching by view id; an id not listed here does
        // nothing.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tv_back) {// 返回
            onBackClick();

        } else if (id == R.id.bt_complete) {
            onCompleteClick();

        } else if (id == R.id.bt_join_exist_enterprise) {
            onJoinExistEnterpriseClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        // The back key is consumed and routed to the same confirmation as the back button, so it
        // never finishes the page by itself; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            consume = true;
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    /**
     * 返回
     */
    private void onBackClick() {
        back();
    }

    /**
     * 回退到登陆页面。
     */
    private void back() {
        String title = StringResources.getString( R.string.fanhuijiangtuichudenglu_queding);
        String cancel = StringResources.getString( R.string.quxiao);
        String ok =StringResources.getString( R.string.queding);
        // Confirming first updates the login state and then opens the password login page;
        // onCancel does nothing.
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
    void onCompleteClick() {
        String entName = getEntName();
        // An empty name stops here with an alert and sends no request; unlike the
        // name-and-enterprise page, no minimum length is checked.
        if (TextUtils.isEmpty(entName)) {
            showAlert(StringResources.getString( R.string.qingshuruqiyemingcheng));
            return;
        }
        // Success saves the login result and opens the loading page, while the other two outcomes
        // only show an alert and leave the user here to edit the name.
        CreateEntRequest.createEnt(this, phoneNumber, realName, entName, uuid, new CreateEntRequest.CreateEntCallback() {
            @Override
            public void onSuccess(String entId, CreateEntResult entResult) {
                // 处理返回结果。
                UserSessionHelper.handleLoginResult(context, phoneNumber, null, entResult);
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
    void onJoinExistEnterpriseClick() {
        // Passes only the phone number to the enterprise-code page.
        NavigationHelper.openInputEntCode(activity, phoneNumber);
    }

}
