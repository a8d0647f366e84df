/*
 * Each test reaches the reply page the way a user would: it builds the topic activity from a
 * parsed list bean, taps the topic's bottom menu, takes the intent that tap started and builds the
 * reply activity from it. The first test then presses post and checks which page opens next. The
 * second feeds two server answers straight into httpCompleted and reads the toast each one
 * produces.
 */
package com.elveza.android.fund.fundbar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import com.elveza.android.fund.fundbar.bean.FundbarListBean;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The reply page, opened from a topic's menu ("回复主题") with the topic's code and id: without a
 * signed-in fund account its post button opens the sign-in instead of sending; the server's "ok"
 * (or its spam notice) counts as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FundbarReplyActivityTest {

    /**
     * Checks that menu item 3 started the reply page before building it, so a wrong menu position
     * fails here and not in a later, less clear assert.
     */
    private static FundbarReplyActivity openFromTopic() {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), FundbarArticleActivity.class.getName());
        intent.putExtra("article", new FundbarListBean("<id>9002</id><code>110022</code><topicbar>C</topicbar><click>1</click><answer>2</answer>"));
        FundbarArticleActivity topic = Robolectric.buildActivity(FundbarArticleActivity.class, intent).setup().get();
        new BottomMenuListener(topic).onItemClick((AdapterView<?>) null, null, 3, 0);
        Intent reply = shadowOf(topic).getNextStartedActivity();
        assertEquals(FundbarReplyActivity.class.getName(), reply.getComponent().getClassName());
        return Robolectric.buildActivity(FundbarReplyActivity.class, reply).setup().get();
    }

    @Test
    public void withoutSignInThePostButtonOpensTheSignIn() {
        FundbarReplyActivity page = openFromTopic();
        page.contentInput.setText("hello");
        page.onRightButtonClick();
        // Idling the main looper runs whatever the click posted, such as the activity start,
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity",
                next.getComponent().getClassName());
        // The typed text is still in the input after the page sends the user to sign in.
        assertEquals("hello", page.contentInput.getText().toString());
    }

    @Test
    public void theServersSpamNoticeCountsAsSent() {
        FundbarReplyActivity page = openFromTopic();
        RequestFailure request = new RequestFailure("http://127.0.0.1/ruanjian_lpost.aspx");
        request.requestType = 8;
        NetworkResponse answer = new NetworkResponse(request);
        // The notice is padded with spaces, so this success shows the page does not need the
        // content to match exactly.
        answer.content = " 垃圾信息 ";
        page.httpCompleted(answer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The same response object is reused with other content to show that anything else is
        // reported as a failure.
        answer.content = "no";
        page.httpCompleted(answer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("回复失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
