/*
 * Keeps one signed-in account's profile fields and tokens in SharedPreferences, one entry per
 * field, encrypted with LoginCrypt's DES functions except for the boolean valid flag and the merge
 * flag. Each entry name is an account prefix followed by a fixed suffix. The explicit-key
 * overloads take the prefix from the caller. The other overloads get it from needUnify, which
 * returns AccountManager's current key only when the user's unified id equals the account saved by
 * setCurrentKey, and an empty prefix otherwise. The class has no instance fields, so its data
 * lives only in the preferences. Two static helpers post form requests that set or clear a login
 * record on the server without waiting for the reply.
 */
package com.elveza.android.fund.bean.user;

import android.content.Context;

import com.elveza.android.fund.bean.pushmessage.PushMessageHelper;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.util.ndk.crypt.LoginCrypt;

import java.io.Serializable;
import java.util.Hashtable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 用户信息，加密保存在本地
 */
public class UserEM implements Serializable {
    /**
     * Fixed id for Java serialization. Since the class has no instance fields, a serialized
     * instance carries no account data; everything stays in the preferences.
     */
    private static final long serialVersionUID = 1345645639L;

    /**
     * Suffixes of the per-account entries. The stored name is the account prefix followed by the
     * suffix: prefix "abc" gives "abcemuid", and an empty prefix gives just "emuid".
     */
    private final static String PREFERENCE_KEY_UID = "emuid";
    private final static String PREFERENCE_KEY_CID = "emcid";
    private final static String PREFERENCE_KEY_SEX = "emsex";
    private final static String PREFERENCE_KEY_REGIST_TIME = "emregistertime";
    private final static String PREFERENCE_KEY_SSO = "emsso";
    private final static String PREFERENCE_KEY_MOBPHONE = "emmobphone";

    /**
     * More per-account suffixes. PREFERENCE_KEY_VALIDED holds a boolean and
     * PREFERENCE_KEY_MERGEFUNDSUCCESS holds unencrypted text. The other string entries here are
     * stored encrypted when non-empty.
     */
    private final static String PREFERENCE_KEY_PPUTOKEN = "Eastpassportutoken";
    private final static String PREFERENCE_KEY_PPCTOKEN = "Eastpassportctoken";
    private final static String PREFERENCE_KEY_EASTMONEYPI = "PI";
    private final static String PREFERENCE_KEY_EASTUSERNAME = "EastUserName";
    private final static String PREFERENCE_KEY_EASTNICKNAME = "EastNickName";
    private final static String PREFERENCE_KEY_CTOKEN = "EastJJCoken";
    private final static String PREFERENCE_KEY_VALIDED = "valided";
    private final static String PREFERENCE_KEY_MERGEFUNDSUCCESS = "mergefundsuccess";

    /**
     * The only entry written without an account prefix. It holds the encrypted current-account key
     * written by setCurrentKey and read back by getCurrentKey and needUnify.
     */
    private final static String PREFERENCE_KEY_CURRENT_ACCOUNT = "east_current_account";

    /**
     * Returns the prefix that every overload without an explicit key puts in front of its suffix.
     * It takes AccountManager's current key, then keeps it only if the user's unified id and the
     * decrypted stored account are both non-empty and equal. Example: AccountManager key "k2",
     * unified id "u1", stored account "u1" gives "k2". The same inputs with stored account "u9"
     * give "".
     */
    public String needUnify(Context context) {
        String key = "";
        //判断是否需要统一用户
        key = AccountManager.getInstance().getCurrentKey2(context);
        if (!DisplayFormatUtil.isEmptyValue(key)) {
			String key2 = AccountManager.getInstance().getUser().getPassUnifiedId(context);
			String key3 = getCurrentKey(context);
			// The empty branch is the match case, so key keeps AccountManager's value. A mismatch,
			// or either side being empty, falls to the else and clears it.
			if (!DisplayFormatUtil.isEmptyValue(key2) && !DisplayFormatUtil.isEmptyValue(key3) && key2.equals(key3)) {
				
			}else {
				key = "";
			}
		} else {
			// AccountManager reported no current key, so the prefix is empty and reads and writes
			// use the bare suffix names.
			key = "";
		}

        return key;
    }

