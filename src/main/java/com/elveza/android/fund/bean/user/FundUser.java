/*
 * Keeps one logged-in account's profile fields, tokens, security switches and trade server
 * addresses in shared preferences, filed under per-account keys. setCurrentKey stores the active
 * account identifier encrypted with LoginCrypt.DESEncrypt. Most other accessors first decrypt it
 * through getCurrentKey and glue the plain text in front of a field suffix, so the same field of
 * different accounts lands under different preference keys. Most string fields are encrypted on
 * write and decrypted on read, while fingerprint flags, counts, the caifubi time and the account
 * state are stored as they are. The current key must be set before the per-account setters write
 * where later reads will look, and the tokenstr overloads let a caller name another account's
 * prefix directly.
 */
package com.elveza.android.fund.bean.user;

import android.content.Context;

import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.util.ndk.crypt.LoginCrypt;
import com.teldatro.weex.lib.api.FundPlayground;

import java.io.Serializable;

/**
 * Instances hold no account data apart from the two family fields, and every getter reads
 * preferences again on each call. Any two instances therefore see the same stored values, and a
 * write through one is visible through the other.
 */
public class FundUser implements Serializable {

    /**
     * A fixed serialVersionUID keeps saved serialized instances readable after members are added
     * or removed, as long as the instance fields stay compatible.
     */
    private static final long serialVersionUID = 1345645639L;

    /**
     * Global key with no account prefix, holding the encrypted current account identifier; every
     * prefixed key below is built from its decrypted value.
     */
    private static final String SPKEY_CURRENT_ACCOUNT = "current_account";

    /**
     * Both getcToken overloads return this constant instead of an empty string when nothing is
     * stored. It is public, so callers can compare a result against it to detect that no ctoken is
     * saved.
     */
    public static final String DEFAULTCTOKEN = "DEFAULT_CTOKEN_PLACEHOLDER";

    /**
     * This and the other SPKEY_ suffixes are appended directly to the plain account identifier, or
     * to a caller's tokenstr, with no separator; account "A123" stores its pattern under
     * "A123lockpatten".
     */
    private static final String SPKEY_LOCKPATTEN = "lockpatten";

    private static final String SPKEY_FINGERPRINT = "fingerprint";

    private static final String SPKEY_FINGERPRINT_TRADE = "fingerprinttrade";

    private static final String SPKEY_FINGERPRINT_LOCK = "fingerprintlock";

    private static final String SPKEY_NO_FINGERPRINT_TIP = "fingernofingerprinttip";

    /**
     * Counts are stored as plain unencrypted strings and are never parsed inside this class.
     */
    private static final String SPKEY_FINGERPRINT_COUNT = "fingerprintcount";

    private static final String SPKEY_FINGERPRINT_TRADE_COUNT = "fingerprinttradecount";

    private static final String SPKEY_USERNAME = "UserName";

    private static final String SPKEY_NICKNAME = "NickName";

    private static final String SPKEY_CUSTOMERNO = "CustomerNo";

    private static final String SPKEY_KEY = "Key";

    private static final String SPKEY_USERFLAG = "userflag";

    private static final String SPKEY_ID = "ID";

    private static final String SPKEY_CERTIFICATENO = "CertificateNo";

    private static final String SPKEY_PAYTYPE = "paytype";

    private static final String SPKEY_MOBILEPHONE = "mobilePhone";

    private static final String SPKEY_USERZONE = "Zone";

    private static final String SPKEY_RISK = "Risk";

    private static final String SPKEY_RISKTIME = "risktime";

    private static final String SPKEY_RISK_NAME = "RiskName";

    /**
     * ctoken and utoken are read even when no account is active, unlike most fields; see getcToken
     * and getuToken.
     */
    private static final String SPKEY_CTOKEN = "ctoken";

    private static final String SPKEY_UTOKEN = "utoken";

    private static final String SPKEY_MLOGINNAME = "mLoginName";

    private static final String SPKEY_CAIFUBITIME = "caifubiTime";

    private static final String SPKEY_TRADE_API_BASE_ADDR = "TradeApiBaseAddress";

    private static final String SPKEY_TRADE_API_BASE_BACKUP_ADDR = "TradeApiBaseAddressBackup";

    /**
     * The only int-valued entry; every other field is a String or a boolean.
     */
    private static final String SPKEY_ACC_STATE = "accState";

    private static final String SPKEY_PASS_UNIFIED_ID = "passunifiedid";

    private static final String SPKEY_PASSPORTID = "PassportID";

    private static final String SPKEY_ISBINDINGPASSPORTID = "IsBindingPassportID";

    private static final String SPKEY_OLDPASSPORTID = "OLDPassportID";

    private static final String SPKEY_PPUTOKEN = "passportutoken";

    private static final String SPKEY_PPCTOKEN = "passportctoken";

