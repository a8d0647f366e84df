package com.elveza.android.fund.util;

/**
 * 开户信息校验: the real name, the trade password and the ID card number typed on the account and
 * password pages.
 */
public class IdentityValidator {

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	/** 真实姓名: one or more Chinese characters (a "·" may join the parts of a name). */
	public static boolean isChinese(String text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean cjk = c >= '\u4e00' && c <= '\u9fa5';
			if (!cjk && c != '\u00b7') {
				return false;
			}
		}
		return text.charAt(0) != '\u00b7' && text.charAt(text.length() - 1) != '\u00b7';
	}

	/** 交易密码: only English letters, digits, visible ASCII symbols and the underscore. */
	public static boolean isValidPassword(String password) {
		if (password == null || password.length() == 0) {
			return false;
		}
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (c < 0x21 || c > 0x7e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 身份证号: 15 digits, or 17 digits and a check character (digit or X) that matches the
	 * weighted sum of the first 17 (GB 11643).
	 */
	public static boolean isValidCardNo(String cardNo) {
		if (cardNo == null) {
			return false;
		}
		if (cardNo.length() == 15) {
			return cardNo.matches("\\d{15}");
		}
		if (cardNo.length() != 18 || !cardNo.substring(0, 17).matches("\\d{17}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (cardNo.charAt(i) - '0') * WEIGHTS[i];
		}
		return Character.toUpperCase(cardNo.charAt(17)) == CHECK_CODES[sum % 11];
	}
}
