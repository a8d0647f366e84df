/*
 * Drives the ID card photo step of the account-opening flow. It starts the flow through the kaihu
 * module route, moves the frame activity to the upload fragment, and feeds gallery picks back
 * through onActivityResult. Uploads finish off the main thread, so the helpers poll the main
 * looper for an answer dialog or for status icons. Uploads depend on the session value cached in
 * the static TradeTipStore, so each test sets it first and it is cleared afterwards.
 */
package com.elveza.android.account.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.lib.modules.Modules;
import com.elveza.server.kaihu.util.TradeTipStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class AccountUploadCardFragmentTest {

    /**
     * Set by openUploadStep; every test must call that before touching the page or the frame.
     */
    private KaihuFrameActivity frame;
    private AccountUploadCardFragment page;

    @After
    public void signOut() {
        TradeTipStore.setCachedValue(null);
    }

    /** The opening screen as the kaihu module's route starts it, moved on to the ID card photo step. */
    private void openUploadStep(Application app) {
        Bundle plain = new Bundle();
        plain.putString("uri", "dfcft://kaihu?spreadType=ad7");
        // route reports whether the uri was handled. It may start several activities, so the loop
        // drains every recorded start and keeps the last one aimed at KaihuFrameActivity.
        assertTrue(Modules.route(app, ModuleNames.kaihuModule, plain));
        Intent started = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && KaihuFrameActivity.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull(started);
        frame = Robolectric.buildActivity(KaihuFrameActivity.class, started).setup().get();
        // showFragment goes through the fragment manager. The looper is idled before the fragment
        // is fetched by its simple class name as tag.
        frame.showFragment(AccountUploadCardFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        page = (AccountUploadCardFragment) frame.getSupportFragmentManager().findFragmentByTag("AccountUploadCardFragment");
    }

    /** Taps a card side, picks the gallery in the dialog and hands back a picked photo. */
    private AlertDialog uploadFromGallery(Application app, int sideLayout, String name) throws Exception {
        // Tapping a card side opens a source picker dialog. Choosing the gallery there starts a
        // GET_CONTENT request for a result through the frame activity.
        page.getView().findViewById(sideLayout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.text_account_dialog_gallery).performClick();
        Intent pick = shadowOf(frame).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/" + name);
        // Robolectric's content resolver holds no data by itself. A four-byte stream is registered
        // under the picked uri so the page has something to read and upload.
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[] {1, 2, 3, 4}));
        // The pick result goes straight to the fragment with request code 1, bypassing the frame
        // activity.
        page.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(photo));
        // Polls up to 200 times at 50 ms, about ten seconds, for a new AlertDialog other than the
        // picker. That dialog's message is the upload's answer.
        for (int i = 0; i < 200; i++) {
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != picker && latest instanceof AlertDialog) {
                return (AlertDialog) latest;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no upload answer");
    }

    @Test
    public void bothSidesOfTheCardUploadedForTheApplicantEnableNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TradeTipStore.setCachedValue("uid=KH20001; hash=5f1c9a0e");
        openUploadStep(app);
        ImageView frontStatus = (ImageView) page.getView().findViewById(R.id.image_account_upload_status_front);
        ImageView backStatus = (ImageView) page.getView().findViewById(R.id.image_account_upload_status_back);
        View next = page.getView().findViewById(R.id.kaihu_next_button);

        // With only the front uploaded, the front icon is selected but next stays disabled; it
        // needs both sides.
        assertEquals("上传成功", shadowOf(uploadFromGallery(app, R.id.layout_account_upload_card_front, "11")).getMessage().toString());
        assertTrue(frontStatus.isSelected());
        assertFalse(backStatus.isSelected());
        assertFalse(next.isEnabled());

        assertEquals("上传成功", shadowOf(uploadFromGallery(app, R.id.layout_account_upload_card_back, "12")).getMessage().toString());
        assertTrue(backStatus.isSelected());
        assertTrue(next.isEnabled());
        // After the second side, next is both enabled and visible.
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    public void theAnswerGoesToTheSideItsPhotoWasPickedForWhenTheOtherSideIsTappedMeanwhile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TradeTipStore.setCachedValue("uid=KH20001; hash=5f1c9a0e");
        openUploadStep(app);
        ImageView frontStatus = (ImageView) page.getView().findViewById(R.id.image_account_upload_status_front);
        ImageView backStatus = (ImageView) page.getView().findViewById(R.id.image_account_upload_status_back);

        // The front is tapped so the pick belongs to it. The back is tapped while that upload is
        // still running, and the answer must still land on the front.
        page.getView().findViewById(R.id.layout_account_upload_card_front).performClick();
        Uri photo = Uri.parse("content://media/external/images/media/14");
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[] {1, 2, 3, 4}));
        page.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(photo));
        page.getView().findViewById(R.id.layout_account_upload_card_back).performClick();
        // Stops as soon as either icon is selected, within about ten seconds. An answer routed to
        // the wrong side would therefore show up as a selected back icon.
        for (int i = 0; i < 200 && !frontStatus.isSelected() && !backStatus.isSelected(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(frontStatus.isSelected());
        assertFalse(backStatus.isSelected());
    }

    @Test
    public void anUploadWithoutAValidOpeningSessionIsRefusedAndLeavesTheSideEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A different cached session value from the other tests. The server refuses the upload,
        // and the answer tells the user the login has expired.
        TradeTipStore.setCachedValue("uid=KH20001; hash=00000000");
        openUploadStep(app);
        assertEquals("上传失败 登录已失效，请重新登录",
                shadowOf(uploadFromGallery(app, R.id.layout_account_upload_card_front, "13")).getMessage().toString());
        // A refused upload leaves the side unmarked and the next button disabled.
        assertFalse(page.getView().findViewById(R.id.image_account_upload_status_front).isSelected());
        assertFalse(page.getView().findViewById(R.id.kaihu_next_button).isEnabled());
    }
}
