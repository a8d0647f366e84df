/*
 * Holds only string constants: two flag values; keys for a flag, an account and whether the
 * account needs verifying; keys whose names concern setting up, jumping between and authorizing
 * the gesture and fingerprint screens; callback keys for gesture and fingerprint results, plus one
 * for a fingerprint return code; and a PROCESS key with four process names. Nothing in this
 * interface reads or writes them. Readers match each value by its exact text, so changing a value
 * breaks that match, while renaming a constant does not.
 */
package com.elveza.android.tradefp.auth;

public interface AuthFlags {
	public static final String FLAG_GM = "fg_flag_gm";
	public static final String FLAG_HS = "fg_flag_hs";

	public static final String KEY_FLAG = "fg_key_flag";
	public static final String KEY_ACCOUNT = "fg_key_account";
	public static final String KEY_IS_NEED_VERIFY_ACCOUNT = "fg_key_is_need_verify_account";

	public static final String KEY_IS_NEED_BOTH_SET = "fg_key_is_need_both_set";
    public static final String IS_NEED_GO_FINGERPRINT_SET = "fg_is_need_go_fingerprint_set";
	public static final String IS_NEED_GO_GESTURE_SET = "fg_is_need_go_gesture_set";
	public static final String IS_JUMP_FROM_GESTURE_SET = "fg_is_jump_from_gesture_set";
	public static final String IS_JUMP_FROM_FINGERPRINT_SET = "fg_is_jump_from_fingerprint_set";
	// 是否可以切换账号
	public static final String IS_CAN_SWITCH_ACCOUNT = "fg_is_can_switch_account";
	// 手势设置页面是否需要指纹验证
	public static final String IS_NEED_AUTH_FINGERPRINT_BEFORE_GESTURE_SETTING = "fg_is_need_auth_fingerprint_before_gesture_setting";

	// 回调标记
	public static final String GESTURE_SETTING_CALLBACK_KEY = "gesture_setting_callback_key";
	public static final String GESTURE_AUTH_CALLBACK_KEY = "gesture_auth_callback_key";
    public static final String FINGERPRINT_SETTING_CALLBACK_KEY = "fingerpring_setting_callback_key";
    // 指纹接口返回code的key
    public static final String FINGERPRINT_SETTING_CALLBACK_CODE = "fingerpring_setting_callback_code";

	// 过程区分标记
	public static final String PROCESS = "process";
	public static final String PROCESS_GESTURE_SETTING = "process_gesture_setting";
	public static final String PROCESS_FINGERPRINT_SETTING = "process_fingerprint_setting";
	public static final String PROCESS_GESTURE_AUTH = "process_gesture_auth";
	public static final String PROCESS_FINGERPRINT_AUTH = "process_fingerprint_auth";

}
