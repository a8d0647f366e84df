/*
 * Bound service that talks to another process through a Messenger. A message with what 0 whose obj
 * holds a Bundle sets PushDispatcher.uid from its "uid" entry, then a what-0 message goes back to
 * the sender's replyTo.
 */
package com.elveza.android.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.elveza.android.push.helper.PushDispatcher;
import com.elveza.android.util.LogUtil;

public class PushRemoteMessenger extends Service {

	private static final String TAG = PushRemoteMessenger.class.getSimpleName();
	
	/**
	 * Overwritten by the replyTo of every incoming message, so replies go to the latest sender; a
	 * message without replyTo sets it to null and stops replies.
	 */
	private Messenger remoteMessenger;
	// Handler of incoming messages from clients.
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	remoteMessenger = msg.replyTo;
            switch (msg.what) {
            case 0:
            	// receive uid from remote process
            	if(msg.obj != null){
            		// A Bundle without "uid" stores an empty string; obj must be a Bundle or the
            		// cast fails.
            		PushDispatcher.uid = ((Bundle) msg.obj).getString("uid", "");
            		sendUidToRemote();
            		LogUtil.info(TAG, "remote receive uid " + PushDispatcher.uid);
            	}
            break;
            default:
                break;
            }
        }
    }

    /**
     * Target we publish for clients to send messages to IncomingHandler.
     */
    final Messenger messenger;

    
	/** Initialize ***/

	public PushRemoteMessenger() {
		// The handler is made in the constructor, so it uses the Looper of the thread that creates
		// the service.
		incomingHandler = new IncomingHandler();
		messenger = new Messenger(incomingHandler);
	}

	
	/** Bind service ***/

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Every client gets the binder of the same Messenger, so all of them feed one
		// IncomingHandler.
		return messenger.getBinder();
	}
	private IncomingHandler incomingHandler;
	
	/** Remote interactive ***/
	
	public void sendUidToRemote(){
		// Does nothing when no replyTo has been recorded yet.
		LogUtil.info(TAG, "send uid message to local before");
        try {
        	if(remoteMessenger != null){
        		LogUtil.info(TAG, "send uid message to local");
        		// The reply carries only what 0 and no obj; a RemoteException from a dead receiver
        		// is printed and ignored.
        		Message ms = incomingHandler.obtainMessage(0);
        		remoteMessenger.send(ms);
        	}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
