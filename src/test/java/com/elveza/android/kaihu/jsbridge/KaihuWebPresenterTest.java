/*
 * Exercises KaihuWebPresenter's gallery photo upload against the shared stub server, with a fake
 * H5View that records the scripts run in the page and the toasts shown. The upload helper asks the
 * presenter to open the gallery, checks that a GET_CONTENT intent was started for a result, writes
 * a ten-byte temp file and passes its path to isHandleImageUpload. It then waits for the first
 * toast, which marks the end of the upload, and destroys the presenter before the tests read the
 * recorded scripts and toasts.
 */
package com.elveza.android.kaihu.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.elveza.android.lib.h5.view.H5View;
import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KaihuWebPresenterTest {

    /**
     * Keeps every script and toast in order; the other page callbacks do nothing, and getActivity
     * returns a real Robolectric activity so started intents can be read through its shadow.
     */
    public static class Page implements H5View {
        public final List<String> scripts = new ArrayList<String>();
        final List<String> toasts = new ArrayList<String>();
        final Activity activity;

        Page() {
            this(Robolectric.buildActivity(Activity.class).setup().get());
        }

        public Page(Activity activity) {
            this.activity = activity;
        }

        public Activity getActivity() { return activity; }
        public void onRefresh() { }
        public void closeView() { }
        public void executeJs(String content) { scripts.add(content); }
        public void goBack() { }
        public void onUrlChanged(String url) { }
        public void setHideWebView(boolean isHide) { }
        public String getUrl() { return ""; }
        public void setVisibilityWhenLoaded(int visibility) { }
        public void loadUrl(String url) { }
        public void loadUrlAndClearHistory(String url) { }
        public void handleResult(int requestCode, String result) { }
        public void handleEvent(String key, String data) { }
        public Bundle getFragmentArguments() { return new Bundle(); }
        public void showToast(String msg) { toasts.add(msg); }
        public void showLoading(int isLoading, String title) { }
    }

    /** The page picks a photo from the gallery; the chosen image goes to the upload address. */
    private static Page upload(String uid, String hashcode, int type) throws Exception {
        return upload(uid, hashcode, type, StubServer.shared().baseUrl() + "/kaihu/photo/upload");
    }

    /**
     * The uid, hashcode and type go to the presenter unchanged; url selects the server that
     * receives the file.
     */
    private static Page upload(String uid, String hashcode, int type, String url) throws Exception {
        Page page = new Page();
        KaihuWebPresenter presenter = new KaihuWebPresenter(page);
        presenter.openLocalGallery(uid, hashcode, type, url);
        assertEquals("android.intent.action.GET_CONTENT",
                shadowOf(page.activity).getNextStartedActivityForResult().intent.getAction());
        File image = File.createTempFile("card", ".jpg");
        FileOutputStream out = new FileOutputStream(image);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, 6, (byte) 0xFF, (byte) 0xD9});
        out.close();
        // The presenter must claim the picked image for the upload to start.
        assertTrue(presenter.isHandleImageUpload(true, image.getAbsolutePath(), false));
        // Up to 200 rounds of 25 ms, about five seconds, each idling the main looper so the upload
        // result posted there can show its toast.
        for (int i = 0; i < 200 && page.toasts.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        presenter.onDestroy();
        return page;
    }

    @Test
    public void aPhotoOfTheApplicationIsTakenAndItsAnswerGoesToThePage() throws Exception {
        Page page = upload("KH20001", "5f1c9a0e", 2);
        assertEquals("chosePhoto()", page.scripts.get(0));
        String answer = page.scripts.get(1);
        assertTrue(answer, answer.startsWith("getphoto(\"2\",\"{"));
        // The reported size is 10, the number of bytes written to the temp file.
        assertTrue(answer, answer.contains("\\\"size\\\":10"));
        assertEquals("图片上传成功", page.toasts.get(0));
    }

    @Test
    public void aWrongHashcodeOrATypeTheApplicationDoesNotAskForIsRefused() throws Exception {
        Page wrongHash = upload("KH20001", "00000000", 1);
        // A refused upload answers getphoto with '' where a successful one passes a JSON object.
        assertTrue(wrongHash.scripts.get(1), wrongHash.scripts.get(1).startsWith("getphoto(\"1\",'',"));
        assertEquals("图片上传失败", wrongHash.toasts.get(0));
        Page wrongType = upload("KH20002", "a73d02b4", 3);
        assertEquals("图片上传失败", wrongType.toasts.get(0));
    }

    @Test
    public void anUploadThatCannotReachTheServerIsReportedToThePage() throws Exception {
        // Binds a free port and closes it at once, so a connection to that port should be refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        Page page = upload("KH20001", "5f1c9a0e", 2, "http://127.0.0.1:" + port + "/kaihu/photo/upload");
        assertEquals("chosePhoto()", page.scripts.get(0));
        assertTrue(page.scripts.toString(), page.scripts.size() > 1 && page.scripts.get(1).startsWith("getphoto(\"2\",'',"));
        assertEquals("图片上传失败", page.toasts.get(0));
    }
}
