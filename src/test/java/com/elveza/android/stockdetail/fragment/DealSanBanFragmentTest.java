/*
 * Hosts DealSanBanFragment in a plain FragmentActivity through FragmentUtil.showFragment, loads a
 * NEEQ stock, and checks the URL given to the WebView. It then fetches that URL over HTTP to check
 * the page itself. Finally it calls the WebView's client callbacks by hand: a finished load, then
 * a start, an error and a finish. This checks the loading layout, the retry text, and that tapping
 * retry reloads the same URL.
 */
package com.elveza.android.stockdetail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.FragmentUtil;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The deal tab of a NEEQ stock, shown the way a stock page shows its tab fragments (added into a
 * container by class, then loaded with the stock): it opens the stock's deal page of the
 * stand-in, and a failed page offers a retry that shows the spinner and loads it again.
 */
@RunWith(RobolectricTestRunner.class)
public class DealSanBanFragmentTest {

    /**
     * Asserts status 200, then reads the body in 4 KB chunks until read returns 0 or -1 and
     * decodes it as UTF-8.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void dealTabLoadsTheStocksDealPageAndRetriesAfterAnError() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // showFragment needs the container's id. generateViewId gives one that cannot clash with
        // the layout's resource ids.
        container.setId(View.generateViewId());
        host.setContentView(container);
        DealSanBanFragment fragment = (DealSanBanFragment) FragmentUtil.showFragment(
                host.getSupportFragmentManager(), container.getId(), DealSanBanFragment.class, "DEAL");
        // Runs the add now, so getView() is not null when load is called.
        host.getSupportFragmentManager().executePendingTransactions();

        fragment.load(new Stock("SB430001", "Kappa Tech"));
        ShadowLooper.idleMainLooper();

        WebView webView = (WebView) fragment.getView().findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The stock code SB430001 appears in the path as 430001.
        assertTrue(url, url.contains("/neeq/deal/430001.html?platform=android"));
        String page = fetch(url);
        assertTrue(page.contains("Kappa Tech 430001"));
        // Splitting on "<tr>" yields one more piece than there are rows, so 4 pieces mean 3 rows.
        assertEquals(3, page.split("<tr>").length - 1);

        WebViewClient client = shadowOf(webView).getWebViewClient();
        View loading = fragment.getView().findViewById(R.id.loading_layout);
        // The shadow WebView does not fire page callbacks by itself, so the test calls them on the
        // client the fragment set.
        client.onPageFinished(webView, url);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());

        // A failed load shows the retry text; tapping it loads the page again.
        client.onPageStarted(webView, url, null);
        // The error falls between the start and the finish, so the finish that follows sees a
        // failed load and shows the retry text instead of the page.
        client.onReceivedError(webView, -2, "unreachable", url);
        client.onPageFinished(webView, url);
        ShadowLooper.idleMainLooper();
        TextView retry = (TextView) fragment.getView().findViewById(R.id.loading_text);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("加载失败，点击重试~", retry.getText().toString());
        retry.performClick();
        ShadowLooper.idleMainLooper();
        // After the tap the spinner shows and the retry text hides. The next line checks that the
        // same URL was loaded again.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.loading_progress).getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
