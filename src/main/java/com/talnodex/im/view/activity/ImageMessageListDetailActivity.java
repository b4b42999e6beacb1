/*
 * Shows a conversation's image messages as swipeable full-screen pages. start puts the tapped
 * message's user id and message id into the intent. initData reads them back and attaches a
 * MessageListPresenter, and initListeners asks that presenter to load messages for the pair. The
 * presenter answers through onMessagesLoaded, which replaces the message list and installs a fresh
 * pager adapter opened at the given index. Each page is an ImageMessageDetailFragment, built from
 * the message at its position on first request and then cached weakly by position.
 */
package com.talnodex.im.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.im.presenter.MessageListPresenter;
import com.talnodex.im.utils.ChatMessageUtils;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.MessageBatchCallback;
import com.talnodex.mgm.R;
import com.hyphenate.chat.EMMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageMessageListDetailActivity extends BaseActivity implements MessageBatchCallback {

    /**
     * Intent extra keys shared by start, which writes them, and initData, which reads them.
     */
    private static final String USER_ID = "user_id";
    private static final String MESSAGE_ID = "message_id";

    private List<EMMessage> messages = new ArrayList<>();
    private String userId;
    private String messageId;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private ImagePagerAdapter adapter;
    /**
     * Fragments keyed by page position and held weakly, so an entry can read back null once its
     * fragment is collected; getItem then builds a new one.
     */
    private SparseArray<WeakReference<ImageMessageDetailFragment>> fragmentRefs;
    private MessageListPresenter presenter;

    public static void start(Context context, EMMessage message) {
        Intent intent = new Intent(context, ImageMessageListDetailActivity.class);
        String userId = ChatMessageUtils.getUserId(message);
        String msgId = message.getMsgId();
        intent.putExtra(USER_ID, userId);
        intent.putExtra(MESSAGE_ID, msgId);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        applyFadeTransition();
        // A missing key yields an empty string rather than null.
        userId = getIntent().getExtras().getString(USER_ID, "");
        messageId = getIntent().getExtras().getString(MESSAGE_ID, "");

        fragmentRefs = new SparseArray<>();
        messages = new ArrayList<>();
        presenter = new MessageListPresenter(getApplicationContext());
        presenter.attachView(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        applyFadeTransition();
    }

    public void close() {
        finish();
        applyFadeTransition();
    }

    private void applyFadeTransition() {
        overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.chat_show_big_image);
        ButterKnife.bind(this);
    }

    @Override
    public void initListeners() {
        // Loading starts here and relies on userId and messageId having been set in initData;
        // results arrive in onMessagesLoaded.
        presenter.loadMessages(userId, messageId);
    }

    @Override
    public void onMessagesLoaded(List<EMMessage> messageList, int startIndex) {
        messages.clear();
        messages.addAll(messageList);
        // Cached fragments are keyed by position in the old list, so they are dropped before the
        // same positions are reused for the new messages.
        fragmentRefs.clear();

        adapter = new ImagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // startIndex picks the first page shown: 3 opens the fourth image in messageList.
        viewPager.setCurrentItem(startIndex);
    }

    class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ImageMessageDetailFragment fragment;
            // A live cached fragment is reused; a missing or collected one is rebuilt from the
            // message at that position and cached again.
            WeakReference<ImageMessageDetailFragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragment = fragmentRef.get();
            } else {
                fragment = ImageMessageDetailFragment.newInstance(messages.get(position));
                fragmentRefs.put(position, new WeakReference<>(fragment));
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows messages, which is empty until onMessagesLoaded fills it.
            return messages.size();
        }
    }
}