    private static final String SPKEY_OPENID = "OpenID";

    /**
     * Only set through the private setters below, and never read or written by any
     * preferences-backed method. If it holds an object whose class is not Serializable,
     * serializing a FundUser throws NotSerializableException.
     */
    private FundFamilyMemberBean familyMember;

    /**
     * Together with familyMember, this is the only instance state, so it is the only account data
     * that travels with a serialized FundUser.
     */
    private String familyId;

    /**
     * Plain assignment with no persistence, so the value lives only as long as this instance or
     * its serialized copy.
     */
    private void setFamilyInfo(FundFamilyMemberBean familyMember) {
        this.familyMember = familyMember;
    }

    /**
     * Like setFamilyInfo, this keeps the value in memory only and writes nothing to preferences.
     */
    private void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    /**
     * Null or empty stores "", which every current-key check treats as "no account", so the
     * getters return their defaults. Any setter called before this one writes under the previous
     * account's prefix.
     */
    public void setCurrentKey(Context mContext, String key) {
        if (key == null || key.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(SPKEY_CURRENT_ACCOUNT, "").apply();
        } else {
            // The identifier is encrypted before storage. getCurrentKey decrypts it, and only that
            // plain form is used as the key prefix.
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", key);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(SPKEY_CURRENT_ACCOUNT, afterEncrypt).apply();
        }
        // Runs in both branches and only after the edit has been applied, so it is also called
        // when the account is cleared.
        FundPlayground.clearAllCache();
    }

    /**
     * Returns the decrypted identifier, or "" when none is stored. Callers test for "", not null,
     * as the logged-out signal. Most getters call this twice, once for the check and once to build
     * the key, and each call decrypts again.
     */
    public String getCurrentKey(Context mContext) {
        String current_account = SharedPrefsHelper.getPreferences(mContext)
                .getString(SPKEY_CURRENT_ACCOUNT, "");
        if (!current_account.equals("")) {
            return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", current_account);
        } else {
            return current_account;
        }
    }

