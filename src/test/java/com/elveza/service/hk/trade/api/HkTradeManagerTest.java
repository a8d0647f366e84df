package com.elveza.service.hk.trade.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.service.hk.trade.event.HkTradeEvent;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.request.CustomerInfoRequest;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The customer query of the older HK pages (TestHKTradeFragment, hk.trade.fragment.HkTradeBaseFragment)
 * at the HK trade server's stand-in: the server wants the password RSA-encrypted, so a query with
 * the plain password is refused and the refusal comes back as an unsuccessful event of type 1
 * carrying the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class HkTradeManagerTest {

    public static class Listener {
        final AtomicReference<HkTradeEvent> event = new AtomicReference<HkTradeEvent>();

        public void onEvent(HkTradeEvent e) {
            event.set(e);
        }
    }

    private final Listener listener = new Listener();

    @Before
    public void setUp() {
        EventBus.getDefault().register(listener);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
    }

    @Test
    public void aPlainPasswordIsRefused() throws Exception {
        HkTradeManager.getInstance().send(HkTradeConfigManager.getInstance().getTradeConfigUrl(),
                new CustomerInfoRequest("1", "88001234", "123456"));
        long end = System.currentTimeMillis() + 20000;
        while (listener.event.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        HkTradeEvent event = listener.event.get();
        assertNotNull("nothing posted", event);
        assertEquals(1, event.type);
        assertEquals(0, event.errorCode);
        assertFalse(event.success);
        assertEquals("资金账号或交易密码错误", event.message);
    }
}
