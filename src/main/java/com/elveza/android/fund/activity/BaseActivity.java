/*
 * Common base for the app's screens. It adds each activity to FundApp's list, caches screen size,
 * preferences and server IP on creation, and passes lifecycle events to analytics, feedback and
 * page-duration tracking. When a pause leaves another package's task in front, it saves the
 * session log through LogEventManager and starts an AnalyseAsyncTask. onResume calls
 * SessionManager.onAppStart so the next session begins. It also stores serializable objects as
 * Base64 strings in a private preferences file.
 */
package com.elveza.android.fund.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.elveza.android.analyse.AnalyseAsyncTask;
import com.elveza.android.analyse.LogEventManager;
import com.elveza.android.analyse.PageDurationManager;
import com.elveza.android.analyse.SessionManager;
import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.feedback.FeedBackManager;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.FundDialogUtil;
import com.elveza.android.fund.util.FundPreferenceManager;
import com.elveza.android.fund.util.ServerIPManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

public abstract class BaseActivity extends Activity {

    protected Intent mIntent;

    /**
     * Handle to the private preferences file named base64, used by the object store methods and
     * fetched again on each of their calls.
     */
    protected SharedPreferences mempf;

    private FeedBackManager mFeedBackManager = new FeedBackManager();

    protected FundDialogUtil fundDialogUtil;

    protected SharedPreferences pf;

    /**
     * Creates the default preferences lazily; synchronized so concurrent first calls share one
     * instance.
     */
    public synchronized SharedPreferences getPreference() {
        if (pf == null) {
            pf = PreferenceManager.getDefaultSharedPreferences(this);
        }
        return pf;
    }

    /**
     * Not called by this class, so each subclass must call it itself, as AboutActivity does from
     * onCreate.
     */
    protected abstract void initView();

    protected abstract void getIntentData();

    protected abstract void setIntentData();

    public void getWidthAndHeight() {
        // 获取窗口的宽度和高度
        DisplayMetrics dm = new DisplayMetrics();
        // Width and height are global statics, measured only while FundApp.WIDTH is still 0, that
        // is, by the first activity created.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        FundApp.WIDTH = dm.widthPixels;
        FundApp.HEIGHT = dm.heightPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fundDialogUtil = new FundDialogUtil(this);
        FundApp.lastActivity = this;
        // FundApp.activityList holds the live activities: onDestroy removes each one again, and
        // getActivityByName searches the list.
        FundApp.activityList.add(this);
        MobclickAgent.onError(this);
        if (FundApp.WIDTH == 0) {
            getWidthAndHeight();
        }
        pf = getPreference();
        ServerIPManager.getInstance(this).resetIP(pf);
        FundApp.mPassFlag = FundPreferenceManager.getFassFlag();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mFeedBackManager.onPause(this);
        PageDurationManager.onPageEnd(this);

        // Only leaving the app closes the session: saveEventBody consumes SessionManager's session
        // with login type 0 before the async task is started.
        if (!SessionManager.CheckIsCurrentTask(this)) {
            LogEventManager.saveEventBody(this, "0");
            new AnalyseAsyncTask(this).execute("");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        CheckCurrentTask.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        mFeedBackManager.onResume(this);

        // onAppStart stamps a new start only after the previous session was consumed, so moving
        // between the app's own screens keeps one session running.
        SessionManager.onAppStart();
        PageDurationManager.onPageStart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the list never holds an activity that has finished
        // destroying.
        FundApp.activityList.remove(this);
        super.onDestroy();
    }

    protected Activity getActivityByName(String strClassName) {
        for (int i = 0; i < FundApp.activityList.size(); i++) {
            // Matches by simple class name and returns the first match, or null when no live
            // activity has that name.
            if (FundApp.activityList.get(i).getClass().getSimpleName().equals(strClassName)) {
                return FundApp.activityList.get(i);
            }
        }
        return null;
    }

    /**
     * 通过key获取s对应的value
     * 
     * @param s
     * @return
     * @throws Exception
     */
    public Object readMemoryObj(String s) throws Exception {
        mempf = getSharedPreferences("base64", MODE_PRIVATE);
        // Reverses saveMemoryObj: the stored Base64 text is decoded and deserialized, and any
        // decoding, stream or class error is thrown to the caller as the declared Exception.
        String productBase64 = mempf.getString(s, "");
        // 读取字节
        byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
        // 封装到字节流
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        // 再次封装
        ObjectInputStream bis = new ObjectInputStream(bais);
        // 读取对象
        return bis.readObject();
    }

    /**
     * 将value存的进sp文件
     * 
     * @param key
     * @param value
     */
    public void saveMemoryObj(String key, Object value) {
        mempf = getSharedPreferences("base64", MODE_PRIVATE);
        // 字节数组输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            // 将对象封装到对象输出流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            String productBase64;
            // 将对象写入字节数组输出流
            oos.writeObject(value);
            // 将字节数组转换为字符串
            productBase64 = new String(Base64.encodeBase64(baos.toByteArray()));
            // 存入sp
            mempf.edit().putString(key, productBase64).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
