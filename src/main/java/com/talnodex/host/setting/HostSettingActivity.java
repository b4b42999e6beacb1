/*
 * Lets the user choose which host environments the app uses, then saves the choice and restarts
 * the app. onCreate binds the views and tags every environment button with its HostEnv. It then
 * reads the stored settings on a pool thread and applies them to the views on the UI thread.
 * Clicks and typing change only fields. Complete copies the text boxes into those fields, stores
 * everything in the background, resets login info and restarts the process.
 */
package com.talnodex.host.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.host.HostServerManager;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.enums.TenantType;
import com.talnodex.mgm.R;
import com.talnodex.splash.SplashActivity;
import com.talnodex.user.common.AccountHelper;
import com.talnodex.util.AppVersionUtils;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.widget.control.SwitchImageView;
import com.talnodex.widget.text.WatchableEditText;

import static com.talnodex.host.enums.HostEnv.CUSTOM;
import static com.talnodex.host.enums.HostEnv.DEMO;
import static com.talnodex.host.enums.HostEnv.OFFICIAL;
import static com.talnodex.host.enums.HostEnv.PRE;
import static com.talnodex.host.enums.HostEnv.TEST;
import static com.talnodex.host.enums.HostType.PLUGIN;
import static com.talnodex.host.enums.HostType.SERVER;

public class HostSettingActivity extends UserTrackActivity {

    @BindView(R.id.siv_tenant)
    SwitchImageView sivTenant;

    @BindView(R.id.bt_test_tenant)
    Button btTestTenant;
    @BindView(R.id.bt_pre_tenant)
    Button btPreTenant;
    @BindView(R.id.bt_official_tenant)
    Button btOfficialTenant;

    @BindView(R.id.bt_test_server)
    Button btTestServer;
    @BindView(R.id.bt_pre_server)
    Button btPreServer;
    @BindView(R.id.bt_official_server)
    Button btOfficialServer;
    @BindView(R.id.bt_demo_server)
    Button btDemoServer;
    @BindView(R.id.et_custom_server)
    WatchableEditText etCustomServer;

    @BindView(R.id.bt_test_plugin)
    Button btTestPlugin;
    @BindView(R.id.bt_pre_plugin)
    Button btPrePlugin;
    @BindView(R.id.bt_official_plugin)
    Button btOfficialPlugin;
    @BindView(R.id.bt_demo_plugin)
    Button btDemoPlugin;
    @BindView(R.id.et_custom_plugin)
    WatchableEditText etCustomPlugin;
    @BindView(R.id.tv_tenant_status)
    TextView tvTenantStatus;
    @BindView(R.id.rl_tenant_layout)
    RelativeLayout rlTenantLayout;
    @BindView(R.id.tv_tenant_host)
    TextView tvTenantHost;
    @BindView(R.id.tv_hosts)
    TextView tvHosts;
    @BindView(R.id.rl_server_layout)
    RelativeLayout rlServerLayout;
    @BindView(R.id.rl_plugin_layout)
    RelativeLayout rlPluginLayout;


    // Buttons for tenant environments
    private Button[] tenantButtons;
    // Buttons for server environments
    private Button[] serverButtons;
    // Buttons for plugin environments
    private Button[] pluginButtons;

    //selected tenant env
    private HostEnv selectedTenantEnv;

    // Whether tenant is enabled
    private boolean tenantEnabled;
    // Server and plugin environments and custom URLs
    private HostEnv pluginEnv;
    /**
     * Set from the store, from a server button tag, or to CUSTOM when the server text box reports
     * an edit; pluginEnv follows the same rules on the plugin side.
     */
    private HostEnv serverEnv;
    /**
     * Holds the text for etCustomPlugin: the stored custom URL after loading, the looked-up URL
     * once a preset env is shown, and the trimmed box text at save time. customServerUrl does the
     * same for the server box.
     */
    private String customPluginUrl;
    private String customServerUrl;

