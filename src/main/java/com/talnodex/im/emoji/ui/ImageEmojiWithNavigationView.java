/*
 * Image emoji pack page that loads the pack's EmojiInfo records from EmojiManager.listEmojis and
 * rebuilds the paged view from them through EmojiPagerAdapter. It registers for no events, so it
 * reloads only when loadEmojis is called again.
 */
package com.talnodex.im.emoji.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.talnodex.im.emoji.manager.EmojiManager;
import com.talnodex.im.emoji.model.EmojiInfo;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageEmojiWithNavigationView extends BaseEmojiWithNavigationView {

    private String uid = "drawable_seal_gif";

    private List<EmojiInfo> emojis = new ArrayList<>();

    public ImageEmojiWithNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageEmojiWithNavigationView(Context context) {
        this(context, null);
    }

    public ImageEmojiWithNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void loadEmojis() {
        EmojiManager emojiManager = EmojiManager.getInstance(getContext());
        List<EmojiInfo> emojis = emojiManager.listEmojis(uid);
        updateEmojis(emojis);
    }

    private void updateEmojis(List<EmojiInfo> emojis) {
        // A null or empty result leaves zero items, which gives zero pages and no dots.
        this.emojis.clear();
        if (!CollectionUtils.isEmpty(emojis)) {
            this.emojis.addAll(emojis);
        }
        refreshPages();
    }

    @Override
    protected EmojiPagedAdapter createAdapter() {
        // The click listener is taken from the base view at build time, so it must be set before
        // loadEmojis.
        return new EmojiPagerAdapter(getContext(), emojis).setItemClickListener(getItemClickListener()).build();
    }
}
