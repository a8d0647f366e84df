/*
 * Shows the singleton TradeKeyboardManager as a dialog over an EditText and pulls the key listener
 * out of the dialog's TradeKeyboardView by reflection. It then presses keys through that listener
 * and checks the field text, the handler's messages and whether the keyboard is showing.
 */
package com.elveza.keyboard.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.elveza.keyboard.R;
import com.elveza.keyboard.keycode.KeyCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeKeyboardManagerTest {

    /**
     * Listener taken from the keyboard view; press sends each key code with a one-element code
     * array holding that same code.
     */
    private KeyboardView.OnKeyboardActionListener keys;

    private void press(int code) {
        keys.onKey(code, new int[]{code});
    }

    @Test
    public void theStockCodeKeyboardTypesIntoTheFieldAndHandsOtherKeysToTheHandler() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        final List<Integer> handled = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handled.add(msg.what);
            }
        };

        TradeKeyboardManager manager = TradeKeyboardManager.getInstance();
        // setHandler supplies the target for intercepted keys, which is checked near the end.
        manager.newBuilder().setKeyboardType(30).setEditText(field).setHandler(handler).show(activity);
        assertTrue(manager.isKeyboardShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        TradeKeyboardView view = (TradeKeyboardView) dialog.findViewById(R.id.keyboard);
        // getOnKeyboardActionListener is protected in KeyboardView, so reflection with
        // setAccessible is how the test reaches the listener the manager installed.
        Method getter = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        getter.setAccessible(true);
        keys = (KeyboardView.OnKeyboardActionListener) getter.invoke(view);

        // The 600 key inserts the whole prefix 600, so after 0 and 1 the field reads 60001; delete
        // then removes one character, leaving 6000.
        press(KeyCodes.KEY_CODE_600);
        press('0');
        press('1');
        assertEquals("60001", field.getText().toString());
        press(KeyCodes.KEY_DELETE);
        assertEquals("6000", field.getText().toString());

        // A disabled key does nothing; an intercepted key goes to the handler only.
        manager.setKeyEnableMap(Collections.singletonMap((int) '1', false));
        press('1');
        manager.setInterceptKeyMap(Collections.singletonMap(KeyCodes.KEY_CODE_300, true));
        press(KeyCodes.KEY_CODE_300);
        // Handler messages are queued on the main looper, so they only reach handled after idling.
        ShadowLooper.idleMainLooper();
        assertEquals("6000", field.getText().toString());
        assertEquals(Collections.singletonList(KeyCodes.KEY_CODE_300), handled);

        press(KeyCodes.KEY_CLOSE);
        assertFalse(manager.isKeyboardShowing());
    }
}
