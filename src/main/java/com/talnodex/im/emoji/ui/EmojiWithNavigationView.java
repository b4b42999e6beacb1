/*
 * Text emoji pack page that keeps the pack's emoji codes and rebuilds its paged grid from them.
 * The codes come from EmojiManager.listFileNames on loadEmojis. They are loaded again whenever an
 * EventBus UidHolder event names this pack, and those events arrive only while the view is
 * attached to a window.
 */
package com.talnodex.im.emoji.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.talnodex.im.emoji.manager.EmojiManager;
import com.talnodex.im.model.event.UidHolder;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class EmojiWithNavigationView extends BaseEmojiWithNavigationView {

    /**
     * Defaults to the base pack until setUid is called. setUid alone does not reload.
     */
    private String uid = "base001";

    private EditText inputEditText;

    private List<String> emojiUids = new ArrayList<>();

    public EmojiWithNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmojiWithNavigationView(Context context) {
        this(context, null);
    }

    public EmojiWithNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 当前表情包数据变化的通知，重新加载表情
     */
    public void onEventMainThread(UidHolder holder) {
        // Events for other packs are ignored.
        if (TextUtils.equals(holder.getUid(), uid)) {
            loadEmojis();
        }
    }

    public void loadEmojis() {
        EmojiManager instance = EmojiManager.getInstance(getContext());
        List<String> emojis = instance.listFileNames(uid);
        updateEmojis(emojis);
    }

    private void updateEmojis(List<String> emojis) {
        // The same list object is cleared and refilled, so the adapter built next reads the
        // current codes. setInputEditView must come before a load for the pages to write into the
        // field.
        emojiUids.clear();
        if (!CollectionUtils.isEmpty(emojis)) {
            emojiUids.addAll(emojis);
        }

        refreshPages();
    }

    public void setInputEditView(EditText inputEditView) {
        this.inputEditText = inputEditView;
    }

    @Override
    protected EmojiPagedAdapter createAdapter() {
        // buildPages runs here so the page views exist before refreshPages reads them.
        return new DefaultEmojiPageAdapter(getContext(), inputEditText, emojiUids).setUid(uid).buildPages();
    }
}
