package com.talnodex.util;

import android.text.TextUtils;

/**
 * @Description: xml文档字符验证和过滤的辅助类
 */
public class XmlTextUtil {
	
	/**
	 * @description: 验证一个字符串中是否含有合法的xml字符
	 */
	public static boolean containsXmlChar(String str) {
		boolean hasXmlChar = false;
		if(!TextUtils.isEmpty(str)) {
			int length = str.length();
			for (int i = 0; i < length; i++) {
				if(isValidXmlChar(str.charAt(i))) {
					return true;
				}
			}
		}
		return hasXmlChar;
	}
	
    /*
     * The Char data type (and therefore the value that a Character object encapsulates)
     * are based on the original Unicode specification, which defined characters as fixed-width 16-bit entities.
     * The Unicode standard has been changed to allow for characters whose representation requires more than 16 bits.
     * The range of legal code points is now U+0000 to U+10FFFF, known as Unicode scalar value.
     * (Refer to the definition of the U+n notation in the Unicode standard.)
     * 
     * Supplementary Characters: The specification for the Java platform allows for 21-bit supplementary characters.
     * However, the supplementary characters are represented in the char array using the surrogate pair proposed by Unicode
     * (See the Character class for a discussion of supplementary characters.) 
     * Thus, a char can represent only 16-bit Unicode characters and surrogate code points, implicitly representing the code points U+0000 to U+FFFF. 
     * The range of characters from U+10000 to U+10FFFF is represented by the char values in the surrogate range, 
     * following the rules outlined in the definitions of UnicodeBlock.SURROGATES_AREA and the UTF-16 encoding.
     * Refer to the Unicode standard for more information on surrogate pairs.
     */
    /**
     * 测试字符是否是合法的XML字符
     * @param ch  xml字符
     * @return 如果是合法的字符返回true，反而返回false
     */
    private static boolean isValidXmlChar(char ch) {
        // Control characters below 0x20 are rejected, except tab, line feed and carriage
        // return.
        return (// Legal characters are tab, carriage return, line feed, 
                // and the legal characters of Unicode and ISO/IEC 10646. 
                ch == 0x0009 || ch == 0x000a || ch == 0x000d
                        || (ch >= 0x0020 && ch <= 0xd7ff) // BMP
                        || (ch >= 0xe000 && ch <= 0xfffd) // BMP
                        || (ch >= 0x010000 && ch <= 0x10FFFF) // supplementary characters
        );
    }
    
    /**
	 * @description: 过滤非法的xml字符，返回合法的xml字符串
	 */
    public static String removeInvalidXmlChars(String str) {
    	String result = str;
    	if(!TextUtils.isEmpty(str)) {
    		int originLength = str.length();
    		StringBuilder builder = null;
    		for (int i = 0; i < originLength; i++) {
				char c = str.charAt(i);
				boolean pair = Character.isHighSurrogate(c) && i + 1 < originLength
						&& Character.isLowSurrogate(str.charAt(i + 1));
				if(pair || isValidXmlChar(c)) {
					if(builder == null) {
						// The original length is an upper bound for the result, so the builder
						// never needs to grow.
						builder = new StringBuilder(str.length());
					}
					builder.append(c);
					if(pair) {
						builder.append(str.charAt(++i));
					}
				}
			}
    		if(builder == null) {
    			result = "";
    		} else {
    			int newLength = builder.length();
    			// When nothing was dropped, the original instance is returned instead of an equal
    			// copy.
    			if(newLength != originLength) {
    				result = builder.toString();
    			}
    		}
    	}
    	return result;
    }
    
}
