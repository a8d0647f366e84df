package com.elveza.android.berlin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebH5TransitPageActivityTest {

    private WebH5TransitPageActivity open(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebH5TransitPageActivity.class);
        if (link != null) {
            intent.setData(Uri.parse(link));
        }
        return Robolectric.buildActivity(WebH5TransitPageActivity.class, intent).setup().get();
    }

    @Test
    public void aLinkOfAnotherSchemeGivesErrorZeroAndFinishes() {
        WebH5TransitPageActivity activity = open("dfcft://other?url=http%3A%2F%2Fa.b");
        assertTrue(activity.isFinishing());
        assertEquals("参数解析错误［0］", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUrlThatIsNotHttpGivesErrorTwo() {
        WebH5TransitPageActivity activity = open("dfcft://transith5?url=ftp%3A%2F%2Fa.b%2Fx");
        assertTrue(activity.isFinishing());
        assertEquals("参数解析错误［2］", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingUrlGivesErrorThree() {
        open("dfcft://transith5?x=1");
        assertEquals("参数解析错误［3］", ShadowToast.getTextOfLatestToast());
    }
}
