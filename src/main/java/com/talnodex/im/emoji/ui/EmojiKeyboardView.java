/*
 * Hosts the whole emoji keyboard: a TabLayout of pack icons above a ViewPager with one page per
 * pack. setupTabs initialises EmojiManager, asks EmojiViewFactory to build a page for each pack
 * uid in a fixed order, and links tabs and pager in both directions. The EditText and click
 * listener are read when setupTabs runs, so both setters must be called before it for the pages to
 * receive them.
 */
package com.talnodex.im.emoji.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.talnodex.im.emoji.manager.EmojiManager;
import com.talnodex.im.emoji.model.EmojiPage;
import com.talnodex.im.emoji.ui.widget.EmojiTabView;
import com.talnodex.im.view.adapter.ViewPagerAdapter;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiKeyboardView extends FrameLayout {
    private EditText inputEditText;

    private EmojiPagedAdapter.OnEmojiItemClickListener itemClickListener;

    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public EmojiKeyboardView(Context context) {
        this(context, null);
    }

    public EmojiKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        context = getContext();
        inflate(getContext(), R.layout.view_emoji_keyboard, this);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    public void setInputEditView(EditText inputEditView) {
        this.inputEditText = inputEditView;
    }

    public void setEmojiItemClickListener(EmojiPagedAdapter.OnEmojiItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setupTabs() {
        EmojiManager emojiManager = EmojiManager.getInstance(context);
        // init runs before any page is built, and the pages query EmojiManager for their emojis
        // while they are being created.
        emojiManager.init();
        List<EmojiPage> emojiTabs = createEmojiTabs(context, inputEditText, itemClickListener);
        List<View> pageViews = new ArrayList<>();
        // Tab i and page i come from the same EmojiPage, so tab order and page order match.
        for (int index = 0; index < emojiTabs.size(); index++) {
            EmojiPage emojiPage = emojiTabs.get(index);
            TabLayout.Tab tab = tabLayout.newTab();
            EmojiTabView tabView = new EmojiTabView(context);
            tabView.setData(emojiPage);
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
            pageViews.add(emojiPage.getPageView());
        }
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        // Two listeners keep the tabs and pager in step: swiping selects the matching tab, and
        // picking a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    private List<EmojiPage> createEmojiTabs(Context context, EditText inputEditText, EmojiPagedAdapter.OnEmojiItemClickListener itemClickListener) {
        List<EmojiPage> emojiTabs = new ArrayList<>();
        EmojiViewFactory emojiViewFactory = new EmojiViewFactory();
        List<String> emojiUids = getEmojiUids();
        for (String uid : emojiUids) {
            emojiTabs.add(emojiViewFactory.create(context, uid, inputEditText, itemClickListener));
        }
        return emojiTabs;
    }

    /**
     * The order of this list is the tab order, with base001 first.
     */
    private List<String> getEmojiUids() {
        List<String> emojiUids = new ArrayList<>();
        emojiUids.add("base001");
        emojiUids.add("drawable_seal_gif");
        emojiUids.add("drawable_seal");
        emojiUids.add("drawable_seal_summer");
        return emojiUids;
    }
}
