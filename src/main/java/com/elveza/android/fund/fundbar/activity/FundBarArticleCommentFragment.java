/*
 * Shows a paged comment list for one post inside a ViewPager page: pull-to-refresh reloads page 1,
 * and scrolling to the bottom appends the next page. setQueryParams must run before the view is
 * created, because initViews hands those values to the adapter. A request goes loadPage →
 * buildRequest → createApi plus createCallback → addRequest. The callback either passes data to
 * onPageLoaded or sends MESSAGE_EMPTY or MESSAGE_NET_ERROR through subscriber, and obtainMsg turns
 * those codes into the hint header. Like and cancel-like requests for single replies use two
 * shared callbacks that report the new state back to the adapter.
 */
package com.elveza.android.fund.fundbar.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.adapter.FundBarCommentAdapter2;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarCommentBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundFixedMoreRecyclerView;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Both listener interfaces end in loadPage: onRefresh asks for page 1 and onLoadMore asks for the
 * next page.
 */
public class FundBarArticleCommentFragment extends FundBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        FundFixedMoreRecyclerView.OnLoadMoreListener {
    /**
     * Sent as "ps". A page holding fewer than this many comments is treated as the last one.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * One-based page counter, reset to 1 by a refresh and incremented by load-more. The success
     * callback reads this field, not its own captured copy, to decide whether an empty result
     * means an empty list.
     */
    private int pageIndex = 1;
    private FundBarCommentAdapter2 adapter;

    private String articleId;

    /**
     * 网络错误消息
     */
    private static final int MESSAGE_NET_ERROR = 101;
    /**
     * 评论列表为空
     */
    private static final int MESSAGE_EMPTY = 102;

    private FundFixedMoreRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ImageView hintImage;
    private TextView hintText;

    private int pageOffset;
    private boolean isHost;

    private String userId = "";
    /**
     * topicId is appended to the base URL to form the comment-list endpoint. postId and authorUid
     * are sent as parameters, with null replaced by "".
     */
    private String topicId ,postId = "",authorUid = "",title = "",shareUrl,topicName;
    private int orderType;

	/**
	 * The adapter receives postId, authorUid, userId, title and isHost only once, in initViews, so
	 * calling this after the view exists does not reach the adapter. topicId, postId, authorUid
	 * and orderType are read again on every request.
	 */
	public void setQueryParams(String postId,String authorUid,String userId,String title,String shareUrl,String topicid,String topicName,int orderType,boolean isHost){
		this.postId = postId;
		this.authorUid = authorUid;
		this.userId = userId;
		this.title = title;
		this.shareUrl = shareUrl;
		this.topicId = topicid;
		this.topicName = topicName;
		this.orderType = orderType;
		this.isHost = isHost;
	}

    private OnCommentsChangedListener listener;

    /**
     * 首次请求返回前为true，请求返回后置为false
     */
    private boolean hasLoaded = true;
    /**
     * 标识ViewPager切换到本Fragment时是否需要点位刷新，将在接下来的代码中对其置false
     */
    private boolean needsRefresh = true;

