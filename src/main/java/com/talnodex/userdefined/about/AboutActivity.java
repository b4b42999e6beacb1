/*
 * Shows the about screen: the version name, the update state, and a set of entries that open web
 * pages, other activities or a device-info dialog. initViews wires those entries to the shared
 * onClick, which branches on the view id. The update state is redrawn by refreshUpdateState on
 * every onResume and whenever an UpgradeManager.UpgradeInfo event arrives through EventBus.
 * Tapping the state text or the version row calls UpgradeManager.checkUpdate. The EventBus
 * registration in onCreate is paired with the unregistration in onDestroy.
 */
package com.talnodex.userdefined.about;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.ContactCustermServiceActivity;
import com.talnodex.activity.UploadLogActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.common.utils.ChannelUtil;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.tinker.update.UpgradeManager;
import com.talnodex.tinker.update.utils.TinkerUtils;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FeatureSwitch;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These three views are kept as fields because refreshUpdateState reads them after initViews,
     * both on resume and from the EventBus callback.
     */
    private TextView stateText;
    private LinearLayout versionLayout;
    private TextView labelText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this registration onEventMainThread is never called, so the update state would
        // only change on resume.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews() {
        TextView version = (TextView) findViewById(R.id.version_text);

        ((TextView) findViewById(R.id.top_left_imgBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        TextView activity_name = (TextView) findViewById(R.id.top_activity_name);
        activity_name.setText(StringResources.getString(R.string.guanyuwomen));
        // Each of these entries shares this activity's onClick, which chooses the action by
        // comparing the view id.
        findViewById(R.id.top_right_btn).setOnClickListener(this);
        findViewById(R.id.about_us_version_update).setOnClickListener(this);
        findViewById(R.id.about_us_service_clause).setOnClickListener(this);
        findViewById(R.id.about_us_research_team).setOnClickListener(this);
        findViewById(R.id.about_us_contact_cs).setOnClickListener(this);
        findViewById(R.id.about_us_update).setOnClickListener(this);
        findViewById(R.id.about_us_upload_log).setOnClickListener(this);
        findViewById(R.id.about_us_user_feedback).setOnClickListener(this);
        findViewById(R.id.about_us_device_info).setOnClickListener(this);
        stateText = (TextView) findViewById(R.id.tv_update_state);
        ImageView red = (ImageView) findViewById(R.id.iv_update_icon);

        // The state text and the version row both trigger UpgradeManager.checkUpdate in onClick.
        stateText.setOnClickListener(this);
        versionLayout = (LinearLayout) findViewById(R.id.version);
        versionLayout.setOnClickListener(this);
        labelText = (TextView) findViewById(R.id.label);

        String ver = ChannelUtil.getVersionName(this);
        version.setText(ver);
    }

    @Override
    protected void onResume() {
        // The text is refreshed on every resume, so it matches UpgradeManager's current state
        // whenever the screen comes back to the foreground.
        refreshUpdateState();
        super.onResume();
    }

    private void refreshUpdateState() {
        if (UpgradeManager.hasNewVersion()) {
            stateText.setText(StringResources.getString(R.string.yiyouxinbanben_dianjixiazai));
            String packageName = UpgradeManager.getNewVersionLabel();

            // An empty label leaves versionLayout's visibility and text as they were. Only the
            // no-new-version branch hides the row.
            if (!TextUtils.isEmpty(packageName)) {
                versionLayout.setVisibility(View.VISIBLE);
                labelText.setText(packageName);
            }
        } else {
            versionLayout.setVisibility(View.GONE);
            stateText.setText(StringResources.getString(R.string.yishizuixinbanben));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.about;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.top_right_btn) {
            DensityUtil.share(getApplicationContext(), null, null, null, null, null, null, null, null);
        } else if(id == R.id.about_us_update) {

            // A custom-version build always opens the custom intro URL, even when it is also app
            // type three. Only non-custom app-type-three builds get the "?appType=3" query.
            if (FeatureSwitch.isCustomVersion()) {
                PluginLauncher.openUrl(this, ApiUrls.getCustomUpdateIntroUrl());
            } else {
                if (FeatureSwitch.isAppTypeThree()) {
                    PluginLauncher.openUrl(this, ApiUrls.getUpdateIntroUrl() + "?appType=3");
                } else {
                    PluginLauncher.openUrl(this, ApiUrls.getUpdateIntroUrl());
                }
            }
        } else if(id == R.id.about_us_device_info) {
            // Each entry becomes one "key : value" line, in the iteration order of the map that
            // TinkerUtils returns.
            Map<String, String> map = TinkerUtils.getDeviceInfo();
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : map.entrySet()) {

                sb.append(entry.getKey()).append(" : ").append(entry.getValue()).append("\n");
            }


            View dialog = getLayoutInflater().inflate(R.layout.dialog_device_info, null);
            final TextView infoText = (TextView) dialog.findViewById(R.id.info);
            final TextView title = (TextView) dialog.findViewById(R.id.title);
            TextView ok = (TextView) dialog.findViewById(R.id.ok);


            // setContentView is called after show(), so the inflated layout replaces the builder's
            // standard layout. The user sees the inflated title, info and ok views, which are
            // filled in below, rather than the builder's title and positive button.
            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.about_us_device)
                    .setCancelable(true)
                    .setPositiveButton(R.string.confirm_txt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

            alertDialog.setContentView(dialog);


            title.setText(StringResources.getString(R.string.about_us_device));
            infoText.setText(sb.toString());
            // A long press copies the whole info text to the clipboard and shows a toast.
            // Returning false leaves the long click unconsumed.
            infoText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(infoText.getText());
                    Toast.makeText(AboutActivity.this, "已经复制到剪切板", Toast.LENGTH_LONG).show();
                    return false;
                }
            });
            ok.setText(StringResources.getString(R.string.queding));

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

        } else if(id == R.id.about_us_service_clause) {
            // The app name is appended as the value of the appName query parameter.
            String url = "http://h5host.example/h5mobile/static/index.html?appName=" + StringResources.getString(R.string.app_name);
            PluginLauncher.openUrl(this, url);
        } else if(id == R.id.about_us_upload_log) {
            Intent intent = new Intent(this, UploadLogActivity.class);
            startActivity(intent);
        } else if(id == R.id.about_us_contact_cs) {
            Intent intent = new Intent(this, ContactCustermServiceActivity.class);
            startActivity(intent);
        } else if(id == R.id.about_us_research_team) {
            String url = "https://h5host.example/h5mobile/lyrics/index.html";
            PluginLauncher.openUrl(this, url);
        } else if(id == R.id.tv_update_state || id == R.id.version) {
            // Nothing is redrawn here. The visible state only changes through refreshUpdateState,
            // from onEventMainThread or onResume.
            UpgradeManager.checkUpdate(this);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted UpgradeInfo, so the views can be
     * updated directly. The event's contents are ignored and UpgradeManager is read again.
     */
    public void onEventMainThread(UpgradeManager.UpgradeInfo event) {
        refreshUpdateState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
