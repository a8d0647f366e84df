/*
 * Routes each incoming IPushMessage to the MessageHandler registered for its exact class. It also
 * offers helpers to broadcast a message inside the app, test whether the app is visible, read the
 * product version, check feature flags for the current uid and get a hashed client ID. The handler
 * map, uid and cached values are static, so the whole process shares them. registerHandler must
 * run before dispatch for a type to be handled.
 */
package com.elveza.android.push.helper;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.push.PushFlag;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.push.interfaces.MessageHandler;
import com.elveza.config.PushConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushDispatcher {
    private static int productVersion;
    /**
     * One handler per concrete message class; registering the same class again replaces the
     * earlier handler.
     */
    private static final Map<Class<? extends IPushMessage> , MessageHandler<?>> handlers = new HashMap<>();
    /**
     * Set by PushClient.registerUid and passed to PushFlag by isFlagEnabled.
     */
    public static String uid = "";
    private static String cachedId = "";

    public static void dispatch(Context context , IPushMessage message){
        // Null messages are ignored, and any exception from lookup or from a handler is caught
        // here, so dispatch does not throw.
        try {
            if (message!=null) {
                dispatchToHandler(context , message) ;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void broadcastMessage(Context context, IPushMessage message) {
        Intent intent = new Intent("com.elveza.android.berlin.pm");
        // Restricting the intent to this package keeps the broadcast within this app's receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra("push_message", message);
        context.sendBroadcast(intent);
    }

    public static boolean isAppInForeground(Context context){
        boolean isForeground = false;
        // A locked screen counts as background even when the app's activity is on top.
        if (isKeyguardLocked(context)) return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the most recent task: its base and top activities must both belong to this
        // package, and the top class name must not contain the fixed package prefix.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if ((tasks != null) && (tasks.size() != 0)) {
            ComponentName topComponentName = tasks.get(0).topActivity;
            ComponentName baseComponentName = tasks.get(0).baseActivity;
            String appPackageName = context.getPackageName();
            isForeground = (appPackageName.equals(baseComponentName.getPackageName())) &&
                    appPackageName.equals(topComponentName.getPackageName()) && !topComponentName.getClassName().contains("com.elveza.emlive");
        }
        return isForeground;
    }

    public static final boolean isKeyguardLocked(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
    }

    public static <T extends IPushMessage> void registerHandler(Class<T> messageClass, MessageHandler<T> handler) {
        handlers.put(messageClass, handler);
    }

    /**
     * 按消息的具体类型查找已注册的处理器并交给它处理.
     */
    private static <T extends IPushMessage> boolean dispatchToHandler(Context context, T message) {
        boolean handled = false;
        // Lookup uses the exact runtime class, so a subclass of a registered type finds no handler
        // and the method returns false without handling it.
        MessageHandler handler = handlers.get(message.getClass());
        if (handler != null) {
            handler.handleMessage(context, message);
            handled = true;

            }
        return handled;
    }


    public static int getProductVersion(Context context) {
        // 0 means not yet read; after the first read the cached value is returned.
        if (productVersion != 0) return productVersion;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Defaults to 102 when the meta-data or the key is missing or the package lookup
            // fails, whereas ClientIdentity uses 0 in those cases.
            productVersion = appInfo.metaData != null ? appInfo.metaData.getInt(ClientIdentity.PRODUCT_VERSION, 102) : 102;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            productVersion = 102;
        }
        return productVersion;
    }

    public static boolean isMiPush(Context context){
        // Reads the config switch; the context is not used.
        return PushConfig.isMiPush.get();
    }

    public static boolean isFlagEnabled(String flag){
        return PushFlag.isFlagOn(uid, flag);
    }

    public static void startServiceSafely(Context context,Intent intent){
        try {
             context.startService(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String getClientId(@NonNull Context context) {
        if (!TextUtils.isEmpty(cachedId)) return cachedId;

        String clientKey = "";
        try {
            // Takes the device-ID part of the client key, before "__"; for example, "ABC123__5"
            // gives "ABC123".
            clientKey = ClientIdentity.getClientKey(context).split("__")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The MD5 is cached only when a key was found, so an empty result is retried on the next
        // call.
        if (!TextUtils.isEmpty(clientKey)) {
            cachedId = com.elveza.android.util.HashUtil.md5(clientKey);
        }

        return cachedId;
    }

    /**
     * Replaces every "&amp;" with "&". Null or empty text comes back unchanged.
     */
    public static String unescapeAmpersand(String text){
        if (!TextUtils.isEmpty(text) && text.contains("&amp;")){
            // replaceAll treats "&amp;" as a regular expression, but it contains no special
            // characters, so it matches literally.
            return text.replaceAll("&amp;" ,"&");
        }
        return text;
    }
}
