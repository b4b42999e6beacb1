/*
 * Keeps emoji match data in memory for each package uid. On init it loads packages whose state is
 * finished from their stored emoji records. On addCache it rebuilds one package by re-parsing the
 * files listed in its downloaded readme. cacheMatches is the single writer under the write lock.
 * It fills patternCache, keyed by a literal regex of each name, and matchCache, mapping uid to an
 * EmojiList whose emojiMatchMap goes from priority string to a map of language code to name plus
 * "key_emoji_path". getEmojiText, getEmojiPath and listFileNames read matchCache under the read
 * lock.
 */
package com.talnodex.im.emoji.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.db.dao.EmojiPackageDao;
import com.talnodex.im.emoji.api.EmojiProvider;
import com.talnodex.im.emoji.model.EmojiInfo;
import com.talnodex.im.emoji.model.EmojiList;
import com.talnodex.im.emoji.model.EmojiPackage;
import com.talnodex.im.model.event.UidHolder;
import com.talnodex.lib.common.utils.ListUtils;
import com.talnodex.log.Logger;
import com.talnodex.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

/**
 * Emoji缓存
 */
public class EmojiCache implements EmojiProvider {

    private static final String TAG = EmojiCache.class.getSimpleName();

    private EmojiResourceManager storage;
    /**
     * Pattern does not override equals, so every compiled pattern is a distinct key even for the
     * same name; removal must compare pattern() strings.
     */
    private ConcurrentHashMap<Pattern, EmojiInfo> patternCache;
    /**
     * Only the keys matter here; the value is a placeholder object.
     */
    private ConcurrentHashMap<String, Object> initedUids;//已经被初始化的表情

    /**
     *
     *  匹配缓存
     *  key: UID
     *  value: EmojiList
     */
    private ConcurrentHashMap<String, EmojiList> matchCache;

    /**
     * The one read/write lock makes cacheMatches writes exclusive against findMatchMap and
     * listFileNames reads.
     */
    private ReentrantReadWriteLock rwLock;
    private ReentrantReadWriteLock.ReadLock readLock;
    private ReentrantReadWriteLock.WriteLock writeLock;

    public EmojiCache() {
        storage = new EmojiResourceManager();
        patternCache = new ConcurrentHashMap<>();
        initedUids = new ConcurrentHashMap<>();
        matchCache = new ConcurrentHashMap<>();

        rwLock = new ReentrantReadWriteLock();
        readLock = rwLock.readLock();
        writeLock = rwLock.writeLock();
    }

    @Override
    public List<EmojiInfo> listEmojis(String uid) {
        return null;
    }

    /**
     * Returns the live patternCache instance, not a copy.
     */
    public Map getPatternMap() {
        return patternCache;
    }

    @Override
    public String getEmojiText(String uid, String position) {
        HashMap<String, String> matchHashMap = findMatchMap(uid, position);
        if (matchHashMap != null) {
            String curLocalLanuage = Locale.getDefault().getLanguage();
            if (!TextUtils.isEmpty(curLocalLanuage)) {
                return matchHashMap.get(curLocalLanuage);
            }
        }
        return "[表情]";
    }

    @Override
    public String getEmojiPath(String uid, String position) {
        HashMap<String, String> matchHashMap = findMatchMap(uid, position);
        return matchHashMap != null ? matchHashMap.get("key_emoji_path") : null;
    }