    /**
     * Saves the current account encrypted. Null or empty input writes an empty string without
     * encryption, which getCurrentKey returns unchanged, leaving needUnify nothing to match
     * against.
     */
    public void setCurrentKey(Context context, String key) {
        if (key != null && !key.equals("")) {
            key = LoginCrypt.DESEncrypt("YOUR_DES_KEY", key);
            SharedPrefsHelper.getPreferences(context).edit().putString(PREFERENCE_KEY_CURRENT_ACCOUNT, key).apply();
        } else {
            SharedPrefsHelper.getPreferences(context).edit().putString(PREFERENCE_KEY_CURRENT_ACCOUNT, "").apply();
        }
    }

    /**
     * Decrypts only non-empty stored text, so a missing or cleared entry returns "" without going
     * through LoginCrypt. needUnify and both merge-flag methods depend on this value.
     */
    public String getCurrentKey(Context context) {
        String result = "";
        result = SharedPrefsHelper.getPreferences(context).getString(PREFERENCE_KEY_CURRENT_ACCOUNT, "");
        if (!result.equals("")) {
            result = LoginCrypt.DESDecrypt("YOUR_DES_KEY", result);
        }
        return result;
    }


    /**
     * Every prefix-free getter follows the same steps: get the prefix from needUnify, read prefix
     * plus suffix, decrypt non-empty text, and return "" otherwise. needUnify runs on each call,
     * so the entry read can change between calls when AccountManager's key or the stored account
     * changes.
     */
    public String getUid() {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        String uuid = SharedPrefsHelper.getPreferences(AppContextHolder.getContext()).getString(key + PREFERENCE_KEY_UID, "");
        if (uuid != null && !uuid.equals(""))
            uuid = LoginCrypt.DESDecrypt("YOUR_DES_KEY", uuid);
        else
            uuid = "";
        return uuid;
    }

    /**
     * Explicit-key setters skip needUnify and write under exactly key plus suffix, whichever
     * account is current. Input that DisplayFormatUtil.isEmptyValue reports as empty is stored as
     * "" without encryption, so the matching getter returns "" without decrypting.
     */
    public void setUid(String key, String uuid) {

        if (DisplayFormatUtil.isEmptyValue(uuid)) {
            SharedPrefsHelper.getPreferences(AppContextHolder.getContext()).edit().putString(key + PREFERENCE_KEY_UID, "").apply();
        } else {
            uuid = LoginCrypt.DESEncrypt("YOUR_DES_KEY", uuid);
            SharedPrefsHelper.getPreferences(AppContextHolder.getContext()).edit().putString(key + PREFERENCE_KEY_UID, uuid).apply();
        }
    }

