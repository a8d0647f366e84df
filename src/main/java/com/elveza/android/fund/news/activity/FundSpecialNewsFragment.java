/*
 * Shows one news topic: a header with the topic's image and note, above a list of its articles,
 * plus a share button in the title bar. onCreateView inflates the layout once, reads newsCode and
 * newsId from the arguments, and wires the views in initViews, which then posts MSG_REQUEST_DATA.
 * refreshData and loadData send the topic detail request, and handleResponse parses the reply into
 * newsList and topicDetail. handleResponse then posts MSG_LOAD_SUCCESS or MSG_LOAD_ERROR, which
 * obtainMsg handles on the message side to rebuild the header, list and share button. The adapter
 * is built on the same newsList instance, so that list is refilled in place and never replaced.
 */
package com.elveza.android.fund.news.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.bean.FundBarPostInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.util.FundShareHelper;
import com.elveza.android.fund.news.adapter.NewsListAdapter;
import com.elveza.android.fund.news.bean.NewsExtra;
import com.elveza.android.fund.news.bean.NewsPage;
import com.elveza.android.fund.news.util.NewsJsonParser;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.NewsCacheManager;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class FundSpecialNewsFragment extends FundHttpListenerFragment {
    /**
     * Message codes sent to subscriber and handled by the switch in obtainMsg; the request,
     * success and error codes drive the load cycle.
     */
    private static final int MSG_LOAD_SUCCESS = 2200;
    private static final int MSG_STOP_REFRESH = 2201;
    private static final int MSG_ADAPTER_REFRESH = 2202;
    private static final int MSG_ADAPTER_RELOAD = 2203;
    private static final int MSG_REQUEST_DATA = 2204;
    private static final int MSG_LOAD_ERROR = 2205;

    private FundRefreshView loadingBoard;
    private FundSwipeRefreshLayout refreshLayout;

    private ListView listView;
    private NewsListAdapter adapter;

    /**
     * The adapter holds this same list object, so handleResponse clears and refills it rather than
     * assigning a new list; reassigning it would leave the adapter showing stale items.
     */
    private List<NewsPage> newsList = new ArrayList<NewsPage>();

    /**
     * Stays true until loadData gets through resendRequest; MSG_REQUEST_DATA loads only while it
     * is true, so the first load is not repeated.
     */
    private boolean needsLoad = true;
    private boolean needInit = true;
    private boolean loading = false;
    /**
     * Set by the swipe gesture and cleared in MSG_LOAD_SUCCESS; it selects the branch that keeps
     * the existing adapter instead of resetting the list.
     */
    private boolean refreshing = false;
    /**
     * Cached so the layout is inflated and wired only once, even when the fragment's view is
     * created again.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView;
        if (rootView == null) {
            fragmentView = inflater.inflate(R.layout.f_fragment_special_news, container, false);
            rootView = fragmentView;
            startTitleBarProgress();
            initViews();
        } else {
            fragmentView = rootView;
        }

        // A view can have only one parent, so the cached root is detached from its previous
        // container; otherwise the new container would throw IllegalStateException when it adds
        // it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return fragmentView;
    }

    private String newsCode;
    private String newsId;
    private GTitleBar titleBar;

    /**
     * Requires arguments to be set, or getString is called on null; newsCode becomes the request's
     * Code and the share author, and newsId goes into the logged event name.
     */
    public void startTitleBarProgress() {
        Bundle bundle = getArguments();
        newsCode = bundle.getString("newsCode");
        newsId = bundle.getString("newsId");
    }

    private View headerView;

    @SuppressLint("NewApi")
    private void initViews() {
        // With no activity nothing is wired and no request is posted, so the fragment stays empty.
        if (getActivity() == null) {
            return;
        }

        titleBar = (GTitleBar) rootView.findViewById(R.id.title);
        TitleBarHelper.setup(getActivity(), titleBar, 77, "资讯专题");
        loadingBoard = (FundRefreshView) rootView.findViewById(R.id.loading_board);
        loadingBoard.setOnWholeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the loading board retries the load, but only when loading is false.
                if (!loading) {
                    refreshData();
                }
            }
        });

        refreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        // A swipe marks refreshing before loading, so the success handler updates the list in
        // place.
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                loadData(true);
            }
        });



        listView = (ListView) rootView.findViewById(R.id.listview);

        adapter = new NewsListAdapter(getActivity(), newsList, listView);
        adapter.setListView(listView);
        adapter.setItemActionListener(new NewsListAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(int pos, int which) {
                // Ignores taps that come too fast after the previous one, so the same item is not
                // opened twice.
                if (CommonUtils.isRapidClick()) return;

                // Records the current activity as the back target before a new screen is started.
                setGoBack();

                NewsPage news = newsList.get(pos);
                // Stores the item's tag as read and redraws the list so the read state shows at
                // once.
                NewsCacheManager.getInstance(getActivity()).appendReadNews(getSharedPrefs(), news.getTag());
                adapter.refresh();
                Intent intent;
                Bundle bundle = new Bundle();
                bundle.putString("newsCode", news.getTag());


                // which == 2 asks the detail screen to open with comments shown.
                if (which == 2) {
                    bundle.putBoolean("show_comment", true);
                }
                // getViewCount selects the screen: 2 opens another topic screen and 1 opens the
                // image viewer. Any other value opens the article screen. For example, an item
                // with viewCount 1 and three images passes a list of three image names and starts
                // the viewer at position 0.
                if (news.getViewCount() == 2) {
                    intent = new Intent(getActivity(), FundSpecialNewsActivity.class);
                } else if (news.getViewCount() == 1) {
                    intent = new Intent(getActivity(), FundImagesShowActivity.class);
                    ArrayList<String> list = new ArrayList<String>();

                    for (NewsPage.PageImage image : news.getImages()) {
                        list.add(image.getName());
                    }
                    bundle.putInt("pos", 0);
                    bundle.putStringArrayList("images", list);
                } else {
                    intent = new Intent(getActivity(), FundNewsArticleActivity.class);
                }
                intent.putExtras(bundle);
                startActivity(intent);

                if (getActivity() != null) {
                    EventLogger.logContextEvent(getActivity(), "news.type." + newsId, "8", newsCode);
                }
            }
        });
        // The adapter also gets the list's scroll events.
        listView.setOnScrollListener(adapter);

        // The first load goes through the message so it passes the needsLoad check in obtainMsg.
        subscriber.sendEmptyMessage(MSG_REQUEST_DATA);
    }

    private void loadData(boolean hasProgress) {
        try {
            // Asks for the whole topic in one page of up to 500 items, keyed by newsCode.
            TextRequest request = new TextRequest(UrlConfig.appNewsUrl + "TopicDetail");
            Hashtable<String, String> parameters = new Hashtable<String, String>();

            parameters.put("Code", newsCode);
            parameters.put("PageSize", "500");

            request.body = TradeUrlUtil.buildInfoQueryLegacy(getActivity(), parameters);
            // id that marks the topic detail response
            request.requestId = 21002;

            // If building or sending the request throws, the exception is only printed and
            // needsLoad stays true.
            resendRequest(request);

            needsLoad = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponse(ResponseHandler hd) throws Exception {
        if (hd instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) hd;
            // 21002 matches the requestId set in loadData, so only the topic detail response is
            // handled here.
            if (response.requestCode == 21002) {
                try {
                    JSONObject object = new JSONObject(response.content);
                    // Succeed true replaces the list contents and the banner. Succeed false or any
                    // parse exception posts the error message with no text, so the default error
                    // is shown.
                    if (object.getBoolean("Succeed")) {
                        newsList.clear();
                        newsList.addAll(NewsJsonParser.parseTopicList(object.getJSONObject("Data")));
                        // topicDetail must be set before MSG_LOAD_SUCCESS is posted, because that
                        // handler reads its note, image and caption.
                        topicDetail = NewsJsonParser.parseTopicBanner(object.getJSONObject("Data"));
                        subscriber.sendEmptyMessage(MSG_LOAD_SUCCESS);
                    } else {
                        subscriber.sendEmptyMessage(MSG_LOAD_ERROR);
                    }
                } catch (Exception e) {
                    subscriber.sendEmptyMessage(MSG_LOAD_ERROR);
                }
            }
        }
    }

    private NewsExtra topicDetail;

    @Override
    public void exception(Exception e, HttpHandler hd) {
        // Network failures take the same error path as a failed response, with no message text.
        subscriber.sendEmptyMessage(MSG_LOAD_ERROR);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_REQUEST_DATA:
                if (needsLoad) {
                    refreshData();
                }
                break;
            case MSG_STOP_REFRESH:
                refreshLayout.setRefreshing(false);
                break;
            case MSG_ADAPTER_REFRESH:
                adapter.refresh();
                break;
            case MSG_ADAPTER_RELOAD:
                adapter.refresh();
                break;
            case MSG_LOAD_SUCCESS:
                // The reply can arrive after the fragment has left its activity; then the views
                // are not touched.
                if (getActivity() == null) {
                    return;
                }
                loadingBoard.dismissProgress();
                // The old header is removed before a new one is inflated, so repeated loads do not
                // stack headers.
                if (headerView != null) {
                    listView.removeHeaderView(headerView);
                }
                headerView = getActivity().getLayoutInflater().inflate(R.layout.f_special_news_header, null);
                final ImageView topPic = (ImageView) headerView.findViewById(R.id.topPic);

                TextView instructionText = (TextView) headerView.findViewById(R.id.instruction);
                instructionText.setText(topicDetail.getNote());


                ImageLoader2 imageLoader2 = new ImageLoader2("news");
                // loadWithListener may hand back a drawable at once, which the code below applies,
                // or it may deliver one later through the callback. Below API 16
                // setBackgroundDrawable is used, because setBackground only exists from API 16.
                Drawable drawable = imageLoader2.loadWithListener(getActivity(), topicDetail.getExtra(), true, true, new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void imageLoaded(Drawable drawable, String picUrl, String path) {
                        try {
                            if (topPic != null) {
                                topPic.setImageDrawable(null);
                                if (android.os.Build.VERSION.SDK_INT < 16) {
                                    topPic.setBackgroundDrawable(drawable);
                                } else {
                                    topPic.setBackground(drawable);
                                }
                                topPic.startAnimation(enterAnimation);
                            }
                        } catch (Exception exc) {

                        }
                    }
                });
                if (drawable != null) {
                    if (android.os.Build.VERSION.SDK_INT < 16) {
                        topPic.setBackgroundDrawable(drawable);
                    } else {
                        topPic.setBackground(drawable);
                    }
                    enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.s_show_gradually);
                    topPic.startAnimation(enterAnimation);
                }


                // On a swipe refresh, the header is added again only if the list has none, and the
                // adapter is set only if missing. setNews then hands over the refilled list.
                if (refreshing) {

                    listView.removeHeaderView(headerView);
                    if (listView.getHeaderViewsCount() == 0) {
                        listView.addHeaderView(headerView);
                    }
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    }

                    refreshing = false;
                    if (adapter != null) {
                        adapter.setNews(newsList);
                    }
                } else {
                    // The adapter is detached before addHeaderView because, before API 19,
                    // ListView throws if a header is added after an adapter is set; it is then
                    // attached again and redrawn.
                    listView.setAdapter(null);
                    if (listView.getHeaderViewsCount() == 0) {
                        listView.addHeaderView(headerView);
                    }
                    listView.setAdapter(adapter);
                    adapter.refresh();
                }
                refreshLayout.setRefreshing(false);

                // The title bar's right button becomes the share icon once data has loaded.
                titleBar.getRightButton().setText("");
                titleBar.getRightButton().setBackgroundResource(R.drawable.f_hd_016_02);
                titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share helper is created on the first tap and reused after that; its
                        // refresh callback reloads the topic.
                        if (shareHelper == null) {
                            shareHelper = new FundShareHelper(getActivity());
                            shareHelper.refreshList();
                            shareHelper.setListener(new ShareManager.RefreshListener() {
                                @Override
                                public void onRefresh2() {
                                    refreshData();
                                }
                            });
                        }
                        // Share fields are filled from the banner: caption as content, note as pub
                        // date, remark as source, the default logo resource in the view count
                        // field, and newsCode as author.
                        final FundBarPostInfo postInfo = new FundBarPostInfo();
                        postInfo.setContent(topicDetail.getCaption());
                        postInfo.setPubDate(topicDetail.getNote());
                        postInfo.setSource(topicDetail.getRemark());
                        postInfo.setViewCount(R.drawable.f_share_default_logo);
                        postInfo.setAuthor(newsCode);

                        shareHelper.setShareInfoAndRefresh(postInfo);
                    }
                });
                break;
            case MSG_LOAD_ERROR:
                // The swipe spinner is stopped first, then the loading board shows msg.obj when it
                // is a non-empty string, or its default error otherwise.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (msg.obj != null && !((String) msg.obj).equals("")) {
                    loadingBoard.dismissProgressByError((String) msg.obj);
                } else {
                    loadingBoard.dismissProgressByError();
                }
                break;
        }

    }

    /**
     * Shows the loading board's progress first, then returns early if a swipe refresh is already
     * running, so no second request is sent.
     */
    public void refreshData() {

        loadingBoard.startProgress();
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            return;
        }
        refreshLayout.setRefreshing(true);

        loadData(true);
    }

    /**
     * Builds a list animation from a 200 ms scale animation with a child delay of 2.0, so each row
     * starts 2.0 × 200 = 400 ms after the previous one.
     */
    private LayoutAnimationController createLayoutAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.f_scale_to_bigger2);
        animation.setDuration(200);
        set.addAnimation(animation);
        return new LayoutAnimationController(set, 2.0f);
    }

    private FundShareHelper shareHelper;

    /**
     * Pushes the hosting activity's class name under "back2" onto the back stack; getActivity must
     * be non-null here.
     */
    @Override
    public void setGoBack() {
        Bundle temp = new Bundle();
        temp.putString("back2", getActivity().getClass().getName());

        ActivityBackStack.pushRecord(temp);
    }
}