    /**
     * Returns "" both when no account is active and when the account has no saved pattern; only a
     * non-empty stored value is decrypted.
     */
    public String getLockPatten(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String lockPattern = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_LOCKPATTEN, "");
            if (!lockPattern.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", lockPattern);
            } else {
                return lockPattern;
            }
        }
    }

    /**
     * Clearing writes "" instead of removing the key, and the getter maps that back to "". There
     * is no current-account check, so with no account the entry is filed under the bare suffix
     * "lockpatten".
     */
    public void setLockPatten(Context mContext, String lockPatten) {
        if (lockPatten == null || lockPatten.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_LOCKPATTEN, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", lockPatten);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_LOCKPATTEN, afterEncrypt).apply();
        }
    }

    /**
     * 外部通过指定tokenstr获取现有设置
     */
    public String getLockPatten(Context mContext, String tokenstr) {
        // The current-account check decides the result, but the lookup uses tokenstr. With no
        // active account this returns "" even if tokenstr has a stored pattern.
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String lockPattern = SharedPrefsHelper.getPreferences(mContext)
                    .getString(tokenstr + SPKEY_LOCKPATTEN, "");
            if (!lockPattern.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", lockPattern);
            } else {
                return lockPattern;
            }
        }
    }

    /**
     * 外部通过指定tokenstr设置现有设置
     */
    public void setLockPatten(Context mContext, String tokenstr, String lockPatten) {
        // tokenstr is not null-checked; Java concatenation turns a null tokenstr into the prefix
        // "null", giving the key "nulllockpatten".
        if (lockPatten == null || lockPatten.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(tokenstr + SPKEY_LOCKPATTEN, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", lockPatten);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(tokenstr + SPKEY_LOCKPATTEN, afterEncrypt).apply();
        }

    }

    /**
     * Stored as a plain boolean. false covers both "no active account" and "never set".
     */
    public boolean getFingerprint(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return false;
        } else {
            return SharedPrefsHelper.getPreferences(mContext)
                    .getBoolean(getCurrentKey(mContext) + SPKEY_FINGERPRINT, false);
        }
    }

    /**
     * Writes without any check. apply() updates the in-memory preferences at once, as Android's
     * SharedPreferences does, so an immediate getFingerprint already sees the new value.
     */
    public void setFingerprint(Context mContext, boolean enable) {
        SharedPrefsHelper.getPreferences(mContext).edit().putBoolean(getCurrentKey(mContext) + SPKEY_FINGERPRINT, enable)
                .apply();
    }

    /**
     * The gate depends on the stored current account, not on tokenstr. A valid tokenstr still
     * yields false while no account is active.
     */
    public boolean getFingerprint(Context mContext, String tokenstr) {
        if (getCurrentKey(mContext).equals("")) {
            return false;
        } else {
            return SharedPrefsHelper.getPreferences(mContext)
                    .getBoolean(tokenstr + SPKEY_FINGERPRINT, false);
        }
    }

    /**
     * A null tokenstr skips the write without any signal to the caller, unlike the lock-pattern
     * overload, which writes under "null".
     */
    public void setFingerprint(Context mContext, String tokenstr, boolean enable) {
        if (tokenstr != null) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putBoolean(tokenstr + SPKEY_FINGERPRINT, enable).apply();
        }
    }

    /**
     * A separate flag from getFingerprint. Enabling one leaves the other false until it is set on
     * its own.
     */
    public boolean getFingerprintTrade(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return false;
        } else {
            return SharedPrefsHelper.getPreferences(mContext)
                    .getBoolean(getCurrentKey(mContext) + SPKEY_FINGERPRINT_TRADE, false);
        }
    }

    /**
     * With no current account the flag is written under the bare suffix "fingerprinttrade", and
     * the getter will not read it back while the account stays empty.
     */
    public void setFingerprintTrade(Context mContext, boolean enable) {
        SharedPrefsHelper.getPreferences(mContext).edit()
                .putBoolean(getCurrentKey(mContext) + SPKEY_FINGERPRINT_TRADE, enable).apply();
    }

    /**
     * Same gating as the other tokenstr flag readers: there must be an active account, but the key
     * comes from tokenstr.
     */
    public boolean getFingerprintTrade(Context mContext, String tokenstr) {
        if (getCurrentKey(mContext).equals("")) {
            return false;
        } else {
            return SharedPrefsHelper.getPreferences(mContext)
                    .getBoolean(tokenstr + SPKEY_FINGERPRINT_TRADE, false);
        }
    }

    /**
     * The parameter is spelled tokestr here; it behaves the same as tokenstr in the sibling
     * overloads, including skipping the write on null.
     */
    public void setFingerprintTrade(Context mContext, String tokestr, boolean enable) {
        if (tokestr != null) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putBoolean(tokestr + SPKEY_FINGERPRINT_TRADE, enable).apply();
        }
    }

    /**
     * A third independent fingerprint switch, with the same false default for no account or no
     * entry.
     */
    public boolean getFingerprintLock(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return false;
        } else {
            return SharedPrefsHelper.getPreferences(mContext)
                    .getBoolean(getCurrentKey(mContext) + SPKEY_FINGERPRINT_LOCK, false);
        }
    }

    /**
     * Writes under the current prefix without validation; both true and false are stored
     * explicitly.
     */
    public void setFingerprintLock(Context mContext, boolean enable) {
        SharedPrefsHelper.getPreferences(mContext).edit()
                .putBoolean(getCurrentKey(mContext) + SPKEY_FINGERPRINT_LOCK, enable).apply();
    }

    /**
     * Returns false whenever no account is active, regardless of what is stored under tokenstr.
     */
    public boolean getFingerprintLock(Context mContext, String tokenstr) {
        if (getCurrentKey(mContext).equals("")) {
            return false;
        } else {
            return SharedPrefsHelper.getPreferences(mContext)
                    .getBoolean(tokenstr + SPKEY_FINGERPRINT_LOCK, false);
        }
    }

    /**
     * Null tokenstr leaves preferences untouched; any other value, including "", is used as the
     * prefix as given.
     */
    public void setFingerprintLock(Context mContext, String tokenstr, boolean enable) {
        if (tokenstr != null) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putBoolean(tokenstr + SPKEY_FINGERPRINT_LOCK, enable).apply();
        }
    }

    /**
     * Defaults to false, so a tip is treated as not dismissed until someone stores true.
     */
    public boolean getNoFingerprintTip(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return false;
        } else {
            return SharedPrefsHelper.getPreferences(mContext)
                    .getBoolean(getCurrentKey(mContext) + SPKEY_NO_FINGERPRINT_TIP, false);
        }
    }

    /**
     * Unconditional write under the current account prefix.
     */
    public void setNoFingerprintTip(Context mContext, boolean enable) {
        SharedPrefsHelper.getPreferences(mContext).edit()
                .putBoolean(getCurrentKey(mContext) + SPKEY_NO_FINGERPRINT_TIP, enable).apply();
    }

    /**
     * Reads tokenstr's entry only while some account is active.
     */
    public boolean getNoFingerprintTip(Context mContext, String tokenstr) {
        if (getCurrentKey(mContext).equals("")) {
            return false;
        } else {
            return SharedPrefsHelper.getPreferences(mContext)
                    .getBoolean(tokenstr + SPKEY_NO_FINGERPRINT_TIP, false);
        }
    }

    /**
     * Null tokenstr is ignored, matching the other fingerprint tokenstr setters.
     */
    public void setNoFingerprintTip(Context mContext, String tokenstr, boolean enable) {
        if (tokenstr != null) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putBoolean(tokenstr + SPKEY_NO_FINGERPRINT_TIP, enable).apply();
        }
    }

    /**
     * Returns the raw stored string. "" means no account or never set, so a caller parsing it as a
     * number must handle "".
     */
    public String getFingerprintCount(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String countstr = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_FINGERPRINT_COUNT, "");
            return countstr;
        }
    }

    /**
     * countstr is passed straight to putString. With SharedPreferences a null value removes the
     * key, after which the getter returns "".
     */
    public void setFingerprintCount(Context mContext, String countstr) {
        SharedPrefsHelper.getPreferences(mContext).edit()
                .putString(getCurrentKey(mContext) + SPKEY_FINGERPRINT_COUNT, countstr).apply();
    }

    /**
     * Kept apart from the plain fingerprint count. Same unencrypted string and the same ""
     * default.
     */
    public String getFingerprintTradeCount(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String countstr = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_FINGERPRINT_TRADE_COUNT, "");
            return countstr;
        }
    }

    /**
     * Same rules as setFingerprintCount: no encryption and no check of countstr or the current
     * account.
     */
    public void setFingerprintTradeCount(Context mContext, String countstr) {
        SharedPrefsHelper.getPreferences(mContext).edit()
                .putString(getCurrentKey(mContext) + SPKEY_FINGERPRINT_TRADE_COUNT, countstr).apply();
    }

    /**
     * Decrypts only a non-empty stored value. "" is returned both for no account and for a cleared
     * or missing name.
     */
    public String getUserName(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String username = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_USERNAME, "");
            if (!username.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", username);
            } else {
                return username;
            }
        }
    }

    /**
     * Clearing stores "" rather than an encrypted empty string, which keeps the getter's empty
     * check working.
     */
    public void setUserName(Context mContext, String username) {
        if (username == null || username.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_USERNAME, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", username);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_USERNAME, afterEncrypt).apply();
        }
    }

    /**
     * 外部通过指定tokenstr获取现有用户名
     */
    public String getUserName(Context mContext, String tokenstr) {
        // Unlike the lock and fingerprint overloads, this one does not check the current account,
        // so it reads tokenstr's name even when no account is active.
        String username = SharedPrefsHelper.getPreferences(mContext)
                .getString(tokenstr + SPKEY_USERNAME, "");
        if (!username.equals("")) {
            return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", username);
        } else {
            return username;
        }
    }

    /**
     * Same decrypt-or-empty pattern as getUserName, applied to the NickName entry.
     */
    public String getNickName(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String nickname = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_NICKNAME, "");
            if (!nickname.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", nickname);
            } else {
                return nickname;
            }
        }
    }

    /**
     * Non-empty values are encrypted; null and empty both clear the entry to "".
     */
    public void setNickName(Context mContext, String nickname) {
        if (nickname == null || nickname.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_NICKNAME, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", nickname);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_NICKNAME, afterEncrypt).apply();
        }
    }

    /**
     * 外部通过指定tokenstr获取现有昵称
     */
    public String getNickName(Context mContext, String tokenstr) {
        // No current-account gate: the result depends only on what is stored under tokenstr.
        String nickname = SharedPrefsHelper.getPreferences(mContext)
                .getString(tokenstr + SPKEY_NICKNAME, "");
        if (!nickname.equals("")) {
            return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", nickname);
        } else {
            return nickname;
        }
    }

    /**
     * The local variable is named username but holds the CustomerNo entry; the decrypt-or-empty
     * logic is unchanged.
     */
    public String getCustomerNo(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String username = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_CUSTOMERNO, "");
            if (!username.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", username);
            } else {
                return username;
            }
        }
    }

    /**
     * The parameter is also named username; it is written to the CustomerNo entry.
     */
    public void setCustomerNo(Context mContext, String username) {
        if (username == null || username.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_CUSTOMERNO, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", username);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_CUSTOMERNO, afterEncrypt).apply();
        }
    }

    /**
     * Takes no Context and fetches AppContextHolder.getAppContext() up to three times per call;
     * otherwise it follows the same decrypt-or-empty logic as the Context-taking getters.
     */
    public String getUserFlag() {
        if (getCurrentKey(AppContextHolder.getAppContext()).equals("")) {
            return "";
        } else {
            String userflag = SharedPrefsHelper.getPreferences(AppContextHolder.getAppContext())
                    .getString(getCurrentKey(AppContextHolder.getAppContext()) + SPKEY_USERFLAG, "");
            if (!userflag.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", userflag);
            } else {
                return userflag;
            }
        }
    }

    /**
     * Mirrors the Context-taking setters but always uses the application context from
     * AppContextHolder.
     */
    public void setUserFlag(String userflag) {
        if (userflag == null || userflag.equals("")) {
            SharedPrefsHelper.getPreferences(AppContextHolder.getAppContext()).edit()
                    .putString(getCurrentKey(AppContextHolder.getAppContext()) + SPKEY_USERFLAG, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", userflag);
            SharedPrefsHelper.getPreferences(AppContextHolder.getAppContext()).edit()
                    .putString(getCurrentKey(AppContextHolder.getAppContext()) + SPKEY_USERFLAG, afterEncrypt).apply();
        }
    }

    /**
     * true unless the decrypted flag is exactly "1". For example "1" gives false, while "", "0" or
     * "2" give true, and the empty result for no active account also counts as new.
     */
    public boolean isNewUser() {
        String userflag = getUserFlag();
        return DisplayFormatUtil.isEmptyValue(userflag) || !userflag.equals("1");
    }

    /**
     * Reads the per-account Key entry, which is separate from the current-account identifier
     * handled by setCurrentKey; both are stored encrypted.
     */
    public String getKey(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String key = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_KEY, "");
            if (!key.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", key);
            } else {
                return key;
            }
        }
    }

    /**
     * Writing "" or null clears only this account's Key entry and leaves the current account
     * selection unchanged.
     */
    public void setKey(Context mContext, String key) {
        if (key == null || key.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_KEY, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", key);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_KEY, afterEncrypt).apply();
        }
    }

    /**
     * Decrypted ID for the active account, or "" when absent.
     */
    public String getID(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String id = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_ID, "");
            if (!id.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", id);
            } else {
                return id;
            }
        }
    }

    /**
     * Encrypts non-empty ids under the current account prefix; null and empty both store "".
     */
    public void setID(Context mContext, String id) {
        if (id == null || id.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_ID, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", id);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_ID, afterEncrypt).apply();
        }
    }

    /**
     * Returns "" when no account is active or nothing is stored; otherwise the decrypted value.
     */
    public String getCertificateNo(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String cert = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_CERTIFICATENO, "");
            if (!cert.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", cert);
            } else {
                return cert;
            }
        }
    }

    /**
     * Same clear-or-encrypt rule as the other string setters, applied to the CertificateNo entry.
     */
    public void setCertificateNo(Context mContext, String cert) {
        if (cert == null || cert.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_CERTIFICATENO, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", cert);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_CERTIFICATENO, afterEncrypt).apply();
        }
    }

    /**
     * Stored encrypted like the other profile fields and decrypted only when non-empty.
     */
    public String getMobilePhone(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String mobilePhone = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_MOBILEPHONE, "");
            if (!mobilePhone.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", mobilePhone);
            } else {
                return mobilePhone;
            }
        }
    }

    /**
     * A null or empty number clears the entry to "" under the current prefix.
     */
    public void setMobilePhone(Context mContext, String mobilePhone) {
        if (mobilePhone == null || mobilePhone.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_MOBILEPHONE, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", mobilePhone);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_MOBILEPHONE, afterEncrypt).apply();
        }
    }

    /**
     * 外部通过指定tokenstr获取现有手机号
     */
    public String getMobilePhone(Context mContext, String tokenstr) {
        // Reads tokenstr's phone with no current-account check, matching getUserName(Context,
        // String).
        String mobilePhone = SharedPrefsHelper.getPreferences(mContext)
                .getString(tokenstr + SPKEY_MOBILEPHONE, "");
        if (!mobilePhone.equals("")) {
            return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", mobilePhone);
        } else {
            return mobilePhone;
        }
    }

    /**
     * Zone is kept per account and decrypted on read; "" doubles as "no account".
     */
    public String getZone(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String zone = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_USERZONE, "");
            if (!zone.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", zone);
            } else {
                return zone;
            }
        }
    }

    /**
     * Null and empty both clear the entry; other values are encrypted before storage.
     */
    public void setZone(Context mContext, String zone) {
        if (zone == null || zone.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_USERZONE, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", zone);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_USERZONE, afterEncrypt).apply();
        }
    }

    /**
     * Kept separately from the Risk entry, so the two must be updated together if they are meant
     * to match.
     */
    public String getRiskName(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String riskname = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_RISK_NAME, "");
            if (!riskname.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", riskname);
            } else {
                return riskname;
            }
        }
    }

    /**
     * Clears to "" on null or empty, otherwise encrypts under the current prefix.
     */
    public void setRiskName(Context mContext, String riskname) {
        if (riskname == null || riskname.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_RISK_NAME, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", riskname);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_RISK_NAME, afterEncrypt).apply();
        }
    }

    /**
     * Decrypted Risk entry, or "" when no account is active or the entry is empty.
     */
    public String getRisk(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String risk = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_RISK, "");
            if (!risk.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", risk);
            } else {
                return risk;
            }
        }
    }

    /**
     * Writing one of Risk, RiskName or risktime leaves the other two unchanged.
     */
    public void setRisk(Context mContext, String risk) {
        if (risk == null || risk.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_RISK, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", risk);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_RISK, afterEncrypt).apply();
        }
    }

    /**
     * Returned as the decrypted string exactly as stored; it is not parsed as a time here.
     */
    public String getRiskTime(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String risktime = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_RISKTIME, "");
            if (!risktime.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", risktime);
            } else {
                return risktime;
            }
        }
    }

    /**
     * Stored encrypted like the other risk fields.
     */
    public void setRiskTime(Context mContext, String risktime) {
        if (risktime == null || risktime.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_RISKTIME, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", risktime);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_RISKTIME, afterEncrypt).apply();
        }
    }

    /**
     * No current-account check, so with no account the lookup key is just "ctoken". An empty or
     * missing entry yields DEFAULTCTOKEN, so a cleared token and a never-set one look the same to
     * callers.
     */
    public String getcToken(Context mContext) {
        String ctoken = SharedPrefsHelper.getPreferences(mContext)
                .getString(getCurrentKey(mContext) + SPKEY_CTOKEN, "");
        if (!ctoken.equals("")) {
            return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", ctoken);
        } else {
            return DEFAULTCTOKEN;
        }
    }

    /**
     * 通过指定tokenstr获取ctoken
     */
    public String getcToken(Context mContext, String tokenstr) {
        // Same fallback to DEFAULTCTOKEN, keyed by tokenstr instead of the current account.
        String ctoken = SharedPrefsHelper.getPreferences(mContext)
                .getString(tokenstr + SPKEY_CTOKEN, "");
        if (!ctoken.equals("")) {
            return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", ctoken);
        } else {
            return DEFAULTCTOKEN;
        }
    }

    /**
     * Clearing stores "", which both getcToken overloads turn into DEFAULTCTOKEN on the next read.
     */
    public void setcToken(Context mContext, String ctoken) {
        if (ctoken == null || ctoken.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_CTOKEN, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", ctoken);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_CTOKEN, afterEncrypt).apply();
        }
    }

    /**
     * Like getcToken it skips the current-account check, but it returns "" rather than a default
     * when nothing is stored.
     */
    public String getuToken(Context mContext) {
        String utoken = SharedPrefsHelper.getPreferences(mContext)
                .getString(getCurrentKey(mContext) + SPKEY_UTOKEN, "");
        if (!utoken.equals("")) {
            return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", utoken);
        } else {
            return utoken;
        }
    }

    /**
     * 通过指定tokenstr获取utoken
     */
    public String getuToken(Context mContext, String tokenstr) {
        // Reads tokenstr's utoken directly; "" when absent.
        String utoken = SharedPrefsHelper.getPreferences(mContext)
                .getString(tokenstr + SPKEY_UTOKEN, "");
        if (!utoken.equals("")) {
            return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", utoken);
        } else {
            return utoken;
        }
    }

    /**
     * Null or empty clears to ""; a non-empty value is encrypted under the current prefix.
     */
    public void setuToken(Context mContext, String utoken) {
        if (utoken == null || utoken.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_UTOKEN, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", utoken);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_UTOKEN, afterEncrypt).apply();
        }
    }

    /**
     * Gated on an active account; returns the decrypted stored value or "".
     */
    public String getmLoginName(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String mLoginName = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_MLOGINNAME, "");
            if (!mLoginName.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", mLoginName);
            } else {
                return mLoginName;
            }
        }
    }

    /**
     * Same clear-or-encrypt rule as the other string setters.
     */
    public void setmLoginName(Context mContext, String mLoginName) {
        if (mLoginName == null || mLoginName.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_MLOGINNAME, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", mLoginName);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_MLOGINNAME, afterEncrypt).apply();
        }
    }

    /**
     * 外部通过指定tokenstr获取mLoginName
     */
    public String getmLoginName(Context mContext, String tokenstr) {
        // No current-account gate; the result depends only on tokenstr's entry.
        String mLoginName = SharedPrefsHelper.getPreferences(mContext)
                .getString(tokenstr + SPKEY_MLOGINNAME, "");
        if (!mLoginName.equals("")) {
            return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", mLoginName);
        } else {
            return mLoginName;
        }
    }

    /**
     * Logs the raw value before it is checked. Null or empty is ignored, so this setter cannot
     * clear a saved time. The value is stored unencrypted.
     */
    public void setCaifubiTime(Context mContext, String time) {
        FundLogger.debug("time", time);
        if (!(time == null) && !time.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_CAIFUBITIME, time).apply();
        }
    }

    /**
     * Returns the stored string as is, with no decryption, or "" for no account or no entry.
     */
    public String getCaifubiTime(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            return SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_CAIFUBITIME, "");
        }
    }

    /**
     * The primary trade address, stored encrypted per account; "" when unset.
     */
    public String getTradeApiBaseAddress(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String addr = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_TRADE_API_BASE_ADDR, "");
            if (!addr.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", addr);
            } else {
                return addr;
            }
        }
    }

    /**
     * Clearing one address does not touch the backup address; each has its own entry.
     */
    public void setTradeApiBaseAddress(Context mContext, String addr) {
        if (addr == null || addr.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_TRADE_API_BASE_ADDR, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", addr);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_TRADE_API_BASE_ADDR, afterEncrypt).apply();
        }
    }

    /**
     * Backup counterpart of getTradeApiBaseAddress, with the same decrypt-or-empty behavior.
     */
    public String getTradeApiBaseAddressBackup(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String addr = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_TRADE_API_BASE_BACKUP_ADDR, "");
            if (!addr.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", addr);
            } else {
                return addr;
            }
        }
    }

    /**
     * Stores the backup address independently of the primary one.
     */
    public void setTradeApiBaseAddressBackup(Context mContext, String addrbackup) {
        if (addrbackup == null || addrbackup.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_TRADE_API_BASE_BACKUP_ADDR, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", addrbackup);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_TRADE_API_BASE_BACKUP_ADDR, afterEncrypt).apply();
        }
    }

    /**
     * Returns 2 both when no account is active and when no state is stored. The gate checks the
     * stored current account, but the lookup uses the currentKey argument.
     */
    public int getAccState(Context mContext, String currentKey) {
        if (getCurrentKey(mContext).equals("")) {
            return 2;
        } else {
            int accState = SharedPrefsHelper.getPreferences(mContext)
                    .getInt(currentKey + SPKEY_ACC_STATE, 2);
            return accState;
        }
    }

    /**
     * Writes under the given prefix without checking the current account; a null prefix becomes
     * "null" through string concatenation.
     */
    public void setAccState(Context mContext, String currentKey, int accState) {
        SharedPrefsHelper.getPreferences(mContext).edit().putInt(currentKey + SPKEY_ACC_STATE, accState).apply();
    }

    /**
     * Same default of 2 as the two-argument overload, with the key taken from the current account.
     */
    public int getAccState(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return 2;
        } else {
            int accState = SharedPrefsHelper.getPreferences(mContext)
                    .getInt(getCurrentKey(mContext) + SPKEY_ACC_STATE, 2);
            return accState;
        }
    }

    /**
     * Uses the application context like getUserFlag and returns the decrypted pay type or "".
     */
    public String getLastPayType() {
        if (getCurrentKey(AppContextHolder.getAppContext()).equals("")) {
            return "";
        } else {
            String payType = SharedPrefsHelper.getPreferences(AppContextHolder.getAppContext())
                    .getString(getCurrentKey(AppContextHolder.getAppContext()) + SPKEY_PAYTYPE, "");
            if (!payType.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", payType);
            } else {
                return payType;
            }
        }
    }

    /**
     * Stores the last pay type encrypted under the current prefix; null or empty clears it.
     */
    public void setLastPayType(String paytype) {
        if (paytype == null || paytype.equals("")) {
            SharedPrefsHelper.getPreferences(AppContextHolder.getAppContext()).edit()
                    .putString(getCurrentKey(AppContextHolder.getAppContext()) + SPKEY_PAYTYPE, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", paytype);
            SharedPrefsHelper.getPreferences(AppContextHolder.getAppContext()).edit()
                    .putString(getCurrentKey(AppContextHolder.getAppContext()) + SPKEY_PAYTYPE, afterEncrypt).apply();
        }
    }

    // 护照CToken
    public void setPassportCtoken(Context mContext, String ctoken) {
        // Kept under its own passportctoken entry, separate from the ctoken read by getcToken.
        if (ctoken == null || ctoken.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_PPCTOKEN, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", ctoken);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_PPCTOKEN, afterEncrypt).apply();
        }
    }

    /**
     * Returns "" when absent, not DEFAULTCTOKEN, unlike getcToken.
     */
    public String getPassportCtoken(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String ctoken = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_PPCTOKEN, "");
            if (!ctoken.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", ctoken);
            } else {
                return ctoken;
            }
        }
    }

    /**
     * No current-account check; reads tokenstr's passport ctoken and returns "" when none is
     * stored.
     */
    public String getPassportCtoken(Context mContext, String tokenstr) {
        String ctoken = SharedPrefsHelper.getPreferences(mContext)
                .getString(tokenstr + SPKEY_PPCTOKEN, "");
        if (!ctoken.equals("")) {
            return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", ctoken);
        } else {
            return ctoken;
        }
    }

    // 护照UToken
    public void setPassportUtoken(Context mContext, String utoken) {
        // Separate from setuToken; the two utoken entries never overwrite each other.
        if (utoken == null || utoken.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_PPUTOKEN, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", utoken);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_PPUTOKEN, afterEncrypt).apply();
        }
    }

    /**
     * Gated on an active account; decrypts a non-empty stored value.
     */
    public String getPassportUtoken(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String utoken = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_PPUTOKEN, "");
            if (!utoken.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", utoken);
            } else {
                return utoken;
            }
        }
    }

    /**
     * Reads tokenstr's passport utoken regardless of whether any account is active.
     */
    public String getPassportUtoken(Context mContext, String tokenstr) {
        String utoken = SharedPrefsHelper.getPreferences(mContext)
                .getString(tokenstr + SPKEY_PPUTOKEN, "");
        if (!utoken.equals("")) {
            return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", utoken);
        } else {
            return utoken;
        }
    }

    // 存护照Id
    public void setPassUnifiedId(Context mContext, String passUnifiedId) {
        // Clearing stores "" explicitly instead of removing the key, as the other setters do.
        if (passUnifiedId == null || passUnifiedId.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_PASS_UNIFIED_ID, "")
                    .apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", passUnifiedId);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_PASS_UNIFIED_ID, afterEncrypt).apply();
        }
    }

    /**
     * Decrypted passunifiedid entry for the active account, or "".
     */
    public String getPassUnifiedId(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String passUnifiedId = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_PASS_UNIFIED_ID, "");
            if (!passUnifiedId.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", passUnifiedId);
            } else {
                return passUnifiedId;
            }
        }
    }

    /**
     * Stored separately from the unified id and from the old passport id, each under its own
     * suffix.
     */
    public void setPassportId(Context mContext, String passportId) {
        if (passportId == null || passportId.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_PASSPORTID, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", passportId);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_PASSPORTID, afterEncrypt).apply();
        }
    }

    /**
     * Same gate and decrypt-or-empty handling as the other passport getters.
     */
    public String getPassportId(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String passportId = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_PASSPORTID, "");
            if (!passportId.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", passportId);
            } else {
                return passportId;
            }
        }
    }

    /**
     * No current-account gate, matching the other tokenstr passport readers.
     */
    public String getPassportId(Context mContext, String tokenstr) {
        String passportId = SharedPrefsHelper.getPreferences(mContext)
                .getString(tokenstr + SPKEY_PASSPORTID, "");
        if (!passportId.equals("")) {
            return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", passportId);
        } else {
            return passportId;
        }
    }

    /**
     * The binding status is stored as an encrypted string rather than a boolean, and any non-empty
     * value is kept as given.
     */
    public void setIsBindingPassportId(Context mContext, String IsBindingPassportId) {
        if (IsBindingPassportId == null || IsBindingPassportId.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_ISBINDINGPASSPORTID, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", IsBindingPassportId);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_ISBINDINGPASSPORTID, afterEncrypt).apply();
        }
    }

    /**
     * Returns the decrypted status string; callers must interpret its content, since "" covers
     * both no account and unset.
     */
    public String getIsBindingPassportId(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String IsBindingPassportId = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_ISBINDINGPASSPORTID, "");
            if (!IsBindingPassportId.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", IsBindingPassportId);
            } else {
                return IsBindingPassportId;
            }
        }
    }

    /**
     * Written independently of setPassportId, so setting a new id does not move the old one here.
     */
    public void setOldPassportId(Context mContext, String oldPassId) {
        if (oldPassId == null || oldPassId.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_OLDPASSPORTID, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", oldPassId);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_OLDPASSPORTID, afterEncrypt).apply();
        }
    }

    /**
     * Decrypted OLDPassportID entry, or "" when no account is active or it is empty.
     */
    public String getOldPassportId(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String oldPassId = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_OLDPASSPORTID, "");
            if (!oldPassId.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", oldPassId);
            } else {
                return oldPassId;
            }
        }
    }

    /**
     * Null or empty clears the entry; other values are encrypted under the current prefix.
     */
    public void setOpenID(Context mContext, String openId) {
        if (openId == null || openId.equals("")) {
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_OPENID, "").apply();
        } else {
            String afterEncrypt = LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", openId);
            SharedPrefsHelper.getPreferences(mContext).edit()
                    .putString(getCurrentKey(mContext) + SPKEY_OPENID, afterEncrypt).apply();
        }
    }

    /**
     * Same decrypt-or-empty pattern as the other per-account string getters.
     */
    public String getOpenID(Context mContext) {
        if (getCurrentKey(mContext).equals("")) {
            return "";
        } else {
            String openId = SharedPrefsHelper.getPreferences(mContext)
                    .getString(getCurrentKey(mContext) + SPKEY_OPENID, "");
            if (!openId.equals("")) {
                return LoginCrypt.DESDecrypt("DES_KEY_PLACEHOLDER", openId);
            } else {
                return openId;
            }
        }
    }
}
