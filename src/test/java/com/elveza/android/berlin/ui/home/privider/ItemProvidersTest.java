/*
 * Binds each home-flow row kind through its provider, the way the home list does: the item goes
 * into a one-item MultiTypeAdapter, a holder is created and bound against a RecyclerView parent,
 * and the test reads text and visibility off the CommonViewHolder. Kinds that HomeFlowParser
 * builds from org.json come from parseItems; the others come from a Gson that skips fields
 * declared by java.util.Observable, after which read sets the info type and code by hand.
 * Providers that take a listener get NO_ACTION, and for taps only the presence of a click listener
 * is checked.
 */
package com.elveza.android.berlin.ui.home.privider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.ItemActionListener;
import com.elveza.android.berlin.ui.home.bean.HomeRefreshItem;
import com.elveza.android.berlin.ui.home.multitype.ItemViewProvider;
import com.elveza.android.berlin.ui.home.multitype.MultiTypeAdapter;
import com.elveza.android.berlin.ui.view.MarqueeLayout;
import com.elveza.sdk.home.HomeFlowParser;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.BlogStyleItem;
import com.elveza.sdk.home.bean.ButtonStyleItem;
import com.elveza.sdk.home.bean.CFHStyleItem;
import com.elveza.sdk.home.bean.GongGaoItem;
import com.elveza.sdk.home.bean.GubaItem;
import com.elveza.sdk.home.bean.IpoStyleItem;
import com.elveza.sdk.home.bean.PortfolioListStyleItem;
import com.elveza.sdk.home.bean.PortfolioStyleItem;
import com.elveza.sdk.home.bean.QaItem;
import com.elveza.sdk.home.bean.StockContestStyleItem;
import com.elveza.sdk.home.bean.YanBaoStyleItem;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Each row kind of the home flow bound by its provider into its own layout, as the home page's
 * list does. Items whose parser is org.json based come from HomeFlowParser; the others are read
 * with a Gson that leaves out java.util.Observable's own fields (the JVM of the tests forbids
 * reflecting into them; the parsers' Gson does so on a device).
 */
@RunWith(RobolectricTestRunner.class)
public class ItemProvidersTest {

    /**
     * Ignores every action; no test here fires one.
     */
    private static final ItemActionListener<Object> NO_ACTION = new ItemActionListener<Object>() {
        @Override
        public void onAction(View view, Object item) {
        }
    };

