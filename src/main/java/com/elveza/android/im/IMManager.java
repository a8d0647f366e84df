/*
 * Static entry point for the IM layer: startIM stores the connection parameters, starts the
 * private-message dispatcher and launches IMConnectionService with an intent that carries the
 * converted parameters. login tears down an IM that is already running, writes the new tokens and
 * user id into the stored parameters and starts again. clearIM undoes startIM: it cancels reply
 * monitors, stops the service and dispatcher, then releases the registry. The stored parameters
 * are shared with MessageMonitor, which calls restartService on a timeout when the service is
 * gone.
 */
package com.elveza.android.im;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.android.im.stub.EmptyMarker;
import com.elveza.android.im.listener.ChannelMessageListener;
import com.elveza.android.im.listener.ConnectCallback;
import com.elveza.android.util.AppContext;
import com.elribex.android.util.haitunutil.Logger;

import de.greenrobot.event.EventBus;

/**
 * IM相关接口管理类
 */
public final class IMManager {
    /**
     * Set only by startIM; read by login and restartService, so both rely on startIM having run at
     * least once.
     */
    private static volatile SocketStartParams startParams;
    /**
     * Only stored and returned here; no other method in this class reads it.
     */
    private static boolean ready;

    @SuppressWarnings("unused")
    public static void setReady(boolean isReady) {
        ready = isReady;
    }

    @SuppressWarnings("unused")
    public static boolean isReady() {
        return ready;
    }

    public static SocketStartParams getStartParams() {
        return startParams;
    }

    /**
     * 判断是否存在IM远程service
     */
    public static boolean isServiceRunning() {
        // The start time is used only to log how long the service scan took on both exit paths.
        long t = System.currentTimeMillis();
        ActivityManager am = (ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service so the IM service is not missed by a
        // cap on the list.
        for (ActivityManager.RunningServiceInfo serviceInfo : am.getRunningServices(Integer.MAX_VALUE)) {
            if (IMConnectionService.class.getName().equals(serviceInfo.service.getClassName())) {
                Logger.debug("em_im take " + (System.currentTimeMillis() - t) + " ms to get service state");
                return true;
            }
        }
        Logger.debug("em_im take " + (System.currentTimeMillis() - t) + " ms to get service state");
        return false;
    }

    /**
     * 开启IM，主要是启动socket连接服务和初始化连接分发器
     * @param params socket连接需要的信息
     */
    @SuppressWarnings("unused")
    public static void startIM(SocketStartParams params) {
        startParams = params;
        PrivateMessageDispatcher.getInstance().startDispatcher();
        startService(AppContext.get(), startParams);
    }

    /**
     * 用户登录时进行socket连接初始化，需要使用登录后的新Token进行连接和认证
     * @param loginToken IM登录Token
     * @param activeToken 用户登录Token
     * @param userId 用户Id
     */
    public static void login(String loginToken, String activeToken, String userId) {
        // A running service is fully cleared first so the new connection starts with the new
        // tokens instead of reusing the old session.
        if (isServiceRunning()) {
            clearIM();
        }
        // startParams must already be set by startIM; the same object is changed in place and then
        // passed back into startIM.
        startParams.setcToken(loginToken);
        startParams.setuToken(activeToken);
        startParams.setUid(userId);
        startIM(startParams);
    }

    /**
     * 启动服务
     */
    private static void startService(Context context, SocketStartParams params) {
        Intent intent = new Intent(context, IMConnectionService.class);
        intent.setAction("com.elveza.android.im.ACTION_START");
        // The parameters travel to the service as an intent extra in the form produced by
        // StartParamsConverter.
        intent.putExtra("socketStartParams", StartParamsConverter.convert(params));
        context.startService(intent);
    }

    /**
     * 直接重启service
     */
    static void restartService() {
        Logger.debug("em_im restart");
        // With no stored parameters there is nothing to connect with, so a restart request is only
        // logged.
        if (null != startParams) {
            startService(AppContext.get(), startParams);
        } else {
            Logger.info("em_im restart but StartParams is null");
        }
    }
    
    /**
     * 触发向服务发出连接tcp socket事件
     */
    public static void postConnectEvent() {
        EventBus.getDefault().post(new EmptyMarker());
    }

    /**
     * 在注销等各种情况下，关闭IM相关所有服务
     */
    @SuppressWarnings("unused")
    public static void clearIM() {
        Logger.debug("em_im IM clear");
        // Pending reply timers are cancelled first, because a timer firing during teardown would
        // post a connect event or restart the service being stopped.
        MessageMonitor.getInstance().cancelAll();
        // The packet is queued before releaseResources clears IMRegistry below; sendPacket only
        // queues while the registry holds a sender.
        IMSender.sendPacket(PacketFactory.createEmptyPacket());
        Context context = AppContext.get();
        context.stopService(new Intent(context, IMConnectionService.class));
        PrivateMessageDispatcher.getInstance().stopDispatcher();
        // Listener and registry cleanup runs last, after the service and dispatcher are stopped.
        releaseResources();
    }

    private static void releaseResources() {
        ReceiptManager.getInstance().unregister();
        IMRegistry.clear();
    }

    public static boolean isSocketConnected() {
        return IMConnectionService.isConnected();
    }

    static boolean isSocketConnecting() {
        return IMConnectionService.isConnecting();
    }
    /**
     * 初始化Manager的一些变量
     */
    static void initManager() {
        IMRegistry.init();
    }

    /**
     * 根据监听器，创建一个联网的驱动类，与ui层直接交互
     * @param messageListener 聊天的监听器，UI层直接实现这个接口
     * @return 一个交互的Presenter
     */
    public static ConnectCallback createPresenter(ChannelMessageListener messageListener) {
        // Each call builds a new presenter that registers itself on EventBus and IMRegistry; its
        // onDisconnected must run to undo those registrations.
        return new MessagePresenter(messageListener);
    }
}