    /**
     * Returns the same inner map instance stored in the cache, or null when the uid or position is
     * unknown.
     */
    public HashMap<String, String> findMatchMap(String uid, String position) {
        try {
            readLock.lock();
            if (matchCache == null) {
                return null;
            }
            EmojiList emojiList = matchCache.get(uid);
            if (emojiList == null || emojiList.emojiMatchMap == null) {
                return null;
            }
            HashMap<String, String> matchHashMap = emojiList.emojiMatchMap.get(position);
            if (matchHashMap == null) {
                return null;
            }
            return matchHashMap;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public List<String> listFileNames(String uid) {
        try {
            readLock.lock();
            EmojiList emojiList = matchCache.get(uid);
            if (emojiList == null || emojiList.emojiMatchMap == null) {
                return null;
            }

            Set<String> set = emojiList.emojiMatchMap.keySet();
            return new ArrayList<>(set);
        } finally {
            readLock.unlock();
        }
    }


    @Override
    public void init() {
        long startTime = System.currentTimeMillis();
        List<EmojiPackage> emojiPackages = EmojiPackageDao.getInstance().listAll();
        for (EmojiPackage emojiPackage : emojiPackages) {
            String uid = emojiPackage.uid;
            if (!isInited(uid) && emojiPackage.isFinished()) {
                markInited(uid);
                loadLocalCache(uid);
            }
        }
        long endTime = System.currentTimeMillis();
        long delta = endTime - startTime;
        Logger.i(TAG, "init Emoji time:" + delta);
    }

    /**
     * 更新缓存
     */
    public void addCache(final String uid) {
        Logger.i(TAG, "addCache:" + uid + "[start]");
        long startTime = System.currentTimeMillis();

        clearCache(uid);
        parseMatchesFromPath(uid);

        long endTime = System.currentTimeMillis();
        long delta = endTime - startTime;
        Logger.i(TAG, "addCache:" + uid + "[end] total time:" + delta);
    }

    /**
     * 读取本地缓存
     */
    private void loadLocalCache(final String uid) {
        Logger.i(TAG, "readLocalCache:" + uid + " [start]");
        long startTime = System.currentTimeMillis();

        List<EmojiInfo> emojiInfoList = storage.getEmojis(uid);
        if (!CollectionUtils.isEmpty(emojiInfoList)) {
            Logger.i(TAG, "addMatchsCache:" + uid);
            cacheMatches(emojiInfoList);
        }

        long endTime = System.currentTimeMillis();
        long delta = endTime - startTime;
        Logger.i(TAG, "readLocalCache:" + uid + " [end] total time:" + delta);
    }

    /**
     * The stored emojis must be read before clearEmojis, because their names are the only way to
     * find which patterns to drop. ConcurrentHashMap's key set allows removal while it is being
     * iterated.
     */
    private void clearCache(String uid) {
        Logger.i(TAG,"clearCache:" + uid);
        List<EmojiInfo> emojiInfoList = storage.getEmojis(uid);
        if (!CollectionUtils.isEmpty(emojiInfoList)) {
            for (EmojiInfo emoji : emojiInfoList) {
                String regex = Pattern.quote(emoji.getName());
                for (Pattern pattern : patternCache.keySet()) {
                    if (pattern.pattern().equals(regex)) {
                        patternCache.remove(pattern);
                    }
                }
            }
        }
        storage.clearEmojis(uid);
        matchCache.remove(uid);
    }

    private void markInited(String uid) {
        initedUids.putIfAbsent(uid, new Object());
    }

    private boolean isInited(String uid) {
        return initedUids.containsKey(uid);
    }

    /**
     * Does nothing unless the resource directory exists and its readme parses into a non-empty
     * fileinfo list. Entries whose file is missing, or whose path resolves outside the package
     * directory (such as a filename of "../x"), are skipped. UidHolder is posted only if at least
     * one file was loaded.
     */
    private void parseMatchesFromPath(String uid) {
        Logger.i(TAG, "parseMatchsFromPath:" + uid);
        if (storage.hasResourceDir(uid)) {//如果资源已经下载
            EmojiList emojiList = readEmojiList(uid);
            if (emojiList == null) {
                return;
            }
            List<EmojiList.FileInfo> fileInfos = emojiList.fileinfo;
            if (ListUtils.isEmpty(fileInfos)) {
                return;
            }
            boolean hasValidEmoji = false;
            File parentDir = storage.getResourceDir(uid);
            for (EmojiList.FileInfo fileInfo : fileInfos) {
                String emojiPath = parentDir.getPath() + File.separator + fileInfo.filename;
                File file = new File(emojiPath);
                if (isInsideDir(parentDir, file) && file.exists()) {
                    updateMatchesLocal(uid, file, fileInfo.language);
                    hasValidEmoji = true;
                }
            }
            if (hasValidEmoji) {
                EventBus.getDefault().post(new UidHolder(uid));//通知刷新Emoji
            }
        }
    }

    /**
     * The trailing separator stops sibling prefixes from matching: dir /a/emo must not accept
     * /a/emo2/x. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns null when the readme is missing or reading it throws an IOException.
     */
    private EmojiList readEmojiList(String uid) {
        EmojiList emojiList = null;

        File readmeFile = storage.getReadmeFile(uid);
        if (readmeFile.exists()) {
            Gson gson = new Gson();
            try (FileReader reader = new FileReader(readmeFile)) {
                emojiList = gson.fromJson(reader, EmojiList.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return emojiList;
    }

    /**
     * The emoji records are saved before caching, so a later init can restore this package through
     * loadLocalCache without the files.
     */
    private void updateMatchesLocal(String uid, File file, String language) {
        Logger.i(TAG, "updateMatchsLocal uid:" + uid + ",language:" + language);
        List<EmojiInfo> emojiInfoList = storage.loadEmojisFromFile(uid, file, language);
        storage.saveEmojis(emojiInfoList);
        Logger.i(TAG, "saveOrUpdateMatchDb:" + uid);
        cacheMatches(emojiInfoList);
        Logger.i(TAG, "addMatchsCache:" + uid);
    }

    /**
     * Each info goes into the match map at key String(priority). An info with language "zh-CN"
     * writes its name under both "zh-CN" and "zh". If zh-CN and zh-TW infos share a priority,
     * whichever is processed later owns "zh". An empty language stores only the path.
     */
    private void cacheMatches(List<EmojiInfo> emojiInfoList) {
        try {
            writeLock.lock();
            for (EmojiInfo emojiInfo : emojiInfoList) {
                Pattern pattern = Pattern.compile(Pattern.quote(emojiInfo.getName()));
                patternCache.put(pattern, emojiInfo);

                String uid = emojiInfo.getUid();
                EmojiList emojiList = matchCache.get(uid);
                // The first info of a uid creates its EmojiList; the list is stored back into
                // matchCache after every info.
                if (emojiList == null) {
                    emojiList = new EmojiList();
                }
                TreeMap<String, HashMap<String, String>> emojiMatchMap = emojiList.emojiMatchMap;
                String position = String.valueOf(emojiInfo.getPriority());
                HashMap<String, String> matchHashMap = emojiMatchMap.get(position);
                if (matchHashMap == null) {
                    matchHashMap = new HashMap<>();
                }

                matchHashMap.put("key_emoji_path", emojiInfo.getPath());
                String language = emojiInfo.getLanguage();
                if (!TextUtils.isEmpty(language)) {
                    if (language.contains("zh")) {//中文繁体或中文简体
                        matchHashMap.put("zh", emojiInfo.getName());
                    }
                    matchHashMap.put(language, emojiInfo.getName());
                }

                emojiMatchMap.put(String.valueOf(emojiInfo.getPriority()), matchHashMap);

                matchCache.put(uid, emojiList);
            }
        } finally {
            writeLock.unlock();
        }
    }

}
