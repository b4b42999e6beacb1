/*
 * Hosts a full-screen WebViewFragment whose address depends on the intent's mode: a direct url, a
 * plugin looked up by id, a market page or a message detail. Every loading path ends in loadUrl,
 * which either shows an offline panel with close and retry buttons or replaces the container with
 * a new fragment. The activity also sets an analytics tag per mode and lets the fragment handle
 * keys first. It traces a guide event once when the template page is open.
 */
package com.talnodex.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.config.GuideTraceUtils;
import com.talnodex.lib.pageroute.Page;
import com.talnodex.mgm.R;
import com.talnodex.plugin.config.CustomerParams;
import com.talnodex.util.DateUtil;

@Page(value = "com.talnodex.plugin")
public class PluginActivity extends UserTrackActivity {

    private final static String TAG = PluginActivity.class.getSimpleName();

    String url;
    private WebViewFragment webViewFragment;
    private boolean showOfflineTip;
    private boolean guideShown;

    private String extData;

    //是否显示头部
    private boolean showTitle;

    /**
     * Defaults to "cj"; onCreate and the plugin and market loaders replace it according to the
     * mode.
     */
    private String analyticsTag = "cj";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin);

        final Intent intent = getIntent();

        String mode = intent.getStringExtra("mode");

        showTitle = getIntent().getBooleanExtra("is_show_title", false);

        // Defaults to true. When it is false, loadUrl skips the offline panel and opens the page
        // even without a network.
        showOfflineTip = intent.getBooleanExtra("shownonet", true);
        boolean isQuickMode = intent.getBooleanExtra("quickMode", false);
        // A null mode, or any mode other than the four below, falls through to loadUrl with the
        // url field still null. That gives a fragment without a url argument.
        if (mode != null) {
            if (mode.equalsIgnoreCase("url")) {
                String tag = getTrackTag();
                // An empty track tag falls back to "cjweb".
                this.analyticsTag = TextUtils.isEmpty(tag) ? "cjweb" : tag;
                url = intent.getStringExtra("url");
                extData = intent.getStringExtra("extData");
            } else if (mode.equalsIgnoreCase("plugin")) {
                //打开插件
                int pluginId = intent.getIntExtra("pluginId", -1);

                // Plugin mode returns early either way. A known plugin is loaded with quickMode
                // passed as directReturn, while an unknown id only shows a toast.
                PluginInfo pluginInfo = PluginLauncher.getInstance().getPlugin(pluginId);
                if (pluginInfo != null) {
                    loadPlugin(pluginInfo, isQuickMode);
                    return;


                } else {
                    Toast toast = Toast.makeText(PluginActivity.this, StringResources.getString(R.string.chajianbucunzaihuohuodongyijie), Toast.LENGTH_LONG);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                    return;
                }
            } else if (mode.equalsIgnoreCase("market")) {
                loadMarket(intent.getIntExtra("marketType", 0));
                return;
            } else if (mode.equalsIgnoreCase("messageDetail")) {
                int pluginId = getIntent().getIntExtra("pluginId", -1);
                url = intent.getStringExtra("url");
                this.analyticsTag = "cjweb";
                // The plugin is marked used only if the launcher still knows it, but the page
                // loads from the url extra regardless.
                if (PluginLauncher.getInstance().getPlugin(pluginId) != null) {
                    PluginLauncher.getInstance().markUsed(pluginId);
                }
            }
        }

        loadUrl(url);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs 3 seconds after every resume, and guideShown limits the trace to once per activity
        // instance. Only the url and messageDetail modes set the url field, so plugin and market
        // pages never match the template url.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!guideShown && isTemplateUrl(url)) {
                    GuideTraceUtils.trace(PluginActivity.this, "guide_explain_from_template");
                    guideShown = true;
                }
            }
        }, 3 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadUrl(final String url) {
        //如果没网络
        if (!DateUtil.isNetworkAvailable(this) && showOfflineTip) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.disconnect);
            relativeLayout.setVisibility(View.VISIBLE);
            relativeLayout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finish();
                }
            });
            relativeLayout.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    loadUrl(url);
                }
            });
        } else {
            findViewById(R.id.disconnect).setVisibility(View.GONE);
            // Each call that gets here builds a new fragment and replaces whatever the container
            // held. An empty url leaves the url argument out.
            this.webViewFragment = new WebViewFragment();
            Bundle args = new Bundle();
            if (!TextUtils.isEmpty(url)) {
                args.putString("url", url);
            }
            args.putBoolean("fullScreen", true);
            args.putBoolean("is_show_title", showTitle);
            if (!TextUtils.isEmpty(extData)) {
                args.putString("extData", extData);
            }
            webViewFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.webViewContainer, webViewFragment).commit();
        }
    }

    private void loadPlugin(PluginInfo pluginInfo, boolean directReturn) {
        String pluginUrl = pluginInfo.getUrl();
        int pluginId = pluginInfo.getId();
        analyticsTag = "cj_" + pluginId;
        // A non-persistent plugin is removed from the launcher before its page opens, so a later
        // lookup of that id returns nothing.
        if (!pluginInfo.isPersistent()) {
            PluginLauncher.getInstance().remove(pluginId);
        }
        PluginLauncher.getInstance().markUsed(pluginId);

        // Only types 12 and 3 get CustomerParams appended: joined with "&" when the url already
        // has a query, and with "?" otherwise. directReturn=1 follows only in quick mode. An empty
        // plugin url is loaded unchanged.
        if (pluginInfo.getType() == 12 || pluginInfo.getType() == 3) {
            if (!TextUtils.isEmpty(pluginUrl)) {
                if (pluginUrl.contains("?")) {
                    pluginUrl = pluginUrl + "&" + CustomerParams.getParams();
                } else {
                    pluginUrl = pluginUrl + "?" + CustomerParams.getParams();
                }
                if (directReturn) {
                    pluginUrl += "&directReturn=1";
                }
            }
        }
        loadUrl(pluginUrl);
    }

    private void loadMarket(int marketType) {
        String marketUrl = ApiUrls.getMarketUrl(marketType);
        // The tag is "cjsc_" plus the type, for example "cjsc_2" for market type 2.
        analyticsTag = "cjsc_" + marketType;
        loadUrl(marketUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees each key first, and only keys it does not consume reach the activity's
        // default handling.
        if (webViewFragment != null && webViewFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does an exact string match against the template_url resource, so a null url never matches.
     */
    private boolean isTemplateUrl(String url) {
        return getResources().getString(R.string.template_url).equals(url);
    }
}