    /**
     * Skips only fields declared by Observable itself, so the item classes' own fields still
     * parse.
     */
    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass() == java.util.Observable.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // No class is skipped as a whole.
            return false;
        }
    }).create();

    private Context context;
    private RecyclerView parent;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Rows are inflated against this parent; it is never laid out itself.
        parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
    }

    /** Creates and binds the row the way the home page's list does, through a MultiTypeAdapter. */
    private CommonViewHolder bind(ItemViewProvider<?, ?> provider, Object item) {
        // Registering under the item's runtime class is what makes position 0 map to this
        // provider.
        MultiTypeAdapter adapter = new MultiTypeAdapter(Collections.singletonList(item));
        adapter.register(item.getClass(), provider);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        // Create then bind, as RecyclerView would; the cast throws ClassCastException if the
        // provider's holder is not a CommonViewHolder.
        adapter.onBindViewHolder(holder, 0);
        return (CommonViewHolder) holder;
    }

    private <T extends BaseFlowItem> T read(String json, Class<T> type, int infoType, String infoCode) {
        // The JSON carries no info type or code, so both are set after parsing.
        T item = gson.fromJson(json, type);
        item.setInfoType(infoType);
        item.setInfoCode(infoCode);
        return item;
    }

    private static BaseFlowItem parse(String itemData, int infoType) throws Exception {
        // Null items fail here; only the first item is used.
        BaseFlowItem[] items = HomeFlowParser.getInstance().parseItems(new JSONObject(itemData), infoType);
        assertNotNull(items);
        // as HomeFlowParser does with each item of an envelope
        items[0].setInfoType(infoType);
        return items[0];
    }

    /**
     * A view that is not a TextView throws ClassCastException here.
     */
    private static String text(CommonViewHolder holder, int id) {
        return ((TextView) holder.getView(id)).getText().toString();
    }

    private static boolean shown(CommonViewHolder holder, int id) {
        return holder.getView(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void newsRowShowsTitleSourceAndComments() throws Exception {
        // Parsed with info type 2201 and then cast to NewsStyleItem; the cast fails if the parser
        // builds another class for this type.
        BaseFlowItem news = parse("{\"code\":\"N1\",\"title\":\"央行开展逆回购操作\",\"source\":\"示例财经\",\"commentCount\":36}", 2201);
        CommonViewHolder holder = bind(new NewsItemProvider(NO_ACTION), (com.elveza.sdk.home.bean.NewsStyleItem) news);
        assertEquals("央行开展逆回购操作", text(holder, R.id.news_title));
        assertEquals("示例财经", text(holder, R.id.brief));
        // The count 36 is shown with a fixed comment suffix.
        assertEquals("36评论", text(holder, R.id.label));
        assertTrue(holder.itemView.hasOnClickListeners());
    }

    @Test
    public void testRowShowsNewsWithoutImage() throws Exception {
        BaseFlowItem news = parse("{\"code\":\"N2\",\"title\":\"两市成交额超万亿\",\"source\":\"示例证券报\",\"commentCount\":0}", 2201);
        // TestItemProvider takes no listener and binds the same kind of item; with no image in the
        // JSON, news_img is gone, and a count of 0 is still shown.
        CommonViewHolder holder = bind(new TestItemProvider(), (com.elveza.sdk.home.bean.NewsStyleItem) news);
        assertEquals("两市成交额超万亿", text(holder, R.id.news_title));
        assertEquals("0评论", text(holder, R.id.label));
        assertEquals(View.GONE, holder.getView(R.id.news_img).getVisibility());
    }

    @Test
    public void yanBaoRowShowsReportTitleAndAimPrice() {
        // Read with Gson, then given type 2300 and code Y1.
        YanBaoStyleItem item = read("{\"title\":\"订单饱满 维持买入评级\",\"securityCode\":\"300001\",\"securityName\":\"示例电气\",\"aimPrice\":\"42.50\",\"commentCount\":5}",
                YanBaoStyleItem.class, 2300, "Y1");
        CommonViewHolder holder = bind(new YanBaoItemProvider(NO_ACTION), item);
        // The title view starts with the report title and also holds the aimPrice string 42.50, so
        // both share one text.
        assertTrue(text(holder, R.id.news_title).startsWith("订单饱满 维持买入评级"));
        assertTrue(text(holder, R.id.news_title).contains("42.50"));
        assertEquals("5评论", text(holder, R.id.label));
    }

    @Test
    public void blogRowShowsTitleAndAuthorTitle() {
        // guYouChengHao becomes the brief line.
        BlogStyleItem item = read("{\"blogerId\":\"u1\",\"title\":\"聊聊仓位与节奏\",\"articleTime\":1765668000000,\"articleId\":\"A1\",\"guYouChengHao\":\"价值老张\"}",
                BlogStyleItem.class, 1500, "B1");
        CommonViewHolder holder = bind(new BlogItemProvider(NO_ACTION), item);
        assertEquals("聊聊仓位与节奏", text(holder, R.id.news_title));
        assertEquals("价值老张", text(holder, R.id.brief));
        // Blog rows hide the label view.
        assertEquals(View.GONE, holder.getView(R.id.label).getVisibility());
    }

    @Test
    public void cfhRowShowsNicknameAndReads() {
        CFHStyleItem item = read("{\"code\":\"C1\",\"title\":\"年末配置思路\",\"nickname\":\"示例号\",\"readCount\":12}",
                CFHStyleItem.class, 2401, "C1");
        CommonViewHolder holder = bind(new CFHItemProvider(NO_ACTION), item);
        assertEquals("年末配置思路", text(holder, R.id.news_title));
        assertEquals("示例号", text(holder, R.id.brief));
        // readCount 12 uses the read suffix rather than the comment one.
        assertEquals("12阅读", text(holder, R.id.label));
    }

    @Test
    public void gongGaoRowShowsNoticeWithSecurity() throws Exception {
        // This item is parsed, so its infoCode comes from the JSON rather than from read.
        BaseFlowItem item = parse("{\"title\":\"关于召开股东大会的通知\",\"commentCount\":3,\"securityName\":\"示例电气\",\"securityCode\":\"300001\",\"infoCode\":\"G1\"}", 1401);
        CommonViewHolder holder = bind(new GongGaoItemProvider(NO_ACTION), (GongGaoItem) item);
        assertEquals("关于召开股东大会的通知", text(holder, R.id.news_title));
        // The brief joins a fixed prefix, the security name and the code with " · ".
        assertEquals("公告 · 示例电气 · 300001", text(holder, R.id.brief));
        assertEquals("3评论", text(holder, R.id.label));
    }

    @Test
    public void gubaRowShowsTopicAuthorAndBar() {
        // commentCount is a string here and still shows as 7 with the comment suffix.
        GubaItem item = read("{\"author\":\"股友A\",\"commentCount\":\"7\",\"postId\":\"P1\",\"postTopic\":\"今天的量能怎么看\",\"gubaName\":\"上证指数吧\"}",
                GubaItem.class, 2502, "P1");
        CommonViewHolder holder = bind(new GubaItemProvider(NO_ACTION), item);
        assertEquals("今天的量能怎么看", text(holder, R.id.news_title));
        // Author and bar name are joined with " · ".
        assertEquals("股友A · 上证指数吧", text(holder, R.id.brief));
        assertEquals("7评论", text(holder, R.id.label));
    }

    @Test
    public void buttonRowShowsItsText() {
        // Info type 0; the jumpUrl is not checked, only that the row has a click listener.
        ButtonStyleItem item = read("{\"text\":\"查看更多资讯\",\"jumpUrl\":\"dfcft://news\"}", ButtonStyleItem.class, 0, "BT1");
        CommonViewHolder holder = bind(new ButtonItemProvider(), item);
        assertEquals("查看更多资讯", text(holder, R.id.text));
        assertTrue(holder.itemView.hasOnClickListeners());
    }

    @Test
    public void refreshRowCanBeTapped() {
        // HomeRefreshItem needs no JSON; only a click listener is expected.
        CommonViewHolder holder = bind(new RefreshItemProvider(), new HomeRefreshItem());
        assertTrue(holder.itemView.hasOnClickListeners());
    }

    @Test
    public void ipoRowShowsTheFirstShareAndOneDotEach() {
        // Two IPO rows: the marquee's adapter holds both, and its first child shows the
        // abbreviation, a space, then the stock code.
        IpoStyleItem item = read("{\"title\":\"今日新股\",\"rows\":[{\"stockCode\":\"301001\",\"stockAbbr\":\"示例科技\",\"issuePrice\":\"18.20\",\"applyCode\":\"301001\"},"
                + "{\"stockCode\":\"603002\",\"stockAbbr\":\"示例材料\",\"issuePrice\":\"9.80\",\"applyCode\":\"732002\"}]}", IpoStyleItem.class, 1100, "I1");
        CommonViewHolder holder = bind(new IPOItemViewProvider(), item);
        MarqueeLayout marquee = holder.getView(R.id.ipo_list);
        assertEquals(2, marquee.getAdapter().getCount());
        assertEquals("示例科技 301001", ((TextView) marquee.getChildAt(0).findViewById(R.id.ipo_name)).getText().toString());
        // With two rows, point_tips must be visible.
        assertTrue(shown(holder, R.id.point_tips));
    }

    @Test
    public void singleImageAdRowShowsTheAdTitle() throws Exception {
        // Ads come from parseItems with type 2005; the empty imageurl does not stop the title and
        // source from being shown.
        BaseFlowItem item = parse("{\"adpositionid\":\"AD1\",\"adlist\":[{\"eid\":\"E1\",\"title\":\"开户享优惠\",\"source\":\"广告\",\"imageurl\":\"\",\"jumpurl\":\"dfcft://kaihu\"}]}", 2005);
        CommonViewHolder holder = bind(new SingleImageAdItemProvider(), (com.elveza.sdk.home.bean.SingleImageAdStyleItem) item);
        assertEquals("开户享优惠", text(holder, R.id.title));
        assertEquals("广告", text(holder, R.id.label2));
    }

    @Test
    public void newsAdRowShowsTheAdAsNews() throws Exception {
        // This ad's label, not a source, fills the brief.
        BaseFlowItem item = parse("{\"adpositionid\":\"AD2\",\"adlist\":[{\"eid\":\"E2\",\"title\":\"理财节火热进行中\",\"label\":\"推广\",\"jumpurl\":\"dfcft://licai\"}]}", 2004);
        CommonViewHolder holder = bind(new NewsAdItemProvider(NO_ACTION), (com.elveza.sdk.home.bean.NewsAdStyleItem) item);
        assertEquals("理财节火热进行中", text(holder, R.id.news_title));
        assertEquals("推广", text(holder, R.id.brief));
    }

    @Test
    public void multiImageAdRowListsEveryAd() throws Exception {
        // Three ads in adlist give three items in the inner list.
        BaseFlowItem item = parse("{\"adpositionid\":\"AD3\",\"adlist\":[{\"eid\":\"E3\",\"title\":\"基金\"},{\"eid\":\"E4\",\"title\":\"理财\"},{\"eid\":\"E5\",\"title\":\"开户\"}]}", 2003);
        CommonViewHolder holder = bind(new MultiImageAdItemProvider(), (com.elveza.sdk.home.bean.MultiImageAdStyleItem) item);
        RecyclerView list = holder.getView(R.id.recycler_list);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void singlePortfolioRowShowsTradeAndRate() {
        // The title joins a fixed prefix with zuheName, mmbz and stkName separated by spaces;
        // totalRate 12.5 gets a % sign, and the brief is a fixed caption.
        PortfolioStyleItem item = read("{\"zjzh\":\"Z1\",\"zuheName\":\"稳健组合\",\"mmbz\":\"买入\",\"stkName\":\"示例电气\",\"totalRate\":\"12.5\"}",
                PortfolioStyleItem.class, 1600, "Z1");
        CommonViewHolder holder = bind(new SinglePortfolioItemProvider(NO_ACTION), item);
        assertEquals("模拟组合: 稳健组合 买入 示例电气", text(holder, R.id.news_title));
        assertEquals("12.5%", text(holder, R.id.ratio));
        assertEquals("收益率", text(holder, R.id.brief));
    }

    @Test
    public void portfolioListRowShowsItsTitle() {
        // Only the title is set, and it must be shown.
        PortfolioListStyleItem item = read("{\"title\":\"热门组合\"}", PortfolioListStyleItem.class, 1700, "PL1");
        CommonViewHolder holder = bind(new PortfolioListItemProvider(), item);
        assertEquals("热门组合", text(holder, R.id.title));
        assertTrue(shown(holder, R.id.title));
    }

    @Test
    public void stockContestRowListsEachRanking() {
        // Two rankings, the second with an empty list and no listUrl, still give two inner items.
        StockContestStyleItem item = read("{\"rows\":[{\"name\":\"周赛\",\"listUrl\":\"dfcft://contest\",\"list\":[{\"name\":\"选手A\",\"value\":\"+8.2%\"}]},"
                + "{\"name\":\"月赛\",\"list\":[]}]}", StockContestStyleItem.class, 1900, "S1");
        CommonViewHolder holder = bind(new StockContestItemProvider(), item);
        RecyclerView list = holder.getView(R.id.recycler_list);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void qaRowShowsRewardTagAnswerAndAnswerCount() {
        // money 12.5 becomes a bracketed ￥ tag with two decimals, 12.50, before the question;
        // answerTotal 3 gets the answer suffix.
        QaItem item = read("{\"qId\":\"12\",\"aId\":\"34\",\"questionSummary\":\"明天还会涨吗\",\"answerSummary\":\"看量能\",\"answerTotal\":\"3\",\"money\":12.5}",
                QaItem.class, 2603, "Q1");
        CommonViewHolder holder = bind(new QaItemProvider(), item);
        assertEquals("[￥12.50] 明天还会涨吗", text(holder, R.id.question));
        assertEquals("看量能", text(holder, R.id.answer));
        assertEquals("3回答", text(holder, R.id.label));
        assertTrue(holder.itemView.hasOnClickListeners());
    }

    @Test
    public void qaRowShowsARewardBelowOneWithItsLeadingZero() {
        // money 0.5 shows as 0.50, keeping the leading zero.
        QaItem item = read("{\"qId\":\"13\",\"questionSummary\":\"怎么看\",\"money\":0.5}", QaItem.class, 2603, "Q2");
        CommonViewHolder holder = bind(new QaItemProvider(), item);
        assertEquals("[￥0.50] 怎么看", text(holder, R.id.question));
    }
}
