/*
 * Robolectric tests of PortfolioAddIntroduce opened with or without ARG_CONTENT. They check the
 * edit box, the characters-left hint as the text changes, and the result after saving from the
 * title bar or pressing back.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Editing a portfolio's introduction, opened with the text the create screen hands over
 * ("ARG_CONTENT"): the hint counts down from 140, saving hands the text back with result 2000 (what
 * the create screen waits for), going back hands nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioAddIntroduceTest {

    @Before
    public void setUp() {
        // Sets the app's shared context before any screen is built.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static PortfolioAddIntroduce open(String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortfolioAddIntroduce.class);
        // A null content leaves the extra out, rather than putting a null value in.
        if (content != null) {
            intent.putExtra("ARG_CONTENT", content);
        }
        return Robolectric.buildActivity(PortfolioAddIntroduce.class, intent).setup().get();
    }

    @Test
    public void theHintCountsWhatIsLeftAndSavingHandsTheTextBack() {
        PortfolioAddIntroduce screen = open("长期持有消费龙头");
        TextView hint = (TextView) screen.findViewById(R.id.portfolio_portfolio_introduce_tv);
        EditText content = (EditText) screen.findViewById(R.id.portfolio_portfolio_introduce_content);
        assertEquals("长期持有消费龙头", content.getText().toString());
        // The hint is 140 minus the text length: the eight characters given leave 132.
        assertEquals("还可输入132字", hint.getText().toString());

        content.setText("只买银行");
        // The hint updates while typing: the four characters now in the box leave 136.
        assertEquals("还可输入136字", hint.getText().toString());

        PortfolioTitleBar title = (PortfolioTitleBar) screen.findViewById(R.id.portfolio_title);
        assertEquals("修改简介", title.getTitileView().getText().toString());
        // The right-hand view of the title bar saves. It finishes at once, with no waiting.
        title.getRightTvView().performClick();
        assertTrue(screen.isFinishing());
        assertEquals(2000, shadowOf(screen).getResultCode());
        assertEquals("只买银行", shadowOf(screen).getResultIntent().getStringExtra("ARG_CONTENT"));
    }

    @Test
    public void withoutTextItStartsEmptyAndBackHandsNothing() {
        PortfolioAddIntroduce screen = open(null);
        assertEquals("", ((EditText) screen.findViewById(R.id.portfolio_portfolio_introduce_content)).getText().toString());
        // With no content, the box is empty and the full 140 is left.
        assertEquals("还可输入140字", ((TextView) screen.findViewById(R.id.portfolio_portfolio_introduce_tv)).getText().toString());
        ((PortfolioTitleBar) screen.findViewById(R.id.portfolio_title)).getBackView().performClick();
        assertTrue(screen.isFinishing());
        // Back finishes without setting any result intent.
        assertNull(shadowOf(screen).getResultIntent());
    }
}
