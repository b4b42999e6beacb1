/*
 * Converts strings to Hanyu pinyin with pinyin4j, as full readings or as first letters, and caches
 * each non-empty result per input in one process-wide instance. Characters that encode to two or
 * more bytes are looked up through firstPinyinLetter, which takes the first reading with its tone
 * digit dropped; single-byte characters are copied as is. matchesPinyin uses toPinyin to match a
 * filter against either the text or its pinyin.
 */
package com.talnodex.util;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinConverter {
	/**
	 * Keyed by the original string; the concurrent maps let several threads look up and insert at
	 * the same time.
	 */
	private Map<String, String> pinyinCache;
	private Map<String, String> initialsCache;

	private PinyinConverter() {
		pinyinCache = new ConcurrentHashMap<String, String>();
		initialsCache = new ConcurrentHashMap<String, String>();
	}

	/**
	 * The holder class, and with it the instance, is initialised only on the first getInstance
	 * call, and the JVM does this once.
	 */
	private static class SingletonHolder {
		private static final PinyinConverter INSTANCE = new PinyinConverter();
	}

	public static PinyinConverter getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 获取给定字符串的拼音字符串，如果有汉字则返回拼音字符串（全拼）<br>
	 * 
	 * @param name
	 *            字符串
	 * @return 该字符串的拼音字符串
	 */
	public String toPinyin(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		String pinyinName = pinyinCache.get(name);
		if (TextUtils.isEmpty(pinyinName)) {
			char[] strChar = name.toCharArray();
			StringBuilder sb = new StringBuilder();

			for (int i = 0; i < strChar.length; i++) {
				String pinyinChar = name.substring(i, i + 1);
				// Uses the platform default charset. Under UTF-8, every non-ASCII character takes
				// two or more bytes, so only ASCII characters are copied unchanged.
				if (pinyinChar.getBytes().length >= 2) {
					String pinyin = firstPinyinLetter(pinyinChar);
					if (pinyin == null) {
						pinyin = "unknown";
					}
					sb.append(pinyin);
				} else {
					sb.append(pinyinChar);
				}
			}
			pinyinName = sb.toString();
			if (!TextUtils.isEmpty(pinyinName))
				pinyinCache.put(name, pinyinName);
		}
		return pinyinName;
	}

	/**
	 * 获取给定字符串拼音的首字母(首字母)<br>
	 * 
	 * @param name
	 *            字符串
	 * @return 该字符串拼音的首字母的字符串
	 */
	public String toInitials(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		String initialsName = initialsCache.get(name);
		if (TextUtils.isEmpty(initialsName)) {
			char[] strChar = name.toCharArray();
			StringBuilder sb = new StringBuilder();

			for (int i = 0; i < strChar.length; i++) {
				String pinyinChar = name.substring(i, i + 1);
				if (pinyinChar.getBytes().length >= 2) {
					String pinyin = firstPinyinLetter(pinyinChar);
					if (pinyin == null) {
						pinyin = "unknown";
					} else if (pinyin != null && pinyin.length() >= 1) {
						// Keeps only the first letter, so a reading xyz3 becomes xyz in
						// firstPinyinLetter and then x here.
						pinyin = pinyin.substring(0, 1);
					}
					sb.append(pinyin);
				} else {
					sb.append(pinyinChar);
				}
			}
			initialsName = sb.toString();
			if (!TextUtils.isEmpty(initialsName))
				initialsCache.put(name, initialsName);
		}
		return initialsName;
	}

	/**
	 * 输入字符串是否包含输入过滤内容(中文||拼音)
	 * 
	 * @param str
	 * @param filter
	 * @return 是否匹配
	 */
	public boolean matchesPinyin(String str, String filter) {
		boolean ret = false;
		if (!TextUtils.isEmpty(str)) {
			String pinyinName = toPinyin(str);
			// Matches only against the full pinyin, not the initials; an empty str never matches.
			if (str.contains(filter) || pinyinName.contains(filter)) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 获取汉字的第一个拼音读法（不含声调），无法转换时返回 "#"
	 * 
	 * @param src
	 * @return
	 */
	private String firstPinyinLetter(String src) {
		try {
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(src.charAt(0));
			String pinyinStr = pinyinArray[0];
			// pinyin4j's default output ends each reading with a tone digit, which is cut off
			// here. A character with no reading yields a null array, and the resulting exception
			// is swallowed.
			return pinyinStr.substring(0, pinyinStr.length() - 1);// 去声调
		} catch (Exception e) {
		}
		return "#";
	}
}
