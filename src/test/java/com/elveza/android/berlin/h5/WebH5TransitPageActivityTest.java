/*
 * Opens WebH5TransitPageActivity with ACTION_VIEW intents that carry custom-scheme links and
 * checks the links it rejects. Each rejection shows a toast whose bracketed number differs by
 * case, and the activity finishes. A link on the wrong host gives [0], a page host outside the
 * white list gives [1], a non-http page URL gives [2], and a link without a url parameter gives
 * [3].
 */
package com.elveza.android.berlin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class WebH5TransitPageActivityTest {

    /**
     * The link becomes the intent's data, and setup() runs onCreate, where the link is read.
     */
    private WebH5TransitPageActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(WebH5TransitPageActivity.class, intent).setup().get();
    }

    @Test
    public void aLinkToAHostOutsideTheWhiteListOpensNoPage() throws Exception {
        String page = StubServer.shared().baseUrl() + "/data/h5/notice.html";
        // The page URL is encoded so that its ":" and "/" stay inside the single url query
        // parameter.
        WebH5TransitPageActivity activity = open("dfcft://transith5?url=" + URLEncoder.encode(page, "UTF-8"));
        assertEquals("参数解析错误［1］", ShadowToast.getTextOfLatestToast());
        // Drains every intent the application recorded and checks that none targets WebH5Activity;
        // an intent without a component is compared as "".
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(WebH5Activity.class.getName(), started.getComponent() == null ? "" : started.getComponent().getClassName());
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyHttpLinksAndOnlyTransitLinksAreTaken() {
        // Only the latest toast is read, so each open must show its own toast for these checks to
        // tell the cases apart.
        open("dfcft://transith5?url=" + Uri.encode("ftp://files/page.html"));
        assertEquals("参数解析错误［2］", ShadowToast.getTextOfLatestToast());
        open("dfcft://transith5?title=none");
        assertEquals("参数解析错误［3］", ShadowToast.getTextOfLatestToast());
        // The host "other" is not transith5, so it is rejected even though it carries a url
        // parameter.
        WebH5TransitPageActivity other = open("dfcft://other?url=x");
        assertEquals("参数解析错误［0］", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());
    }
}
