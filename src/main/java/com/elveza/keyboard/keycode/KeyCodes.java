/*
 * Integer codes shared by the key layouts and TradeKeyboardView.onKey. Negative values stand for
 * function and shortcut keys; onKey handles switch, close, delete, shift, FUNCTION_7, the CODE_
 * shortcuts and minus by name. Positive values are character codes, which onKey's default branch
 * inserts as characters.
 */
package com.elveza.keyboard.keycode;

public class KeyCodes {
	/*****特殊功能键**/
	/**
	 * 切换键盘
	 */
	public static final int KEY_SWITCH_KEYBOARD = -2;
	/**
	 * 关闭键盘
	 */
	public static final int KEY_CLOSE = -3;
	/**
	 * 删除键
	 */
	public static final int KEY_DELETE = -4;
	/**
	 * No case in onKey names this code or the other FUNCTION codes left without a comment; unless
	 * the key is an extension key, they reach the default branch.
	 */
	public static final int KEY_FUNCTION_5 = -5;
    /**
     * shift键
     */
	public static final int KEY_SHIFT = -6;
    /**
     * 切换到系统输入法
     */
	public static final int KEY_FUNCTION_7 = -7;
	public static final int KEY_FUNCTION_8 = -8;
	public static final int KEY_FUNCTION_9 = -9;
	public static final int KEY_FUNCTION_10 = -10;
	public static final int KEY_FUNCTION_11 = -11;
	public static final int KEY_FUNCTION_12 = -12;
    /**
     * 快捷号码--00
     */
	public static final int KEY_CODE_00 = -13;
    /**
     * 快捷号码--000
     */
    public static final int KEY_CODE_000 = -14;
    /**
     * 快捷号码--600
     */
    public static final int KEY_CODE_600 = -15;
    /**
     * Zero, placed among the negative codes; onKey has no case for it.
     */
    public static final int KEY_NONE = 0;
    /**
     * 快捷号码--601
     */
    public static final int KEY_CODE_601 = -16;
    /**
     * 快捷号码--002
     */
    public static final int KEY_CODE_002 = -17;
    /**
     * 快捷号码--300
     */
    public static final int KEY_CODE_300 = -18;
    public static final int KEY_FUNCTION_19 = -19;
    public static final int KEY_FUNCTION_20 = -20;
    public static final int KEY_FUNCTION_21 = -21;
    public static final int KEY_FUNCTION_22 = -22;
    public static final int KEY_FUNCTION_23 = -23;
    public static final int KEY_FUNCTION_24 = -24;
    public static final int KEY_FUNCTION_25 = -25;
    public static final int KEY_FUNCTION_26 = -26;
    public static final int KEY_FUNCTION_27 = -27;
    public static final int KEY_FUNCTION_28 = -28;
    public static final int KEY_FUNCTION_29 = -29;
    /**
     * 减号
     */
    public static final int KEY_MINUS = -30;
    /**
     * Character codes: 46 is '.', 48 is '0', 50-57 are '2' to '9', and 97-122 are 'a' to 'z',
     * which shift turns into 'A' to 'Z' through Character.toUpperCase.
     */
    public static final int KEY_DOT = 46;
    public static final int KEY_0 = 48;
    /**
     * 89 is the uppercase 'Y' code, unlike the lowercase letter codes below, so shift does not
     * change it further.
     */
    public static final int KEY_CAP_Y = 89;
	public static final int KEY_2 = 50;
	public static final int KEY_3 = 51;
	public static final int KEY_4 = 52;
	public static final int KEY_5 = 53;
    public static final int KEY_6 = 54;
    public static final int KEY_7 = 55;
    public static final int KEY_8 = 56;
    public static final int KEY_9 = 57;
    public static final int KEY_A = 97;
    public static final int KEY_B = 98;
    public static final int KEY_C = 99;
    public static final int KEY_D = 100;
    public static final int KEY_E = 101;
    public static final int KEY_F = 102;
    public static final int KEY_G = 103;
    public static final int KEY_H = 104;
    public static final int KEY_I = 105;
    public static final int KEY_J = 106;
    public static final int KEY_K = 107;
    public static final int KEY_L = 108;
    public static final int KEY_M = 109;
    public static final int KEY_N = 110;
    public static final int KEY_O = 111;
    public static final int KEY_P = 112;
    public static final int KEY_Q = 113;
    public static final int KEY_R = 114;
    public static final int KEY_S = 115;
    public static final int KEY_T = 116;
    public static final int KEY_U = 117;
    public static final int KEY_V = 118;
    public static final int KEY_W = 119;
    public static final int KEY_X = 120;
    public static final int KEY_Y = 121;
    public static final int KEY_Z = 122;
}
