/*
 * Binds PushRemoteMessenger under Robolectric and talks to it through a Messenger wrapped around
 * the binder that onBind returns. A message whose obj is a Bundle holding "uid" stores that value
 * in PushDispatcher.uid. The service then sends one reply with what 0 to the sender's replyTo. A
 * message with no obj leaves the uid as it was and gets no reply. Each send is followed by idling
 * the main looper before anything is checked.
 */
package com.elveza.android.push;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.elveza.android.push.helper.PushDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushRemoteMessengerTest {

    @Test
    public void aUidMessageIsStoredAndAcknowledgedToTheSender() throws Exception {
        PushRemoteMessenger service = Robolectric.buildService(PushRemoteMessenger.class).create().get();
        // The binder from onBind, wrapped so the test can send Messages the way a client process
        // would.
        Messenger toService = new Messenger(service.onBind(new Intent()));
        final List<Integer> replies = new ArrayList<>();
        // Runs on the main looper and records the what of each reply, so replies show up only
        // after the looper is idled.
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        });

        Bundle data = new Bundle();
        data.putString("uid", "u-42");
        // what 0 with a Bundle as obj, the form the service reads the uid from.
        Message msg = Message.obtain(null, 0);
        msg.obj = data;
        msg.replyTo = replyTo;
        toService.send(msg);
        // Runs the queued messages on the main looper, both the service's handling and the reply,
        // before the checks.
        ShadowLooper.idleMainLooper();

        // PushDispatcher.uid is static, so the stored value is visible here and in the next step.
        assertEquals("u-42", PushDispatcher.uid);
        assertEquals(1, replies.size());
        assertEquals(0, (int) replies.get(0));

        // a message without data changes nothing and is not answered
        Message empty = Message.obtain(null, 0);
        // A message with replyTo set but no obj.
        empty.replyTo = replyTo;
        toService.send(empty);
        ShadowLooper.idleMainLooper();
        assertEquals("u-42", PushDispatcher.uid);
        // Still one reply in total: the empty message went unanswered.
        assertEquals(1, replies.size());
    }
}