    /**
     * Both host texts are filled only when HostServerManager reports a custom host, and tvHosts is
     * shown only when both are non-empty.
     */
    private String serverHostText;
    private String pluginHostText;

    private Context appContext;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContext();
        // initLayout must run before loadSettingsAsync, because the load's UI-thread callback uses
        // the bound views and the button arrays built during setup.
        initLayout();
        loadSettingsAsync();
    }

    private void initContext() {
        this.appContext = getApplicationContext();
        this.activity = this;
    }

    private void initLayout() {
        setContentView(R.layout.activity_host_setting);
        // Binding has to follow setContentView, and every setup call below needs the bound fields;
        // it also connects the @OnClick handler.
        ButterKnife.bind(this);
        setupTenantSwitch();
        setupTenantButtons();
        setupServerButtons();
        setupPluginButtons();
    }

    private void setupTenantSwitch() {
        sivTenant.setFocusableInTouchMode(true);
        // Every state change the switch reports goes to setTenantEnabled, which records
        // tenantEnabled and swaps the visible sections.
        sivTenant.setCheckedChangedListener(new SwitchImageView.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                setTenantEnabled(isChecked);
            }
        });
    }

    private void setupTenantButtons() {
        // Each tag is the HostEnv the button selects. highlightButtons compares tags by reference
        // and the click handlers cast them back, so every button in an array needs one.
        btTestTenant.setTag(TEST);
        btPreTenant.setTag(PRE);
        btOfficialTenant.setTag(OFFICIAL);
        tenantButtons = new Button[]{btTestTenant, btPreTenant, btOfficialTenant};
    }

    private void setupServerButtons() {
        btTestServer.setTag(TEST);
        btPreServer.setTag(PRE);
        btOfficialServer.setTag(OFFICIAL);
        btDemoServer.setTag(DEMO);
        serverButtons = new Button[]{btTestServer, btPreServer, btOfficialServer, btDemoServer};
        etCustomServer.setFocusableInTouchMode(true);
        etCustomServer.addTextChangeListener(new WatchableEditText.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after, boolean textChanged) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after, boolean textChanged) {

            }

            @Override
            public void afterTextChanged(Editable editable, boolean textChanged) {
                // When the box reports textChanged as false, the server choice becomes CUSTOM and
                // all preset highlights clear, since no button is tagged CUSTOM; a true flag
                // leaves serverEnv as it is.
                if (!textChanged) {
                    serverEnv = CUSTOM;
                    highlightButtons(serverButtons, serverEnv);
                }

            }
        });
    }

    private void setupPluginButtons() {
        btTestPlugin.setTag(TEST);
        btPrePlugin.setTag(PRE);
        btOfficialPlugin.setTag(OFFICIAL);
        btDemoPlugin.setTag(DEMO);
        pluginButtons = new Button[]{btTestPlugin, btPrePlugin, btOfficialPlugin, btDemoPlugin};
        etCustomPlugin.setFocusableInTouchMode(true);
        etCustomPlugin.addTextChangeListener(new WatchableEditText.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after, boolean textChanged) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after, boolean textChanged) {

            }

            @Override
            public void afterTextChanged(Editable editable, boolean textChanged) {
                // Same rule as the server box: a false flag sets pluginEnv to CUSTOM and clears
                // the plugin highlights.
                if (!textChanged) {
                    pluginEnv = CUSTOM;
                    highlightButtons(pluginButtons, pluginEnv);
                }

            }
        });
    }

    private void loadSettingsAsync() {
        // The store is read off the UI thread, and views are touched only in the posted block, so
        // loadSettings must keep to plain fields.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                loadSettings();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSettingsLoaded();
                    }
                });
            }
        });
    }

    @OnClick({R.id.tv_back, R.id.tv_complete, R.id.siv_tenant, R.id.bt_test_tenant, R.id.bt_pre_tenant,
            R.id.bt_official_tenant, R.id.bt_test_server, R.id.bt_pre_server, R.id.bt_official_server,
            R.id.bt_demo_server, R.id.bt_test_plugin, R.id.bt_pre_plugin, R.id.bt_official_plugin, R.id.bt_demo_plugin})
    public void onViewClicked(View view) {
        // Dispatch is by view id; each button group shares one handler, which reads the env from
        // the clicked button's tag.
        int id = view.getId();
        if (id == R.id.tv_back) {
            closeActivity();
        } else if (id == R.id.tv_complete) {
            saveSettings();
        } else if (id == R.id.siv_tenant) {
            toggleTenantSwitch();
        } else if (id == R.id.bt_test_tenant || id == R.id.bt_pre_tenant || id == R.id.bt_official_tenant) {
            onTenantSelected((Button) view);
        } else if (id == R.id.bt_test_server || id == R.id.bt_pre_server || id == R.id.bt_official_server || id == R.id.bt_demo_server) {
            onServerSelected((Button) view);
        } else if (id == R.id.bt_test_plugin || id == R.id.bt_pre_plugin || id == R.id.bt_official_plugin || id == R.id.bt_demo_plugin) {
            onPluginSelected((Button) view);
        }
    }

    private void toggleTenantSwitch() {
        sivTenant.toggle();
    }

    private void onTenantSelected(Button button) {
        // The cast relies on setupTenantButtons having tagged this button; the new env is shown at
        // once but stored only on save.
        this.selectedTenantEnv = (HostEnv) button.getTag();
        refreshTenantView();
    }

    private void refreshTenantView() {
        highlightButtons(tenantButtons, selectedTenantEnv);
        tvTenantHost.setText(HostServerManager.getInstance().getTenantUrl(selectedTenantEnv));
        // Both texts must be non-empty; for example, a loaded server text with a null plugin text
        // still hides tvHosts.
        if (!TextUtils.isEmpty(serverHostText) && !TextUtils.isEmpty(pluginHostText)) {
            tvHosts.setVisibility(View.VISIBLE);
            tvHosts.setText("server :\n" + serverHostText + "\n\nplugin:\n" + pluginHostText);
        } else {
            tvHosts.setVisibility(View.GONE);
        }
    }

    private void setTenantEnabled(boolean enabled) {
        tenantEnabled = enabled;
        tvTenantStatus.setText(enabled ? "租户中心已经开启" : "租户中心已经关闭");
        // The sections are exclusive: tenant mode hides the server and plugin sections, and
        // turning it off hides the tenant section, yet all values are still saved.
        if (enabled) {
            rlTenantLayout.setVisibility(View.VISIBLE);
            rlServerLayout.setVisibility(View.GONE);
            rlPluginLayout.setVisibility(View.GONE);
        } else {
            rlTenantLayout.setVisibility(View.GONE);
            rlServerLayout.setVisibility(View.VISIBLE);
            rlPluginLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onSettingsLoaded() {
        // The switch is restored first so the right sections are visible, then each section is
        // redrawn from the loaded fields.
        restoreTenantSwitch();
        refreshTenantView();
        refreshServerSection();
        refreshPluginSection();
    }

    private void restoreTenantSwitch() {
        sivTenant.setChecked(tenantEnabled);
    }


    private void refreshPluginSection() {
        highlightButtons(pluginButtons, pluginEnv);
        // For a preset env, the URL is looked up for the current tenant type and overwrites
        // customPluginUrl, so a custom URL typed earlier is lost. For CUSTOM, the stored or last
        // value is kept and shown.
        if (pluginEnv != CUSTOM) {
            // The tenant type comes from FeatureSwitch.currentTenantType(), as in loadSettings.
            TenantType tenantType = FeatureSwitch.currentTenantType();
            this.customPluginUrl = HostServerManager.getInstance().lookupUrl(tenantType, PLUGIN, pluginEnv);
        }
        etCustomPlugin.setText(customPluginUrl);
    }

    private void refreshServerSection() {
        highlightButtons(serverButtons, serverEnv);
        if (serverEnv != CUSTOM) {
            TenantType tenantType = FeatureSwitch.currentTenantType();
            this.customServerUrl = HostServerManager.getInstance().lookupUrl(tenantType, SERVER, serverEnv);
        }
        etCustomServer.setText(customServerUrl);
    }

    private void highlightButtons(Button[] buttons, HostEnv selectedEnv) {
        for (Button button : buttons) {
            // Tags are compared with ==, which holds for enum constants; with selectedEnv CUSTOM
            // or null, no tag matches and every button gets the unselected style.
            styleButton(button, button.getTag() == selectedEnv);
        }
    }

    private void styleButton(Button button, boolean selected) {
        // Both branches set text colour and background, so a button that loses selection drops the
        // selected look entirely.
        if (selected) {
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(R.drawable.visit_btn_bg);
        } else {
            button.setTextColor(0xffe15151);
            button.setBackgroundColor(Color.WHITE);
        }
    }

    private void loadSettings() {
        // Runs on a pool thread and writes fields only; onSettingsLoaded later applies them to the
        // views on the UI thread.
        tenantEnabled = HostSettingStore.getInstance().isTenantEnabled();
        selectedTenantEnv = HostSettingStore.getInstance().getTenantEnv();

        // Without a custom host, the two host texts keep their earlier value, which is null on the
        // first load and keeps tvHosts hidden.
        if (HostServerManager.getInstance().isCustomHost()) {
            serverHostText = HostServerManager.getInstance().getServerUrl(FeatureSwitch.currentTenantType(), SERVER);
            pluginHostText = HostServerManager.getInstance().getServerUrl(FeatureSwitch.currentTenantType(), PLUGIN);
        }

        serverEnv = HostSettingStore.getInstance().getServerEnv();
        customServerUrl = HostSettingStore.getInstance().getCustomServerHost();
        pluginEnv = HostSettingStore.getInstance().getPluginEnv();
        customPluginUrl = HostSettingStore.getInstance().getCustomPluginHost();
    }

    private void closeActivity() {
        finish();
    }

    private void saveSettings() {
        // The boxes are read on the UI thread before the handoff, so the saved URLs are exactly
        // what is on screen, even after a preset was chosen.
        customServerUrl = etCustomServer.getText().toString().trim();
        customPluginUrl = etCustomPlugin.getText().toString().trim();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // All six values are written in one update, including server and plugin values
                // while tenant mode is on, and tenant values while it is off.
                HostSettingStore.getInstance()
                        .update(
                                tenantEnabled,
                                selectedTenantEnv,
                                serverEnv,
                                customServerUrl,
                                pluginEnv,
                                customPluginUrl
                        );
                //登录信息初始化
                AccountHelper.resetLoginInfo(appContext);
                // The restart is posted only after the store update and the login reset have
                // returned on the pool thread, so both finish before any process is killed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        restartApp();
                    }
                });
            }
        });
    }

    private void onServerSelected(Button button) {
        this.serverEnv = (HostEnv) button.getTag();
        refreshServerSection();
    }

    private void onPluginSelected(Button button) {
        this.pluginEnv = (HostEnv) button.getTag();
        refreshPluginSection();
    }

    private void restartApp() {
        // The relaunch of SplashActivity is scheduled first. Then the task goes to the background,
        // and the :pushservice and :remote processes of this package are killed before the current
        // one.
        AppVersionUtils.scheduleRestart(
                appContext,
                123456,
                10L,
                SplashActivity.class
        );
        moveTaskToBack(true);
        AppVersionUtils.killProcessByName(appContext, getPackageName() + ":pushservice");
        AppVersionUtils.killProcessByName(appContext, getPackageName() + ":remote");
        AppVersionUtils.killCurrentProcess();
    }


}
