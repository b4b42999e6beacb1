/*
 * Screen that lists the enterprise's function permissions, marking each one open or closed and
 * listing its actions underneath. onCreate attaches an empty list adapter and then loads the
 * functions through CachedAuthorityDataSource. The success callback appends rows on the UI thread,
 * and a failure shows the error text as a toast.
 */
package com.talnodex.authority.function;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.authority.datasource.CachedAuthorityDataSource;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.lib.authority.data.entity.ActionPermission;
import com.talnodex.lib.authority.data.entity.FunctionPermission;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业功能权限：列出各功能是否开启及其动作
 */
public class FunctionAuthorityActivity extends UserTrackActivity {

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        // Views are only changed from runOnUiThread, whichever thread the data source uses to
        // deliver its callback.
        new CachedAuthorityDataSource(getApplicationContext()).loadFunctions(new SuccessCallback<List<FunctionPermission>>() {
            @Override
            public void onSuccess(final List<FunctionPermission> functions) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (FunctionPermission function : functions) {
                            // One row per function, with a check or a cross for isOpen. For
                            // example, an open function "f" with actions "a" and "b" gives "f  ✓",
                            // "    a" and "    b".
                            adapter.add(function.getFunctionCode() + (function.isOpen() ? "  \u2713" : "  \u2717"));
                            // Actions can be null; in that case the function gets only its own row
                            // and no indented action rows.
                            if (function.getActions() != null) {
                                for (ActionPermission action : function.getActions()) {
                                    adapter.add("    " + action.getActionCode());
                                }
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
                        ToastUtils.showShortToast(FunctionAuthorityActivity.this, errorDesc);
                    }
                });
            }
        });
    }
}
