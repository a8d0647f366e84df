/*
 * Drives a ChatLayout hosted in a Robolectric activity and checks what reaches its message
 * listener. setUp installs a listener that records each send in the shared sent list as "text:" or
 * "danmu:" plus the message, so each test compares the list's toString with the sends it expects;
 * the switch and show callbacks record nothing. Toasts are read back through ShadowToast, and
 * input() and send() look up the input field and the send button by id on each call.
 */
package com.elveza.emlive.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.elveza.emlive.R;
import com.elveza.live.ui.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's chat bar: typed text goes out as a chat message, or as a danmu while the switch
 * is on; empty text and a muted user send nothing; a danmu is cut at 30 characters.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLayoutTest {

    /**
     * Rebuilt by setUp before every test, so no layout state carries from one test to the next.
     */
    private ChatLayout chat;
    /**
     * The prefix shows which listener method fired, and the list keeps call order, so one toString
     * compares both the route and the sequence.
     */
    private final List<String> sent = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the ChatLayout is constructed, so it is already in place when
        // the layout builds itself from this activity.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        chat = new ChatLayout(activity);
        activity.setContentView(chat);
        chat.setMsgListener(new ChatLayout.MsgListener() {
            @Override
            public void onSendTextMsg(String msg) {
                sent.add("text:" + msg);
            }

            @Override
            public void onSendDanmuMsg(String msg) {
                sent.add("danmu:" + msg);
            }

            @Override
            public void onClickSwitch() {
            }

            @Override
            public void onShowTextMsg() {
            }
        });
    }

    @Test
    public void textIsSentAsAChatMessageOrAsADanmuByTheSwitchAndTheInputIsCleared() {
        // The spaces around the text test trimming: the expected send holds the text without them.
        input().setText("  大家好 ");
        send();
        ((SwitchButton) chat.findViewById(R.id.live_chat_switch)).setChecked(true);
        // With the switch checked just above, the same send path is expected to report to
        // onSendDanmuMsg instead of onSendTextMsg.
        input().setText("飘过");
        send();

        assertEquals("[text:大家好, danmu:飘过]", sent.toString());
        assertEquals("", input().getText().toString());
        // After the last send the field is empty, and with the switch still on the hint is the
        // danmu one.
        assertEquals("发送弹幕", input().getHint().toString());
    }

    @Test
    public void blankTextIsNotSentButRefused() {
        input().setText("   ");
        // Calls onSendClicked directly rather than clicking the button; whitespace-only text must
        // give a toast, no send and an emptied field.
        chat.onSendClicked();

        assertTrue(sent.isEmpty());
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
        assertEquals("", input().getText().toString());
    }

    @Test
    public void aMutedUserSendsNothing() {
        // Muting is set before typing, so the click must end in the muted toast with the listener
        // never called.
        chat.setGaged(true);
        input().setText("还能说话吗");
        send();

        assertTrue(sent.isEmpty());
        assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDanmuIsCutAtThirtyCharactersAChatMessageAtFifty() {
        StringBuilder text = new StringBuilder();
        // 35 characters lie above the 30-character danmu cap and below the 50-character chat cap,
        // so with the switch off the full length stays (checked below).
        for (int i = 0; i < 35; i++) {
            text.append('字');
        }
        input().setText(text);
        assertEquals(35, input().length());

        ((SwitchButton) chat.findViewById(R.id.live_chat_switch)).setChecked(true);
        // The same 35 characters, set again with the switch on, are expected to be cut to 30 and
        // to raise the limit toast.
        input().setText(text);

        assertEquals(30, input().length());
        assertEquals("消息字数超过限制", ShadowToast.getTextOfLatestToast());
    }

    private EditText input() {
        return (EditText) chat.findViewById(R.id.live_chat_input);
    }

    private void send() {
        // Clicks the real button rather than calling onSendClicked, so the button's click wiring
        // is covered as well.
        chat.findViewById(R.id.live_chat_send_btn).performClick();
    }
}
