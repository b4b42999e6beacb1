/*
 * Hosts a tabbed list of smart-message cards in one of two modes, chosen by an intent extra: 1 for
 * secretary messages and 2 for work messages. The mode decides the title, which settings screen
 * the title bar's right button opens, which category numbers the tabs load, and which read-marking
 * call runs on pause. Tabs are built as fragment and title pairs, some only when the user holds a
 * given authority. The pairs are then handed to a pager adapter that the tab layout follows.
 */
package com.talnodex.im.smartmessage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.adapter.TabPagerAdapter;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public class SmartMessageActivity extends BaseActivity {
    /**
     * Key shared by launch, which writes it, and initData, which reads it.
     */
    private static final String EXTRA_TYPE = "type";

    @BindView(R.id.title_bar) TitleBarView mTitleBar;
    @BindView(R.id.tablayout) TabLayout mTabLayout;
    @BindView(R.id.viewpager) ViewPager mViewPager;

    // 1: 小秘书消息, 2: 工作消息
    private int messageType;

    public static void start(Context context) {
        launch(context, 1);
    }

    public static void startWorkMessage(Context context) {
        launch(context, 2);
    }

    private static void launch(Context context, int type) {
        Intent intent = new Intent();
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, SmartMessageActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle bundle) {
        // A missing extra falls back to 1, the secretary mode.
        messageType = getIntent().getIntExtra(EXTRA_TYPE, 1);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_smartmessage);
        // Binding must come after setContentView so the three @BindView fields find their views.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so cards that arrived while the screen was open are marked read
        // when the user leaves.
        if (messageType == 1) {
            CardManager.markSecCardsRead();
        } else {
            CardManager.markWorkCardsRead();
        }

    }

    private void initView() {
        setupTitleBar();
        setupViewPager();
    }

    private void setupTitleBar() {
        String title = messageType == 1 ? StringResources.getString(R.string.hongquanxiaomishu)
                                        : StringResources.getString(R.string.gongzuoxiaoxi);
        mTitleBar.setTitle(title);
        mTitleBar.setRightClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The mode is read at click time, but it is fixed once initData has run.
                if (messageType == 1) {
                    SmartMessageActivity.this.startActivity(new Intent(SmartMessageActivity.this, IMSecSetActivity.class));
                } else {
                    SmartMessageActivity.this.startActivity(new Intent(SmartMessageActivity.this, IMWorkMsgSetActivity.class));
                }
            }
        });
    }

    private void setupViewPager() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        List<String> titles = new ArrayList<String>();
        for (TabItem tabItem : buildTabs()) {
            fragments.add(tabItem.fragment);
            titles.add(tabItem.title);
        }
        // Fragments and titles are passed in the same order, so tab i shows titles[i] over
        // fragments[i].
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter and keeps the tab selection and the
        // pager in step.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private List<TabItem> buildTabs() {
        List<TabItem> tabItems = new ArrayList<TabItem>();
        // Secretary mode always has the first and last tabs, and the two between them depend on
        // authorities, so it shows 2 to 4 tabs. Work mode always has the first tab and up to three
        // more, so it shows 1 to 4.
        if (messageType == 1) {
            tabItems.add(new TabItem(SmartMessageFragment.newInstance(65536), StringResources.getString(R.string.quanbu)));
            if (AuthorityManager.getInstance().isAuthorized("M_SCHEDULE")) {
                tabItems.add(new TabItem(SmartMessageFragment.newInstance(131072), StringResources.getString(R.string.richeng)));
            }
            if (AuthorityManager.getInstance().isAuthorized("M_APPROVAL")) {
                tabItems.add(new TabItem(SmartMessageFragment.newInstance(196608), StringResources.getString(R.string.shenpi)));
            }
            // This category is the one CardLoader handles separately when it loads cards.
            tabItems.add(new TabItem(SmartMessageFragment.newInstance(262144), StringResources.getString(R.string.qita)));
        } else {
            tabItems.add(new TabItem(SmartMessageFragment.newInstance(1), StringResources.getString(R.string.quanbu)));
            if (AuthorityManager.getInstance().isAuthorized("M_SCHEDULE")) {
                tabItems.add(new TabItem(SmartMessageFragment.newInstance(2), StringResources.getString(R.string.richeng)));
            }
            if (AuthorityManager.getInstance().isAuthorized("M_JOURNEL")) {
                tabItems.add(new TabItem(SmartMessageFragment.newInstance(3), StringResources.getString(R.string.rizhi)));
            }
            if (AuthorityManager.getInstance().isAuthorized("M_ANNOUNCEMENT")) {
                tabItems.add(new TabItem(SmartMessageFragment.newInstance(4), StringResources.getString(R.string.gonggao)));
            }
        }
        return tabItems;
    }

    /**
     * Pairs a fragment with its tab title, so buildTabs decides both together and the two lists
     * cannot drift apart.
     */
    private static class TabItem {
        Fragment fragment;
        String title;

        public TabItem(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }
}