    /**
     * Writes under the prefix needUnify gives at this moment. If the current account has not been
     * stored and matched yet, the value goes to the bare "emuid" entry rather than the account's
     * entry.
     */
    public void setUid(String uuid) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        if (DisplayFormatUtil.isEmptyValue(uuid)) {
            SharedPrefsHelper.getPreferences(AppContextHolder.getContext()).edit().putString(key + PREFERENCE_KEY_UID, "").apply();
        } else {
            uuid = LoginCrypt.DESEncrypt("YOUR_DES_KEY", uuid);
            SharedPrefsHelper.getPreferences(AppContextHolder.getContext()).edit().putString(key + PREFERENCE_KEY_UID, uuid).apply();
        }
    }

    /**
     * Same read path as getUid. Both resolve the prefix and the preferences through
     * AppContextHolder's context, since neither takes a Context.
     */
    public String getCid() {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        String cid = SharedPrefsHelper.getPreferences(AppContextHolder.getContext()).getString(key + PREFERENCE_KEY_CID, "");
        if (cid != null && !cid.equals(""))
            cid = LoginCrypt.DESDecrypt("YOUR_DES_KEY", cid);
        else
            cid = "";
        return cid;
    }

    /**
     * Prefix-free writer for the cid suffix, with the same empty-input rule as setUid(String).
     */
    public void setCid(String cid) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        if (DisplayFormatUtil.isEmptyValue(cid)) {
            SharedPrefsHelper.getPreferences(AppContextHolder.getContext()).edit().putString(key + PREFERENCE_KEY_CID, "").apply();
        } else {
            cid = LoginCrypt.DESEncrypt("YOUR_DES_KEY", cid);
            SharedPrefsHelper.getPreferences(AppContextHolder.getContext()).edit().putString(key + PREFERENCE_KEY_CID, cid).apply();
        }
    }

    /**
     * Explicit-key writer for the cid suffix. cloneUser does not copy cid, so within this class
     * only the two setCid overloads and clearPassportData write it.
     */
    public void setCid(String key, String cid) {
        if (DisplayFormatUtil.isEmptyValue(cid)) {
            SharedPrefsHelper.getPreferences(AppContextHolder.getContext()).edit().putString(key + PREFERENCE_KEY_CID, "").apply();
        } else {
            cid = LoginCrypt.DESEncrypt("YOUR_DES_KEY", cid);
            SharedPrefsHelper.getPreferences(AppContextHolder.getContext()).edit().putString(key + PREFERENCE_KEY_CID, cid).apply();
        }
    }

    /**
     * The prefix is resolved with AppContextHolder's context, while the entry is read from the
     * preferences SharedPrefsHelper returns for the passed context. The same split appears in
     * every Context-taking prefix-free accessor below.
     */
    public String getPassportutoken(Context context) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        String Eastpassportutoken = SharedPrefsHelper.getPreferences(context).getString(key + PREFERENCE_KEY_PPUTOKEN, "");
        if (Eastpassportutoken != null && !Eastpassportutoken.equals(""))
            Eastpassportutoken = LoginCrypt.DESDecrypt("YOUR_DES_KEY", Eastpassportutoken);
        else
            Eastpassportutoken = "";
        return Eastpassportutoken;
    }

    /**
     * Reads a named account's entry directly. For example, key "k2" reads "k2" +
     * PREFERENCE_KEY_PPUTOKEN no matter which account needUnify would pick.
     */
    public String getPassportutoken(Context context, String key) {
        String Eastpassportutoken = SharedPrefsHelper.getPreferences(context).getString(key + PREFERENCE_KEY_PPUTOKEN, "");
        if (Eastpassportutoken != null && !Eastpassportutoken.equals(""))
            Eastpassportutoken = LoginCrypt.DESDecrypt("YOUR_DES_KEY", Eastpassportutoken);
        else
            Eastpassportutoken = "";
        return Eastpassportutoken;
    }

    /**
     * Stores the utoken for a given account key; empty input clears it to "" instead of
     * encrypting.
     */
    public void setPassportutoken(Context context, String key, String Eastpassportutoken) {

        if (DisplayFormatUtil.isEmptyValue(Eastpassportutoken)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_PPUTOKEN, "").apply();
        } else {
            Eastpassportutoken = LoginCrypt.DESEncrypt("YOUR_DES_KEY", Eastpassportutoken);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_PPUTOKEN, Eastpassportutoken).apply();
        }
    }

    /**
     * Prefix-free utoken writer; the prefix is taken from needUnify at the moment of the call.
     */
    public void setPassportutoken(Context context, String Eastpassportutoken) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        if (DisplayFormatUtil.isEmptyValue(Eastpassportutoken)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_PPUTOKEN, "").apply();
        } else {
            Eastpassportutoken = LoginCrypt.DESEncrypt("YOUR_DES_KEY", Eastpassportutoken);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_PPUTOKEN, Eastpassportutoken).apply();
        }
    }

    /**
     * Reads and decrypts the ctoken entry under needUnify's prefix; a missing or empty entry
     * returns "".
     */
    public String getPassportctoken(Context context) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        String Eastpassportctoken = SharedPrefsHelper.getPreferences(context).getString(key + PREFERENCE_KEY_PPCTOKEN, "");
        if (Eastpassportctoken != null && !Eastpassportctoken.equals(""))
            Eastpassportctoken = LoginCrypt.DESDecrypt("YOUR_DES_KEY", Eastpassportctoken);
        else
            Eastpassportctoken = "";
        return Eastpassportctoken;
    }

    /**
     * Reads the ctoken of an explicitly named account, bypassing needUnify.
     */
    public String getPassportctoken(Context context, String key) {
        String Eastpassportctoken = SharedPrefsHelper.getPreferences(context).getString(key + PREFERENCE_KEY_PPCTOKEN, "");
        if (Eastpassportctoken != null && !Eastpassportctoken.equals(""))
            Eastpassportctoken = LoginCrypt.DESDecrypt("YOUR_DES_KEY", Eastpassportctoken);
        else
            Eastpassportctoken = "";
        return Eastpassportctoken;
    }

    /**
     * Explicit-key ctoken writer; empty input is saved as "" without encryption.
     */
    public void setPassportctoken(Context context, String key, String Eastpassportctoken) {
        if (DisplayFormatUtil.isEmptyValue(Eastpassportctoken)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_PPCTOKEN, "").apply();
        } else {
            Eastpassportctoken = LoginCrypt.DESEncrypt("YOUR_DES_KEY", Eastpassportctoken);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_PPCTOKEN, Eastpassportctoken).apply();
        }
    }

    /**
     * Prefix-free ctoken writer, used by cloneUser to copy the other instance's ctoken.
     */
    public void setPassportctoken(Context context, String Eastpassportctoken) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        if (DisplayFormatUtil.isEmptyValue(Eastpassportctoken)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_PPCTOKEN, "").apply();
        } else {
            Eastpassportctoken = LoginCrypt.DESEncrypt("YOUR_DES_KEY", Eastpassportctoken);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_PPCTOKEN, Eastpassportctoken).apply();
        }
    }

    /**
     * Reads the PREFERENCE_KEY_EASTMONEYPI entry under needUnify's prefix and decrypts it when
     * non-empty.
     */
    public String getPI(Context context) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        String PI = SharedPrefsHelper.getPreferences(context).getString(key + PREFERENCE_KEY_EASTMONEYPI, "");
        if (PI != null && !PI.equals(""))
            PI = LoginCrypt.DESDecrypt("YOUR_DES_KEY", PI);
        else
            PI = "";
        return PI;
    }

    /**
     * Reads the same entry for a given account key instead of the derived one.
     */
    public String getPI(Context context, String key) {
        String PI = SharedPrefsHelper.getPreferences(context).getString(key + PREFERENCE_KEY_EASTMONEYPI, "");
        if (PI != null && !PI.equals(""))
            PI = LoginCrypt.DESDecrypt("YOUR_DES_KEY", PI);
        else
            PI = "";
        return PI;
    }

    /**
     * Explicit-key writer for this entry; the empty check comes before encryption, so "" is never
     * encrypted.
     */
    public void setPI(Context context, String key, String PI) {
        if (DisplayFormatUtil.isEmptyValue(PI)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_EASTMONEYPI, "").apply();
        } else {
            PI = LoginCrypt.DESEncrypt("YOUR_DES_KEY", PI);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_EASTMONEYPI, PI).apply();
        }
    }

    /**
     * Prefix-free writer for this entry, with the prefix taken from needUnify.
     */
    public void setPI(Context context, String PI) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        if (DisplayFormatUtil.isEmptyValue(PI)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_EASTMONEYPI, "").apply();
        } else {
            PI = LoginCrypt.DESEncrypt("YOUR_DES_KEY", PI);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_EASTMONEYPI, PI).apply();
        }
    }

    /**
     * User-name getter. It has no explicit-key read overload, so another account's stored name
     * cannot be read through this class.
     */
    public String getmEastUserName(Context context) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        String mEastUserName = SharedPrefsHelper.getPreferences(context).getString(key + PREFERENCE_KEY_EASTUSERNAME, "");
        if (mEastUserName != null && !mEastUserName.equals(""))
            mEastUserName = LoginCrypt.DESDecrypt("YOUR_DES_KEY", mEastUserName);
        else
            mEastUserName = "";
        return mEastUserName;
    }

    /**
     * Writes the user name under the given account key, encrypted unless empty.
     */
    public void setmEastUserName(Context context, String key, String mEastUserName) {
        if (DisplayFormatUtil.isEmptyValue(mEastUserName)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_EASTUSERNAME, "").apply();
        } else {
            mEastUserName = LoginCrypt.DESEncrypt("YOUR_DES_KEY", mEastUserName);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_EASTUSERNAME, mEastUserName).apply();
        }
    }

    /**
     * Prefix-free user-name writer, called by cloneUser.
     */
    public void setmEastUserName(Context context, String mEastUserName) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        if (DisplayFormatUtil.isEmptyValue(mEastUserName)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_EASTUSERNAME, "").apply();
        } else {
            mEastUserName = LoginCrypt.DESEncrypt("YOUR_DES_KEY", mEastUserName);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_EASTUSERNAME, mEastUserName).apply();
        }
    }


    /**
     * Nick-name getter under needUnify's prefix; an empty or absent entry returns "".
     */
    public String getmEasNickName(Context context) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        String mEasNickName = SharedPrefsHelper.getPreferences(context).getString(key + PREFERENCE_KEY_EASTNICKNAME, "");
        if (mEasNickName != null && !mEasNickName.equals(""))
            mEasNickName = LoginCrypt.DESDecrypt("YOUR_DES_KEY", mEasNickName);
        else
            mEasNickName = "";
        return mEasNickName;
    }

    /**
     * Explicit-key nick-name writer.
     */
    public void setmEasNickName(Context context, String key, String mEasNickName) {
        if (DisplayFormatUtil.isEmptyValue(mEasNickName)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_EASTNICKNAME, "").apply();
        } else {
            mEasNickName = LoginCrypt.DESEncrypt("YOUR_DES_KEY", mEasNickName);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_EASTNICKNAME, mEasNickName).apply();
        }
    }

    /**
     * Prefix-free nick-name writer; the target entry depends on needUnify at call time.
     */
    public void setmEasNickName(Context context, String mEasNickName) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        if (DisplayFormatUtil.isEmptyValue(mEasNickName)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_EASTNICKNAME, "").apply();
        } else {
            mEasNickName = LoginCrypt.DESEncrypt("YOUR_DES_KEY", mEasNickName);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_EASTNICKNAME, mEasNickName).apply();
        }
    }

    /**
     * SSO getter under needUnify's prefix, decrypted when non-empty.
     */
    public String getSSO(Context context) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        String sso = SharedPrefsHelper.getPreferences(context).getString(key + PREFERENCE_KEY_SSO, "");
        if (sso != null && !sso.equals(""))
            sso = LoginCrypt.DESDecrypt("YOUR_DES_KEY", sso);
        else
            sso = "";
        return sso;
    }

    /**
     * Explicit-key SSO writer; isEmptyValue input is reset to "".
     */
    public void setSSO(Context context, String key, String sso) {
        if (DisplayFormatUtil.isEmptyValue(sso)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_SSO, "").apply();
        } else {
            sso = LoginCrypt.DESEncrypt("YOUR_DES_KEY", sso);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_SSO, sso).apply();
        }
    }

    /**
     * Prefix-free SSO writer, also used by cloneUser.
     */
    public void setSSO(Context context, String sso) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        if (DisplayFormatUtil.isEmptyValue(sso)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_SSO, "").apply();
        } else {
            sso = LoginCrypt.DESEncrypt("YOUR_DES_KEY", sso);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_SSO, sso).apply();
        }
    }

    /**
     * Mobile-phone getter. cloneUser does not copy this field, so it is filled only through the
     * two setters below.
     */
    public String getMobPhone(Context context) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        String mobphone = SharedPrefsHelper.getPreferences(context).getString(key + PREFERENCE_KEY_MOBPHONE, "");
        if (mobphone != null && !mobphone.equals(""))
            mobphone = LoginCrypt.DESDecrypt("YOUR_DES_KEY", mobphone);
        else
            mobphone = "";
        return mobphone;
    }

    /**
     * Stores the phone number for a given account key, encrypted unless empty.
     */
    public void setMobPhone(Context context, String key, String mobphone) {
        if (DisplayFormatUtil.isEmptyValue(mobphone)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_MOBPHONE, "").apply();
        } else {
            mobphone = LoginCrypt.DESEncrypt("YOUR_DES_KEY", mobphone);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_MOBPHONE, mobphone).apply();
        }
    }

    /**
     * Prefix-free phone writer under needUnify's prefix.
     */
    public void setMobPhone(Context context, String mobphone) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        if (DisplayFormatUtil.isEmptyValue(mobphone)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_MOBPHONE, "").apply();
        } else {
            mobphone = LoginCrypt.DESEncrypt("YOUR_DES_KEY", mobphone);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_MOBPHONE, mobphone).apply();
        }
    }

    /**
     * The register time is kept as an opaque string. It is only encrypted and decrypted, never
     * parsed or checked for format here.
     */
    public String getRegisterTime(Context context) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        String registertime = SharedPrefsHelper.getPreferences(context).getString(key + PREFERENCE_KEY_REGIST_TIME, "");
        if (registertime != null && !registertime.equals(""))
            registertime = LoginCrypt.DESDecrypt("YOUR_DES_KEY", registertime);
        else
            registertime = "";
        return registertime;
    }

    /**
     * Explicit-key writer for the register time.
     */
    public void setRegisterTime(Context context, String key, String registertime) {
        if (DisplayFormatUtil.isEmptyValue(registertime)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_REGIST_TIME, "").apply();
        } else {
            registertime = LoginCrypt.DESEncrypt("YOUR_DES_KEY", registertime);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_REGIST_TIME, registertime).apply();
        }
    }

    /**
     * Prefix-free writer for the register time.
     */
    public void setRegisterTime(Context context, String registertime) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        if (DisplayFormatUtil.isEmptyValue(registertime)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_REGIST_TIME, "").apply();
        } else {
            registertime = LoginCrypt.DESEncrypt("YOUR_DES_KEY", registertime);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_REGIST_TIME, registertime).apply();
        }
    }

    /**
     * Sex getter with the same empty and decrypt handling as the other string fields.
     */
    public String getSex(Context context) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        String sex = SharedPrefsHelper.getPreferences(context).getString(key + PREFERENCE_KEY_SEX, "");
        if (sex != null && !sex.equals(""))
            sex = LoginCrypt.DESDecrypt("YOUR_DES_KEY", sex);
        else
            sex = "";
        return sex;
    }

    /**
     * Explicit-key sex writer.
     */
    public void setSex(Context context, String key, String sex) {
        if (DisplayFormatUtil.isEmptyValue(sex)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_SEX, "").apply();
        } else {
            sex = LoginCrypt.DESEncrypt("YOUR_DES_KEY", sex);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_SEX, sex).apply();
        }

    }

    /**
     * Prefix-free sex writer.
     */
    public void setSex(Context context, String sex) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        if (DisplayFormatUtil.isEmptyValue(sex)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_SEX, "").apply();
        } else {
            sex = LoginCrypt.DESEncrypt("YOUR_DES_KEY", sex);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_SEX, sex).apply();
        }
    }

    /**
     * The valid flag is a plain boolean, not encrypted. It defaults to false when the prefixed
     * entry does not exist, including under a prefix never written before.
     */
    public boolean getValided() {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        return SharedPrefsHelper.getPreferences(AppContextHolder.getContext()).getBoolean(key + PREFERENCE_KEY_VALIDED, false);
    }

    /**
     * Writes the flag under an explicit key. Unlike the string setters, there is no empty branch:
     * both true and false are stored as given.
     */
    public void setValided(String key, boolean valided) {
        SharedPrefsHelper.getPreferences(AppContextHolder.getContext()).edit().putBoolean(key + PREFERENCE_KEY_VALIDED, valided).apply();
    }

    /**
     * Prefix-free flag writer, used by cloneUser to copy the other instance's flag.
     */
    public void setValided(boolean valided) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        SharedPrefsHelper.getPreferences(AppContextHolder.getContext()).edit().putBoolean(key + PREFERENCE_KEY_VALIDED, valided).apply();
    }

    /**
     * The ctoken under PREFERENCE_KEY_CTOKEN has only prefix-free accessors. This class offers no
     * explicit-key overload for it; clearPassportData is the one place that writes it under a
     * named key.
     */
    public String getJJctoken(Context context) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        String ctoken = SharedPrefsHelper.getPreferences(context).getString(key + PREFERENCE_KEY_CTOKEN, "");
        if (ctoken != null && !ctoken.equals(""))
            ctoken = LoginCrypt.DESDecrypt("YOUR_DES_KEY", ctoken);
        else
            ctoken = "";
        return ctoken;
    }

    /**
     * Encrypts non-empty input and writes it under needUnify's prefix; empty input is stored as
     * "".
     */
    public void setJJctoken(Context context, String ctoken) {
        String key = "";
        key = needUnify(AppContextHolder.getContext());
        if (DisplayFormatUtil.isEmptyValue(ctoken)) {
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_CTOKEN, "").apply();
        } else {
            ctoken = LoginCrypt.DESEncrypt("YOUR_DES_KEY", ctoken);
            SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_CTOKEN, ctoken).apply();
        }

    }

    /**
     * 存入完成迁移标记
     */
    public void setMergeSuccessFlag(Context context, String flag) {
        // The merge flag is keyed by the decrypted account from getCurrentKey, not by needUnify's
        // prefix, and is stored as given without encryption. With no current account stored, the
        // name is just the bare suffix.
        SharedPrefsHelper.getPreferences(context).edit().putString(getCurrentKey(context) + PREFERENCE_KEY_MERGEFUNDSUCCESS, flag).apply();
    }

    /**
     * 获取完成迁移标记
     */
    public String getMergeSuccessFlag(Context context) {
        // With no current account, the flag reads as "" instead of from the bare-suffix entry.
        // getCurrentKey is called again in the else branch, decrypting a second time.
        if (getCurrentKey(context).equals("")) {
            return "";
        } else {
            return SharedPrefsHelper.getPreferences(context).getString(getCurrentKey(context) + PREFERENCE_KEY_MERGEFUNDSUCCESS, "");
        }
    }

    /**
     * Clearing the current-account entry removes what needUnify compares against, so later
     * prefix-free calls use unprefixed entries. The per-account entries themselves are left in
     * place; clearPassportData removes those.
     */
    public void delEastInfo(Context context, boolean needDelLocalCache) {
        setCurrentKey(context, "");

        // Only on request is the server-side record cleared as well. That call is queued, and this
        // method returns without waiting for the result.
        if (needDelLocalCache) {
            //清空后台的缓存
            ClearPassPostLogin();
        }
    }

    /**
     * Copies eight values from the other instance into this one through the prefix-free getters
     * and setters: uid, user name, PI, nick name, both passport tokens, SSO and the valid flag.
     * Cid, phone, register time, sex, the PREFERENCE_KEY_CTOKEN entry and the merge flag are not
     * copied.
     */
    public void cloneUser(UserEM user) {
        setUid(user.getUid());

        setmEastUserName(AppContextHolder.getContext(), user.getmEastUserName(AppContextHolder.getContext()));
        setPI(AppContextHolder.getContext(), user.getPI(AppContextHolder.getContext()));
        setmEasNickName(AppContextHolder.getContext(), user.getmEasNickName(AppContextHolder.getContext()));
        setPassportctoken(AppContextHolder.getContext(), user.getPassportctoken(AppContextHolder.getContext()));
        setPassportutoken(AppContextHolder.getContext(), user.getPassportutoken(AppContextHolder.getContext()));
        setSSO(AppContextHolder.getContext(), user.getSSO(AppContextHolder.getContext()));
        // The flag goes through the boolean setter, so it is written without the empty check or
        // encryption used for the strings above.
        setValided(user.getValided());

    }

    /**
     * Resets every per-account entry under the given key to "" or false, along with the unprefixed
     * current-account entry. Each reset opens its own editor and applies on its own.
     */
    public void clearPassportData(Context context, String key) {
        // This entry is cleared first. With SharedPreferences, apply updates memory at once, so
        // the merge flag at the end is reset directly under key rather than through the current
        // account.
        SharedPrefsHelper.getPreferences(context).edit().putString(PREFERENCE_KEY_CURRENT_ACCOUNT, "").apply();
        SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_UID, "").apply();
        SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_CID, "").apply();
        SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_PPUTOKEN, "").apply();
        SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_PPCTOKEN, "").apply();
        SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_EASTMONEYPI, "").apply();
        SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_EASTUSERNAME, "").apply();
        SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_EASTNICKNAME, "").apply();
        SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_SSO, "").apply();
        SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_MOBPHONE, "").apply();
        SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_REGIST_TIME, "").apply();
        // The valid flag is a boolean entry, so it is reset to false rather than to an empty
        // string, and later reads return false.
        SharedPrefsHelper.getPreferences(context).edit().putBoolean(key + PREFERENCE_KEY_VALIDED, false).apply();
        SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_CTOKEN, "").apply();
        SharedPrefsHelper.getPreferences(context).edit().putString(key + PREFERENCE_KEY_MERGEFUNDSUCCESS, "").apply();
    }

    /**
     * 清空缓存
     */
    public static void ClearPassPostLogin() {
        // Builds a request whose only field is Method; the table is passed through
        // PushMessageHelper.wrapRequestParams before posting.
        Hashtable<String, String> pram = new Hashtable();
        pram.put("Method", "ClearPassportLogin");

        // Posts to api/AppPushManager.ashx under UrlConfig.appCollect3Url. enqueue runs the call
        // asynchronously, so this static method returns before any reply arrives.
        Call call = FundRetrofit.getDefaultService().postForm(UrlConfig.appCollect3Url + "api/AppPushManager.ashx", PushMessageHelper.wrapRequestParams(pram));

        new FundCall<>(call, new FundCallBack<String>() {

            @Override
            public void onSuccess(String data) {
                // A non-null response body is printed to standard output and not used otherwise.
                // onError below takes no action on failure.
                if (data != null) {
                    System.out.println("***:" + data);
                }
            }

            @Override
            public void onError(Response call, Throwable e) {

            }
        }).enqueue();

    }

    /**
     * 记录当前用户，作为缓存
     */
    public static void setPassportLogin() {
        // passportId comes from FundUserManager's current user at call time. Hashtable.put throws
        // NullPointerException on a null value, so that getUid result must be non-null.
        Hashtable<String, String> pram = new Hashtable();
        pram.put("Method", "SetPassportLogin");
        pram.put("passportId", FundUserManager.getInstance().getUser().getUid());

        // Same endpoint as ClearPassPostLogin; only the Method value and the extra passportId
        // field differ.
        Call call = FundRetrofit.getDefaultService().postForm(UrlConfig.appCollect3Url + "api/AppPushManager.ashx", PushMessageHelper.wrapRequestParams(pram));

        // Both callbacks are empty, so success and failure look the same to the caller.
        new FundCall<>(call, new FundCallBack<String>() {

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError(Response call, Throwable e) {

            }
        }).enqueue();

    }
}
