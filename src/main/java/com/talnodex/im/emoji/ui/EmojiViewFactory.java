/*
 * Turns a pack uid into an EmojiPage holding a tab icon and the pack's page view. Packs that
 * EmojiUtils2 reports as drawable get an image page that sends taps to the click listener. Every
 * other pack gets a text page that writes into the EditText. Both kinds load their emojis right
 * away, before the page is returned.
 */
package com.talnodex.im.emoji.ui;

import android.content.Context;
import android.widget.EditText;

import com.talnodex.im.emoji.api.EmojiUtils2;
import com.talnodex.im.emoji.config.EmojiInfoReader;
import com.talnodex.im.emoji.model.EmojiPage;

public class EmojiViewFactory {

    public EmojiPage create(Context context, String uid, EditText inputEditText, EmojiPagedAdapter.OnEmojiItemClickListener itemClickListener) {
        if (EmojiUtils2.isDrawableEmoji(uid)) {
            return createImageEmoji(context, uid, inputEditText, itemClickListener);
        } else {
            return createNavigationEmoji(context, uid, inputEditText, itemClickListener);
        }
    }

    private EmojiPage createNavigationEmoji(Context context, String uid, EditText inputEditText, EmojiPagedAdapter.OnEmojiItemClickListener itemClickListener) {
        EmojiPage emojiPage = new EmojiPage();
        emojiPage.setIcon(EmojiInfoReader.getInstance().getTabIconResId(context, uid));
        EmojiWithNavigationView emojiView = new EmojiWithNavigationView(context);
        emojiView.setInputEditView(inputEditText);
        emojiView.setUid(uid);
        emojiView.loadEmojis();
        emojiPage.setPageView(emojiView);
        return emojiPage;
    }

    private EmojiPage createImageEmoji(Context context, String uid, EditText inputEditText, EmojiPagedAdapter.OnEmojiItemClickListener itemClickListener) {
        EmojiPage emojiPage = new EmojiPage();
        emojiPage.setIcon(EmojiInfoReader.getInstance().getTabIconResId(context, uid));
        ImageEmojiWithNavigationView emojiView = new ImageEmojiWithNavigationView(context);
        // The listener is set before loadEmojis because the image adapter reads it when the pages
        // are built.
        emojiView.setEmojiItemClickListener(itemClickListener);
        emojiView.setUid(uid);
        emojiView.loadEmojis();
        emojiPage.setPageView(emojiView);
        return emojiPage;
    }
}
