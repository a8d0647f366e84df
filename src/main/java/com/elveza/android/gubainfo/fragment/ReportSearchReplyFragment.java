/*
 * Shows a pull-to-refresh list of reply results from a report search and opens a post page or a
 * user home page when an item or its avatar is tapped. A refresh starts once after the activity is
 * created, or from the error layout's retry button. It reaches sendRequest, which keeps the
 * returned EMRequest in emRequest. onEvent later matches incoming GubaRequest events against that
 * request and shows exactly one of three views: the list, the no-data text or the error layout.
 * The adapter and its listeners are set up in onActivityCreated, after onCreateView has found the
 * views, but the adapter is attached to the RecyclerView only when results arrive.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.gubainfo.adapter.ReportSearchReplyAdapter;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.ui.DividerItemDecoration;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.Report;
import com.elveza.service.guba.bean.Reports;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import java.util.List;

/**评论*/
public class ReportSearchReplyFragment extends ParentFragment {

    private EMPtrLayout emPtrLayout;
    private RecyclerView recyclerView;
    private ErrorLayout errorLayout;
    private ReportSearchReplyAdapter adapter;
    private TextView textNoData;
    private View v;
    /**
     * Handle of the latest search. onEvent reads its requestId without a null check, so it has to
     * be set by the first refresh before matching events arrive. Each new refresh replaces it, so
     * events tied to an earlier request stop matching.
     */
    private EMRequest emRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating without a parent means layout_* attributes on the layout's root element are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_report_search_reply, null);
        initView(view);
        return view;
    }

    private void initView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        errorLayout = (ErrorLayout) v.findViewById(R.id.error_layput);
        textNoData = (TextView) v.findViewById(R.id.text_no_data);
        emPtrLayout = (EMPtrLayout) v.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        // This handler is the only place sendRequest is called, so both a pull and the
        // programmatic autoRefresh calls depend on it to start a search.
        emPtrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendRequest();
            }
        });

        //分隔线
        DividerItemDecoration divider = new DividerItemDecoration(1);
        divider.setDividerColor(R.color.report_search_bg);
        divider.setDividerSize(DensityUtil2.dpToPx(10.0F));
        // Neither the leading edge nor a divider after the last item is requested, so the 10 dp
        // gaps fall only between items.
        divider.setDrawFirstEdge(false);
        divider.setDrawLastDivider(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(divider);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setListener registers callbacks on the adapter, so it must run after the adapter exists.
        adapter = new ReportSearchReplyAdapter(getContext());
        setListener();
        // Posting to the layout's queue runs autoRefresh after this lifecycle callback returns,
        // not inside it.
        emPtrLayout.post(new Runnable() {
            @Override
            public void run() {
                emPtrLayout.autoRefresh();
            }
        });
    }

    private void sendRequest() {
        // Passes 1 and 2, whereas the user-list fragment passes 1 and 3. The result is delivered
        // later to onEvent rather than returned here.
        emRequest = GubaApiImpl.getInstance().searchReports(1, 2);
    }

    private void setListener() {
        errorLayout.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error layout is hidden before retrying, and onEvent decides again which view
                // to show.
                errorLayout.setVisibility(View.GONE);
                emPtrLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        emPtrLayout.autoRefresh();
                    }
                });
            }
        });
        //点击条目
        adapter.setOnItemClickListener(new ReportSearchReplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Report report, int position) {
                // These defaults are used when the report or its source id is missing. The content
                // page is opened in every case, e.g. a null report opens with postId "" and
                // postType "0".
                String postId = "";
                String postType = "0";
                if (report != null) {
                    String sourcePostId = report.getSourcePostId();
                    // Only a non-null id that passes isNotBlank replaces the empty default.
                    if (sourcePostId != null && StringUtil.isNotBlank(sourcePostId))
                        postId = report.getSourcePostId();
                    // The type is taken from the report even when its source id was blank, e.g. a
                    // source post type of 3 becomes the string "3".
                    postType = report.getSourcePostType() + "";
                }
                StartActivityUtils.startGubaContent(mActivity, postId, postType);
            }
        });
        //点击头像
        adapter.setOnItemHeadClickListener(new ReportSearchReplyAdapter.OnItemHeadClickListener() {
            @Override
            public void onItemHeadClick(Report report, int position) {
                // The user home page opens even when no user id is found, with an empty id.
                String reviewUserId = "";
                if (report != null) {
                    User user = report.getReplyUser();
                    if (user != null) {
                        String userId = user.getUserId();
                        if (userId != null && StringUtil.isNotBlank(userId))
                            reviewUserId = user.getUserId();
                    }
                }
                StartActivityUtils.startUserHome(mActivity, reviewUserId);
            }
        });
    }

    /**
     * 数据回调
     */
    @Override
    public void onEvent(GubaRequest request) {
        super.onEvent(request);
        // An event counts only when its status equals the latest request's id. A null or
        // mismatched event returns before refreshComplete is reached.
        if (null == request || request.status != emRequest.requestId) {
            return; // requestId不同
        }
        // Only resultCode 125 is handled. Other codes return early and leave the refresh indicator
        // running.
        if (request.resultCode != 125)
            return;
        emPtrLayout.refreshComplete();
        // A true cancelled flag leads to the data branch, where request.data is cast to Reports. A
        // false flag shows the network error view.
        if (request.cancelled) {
            Reports reports = (Reports) request.data;
            int rc = reports.getRc();
            String me = reports.getMe();
            // A blank message from the server is replaced by this fixed text, so the failure
            // branch never shows an empty message.
            if (StringUtil.isBlank(me))
                me = "操作失败,请稍后再试";
            // An rc of 1 with a non-empty list shows the list, and an rc of 1 with a null or empty
            // list shows the reminder string. Any other rc shows me, e.g. an rc of 0 with a blank
            // message shows the fallback text.
            if (rc == 1) {
                List<Report> list = reports.getReports();
                if (list != null && list.size() > 0) {
                    adapter.setData(list);
                    recyclerView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    textNoData.setVisibility(View.GONE);
                    // Setting the adapter on each success attaches it the first time and keeps it
                    // bound afterwards. notifyDataSetChanged then redraws the newly set data.
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    textNoData.setVisibility(View.VISIBLE);
                    textNoData.setText(getString(R.string.gubainfo_report_search_tx_remind));
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                textNoData.setVisibility(View.VISIBLE);
                textNoData.setText(me);
            }
        } else {
            // The network error view replaces both the list and the no-data text.
            recyclerView.setVisibility(View.GONE);
            textNoData.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.showNetError();
        }
    }
}
