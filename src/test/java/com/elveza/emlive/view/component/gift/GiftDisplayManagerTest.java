package com.elveza.emlive.view.component.gift;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.sdk.gift.db.GiftDatabaseHelper;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.view.component.GiftItemLayout;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * A room shows the gifts sent in it by their catalog type: an ordinary gift (1000) gets a row in
 * the common area, a special gift (1002) whose frames cannot be loaded still gets a row there, a
 * red packet (1003) gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftDisplayManagerTest {
    private GiftView view;
    private GiftDisplayManager manager;

    @Before
    public void setUp() {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        DatabaseInitializer.initialize();
        GiftDatabaseHelper.saveGifts(Arrays.asList(gift(3, 1000, "鲜花"), gift(20, 1002, "跑车"), gift(30, 1003, "红包")));
        // in a room the panel is on screen: what it posts runs
        android.app.Activity room = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        view = new GiftView(room);
        room.setContentView(view);
        manager = new GiftDisplayManager(view);
    }

    @Test
    public void giftsAreShownByTheirCatalogType() {
        manager.display(info(30, 5), false);
        ShadowLooper.idleMainLooper();
        assertEquals("a red packet gets no row", 0, view.getCommonGiftAreaChildCount());

        manager.display(info(3, 7), false);
        assertEquals(1, view.getCommonGiftAreaChildCount());
        GiftItemLayout row = (GiftItemLayout) view.getCommonGiftAreaChildAt(0);
        assertEquals("老周看盘", ((TextView) row.findViewById(R.id.text_view_user_name)).getText().toString());
        assertEquals("送了1个gift3", ((TextView) row.findViewById(R.id.text_view_present_msg)).getText().toString());

        manager.display(info(20, 8), false);
        ShadowLooper.idleMainLooper();
        assertEquals("the special gift without frames takes the second row", 2, view.getCommonGiftAreaChildCount());
        manager.onDestroy();
    }

    private static GiftDisplayInfo info(int giftId, int bustsId) {
        GiftDisplayInfo info = new GiftDisplayInfo();
        info.setSenderId("A02");
        info.setSenderName("老周看盘");
        info.setAvatarURL("");
        info.setGiftId(giftId);
        info.setGiftName("gift" + giftId);
        info.setGiftCount(1);
        info.setClickCount(1);
        info.setBustsId(bustsId);
        return info;
    }

    /** A catalog gift as the gift service's stand-in gives it (stub-server/live/gifts.txt). */
    private static GiftItem gift(int giftNo, int type, String name) {
        return new com.google.gson.Gson().fromJson("{\"giftNo\":" + giftNo + ",\"giftName\":\"" + name
                + "\",\"giftType\":" + type + ",\"iconUrl\":\"\",\"diamondNum\":1}", GiftItem.class);
    }
}
