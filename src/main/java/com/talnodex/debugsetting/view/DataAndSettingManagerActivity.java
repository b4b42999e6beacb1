/*
 * Debug screen that lists five maintenance actions for the app's private files, plus the log
 * switch. initViews fixes two directories: the app data folder under /data/data and a hidden
 * export folder on external storage. initData builds the list, and onItemClick maps each position
 * to an action. Clear, export and import run FileCopier on a cached thread pool and post a success
 * or failure toast back with runOnUiThread. The log entry flips the DebugSettings flag and
 * rewrites its own label in place.
 */
package com.talnodex.debugsetting.view;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.base.ThreadPools;
import com.talnodex.debugsetting.base.BeanListAdapter;
import com.talnodex.debugsetting.base.DebugSettingBaseActivity;
import com.talnodex.debugsetting.base.ItemViewHolder;
import com.talnodex.debugsetting.setting.DebugSettings;
import com.talnodex.mgm.R;
import com.talnodex.util.FileCopier;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataAndSettingManagerActivity extends DebugSettingBaseActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Labels in click order. Positions 0 to 4 must stay in step with the switch in onItemClick,
     * and index 4 is the log label that initData and toggleLogSwitch overwrite.
     */
    private static String[] menuItems = new String[]{
            "清除应用文件",
            "清除导出文件",
            "导出应用文件",
            "导入应用文件",
            "日志已开启"
    };

    private File appDataDir;
    private File exportDir;

    private ListView listView;
    private List<String> menuLabels;
    private StringOptionAdapter optionAdapter;

    @Override
    protected void initViews() {
        // The path is built from the package name, for example /data/data/com.example.app for a
        // package com.example.app. Export copies from here and import copies back into it.
        String dataPath = "/data/data/" + context.getPackageName();
        appDataDir = new File(dataPath);

        String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        // External storage root plus the dot-prefixed folder name. This one directory is both the
        // export target and the import source.
        exportDir = new File(storageRoot + "/.ATalnodex");
    }

    @Override
    protected void initListeners() {
        setContentView(R.layout.activity_debug_data_and_setting_layout);
        // initData uses listView, so this lookup must have run before initData.
        listView = (ListView) findViewById(R.id.lv_options);
    }

    @Override
    protected void initData() {
        // Copying into an ArrayList keeps the static array untouched when index 4 is overwritten;
        // a list from Arrays.asList alone would write through to menuItems.
        menuLabels = new ArrayList<>(menuItems.length);
        menuLabels.addAll(Arrays.asList(menuItems));

        DebugSettings settings = DebugSettings.getInstance();
        boolean logEnable = settings.getLogEnable();
        // The label follows the stored setting at creation, so the list opens with the current log
        // state rather than the default text.
        if (logEnable) {
            menuLabels.set(4, "日志已开启");
        } else {
            menuLabels.set(4, "日志已关闭");
        }

        optionAdapter = new StringOptionAdapter(context, menuLabels);
        listView.setAdapter(optionAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                clearAppData();
                break;
            case 1:
                clearExportData();
                break;
            case 2:
                exportAppData();
                break;
            case 3:
                importAppData();
                break;
            case 4:
                toggleLogSwitch();
                break;
            default:
                break;
        }
    }

    private void toggleLogSwitch() {
        DebugSettings settings = DebugSettings.getInstance();

        // Reverse log switch status.
        boolean hasLog = false;
        // hasLog ends up as the negation of logEnable. If logging is on, it stays false and false
        // is stored; if logging is off, it becomes true.
        boolean logEnable = settings.getLogEnable();
        if (!logEnable) hasLog = true;
        settings.setLogEnable(hasLog);

        // Update the label for the new status.
        if (hasLog) {
            menuLabels.set(4, "日志已开启");
        }  else {
            menuLabels.set(4, "日志已关闭");
        }

        // The list redraws the new label only after this notification.
        optionAdapter.notifyDataSetChanged();
    }

    private void clearAppData() {
        // File work runs off the UI thread, and the toast is posted back with runOnUiThread
        // because UI work must happen on the main thread.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                final boolean success = FileCopier.clearDirectory(appDataDir);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            showToast("应用文件已经清除: " + appDataDir.getAbsolutePath());
                        } else {
                            showToast("应用文件清除失败: " + appDataDir.getAbsolutePath());
                        }
                    }
                });
            }
        });
    }

    private void clearExportData() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                final boolean success = FileCopier.deleteDirectory(exportDir);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            showToast("导出文件已经清除: " + exportDir.getAbsolutePath());
                        } else {
                            showToast("导出文件清除失败: " + exportDir.getAbsolutePath());
                        }
                    }
                });
            }
        });
    }

    private void exportAppData() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The copy's outcome decides which export toast appears.
                final boolean success = FileCopier.copyDirectory(appDataDir, exportDir);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            showToast("应用文件已经导出: " + exportDir.getAbsolutePath());
                        } else {
                            showToast("应用文件导出失败: " + exportDir.getAbsolutePath());
                        }
                    }
                });
            }
        });
    }

    private void importAppData() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Restore files previously exported.
                final boolean success = exportDir.isDirectory() && FileCopier.copyDirectory(exportDir, appDataDir);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // Both toasts name the export folder, which is the source of the
                            // import.
                            showToast("应用文件已经导入: " + exportDir.getAbsolutePath());
                        } else {
                            showToast("应用文件导入失败: " + exportDir.getAbsolutePath());
                        }
                    }
                });
            }
        });
    }

    /**
     * Adapter whose holders show each String label. createHolder delegates to createViewHolder, so
     * overriding createViewHolder changes the holder that is used.
     */
    public static class StringOptionAdapter extends BeanListAdapter {
        public StringOptionAdapter(Context context, List data) {
            super(context, data);
        }

        @Override
        protected ItemViewHolder createHolder(Context context) {
            return createViewHolder(context);
        }

        protected StringOptionViewHolder createViewHolder(Context context) {
            return new StringOptionViewHolder(context);
        }
    }

    public static class StringOptionViewHolder extends ItemViewHolder<String> {
        private TextView optionText;

        public StringOptionViewHolder(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.listview_item_debug_data_and_setting_layout;
        }

        @Override
        public void bind(String item, int position, int layoutType) {
            // optionText is set in initViews, so bind depends on that having run first.
            optionText.setText(item);
        }

        @Override
        public void initViews() {
            optionText = (TextView) findView(R.id.tv_option);
        }
    }
}
