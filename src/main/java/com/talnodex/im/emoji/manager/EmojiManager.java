/*
 * Serves the built-in emoji packages named by EmojiResourceLoader. init builds one EmojiInfo array
 * per uid, and each array is indexed by priority position. Until init runs, every lookup returns
 * an empty result. getInstance creates the shared instance lazily with the application context.
 */
package com.talnodex.im.emoji.manager;

import android.content.Context;

import com.talnodex.im.emoji.api.EmojiProvider;
import com.talnodex.im.emoji.model.EmojiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Emoji管理者
 */
public class EmojiManager implements EmojiProvider {

    private static EmojiManager instance;

    private Context context;
    private Map<String, EmojiInfo[]> emojiMap;
    private EmojiResourceLoader loader;

    public EmojiManager(Context context) {
        this.context = context;
        emojiMap = new ConcurrentHashMap<>();
        loader = new EmojiResourceLoader(context);
    }

    public static synchronized EmojiManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void init() {
        List<String> uidList = loader.listEmojiNames();
        for (String uid : uidList) {
            EmojiInfo[] emojis = loader.buildEmojis(uid);
            emojiMap.put(uid, emojis);
        }
    }

    @Override
    public String getEmojiText(String uid, String position) {
        int index = Integer.valueOf(position);
        EmojiInfo[] emojis = emojiMap.get(uid);
        if (emojis != null && (index >= 0 && index < emojis.length)) {
            EmojiInfo emojiInfo = emojis[index];
            return emojiInfo.getName();
        }
        return "";
    }

    @Override
    public String getEmojiPath(String uid, String position) {
        int index = Integer.valueOf(position);
        EmojiInfo[] emojis = emojiMap.get(uid);
        if (emojis != null && (index >= 0 && index < emojis.length)) {
            EmojiInfo emojiInfo = emojis[index];
            return emojiInfo.getFileName();
        }
        return "";
    }

    @Override
    public List<String> listFileNames(String uid) {
        List<String> fileNames = new ArrayList<>();
        EmojiInfo[] emojis = emojiMap.get(uid);
        if (emojis != null) {
            for (EmojiInfo emojiInfo : emojis) {
                fileNames.add(emojiInfo.getFileName());
            }
        }
        return fileNames;
    }

    @Override
    public List<EmojiInfo> listEmojis(String uid) {
        EmojiInfo[] emojis = emojiMap.get(uid);
        return emojis != null ? Arrays.asList(emojis) : new ArrayList<EmojiInfo>();
    }

}
