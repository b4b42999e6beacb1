/*
 * Null-tolerant helpers for parsing numbers from strings, joining and splitting lists,
 * highlighting regex matches in red, and comparing strings. The number parsers trim their input
 * and fall back to a default instead of throwing. join skips null elements, and splitAndParse
 * drops empty tokens and null parse results. The short forms such as parseInt, parseDouble and
 * splitToList fix the default or separator and delegate to the full versions.
 */
package com.talnodex.util;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * Tries an exact integer first, then a decimal parse truncated toward zero: " 42 " gives 42,
	 * "3.9" gives 3, "1e3" gives 1000, and "abc" keeps the default. Decimals out of int range
	 * clamp, so "1e10" gives Integer.MAX_VALUE, while "NaN" gives 0.
	 */
	public static int parseIntOrDefault(String str, int defaultValue) {
		int value = defaultValue;

		if(!TextUtils.isEmpty(str)){
			str = str.trim();
			try {
				value = Integer.parseInt(str);
			} catch (NumberFormatException numberformatexcepetion) {
				numberformatexcepetion.printStackTrace();
				try {
					value = (int) Double.parseDouble(str);
				} catch (NumberFormatException numberformatexcepetion2) {
					numberformatexcepetion2.printStackTrace();
				}
			}
		}
		return value;
	}

	public static int parseInt(String str) {
		return parseIntOrDefault(str, 0);
	}

	/**
	 * Uses the same scheme for long: "12.7" gives 12, and values beyond the long range clamp to
	 * Long.MAX_VALUE or Long.MIN_VALUE through the decimal fallback.
	 */
	public static long parseLongOrDefault(String str, long defaultValue) {
		long value = defaultValue;

		if(!TextUtils.isEmpty(str)){
			str = str.trim();
			try {
				value = Long.parseLong(str);
			} catch (NumberFormatException numberformatexcepetion) {
				numberformatexcepetion.printStackTrace();
				try {
					value = (long) Double.parseDouble(str);
				} catch (NumberFormatException numberformatexcepetion2) {
					numberformatexcepetion2.printStackTrace();
				}
			}
		}
		return value;
	}

	public static long parseLong(String str) {
		return parseLongOrDefault(str, 0L);
	}

	public static float parseFloatOrDefault(String str, float defaultValue) {
		float value = defaultValue;

		if(!TextUtils.isEmpty(str)){
			str = str.trim();
			try {
				value = Float.parseFloat(str);
			} catch (NumberFormatException numberformatexcepetion) {
				numberformatexcepetion.printStackTrace();
				try {
					value = (float) Double.parseDouble(str);
				} catch (NumberFormatException numberformatexcepetion2) {
					numberformatexcepetion2.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 * Null, empty and unparsable input return defaultValue; failures are printed, not thrown.
	 */
	public static double parseDoubleOrDefault(String str, double defaultValue) {
		double value = defaultValue;

		if(!TextUtils.isEmpty(str)){
			str = str.trim();
			try {
				value = Double.parseDouble(str);
			} catch (NumberFormatException numberformatexcepetion) {
				numberformatexcepetion.printStackTrace();
			}
		}
		return value;
	}

	public static double parseDouble(String str) {
		return parseDoubleOrDefault(str, 0.0);
	}

	/**
	 * 以逗号分隔来连接集合
	 *
	 * @param list 需要连接的集合
	 * @param <T> 集合元素类型
	 * @return 连接后的字符串
	 */
	public static <T> String join(List<T> list) {
		return join(list, ",");
	}

	/**
	 * 连接集合
	 *
	 * @param list 需要连接的集合
	 * @param spliter 连接分隔符
	 * @param <T> 集合元素类型
	 * @return 连接后的字符串
	 */
	public static <T> String join(List<T> list, String spliter) {
		StringBuilder builder = new StringBuilder();
		if (CollectionUtils.isEmpty(list)) {
			return builder.toString();
		}

		// The separator is chosen by index, so null elements simply drop out: [a, null, b] gives
		// "a,b". A null or empty list gives "".
		for (int i = 0, len = list.size(); i < len; i++) {
			T t = list.get(i);
			if (t != null) {
				builder.append(t.toString());
				if (i < len - 1) {
					builder.append(spliter);
				}
			}
		}

		return builder.toString();
	}

	/**
	 * 将字符串以指定的分隔符分割后，转换为T的集合
	 *
	 * @param line 需要分割的字符串
	 * @param spliter 字符串分隔符
	 * @param parser 将字符串转换为T的转换器
	 * @param <T> 集合元素类型
	 * @return 转换后的集合
	 */
	public static <T> List<T> splitAndParse(String line, String spliter, StringParser<T> parser) {
		List<T> list = new ArrayList<T>();
		if (TextUtils.isEmpty(line)) {
			return list;
		}

		// With no separator, the whole line is parsed as one element.
		if (TextUtils.isEmpty(spliter)) {
			T t = parser.parse(line);
			if (t != null) {
				list.add(t);
			}
			return list;
		}

		// spliter is a regular expression, so "." or "|" must be escaped to split on the literal
		// character.
		String[] tokens = line.split(spliter);
		if (CollectionUtils.isEmpty(tokens)) {
			return list;
		}

		// Empty tokens are skipped and null results are dropped, so "1,,2" with a number parser
		// yields two elements.
		for (String token : tokens) {
			if (TextUtils.isEmpty(token)) {
				continue;
			}
			T t = parser.parse(token);
			if (t != null) {
				list.add(t);
			}
		}

		return list;
	}

	/**
	 * Tokens are not trimmed: "a, b" gives "a" and " b".
	 */
	public static List<String> splitToList(String line) {
		return splitAndParse(line, ",", sIdentityParser);
	}

	/**
	 * 将字符串转换为T
	 *
	 * @param <T> 要转换成的类型
	 */
	public static interface StringParser<T> {

		T parse(String str);

	}

	/**
	 * 字符串恒等转换器，转换为原字符串
	 */
	private static StringParser<String> sIdentityParser = new StringParser<String>() {
		@Override
		public String parse(String str) {
			return str;
		}
	};

	
	
	/**
	 * <p>
	 * name : highlightMatches
	 * </p>
	 * <p>
	 * description : 字符串中正则表达式匹配部分高亮显示(红色文字)
	 * </p>
	 * @param patternString
	 * @param srouce
	 * @return SpannableString
	 */
	public static SpannableString highlightMatches(String patternString, @NonNull  final String srouce) {
		SpannableString spannableString;
		// A null or empty pattern returns the text unstyled.
		if (patternString == null || patternString.equals("")) {
			spannableString = new SpannableString(srouce);
			return spannableString;
		}
		spannableString = new SpannableString(srouce);
		try {
			Pattern pattern = Pattern.compile(patternString);
			Matcher regexMatcher = pattern.matcher(spannableString);
			// Each match gets its own red span; the matcher reads the SpannableString as a
			// CharSequence.
			while (regexMatcher.find()) {
				// put up appropriate markup
				int startPosition = regexMatcher.start();
				int endPosition = regexMatcher.end();

				spannableString.setSpan(new ForegroundColorSpan(Color.RED),
						startPosition, endPosition,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				
			}
		} catch (Exception pse) {
			// syntax error in the regular expression
		}
		return spannableString;
	}
	
	/**
	 * 
	 * <p>name : isTrimmedEqual
	 * <p>description : 比较两个字符串去除空格后是否相同
	 * @param one
	 * @param other
	 * @return 相同返回true
	 */
	public static boolean isTrimmedEqual(String one, String other) {
		// Null counts as empty, so null and "   " compare equal.
		return nullToEmpty(one).trim().equals(nullToEmpty(other).trim());
	}

	/**
	 * <p>name : nullToEmpty
	 * <p>description : 如果输入为null就换成""
	 * @param string
	 */
	public static String nullToEmpty(String string) {
		return string == null ? "" : string;
	}

	public static boolean isEqual(String one, String other) {
		// True when both are null; otherwise plain equals.
		return one == null ? other == null : one.equals(other);
	}

}
