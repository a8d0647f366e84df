/*
 * Checks how UrlRouter turns H5 short links into calls on a HybridBridge, using a dynamic proxy
 * that records each invoked method with its first argument. For tel: and action= links, routePlain
 * first calls recordAction with the lower-cased action and then the matching bridge method. A
 * prefixed emfundapp:nativelogin link routes the same way in both modes, while routeWithPrefix
 * rejects the bare nativelogin() form and makes no call. Intercept keywords are static router
 * state, matched ignoring case, that divert a link to onInterceptedLink.
 */
package com.elveza.android.fund.hybrid.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The short links of H5 pages as UrlRouter hands them to the page's bridge: each link names one
 * bridge method, the link's action is recorded first, and the method gets the original link.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {

    /**
     * Shared by the proxy and the assertions; tests clear it between routes.
     */
    private final List<String> calls = new ArrayList<String>();

    private HybridBridge recordingBridge() {
        return (HybridBridge) Proxy.newProxyInstance(HybridBridge.class.getClassLoader(), new Class<?>[]{HybridBridge.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Records name(arg0), or name() for a call with no arguments; only the
                        // first argument is kept.
                        calls.add(method.getName() + (args == null ? "()" : "(" + args[0] + ")"));
                        // Returning null suits only void or object-returning bridge methods; a
                        // primitive return type would make the proxy throw when unboxing.
                        return null;
                    }
                });
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clearKeywords() {
        // The keyword list is static, so it is reset after every test whether or not the test set
        // it, keeping it out of later tests.
        UrlRouter.setInterceptKeywords(null);
    }

    @Test
    public void aLinkIsRecordedAndHandedOnUnderItsMethod() {
        Activity activity = activity();
        assertTrue(UrlRouter.routePlain(activity, "tel:95021", recordingBridge()));
        // tel:95021 gives the action tel, and callTel gets the whole link unchanged.
        assertEquals("[recordAction(tel), callTel(tel:95021)]", calls.toString());

        calls.clear();
        assertTrue(UrlRouter.routePlain(activity, "action=BackPreviousPage", recordingBridge()));
        // The action is lower-cased for recordAction, and backPreviousPage is called with no
        // argument.
        assertEquals("[recordAction(backpreviouspage), backPreviousPage()]", calls.toString());
    }

    @Test
    public void exactActionsMatchAsTheModeReadsThem() {
        Activity activity = activity();
        String link = "emfundapp:nativelogin({\"callbackMethodName\":\"cb\"})";
        assertTrue(UrlRouter.routePlain(activity, link, recordingBridge()));
        assertEquals("[recordAction(nativelogin), nativeLogin(" + link + ")]", calls.toString());

        calls.clear();
        assertTrue(UrlRouter.routeWithPrefix(activity, link, recordingBridge()));
        assertEquals("[recordAction(nativelogin), nativeLogin(" + link + ")]", calls.toString());

        // Without the prefix the prefixed mode knows no such action.
        calls.clear();
        // Returns false and records nothing: not even recordAction runs for a link the prefixed
        // mode does not match.
        assertFalse(UrlRouter.routeWithPrefix(activity, "nativelogin()", recordingBridge()));
        assertEquals("[]", calls.toString());
    }

    @Test
    public void aKeywordLinkNeedsALoginFirst() {
        Activity activity = activity();
        UrlRouter.setInterceptKeywords(new String[]{"ttjj-feedback"});
        // The keyword is lower case and the link mixed case, so the match ignores case; the link
        // is passed on as typed and recordAction is not called.
        assertTrue(UrlRouter.routePlain(activity, "TTJJ-Feedback", recordingBridge()));
        assertEquals("[onInterceptedLink(TTJJ-Feedback)]", calls.toString());

        // With no keywords the same link routes normally, through recordAction to openFeedback.
        UrlRouter.setInterceptKeywords(null);
        calls.clear();
        assertTrue(UrlRouter.routePlain(activity, "TTJJ-Feedback", recordingBridge()));
        assertEquals("[recordAction(ttjj-feedback), openFeedback()]", calls.toString());
    }
}
