/*
 * Builds a search box over a fragment container in code and drives a ScheduleListFragment in
 * search mode. The fragment is reused from the fragment manager when one already sits in the
 * container; otherwise it is created and added. The owner flag from the intent is set on it on
 * every create. Submitting the box passes the trimmed keyword to the fragment and asks it to load.
 */
package com.talnodex.visit.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.KeyboardUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.fragment.ScheduleListFragment;

/**
 * 按名称搜索日程，结果列表为 ScheduleListFragment 的搜索模式；sub 为 "1" 时搜索下属的日程，"0" 时搜索自己的
 */
public class ScheduleSearchActivity extends UserTrackActivity {

    private ScheduleListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setHint(StringResources.getString(R.string.sousuo));
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Any editor action counts as a submit, not only the search key, and the event is always
        // consumed.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(input.getText().toString().trim());
                return true;
            }
        });
        root.addView(input);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // After recreation the fragment manager restores the old fragment into the container, so
        // looking it up first avoids adding a second copy.
        listFragment = (ScheduleListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (listFragment == null) {
            listFragment = ScheduleListFragment.newWithoutParam();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, listFragment).commit();
        }
        String sub = getIntent().getStringExtra("sub");
        // A missing extra counts as 1.
        listFragment.setOwnerId(sub == null ? "1" : sub);
    }

    private void search(String keyword) {
        // An empty keyword only shows a hint toast and leaves the current results in place.
        if (keyword.length() == 0) {
            ToastUtils.showShortToast(this, StringResources.getString(R.string.qingshuruguanjianzi));
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        listFragment.setSearchKeyword(keyword);
        listFragment.loadData();
    }
}
