package com.elveza.android.stockdetail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elveza.android.berlin.h5.H5Fragment;
import com.elveza.android.stock.R;
import com.elveza.android.ui.TitleBar;
import com.elveza.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The F10 detail web screen, opened by class name with its "KEY_DATA" JSON (nothing in the app
 * opens it yet): the title bar shows the title, and the H5 page service's fragment loads the url
 * from the servers' stand-in with its own title hidden. Bad JSON closes the screen with a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class F10DetailWebActivityTest {

    @Test
    public void showsTheTitleAndLoadsThePage() throws Exception {
        String url = StubServer.shared().baseUrl() + "/data/h5/notice.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), F10DetailWebActivity.class)
                .putExtra("KEY_DATA", new JSONObject().put("title", "Mu Bank(600000)").put("url", url).toString());
        F10DetailWebActivity page = Robolectric.buildActivity(F10DetailWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Mu Bank(600000)", ((TitleBar) page.findViewById(R.id.title_bar)).getTitleName());
        H5Fragment web = (H5Fragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_web_container);
        assertEquals(url, shadowOf(web.getWebView()).getLastLoadedUrl());
        assertEquals(View.GONE, web.getView().findViewById(com.elveza.android.module.h5.R.id.titlebar).getVisibility());
        assertFalse(page.isFinishing());
    }

    @Test
    public void badDataClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), F10DetailWebActivity.class)
                .putExtra("KEY_DATA", "not json");
        F10DetailWebActivity page = Robolectric.buildActivity(F10DetailWebActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
        assertEquals("数据格式异常", ShadowToast.getTextOfLatestToast());
    }
}
