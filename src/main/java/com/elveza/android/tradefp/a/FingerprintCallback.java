/*
 * Contract between the fingerprint and gesture screens and their host: numeric response codes from
 * 99 to 116, the result-intent keys the host uses, and the two result callbacks. RESULT_CODE_116
 * and RESULT_CODE_116_ALIAS share the value 116, so a receiver cannot tell them apart.
 */
package com.elveza.android.tradefp.a;

public interface FingerprintCallback {

    final int RESULT_CODE_99 = 99;

    final int RESULT_CODE_100 = 100;

    final int RESULT_CODE_101 = 101;

    final int RESULT_CODE_102 = 102;

    final int RESULT_CODE_103 = 103;

    final int RESULT_CODE_104 = 104;

    final int RESULT_CODE_105 = 105;

    final int RESULT_CODE_106 = 106;

    final int RESULT_CODE_107 = 107;

    final int RESULT_CODE_108 = 108;

    final int RESULT_CODE_109 = 109;

    final int RESULT_CODE_110 = 110;

    final int RESULT_CODE_111 = 111;

    final int RESULT_CODE_112 = 112;

    final int RESULT_CODE_113 = 113;

    final int RESULT_CODE_114 = 114;

    final int RESULT_CODE_115 = 115;

    final int RESULT_CODE_116 = 116;

    final int RESULT_CODE_116_ALIAS = 116;

    String KEY_RESULT_CODE = "fg_key_result_code";

    /**
     * Derived from the result-code key, giving "fg_key_result_code_is_need_verify_account".
     */
    String KEY_NEED_VERIFY_ACCOUNT = KEY_RESULT_CODE + "_is_need_verify_account";

    String KEY_FINGERPRINT_INVALIDATED = KEY_RESULT_CODE + "_is_fingerprint_key_invalidated";

    /**
     * Should be called before onResult, because the host copies the stored flag into the result
     * only when onResult runs.
     */
    void setFingerprintInvalidated(boolean invalidated);

    void onResult(int responseCode, boolean needVerifyAccount);
}
