/*
 * Opens plugin pages by sending intents to PluginActivity in one of three modes (url, plugin or
 * market). It also keeps an in-memory copy of the plugin records it reads from the local table
 * through PlugRecordDao. The list loads on the first lookup and is read again only when forced,
 * while remove and markUsed change the list and the table together. prepareUrl picks the plugin
 * whose urlPre starts a page URL, and interceptRequest then answers that plugin's requests from
 * files under filesDir/plugins/<id> until release clears the choice. List and current-plugin
 * access is synchronized on the one shared instance.
 */
package com.talnodex.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.model.FeatureFlags;
import com.talnodex.geo.PlugRecordDao;
import com.talnodex.log.Logger;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件（H5页面）的打开，以及本地插件列表的管理；下载到本地的插件文件由interceptRequest提供给WebView
 */
public class PluginLauncher {

    private static final String TAG = "PluginLauncher";

    /**
     * Created on first use by getInstance; every instance method works on this one object's state.
     */
    private static PluginLauncher instance;

    private final List<PluginInfo> plugins = new ArrayList<>();
    /**
     * Set by prepareUrl, cleared by release or by a failed match, and read by interceptRequest.
     */
    private PluginInfo currentPlugin;
    /**
     * Stays false until the first sync; after that, only a forced sync reads the table again.
     */
    private boolean loaded;

    public interface Callback {
        void onComplete();
    }

    public static synchronized PluginLauncher getInstance() {
        if (instance == null) {
            instance = new PluginLauncher();
        }
        return instance;
    }

    public static void start() {
        getInstance().syncPlugins(false, null);
    }

    public static void launch(Context context, String url) {
        launch(context, url, false);
    }

    public static void launch(Context context, String url, boolean showTitle) {
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("mode", "url");
        intent.putExtra("url", url);
        intent.putExtra("is_show_title", showTitle);
        startActivity(context, intent);
    }

    /**
     * Missing keys give the url "" and showTitle false, the defaults of optString and optBoolean.
     */
    public static void launch(Context context, JSONObject params) {
        launch(context, params.optString("url"), params.optBoolean("showTitle"));
    }

    public static void launchWithData(Context context, String url, String data, boolean showTitle) {
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("mode", "url");
        intent.putExtra("url", url);
        intent.putExtra("extData", data);
        intent.putExtra("is_show_title", showTitle);
        startActivity(context, intent);
    }

    public static void open(Activity activity, String url) {
        launch(activity, url);
    }

    public static void openUrl(Activity activity, String url) {
        launch(activity, url);
    }

    public static void openPlugin(Activity activity, int pluginId) {
        Intent intent = new Intent(activity, PluginActivity.class);
        intent.putExtra("mode", "plugin");
        intent.putExtra("pluginId", pluginId);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, int marketType) {
        Intent intent = new Intent(activity, PluginActivity.class);
        intent.putExtra("mode", "market");
        intent.putExtra("marketType", marketType);
        activity.startActivity(intent);
    }

    /**
     * A context that is not an Activity has no task to start into, so Android requires
     * FLAG_ACTIVITY_NEW_TASK there; openPlugin and start(Activity, int) always have an Activity
     * and call it directly.
     */
    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public boolean isEnabled() {
        return FeatureFlags.isOn("plugin");
    }

    /**
     * 从本地表重新读出插件列表
     */
    public synchronized void syncPlugins(boolean force, Callback callback) {
        // A forced sync throws away the cached list and reads every row again; without force the
        // table is read only once.
        if (force || !loaded) {
            plugins.clear();
            plugins.addAll(new PlugRecordDao(SOSApplication.getAppContext()).getAllPlugs());
            loaded = true;
        }
        // The callback runs synchronously and still holds the lock, whether or not a reload
        // happened.
        if (callback != null) {
            callback.onComplete();
        }
    }

    public synchronized List<PluginInfo> getPlugins(int category) {
        syncPlugins(false, null);
        // Returns a new list, so callers can change it without touching the cache; the PluginInfo
        // objects inside are the same shared instances.
        List<PluginInfo> result = new ArrayList<>();
        for (PluginInfo plugin : plugins) {
            if (plugin.getCategory() == category) {
                result.add(plugin);
            }
        }
        return result;
    }

    /**
     * Linear scan: the first record with a matching id wins, and null means there was no match.
     */
    public synchronized PluginInfo getPlugin(int id) {
        syncPlugins(false, null);
        for (PluginInfo plugin : plugins) {
            if (plugin.getId() == id) {
                return plugin;
            }
        }
        return null;
    }

    public synchronized void remove(int id) {
        // getPlugin takes the same monitor again, which Java allows because intrinsic locks are
        // reentrant.
        PluginInfo plugin = getPlugin(id);
        if (plugin != null) {
            plugins.remove(plugin);
            // The row is deleted only if the id was found in the cached list.
            new PlugRecordDao(SOSApplication.getAppContext()).deletePlug(id);
        }
    }

    public synchronized void markUsed(int id) {
        PluginInfo plugin = getPlugin(id);
        // Saving only on first use avoids a table write every time the plugin is opened.
        if (plugin != null && !plugin.isHasSeen()) {
            plugin.setHasSeen(true);
            new PlugRecordDao(SOSApplication.getAppContext()).savePlug(plugin);
        }
    }

    public void openPlugin(String code) {
        // The code argument is not read; any call forces a reload of the whole list.
        syncPlugins(true, null);
    }

    public void closePlugin(String code) {
        try {
            // Surrounding spaces are tolerated, so " 42 " removes id 42; text such as "4a" is
            // logged and ignored.
            remove(Integer.parseInt(code.trim()));
        } catch (NumberFormatException e) {
            Logger.warn(TAG, "closePlugin: bad code " + code);
        }
    }

    /**
     * 记下url所属的插件，之后该插件的页面请求优先用本地文件
     */
    public synchronized void prepareUrl(String url) {
        // Cleared first so that a null URL, or one matching no plugin, leaves no plugin from an
        // earlier page selected.
        currentPlugin = null;
        if (url == null) {
            return;
        }
        for (PluginInfo plugin : plugins) {
            // The first match in list order wins; a plugin with an empty urlPre is skipped, since
            // every URL would start with it.
            if (!TextUtils.isEmpty(plugin.getUrlPre()) && url.startsWith(plugin.getUrlPre())) {
                currentPlugin = plugin;
                return;
            }
        }
    }

    public synchronized WebResourceResponse interceptRequest(String url) {
        PluginInfo plugin = currentPlugin;
        // Null means no local file is served for this request.
        if (plugin == null || !plugin.isCacheFileDownload() || url == null || !url.startsWith(plugin.getUrlPre())) {
            return null;
        }
        String path = url.substring(plugin.getUrlPre().length());
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        File file = new File(getCacheDir(plugin), path);
        // A missing file or a directory at that path gives null.
        if (!file.isFile()) {
            return null;
        }
        // The MIME type comes from the path's extension; an unknown extension yields a null type.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        try {
            return new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public synchronized void release() {
        currentPlugin = null;
    }

    private File getCacheDir(PluginInfo plugin) {
        // The folder is keyed by plugin id, so id 7 gives <filesDir>/plugins/7.
        return new File(SOSApplication.getAppContext().getFilesDir(), "plugins/" + plugin.getId());
    }
}
