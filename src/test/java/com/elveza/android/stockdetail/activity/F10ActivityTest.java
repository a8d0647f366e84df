package com.elveza.android.stockdetail.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.elveza.android.h5.view.CFTH5View;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.config.F10Config;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The company profile screen, opened as the stock screen opens it (the stock as "KEY_DATA"): its
 * refresh button loads the Shanghai/Shenzhen profile page of that stock (fc = code + 01 for
 * Shanghai), which the servers' stand-in serves from f10/company.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class F10ActivityTest {

    @Test
    public void loadsTheProfilePageOfTheStock() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), F10Activity.class);
        intent.putExtra("KEY_DATA", new Stock("SH600000", "浦发银行"));
        F10Activity activity = Robolectric.buildActivity(F10Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("finished", activity.isFinishing());
        // the fragment has the stock; the title bar's refresh button loads its page
        ((EMTitleBar) activity.findViewById(R.id.title_bar)).getRightCtv().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = ((CFTH5View) activity.findViewById(R.id.h5view)).getWebView();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertNotNull("no url", url);
        assertTrue(url, url.startsWith(F10Config.hushenURL.get() + "?fc=60000001"));
        // the page at that address, as the web view would show it
        assertTrue(fetch(url).contains("<h1>Beta Bank</h1>"));
    }

    @Test
    public void withoutAStockItCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), F10Activity.class);
        assertTrue(Robolectric.buildActivity(F10Activity.class, intent).setup().get().isFinishing());
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
