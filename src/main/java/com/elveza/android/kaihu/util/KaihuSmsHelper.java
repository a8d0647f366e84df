/*
 * Watches the SMS content provider and passes a six-digit code from a fresh incoming message to a
 * listener. Call initialize with a live Activity to register a ContentObserver, and unRegist to
 * detach it. Each change notification triggers a query of recent unread messages. If the lookup
 * fails, the listener gets failure with an empty string. The context is held weakly, so once the
 * Activity is collected, lookups stop.
 */
package com.elveza.android.kaihu.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KaihuSmsHelper {
    private Uri SMS_INBOX = Uri.parse("content://sms/");

    private WeakReference<Context> mWeakContext;

    private SmsObserver mSmsObserver;

    private AuthCodeListener mAuthCodeListener;

    public void initialize(Context context, AuthCodeListener listener) {
        mWeakContext = new WeakReference<>(context);
        mAuthCodeListener = listener;

        // Registration happens only for an Activity that is not finishing. Other contexts still
        // store the listener but get no observer.
        registSmsObserver();
    }

    // 监听短信
    private void registSmsObserver() {
        Context context = mWeakContext.get();
        if (context == null)
            return;
        if (mSmsObserver == null) {
            // new Handler() binds to the calling thread's looper, so onChange runs on that thread.
            // The observer is reused while mSmsObserver stays set.
            mSmsObserver = new SmsObserver(context, new Handler());
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing())
                context.getContentResolver().registerContentObserver(SMS_INBOX, true, mSmsObserver);
        }

    }

    public void unRegist() {
        if (mWeakContext == null) {
            return;
        }
        Context context = mWeakContext.get();
        // If the context has been collected, this returns before unregistering anything or
        // clearing the fields.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (mSmsObserver != null) {
                activity.getContentResolver().unregisterContentObserver(mSmsObserver);
                mSmsObserver = null;
            }
        }
        mWeakContext = null;
        mAuthCodeListener = null;
    }

    private boolean getSmsFromPhone() {
        // 获取Context
        if (mWeakContext == null)
            return false;

        Context context = mWeakContext.get();
        if (context == null)
            return false;

        ContentResolver cr = context.getContentResolver();
        if (cr == null)
            return false;

        String[] projection = new String[] {
                "body", "address", "person"
        };
        // Selects only messages dated within the last 60000 ms (one minute) that are still unread,
        // newest first. Only the first row is examined below.
        String where = "  date >  " + (System.currentTimeMillis() - Integer.parseInt("60000")) + " AND read = '0'";
        Cursor cur;
        try {
            cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        } catch (SecurityException e){
            e.printStackTrace();
            return false;
        }
        if (null == cur || cur.isClosed())
            return false;
        if (cur.moveToNext()) {
            String number = cur.getString(cur.getColumnIndex("address"));// 手机号
            String name = cur.getString(cur.getColumnIndex("person"));// 联系人姓名列表
            String body = cur.getString(cur.getColumnIndex("body"));// 短信内容

            // Only a body containing a fixed marker text is searched. A null body or any other
            // body closes the cursor and returns false.
            if (body != null && body.contains("示例公司")) {
                // Matches the first run of exactly six digits that does not touch another digit.
                // In "code 123456." it finds 123456, while a seven-digit run such as 1234567 gives
                // no match.
                String regex = "(?<![0-9])([0-9]{" + 6 + "})(?![0-9])";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(body);
                if (m.find()) {
                    if (mAuthCodeListener != null) {
                        mAuthCodeListener.onAuthCode(true, m.group(0));
                    }
                }
            } else {
                cur.close();
                return false;
            }
        }
        // This point is reached with no row, or with a marked body whether or not a code matched.
        // The method then returns true, so no failure callback fires even when no code was found.
        if (!cur.isClosed())
            cur.close();
        return true;
    }

    public static KaihuSmsHelper getInstance() {
        return SmsHelperHolder.INSTANCE;
    }

    private static class SmsHelperHolder {
        private static final KaihuSmsHelper INSTANCE = new KaihuSmsHelper();
    }

    private class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            // Changes to the raw URI are skipped. Any other change triggers a lookup, and a false
            // result sends onAuthCode(false, "").
            if (uri.toString().equals("content://sms/raw")) {
                return;
            }

            if (!getSmsFromPhone()) {
                if (mAuthCodeListener != null)
                    mAuthCodeListener.onAuthCode(false, "");
            }
        }
    }

    public interface AuthCodeListener {
        void onAuthCode(boolean succ, String code);
    }
}
