/*
 * Lists the users tied to one stock bar code, shown as the third tab of the stock home screen.
 * doRefresh requests up to COUNT entries and shows loading text. The reply arrives in
 * onEventBackgroundThread, which checks it against mRequestId, parses it and posts a state code to
 * SuccessHandler or ErrorHandler instead of touching views. The handlers run changePrgState on
 * their looper, which switches between the list and a tip panel and closes the parent's title
 * progress. mPrgFlag keeps the last state, so tapping the tip panel retries only after a network
 * error.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.gubainfo.adapter.EastMoneyStockFriendAdapter;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

public class StockHomeFriendListFragment extends ParentFragment {

    private View mRoot;

    private ListView mListView;

    private LinearLayout mLlPrg;
    private ProgressBar mProgressBar;
    private TextView mTxtPrgTip;

    private String mCode;

    private int mType;

    /**
     * DTO of the latest reply; its resultHint supplies the tip text for empty and rejected
     * replies.
     */
    private BaseDTO mDto;

    private List<GubaUserDataList> mList = new ArrayList<GubaUserDataList>();
    private EastMoneyStockFriendAdapter mAdapter;

    /**
     * Last state shown, one of the constants below.
     */
    private int mPrgFlag = 0;
    private static final int NO_DATA = 0;
    private static final int HAVE_DATA = 1;
    private static final int NET_ERROR = -1;
    private static final int DATA_PARSE_ERROR = -2;
    private static final int DATA_RESP_ERROR = -3;

    private static final int COUNT = 50;
    /**
     * Id of the latest list request; replies with another status are ignored.
     */
    private int mRequestId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mRoot) {
            mRoot = inflater.inflate(R.layout.fragment_gubainfo_stock_home_all, container, false);
            initView();
        }
        ViewGroup p = (ViewGroup) mRoot.getParent();
        if (null != p) {
            p.removeView(mRoot);
        }
        return mRoot;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle argu = getArguments();
        if (null != argu) {
            // These keys match StockHomeFragment.TAG_LIST_TYPE and TAG_LIST_CODE, which the parent
            // uses to build the arguments.
            mType = argu.getInt("list_type");
            mCode = argu.getString("list_code");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load; the parent's refresh button may call doRefresh again later.
        doRefresh();
    }

    private void initView() {
        mListView = (ListView) mRoot.findViewById(R.id.listview);
        initPrg();
        // The adapter is attached to the list view only when the first non-empty reply arrives.
        mAdapter = new EastMoneyStockFriendAdapter(mActivity, 12321);
        mAdapter.setEastMoneyStockFriendListener(new EastMoneyStockFriendAdapter.EastMoneyStockFriendListener() {
            @Override
            public void onItemClickListener(GubaUserDataList user) {
                StartActivityUtils.startUserHome(mActivity, user.uId);
            }
        });
    }

    private void initPrg() {
        mLlPrg = (LinearLayout) mRoot.findViewById(R.id.ll_prg);
        mProgressBar = (ProgressBar) mRoot.findViewById(R.id.progressBar);
        mTxtPrgTip = (TextView) mRoot.findViewById(R.id.txt_prg_tip);
        mLlPrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a network error makes the tip panel a retry button; other failure tips
                // ignore taps.
                if (mPrgFlag == NET_ERROR) {
                    doRefresh();
                }
            }
        });
    }

    public void onEventBackgroundThread(GubaRequest request) {
        // Null replies and replies to an earlier request are dropped.
        if (null != request && request.status == mRequestId) {
            final int type = request.resultCode;
            switch (type) {
                case 107:
                    final boolean success = request.cancelled;
                    final String s = (String) request.data;
                    if (success) {
                        // A reply that does not parse becomes DATA_PARSE_ERROR, which shows the
                        // fixed failure text.
                        BaseDTO dto = RespUserDataList.getRespData(s);
                        if (null == dto) {
                            errorHandler.sendEmptyMessage(DATA_PARSE_ERROR);
                        } else {
                            // Code "1" means the server accepted the request: a non-empty list
                            // gives HAVE_DATA, a null or empty one gives NO_DATA. Any other code
                            // gives DATA_RESP_ERROR, with the DTO attached so its hint can be
                            // shown.
                            if ("1".equals(dto.code)) {
                                List<GubaUserDataList> list = dto.gubaUserDataList;
                                if (null != list && list.size() > 0) {
                                    WrapData wrap = new WrapData();
                                    wrap.dto = dto;
                                    wrap.list = list;
                                    Message msg = successHandler.obtainMessage();
                                    msg.what = HAVE_DATA;
                                    msg.obj = wrap;
                                    msg.sendToTarget();
                                } else {
                                    WrapData wrap = new WrapData();
                                    wrap.dto = dto;
                                    Message msg = successHandler.obtainMessage();
                                    msg.what = NO_DATA;
                                    msg.obj = wrap;
                                    msg.sendToTarget();
                                }
                            } else {
                                Message msg = errorHandler.obtainMessage();
                                msg.what = DATA_RESP_ERROR;
                                msg.obj = dto;
                                msg.sendToTarget();
                            }
                        }
                    } else {
                        // An unsuccessful request is shown as a network error, which enables
                        // tap-to-retry.
                        errorHandler.sendEmptyMessage(NET_ERROR);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void doRefresh() {
        // A new id makes any reply still pending for the previous request stale.
        mRequestId = GubaApiImpl.getInstance().getHomeArticles(COUNT, mCode).requestId;
        refreshing();
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; a message arriving after
     * the fragment is collected is dropped.
     */
    private static class SuccessHandler extends Handler {
        WeakReference<StockHomeFriendListFragment> wf;

        SuccessHandler(StockHomeFriendListFragment f) {
            wf = new WeakReference<StockHomeFriendListFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            StockHomeFriendListFragment f = wf.get();
            if (null != f) {
                // For HAVE_DATA this first hides the tip panel and shows the list before the data
                // is bound.
                f.changePrgState(msg.what);
                switch (msg.what) {
                    case HAVE_DATA:
                        Object obj = msg.obj;
                        if (obj instanceof WrapData) {
                            WrapData wrap = (WrapData) obj;
                            f.mDto = wrap.dto;
                            if (null == wrap.dto || null == wrap.list) {
                                break;
                            }
                            f.mList.clear();
                            f.mList.addAll(wrap.list);
                            // The DTO's count is passed along with the list.
                            f.mAdapter.setList(f.mList, wrap.dto.count);
                            f.mListView.setAdapter(f.mAdapter);
                        }
                        break;
                    case NO_DATA:
                        Object o = msg.obj;
                        if (o instanceof WrapData) {
                            WrapData wrap = (WrapData) o;
                            f.mDto = wrap.dto;
                            // Called again after mDto is updated, because the first call above ran
                            // with the previous reply's DTO and would show its hint.
                            f.changePrgState(NO_DATA);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    private static class ErrorHandler extends Handler {
        WeakReference<StockHomeFriendListFragment> wf;

        ErrorHandler(StockHomeFriendListFragment f) {
            wf = new WeakReference<StockHomeFriendListFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            StockHomeFriendListFragment f = wf.get();
            if (null != f) {
                // Only DATA_RESP_ERROR messages carry a DTO; the other errors keep the previous
                // mDto.
                if (msg.obj instanceof BaseDTO) {
                    f.mDto = (BaseDTO) msg.obj;
                }
                f.changePrgState(msg.what);
            }
        }
    }

    /**
     * Both handlers are created when the fragment is constructed and bound to that thread's
     * looper.
     */
    private Handler errorHandler = new ErrorHandler(this);
    private Handler successHandler = new SuccessHandler(this);

    private void changePrgState(int flag) {
        // Each state change stops the parent's title progress, so the parent's refresh spinner
        // ends when this list finishes.
        closePrarentProgress();
        mPrgFlag = flag;
        switch (flag) {
            case NET_ERROR:
                setTipText(getStrResoure(R.string.frg_stock_home_data_failed_upload));
                break;

            case NO_DATA:
            // Prefers a non-empty resultHint from the DTO of the last reply, otherwise
            // uses the fixed text.
            case DATA_RESP_ERROR:
                String str = "加载失败，请稍后再试";
                if (null != mDto) {
                    if (!TextUtils.isEmpty(mDto.resultHint)) {
                        str = mDto.resultHint;
                    }
                }
                setTipText(str);
                break;

            case DATA_PARSE_ERROR:
                setTipText("加载失败，请稍后再试");
                break;

            case HAVE_DATA:
                mLlPrg.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    private void refreshing() {
        // Loading uses the tip panel with the progress bar hidden, showing only the loading text.
        mListView.setVisibility(View.GONE);
        mLlPrg.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTxtPrgTip.setVisibility(View.VISIBLE);
        mTxtPrgTip.setText(getStrResoure(R.string.gubainfo_intersted_tv_loading));
    }

    /**
     * Shares the panel layout with refreshing; only the text differs.
     */
    private void setTipText(String txt) {
        mListView.setVisibility(View.GONE);
        mLlPrg.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTxtPrgTip.setVisibility(View.VISIBLE);
        mTxtPrgTip.setText(txt);
    }

    private void closePrarentProgress() {
        // Nothing happens when the fragment is not nested in a StockHomeFragment.
        Fragment p = getParentFragment();
        if (null != p) {
            if (p instanceof StockHomeFragment) {
                StockHomeFragment parent = (StockHomeFragment) p;
                parent.closeTitleProgress();
            }
        }

    }

    @Override
    public void reSkin(SkinTheme st) {
        super.reSkin(st);
        // Redraws the list rows so they pick up the new skin.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Carries the DTO and its list together in one Message.obj.
     */
    static class WrapData {
        BaseDTO dto;
        List<GubaUserDataList> list;
    }

}
