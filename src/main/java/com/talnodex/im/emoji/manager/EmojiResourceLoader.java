/*
 * Supplies the three fixed built-in package uids and builds each package's EmojiInfo array from
 * the localized names and file names that EmojiInfoReader returns. The two lists are paired by
 * index.
 */
package com.talnodex.im.emoji.manager;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.im.emoji.config.EmojiInfoReader;
import com.talnodex.im.emoji.model.EmojiInfo;

import java.util.ArrayList;
import java.util.List;

class EmojiResourceLoader {

    private Context context;

    public EmojiResourceLoader(Context context) {
        this.context = context;
    }

    /**
     * @return 表情包名字
     */
    public List<String> listEmojiNames() {
        List<String> uids = new ArrayList<>();
        uids.add("drawable_seal");
        uids.add("drawable_seal_gif");
        uids.add("drawable_seal_summer");
        return uids;
    }

    /**
     * 读取EmojiInfo数据
     */
    public EmojiInfo[] buildEmojis(String uid) {
        // The array size comes from fileNames, so names must hold at least as many entries or
        // names.get(i) throws.
        List<String> names = EmojiInfoReader.getInstance().getLocalizedNames(context, uid);
        List<String> fileNames = EmojiInfoReader.getInstance().getFileNames(context, uid);

        int emojiSize = fileNames.size();
        EmojiInfo[] emojis = new EmojiInfo[emojiSize];

        for (int i = 0; i < emojiSize; i++) {
            EmojiInfo emojiInfo = new EmojiInfo();
            // The priority equals the array index, which is what EmojiManager uses to look up a
            // position.
            emojiInfo.setPriority(i);
            emojiInfo.setFileName(fileNames.get(i));
            emojiInfo.setName(names.get(i));
            // Only the GIF package gets the GIF drawable type; every other uid is a static
            // drawable.
            if (TextUtils.equals(uid, "drawable_seal_gif")) {
                emojiInfo.setResourceType(EmojiInfo.RESOUR_TYPE_DRAWABLE_GIF);
            } else {
                emojiInfo.setResourceType(EmojiInfo.RESOUR_TYPE_DRAWABLE);
            }
            emojiInfo.setUid(uid);
            emojis[i] = emojiInfo;
        }
        return emojis;
    }
}
