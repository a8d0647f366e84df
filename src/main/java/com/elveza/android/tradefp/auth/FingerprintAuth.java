/*
 * Contract for a fingerprint authenticator: availability checks, a cancel call and authenticate2,
 * which reports through AuthListener's three callbacks. FingerprintAuthenticator passes onError
 * one of the CODE_ values declared here, 199 to 211.
 */
package com.elveza.android.tradefp.auth;

import android.content.Context;

/**
 *  封装指纹功能
 *  目前，可用于判断设备是否支持硬件、当前设备是否有已enroll的指纹以及发起认证
 */
public interface FingerprintAuth {

	public interface AuthListener {
		void onSuccess();

		void onError(int errCode);

		void onCancel();
	}

	int MAX_FAIL_COUNT = 5;
	
	/**
	 * The four RESULT_ values are distinct bits (1, 2, 4, 8), so they can be OR-ed into a mask,
	 * and FingerprintAuthenticator reuses them as Handler message types.
	 */
	int	RESULT_SUCCESS			= 1;		// 成功
	int	RESULT_FAILED			= 1 << 1;	// 失败  2
	int	RESULT_ERROR			= 1 << 2;	// 错误4
	int	RESULT_HELP				= 1 << 3;	// HELP8

	// error code
	/**未知（错误）*/
	int	CODE_UNKNOWN			= 199;
	/**设备不支持*/
	int	CODE_DEVICE_UNSUPPORTED	= 200;
	/**没有硬件* */
	int	CODE_NO_HARDWARE		= 201;
	/**未录入指纹**/
	int	CODE_NO_ENROLLED		= 202;
	/***一次失败*/
	int	CODE_FAILED_ONCE		= 203;
	/**Help /acquired code*/
	int	CODE_HELP_MESSAGE		= 204;

	/**异常*/
	int	CODE_ERROR_GENERIC		= 205;

	/**失败次数过多*/
	int	CODE_TOO_MANY_FAILURES	= 206;
	/**秘钥初始化异常*/
	int	CODE_KEY_INIT_FAILED	= 207;
	/**秘钥失效（错误）*/
	int CODE_KEY_INVALIDATED	= 208;
	/**Error回调：已取消*/
	int	CODE_ACQUIRED_TOO_SLOW	= 209;

	int CODE_LOCKOUT			= 210;

	/**无权限*/
	int	CODE_NO_PERMISSION		= 211;



	boolean isAvailable();

	boolean isHardwareSupported();

	boolean isEnrolled();

	void cancel();

	void authenticate2(Context context, AuthListener listener);
}
