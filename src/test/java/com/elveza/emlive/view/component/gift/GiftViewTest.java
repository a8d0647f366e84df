/*
 * Builds a GiftView on the application context with both send listeners writing into one shared
 * list, then drives gift sends and the send panel's show and hide. Fresco is initialised only when
 * hasBeenInitialized says it is not yet, so later tests in the same process skip it. Each send
 * calls onClickGift and then onSendGift, so the gift is picked before it is sent. The recorded
 * strings encode gift number, count and combo or single, or the diamonds and source of a red
 * packet.
 */
package com.elveza.emlive.view.component.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A room's gift panel sends by the gift's type: an ordinary gift (1000) starts a combo, a special
 * gift (1002) is sent once outside any combo, the red packet (1003) opens the red packet send.
 * Hidden, the send panel leaves the layout, with or without a visibility listener.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftViewTest {
    /**
     * Both listeners append here in call order, so one list shows how each gift type was routed.
     */
    private final List<String> sent = new ArrayList<String>();
    private GiftView view;

    @Before
    public void setUp() {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        // Built on the application context, not attached to an activity's window.
        view = new GiftView(RuntimeEnvironment.getApplication());
        view.setGiftSendListener(new GiftView.GiftSendListener() {
            @Override
            public void onSendGift(GiftItem item, int sendNum, boolean addCombo, int combo, int prize) {
                // The combo number is appended only when addCombo is true; otherwise the entry
                // ends in "single".
                sent.add("gift " + item.getGiftNo() + " x" + sendNum + (addCombo ? " combo " + combo : " single"));
            }
        });
        view.setRedPacketSendListener(new RedPacketSendListener() {
            @Override
            public void onSendRedPacket(int diamondNum, boolean isFromChat) {
                sent.add("red packet " + diamondNum + (isFromChat ? " from chat" : " from panel"));
            }
        });
    }

    @Test
    public void eachGiftTypeIsSentItsOwnWay() {
        send(gift(3, 1000));
        send(gift(20, 1002));
        send(gift(30, 1003));
        // The expected order follows the send order: a combo for type 1000, a single send for
        // 1002, and the red packet listener for 1003, flagged as from the panel.
        assertEquals("[gift 3 x1 combo 1, gift 20 x1 single, red packet 30 from panel]", sent.toString());
    }

    @Test
    public void withoutAVisibilityListenerTheSendPanelLeavesEachTimeItIsHidden() {
        view.showSendView();
        // A second of looper time lets the show and then the hide finish before the parent is
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.hideSendView();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // No visibility listener was set in setUp, so this checks that the panel is detached
        // without one.
        assertNull(view.mGiftSendView.getParent());

        // A second show and hide cycle must also end with the panel detached, not only the first.
        view.showSendView();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.hideSendView();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(view.mGiftSendView.getParent());
    }

    private void send(GiftItem item) {
        view.onClickGift(item);
        view.onSendGift(item);
    }

    private static GiftItem gift(int giftNo, int type) {
        GiftItem item = new GiftItem();
        item.setGiftNo(giftNo);
        item.setGiftType(type);
        item.setGiftName("gift" + giftNo);
        return item;
    }
}
