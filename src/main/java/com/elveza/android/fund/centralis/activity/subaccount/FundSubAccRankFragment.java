/*
 * Shows a sortable table of ranked sub-accounts, with a fixed left column (portrait, badge, names)
 * and scrollable right columns. Loading is driven by the host: loadData and loadNextPage only call
 * the host's onFilterApplied, and the host answers with loadRankPage, whose shared rankCallback
 * fills dataList and the adapter, sets the footer and drives the host's header and float bar. The
 * sort state lives in sortColumn's style status, which getSortOrder turns into "ASC" or "DESC".
 * Theme labels are requested in onCreate and handed to the float bar, and a failed request
 * registers a retry callback with it.
 */
package com.elveza.android.fund.centralis.activity.subaccount;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundBaseBean;
import com.elveza.android.fund.bean.FundKeyValue;
import com.elveza.android.fund.bean.FundListConfig;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundSubAccRankBean;
import com.elveza.android.fund.centralis.bean.FundSubAccRankItemBean;
import com.elveza.android.fund.centralis.bean.FundSubAccRankZhutiBean;
import com.elveza.android.fund.centralis.ui.subacc.FundSubAccListFloatBar;
import com.elveza.android.fund.centralis.ui.subacc.SubAccFloatHost;
import com.elveza.android.fund.centralis.util.FundSubAccRankApi;
import com.elveza.android.fund.fundmarket.activity.rank.FundRankConfig;
import com.elveza.android.fund.fundmarket.bean.FundTabType;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.interceptor.BurstInterceptor;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.ui.fundtable.BaseFundTableAdapter;
import com.elveza.android.fund.ui.fundtable.BaseFundTableAdapter.RowViews;
import com.elveza.android.fund.ui.fundtable.FundBaseTableViewFragment;
import com.elveza.android.fund.ui.fundtable.FundTableView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class FundSubAccRankFragment extends FundBaseTableViewFragment {

    /**
     * Set only when the context implements SubAccFloatHost, so every use is null-checked.
     */
    private SubAccFloatHost hostListener;
    private ImageLoader2 imageLoader;
    /**
     * Filled lazily by getFloatBar from the host; stays null while there is no host.
     */
    private FundSubAccListFloatBar floatBar;

    /**
     * Sent as pageCount on every page request; a page shorter than this marks the list as
     * finished.
     */
    public final int pageSize2 = 20;
    /**
     * Lets the first page-1 success skip host.refreshData; later page-1 loads call it.
     */
    public boolean isFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader = new ImageLoader2();

        if (getContext() instanceof SubAccFloatHost) {
            hostListener = (SubAccFloatHost) getContext();
        }

        // The first page is not fetched by the base class; it waits for the host to call
        // loadRankPage.
        autoLoad = false; // 手动加载首页数据

        // 设置默认排序列，根据配置获取
        sortColumn = columns.get(1);
        // Column 1 is the default sort column. Status 1 makes getSortOrder return "DESC", because
        // only status 2 gives "ASC". This reads columns after super.onCreate, so initData must
        // have filled columns by then.
        sortColumn.getStyle().setStatus(1);

        // 加载主题标签
        loadZhutiList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // 设置尾页文案
        ((TextView) loadEndView.findViewById(R.id.textView)).setText("已经到底了");
        tableView.getRefreshLayout().setRefreshEnabled(false); // 不需要下拉刷新

        // 设置标题点击事件，更换表格的排序列
        tableView.setOnTitleItemClickListener(new FundTableView.TitleItemClickListener() {

            @Override
            public void onTitleItemClick(int index, int sortOrder) {
                int sort = index;
                // The clicked title index is used directly as the index into columns.
                sortColumn = columns.get(sort);
                sortColumn.getStyle().setStatus(sortOrder);
                if (hostListener != null)
                    hostListener.showMessage(sortColumn.getTitle());
                if (sortColumn != null && sortColumn.getTag() != null && sortColumn.getTag().length() > 0) {
                    // sortOrder 1 is logged as ".dn", matching getSortOrder, where every status
                    // but 2 means descending.
                    if (sortOrder == 1)
                        EventLogger.logClick(getActivity(), sortColumn.getTag() + ".dn");
                    else
                        EventLogger.logClick(getActivity(), sortColumn.getTag() + ".up");
                }
                // The float bar's headers and selected title are kept in step with the table's new
                // sort column.
                if (getFloatBar() != null)
                    getFloatBar().updateHeaders(sort);
                // 排序后，更新悬浮菜单的选中项
                if (getFloatBar() != null)
                    getFloatBar().setSelectNo(sortColumn.getTitle());
                // loadData resets pageIndex to 1, so the new sort order is fetched again from the
                // first page.
                loadData();
            }

            @Override
            public void onTitleClick() {
            }
        });

        return view;
    }

    /**
     * Only registers a callback through which the float bar can ask for the theme list to be
     * reloaded. It needs a float bar, so the host must be present.
     */
    public void measureRightWidth() {
        // 设置重新获取主题列表的监听
        getFloatBar().getZhutiListener(new FundSubAccListFloatBar.ZhutiCallback() {
            @Override
            public void requestZhutiData() {
                loadZhutiList();
            }
        });
    }

    /**
     * Caches the host's float bar once it is non-null. It returns null while there is no host, so
     * callers check the result.
     */
    public FundSubAccListFloatBar getFloatBar() {
        if (floatBar == null && hostListener != null)
            floatBar = hostListener.getFloatBar();
        return floatBar;
    }

    @Override
    protected int measureLeftWidth() {
        // The left column width is the drawn width of a fixed sample name, measured with
        // headerHeight as the text size, plus 35dp for the portrait and padding.
        Paint paint = new Paint();
        // 计算名字应该占用的宽度
        paint.setTextSize(headerHeight);
        leftWidth = (int) paint.measureText("测试基金的的的名字");
        leftWidth += DisplayFormatUtil.dpToPx(getActivity(), 35f);
        return leftWidth;
    }

    @Override
    public void createAdapter() {
        // 设置adapter
        adapter = new RankListAdapter(getContext(), dataList, leftWidth, rightWidth);
        adapter.setShowFooter(true); // 显示底部“加载”/“重试”文本
        adapter.setOnItemClickListener(new BaseFundTableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onRowClick(position);
            }
        });
    }

    /**
     * 初始化表格的数据
     */
    @Override
    public void initData() {
        // 行显示的文字类型
        textProvider = new FundKeyValue();
        // The row's name and nickname texts come from the key and value strings set here.
        textProvider.setKey("getSubAccountName");
        textProvider.setValue("getNicheng");

        // 统一使用排行配置
        FundTabType fundTabType = new FundTabType();
        fundTabType.setSORT_TEXT(FundRankConfig.sortTextScore);
        fundTabType.setSORT_FIELD(FundRankConfig.fieldNames);
        fundTabType.setITEM_EVENT_TEXT(FundRankConfig.itemEventCombo); // 用于排序事件统计的key
        // Columns come from the shared rank configuration. Index 1 of this list is the default
        // sort column in onCreate and the scroll fallback in scrollToItem.
        columns = FundRankConfig.buildSortItems(fundTabType);
    }

    public List<FundListConfig> getRankItems() {
        return columns;
    }

    @Override
    public void loadData() {
        // No request is made here: the page is reset and the host is told that a fresh load is
        // wanted (true).
        pageIndex = 1;
        if (getContext() instanceof SubAccFloatHost)
            ((SubAccFloatHost) getContext()).onFilterApplied(true);
    }

    @Override
    public void loadNextPage() {
        // pageIndex is not advanced here; the host sends the next pageNum to loadRankPage, which
        // copies it into pageIndex.
        if (getContext() instanceof SubAccFloatHost)
            ((SubAccFloatHost) getContext()).onFilterApplied(false);
    }

    /**
     * Returns "ASC" only for style status 2; a null column or any other status gives "DESC".
     */
    public String getSortOrder() {
        if (sortColumn == null)
            return "DESC";

        if (sortColumn.getStyle().getStatus() == 2)
            return "ASC";
        else
            return "DESC";
    }

    /**
     * Requests the theme labels (ProductType ZHFiltrateLable) from the product-explain base URL,
     * with the burst-interceptor flags and app parameters added.
     */
    public void loadZhutiList() {
        Hashtable<String, String> param = new Hashtable<>();
        param.put("ProductType", "ZHFiltrateLable");
        param.put(BurstInterceptor.ignoreBurstKey, "true");
        param.put(BurstInterceptor.paramKeyName, "true");
        TradeParamUtil.fillAppParams(getContext(), param);
        String url = ServerAddressManager.getInstance(getContext()).getProductExplainBaseUrl();
        addRequest(FundRetrofit.getService(FundSubAccRankApi.class).getSubAccRankZhuti(url, param), new FundCallBack<FundSubAccRankZhutiBean>() {
            @Override
            public void onSuccess(FundSubAccRankZhutiBean zhutiBean) {
                try {
                    // Only the first module's items are used. A missing level, an empty module
                    // list or a null float bar throws, and the exception is swallowed, so the
                    // float bar keeps what it had.
                    List<FundSubAccRankZhutiBean.DatasBean.ModulesBean.ItemsBean> zhutiList = zhutiBean.getDatas().getModules().get(0).getItems();
                    getFloatBar().setZhuti(zhutiList);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Response call, Throwable e) {
                // After a failure, a callback is registered so the float bar can trigger
                // loadZhutiList again. The base error handling still runs afterwards.
                if (getFloatBar() != null)
                    getFloatBar().getZhutiListener(new FundSubAccListFloatBar.ZhutiCallback() {
                        @Override
                        public void requestZhutiData() {
                            loadZhutiList();
                        }
                    });
                super.onError(call, e);
            }
        });
    }

    /**
     * An empty key asks the host for a fresh list. Any other key scrolls the table to the column
     * whose title equals it.
     */
    public void scrollToItem(String key, long scrollDelayTime) { //key是文案
        if (DisplayFormatUtil.isEmptyValue(key)) { // 直接发起列表接口
            if (getContext() instanceof SubAccFloatHost)
                ((SubAccFloatHost) getContext()).onFilterApplied(true);
        } else {
            // The title listener is set in onCreateView, so this branch needs the view to exist.
            if (tableView.getOnTitleItemClickListener() != null) {
                int pos = 0;
                // If no title matches, pos ends equal to columns.size() and is used as it is.
                for (; pos < columns.size(); pos++) {
                    if (columns.get(pos).getTitle().equals(key))
                        break;
                }
                // A match at index 0 scrolls to column 1 instead. For example, a match at 3
                // scrolls to 3.
                tableView.ScrollToIndex(pos != 0 ? pos : 1);
                final int finalPos = pos;
                // Selection waits 400ms beyond the caller's delay so the scroll can finish. The
                // selection is cleared with -1 first, then set to finalPos, the unadjusted index,
                // so a match at 0 still selects 0.
                tableView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tableView.getRightTitleLayout().setSelectedItem(-1);
                        tableView.getRightTitleLayout().setSelected(finalPos); //滑动到数据并选中
                    }
                }, scrollDelayTime + 400L);
            }
        }
    }

    /**
     * reset shows the host's progress and restarts at page 1. A caller's pageNum is copied into
     * pageIndex so that rankCallback's page-1 handling follows it; an unparsable pageNum leaves
     * pageIndex as it was.
     */
    public void loadRankPage(boolean reset, Hashtable<String, String> param) {
        if (hostListener != null && reset)
            hostListener.startProgress();
        if (reset)
            pageIndex = 1;
        if (param == null) param = new Hashtable<>();
        if (param.get("pageNum") == null)
            param.put("pageNum", "" + pageIndex);
        else {
            try {
                pageIndex = Integer.parseInt(param.get("pageNum"));
            } catch (Exception ignored) {
            }
        }
        // pageCount is always overwritten with pageSize2, whatever the caller passed.
        param.put("pageCount", "" + pageSize2);

        TradeParamUtil.fillUserParams(getContext(), param);
        // The endpoint is the sub-account base URL plus "CompositeList". Every page, first or
        // later, goes through the same rankCallback.
        addRequest(FundRetrofit.getService(FundSubAccRankApi.class).getSubAccRank(UrlConfig.getSubAccountUrl() + "CompositeList", param), rankCallback);
    }

    /**
     * Shared handler for all rank pages. It relies on pageIndex to tell a refresh (1) from an
     * appended page.
     */
    private FundCallBack<BaseTradeBean<FundSubAccRankBean>> rankCallback = new FundCallBack<BaseTradeBean<FundSubAccRankBean>>() {

        @Override
        public void onSuccess(BaseTradeBean<FundSubAccRankBean> result) {
            if (result != null) {
                if (result != null) {
                    // Clearing on page 1 makes a refresh replace the list instead of appending to
                    // it.
                    if (pageIndex == 1)
                        dataList.clear();
                    FundSubAccRankBean rankBean = result.getData();
                    // This branch runs when the response has rows, or when earlier rows are still
                    // shown, so an empty later page keeps the table.
                    if ((rankBean != null && rankBean.getResult() != null) || dataList.size() != 0) { // 有搜索结果
                        if (getFloatBar() != null)
                            getFloatBar().setHeaderVisible(View.VISIBLE);
                        if (rankBean != null && rankBean.getResult() != null)
                            dataList.addAll(rankBean.getResult());
                        // Finished when there is no result. Otherwise more remains only while rows
                        // are below the parsed total count and this page was full. Example: total
                        // 45 with 20 per page: after page 2 there are 40 < 45 rows and a full
                        // page, so not finished; page 3 brings 5, and 45 is not below 45, so
                        // finished.
                        boolean loadFinish = false;
                        if (rankBean == null || rankBean.getResult() == null)
                            loadFinish = true;
                        else if (dataList.size() < Integer.parseInt(rankBean.getTotalCount())) {
                            if (rankBean.getResult().size() >= pageSize2)
                                loadFinish = false;
                            else
                                loadFinish = true;
                        } else
                            loadFinish = true;
                        // Read before setDataWithoutNotify, so s0 is the old count and s1 the
                        // growth, used for a range insert on later pages.
                        int s0 = adapter.getItemCount(); // 已加载之前的item数
                        int s1 = dataList.size() - s0; // 本次新增的item数
                        adapter.setDataWithoutNotify(dataList);
                        if (pageIndex != 1)
                            adapter.notifyItemRangeInserted(s0, s1);
                        else
                            adapter.notifyDataSetChanged();

                        // The first page-1 success only clears isFirstLoad; later page-1 successes
                        // ask the host to refresh.
                        if (pageIndex == 1) { //刷新
                            if (isFirstLoad)
                                isFirstLoad = false;
                            else {
                                if (hostListener != null)
                                    hostListener.refreshData(); // 首次加载时不刷新
                            }
                        }

                        // The footer shows the loading view while more pages remain, and the end
                        // view otherwise.
                        if (!loadFinish) { // 文字显示“加载”
                            adapter.setLoadingView(loadingView);
                        } else { // 文字显示“已经到底”
                            adapter.setHeaderView(loadEndView);
                        }
                        if (hostListener != null) {
                            // setPageIndex gets 0 when the list is empty and View.GONE otherwise.
                            hostListener.setPageIndex(dataList.size() == 0 ? 0 : View.GONE);
                            hostListener.setHeaderHeight(0);
                        }
                    } else { // 没有搜索结果
                        // With no rows at all, the host's header is hidden and the float bar
                        // header is hidden too.
                        if (hostListener != null) {
                            hostListener.setPageIndex(0);
                            hostListener.setHeaderHeight(View.GONE);
                            if (getFloatBar() != null)
                                getFloatBar().setHeaderVisible(View.GONE);
                        }
                    }
                }
            }

            // Progress is closed after every success, including a null result.
            if (hostListener != null)
                hostListener.closeProgress();
        }

        @Override
        public void onError(Response call, Throwable e) {
            // The footer switches to the retry view. Only when no rows are loaded are the host's
            // page index and the float bar header reset.
            if (hostListener != null)
                hostListener.closeProgress();
            adapter.setRetryView(loadFailedView);
            if (dataList == null || dataList.size() == 0) {
                if (hostListener != null) {
                    hostListener.setPageIndex(0);
                    if (getFloatBar() != null)
                        getFloatBar().setHeaderVisible(View.GONE); // 没有数据，隐藏floatBar
                }
            }
        }
    };

    /**
     * Supplies the rank-specific left column: a portrait with a V badge beside the names.
     */
    class RankListAdapter extends TableAdapter {

        public RankListAdapter(Context context, List<FundBaseBean> list, int leftWidth, int rightWidth) {
            super(context, list, leftWidth, rightWidth);
        }

        @Override
        public View createLeftView(ViewGroup parent) {
            RowViews holder = new RowViews();
            // The holder is stored as the view's tag, and bindItem reads it back from there.
            View view = inflater.inflate(R.layout.f_item_list_leftpart_subacc_rank, parent, false);
            view.getLayoutParams().width = columnWidth;
            holder.rootView = view;
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.left_part_layout);
            holder.iconLeft = (ImageView) view.findViewById(R.id.btn_add);
            holder.valueView = (TextView) view.findViewById(R.id.tv_fund_name);
            holder.subValueView = (TextView) view.findViewById(R.id.tv_fund_code);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindItem(View leftPart, View rightPart, View rightPartExt, int i) {
            RowViews holderLeft = (RowViews) leftPart.getTag();
            RowViews holderRight = (RowViews) rightPart.getTag();

            final FundCircularImage portrait = (FundCircularImage) holderLeft.rootView.findViewById(R.id.f_portrait);
            // Reset to the default portrait first, so a reused row does not show the previous
            // account's image while the new one loads.
            portrait.setImageResource(R.drawable.f_qt_048);
            FundSubAccRankItemBean data = (FundSubAccRankItemBean) dataList.get(i);
            String imgUrl = ImageUtils.buildImageUrl(data.getPassportID(), 50);
            // A cached drawable is returned at once and set below; otherwise the callback sets the
            // image when loading completes.
            Drawable d = imageLoader.loadKeyedWithCache(getContext(), "", imgUrl, false, false,
                    new ImageLoader2.PathCallback() {
                        @Override
                        public void onLoaded(Drawable drawable, String url, String path, String requstKey) {
                            portrait.setImageDrawable(drawable);
                        }
                    });
            if (null != d)
                portrait.setImageDrawable(d);

            ImageView v = (ImageView) holderLeft.rootView.findViewById(R.id.vip);
            // userV 1 shows the blue badge, 2 the red one, and any other value clears it.
            if (data.getUserV() == 1)
                v.setBackgroundResource(R.drawable.f_icon_blue_v);
            else if (data.getUserV() == 2)
                v.setBackgroundResource(R.drawable.f_icon_red_v);
            else
                v.setBackgroundDrawable(null);

            // The remaining text cells are bound through bindRow.
            bindRow(holderLeft, holderRight, rightPartExt, i);
        }
    }

    @Override
    public void onRowClick(int i) {
        // Rapid repeat taps are ignored, so the detail page opens only once.
        if (CommonUtils.isRapidClick())
            return;
        setGoBack();
        FundSubAccRankItemBean data = (FundSubAccRankItemBean) dataList.get(i);
        // The detail page is opened and the event is logged, both keyed by the row's sub-account
        // number.
        FundNavigator.AdPageNavigator.openAdDetailById(getActivity(), data.getSubAccountNo());
        EventLogger.logContextEvent(getContext(), "zhcs.combo.detail", "19", data.getSubAccountNo());
    }

    @Override
    public void bindRow(RowViews leftPart, RowViews rightPart, View rightPartExt, int i) {
        super.bindRow(leftPart, rightPart, rightPartExt, i);
    }
}
