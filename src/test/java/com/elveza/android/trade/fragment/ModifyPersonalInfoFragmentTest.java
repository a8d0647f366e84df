/*
 * Opens the personal-info page in TradeFrameActivity after logging an account in. An intent extra
 * names the fragment class that the activity puts in its trade_container. open() is the @Before
 * step, and the first test also calls it again to revisit the page, so each call must leave frame
 * and root pointing at the newest page. close() destroys the current frame, resets the personal
 * info kept by TradeSocketStub and then logs out. text() reads any EditText field of the page by
 * its id.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stub.server.TradeSocketStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The personal-info page (通信资料维护; no file of the app opens it: opened here in the
 * trade frame by its fragment class name) shows the account's info that the trade socket
 * stand-in keeps (103) and sends a change there (104), which the stand-in refuses for a phone
 * number that is not one and keeps otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPersonalInfoFragmentTest {
    /**
     * Controller of the frame shown now; each open() replaces it, so close() destroys only the
     * last frame built.
     */
    private ActivityController<TradeFrameActivity> frame;
    /**
     * Root view of the page found in open(); text() and the tests look up fields under it, so it
     * must be refreshed whenever the page is reopened.
     */
    private View root;

    @Before
    public void open() throws Exception {
        TradeStandInLogin.logIn("540600067890", "246801");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, ModifyPersonalInfoFragment.class.getName());
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup();
        Fragment page = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(page instanceof ModifyPersonalInfoFragment);
        root = page.getView();
        // The page fills its fields only after its query is answered, so setup waits until the
        // name field is non-empty; without this wait the asserts would read blank fields.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(R.id.name).length() > 0;
            }
        });
    }

    @After
    public void close() throws Exception {
        frame.pause().stop().destroy();
        // Without this reset, the phone number kept by the first test would be read back by the
        // next test's open() and break its expected values.
        TradeSocketStub.shared().resetPersonalInfo();
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void showsTheAccountsInfoAndKeepsAChange() throws Exception {
        assertEquals("李四", text(R.id.name));
        assertEquals("13900005678", text(R.id.phoneNumber));
        assertEquals("lisi@example.com", text(R.id.emailAddress));
        assertEquals("100022", text(R.id.code));

        ((EditText) root.findViewById(R.id.phoneNumber)).setText("13911112222");
        root.findViewById(R.id.trade_modify_btn).performClick();
        waitForToast("通信资料修改成功");

        // a second visit reads the change back from the stand-in
        frame.pause().stop().destroy();
        // Calling the @Before method again builds a fresh frame and page and waits for its fields,
        // so root now belongs to the new page and the value below comes from the stub rather than
        // from the edited field.
        open();
        assertEquals("13911112222", text(R.id.phoneNumber));
    }

    @Test
    public void aPhoneNumberThatIsNoneIsRefused() throws Exception {
        ((EditText) root.findViewById(R.id.phoneNumber)).setText("12345");
        root.findViewById(R.id.trade_modify_btn).performClick();
        waitForToast("手机号码格式不正确");
    }

    /**
     * Passes only once the latest toast's text equals message; an earlier toast with other text
     * does not satisfy it.
     */
    private void waitForToast(final String message) throws Exception {
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return message.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Each field read here is cast to EditText, so an id of a view of another type would throw
     * ClassCastException.
     */
    private String text(int id) {
        return ((EditText) root.findViewById(id)).getText().toString();
    }
}
