/*
 * Holds the readme data (imgcount and fileinfo entries) that Gson reads, together with the
 * per-priority match map that EmojiCache builds.
 */
package com.talnodex.im.emoji.model;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * Emoji列表信息
 */
public class EmojiList {

    public String imgcount;
    /**
     * emoji 列表信息
     */
    public List<FileInfo> fileinfo;

    /**
     * emoji匹配map信息
     */
    public TreeMap<String, HashMap<String, String>> emojiMatchMap;

    public class FileInfo {
        public String filename;
        public String language;
    }

    public EmojiList() {
        super();
        // Keys are compared as integers, so "10" sorts after "9". A key that is not numeric throws
        // NumberFormatException when inserted.
        emojiMatchMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return compareKeys(lhs, rhs);
            }

            public int compareKeys(String key_1, String key_2) {
                Integer i1 = Integer.valueOf(key_1);
                Integer i2 = Integer.valueOf(key_2);
                return i1.compareTo(i2);
            }
        });
    }
}
