/*
 * Checks prompt dispatch in H5Presenter. A prompt whose message names a method of the declared
 * bridge interface calls that method on the presenter, with arguments rebuilt from encoded values
 * and Java type names. The method's returned string becomes the prompt result. Names outside the
 * interface, and argument types that no bridge method takes, leave the prompt unhandled.
 */
package com.elveza.android.h5.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.elveza.android.h5.view.H5ContainerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5PresenterTest {

    /** The methods a page may call, as a module declares them. */
    public interface QuoteBridge {
        String quote(String code, int count);
    }

    /**
     * Passing QuoteBridge.class makes quote the only method a page may call on this presenter.
     */
    public static class QuotePresenter extends H5Presenter implements QuoteBridge {
        QuotePresenter(H5ContainerView view) {
            super(view, QuoteBridge.class);
        }

        @Override
        public String quote(String code, int count) {
            // The first test reads this back as JSON with code 0 and the text in data.
            return buildResult(true, "ok", code + "x" + count);
        }
    }

    /** A class with a String constructor that no bridge method takes. */
    public static class Note {
        /**
         * Counts constructor calls, so the third test can prove that no Note was ever built. The
         * test resets it to zero before use.
         */
        static int made;

        public Note(String text) {
            made++;
        }
    }

    private static JsPromptResult result() {
        return new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
    }

    @Test
    public void aPromptNamingABridgeMethodCallsItWithTheTypedArguments() throws Exception {
        QuotePresenter presenter = new QuotePresenter(null);
        JsPromptResult result = result();
        // The page's bridge script joins each value with its Java type, the values with "&$$&".
        boolean handled = presenter.onJsPrompt(null, "http://page.example.test/", "quote",
                "600000$&&$java.lang.String&$$&3$&&$int", result);
        // Worked through: "600000$&&$java.lang.String&$$&3$&&$int" splits into ("600000", String)
        // and (3, int). quote("600000", 3) then runs and returns data "600000x3".
        assertTrue(handled);
        org.json.JSONObject answer = new org.json.JSONObject(result.getStringResult());
        assertEquals(0, answer.getInt("code"));
        assertEquals("600000x3", answer.getString("data"));
    }

    @Test
    public void aPromptNamingNoBridgeMethodIsNotHandled() {
        QuotePresenter presenter = new QuotePresenter(null);
        // deleteAll is not on QuoteBridge, so the prompt is refused. A plain http url is not
        // overridden either.
        assertFalse(presenter.onJsPrompt(null, "http://page.example.test/", "deleteAll", "", result()));
        assertFalse(presenter.shouldOverrideUrl("http://page.example.test/next"));
    }

    @Test
    public void aTypeNoBridgeMethodTakesIsNotConstructed() {
        QuotePresenter presenter = new QuotePresenter(null);
        Note.made = 0;
        // Note could be built from "600000" through its String constructor. Since quote's first
        // parameter is String, not Note, the prompt is refused and nothing is constructed.
        assertFalse(presenter.onJsPrompt(null, "http://page.example.test/", "quote",
                "600000$&&$" + Note.class.getName() + "&$$&3$&&$int", result()));
        assertEquals(0, Note.made);
    }
}
