/*
 * Fetches the app's global config in the background and rebroadcasts the reply to the rest of the
 * app. Each start reloads the server settings, sends the config request and arms a five-minute
 * timer that stops the service. Replies and failures go out as broadcasts under SPLASH_AD_ACTION.
 * When the reply with code 2328 arrives on wifi, 3g or 4g and names a different splash image than
 * the stored config, its content is posted to the message handler, and obtainMsg then loads that
 * image. Destroying the service ends the whole process.
 */
package com.elveza.android.fund.centralis.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.Message;

import com.elveza.android.fund.base.HttpListenerService;
import com.elveza.android.fund.bean.user.UserEM;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.serverchoose.NetWorkManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.EmNetManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FundSplashAdService extends HttpListenerService implements MessageCallback {
    private static final int MSG_SPLASH_AD = 9988;

    /**
     * 广播action
     */
    private static final String SPLASH_AD_ACTION = "com.elveza.android.fund.splashad";
    protected EmNetManager netClient;// 网络发送工具
    private Timer stopTimer;
    private TimerTask stopTask;
    /**
     * 1000 * 60 * 5 = 300000 ms, five minutes, counted from the latest onStartCommand, because
     * each start re-arms the timer.
     */
    private long timeoutMillis = 1000 * 60 * 5;
    private HandlerManager.MessageHandler handler;
    private ImageLoader2 imageLoader;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Runs after super.onDestroy, so stopping this service, whether by the timer or
            // otherwise, also ends every other component in the process.
            System.exit(0);
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The server settings are reloaded before the config request is built and sent.
        ServerAddressManager.getInstance(this).reloadConfig(SharedPrefsHelper.getPreferences(this));
        sendRequest(FundGlobalConfigManager.getInstance().getUrlRequest(this, (short) 0));
        /*** 判断是否和UserEM有关** */
        if (intent != null && intent.getExtras() != null) {
            // Only extras that hold a UserEM under its class name are read, and the needUnify
            // result is only logged.
            if (intent.getExtras().getSerializable(UserEM.class.getName()) != null)
                FundLogger.verbose("HHH", "绑定的基金id："
                        + ((UserEM) intent.getExtras().getSerializable(UserEM.class.getName())).needUnify(this));
        }
        // A repeated start pushes the stop back by another full timeout.
        restartStopTimer();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = HandlerManager.getInstance().getMessageHandler(this);
        imageLoader = new ImageLoader2();
        netClient = EmNetManager.getInstance();
    }

    /**
     * Both the old timer and its task are cancelled first, so only the latest schedule can stop
     * the service.
     */
    private void restartStopTimer() {
        if (stopTimer != null)
            stopTimer.cancel();
        if (stopTask != null)
            stopTask.cancel();

        stopTimer = new Timer();
        stopTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's own thread once timeoutMillis has passed without another
                // start.
                FundSplashAdService.this.stopSelf();
            }
        };
        stopTimer.schedule(stopTask, timeoutMillis);
    }

    @Override
    public void completed(ResponseHandler handler) {
        FundLogger.debug("LoginHelper", "completed");
        if (handler == null) {
            return;
        } else if (handler instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) handler;
            // The broadcast goes out on any network. Only the image check below depends on the
            // network category.
            if (response.requestCode == 2328) {
                Intent intent = new Intent();
                intent.setAction(SPLASH_AD_ACTION);
                intent.putExtra("splashJson", response.content);
                FundLogger.debug("LoginHelper", "response:" + response.content);
                sendBroadcast(intent);
                // getNetworkCategory is queried up to three times, once for each category
                // compared.
                if(NetWorkManager.getNetworkCategory(this).equals("wifi")
                        ||NetWorkManager.getNetworkCategory(this).equals("3g")
                        ||NetWorkManager.getNetworkCategory(this).equals("4g")){//wifi和3g/4g网络
                    if(isScreenAdChanged(response.content)){//图片已经更新
                        Message msg = new Message();
                        msg.what = MSG_SPLASH_AD;
                        msg.obj = response.content;
                        // The content is not loaded here. It goes through the message handler, and
                        // obtainMsg passes it to loadAdImage.
                        this.handler.sendMessage(msg);
                    }
                }
            } else if (response.requestCode == 2325) {
                Intent intent = new Intent();
                intent.setAction(SPLASH_AD_ACTION);
                intent.putExtra("urlJson", response.content);
                FundLogger.debug("LoginHelper", "response:" + response.content);
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void exception(Exception exception, HttpHandler requestHandle2) {
        Intent intent = new Intent();
        intent.setAction(SPLASH_AD_ACTION);
        intent.putExtra("urlexception","1");
        sendBroadcast(intent);
    }

    /**
     * 返回值表示闪屏页图片是否更新
     */
    private boolean isScreenAdChanged(String response) {
        try {
            String old = FundGlobalConfigManager.getInstance().getGlobalConfig(this);
            // With no stored config, every reply counts as changed.
            if(!FundGlobalConfigManager.getInstance().hasGlobalConfig(this)) return true;
            // The new image sits under "datas" and "Screen", while the stored config has "Screen"
            // at its top level.
            JSONObject newObj = new JSONObject(response).getJSONObject("datas").optJSONObject("Screen");
            JSONObject oldObj = new JSONObject(old).optJSONObject("Screen");
            // A missing old Screen becomes an empty object, so its Image reads as "". For example,
            // a new "a.png" against no old Screen gives "a.png" versus "", and the method returns
            // true.
            if (oldObj == null) oldObj = new JSONObject();
            if (newObj != null
                    && newObj.optString("Image") != null && oldObj.optString("Image") != null
                    && !newObj.optString("Image").equals(oldObj.optString("Image"))) {//两次图片不同
                return true;
            }
        } catch (JSONException e) {
            // A reply or stored config that fails to parse counts as unchanged.
            e.printStackTrace();
        }
        return false;
    }

    private void loadAdImage(String response) {
        try {
            // Unlike the change check, this uses getJSONObject, so a missing "Screen" throws and
            // lands in the catch.
            JSONObject object = new JSONObject(response).getJSONObject("datas").getJSONObject("Screen");
            // A load starts only for a non-empty image URL.
            if (object.optString("Image").length() > 0
                    && imageLoader.loadWithListener(this, object.optString("Image"),false, true, new ImageLoader2.ImageLoadListener() {
                @Override
                public void imageLoaded(Drawable drawable, String imageUrl, String localUrl) {
                    FundLogger.debug("LoginHelper", "stopself");
                }
            }) != null) {
                FundLogger.debug("LoginHelper", "stopself");
            }
            FundLogger.debug("LoginHelper", "stopself");
        } catch (JSONException e) {
            FundLogger.debug("LoginHelper", "stopself");
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        // Messages with any other what are ignored.
        if (msg.what == MSG_SPLASH_AD) {
            loadAdImage(msg.obj.toString());
        }
    }

}
