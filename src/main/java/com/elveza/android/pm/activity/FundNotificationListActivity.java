/*
 * Shows the messages of one notification category and its child categories in a reversed
 * RecyclerView, merging messages stored on the device with pages fetched from the push server.
 * onCreate reads the category from the intent, builds the category list, clears corner badges and
 * loads stored messages into messageSet. onResume then requests page 1 with loadCallback on the
 * first visit and with refreshCallback on later visits. Both callbacks merge results into
 * messageSet, save them through PushMessageV2Dao, rebuild the sorted messageList and notify the
 * adapter, whose item count is capped at pageIndex * pageSize. Pushes for a shown category
 * schedule refreshTask, which uses the loading and refreshPending flags to keep refresh requests
 * from overlapping.
 */
package com.elveza.android.pm.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.ecm.R;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.pushmessage.FundPMBeanV2;
import com.elveza.android.fund.bean.pushmessage.FundPMCategoryBean;
import com.elveza.android.fund.bean.pushmessage.PushCategoryManager;
import com.elveza.android.fund.bean.pushmessage.PushIndexManager;
import com.elveza.android.fund.bean.pushmessage.PushMessageHelper;
import com.elveza.android.fund.bean.pushmessage.PushMessageV2Dao;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.pm.bean.BasePMBean;
import com.elveza.android.pm.bean.FundPMPageBean;
import com.elveza.android.pm.ui.FundPMCategoryMsgView;
import com.elveza.android.pm.ui.FundPMFollowMsgView;
import com.elveza.android.pm.ui.FundPMInteractiveMsgView;
import com.elveza.android.pm.ui.FundPMSelfMsgView;
import com.elveza.android.pm.util.PushApi;
import com.elveza.android.pm.util.PushLog;
import com.elveza.android.pm.util.PushRequests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 *
 * 通知中心-某个通知分类下的消息列表
 *
 */
public class FundNotificationListActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback, RightSecondButtonListener, GoBackListener {

    /**
     * 该栏目分类下的未读消息数目
     */
    private int unreadCount;

    private MessageAdapter adapter;
    private FundMoreRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private TextView newMessageView;
    /**
     * 最大问询的消息数量
     */
    private final int maxMessages = 100;
    /**
     * 每页请求消息的数量
     */
    private final int pageSize = 20;
    /**
     * 长日期格式化字符串
     */
    private final String dateFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * 当前请求到的页数
     */
    private int pageIndex = 0;

    /**
     * messageSet drops duplicates by FundPMBeanV2 equality, and messageList is its sorted copy
     * that the adapter reads by position; every change to messageSet is followed by rebuilding
     * messageList from it.
     */
    private HashSet<FundPMBeanV2> messageSet = new HashSet<FundPMBeanV2>();
    private ArrayList<FundPMBeanV2> messageList = new ArrayList<FundPMBeanV2>();
    /**
     * 后台接口已经请求完
     */
    private boolean apiEnded = false;

    /**
     * categories holds the intent's category first, followed by its children from
     * PushCategoryManager; the codes of all of them are sent with every request and matched
     * against incoming pushes.
     */
    private FundPMCategoryBean category = null;
    private ArrayList<FundPMCategoryBean> categories = new ArrayList<>();

    /**
     * 是否第一次进入页面
     */
    private boolean firstLoad = true;


