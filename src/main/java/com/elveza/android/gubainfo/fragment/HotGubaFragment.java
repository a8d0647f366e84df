/*
 * Shows a list of popular stock bars fetched over the network, with pull-to-refresh, an error view
 * and a login prompt. initView's autoRefresh fires the refresh handler, which asks for 20 entries
 * unless a request is already pending. The reply comes back through onEvent and is matched by the
 * stored request id. A good reply replaces list and rebuilds the adapter; a bad one goes to
 * handleException. isRequesting is shared by the send, the refresh handler and the reply handling,
 * so a pull made while a request is pending sends nothing. The night-mode flag from the arguments
 * decides whether rows take the skin colours.
 */
package com.elveza.android.gubainfo.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.adapter.common.ListViewAdapter;
import com.elveza.android.gubainfo.adapter.common.ViewHolder;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.GubaListData;
import com.elveza.android.gubainfo.network.resp.RespGubaListData;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 热门股吧列表页面
 */
public class HotGubaFragment extends ParentFragment {
    /**
     * 是否夜间模式
     */
    public static final String IS_BLACK_FLAG = "is_black_flag";
    /**
     * Read from the arguments in onCreate. When true, onRenderItem paints each row with the skin
     * drawable and colours; when false the layout's own look stays.
     */
    private boolean is_black;
    /**
     * Replaced, not appended to, by each non-empty reply. handleException checks its size to
     * decide whether an error view would cover rows already shown.
     */
    private List<GubaListData> list;

    // 用于请求数据后请求标识
    private int mReqId;
    /**
     * Set by sendGubaHot and cleared in onEvent's finally block once a matching code-45 reply is
     * handled. While it is set, pull-to-refresh sends no new request.
     */
    private boolean isRequesting = false;

    // 根据返回数据构建相应View
    private ListViewAdapter<GubaListData> adapter;
    // 股吧的列表
    private GListView mListView;
    /**
     * Row background and title colour. They are first taken from the current theme in initView,
     * replaced in reSkin, and used only for night-mode rows.
     */
    private Drawable mItemBgColorl;
    private int mItemTItleColor;

    private EMPtrLayout mPtrLayout;
    // 显示错误提示
    private ErrorLayout mErrorLayout;
    private RelativeLayout mLoginLayout;
    private Button mLoginBtn;
    private TextView mLogonTv;

