/*
 * Opens the home activity, calls IntentNavigator.openAgreement with a type and builds
 * ProtocolActivity from the intent it starts. Type 1 gives the privacy agreement and type 0 the
 * community rules. The checks read the toolbar's texts and the WebView's last loaded URL under
 * ApiEndpoints.snsBaseUrl, and for the privacy page also check that the back text closes the page.
 * Both helpers walk the toolbar's view tree recursively.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.sdk.ApiEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The live module's agreement pages, opened by its navigator from the running home: the live
 * base page's title bar names the page, and the page is the live host's static agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    @Test
    public void thePrivacyAgreementOpensUnderItsTitle() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        IntentNavigator.openAgreement(home, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());

        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        // The page's content is a ProtocolFragment, the first fragment in its manager.
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof com.elveza.emlive.view.fragment.ProtocolFragment);
        // One idle before reading the bar, so tasks posted while the page started have run.
        ShadowLooper.idleMainLooper();
        ViewGroup bar = (ViewGroup) page.findViewById(R.id.toolbar);
        assertTrue("the title bar shows the page's name", texts(bar).contains("隐私协议"));
        // The back text begins with a space, so the match has to include it.
        assertTrue("and the back button", texts(bar).contains(" 返回"));

        WebView web = (WebView) page.findViewById(R.id.civil_protocal_web);
        // getLastLoadedUrl gives the URL passed to loadUrl; the page itself is not fetched.
        assertEquals(ApiEndpoints.snsBaseUrl + "/LVBPages/Static/Userprivacy.html", shadowOf(web).getLastLoadedUrl());

        // the back button closes the page
        findText(bar, " 返回").performClick();
        // Clicking the back text finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void typeZeroIsTheCommunityRules() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        IntentNavigator.openAgreement(home, 0);
        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(texts((ViewGroup) page.findViewById(R.id.toolbar)).contains("社区公约"));
        WebView web = (WebView) page.findViewById(R.id.civil_protocal_web);
        assertEquals(ApiEndpoints.snsBaseUrl + "/LVBPages/Static/Community.html", shadowOf(web).getLastLoadedUrl());
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Each text is followed by "|", and contains matches any substring, so a check can
            // also pass on part of a longer text.
            return ((TextView) view).getText() + "|";
        }
        // A view that is neither a TextView nor a ViewGroup adds an empty string.
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static View findText(View view, String text) {
        // Matches the whole text exactly, depth-first, returning the first hit or null if none.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