    /**
     * 是否正在请求，防止重复请求
     */
    private boolean loading = false;
    /**
     * 请求进行中又收到刷新时标记，请求结束后再执行
     */
    private boolean refreshPending = false;
    /**
     * 发起增量数据拉取的task
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // While a request is in flight, only refreshPending is set, and
            // refreshCallback.onSuccess reposts this task after that request finishes; otherwise
            // page 1 is requested at once.
            synchronized (this) {
                if (!loading) {
                    loading = true;
                    refreshPending = false;
                    requestPage(1, refreshCallback);
                } else {
                    refreshPending = true;
                }
            }
        }
    };

    /**
     * 请求刷新的增量数据的callback处理
     */
    private FundCallBack<BasePMBean<FundPMPageBean<FundPMBeanV2>>> refreshCallback = new FundCallBack<BasePMBean<FundPMPageBean<FundPMBeanV2>>>() {
        @Override
        public void onError(Response call, Throwable error) {
            // Clearing loading lets the next refreshTask run start a new request.
            loading = false;
        }

        @Override
        public void onSuccess(BasePMBean<FundPMPageBean<FundPMBeanV2>> basePMBeanPMPageBean) {
            // Only messages that messageSet did not already hold go into tmpList, because add
            // returns false for duplicates; for example, a page of 3 with 1 already shown yields 2
            // new items. Every returned message is still saved to the DAO.
            if (basePMBeanPMPageBean.isSucceed() && basePMBeanPMPageBean.getResult() != null && basePMBeanPMPageBean.getResult().getDatas() != null) {
                ArrayList<FundPMBeanV2> tmpList = new ArrayList<FundPMBeanV2>();
                for (FundPMBeanV2 pmBean : basePMBeanPMPageBean.getResult().getDatas()) {
                    if (messageSet.add(pmBean)) {
                        tmpList.add(pmBean);
                    }
                }
                PushMessageV2Dao.getInstance().saveMessages(basePMBeanPMPageBean.getResult().getDatas());
                refresh(tmpList);

            }
            // loading is cleared before refreshPending is checked, so the reposted task starts a
            // new request instead of marking itself pending again.
            loading = false;
            if (refreshPending) {
                //还存在没处理的队列请求
                recyclerView.post(refreshTask);
            }
        }

        // Does nothing when no new message arrived; otherwise it rebuilds messageList from the
        // whole messageSet in the natural order of FundPMBeanV2, then calls clearCategory once per
        // new message, so a category code can be cleared several times.
        private void refresh(ArrayList<FundPMBeanV2> temList) {
            if (temList == null || temList.size() == 0) return;
            ArrayList<FundPMBeanV2> list = new ArrayList<FundPMBeanV2>();
            list.addAll(messageSet);
            Collections.sort(list);
            messageList.clear();
            messageList.addAll(list);
            // The whole visible list is re-notified, since the capped count and positions may change.
            recyclerView.getAdapter().notifyDataSetChanged();
            for (FundPMBeanV2 item : temList) {
                PushMessageHelper.clearCategory(item.getCategoryCode());
            }
            updateEmptyView();
        }
    };

