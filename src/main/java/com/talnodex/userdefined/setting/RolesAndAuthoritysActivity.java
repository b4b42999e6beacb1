/*
 * Shows a screen with two rows, role management and permission management, each opening its own
 * URL through PluginLauncher. Rows are described as EntSettingActivity.SettingItem objects and
 * inflated into the container, with dividers between visible rows. A RoleSettingPresenter is
 * attached in onCreate, asked for data with request(100) on every resume and destroyed in
 * onDestroy. onConfirmAction shows a confirm dialog whose confirm button calls request(200).
 */
package com.talnodex.userdefined.setting;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.userdefined.setting.presenter.RoleSettingPresenter;
import com.talnodex.util.DateUtil;
import com.talnodex.widget._dialogactivity.DialogActivityContract;
import com.talnodex.widget._dialogactivity.fragment.TopImgBottomBtnDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class RolesAndAuthoritysActivity extends BaseActivity implements RolesAndAuthoritysView, DialogActivityContract {

    /**
     * Replaced with a new instance each time showConfirmDialog runs.
     */
    TopImgBottomBtnDialogFragment confirmDialog;
    private LinearLayout settingContainer;
    private RoleSettingPresenter presenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RoleSettingPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on each resume, not only the first, so returning from a launched page requests
        // again.
        presenter.request(100);
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.top_activity_name))
                .setText(com.talnodex.StringResources.getString(R.string.jueseyuquanxian));

        findViewById(R.id.top_right_text).setVisibility(View.INVISIBLE);

        findViewById(R.id.top_left_text).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //回退按钮，直接关闭
                finish();
            }
        });

        settingContainer = (LinearLayout) findViewById(R.id.container);
        // Rows are appended in list order, so role management appears above permission management.
        renderSettingItems(buildSettingItems(), settingContainer);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_role_and_authority;
    }

    /**
     * Both rows are marked visible; they differ only in the drawable, the string resources and the
     * launched URL.
     */
    private List<EntSettingActivity.SettingItem> buildSettingItems() {
        List<EntSettingActivity.SettingItem> items = new ArrayList<EntSettingActivity.SettingItem>();

        final EntSettingActivity.SettingItem entRole = new EntSettingActivity.SettingItem();
        entRole.iconRes = R.drawable.entsetting_13;
        entRole.titleRes = R.string.jueseguanli;
        entRole.summaryRes = R.string.qiyejueseguanli;
        entRole.clickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                //角色管理
                PluginLauncher.launch(RolesAndAuthoritysActivity.this, ApiUrls.getRoleManageUrl());
            }
        };
        entRole.visible = true;
        items.add(entRole);

        final EntSettingActivity.SettingItem entPermissionSetting = new EntSettingActivity.SettingItem();
        entPermissionSetting.iconRes = R.drawable.entsetting_14;
        entPermissionSetting.titleRes = R.string.quanxianguanli;
        entPermissionSetting.summaryRes = R.string.hongquangongnengdeshiyongquanxian;
        entPermissionSetting.clickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                //权限管理
                PluginLauncher.launch(RolesAndAuthoritysActivity.this, ApiUrls.getPermissionManageUrl());
            }
        };
        entPermissionSetting.visible = true;
        items.add(entPermissionSetting);

        return items;
    }

    private void renderSettingItems(List<EntSettingActivity.SettingItem> items, LinearLayout container) {
        for (int pos = 0; pos < items.size(); pos++) {
            EntSettingActivity.SettingItem item = items.get(pos);
            // Hidden rows produce neither a view nor a divider.
            if (!item.visible) {
                continue;
            }

            View view = getLayoutInflater().inflate(R.layout.activity_entsetting_item, null);
            RelativeLayout layout = (RelativeLayout) view;

            ImageView iconView = (ImageView) layout.findViewById(R.id.icon);
            iconView.setImageResource(item.iconRes);

            TextView titleView = (TextView) layout.findViewById(R.id.main_title);
            // A literal title or summary string wins over the resource id; these items set only
            // the ids, so the resources are shown.
            if (!TextUtils.isEmpty(item.title)) {
                titleView.setText(item.title);
            } else {
                titleView.setText(item.titleRes);
            }

            TextView subTitle = (TextView) layout.findViewById(R.id.sub_title);
            if (!TextUtils.isEmpty(item.summary)) {
                subTitle.setText(item.summary);
            } else {
                subTitle.setText(item.summaryRes);
            }

            if (item.clickListener != null) {
                view.setOnClickListener(item.clickListener);
            }

            container.addView(view);
            // A divider follows every row except the last visible one; with both rows visible the
            // last visible index is 1, so one divider is added after row 0.
            if (pos != findLastEnabledIndex(items))
                addDivider(container);
        }
    }

    public int findLastEnabledIndex(List<EntSettingActivity.SettingItem> items) {
        // Scans from the end; returns -1 when the list is empty or no item is visible.
        for (int pos = items.size() - 1; pos >= 0; pos--) {
            if (items.get(pos).visible) {
                return pos;
            }
        }

        return -1;
    }

    private void addDivider(LinearLayout container) {
        View line = new View(this);
        line.setBackgroundResource(R.color.main_tab_bar_line);
        // The line is 0.5 dp tall and full width, inset 15 dp from the left.
        int padding = DateUtil.dpToPx(this, 15.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DateUtil.dpToPx(this, 0.5F));
        layoutParams.leftMargin = padding;
        container.addView(line, layoutParams);
    }

    public void showConfirmDialog() {
        // The dialog is shown only while the activity is resumed; otherwise the call does nothing.
        if (isResumed) {
            confirmDialog = (TopImgBottomBtnDialogFragment) TopImgBottomBtnDialogFragment.newInstance();
            confirmDialog.setOnConfirmListener(new TopImgBottomBtnDialogFragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirming sends request(200) to the presenter and closes the dialog.
                    presenter.request(200);
                    confirmDialog.dismiss();
                }
            });
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The class's simple name serves as the fragment tag.
            String tag = RolesAndAuthoritysActivity.class.getSimpleName();
            if (!(confirmDialog instanceof DialogFragment)) {
                confirmDialog.show(fragmentManager, tag);
            } else {
                VdsAgent.showDialogFragment((DialogFragment) confirmDialog, fragmentManager, tag);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (null != presenter) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    /**
     * The load-start, load-end, empty-data and refresh callbacks of the view contract leave the
     * screen unchanged.
     */
    @Override
    public void onLoadStart() {

    }

    @Override
    public void onConfirmAction() {
        showConfirmDialog();
    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onRefresh() {

    }
}
