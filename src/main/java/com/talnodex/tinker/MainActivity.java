/*
 * Debug screen built entirely in code. A text line shows whether Tinker is loaded, one button asks
 * Tinker to apply a patch file from the external storage root, and another cleans the installed
 * patch. The label is read only at creation and after cleaning, so a load started here does not
 * change it until onCreate runs again.
 */
package com.talnodex.tinker;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.talnodex.activity.UserTrackActivity;

/**
 * 调试页：显示补丁是否已加载，可从存储根目录的 patch_signed_7zip.apk 装载补丁或清除补丁
 */
public class MainActivity extends UserTrackActivity {

    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        stateView = new TextView(this);
        layout.addView(stateView);
        Button load = new Button(this);
        load.setText("load patch");
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hands the fixed path to Tinker. No result is shown here and the label is
                // not refreshed.
                TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(),
                        Environment.getExternalStorageDirectory().getAbsolutePath() + "/patch_signed_7zip.apk");
            }
        });
        layout.addView(load);
        Button clean = new Button(this);
        clean.setText("clean patch");
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TinkerInstaller.cleanPatch(getApplicationContext());
                showState();
            }
        });
        layout.addView(clean);
        setContentView(layout);
        showState();
    }

    private void showState() {
        // isTinkerInstalled is checked first, so Tinker.with is reached only once Tinker has been
        // set up.
        boolean loaded = Tinker.isTinkerInstalled() && Tinker.with(getApplicationContext()).isTinkerLoaded();
        stateView.setText("tinker loaded: " + loaded);
    }
}
