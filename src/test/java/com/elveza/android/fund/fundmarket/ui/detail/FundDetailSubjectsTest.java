/*
 * Checks the related-subject strip of the fund detail page. Two subjects are parsed from JSON into
 * a FundDetail and handed to a FundDetailSubjects view together with a subject URL that contains
 * "|". The test checks the text on each card and the colour of the negative yield, then taps the
 * second card and expects the started intent's "commonurl" to hold that subject's TTYPE in place
 * of the "|".
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.util.FundDetailUtil;
import com.elveza.android.fund.util.CommonUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The fund detail's related-subject strip: each card shows the subject's name, its yield and the
 * yield's period as the detail parser reads them, and a tap opens the subject page with the "|" of
 * the detail's subject url replaced by that subject's type.
 */
@RunWith(RobolectricTestRunner.class)
public class FundDetailSubjectsTest {

    @Test
    public void cardsShowParsedSubjectsAndATapOpensTheSubjectsPage() throws Exception {
        FundDetail detail = new FundDetail("000001");
        // The keys used here are the ones parseSubjects reads: TTYPENAME for the title, TTYPE for
        // the code, SYL_Y for the yield and SYLMARK for the period; one yield is positive and one
        // is negative.
        FundDetailUtil.parseSubjects(detail, new JSONArray(
                "[{\"TTYPENAME\":\"新能源车\",\"TTYPE\":\"BK0900\",\"SYL_Y\":\"12.345\",\"SYLMARK\":\"近1年\"},"
                        + "{\"TTYPENAME\":\"白酒\",\"TTYPE\":\"BK0896\",\"SYL_Y\":\"-3.2\",\"SYLMARK\":\"近1年\"}]"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FundDetailSubjects strip = new FundDetailSubjects(host);
        // The "|" in this URL is the spot that each card fills with its subject's type when
        // tapped.
        strip.setDetail(detail.getSubjects(), "http://127.0.0.1/topic.html?code=|");

        ViewGroup cards = (ViewGroup) strip.findViewById(R.id.f_detail_related_subjects);
        assertEquals(2, cards.getChildCount());
        assertEquals("新能源车", text(cards.getChildAt(0), R.id.subject_title));
        // The yield is shown to two decimals with a percent sign, e.g. "12.345" is shown as
        // "12.35%".
        assertEquals("12.35%", text(cards.getChildAt(0), R.id.subject_increase));
        assertEquals("近1年", text(cards.getChildAt(0), R.id.subject_time));
        TextView falling = (TextView) cards.getChildAt(1).findViewById(R.id.subject_increase);
        // A negative yield ("-3.2") is expected in this fully opaque ARGB text colour.
        assertEquals(0xff009933, falling.getCurrentTextColor());

        java.lang.reflect.Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Sets CommonUtils' static lastClickTime to 0 by reflection before the tap, so the click
        // is not judged against a time left by earlier code.
        lastClick.setLong(null, 0L);
        cards.getChildAt(1).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        // Second card, type BK0896: "code=|" becomes "code=BK0896".
        assertEquals("http://127.0.0.1/topic.html?code=BK0896", opened.getStringExtra("commonurl"));
    }

    private static String text(android.view.View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
