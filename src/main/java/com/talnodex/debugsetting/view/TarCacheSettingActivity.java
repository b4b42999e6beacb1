/*
 * Fills the whole screen with one checkbox that reads the tar cache flag from DebugSettings at
 * creation and writes it back on every toggle.
 */
package com.talnodex.debugsetting.view;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.debugsetting.setting.DebugSettings;

/**
 * 调试页：Tar 包缓存开关
 */
public class TarCacheSettingActivity extends UserTrackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckBox tarCache = new CheckBox(this);
        tarCache.setText("Tar cache");
        // The stored state is set before the listener is attached, so this initial setChecked does
        // not write the value back.
        tarCache.setChecked(DebugSettings.getInstance().getTarCacheEnable());
        tarCache.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DebugSettings.getInstance().setTarCacheEnable(isChecked);
            }
        });
        setContentView(tarCache);
    }
}
