/*
 * Shows a contact's roles, passed in through the launching intent, above a web page for the same
 * code, and lets the user edit them. start packs the uid and role list into extras; initData reads
 * them and attaches a ContactRolePresenter, initViews binds the views and loads the web fragment,
 * and initListeners asks the presenter to filter roles for the code. The title bar's right button
 * opens RoleEditActivity, and onActivityResult applies the returned roles only when the returned
 * code matches. The presenter reports back through the ProgressView methods.
 */
package com.talnodex.im.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.im.model.entity.ContactRoleInfo;
import com.talnodex.im.presenter.ContactRolePresenter;
import com.talnodex.util.ToastUtils;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.ProgressView;
import com.talnodex.im.view.widget.RoleDetailView;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

public class RoleDetailActivity extends BaseActivity implements ProgressView {

    private static final int REQUESTCODE_UPDATEROLES = 1;

    private static final String EXTRA_KEY_CODE = "extra_key_code";

    private static final String EXTRA_KEY_ROLE = "extra_key_role";

    /**
     * A context that is not an Activity, such as the application context, can only start an
     * activity in a new task.
     */
    public static void start(Context context, String uid, ArrayList<ContactRoleInfo> roles) {
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, RoleDetailActivity.class);
        intent.putExtra(EXTRA_KEY_CODE, uid);
        intent.putExtra(EXTRA_KEY_ROLE, roles);
        context.startActivity(intent);
    }

    @BindView(R.id.title_bar)
    TitleBarView mTitleBar;
    @BindView(R.id.detail_container)
    RoleDetailView mRoleDetailView;
    @BindView(R.id.webViewContainer)
    View mWebViewContainer;
    /**
     * The uid passed to start; it keys the web page, the presenter filter and the edit result
     * check.
     */
    private String code;
    private List<ContactRoleInfo> roles;
    private ContactRolePresenter presenter;

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_KEY_CODE)) {
                code = intent.getStringExtra(EXTRA_KEY_CODE);
            }
            if (intent.hasExtra(EXTRA_KEY_ROLE)) {
                roles = intent.getParcelableArrayListExtra(EXTRA_KEY_ROLE);
            }
        }
        presenter = new ContactRolePresenter(getApplicationContext());
        presenter.attach(this);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_role_detail);
        ButterKnife.bind(this);
        mTitleBar.setRightClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onClick(View v) {
                // The editor receives a copy, or an empty list when none was passed, so it never
                // modifies this activity's list.
                RoleEditActivity.startForResult(RoleDetailActivity.this, code, roles != null ? new ArrayList<>(roles) : new ArrayList<>(), REQUESTCODE_UPDATEROLES);
            }
        });
        // Binding must come first: setContentView and ButterKnife.bind fill the fields used here.
        mRoleDetailView.setData(roles);
        showWebFragment();
    }

    @Override
    public void initListeners() {
        // The presenter's filter call is made after the views are bound, since its results reach
        // these views.
        presenter.filterRoles(code);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Shows or hides the title bar's right container, which holds the edit control.
        if (mTitleBar != null) {
            mTitleBar.setRightContainerVisible(visible);
        }
    }

    @Override
    public void showProgress() {
        // Shows a toast, hides the edit control, clears the role view and hides the web container.
        ToastUtils.showToast(getApplicationContext(), StringResources.getString(R.string.chucuole_qingshaohouzaishi));
        if (mTitleBar != null) {
            mTitleBar.setRightContainerVisible(false);
        }
        if (mRoleDetailView != null) {
            mRoleDetailView.setData(null);
        }
        if (mWebViewContainer != null) {
            mWebViewContainer.setVisibility(View.GONE);
        }
    }

    private void showWebFragment() {
        if (mWebViewContainer != null) {
            mWebViewContainer.setVisibility(View.VISIBLE);
        }
        WebViewFragment fragment = new WebViewFragment();
        String url = ApiUrls.getRoleDetailUrl(code);
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the replace go through even after state is saved, as when
        // this runs from onActivityResult.
        getSupportFragmentManager().beginTransaction().replace(R.id.webViewContainer, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_UPDATEROLES:
                if (resultCode == RESULT_OK && data != null) {
                    handleRoleResult(data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void handleRoleResult(Intent data) {
        String currentCode = null;
        if (data.hasExtra(EXTRA_KEY_CODE)) {
            currentCode = data.getStringExtra(EXTRA_KEY_CODE);
        }
        List<ContactRoleInfo> currentRoles = null;
        if (data.hasExtra(EXTRA_KEY_ROLE)) {
            currentRoles = data.getParcelableArrayListExtra(EXTRA_KEY_ROLE);
        }
        // TextUtils.equals treats two nulls as equal, so a result without a code matches when this
        // activity has no code either.
        if (TextUtils.equals(currentCode, code)) {
            updateRoles(currentRoles);
            showWebFragment();
        }
    }

    /**
     * Refills the existing list, creating it if absent; null data leaves it empty.
     */
    private void updateRoles(List<ContactRoleInfo> datas) {
        if (roles == null) {
            roles = new ArrayList<>();
        }
        roles.clear();
        if (datas != null) {
            roles.addAll(datas);
        }
        mRoleDetailView.setData(roles);
    }
}
