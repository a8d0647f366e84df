/*
 * Shows a pull-to-refresh list of user results from a report search and opens the home page of an
 * entry's poster when an item is tapped. An automatic refresh after the activity is created, or a
 * retry from the error layout, reaches sendRequest. sendRequest stores the returned EMRequest.
 * onEvent accepts only events tied to that stored request and toggles between the list, a no-data
 * text and the error layout. Views come from onCreateView, while the adapter and its click
 * listeners are created in onActivityCreated and depend on those views existing.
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

import com.elveza.android.gubainfo.adapter.ReportSearchUserAdapter;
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

/**
 * 用户信息
 */
public class ReportSearchUserFragment extends ParentFragment {

    private EMPtrLayout emPtrLayout;
    private RecyclerView recyclerView;
    private ErrorLayout errorLayout;
    private ReportSearchUserAdapter adapter;
    private TextView textNoData;
    private View v;
    /**
     * Set on every refresh. onEvent compares each event's status with this request's id, so after
     * a new refresh, events for the previous search no longer match.
     */
    private EMRequest emRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept in the field v as well as being returned.
        v = inflater.inflate(R.layout.fragment_report_search_user, null);
        initView(v);
        return v;
    }

    private void initView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        errorLayout = (ErrorLayout) v.findViewById(R.id.error_layput);
        textNoData = (TextView) v.findViewById(R.id.text_no_data);
        emPtrLayout = (EMPtrLayout) v.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        // Pull gestures and autoRefresh both rely on this handler, which is the sole caller of
        // sendRequest here.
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
        divider.setDrawFirstEdge(false);
        divider.setDrawLastDivider(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(divider);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setListener attaches click callbacks to this adapter, so the order of these two lines
        // matters.
        adapter = new ReportSearchUserAdapter(getContext());
        setListener();
        // The refresh is posted so that it runs after onActivityCreated has finished, not during
        // it.
        emPtrLayout.post(new Runnable() {
            @Override
            public void run() {
                emPtrLayout.autoRefresh();
            }
        });
    }

    private void sendRequest() {
        // Uses 3 as the second argument where the reply fragment uses 2. The search result comes
        // back through onEvent.
        emRequest = GubaApiImpl.getInstance().searchReports(1, 3);
    }

    private void setListener() {
        errorLayout.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
                // Retry follows the same posted autoRefresh path as the first load.
                emPtrLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        emPtrLayout.autoRefresh();
                    }
                });
            }
        });
        //点击条目
        adapter.setOnItemClickListener(new ReportSearchUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Report report, int position) {
                // The home page always opens. If the report, its poster or the poster's id is
                // missing or fails isNotBlank, the id passed is empty.
                String userId = "";
                if (report != null) {
                    User postUser = report.getPostUser();
                    if (postUser != null) {
                        String postUserId = postUser.getUserId();
                        if (postUserId != null && StringUtil.isNotBlank(postUserId))
                            userId = postUser.getUserId();
                    }
                }
                StartActivityUtils.startUserHome(mActivity,userId);
            }
        });
    }

    /**
     * 数据回调
     */
    @Override
    public void onEvent(GubaRequest request) {
        super.onEvent(request);
        // A null event, or one whose status differs from the stored request's id, is dropped
        // before the refresh indicator is finished.
        if (null == request || request.status != emRequest.requestId) {
            return; // requestId不同
        }
        // Events with any resultCode other than 125 return here, so refreshComplete is not called
        // for them.
        if (request.resultCode != 125)
            return;
        emPtrLayout.refreshComplete();
        // When cancelled is true, request.data is read as Reports. Otherwise the network error
        // view is shown.
        if (request.cancelled) {
            Reports reports = (Reports) request.data;
            int rc = reports.getRc();
            String me = reports.getMe();
            // The fixed text stands in when the server message is blank.
            if (StringUtil.isBlank(me))
                me = "操作失败,请稍后再试";
            // Three outcomes: an rc of 1 with items shows the list, an rc of 1 with no items shows
            // the reminder string, and any other rc shows the message, e.g. an rc of 2 with a
            // message "x" displays "x".
            if (rc == 1) {
                List<Report> list = reports.getReports();
                if (list != null && list.size() > 0) {
                    adapter.setData(list);
                    recyclerView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    textNoData.setVisibility(View.GONE);
                    // The adapter is bound here on each success, because onActivityCreated only
                    // constructs it.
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
            // The list and the no-data text are hidden so that only the network error view
            // remains.
            recyclerView.setVisibility(View.GONE);
            textNoData.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.showNetError();
        }
    }
}
