/*
 * Shows the tab fragments in fl_content and switches between them from the radio group. Checking a
 * button calls showTab, which hides the current fragment and then adds the new one on its first
 * use or shows it again, so each tab keeps its fragment while it is hidden. The launch intent and
 * each later one go through tabIndex. A new intent for the tab already on screen rebuilds that
 * fragment with replaceTab so that it gets the new extras.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.talnodex.im.model.GroupChangeManager;
import com.talnodex.mgm.R;
import com.talnodex.startup.AppInitializer;
import com.talnodex.startup.MainPopupManager;

/**
 * The main screen: one tab a first-level fragment. The "fragmentTag" extra opens a tab by its tag,
 * "checkIdx" by its index.
 */
public class MainFragmentActivity extends UserTrackActivity {

    /**
     * These three arrays run in parallel: index i gives one tab's fragment tag, its class name and
     * its radio button id, so all three must keep the same order and length.
     */
    private static final String[] TAGS = {"HomePageFragment", "IMFragment", "VisitFragment", "ReportFragment",
            "PersonalCenterFragment"};

    private static final String[] CLASSES = {"com.talnodex.homepage.homepagelist.HomePageFragment",
            "com.talnodex.im.view.impl.IMFragment", "com.talnodex.fragment.VisitFragmentNew",
            "com.talnodex.fragment.ReportFragment", "com.talnodex.usercenter.activity.PersonalCenterFragment"};

    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_im, R.id.main_tab_visit,
            R.id.main_tab_report, R.id.main_tab_me};

    private RadioGroup tabs;
    /**
     * Index of the tab whose fragment is on screen. It stays -1 until the first showTab, which is
     * why that first call skips the hide step.
     */
    private int current = -1;
    private MainPopupManager popupManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragment);
        AppInitializer.initialize();
        AppInitializer.fixSamsungDevice(this);
        new GroupChangeManager(this).registerGroupListener();
        tabs = (RadioGroup) findViewById(R.id.main_tabs);
        // The listener is set before the check below, so that first check already shows a
        // fragment. The loop finds the index whose button id matches the checked one.
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        tabs.check(TAB_IDS[tabIndex(getIntent())]);
        popupManager = new MainPopupManager(this);
        popupManager.runStartupChecks();
    }

    @Override
    protected void onDestroy() {
        popupManager.releaseDialogs();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int index = tabIndex(intent);
        // For a button that is already checked, RadioGroup.check fires no change, and showTab
        // returns early for the current index, so the fragment is rebuilt here instead.
        if (index == current) {
            replaceTab(index);
        } else {
            tabs.check(TAB_IDS[index]);
        }
    }

    /**
     * A known fragmentTag wins; otherwise checkIdx is used if it lies between 0 and 4, else 0. For
     * example, fragmentTag "ReportFragment" gives 3 whatever checkIdx holds, and no tag with
     * checkIdx 7 gives 0.
     */
    private int tabIndex(Intent intent) {
        String tag = intent.getStringExtra("fragmentTag");
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].equals(tag)) {
                return i;
            }
        }
        int index = intent.getIntExtra("checkIdx", 0);
        return index >= 0 && index < TAGS.length ? index : 0;
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (current >= 0) {
            Fragment shown = fm.findFragmentByTag(TAGS[current]);
            if (shown != null) {
                transaction.hide(shown);
            }
        }
        Fragment fragment = fm.findFragmentByTag(TAGS[index]);
        if (fragment == null) {
            transaction.add(R.id.fl_content, Fragment.instantiate(this, CLASSES[index], arguments(index)), TAGS[index]);
        } else {
            transaction.show(fragment);
        }
        // Lets the commit go through even after the activity's state has been saved, at the cost
        // of losing this change if that state is later restored.
        transaction.commitAllowingStateLoss();
        current = index;
    }

    /**
     * Replace removes every fragment in fl_content, hidden tabs included, so those are created
     * again with fresh arguments the next time they are shown; current is left unchanged.
     */
    private void replaceTab(int index) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, Fragment.instantiate(this, CLASSES[index], arguments(index)), TAGS[index])
                .commitAllowingStateLoss();
    }

    private Bundle arguments(int index) {
        Intent intent = getIntent();
        // The arguments are a copy of the extras of the current intent, which onNewIntent has
        // already swapped in through setIntent. target_day is also put in as the long TARGET_DAY.
        Bundle args = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        if (intent.hasExtra("target_day")) {
            args.putLong("TARGET_DAY", intent.getLongExtra("target_day", 0));
        }
        return args;
    }
}
