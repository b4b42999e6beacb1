/*
 * Hosts a single ShareDataPickerFragment and forwards the back key, activity results and the input
 * method manager to it. The fragment is looked up by tag first, so a recreated activity reuses the
 * one the FragmentManager restored instead of adding a second.
 */
package com.talnodex.treesift.datapicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.treesift.InputMethodProvider;

/**
 * 人员/部门选择页：选项来自 intent 的 extras（DataPickerBuilder 生成），由 ShareDataPickerFragment 展示
 */
public class ListAndSearchDataPickerActivity extends UserTrackActivity implements InputMethodProvider {

    private ShareDataPickerFragment pickerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_layout);
        pickerFragment = (ShareDataPickerFragment) getSupportFragmentManager().findFragmentByTag("tag_content_fragment");
        if (pickerFragment == null) {
            pickerFragment = new ShareDataPickerFragment();
            Bundle extras = getIntent().getExtras();
            // The extras bundle becomes the fragment's arguments. The fragment reads its style,
            // business code and options from it and needs it to be non-null.
            pickerFragment.setArguments(extras == null ? new Bundle() : extras);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment, pickerFragment, "tag_content_fragment").commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pickerFragment is set in onCreate on both paths, so these forwards rely on onCreate
        // having run.
        pickerFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!pickerFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public InputMethodManager getInputMethodManager() {
        return pickerFragment.getInputMethodManager();
    }
}