    /**
     * 翻页请求的callback
     */
    private FundCallBack<BasePMBean<FundPMPageBean<FundPMBeanV2>>> loadCallback = new FundCallBack<BasePMBean<FundPMPageBean<FundPMBeanV2>>>() {

        // Stays true until the first page response, success or error, has been handled; it selects
        // between a full redraw with scroll to position 0 and notifyMoreFinish for later pages.
        private boolean bFirstRefresh = true;

        @Override
        public void onResponse() {
            closeProgress();
        }

        @Override
        public void onError(Response call, Throwable error) {
            closeProgress();
            super.onError(call, error);
            // When the first page fails, the list is built from stored messages only, and auto
            // load-more is enabled only if more than pageSize of them exist, for example 25 > 20.
            // When a later page fails, pageIndex is stepped back so the next onLoadMore asks for
            // the same page again, and the pageIndex > 1 check keeps it from going below 1.
            if (bFirstRefresh) {
                bFirstRefresh = false;
                ArrayList<FundPMBeanV2> list = new ArrayList<FundPMBeanV2>();
                list.addAll(messageSet);
                Collections.sort(list);
                messageList.clear();
                messageList.addAll(list);
                recyclerView.setAutoLoadMoreEnable(messageList.size() > pageSize);
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(0);
                        setupNewMessageHint();
                    }
                });
                updateEmptyView();
            } else if (pageIndex > 1 && recyclerView.getAdapter() instanceof FundMoreRecyclerView.WrapperAdapter) {
                pageIndex--;
                ((FundMoreRecyclerView.WrapperAdapter) recyclerView.getAdapter()).showLoadError();
            }

        }

        @Override
        public void onSuccess(BasePMBean<FundPMPageBean<FundPMBeanV2>> pmBeanFundPMPageBeanBasePMBean) {
            // count is the number of messages in the returned page; it stays 0 when the server
            // reports failure or sends no data, which makes apiEnded true below.
            HashSet<FundPMBeanV2> newSet = null;
            int count = 0;
            if (pmBeanFundPMPageBeanBasePMBean.isSucceed()) {
                if (pmBeanFundPMPageBeanBasePMBean.getResult() != null && pmBeanFundPMPageBeanBasePMBean.getResult().getDatas() != null) {
                    List<FundPMBeanV2> datas = pmBeanFundPMPageBeanBasePMBean.getResult().getDatas();
                    count = datas.size();
                    newSet = new HashSet<FundPMBeanV2>();
                    newSet.addAll(datas);
                    newSet.addAll(messageSet);
                    PushMessageV2Dao.getInstance().saveMessages(datas);
                }
            } else {
                // On an unsuccessful result the server's message is shown in a dialog, and the
                // list below is still rebuilt from the existing messageSet.
                fundDialogUtil.showDialog(pmBeanFundPMPageBeanBasePMBean.getMessage());
            }

            if (newSet != null) {
                messageSet.clear();
                messageSet.addAll(newSet);
            }
            ArrayList<FundPMBeanV2> list = new ArrayList<FundPMBeanV2>();
            list.addAll(messageSet);
            Collections.sort(list);
            messageList.clear();
            messageList.addAll(list);

            // hasMore is false only when the page was short and the capped adapter count already
            // covers all of messageSet. Example: pageIndex 2, a page of 5, messageSet 25 gives a
            // cap of 40 and an item count of 25, so it is false. With messageSet 45 the item count
            // is 40, so it stays true and the remaining stored messages are paged in.
            boolean hasMore = count < pageSize && messageSet.size() <= adapter.getItemCount() ? false : true;
            // Once a page comes back shorter than pageSize, onLoadMore stops calling the server
            // and only pages through messageSet.
            apiEnded = count < pageSize ? true : false;
            PushLog.logInfo("count=" + adapter.getItemCount());
            PushLog.logInfo("DataList.size()=" + messageList.size());
            PushLog.logInfo("hasMore=" + hasMore);
            PushLog.logInfo("bApiEnd=" + apiEnded);
            PushLog.logInfo(messageList.toString());
            if (bFirstRefresh) {
                //第一次显示列表
                recyclerView.setAutoLoadMoreEnable(hasMore);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                //请求下一页
                recyclerView.notifyMoreFinish(hasMore);
            }
            // The scroll is posted so that it runs after the layout pass for the new data;
            // setupNewMessageHint is installed at the same time, so the hint appears only once the
            // first page has been handled.
            if (bFirstRefresh) {
                //第一次显示列表
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(0);
                        setupNewMessageHint();
                    }
                });
                bFirstRefresh = false;
            }
            updateEmptyView();
        }
    };

    /**
     * Replaces messageSet with the stored messages of each category, passing the customer number
     * only for categories that need login and null for the others. messageList is not touched, so
     * callers must rebuild it.
     */
    private void loadLocalMessages() {
        messageSet.clear();
        for (FundPMCategoryBean cat : categories) {
            if (cat != null) {
                HashSet<FundPMBeanV2> set = PushMessageV2Dao.getInstance().queryMessagesByCategoryAndCustomer(cat.getCategoryCode(), cat.isNeedLogin()?AccountManager.getInstance().getUser().getCustomerNo(this):null);
                messageSet.addAll(set);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception while reading the extras leaves the defaults, unreadCount 0 and category
        // null. With a null category the method returns before setContentView, and requestMessages
        // later does nothing because categories is still empty.
        try{
            Intent intent = getIntent();
            unreadCount = intent.getIntExtra("unreadCount", 0);
            category = (FundPMCategoryBean) intent.getSerializableExtra("targetCategory");
        }catch(Exception e){}

        if(category == null)return;

        // categories must be filled before getCategoryCodes is used by the three calls that
        // follow; setContentView must precede initView, which looks up the views, and the stored
        // messages loaded last are put on screen when the first-page callback rebuilds
        // messageList.
        categories.clear();
        categories.add(category);
        categories.addAll(PushCategoryManager.getInstance().getChildCategories(category.getCategoryCode()));

        PushMessageHelper.loadMessageIds(null, getCategoryCodes());
        for (String cat : getCategoryCodes()) {
            PushIndexManager.clearCorner(cat);
        }
        PushRequests.markCategories(getCategoryCodes());
        setContentView(R.layout.f_activity_notification_list);
        initView();
        loadLocalMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // messageIdMap is a static map shared through PushMessageHelper and filled by
        // loadMessageIds in onCreate, so it is emptied when this screen goes away.
        if (PushMessageHelper.messageIdMap != null) {
            PushMessageHelper.messageIdMap.clear();
        }
    }

    private String[] getCategoryCodes() {
        return PushMessageHelper.extractCategoryCodes(categories);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume cancels all of the app's status bar notifications, and for categories that
        // need login it checks the login state.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        if (category != null && category.isNeedLogin()) {
            AppStatusHelper.checkLoginAndRedirect(FundNotificationListActivity.this);
        }

        //第一次进来时显示进度并请求第一页，之后只拉取增量数据
        if(firstLoad){
            firstLoad = false;
            startProgress();
            pageIndex = 1;
            // Setting pageIndex to 1 also limits the adapter to the first 20 messages until more
            // pages are loaded.
            requestPage(pageIndex, loadCallback);
        }else{
            // Later resumes fetch page 1 directly with refreshCallback, without going through
            // refreshTask, so only messages not yet in messageSet are added.
            requestPage(1, refreshCallback);
        }
    }

    /**
     * unreadCount > 5 时显示新消息提示
     */
    private void setupNewMessageHint(){
        // For example, 8 unread messages show the text "8条新消息", and the scroll listener hides it
        // once the last visible position reaches 7, which is unreadCount - 1.
        if(unreadCount > 5){
            //显示按钮
            newMessageView.setText(unreadCount + "条新消息");
            newMessageView.setVisibility(View.VISIBLE);
        }else{
            newMessageView.setVisibility(View.GONE);
        }

        //设置滚动监听，隐藏新消息按钮
        recyclerView.setScrollListener(new FundMoreRecyclerView.OnScrollPositionListener() {
            @Override
            public void onScrolled(int firstVisibleItem, int lastVisibleItem) {
                if(newMessageView.getVisibility() == View.VISIBLE && lastVisibleItem >= unreadCount -1){
                    //隐藏新消息按钮
                    newMessageView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initView() {
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.titleBar);
        TitleBarHelper.setup(this, titleBar, 10, category != null ? category.getCategoryName() : "");
        TextView right = titleBar.getRightButton();

        // For a parent code of "C08", the right button becomes a text button that opens the
        // category link, pushing a back-stack record first and reporting the event. Otherwise,
        // top-level categories with an empty parent code get a settings image added beside the
        // right button, using its layout params with the height set to dip_90; the image's click
        // reaches the settings branch of onClick.
        if ("C08".equals(category.getParentCode())) {
            right.setText("财富号");
            right.setBackgroundResource(0);
            right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (category.getLink() != null) {
                        setGoBack();
                        LinkRouter.open(FundNotificationListActivity.this, category.getLink());
                        PushMessageHelper.reportPushEvent(FundNotificationListActivity.this, "info.lmxx.type.link", category.getCategoryCode());
                    }
                }
            });
            right.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(category.getParentCode())) {
                ViewGroup parent = (ViewGroup) right.getParent();
                ViewGroup.LayoutParams lp = right.getLayoutParams();
                lp.height = getResources().getDimensionPixelSize(R.dimen.dip_90);
                ImageView setting = new ImageView(this);
                setting.setImageResource(R.drawable.f_hd_016_02);
                setting.setOnClickListener(this);
                setting.setScaleType(ImageView.ScaleType.CENTER);
                parent.addView(setting, lp);
            }
            // The second right button switches to list mode, and it is shown only for categories
            // that have children and allow list display.
            if (category != null && category.hasChildren() && category.isShowList()) {
                TextView listbtn = titleBar.getSecondRightBtn();
                listbtn.setBackgroundResource(R.drawable.hd_018_01);
                listbtn.setVisibility(View.VISIBLE);
            }
        }

        recyclerView = (FundMoreRecyclerView) findViewById(R.id.listview);
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);
        // The layout is reversed and stacks from the end, so position 0, the first item of the
        // sorted messageList, sits at the bottom and older pages grow upward; setReverse tells
        // FundMoreRecyclerView the same.
        CategoryLayoutManager layoutManager = new CategoryLayoutManager(FundNotificationListActivity.this, LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setReverse(true);
        recyclerView.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageIndex is raised first, which widens the adapter cap by pageSize. After
                // apiEnded, no request is sent, and the code only reports whether messageSet still
                // holds more than is shown; for example, 45 stored messages with pageIndex
                // becoming 3 give a cap of 60 and a count of 45, so there is no more.
                pageIndex++;
                if (apiEnded) {
                    recyclerView.notifyMoreFinish(messageSet.size() > adapter.getItemCount() ? true : false);
                } else {
                    requestPage(pageIndex, loadCallback);
                }
            }
        });
        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        newMessageView = (TextView) findViewById(R.id.textview_newMessage);
        newMessageView.setOnClickListener(this);
    }


    @Override
    public void onReceivePM(FundPMBeanV2 pmBean, boolean grantedStorage) {

        // Pushes with a null or empty category code are ignored. A push for a shown category
        // cancels any queued refreshTask and reposts it one second later, so a burst of pushes
        // within that second leads to a single refresh; pushes for other categories go to the base
        // class.
        if (pmBean.getCategoryCode() != null && !pmBean.getCategoryCode().equals("")) {
            boolean match = false;
            for (FundPMCategoryBean cat : categories) {
                if (pmBean.getCategoryCode().equals(cat.getCategoryCode())) {
                    match = true;
                    break;
                }
            }
            if (match) {
                recyclerView.removeCallbacks(refreshTask);
                recyclerView.postDelayed(refreshTask, 1000l);
            } else {
                super.onReceivePM(pmBean, grantedStorage);
            }
        }
    }

    /**
     * 加载到当前未读消息条数的历史
     */
    private void loadHistory(){
        // newCount is unreadCount capped at 100, and pages becomes the smallest count with pages *
        // 20 > newCount, at most 6 because of the loop bounds. Example: 45 unread checks 0, 20 and
        // 40 and breaks at 60, giving 3 pages; 100 unread runs all six iterations and gives 6; 0
        // unread gives 1.
        final int newCount = unreadCount > maxMessages ? maxMessages : unreadCount;
        int pages = 0;
        for(int i = 0; i <= 5; i++){
            if(pages * pageSize > newCount){
                break;
            }else{
                pages++;
            }
        }

        pageIndex = pages; //更新页码
        FundCallBack callBack = new FundCallBack<BasePMBean<FundPMPageBean<FundPMBeanV2>>>() {
            @Override
            public void onError(Response call, Throwable error) {
                super.onError(call, error);
                closeProgress();
            }

            @Override
            public void onSuccess(BasePMBean<FundPMPageBean<FundPMBeanV2>> basePMBeanPMPageBean) {
                closeProgress();
                // Only a non-empty successful page changes anything; the fetched messages are
                // merged into messageSet and saved, and the hint is hidden because the unread
                // range is now loaded.
                if(basePMBeanPMPageBean.isSucceed() && basePMBeanPMPageBean.getResult() != null && basePMBeanPMPageBean.getResult().getDatas() != null && basePMBeanPMPageBean.getResult().getDatas().size() > 0){
                    List<FundPMBeanV2> newlist = basePMBeanPMPageBean.getResult().getDatas();
                    PushMessageV2Dao.getInstance().saveMessages(newlist);
                    HashSet<FundPMBeanV2> hashSet = new HashSet<>();
                    hashSet.addAll(newlist);
                    hashSet.addAll(messageSet);
                    messageSet.clear();
                    messageSet.addAll(hashSet);
                    ArrayList<FundPMBeanV2> list = new ArrayList<FundPMBeanV2>(hashSet);
                    Collections.sort(list);
                    messageList.clear();
                    messageList.addAll(list);
                    // Auto load-more stays on only while messageSet holds more messages than the
                    // capped adapter count shows.
                    recyclerView.setAutoLoadMoreEnable(messageSet.size() > adapter.getItemCount() ? true : false);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    newMessageView.setVisibility(View.GONE);
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The target is the oldest unread position, min(newCount, list size) -
                            // 1; for example, 45 unread with 60 loaded scrolls to 44.
                            int pos = newCount < messageList.size()  ? newCount : messageList.size();
                            pos --;
                            recyclerView.scrollToPosition(pos);
                        }
                    });
                }
            }
        };
        startProgress();
        // A single request for page 1 with a page size of pageIndex * pageSize, such as 60,
        // fetches the whole unread range at once, and the pageIndex set above makes the adapter
        // cap match it.
        requestMessages(1, pageIndex * pageSize, callBack);
    }

    /**
     * The holder keeps the time text and the content container, whose single child view is reused
     * across binds when its class fits the template.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        LinearLayout contentLayout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.textview_time);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_content);
        }
    }

    class MessageAdapter extends RecyclerView.Adapter {

        LayoutInflater inflater = LayoutInflater.from(FundNotificationListActivity.this);

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = inflater.inflate(R.layout.f_item_notification_list_root, parent, false);
            return new MessageViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MessageViewHolder viewHolder = (MessageViewHolder) holder;
            //setting item padding
            if (position == messageSet.size() - 1) { //最后一条
                int pad = getResources().getDimensionPixelSize(R.dimen.dip_20);
                viewHolder.itemView.setPadding(0, pad, 0, 0); //设置顶部padding
            } else {
                viewHolder.itemView.setPadding(0, 0, 0, 0); //消除多余padding
            }
            FundPMBeanV2 bean = messageList.get(position);
            // The same pattern is passed as both the input and the output format of the push time.
            viewHolder.timeView.setText(DisplayFormatUtil.formatDate(bean.getPushTime(), dateFormat, dateFormat));

            // Each of the three template types maps to its own view class, and the existing child
            // is reused through setBean when its class matches; otherwise the container is emptied
            // and a new view is added. A null or any other template type falls through to
            // FundPMCategoryMsgView.
            if (bean.getTemplateType() != null) {
                if (bean.getTemplateType().equals("T10")) {
                    if (viewHolder.contentLayout.getChildCount() > 0 && viewHolder.contentLayout.getChildAt(0) instanceof FundPMSelfMsgView) {
                        ((FundPMSelfMsgView) viewHolder.contentLayout.getChildAt(0)).setBean(bean);
                    } else {
                        viewHolder.contentLayout.removeAllViews();
                        FundPMSelfMsgView view = new FundPMSelfMsgView(FundNotificationListActivity.this);
                        view.setBean(bean);
                        viewHolder.contentLayout.addView(view);
                    }
                    return;
                } else if (bean.getTemplateType().equals("T11")) {
                    if (viewHolder.contentLayout.getChildCount() > 0 && viewHolder.contentLayout.getChildAt(0) instanceof FundPMInteractiveMsgView) {
                        ((FundPMInteractiveMsgView) viewHolder.contentLayout.getChildAt(0)).setBean(bean);
                    } else {
                        viewHolder.contentLayout.removeAllViews();
                        FundPMInteractiveMsgView view = new FundPMInteractiveMsgView(FundNotificationListActivity.this);
                        view.setBean(bean);
                        viewHolder.contentLayout.addView(view);
                    }
                    return;
                }else if ("T12".equals(bean.getTemplateType())) {
                    if (viewHolder.contentLayout.getChildCount() > 0 && viewHolder.contentLayout.getChildAt(0) instanceof FundPMFollowMsgView) {
                        ((FundPMFollowMsgView) viewHolder.contentLayout.getChildAt(0)).setBean(bean);
                    } else {
                        viewHolder.contentLayout.removeAllViews();
                        FundPMFollowMsgView view = new FundPMFollowMsgView(FundNotificationListActivity.this);
                        view.setBean(bean);
                        viewHolder.contentLayout.addView(view);
                    }
                    return;
                }
            }

            if (viewHolder.contentLayout.getChildCount() > 0 && viewHolder.contentLayout.getChildAt(0) instanceof FundPMCategoryMsgView) {
                ((FundPMCategoryMsgView) viewHolder.contentLayout.getChildAt(0)).setBean(bean);
            } else {
                viewHolder.contentLayout.removeAllViews();
                FundPMCategoryMsgView view = new FundPMCategoryMsgView(FundNotificationListActivity.this);
                view.setBean(bean);
                viewHolder.contentLayout.addView(view);
            }
        }

        @Override
        public int getItemCount() {
            // The count is capped at pageIndex * pageSize; for example, 35 messages with pageIndex
            // 1 show 20, and before onResume sets pageIndex to 1 the count is 0. Raising pageIndex
            // is what reveals more rows.
            int count = messageList.size();
            if (count >= pageIndex * pageSize) {
                count = pageIndex * pageSize;
            }
            return count;
        }

    }

    private void updateEmptyView() {
        // The empty layout is based on the capped count, so it shows only when no message is
        // displayable.
        emptyLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void requestPage(int page, FundCallBack<BasePMBean<FundPMPageBean<FundPMBeanV2>>> callback) {
        // Every page request uses the fixed pageSize of 20; loadHistory alone asks for a larger
        // size through requestMessages.
        requestMessages(page, pageSize, callback);
    }

    public void requestMessages(int page, int ps, FundCallBack<BasePMBean<FundPMPageBean<FundPMBeanV2>>> callback) {
        // No request is sent when categories is empty, as happens when onCreate returned early.
        // The joined codes of all shown categories, the page size and the page index go as string
        // parameters, and addRequest links the call to the given callback.
        if (categories != null && categories.size() > 0) {
            Hashtable<String, String> map = new Hashtable<String, String>();
            map.put("Method", "GetMessagesByCategories");
            map.put("CategoryCodes", PushMessageHelper.joinCategoryCodes(getCategoryCodes()));
            map.put("PSize", ps + "");
            map.put("PIndex", page + "");
            addRequest(FundRetrofit.getService(PushApi.class).requestPushManager(UrlConfig.dynamicPmUrl + "AppPushManager.ashx", PushMessageHelper.wrapRequestParams(map)), callback);
        }
    }

    @Override
    public void onClick(View v) {
        // For 2 or more unread messages that fit within the category's page size, the list
        // smooth-scrolls to position unreadCount - 1 without a request; for example, 8 unread with
        // a page size of 20 scrolls to 7. Otherwise loadHistory fetches enough messages first.
        if (v.equals(newMessageView)) {
            //接口请求历史
            if(unreadCount > 1 && unreadCount <= category.getCategoryPageSize()){
               //跳转到指定的历史位置处
               final int pos = unreadCount - 1;
                if(recyclerView != null && adapter != null){
                    recyclerView.smoothScrollToPosition(pos);
                }
            }else{
                //加载历史
                loadHistory();
            }

        } else{
            // Any other click comes from the settings image; it logs a click event for four known
            // category codes, pushes a back-stack record and opens the settings screen with
            // request code 0.
            if (category != null) {
                String categoryCode = category.getCategoryCode();
                if (categoryCode.equals("C01")) {
                    EventLogger.logClick(this, "info.zxdt.cz");
                } else if (categoryCode.equals("C02")) {
                    EventLogger.logClick(this, "info.xms.cz");
                } else if (categoryCode.equals("C03")) {
                    EventLogger.logClick(this, "info.zdxw.cz");
                } else if (categoryCode.equals("C04")) {
                    EventLogger.logClick(this, "info.zhxx.cz");
                }
            }
            setGoBack();
            Intent intent = new Intent(FundNotificationListActivity.this, FundPMSettingActivity.class);
            intent.putExtra("targetCategory", category);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On result code 100001 from the settings screen, the list is rebuilt from stored messages
        // only and auto load-more is turned off.
        if (resultCode == 100001) {
            loadLocalMessages();
            messageList.clear();
            messageList.addAll(messageSet);
            Collections.sort(messageList);
            recyclerView.setAutoLoadMoreEnable(false);
            recyclerView.getAdapter().notifyDataSetChanged();
            updateEmptyView();
        }
    }

    @Override
    public void setGoBack() {
        PushLog.logInfo("setGoBack()");
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onLeftButtonClick() {
        // Reports the return event for the current category before ActivityBackStack handles going
        // back.
        PushMessageHelper.reportPushEvent(this, "info.lmxx.return", category.getCategoryCode());
        ActivityBackStack.goBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key routes through onLeftButtonClick, and super.onKeyDown is still called
        // afterwards for every key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            onLeftButtonClick();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void toNeedFake() {

    }

    @Override
    public void onRightSecondButtonClick() {
        if(category != null){
            PushMessageHelper.reportPushEvent(this, "info.lmxx.type", category.getCategoryCode());
        }
        // Switches the category to list mode, then replaces this screen with
        // FundNotificationCenterV2 for the same category.
        PushMessageHelper.setListMode(category, true);
        finish();
        startActivity(new Intent(FundNotificationListActivity.this, FundNotificationCenterV2.class)
                .putExtra("targetCategory", category));
    }

    /**
     * Returns null when the intent carried no usable category.
     */
    public FundPMCategoryBean getCategory() {
        return category;
    }

    /**
     * Catching IndexOutOfBoundsException from the layout pass logs the stack trace instead of
     * ending the activity when the adapter's data and the layout disagree.
     */
    private class CategoryLayoutManager extends LinearLayoutManager {

        public CategoryLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

}
