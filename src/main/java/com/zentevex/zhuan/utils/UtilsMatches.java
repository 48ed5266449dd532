package com.zentevex.zhuan.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilsMatches {
	
	public static enum ParamType{
		CHINESE,
		NUMBER,
		LETTER,
		NUMBER_OR_LETTER,
		CHINESE_OR_NUMBER_OR_LETTER,
	}

	
	/**
	 * 检测邮箱的格式
	 * 
	 * @param param
	 *            要检测的字符
	 * @return true or false
	 */
	public static boolean isEmail(String param) {
		// matches() must cover the whole string, and the part after the @ may hold only one dot.
		String regEx2 = "\\w+@\\w+\\.\\w+";
		if (param.matches(regEx2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 检测字符串是不是全部由指定类型的字符（中国文字，数字，字母）组成
	 * @param content 文字内容
	 * @param paramType 允许的字符类型
	 * @return
	 */
	public static boolean isStringLegitimate(String content,ParamType paramType) {
		
		String param = null;
		
		switch (paramType) {
		
		case CHINESE:
			param = "^([\u4e00-\u9fa5]){0,}$";
			break;

		case NUMBER:
			param = "^([0-9]){0,}$";
			break;
			
		case LETTER:
			param = "^([A-Za-z]){0,}$";
			break;
			
		case NUMBER_OR_LETTER:
			param = "^([A-Za-z]|[0-9]){0,}$";
			break;
			
		case CHINESE_OR_NUMBER_OR_LETTER:
			param = "^([A-Za-z]|[0-9]|[\u4e00-\u9fa5]){0,}$";
			break;
			
		default:
			break;
		}
		
		// The {0,} patterns also accept an empty content string, so "" is legitimate for every
		// type.
		if (!TextUtils.isEmpty(param) && content.matches(param)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 方法一：匹配方法
	 * 
	 * @param param
	 *            要检测的字符
	 * @return true or false
	 */
	public static boolean isNumericA(String param) {
		// Character.isDigit also accepts non-ASCII Unicode digits, unlike isNumericC. An empty
		// string returns true.
		for (int i = param.length(); --i >= 0;) {
			int chr = param.charAt(i);
			if (!Character.isDigit(chr)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 方法二：匹配方法
	 * 
	 * @param param
	 *            要检测的字符
	 * @return true or false
	 */
	public static boolean isNumericB(String param) {
		// "[0-9]*" also matches an empty string, so "" counts as numeric.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(param);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 方法三：判断 String 的每个字符的char值，char为48到57之间的数字就是0~9的数字
	 * 
	 * @param param
	 *            要检测的字符
	 * @return true or false
	 */
	public static boolean isNumericC(String param) {
		for (int i = param.length(); --i >= 0;) {
			int chr = param.charAt(i);
			// 48 to 57 are the character codes of '0' to '9', so only ASCII digits pass. An empty
			// string returns true.
			if (chr < 48 || chr > 57)
				return false;
		}
		return true;
	}

	/**
	 * 判断是否包含某个字符
	 * 
	 * @param str
	 *            要检测的字符
	 * @param s
	 *            要包含的字符
	 * @return true or false
	 */
	public static boolean isContain(String str, String s) {
		return str.contains(s);

	}

}
