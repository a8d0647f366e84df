/*
 * Opens five fund bar pages under Robolectric, each from an intent carrying the extras its caller
 * would put, and checks what the page shows once it is set up. Every test builds its page through
 * open, and most read a title through title, which finds the titleName text inside a given title
 * bar view. Two pages load their lists asynchronously, so those tests poll: they sleep and idle
 * the main looper until the list fills or about ten seconds pass, then assert on the loaded items.
 */
package com.elveza.android.fund.fundbar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.post.FundBarQuotationActivity;
import com.elveza.android.fund.fundbar.bean.FundBarCommentBean;
import com.elveza.android.fund.fundbar.bean.FundCFHColumnBean;
import com.elveza.android.fund.fundbar.bean.FundProfileCFHArticleBean;
import com.elveza.android.fund.fundbar.bean.FundMBUserBasicInfoBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Fund bar pages opened from other pages with the intents those build: the background picker of
 * one's profile (FundBarProfileActivity's sheet), reporting a post (FundBarNewArticleDetailFragment),
 * all replies of a comment (FundBarCommentAdapter: the comment, then its replies, from
 * FundBarStub's fund/fundbar-replies.txt) and the quotation card of a post
 * (FundBarPostActivity), whose title follows the card asked for, and an author's column
 * (FundBarProfileActivity, with the author's profile and column), listing the author's articles
 * (FundBarStub, fund/fundbar-cfharticles.txt).
 */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class FundBarMorePagesTest {

    @Test
    public void theBackgroundPickerOpens() {
        // The picker needs no extras; open only sets the component on the empty intent.
        Activity page = open(FundBarUploadImageActivity.class, new Intent());
        assertEquals("更换背景图", title(page, R.id.titlebar));
    }

    @Test
    public void reportingAPostOpens() {
        Activity page = open(FundBarReportArticleActivity.class, new Intent().putExtra("f_key_bar_article_id", "880001"));
        assertEquals("举报", title(page, R.id.title_report_article));
    }

    @Test
    public void allRepliesOpenUnderTheirTitle() throws Exception {
        // Gson fills the bean from JSON, so its fields are set as a server response would set
        // them; the bean then travels in the intent as an extra, and its id 5500102 is the first
        // id expected below.
        FundBarCommentBean comment = new Gson().fromJson("{\"id\":5500102,\"passportid\":\"7001\",\"nicheng\":\"稳健派老周\"}", FundBarCommentBean.class);
        Activity page = open(FundBarArticleAllCommentActivity.class, new Intent().putExtra("articleID", "880001").putExtra("authorId", "7001")
                .putExtra("commentBean", comment));
        // comments is private, so it is read by reflection, and it is read again on every poll so
        // the test still sees the list if the activity assigns a new one.
        Field field = FundBarArticleAllCommentActivity.class.getDeclaredField("comments");
        field.setAccessible(true);
        List<FundBarCommentBean> shown = (List<FundBarCommentBean>) field.get(page);
        // Runs up to 200 rounds of 50 ms, about ten seconds, and stops as soon as the list is
        // non-empty; each round idles the main looper so callbacks posted by the background load
        // can run.
        for (int i = 0; i < 200 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = (List<FundBarCommentBean>) field.get(page);
        }
        List<Long> ids = new ArrayList<Long>();
        for (FundBarCommentBean reply : shown) {
            ids.add(reply.getId());
        }
        // The comment itself comes first, then its replies, which the title counts.
        assertEquals("[5500102, 5500201, 5500202, 5500203]", ids.toString());
        // Three replies follow the comment among the four ids, and that 3 is the count in the
        // title.
        assertEquals("全部3条回复", title(page, R.id.bar_all_comment_title));
    }

    @Test
    public void theQuotationCardFollowsTheCardAskedFor() {
        // Both pages get the same fund code and name; only bar_search_to differs, 14 here and 15
        // below, and it alone decides the title.
        Activity net = open(FundBarQuotationActivity.class, new Intent().putExtra("bar_search_fund_code", "000001")
                .putExtra("bar_search_fund_name", "华夏成长混合").putExtra("bar_search_to", 14));
        assertEquals("添加行情走势", title(net, R.id.titlebar));
        Activity rank = open(FundBarQuotationActivity.class, new Intent().putExtra("bar_search_fund_code", "000001")
                .putExtra("bar_search_fund_name", "华夏成长混合").putExtra("bar_search_to", 15));
        assertEquals("添加排名走势", title(rank, R.id.titlebar));
    }

    @Test
    public void theColumnPageNamesItsAuthor() throws Exception {
        // Gson maps JSON keys to field names, so only the nickname, column id, title and subtitle
        // are set on these beans.
        FundMBUserBasicInfoBean author = new Gson().fromJson("{\"UserNickname\":\"稳健派老周\"}", FundMBUserBasicInfoBean.class);
        FundCFHColumnBean column = new Gson().fromJson("{\"CFHId\":\"c7001\",\"Title\":\"定投笔记\",\"ShareSubTitle\":\"12篇文章\"}", FundCFHColumnBean.class);
        Activity page = open(FundBarCFHListActivity.class, new Intent().putExtra("uid", "7001").putExtra("userInfo", author).putExtra("cfhColumn", column));
        // The name label joins the author's nickname with 的文章专栏, and the count label shows the
        // column's ShareSubTitle unchanged.
        assertEquals("稳健派老周的文章专栏", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals("12篇文章", ((TextView) page.findViewById(R.id.count)).getText().toString());
        FundBarCFHListActivity list = (FundBarCFHListActivity) page;
        // The adapter is read straight off the activity, and the poll ends once it holds any item
        // or after about ten seconds.
        for (int i = 0; i < 200 && list.adapter.getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> titles = new ArrayList<String>();
        for (FundProfileCFHArticleBean article : list.adapter.getItems()) {
            titles.add(article.getTitle());
        }
        assertEquals("[定投三年的复盘, 宽基指数的估值线]", titles.toString());
    }

    /**
     * Sets the component on the caller's own intent, so its extras are kept, then creates, starts
     * and resumes the activity through setup.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The titleName view sits inside the page's title bar, so the bar is looked up first; this is
     * why each caller passes the bar's id.
     */
    private static String title(Activity page, int titleBarId) {
        return ((TextView) page.findViewById(titleBarId).findViewById(R.id.titleName)).getText().toString();
    }
}
