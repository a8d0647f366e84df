/*
 * Delivers Message objects to the PushRemoteMessenger service over a bound Messenger, and receives
 * the service's replies on the main thread. When connected, send passes a message straight to the
 * service. Before that, send queues the message and starts a bind, and onServiceConnected then
 * stores the Messenger and replays the queue in order. Messages built by buildMessage carry
 * replyMessenger, so the service can answer into replyHandler, which turns a what of 0 into a
 * UidCallback call. The binding flag and the null check on serviceMessenger together keep repeated
 * sends from starting a second bind while one is pending.
 */
package com.elveza.android.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.elveza.android.push.helper.PushDispatcher;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>功能描述: 负责将推送消息和uid发送到 PushRemoteMessenger 服务
 **/
public class PushClient{

    /**
     * Created lazily by getInstance; volatile so the double-checked lock there publishes a fully
     * built object.
     */
    private static volatile PushClient instance;

    private PushClient() {
    }

    private static final String TAG = PushClient.class.getSimpleName();
    /**
     * True from the bind request until a connection callback fires; it stops bindService from
     * issuing a second bind meanwhile.
     */
    private boolean binding;
    /**
     * Messages sent before the service connected, kept in send order until flushPending drains
     * them.
     */
    private List<Message> pendingMessages = new ArrayList<>();
    private Messenger serviceMessenger;

    public static PushClient getInstance(){
        if (instance == null){
            synchronized (PushClient.class){
                if (instance == null){
                    instance = new PushClient();
                }
            }
        }
        return instance;
    }

    public void bindService(Context context){

        try {
            // Skips binding when already connected or when a bind is still in flight.
            if (serviceMessenger == null && !binding) {

                Intent intent = new Intent(context, PushRemoteMessenger.class);
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                binding = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void send(final Message msg){

        if (msg==null){
            return;
        }

        // Not yet connected: keep the message and start binding with the application context; the
        // message goes out when onServiceConnected flushes the queue.
        if(serviceMessenger == null){
            pendingMessages.add(msg);
            LogUtil.Logger.log(TAG,"local send message failed"+msg.what);

            Context context = AppContext.getContext() ;
            bindService(context);
            return;
        }

        try {
            LogUtil.Logger.log(TAG,"local send message"+msg.what);
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    private void flushPending() {
        // The size is read once, each queued message is sent now that serviceMessenger is set, and
        // then the whole list is cleared.
        final int size = pendingMessages.size();
        for (int i = 0; i < size; i++) {
            Message pendingMsg = pendingMessages.get(i);
            send(pendingMsg);
        }
        pendingMessages.clear();
    }



    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.Logger.log(TAG,"bind success");

            serviceMessenger = new Messenger(service);
            binding = false;
            flushPending();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the Messenger makes the next send queue its message again and rebind.
            binding = false;
            serviceMessenger = null;
        }
    };

    public Message buildMessage(int what , Bundle data){
        // Obtained from replyHandler, so that handler is the message's target; replyTo lets the
        // service answer back into it.
        Message msg = replyHandler.obtainMessage(what);
        msg.obj = data;
        msg.replyTo = replyMessenger;
        return msg;
    }

    //-------- uid block begin --------

    private UidCallback uidCallback;

    private Handler replyHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Only what 0, the reply to a uid registration, is acted on; other codes are ignored.
            switch (msg.what){
                // uid 注册消息的回执
                case 0:{
                    LogUtil.Logger.log(TAG,"local receive uid msg");

                    if (uidCallback!=null){
                        uidCallback.onUidReceived();
                    }
                }
            }
        }
    };

    private Messenger replyMessenger = new Messenger(replyHandler);

    public void registerUid(String uid , UidCallback callback) {
        uidCallback = callback;
        // Also stored in PushDispatcher.uid, which isFlagEnabled reads.
        PushDispatcher.uid = uid;
        Bundle data = new Bundle();
        data.putString("uid", uid);
        Message uidMsg = buildMessage(0,data);
        instance.send(uidMsg);
    }

    public  interface UidCallback{
        void onUidReceived();
    }
    //-------- uid block end --------
}
