/*
 * Screen that lists the enterprise's module groups and shows whether each module is switched on.
 * onCreate attaches an empty list adapter and then asks CachedAuthorityDataSource for the groups.
 * The result callback moves to the UI thread and flattens each group into one header row followed
 * by one indented row per module. On failure, the error text is shown as a toast.
 */
package com.talnodex.authority.enterprisefunctionmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.authority.datasource.CachedAuthorityDataSource;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.lib.authority.data.entity.Module;
import com.talnodex.lib.authority.data.entity.ModuleGroup;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业模块开关：按模块分组列出各模块及是否开启
 */
public class EnterpriseFunctionManagerActivity extends UserTrackActivity {

    /**
     * The caller's activity launches this screen and passes type as an int extra under the key
     * "type".
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, EnterpriseFunctionManagerActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_list);
        // The backing list starts empty and rows are appended once the data arrives;
        // ArrayAdapter.add refreshes the ListView each time.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        // The callback is not assumed to run on the main thread, so both branches post their view
        // work through runOnUiThread.
        new CachedAuthorityDataSource(getApplicationContext()).loadModuleGroups(new SuccessCallback<List<ModuleGroup>>() {
            @Override
            public void onSuccess(final List<ModuleGroup> moduleGroups) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each group becomes a header row and its modules are listed beneath it.
                        // For example, group "A" with module x enabled and module y disabled gives
                        // the rows "A", "    x  ✓" and "    y  ✗".
                        for (ModuleGroup group : moduleGroups) {
                            adapter.add(group.getModuleTypeName());
                            for (Module module : group.getModules()) {
                                adapter.add("    " + module.getCode() + (module.isEnabled() ? "  \u2713" : "  \u2717"));
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorType, final String errorDesc) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(EnterpriseFunctionManagerActivity.this, errorDesc);
                    }
                });
            }
        });
    }
}
