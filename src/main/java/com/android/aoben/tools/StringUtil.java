/*
 * Static text checks with precompiled patterns for mail, mobile and phone numbers, symbols and
 * prices, plus literal splitting, MD5 hashing and a six-digit random code.
 */
package com.android.aoben.tools;

import java.util.Random;
import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	// 手机号：1开头的11位数字
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	// 手机号或固定电话，如 025-84561234
	private static final Pattern MOBILE_OR_PHONE = Pattern.compile("^(1\\d{10}|0\\d{2,3}-?\\d{7,8})$");
	// 标点和符号；汉字、字母、数字和空格不算
	private static final Pattern SPECIAL = Pattern.compile("[\\p{P}\\p{S}]");
	private static final Pattern PRICE = Pattern.compile("^[0-9.]*$");

	/**
	 * Splits on the separator taken literally, not as a regular expression.
	 */
	public static String[] split2(String s, String separator) {
		// E.g. split2("a|b", "|") gives a and b, where split("|") would cut between every
		// character. Trailing empty pieces are dropped as with String.split.
		return s.split(Pattern.quote(separator));
	}

	/**
	 * 32-digit hex MD5 of the text, as MD5.getMD5ofStr gives it.
	 */
	public static String MD5(String s) {
		return new MD5().getMD5ofStr(s);
	}

	/**
	 * 生成6位数字的短信验证码
	 */
	public static String getKey(String phone) {
		// nextInt(900000) gives 0 to 899999, so the code runs from 100000 to 999999 and always has
		// six digits.
		return String.valueOf(100000 + new Random().nextInt(900000));
	}

	public static boolean isMail(String s) {
		return s != null && MAIL.matcher(s).matches();
	}

	public static boolean isMobileNum(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}

	public static boolean isMobileAndPhone(String s) {
		// The hyphen is optional, so 02584561234 matches like 025-84561234.
		return s != null && MOBILE_OR_PHONE.matcher(s).matches();
	}

	/**
	 * True when the text holds punctuation or symbols.
	 */
	public static boolean isContainSpecialCharacters(String s) {
		// Finds a match anywhere in the text; s must not be null.
		return SPECIAL.matcher(s).find();
	}

	/**
	 * For prices: true when anything other than digits and '.' appears.
	 */
	public static boolean isContainSpecialCharacters2(String s) {
		return !PRICE.matcher(s).matches();
	}
}
