/*
 * Reaches the new-topic page the way a user does, through the bottom menu of topic 9003 in the
 * Liquor bar, and then posts or tries to post. A successful post is checked three ways: the toast,
 * the cleared text field with the next page started, and a fresh bar home whose hot list now leads
 * with the new topic. After each test the posts kept by the shared StubServer are reset, so a
 * topic posted in one test never shows up in another's list.
 */
package com.elveza.android.fund.fundbar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundbarListBean;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The new-topic page, opened from a topic's menu ("发表新主题") for that topic's bar: its post
 * button sends the title and text to the fund bar stand-in (FundBarStub, ruanjian_post.aspx),
 * which keeps the topic, so the bar home's hot list then shows it first; blank fields send nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FundbarPostArticleActivityTest {

    @After
    public void forgetThePosts() throws Exception {
        StubServer.shared().resetFundBarPosts();
    }

    /**
     * The topic page builds the intent, not the test, so the new-topic page gets the same extras a
     * real menu click would give it.
     */
    private static FundbarPostArticleActivity openFromTopic() {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), FundbarArticleActivity.class.getName());
        // Bar code 161725 and name Liquor decide which bar the new topic is posted into.
        intent.putExtra("article", new FundbarListBean("<id>9003</id><code>161725</code><topicbar>Liquor</topicbar><click>300</click><answer>0</answer>"));
        FundbarArticleActivity topic = Robolectric.buildActivity(FundbarArticleActivity.class, intent).setup().get();
        // Menu item 4 starts the new-topic page; the listener is called directly with a null
        // parent and view.
        new BottomMenuListener(topic).onItemClick((AdapterView<?>) null, null, 4, 0);
        // The started intent is checked to target the new-topic page before it is used to build
        // that page.
        Intent post = shadowOf(topic).getNextStartedActivity();
        assertEquals(FundbarPostArticleActivity.class.getName(), post.getComponent().getClassName());
        return Robolectric.buildActivity(FundbarPostArticleActivity.class, post).setup().get();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPostedTopicLeadsTheBarHomesList() throws Exception {
        FundbarPostArticleActivity page = openFromTopic();
        ((TextView) page.findViewById(R.id.newarticletitle)).setText("白酒基金还能买吗");
        page.contentEdit.setText("估值已回到三年均值");
        // onRightButtonClick sends the post, and because the request is asynchronous the test
        // waits for the toast.
        page.onRightButtonClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The text field is empty after a successful post.
        assertEquals("", page.contentEdit.getText().toString());
        // Posted from a topic page: the fund's bar opens in its detail.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragmentActivity", next.getComponent().getClassName());
        // The fund detail page is named by its class string and is started with whichScreen set to
        // 4.
        assertEquals(4, next.getIntExtra("whichScreen", 0));

        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), FundbarHomeActivity.class.getName());
        FundbarHomeActivity home = Robolectric.buildActivity(FundbarHomeActivity.class, intent).setup().get();
        waitFor(() -> home.articleAdapter.getCount() > 0);
        // The three hot topics plus the one just posted make four.
        assertEquals(4, home.articleAdapter.getCount());
        View row = home.articleAdapter.getView(0, null, home.pullList);
        assertEquals("白酒基金还能买吗", ((TextView) row.findViewById(R.id.listitem_title)).getText().toString());
        assertEquals("Liquor吧", ((TextView) row.findViewById(R.id.listitem_bar)).getText().toString());
        // The new topic shows 0 clicks over 0 replies.
        assertEquals("0/0", ((TextView) row.findViewById(R.id.listitem_info)).getText().toString());
    }

    @Test
    public void aBlankTitleOrTextSendsNothing() {
        FundbarPostArticleActivity page = openFromTopic();
        // Text alone, with the title left empty, is refused with 请输入标题.
        page.contentEdit.setText("text only");
        page.onRightButtonClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.newarticletitle)).setText("title");
        // Text made only of spaces counts as blank, so the send is refused with 请输入正文.
        page.contentEdit.setText("  ");
        page.onRightButtonClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正文", ShadowToast.getTextOfLatestToast());
        // A post clears both fields as it is sent.
        assertEquals("title", ((TextView) page.findViewById(R.id.newarticletitle)).getText().toString());
        // Neither refused send changed the fields; both still hold exactly what was typed.
        assertEquals("  ", page.contentEdit.getText().toString());
    }
}