    private View rootView;

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /**
     * When the page becomes visible, it reloads once if flagged, otherwise only when the adapter
     * is empty. The swipeRefreshLayout check skips the load if the view has not been built yet;
     * initViews then loads it instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {// ViewPager切换到本Fragment
            if (needsRefresh) {//需要刷新，重置状态
                needsRefresh = false;
                if(swipeRefreshLayout!=null){
                    startRefresh();
                }
            } else {//如果已经有数据了，不再执行网络请求
                if (adapter.getItemCount() == 0&&swipeRefreshLayout!=null) {
                    startRefresh();
                }
            }
        }
    }

    /**
     * rootView is kept across view recreations, so inflation and initViews run only once. The view
     * is detached from any old parent first, because Android throws when a view that already has a
     * parent is added again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
			rootView = inflater.inflate(R.layout.f_fragment_bar_commnet_list, container, false);
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        swipeRefreshLayout = CommonUtils.findViewById(rootView, R.id.fragment_comment_refreshLayout);
        recyclerView = CommonUtils.findViewById(rootView, R.id.fragment_comment_recyclerView);
        // The adapter gets this fragment and the query fields exactly as they stand at this
        // moment.
        adapter =  new FundBarCommentAdapter2(getActivity(), recyclerView, this,postId,authorUid,userId,title,isHost);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
        // The hint header starts hidden. showHint and onPageLoaded turn it on only when the list
        // has no comments.
        recyclerView.setHeaderEnable(false);
        //加入头
        View headerHintView = LayoutInflater.from(getContext()).inflate(R.layout.f_layout_hint_not_found, null);
        // MATCH_PARENT lets the empty or error hint fill the list area.
        headerHintView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hintImage = (ImageView) headerHintView.findViewById(R.id.hint_not_fund);
        hintText = (TextView) headerHintView.findViewById(R.id.tip);
        hintImage.setImageResource(R.drawable.f_ns_009);
        hintText.setText("暂无评论");
        recyclerView.addHeaderView(headerHintView);

        swipeRefreshLayout.setColorSchemeResources(R.color.f_c1);
        swipeRefreshLayout.setOnRefreshListener(this);
        // If the page is already visible, setUserVisibleHint may have run before
        // swipeRefreshLayout existed and skipped the refresh, so the first load starts here.
        if (getUserVisibleHint()) {
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Re-enables pull-to-refresh and nested scrolling, which onPageLoaded, onRequestError and
     * showHint may have switched off, then reloads page 1.
     */
    public void startRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(true);
            if(recyclerView!=null){
                recyclerView.setNestedScrollingEnabled(true);
            }
            onRefresh();
        }
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * Only swaps the topic. The next request uses it, and no reload is started here.
     */
    public void onNewSearch(String id) {
        topicId = id;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Avoids starting a second page-1 request while the indicator is already spinning. Call it
     * only after the view exists.
     */
    public void refreshIfIdle() {
        if (swipeRefreshLayout .isRefreshing() == false) {
            onRefresh();
        }
    }

    /**
     * true means refresh and page 1; false means the next page. For example, a refresh followed by
     * two load-mores requests pages 1, 2 and 3.
     */
    protected void loadPage(boolean pullUp) {
        if (pullUp)
            pageIndex = 1;
        else
            pageIndex++;
        FundCall<FundBarBaseBean<List<FundBarCommentBean>>> fundCall = buildRequest(pageIndex);
        addRequest(fundCall);
    }
    /**
     * Binds the Retrofit call and its callback to the same page number.
     */
    public FundCall<FundBarBaseBean<List<FundBarCommentBean>>> buildRequest(int pageIndex) {
        return new FundCall<>(createApi(pageIndex), createCallback(pageIndex));
    }

    public Call<FundBarBaseBean<List<FundBarCommentBean>>> createApi(int pageIndex) {
        return FundRetrofit.getService(FundBarApi.class).getComments(UrlConfig.getFundMcNewUrl() + getTopicId(), buildParams(pageIndex));
    }

    /**
     * The page number is captured for onPageLoaded, but the empty-first-page check below uses the
     * current field.
     */
    public FundCallBack<FundBarBaseBean<List<FundBarCommentBean>>> createCallback(final int pageIndex) {
        return new FundCallBack<FundBarBaseBean<List<FundBarCommentBean>>>() {
            @Override
            public void onSuccess(FundBarBaseBean<List<FundBarCommentBean>> fundBarBaseBean) {
                //当前评论列表已经加载过
                hasLoaded = false;
                if (fundBarBaseBean.isSuccess()) {
                    if (fundBarBaseBean.getData() != null) {
                        // An empty page 1 shows the "no comments" hint. Later pages always go to
                        // onPageLoaded, even when empty, so that it can mark the end of the list.
                        if (FundBarArticleCommentFragment.this.pageIndex == 1) {
                            if (fundBarBaseBean.getData().size() > 0) {
                                //加载数据
                                onPageLoaded(pageIndex, fundBarBaseBean);
                            } else {
                                //无数据
                                subscriber.sendEmptyMessage(MESSAGE_EMPTY);
                            }
                        } else {
                            onPageLoaded(pageIndex, fundBarBaseBean);
                        }
                    } else {
                        //无数据
                        subscriber.sendEmptyMessage(MESSAGE_EMPTY);
                    }
                } else {
                    //网络错误
                    subscriber.sendEmptyMessage(MESSAGE_NET_ERROR);
                }
            }

            @Override
            public void onError(Response call, Throwable t) {
                // The base handling runs first. Then the first-load flag is cleared and the
                // refresh UI is reset, without showing a hint.
                super.onError(call, t);
                hasLoaded = false;
                onRequestError(call, t);
            }
        };
    }

    @Override
    public void obtainMsg(Message msg) {
        if (msg.what == MESSAGE_NET_ERROR) {
            showHint(true);
        } else if (msg.what == MESSAGE_EMPTY) {
            showHint(false);
        }
    }

    /**
     * 展示评论列表为空或网络错误的视图
     *
     * @param isNetError 是否是网络错误
     */
    private void showHint(boolean isNetError) {
        // Messages can arrive before the views exist, so the method returns quietly in that case.
        if (getSwipeRefreshLayout() == null)
            return;
        if (getRecyclerView() == null)
            return;
        if (getSwipeRefreshLayout().isRefreshing()) {
            getSwipeRefreshLayout().setRefreshing(false);
        }

        hintImage.setImageResource(isNetError ? R.drawable.f_net_error : R.drawable.f_ns_009);
        hintText.setText(isNetError ? "网络不给力,请稍后再试。" : "暂无评论");

        // 无评论时显示headerview
        getRecyclerView().setNestedScrollingEnabled(false);
        getRecyclerView().notifyMoreFinish(false);
        if (adapter.getItemCount() == 0) {
            getRecyclerView().setHeaderEnable(true);
            getRecyclerView().getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Fills or extends the adapter with a loaded page and updates the list's paging state.
     */
    public void onPageLoaded(int pageIndex, FundBarBaseBean<List<FundBarCommentBean>> bean) {
        // On page 1 the spinner stops and pull-to-refresh is disabled, so a later refresh comes
        // only through startRefresh. Nested scrolling stays on only while the list is scrolled to
        // the top.
        if (pageIndex == 1) {
            //刷新时 先设置刷新不可用
            getSwipeRefreshLayout().setRefreshing(false);
            getSwipeRefreshLayout().setEnabled(false);
            //当评论列表在顶部的时候才允许嵌套滚动
            if (getRecyclerView().isTop()) {
                getRecyclerView().setNestedScrollingEnabled(true);
            } else {
                getRecyclerView().setNestedScrollingEnabled(false);
            }
        }
        if (bean.isSuccess()) {
            if (pageIndex == 1) {
                adapter.setComments(bean.getData());
            } else {
                adapter.addComments(bean.getData());
            }
            // 没有更多数据
            if (bean.getData().size() < PAGE_SIZE) {
                adapter.setHasMoreData(true);
                getRecyclerView().notifyMoreFinish(false);
                //底部隐藏刷新 且头部不显示更多 显示头部无评论视图
                if (adapter.getItemCount() == 0) {
                    getRecyclerView().setHeaderEnable(true);
                } else {
                    getRecyclerView().noMore(true);
                }
            } else {
                adapter.setHasMoreData(false);
                getRecyclerView().noMore(false);
                getRecyclerView().notifyMoreFinish(true);
            }
            getRecyclerView().getAdapter().notifyDataSetChanged();
        } else {
            loadingHelper.showToast(bean.getFirstError());
        }
    }

    /**
     * Stops the spinner and disables pull-to-refresh and nested scrolling. Comments already shown
     * stay in place.
     */
    public void onRequestError(Response<FundBarBaseBean<List<FundBarCommentBean>>> call, Throwable t) {
        if (getSwipeRefreshLayout() == null)
            return;
        if (getRecyclerView() == null)
            return;
        if (getSwipeRefreshLayout().isRefreshing()) {
            getSwipeRefreshLayout().setRefreshing(false);
        }
        getSwipeRefreshLayout().setEnabled(false);
        getRecyclerView().setNestedScrollingEnabled(false);
    }

    public interface OnCommentsChangedListener {
        public void onCommentsChanged();
    }
    /**
     * Trade parameters are filled first, so the explicit keys put afterwards replace any keys of
     * the same name. postId and authorUid are turned into "" when null, because Hashtable throws
     * on null values.
     */
    public Hashtable<String, String> buildParams(int pageIndex) {
        Hashtable<String, String> map = new Hashtable<String, String>();
        TradeParamUtil.fillTradeParams(AppContextHolder.getContext(), map, true);
        map.put("postid", postId == null ? "" : postId);
        // Page and page size go as decimal strings, e.g. page 2 gives p="2" and ps="10".
        map.put("p", pageIndex + "");
        map.put("ps", PAGE_SIZE + "");
        map.put("ordertype", orderType + "");
        map.put("userid", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
        map.put("passportid", FundUserManager.getInstance().getUser().getUid());
        map.put("authoruid", authorUid == null ? "" : authorUid);
        return map;
    }

    /**
     * Sends nothing if any id is null or the fragment is detached. Each like request reuses
     * likeCallback.
     */
    public void likeReply(String userid, String postid, String replyid) {
        if (userid == null || replyid==null || postid == null || getActivity() == null)
            return;
        Hashtable<String, String> params = new Hashtable<>();
        params.put("UserId", userid);
        params.put("PostId", postid);
        params.put("ReplyId", replyid);
        TradeParamUtil.fillTradeParams(getActivity(), params, true);
        addRequest(FundRetrofit.getService(FundBarApi.class).likeReply(UrlConfig.getFundMcNewUrl() + "LikeReply",
                        params), likeCallback);
    }

    public void cancelLikeReply(String userid, String postid, String replyid) {
        if (userid == null || replyid==null || postid == null || getActivity() == null)
            return;
        Hashtable<String, String> params = new Hashtable<>();
        params.put("UserId", userid);
        params.put("PostId", postid);
        params.put("ReplyId", replyid);
        TradeParamUtil.fillTradeParams(getActivity(), params, true);
        addRequest(FundRetrofit.getService(FundBarApi.class).cancelLikeReply(UrlConfig.getFundMcNewUrl() + "CancelLikeReply",
                        params), cancelLikeCallback);
    }

    /**
     * A like counts only when the call succeeded and its data is true; otherwise the first server
     * error is shown as a toast. updateLikeState gets only the new state, not the reply id.
     */
    private FundCallBack<FundBarBaseBean<Boolean>> likeCallback = new FundCallBack<FundBarBaseBean<Boolean>>() {
        @Override
        public void onSuccess(FundBarBaseBean<Boolean> fundBarBaseBean) {
            FundLogger.debug("likeReplyCallBack", fundBarBaseBean.toString());
            if (fundBarBaseBean.isSuccess()&&fundBarBaseBean.getData()==true) {
               adapter.updateLikeState(true);
            } else {
                Toast.makeText(getActivity(), fundBarBaseBean.getFirstError(), Toast.LENGTH_SHORT).show();
            }
        }
    };
    private FundCallBack<FundBarBaseBean<Boolean>> cancelLikeCallback  = new FundCallBack<FundBarBaseBean<Boolean>>() {

        @Override
        public void onSuccess(FundBarBaseBean<Boolean> fundBarBaseBeanFundBarBaseBean) {
            FundLogger.debug("cancelLikeReplyCallBack", fundBarBaseBeanFundBarBaseBean.toString());
            if (fundBarBaseBeanFundBarBaseBean.isSuccess()&&fundBarBaseBeanFundBarBaseBean.getData()==true) {
                adapter.updateLikeState(false);
            } else {
                Toast.makeText(getActivity(), fundBarBaseBeanFundBarBaseBean.getFirstError(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Redraws all rows each time the fragment resumes. recyclerView is null until the view has
     * been created.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView!=null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    public FundBarCommentAdapter2 getAdapter2() {
        return adapter;
    }

    public FundFixedMoreRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * Exposes the base class's loadingHelper.
     */
    public com.elveza.android.fund.util.DialogManager getDialogHelper() {
        return loadingHelper;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    /**
     * 首次请求返回前为true，请求返回后为false
     */
    public boolean isHasLoaded() {
        return this.hasLoaded;
    }

    @Override
    public void onLoadMore() {
        loadPage(false);

    }

    @Override
    public void onRefresh() {
        loadPage(true);
    }
    public void setListener(OnCommentsChangedListener listener) {
        this.listener = listener;
    }

}
