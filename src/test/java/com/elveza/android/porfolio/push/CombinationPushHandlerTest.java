/*
 * A Robolectric test that parses push texts into CombinationMessage and checks the intent built
 * from each. It covers both the intent CombinationPushHandler starts on the Application and the
 * intent fillIntent returns for a notification. The account and the portfolio type come back as
 * query parameters of the intent's data URI, and the message text as an extra.
 */
package com.elveza.android.porfolio.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.push.logic.eastmoney.bean.CombinationMessage;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A combination push opens the combination's detail page: a real one as pf_type 2, a virtual one
 * as pf_type 0, whether the handler or the notification's own intent opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CombinationPushHandlerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    private static CombinationMessage parse(String text) {
        return (CombinationMessage) new CombinationMessage().parse(text);
    }

    @Test
    public void realAndVirtualCombinationsOpenTheirDetailPages() {
        // Fields are split on ##. The second field is 2 here and 1 in the notice text below, and
        // pf_type comes out as 2 and 0 respectively.
        CombinationMessage real = parse("x##2##90000001##5001##稳健一号##调仓提醒##20261215");
        new CombinationPushHandler().handleMessage(app, real);
        // The handler is given the Application, so the started intent is read from the
        // application's shadow.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("90000001", opened.getData().getQueryParameter("zjzh"));
        assertEquals("2", opened.getData().getQueryParameter("pf_type"));
        assertEquals("调仓提醒", opened.getStringExtra("message"));

        Intent notice = parse("x##1##80001000##5001##稳健成长##调仓提醒##20261215").fillIntent(app);
        assertEquals("0", notice.getData().getQueryParameter("pf_type"));
        // The real message's own fillIntent agrees with the handler on pf_type 2.
        assertEquals("2", real.fillIntent(app).getData().getQueryParameter("pf_type"));
    }
}