    // 初始化Activity传递数据
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The containsKey check leaves is_black false when the caller passed no flag.
        if (bundle != null && bundle.containsKey(IS_BLACK_FLAG)) {
            is_black = bundle.getBoolean(IS_BLACK_FLAG);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before initView, so handleException can read its size even when the very first
        // reply fails.
        list = new ArrayList<GubaListData>();
        initView();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops a refresh animation left running if the fragment leaves the screen while a request
        // is pending.
        if (mPtrLayout != null) {
            mPtrLayout.refreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 初始化View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    /**
     * 未登录时显示登录提示
     */
    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume, so a login done on another screen hides the prompt when the user
        // comes back.
        if (!isLogin()) {
            mLoginLayout.setVisibility(View.VISIBLE);
        } else {
            mLoginLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Refreshes the cached row look and redraws the rows. Rows use these values only when
        // is_black is true.
        mItemBgColorl = skinTheme.getDrawable(R.drawable.guba_hot_item_bg);
        mItemTItleColor = skinTheme.getColor(R.color.hot_guba_item_title);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 发送热门股吧请求
     */
    private void sendGubaHot() {
        isRequesting = true;
        // Asks for 20 entries and keeps the returned request id, so onEvent can ignore replies to
        // other requests.
        mReqId = GubaApiImpl.getInstance().getHotGubaList(20).requestId;
    }

    /**
     * 接收请求结果并更新界面
     */
    // 返回码 1正常
    @Override
    public void onEvent(GubaRequest request) {
        // Replies are matched on their status field against the stored request id.
        if (mReqId == request.status) {
            int resultCode = request.resultCode;
            // The reply counts as received only when cancelled is true; a false value is handled
            // as a network failure.
            boolean result = request.cancelled;
            switch (resultCode) {
                // Only result code 45 is processed here; any other code leaves the state as it is.
                case 45:
                    try {
                        if (!result) {
                            handleException("");
                            break;
                        }
                        // The payload must be a String before it can be parsed into a BaseDTO.
                        if (!(request.data instanceof String)) {
                            handleException("");
                            break;
                        }
                        BaseDTO resp = RespGubaListData.getRespData((String) request.data);
                        if (resp == null) {
                            handleException("");
                            break;
                        }
                        // A code other than "1" is a server-side failure, and its resultHint
                        // becomes the message handleException shows.
                        if (!"1".equals(resp.code)) {
                            handleException(resp.resultHint);
                            break;
                        }
                        List<GubaListData> newList = resp.gubaListDataList;
                        // A null or empty list leaves the rows already shown as they are.
                        if (newList != null && newList.size() > 0) {
                            list = newList;
                            handleData();
                        }
                    } finally {
                        // Runs on every exit from the code-45 branch, including each break, so a
                        // later pull can send again.
                        isRequesting = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void handleData() {
        mErrorLayout.setVisibility(View.GONE);
        initListView(list);
        mPtrLayout.refreshComplete();
    }


    // 网络错误处理
    private void handleException(String desc) {
        // The refresh is ended as failed first, whatever the list holds.
        mPtrLayout.finishRefresh(false);
        // When rows are already shown, they stay and the error view is hidden. Only an empty
        // screen shows the error.
        if (list != null && list.size() > 0)
            mErrorLayout.setVisibility(View.GONE);
        else {
            mErrorLayout.setVisibility(View.VISIBLE);
            // An empty desc means a network failure and shows the generic text with a retry
            // button. A non-empty desc is a server hint and is shown as a no-data message.
            if (TextUtils.isEmpty(desc)) {
                String msg = mActivity.getResources().getString(R.string.guba_info_internet_exception);
                mErrorLayout.setTxtErrorText(msg);
                mErrorLayout.setOnBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mErrorLayout.setVisibility(View.GONE);
                        // Calls sendGubaHot directly, without the isRequesting check that the
                        // refresh handler makes.
                        sendGubaHot();
                    }
                });
            } else
                mErrorLayout.showNoData(desc, "");
        }
    }

    // 初始化ListView
    private void initListView(final List<GubaListData> list) {
        // A new adapter is built on each successful reply. When the adapter asks for data through
        // onLoadPage, it gets the whole list as a single page.
        if (list != null && list.size() > 0) {
            adapter = new ListViewAdapter<GubaListData>(R.layout.item_gubainfo_hots,
                    new ListViewAdapter.OnAdapterListener<GubaListData>() {
                        @Override
                        public void onLoadPage(ListViewAdapter<GubaListData> p) {
                            ListViewAdapter.AdapterDto<GubaListData> dto = new ListViewAdapter.AdapterDto<GubaListData>();
                            // This is the list captured when the adapter was built, not the field.
                            dto.setList(list);
                            p.onTaskSucceed(dto);
                        }

                        @Override
                        public void onRenderItem(ListViewAdapter<GubaListData> adapter,
                                                 ViewHolder $, final GubaListData data) {
                            RelativeLayout hotItem = (RelativeLayout) $.$(R.id.list_view_layout);

                            View lineView = $.$(R.id.list_item_hots_line);
                            ImageView pic = $.$iv(R.id.list_item_hots_pic);

                            TextView hotTitle = $.$tv(R.id.list_item_hots_title);

                            TextView hotContent = $.$tv(R.id.list_item_hots_content);
                            TextView hotPicTv = $.$tv(R.id.txt_guba_pic);
                            hotPicTv.setText(data.stockCode);
                            // The image is always hidden, and the stock code is shown as text in
                            // its place.
                            pic.setVisibility(View.GONE);
                            hotPicTv.setVisibility(View.VISIBLE);
                            hotTitle.setText(data.stockName);
                            hotContent.setText(data.soDescription);

                            // Night-mode colours are applied only when is_black is true; otherwise
                            // the row keeps the layout's colours.
                            if (is_black) {
                                hotItem.setBackgroundDrawable(mItemBgColorl);
                                hotTitle.setTextColor(mItemTItleColor);
                                hotContent.setTextColor(mActivity.getResources().getColor(R.color.gubainfo_glistAdapter_replytime));
                                lineView.setBackgroundColor(mActivity.getResources().getColor(R.color.gubainfo_divide_line));
                            }
                            hotItem.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Quote and exchange are joined with an empty string so they
                                    // can be passed as strings.
                                    Guba guba = new Guba(data.stockType, data.stockCode, data.stockName, data.stockMarket, data.stockbarQuote + "", data.stockbarExchange + "");
                                    StartActivityUtils.startStockHome(mActivity, guba);
                                }
                            });
                        }

                    });
            adapter.setmCtx(mActivity);
            adapter.setListView(mListView);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // getView() holds the layout here because onCreateView has already returned it.
        mErrorLayout = (ErrorLayout) getView().findViewById(R.id.view_error);
        // Colours are read from the current theme so rows look right before any reSkin call.
        mItemBgColorl = SkinManager.getCurrentTheme().getDrawable(R.drawable.guba_hot_item_bg);
        mItemTItleColor = SkinManager.getCurrentTheme().getColor(R.color.hot_guba_item_title);
        mErrorLayout.setVisibility(View.GONE);

        mPtrLayout = (EMPtrLayout) getView().findViewById(R.id.ptr_frame_layout);
        mListView = (GListView) getView().findViewById(R.id.listview);
        mLoginLayout = (RelativeLayout) getView().findViewById(R.id.tab_main_no_login);
        mLoginBtn = (Button) getView().findViewById(R.id.tab_main_login_btn);
        mLogonTv = (TextView) getView().findViewById(R.id.tab_main_logon);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The guard stops a second pull from sending a duplicate request while one is
                // pending.
                if (!isRequesting)
                    sendGubaHot();
            }
        });
        // The list starts with no adapter; initListView attaches one after the first good reply.
        mListView.setAdapter(null);
        // Fires the refresh handler above, so the first request goes out as soon as the view is
        // built.
        mPtrLayout.autoRefresh();

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleFacade.openPage(mActivity, ModuleNames.accountModule, "login");
            }
        });
        mLogonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the same login page as the button, but with the register flag set.
                bundle.putBoolean("register", true);
                ModuleFacade.openPage(mActivity, ModuleNames.accountModule, "login", bundle);
            }
        });

    }

}
