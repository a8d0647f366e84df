/*
 * Static helpers for the trade flow: logging gated by the test-URL switch in TradeAppConfig,
 * argument checks, URL joining, a two-button alert dialog, and per-customer encrypted storage.
 * Session and bind-account values are AES-encrypted through CryptoUtils with a key built from two
 * string constants. They are kept in one private SharedPreferences file, under keys that end in
 * the current FundUser's customer number. Reads and writes synchronize on the class, and a failure
 * yields "" on read or no write instead of an exception.
 */
package com.elveza.integration.trade2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.util.R;
import com.elveza.android.util.helper.Logger2;
import com.elveza.android.util.AppContext;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.trade.crypto.CryptoUtils;

import java.util.HashMap;

/**
 * @Description: 助手类
 */

public class TradeSdkHelper {

    public static final String TAG = "Trade_SDK";

    /**
     * This is only the first part of the AES key; encrypt and decrypt both append the same second
     * literal. Both parts must stay unchanged, or values already stored stop decrypting.
     */
    private static final String CRYPT_KEY = "CRYPT_KEY_PREFIX_PLACEHOLDER";

    public static void logMap(HashMap map) {
        if (map != null) {
            Logger2.log("Bind: ", map.toString());
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so null becomes "" and any other string, even
     * whitespace, is returned unchanged.
     */
    public static String emptyIfNull(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * The right label is empty, so showDialog adds only the negative button, carrying the confirm
     * text and the given listener.
     */
    public static void showConfirmDialog(final Activity activity, final String message,
                                         final View.OnClickListener listener, boolean setCancelable) {
        showDialog(activity, message, "确定", listener, "", null, setCancelable);
    }

    public static void showDialog(final Activity activity, final String message,
                                  final String buttonLeft, final View.OnClickListener listenerLeft,
                                  final String buttonRight, final View.OnClickListener listenerRight,
                                  final boolean setCancelable) {
        // Returns without effect for a null or finishing Activity, so no dialog is built for a
        // window that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //转到主线程中执行
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.EMDialogTheme);
                builder.setTitle("温馨提示");
                TextView textView = new TextView(activity);
                textView.setGravity(Gravity.CENTER);
                textView.setText(message);
                textView.setTextColor(activity.getResources().getColor(R.color.dialog_title_dark2));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                int padding = activity.getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
                textView.setPadding(padding, 0, padding, 0);
                textView.setLineSpacing(0, 1.2f);
                builder.setView(textView);
                // The right label becomes the positive button and the left the negative; an empty
                // label leaves that button out. Listeners receive null as their View because no
                // real view was clicked.
                if (!TextUtils.isEmpty(buttonRight)) {
                    builder.setPositiveButton(buttonRight, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (listenerRight != null) {
                                listenerRight.onClick(null);
                            }
                        }
                    });
                }
                if (!TextUtils.isEmpty(buttonLeft)) {
                    builder.setNegativeButton(buttonLeft, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (listenerLeft != null) {
                                listenerLeft.onClick(null);
                            }
                            dialogInterface.dismiss();
                        }
                    });
                }
                builder.setCancelable(setCancelable);
                AlertDialog alertDialog = builder.create();
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
            }
        });

    }

    /**
     * Throws a RuntimeException when the varargs array itself is null or any element is null. A
     * call with no arguments passes, since the array is then empty.
     */
    public static void checkNotNull(Object... params) {
        boolean hasNull = params == null;
        if (!hasNull) {
            for (Object param : params) {
                if (param == null) {
                    hasNull = true;
                }
            }
        }

        if (hasNull) {
            throw new RuntimeException("Parameter cannot be null !");
        }

    }

    /**
     * Prints to standard output only while the test-URL switch is on; otherwise the message is
     * dropped.
     */
    public static void logTrade(String message) {
        if (isTestUrlEnabled()) {
            System.out.println(TAG + " --> " + message);
        }
    }

    /**
     * Removes exactly one leading '/' when baseUrl already ends in '/': "a/" + "/b" gives "a/b",
     * but "a/" + "//b" gives "a//b". Otherwise the two are joined as they are, and a null argument
     * becomes the text "null".
     */
    public static String joinUrl(String baseUrl, String relateUrl) {
        if (!TextUtils.isEmpty(baseUrl)
                && !TextUtils.isEmpty(relateUrl)
                && relateUrl.startsWith("/")
                && baseUrl.endsWith("/")) {
            StringBuilder builder = new StringBuilder(relateUrl);
            builder.deleteCharAt(0);
            relateUrl = builder.toString();
        }
        return baseUrl + relateUrl;
    }


    public static boolean isTestUrlEnabled() {
        return TradeAppConfig.getInstance().isTestUrlEnable();
    }

    private static final String FREE_SESSION_FILE = "cache_free_session_file";
    private static final String FREE_SESSION_KEY_PREFIX = "cache_free_session_k";
    private static final String BIND_ACCOUNT_KEY_PREFIX = "cache_bind_account_k";

    /**
     * If encryption fails, encrypt returns "" and that empty value is still written. commit writes
     * synchronously. Any exception, for example when no FundUser is present, is swallowed and
     * nothing is stored.
     */
    public static void saveFreeSession(String sessionId) {
        synchronized (TradeSdkHelper.class) {
            try {
                sessionId = encrypt(sessionId);
                AppContext.getContext().getSharedPreferences(
                        FREE_SESSION_FILE, Context.MODE_PRIVATE).edit().putString(
                        FREE_SESSION_KEY_PREFIX + "_" + AccountManager.getFundUser().getCustomerNo(), sessionId).commit();
            }catch (Exception e){

            }
        }
    }

    /**
     * A missing entry reads as "", which is then passed to decrypt. A failure in the lookup or in
     * decryption ends in "".
     */
    public static String loadFreeSession() {
        synchronized (TradeSdkHelper.class) {
           try {
               String encryptedSessionId = AppContext.getContext().getSharedPreferences(
                       FREE_SESSION_FILE, Context.MODE_PRIVATE).getString(
                       FREE_SESSION_KEY_PREFIX + "_" + AccountManager.getFundUser().getCustomerNo(), "");
               String sessionId = decrypt(encryptedSessionId);
               return sessionId;
           }catch (Exception e){
               return "";
           }

        }
    }

    /**
     * Uses the same file and scheme as saveFreeSession, but a different key prefix, so the two
     * values never overwrite each other.
     */
    public static void saveBindAccount(String bindAccout) {
        synchronized (TradeSdkHelper.class) {
            try {
                bindAccout = encrypt(bindAccout);
                AppContext.getContext().getSharedPreferences(
                        FREE_SESSION_FILE, Context.MODE_PRIVATE).edit().putString(
                        BIND_ACCOUNT_KEY_PREFIX + "_" + AccountManager.getFundUser().getCustomerNo(), bindAccout).commit();
            }catch (Exception e){

            }
        }
    }

    public static String loadBindAccount() {
        synchronized (TradeSdkHelper.class) {
            try {
                String encryptedBindAccount = AppContext.getContext().getSharedPreferences(
                        FREE_SESSION_FILE, Context.MODE_PRIVATE).getString(
                        BIND_ACCOUNT_KEY_PREFIX + "_" + AccountManager.getFundUser().getCustomerNo(), "");
                String bindAccount = decrypt(encryptedBindAccount);
                return bindAccount;
            }catch (Exception e){
                return "";
            }

        }
    }

    /**
     * Returns "" instead of throwing, so callers cannot tell a failed encryption from an empty
     * input.
     */
    private static String encrypt(String src) {
        String value = "";
        try {
            value = CryptoUtils.AesCipher.encrypt(CRYPT_KEY + "CRYPT_KEY_SUFFIX_PLACEHOLDER", src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private static String decrypt(String src) {
        String value = "";
        try {
            value = CryptoUtils.AesCipher.decrypt(CRYPT_KEY + "CRYPT_KEY_SUFFIX_PLACEHOLDER", src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
