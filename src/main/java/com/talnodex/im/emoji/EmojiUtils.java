/*
 * Resolves bracketed emoji names through the emoji manager's sets and looks up a drawable named
 * after each match's file name. getSmiledText covers every name it can resolve with an ImageSpan.
 * The insert and delete helpers use the same lookup, so a whole name goes in or comes out as one
 * unit. The manager is initialized lazily on first use.
 */
package com.talnodex.im.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.talnodex.im.emoji.manager.EmojiManager;
import com.talnodex.im.emoji.model.EmojiInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns emoji names such as "[smile]" in text into their images, and edits them in an input box.
 */
public class EmojiUtils {

    /**
     * Searched in this order; a name found in more than one set resolves to the first set.
     */
    private static final String[] TEXT_EMOJI_UIDS = {"base001", "drawable_seal", "drawable_seal_summer"};
    /**
     * Matches a bracketed run with no brackets inside: in "[a[smile]" only "[smile]" matches.
     */
    private static final Pattern EMOJI_NAME = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static boolean inited;

    private static EmojiManager getManager(Context context) {
        EmojiManager manager = EmojiManager.getInstance(context);
        // init runs once per process, on the first lookup through any method here.
        if (!inited) {
            inited = true;
            manager.init();
        }
        return manager;
    }

    public static String getEmojiName(Context context, String uid, String code) {
        for (EmojiInfo emoji : getManager(context).listEmojis(uid)) {
            if (TextUtils.equals(emoji.getFileName(), code)) {
                return emoji.getName();
            }
        }
        // Returns an empty string, not null, when no emoji in that set has this file name.
        return "";
    }

    private static String findFileName(Context context, String name) {
        for (String uid : TEXT_EMOJI_UIDS) {
            for (EmojiInfo emoji : getManager(context).listEmojis(uid)) {
                if (TextUtils.equals(emoji.getName(), name)) {
                    return emoji.getFileName();
                }
            }
        }
        return null;
    }

    public static Drawable getDrawable(Context context, String resourceName) {
        // getIdentifier returns 0 for an unknown name, and getDrawable then throws. getSmiledText
        // catches that and leaves the name as plain text.
        int resId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        return context.getResources().getDrawable(resId);
    }

    public static Spannable getSpannableByText(String text) {
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Text that is already Spannable gets its spans added in place instead of being copied.
        Spannable spannable = text instanceof Spannable ? (Spannable) text
                : Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
        Matcher matcher = EMOJI_NAME.matcher(spannable);
        while (matcher.find()) {
            String fileName = findFileName(context, matcher.group());
            if (TextUtils.isEmpty(fileName)) {
                continue;
            }
            try {
                Drawable drawable = getDrawable(context, fileName);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
            }
        }
        return spannable;
    }

    public static void insertEmoji(Context context, EditText editText, String emojiName) {
        // With no selection, getSelectionStart is -1, so the emoji goes at the start of the text.
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, getSmiledText(context, emojiName));
    }

    public static void deleteEmoji(EditText editText) {
        int end = editText.getSelectionStart();
        if (end <= 0) {
            return;
        }
        Editable editable = editText.getText();
        String before = editable.toString().substring(0, end);
        int start = end - 1;
        // With "hi[smile]" and the cursor at 9, the last "[" is at 2 and "[smile]" is a known
        // name, so all seven characters are deleted. Otherwise only one character before the
        // cursor is deleted.
        if (before.endsWith("]")) {
            int open = before.lastIndexOf("[");
            if (open >= 0 && findFileName(editText.getContext(), before.substring(open)) != null) {
                start = open;
            }
        }
        editable.delete(start, end);
    }
}
