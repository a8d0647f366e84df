/*
 * Builds the basic-information block of a fund detail screen: tabs for the fund's details, its
 * managers, its company or linked account, its dividends and similar funds. A caller sets the fund
 * with setFundDetail, then requestData sends three requests through the hosting
 * FundRequestManager. Each request has its own callback that fills one section when its response
 * arrives, in any order. Shared fields carry state between the callbacks and the click handler:
 * the optional item from setCaifhaoData decides whether the base-info response may overwrite the
 * company tab, and onClick reads fundDetail, baseInfo and caifuhaoItem to choose which page to
 * open.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.ui.bean.FundCaifuhaoListBean;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.FundMNBaseInfoBean;
import com.elveza.android.fund.fundmarket.bean.FundMNBonusDetailBean;
import com.elveza.android.fund.fundmarket.bean.FundMNMangerListBean;
import com.elveza.android.fund.fundmarket.bean.FundMNSubjectBean;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.util.FundDetailUtil;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRequestManager;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.ui.FundTabBar;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.ui.circleportrait.FundRoundCornerImageView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.teldatro.weex.lib.api.FundPlayground;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * The view handles clicks for its own tabs and labels in onClick. As a LazyLoadable, it fetches
 * its data only when requestData is called, not when it is built.
 */
@SuppressLint({"SetTextI18n"})
public class FundDetailBasicInfoView extends LinearLayout implements View.OnClickListener, LazyLoadable {
    TextView rateText;
    TextView timeText;
    TextView daysText;
    TextView noDividendText;
    // Label under the manager avatars; updateManagerState sets its text, height and click
    // listener.
    TextView moreManagerText;
    LinearLayout managerContainer;
    LinearLayout managerListLayout;
    LinearLayout dividendListLayout;
    FundTabBar basicInfoTab;
    FundTabBar managerTab;
    FundTabBar caifuhaoTab;
    // Set up without a click listener in initView, with its subtitle and arrow hidden; rows go
    // into dividendListLayout.
    FundTabBar dividendTab;
    FundTabBar similarFundTab;
    private View managerDivider;
    // The constructor context, kept for the navigation calls in onClick and for the image loader.
    private Context context;
    // Source of the fund code for requests and page URLs. It may be null until setFundDetail is
    // called.
    private FundDetail fundDetail;
    // Optional item from setCaifhaoData. When it has a name, it stops the base-info callback from
    // replacing the tab with company data, and its link takes priority on click.
    private FundCaifuhaoListBean.ItemsBean caifuhaoItem;
    // Set by the base-info callback. onClick needs it to be non-null before it opens the company
    // page.
    private FundMNBaseInfoBean baseInfo;
    // Only stored and returned through getLoad and setLoad; the code here never reads it.
    private boolean loaded = false;
    // Created on first use in loadImage and reused for later icon loads.
    private ImageLoader2 imageLoader;

    public void setFundDetail(FundDetail fundDetail) {
        // Clears the previous item so the next base-info response can fill the tab with company
        // data. Call setCaifhaoData after this method, or its item is dropped.
        caifuhaoItem = null;
        this.fundDetail = fundDetail;
    }

    public void setCaifuhaoName(String companyName) {
        // A null name hides the whole tab (GONE, so it takes no space).
        if (companyName == null) {
            caifuhaoTab.setVisibility(View.GONE);
        } else {
            caifuhaoTab.setVisibility(View.VISIBLE);
            caifuhaoTab.setSubtitle(companyName);
        }
    }

    public void setCaifhaoData(FundCaifuhaoListBean.ItemsBean itemsBean) {
        // A null item is ignored, which leaves any existing tab content and the stored item as
        // they were.
        if (itemsBean == null) {
            return;
        }
        this.caifuhaoItem = itemsBean;
        // The item is stored even when its name is empty. The title and name change only for a
        // non-empty name, and the icon only for a non-empty path.
        if (!DisplayFormatUtil.isEmptyValue(itemsBean.getCFHName())) {
            setCaifuhaoName(itemsBean.getCFHName());
            caifuhaoTab.setTitle("财富号");
        }
        if (!DisplayFormatUtil.isEmptyValue(itemsBean.getHeaderImgPath())) {
            setCaifuhaoIcon(itemsBean.getHeaderImgPath());
        }

    }

    public void setCaifuhaoIcon(String icon) {
        // The icon view is hidden in initView, so it must be made visible before the load can show
        // anything.
        caifuhaoTab.getIconView().setVisibility(View.VISIBLE);
        loadImage(caifuhaoTab.getIconView(), icon);
    }


    @Override
    public void requestData() {
        // Requests are queued only when the hosting context is a FundRequestManager; otherwise
        // this method does nothing. One params table is shared by all three calls: FCODE, which is
        // an empty string when no fund is set, plus the user fields added by TradeParamUtil.
        if (getContext() instanceof FundRequestManager) {
            Hashtable<String, String> params = new Hashtable<>();
            params.put("FCODE", fundDetail == null ? "" : fundDetail.getFundCode());
            TradeParamUtil.fillUserParams(getContext(), params);
            retrofit2.Call<BaseSearchBean<FundMNBaseInfoBean, String>> call = FundRetrofit.getService(FundMarketApi.class).fetchManagerBaseInfo(UrlConfig.getFundMNewApiUrl() + "FundMNBaseInfo", params);
            ((FundRequestManager) getContext()).addRequest(new FundCall<>(call, baseInfoCallBack));

            // The manager list and dividend requests reuse the same params and base URL, with only
            // the endpoint name changed. Each response goes to its own callback.
            retrofit2.Call<BaseSearchBean<List<FundMNMangerListBean>, String>> managerCall = FundRetrofit.getService(FundMarketApi.class).fetchManagerList(UrlConfig.getFundMNewApiUrl() + "FundMNMangerList", params);
            ((FundRequestManager) getContext()).addRequest(new FundCall<>(managerCall, managerCallBack));

            retrofit2.Call<BaseSearchBean<FundMNBonusDetailBean, String>> bonusCall = FundRetrofit.getService(FundMarketApi.class).fetchBonusDetail(UrlConfig.getFundMNewApiUrl() + "FundMNBonusDetail", params);
            ((FundRequestManager) getContext()).addRequest(new FundCall<>(bonusCall, bonusCallBack));

        }
    }

    public FundDetailBasicInfoView(Context context) {
        super(context);
        initView(context);
    }

    public FundDetailBasicInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public FundDetailBasicInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public boolean getLoad() {
        return loaded;
    }

    @Override
    public void setLoad(boolean load) {
        loaded = load;
    }


    // Shared by all three constructors. It inflates the layout into this view and caches child
    // views, so the fields are non-null once construction ends.
    void initView(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.f_item_detail_basic_info, this);
        rateText = (TextView) findViewById(R.id.managerRate);
        timeText = (TextView) findViewById(R.id.managerTime);
        daysText = (TextView) findViewById(R.id.managerDays);
        managerContainer = (LinearLayout) findViewById(R.id.f_manager_layout);
        managerListLayout = (LinearLayout) findViewById(R.id.managerLayout);
        dividendListLayout = (LinearLayout) findViewById(R.id.dividendListLayout);
        managerDivider = findViewById(R.id.f_manager_diver);
        // noDividendText is not looked up here. The dividend callback finds it later, so
        // updateDividendState only works after a non-null bonus response has arrived.
        moreManagerText = findViewById(R.id.more_manager);

        basicInfoTab = (FundTabBar) findViewById(R.id.tabBasicInfo);
        // The basic-info tab, the company tab and the similar-fund tab are the tabs that get this
        // view as click listener. The manager and dividend tabs are display headers only.
        basicInfoTab.setDividerVisible(false, true);
        basicInfoTab.setOnClickListener(this);

        managerTab = (FundTabBar) findViewById(R.id.tabManager);
        // INVISIBLE, not GONE, keeps the space of the hidden subtitle and arrow, so the tab layout
        // does not shift.
        managerTab.getSubtitleView().setVisibility(INVISIBLE);
        managerTab.getArrowView().setVisibility(INVISIBLE);

        caifuhaoTab = (FundTabBar) findViewById(R.id.tabCaifuhao);
        caifuhaoTab.setOnClickListener(this);
        // Hidden until setCaifuhaoIcon shows it. The base-info callback hides it again when it
        // falls back to company data.
        caifuhaoTab.getIconView().setVisibility(GONE);

        dividendTab = (FundTabBar) findViewById(R.id.tabDividend);
        dividendTab.getSubtitleView().setVisibility(INVISIBLE);
        dividendTab.getArrowView().setVisibility(INVISIBLE);

        similarFundTab = (FundTabBar) findViewById(R.id.tabSimilarFund);
        similarFundTab.setOnClickListener(this);
    }

    // shuldOpen is true when there are managers to show. Either way the label stays visible and
    // clickable, so the manager-list page opens even from the empty state.
    private void updateManagerState(boolean shuldOpen) {
        managerContainer.setVisibility(shuldOpen ? VISIBLE : GONE);
        moreManagerText.setVisibility(VISIBLE);
        managerDivider.setVisibility(VISIBLE);

        moreManagerText.setText(shuldOpen ? "历任基金经理" : "暂无基金经理");
        moreManagerText.setTextColor(DisplayFormatUtil.getColorRes(shuldOpen ? R.color.f_c10 : R.color.f_c8));
        // The empty state gets a 100dp-tall label to fill the space of the hidden manager list;
        // the normal state gets a 45dp row.
        int height1 = DisplayFormatUtil.dpToPx(getContext(), 100);
        int height2 = DisplayFormatUtil.dpToPx(getContext(), 45);
        moreManagerText.getLayoutParams().height = shuldOpen ? height2 : height1;

        moreManagerText.setOnClickListener(this);
    }

    // Same layout rule as updateManagerState, for the dividend label. It dereferences
    // noDividendText, so it must only run after the bonus callback has looked that view up.
    private void updateDividendState(boolean shuldOpen) {
        noDividendText.setVisibility(VISIBLE);
        noDividendText.setText(shuldOpen ? "历史分红配送" : "暂无分红配送");
        noDividendText.setTextColor(DisplayFormatUtil.getColorRes(shuldOpen ? R.color.f_c10 : R.color.f_c8));
        int height1 = DisplayFormatUtil.dpToPx(getContext(), 100);
        int height2 = DisplayFormatUtil.dpToPx(getContext(), 45);
        noDividendText.getLayoutParams().height = shuldOpen ? height2 : height1;

        noDividendText.setOnClickListener(this);
    }


    // Fills the basic-info subtitle with the establishment date plus a suffix, or an empty
    // subtitle when there is no date. Any exception, such as a null result or null data, falls
    // back to "--".
    FundCallBack<BaseSearchBean<FundMNBaseInfoBean, String>> baseInfoCallBack = new FundCallBack<BaseSearchBean<FundMNBaseInfoBean, String>>() {
        @Override
        public void onSuccess(BaseSearchBean<FundMNBaseInfoBean, String> result) {
            try {
                baseInfo = result.getDatas();
                String establishedDate = baseInfo.getESTABDATE();
                String establishedFormat = "";
                if (!DisplayFormatUtil.isEmptyValue(establishedDate)) {
                    establishedFormat = establishedDate + "成立";
                }
                basicInfoTab.setSubtitle(establishedFormat);
                // The company name replaces the tab only when no named item came from
                // setCaifhaoData. This keeps the linked account's title and icon if it was set
                // first.
                if (caifuhaoItem == null || caifuhaoItem.getCFHName() == null) {
                    caifuhaoTab.setTitle("基金公司");
                    caifuhaoTab.getIconView().setVisibility(GONE);
                    caifuhaoTab.setSubtitle(baseInfo.getJJGS());
                }

            } catch (Exception e) {
                e.printStackTrace();
                basicInfoTab.setSubtitle("--");
            }


        }
    };


    // Only the first list entry is used. Its ID, name and photo fields hold comma-separated
    // values, one per co-manager, which are split into one avatar each. A null or empty list shows
    // the empty state.
    FundCallBack<BaseSearchBean<List<FundMNMangerListBean>, String>> managerCallBack = new FundCallBack<BaseSearchBean<List<FundMNMangerListBean>, String>>() {
        @Override
        public void onSuccess(BaseSearchBean<List<FundMNMangerListBean>, String> result) {
            if (result.getDatas() == null || result.getDatas().isEmpty()) {
                updateManagerState(false);
                return;
            }
            FundMNMangerListBean listBean = result.getDatas().get(0);
            DisplayFormatUtil.setChangeTextColor(getContext(), rateText, listBean.getPENAVGROWTH(), 2);
            // A last-employment date of "--" means the term is still open, so an open-ended suffix
            // is shown. Otherwise the text reads start~end.
            timeText.setText(listBean.getFEMPDATE() + (listBean.getLEMPDATE().equals("--") ? "至今" : "~" + listBean.getLEMPDATE()));
            try {
                // Splits the day count into whole 365-day years and remaining days. For example,
                // 400 gives 1年35天, 365 gives 1年 and 0 gives an empty string. A non-numeric value
                // throws, and the days text is left unchanged.
                int days = Integer.parseInt(listBean.getDAYS());
                int year = days / 365;
                int day = days % 365;
                boolean hasShow = false;
                StringBuilder sb = new StringBuilder();
                if (year > 0) {
                    sb.append(year);
                    sb.append("年");
                    hasShow = true;
                }
                if (day > 0) {
                    if (hasShow) {
                        sb.append("");
                    }
                    sb.append(day);
                    sb.append("天");
                }
                daysText.setText(sb.toString());

            } catch (Exception ignore) {
            }
            List<FundMNMangerListBean> managerListBeans = new ArrayList<>();
            // The three arrays may differ in length. Entries are driven by the ID count, and a
            // missing name or photo becomes "". For example, IDs "A,B" with names "X" give a
            // second entry with an empty name. The shared fields are copied from the first entry.
            String mgrIds[] = listBean.getMGRID().split(",");
            String mgrNames[] = listBean.getMGRNAME().split(",");
            String mgrImgs[] = listBean.getNEWPHOTOURL().split(",");
            for (int i = 0; i < mgrIds.length; i++) {
                FundMNMangerListBean tempItem = new FundMNMangerListBean();
                tempItem.setMGRID(mgrIds[i]);
                tempItem.setMGRNAME(i < mgrNames.length ? mgrNames[i] : "");
                tempItem.setDAYS(listBean.getDAYS());
                tempItem.setFCODE(listBean.getFCODE());
                tempItem.setFEMPDATE(listBean.getFEMPDATE());
                tempItem.setLEMPDATE(listBean.getLEMPDATE());
                tempItem.setPENAVGROWTH(listBean.getPENAVGROWTH());
                tempItem.setNEWPHOTOURL(i < mgrImgs.length ? mgrImgs[i] : "");
                managerListBeans.add(tempItem);
            }
            // Clears earlier avatars so a repeated response replaces the list instead of adding to
            // it. Every avatar after the first gets a dip_10 offset.
            managerListLayout.removeAllViews();
            boolean isFrist = true;
            int offset = getResources().getDimensionPixelSize(R.dimen.dip_10);
            for (FundMNMangerListBean tempItem : managerListBeans) {
                ManagerAvatarView.addAvatar(managerListLayout, tempItem, isFrist ? 0 : offset);
                isFrist = false;
            }
            if (managerListBeans != null && managerListBeans.size() > 0) {
                updateManagerState(true);
            } else {
                updateManagerState(false);
            }
        }

        @Override
        public void onError(Response call, Throwable e) {
            // A failed request shows the same empty state as an empty list.
            updateManagerState(false);
        }
    };

    // Shows up to three dividend rows (FHINFO) under a header row. Only when there are none does
    // it show up to three split or conversion rows (FCINFO) instead. With both lists empty it
    // shows the empty-dividend label. A null result only changes the tab subtitle.
    FundCallBack<BaseSearchBean<FundMNBonusDetailBean, String>> bonusCallBack = new FundCallBack<BaseSearchBean<FundMNBonusDetailBean, String>>() {
        @Override
        public void onSuccess(BaseSearchBean<FundMNBonusDetailBean, String> result) {
            if (result == null || result.getDatas() == null) {
                dividendTab.setSubtitle("暂无分红配送");
                return;
            }

            // Removes rows from any earlier response. The label lookup must happen before any path
            // below calls updateDividendState.
            dividendListLayout.removeAllViews();
            noDividendText = (TextView) findViewById(R.id.noDividend);

            List<FundMNBonusDetailBean.FundMNBousDetailListBean> bounsList = result.getDatas().getFHINFO();
            List<FundMNBonusDetailBean.FundMNBousDetailListBean> valueChangeList = result.getDatas().getFCINFO();
            if ((bounsList == null || bounsList.isEmpty()) && (valueChangeList == null || valueChangeList.isEmpty())) {
                noDividendText.setVisibility(VISIBLE);
                updateDividendState(false);
                return;
            }

            if (bounsList != null && bounsList.size() > 0) {
                DividendRowView.addRow(dividendListLayout, "权益登记日", "分红发放日", "每份分红(元)",DisplayFormatUtil.getColorRes(R.color.f_c7));
                for (int i = 0; i < bounsList.size() && i < 3; i++) {
                    FundMNBonusDetailBean.FundMNBousDetailListBean tempItem = bounsList.get(i);
                    String djr = tempItem.getDJR();
                    // Turns dates into a short form: "2020-06-15" becomes "2020/06/15" and then
                    // "20/06/15". Values of two characters or fewer are kept as they are, and
                    // empty ones become "--".
                    if (djr != null && djr.length() > 2) {
                        djr = djr.replace("-", "/").substring(2);
                    }
                    if (DisplayFormatUtil.isEmptyValue(djr)) {
                        djr = "--";
                    }

                    String ffr = tempItem.getFFR();
                    if (ffr != null && ffr.length() > 2) {
                        ffr = ffr.replace("-", "/").substring(2);
                    }
                    if (DisplayFormatUtil.isEmptyValue(ffr)) {
                        ffr = "--";
                    }

                    // The per-share amount goes through formatFourDecimalsString; an empty result
                    // is shown as "--". Header rows use colour f_c7 and data rows f_c6.
                    String value = DisplayFormatUtil.formatFourDecimalsString(tempItem.getFHFCZ());
                    DividendRowView.addRow(dividendListLayout, djr, ffr, DisplayFormatUtil.isEmptyValue(value) ? "--" : value,DisplayFormatUtil.getColorRes(R.color.f_c6));
                }
                updateDividendState(true);
            } else if (valueChangeList != null && valueChangeList.size() > 0) {
                DividendRowView.addRow(dividendListLayout, "拆分折算日", "类型", "比例",DisplayFormatUtil.getColorRes(R.color.f_c7));
                for (int i = 0; i < valueChangeList.size() && i < 3; i++) {
                    FundMNBonusDetailBean.FundMNBousDetailListBean tempItem = valueChangeList.get(i);
                    String djr = tempItem.getFSRQ();
                    if (djr != null && djr.length() > 2) {
                        djr = djr.replace("-", "/").substring(2);
                    }
                    if (DisplayFormatUtil.isEmptyValue(djr)) {
                        djr = "--";
                    }

                    String ffr = tempItem.getCFLX();
                    if (DisplayFormatUtil.isEmptyValue(ffr)) {
                        ffr = "--";
                    }

                    // A ratio of the form "a:b" is rebuilt as 约a: followed by b passed through
                    // formatFourDecimalsString, for example "1:1.02345" gives 约1: plus the
                    // formatted 1.02345. Any other shape is shown unchanged.
                    String value = tempItem.getCFBL();
                    if (!DisplayFormatUtil.isEmptyValue(value)) {
                        String[] arr = value.split(":");
                        if (arr.length == 2) {
                            value = "约" + arr[0] + ":" + DisplayFormatUtil.formatFourDecimalsString(arr[1]);
                        }
                    }
                    DividendRowView.addRow(dividendListLayout, djr, ffr, DisplayFormatUtil.isEmptyValue(value) ? "--" : value,DisplayFormatUtil.getColorRes(R.color.f_c6));
                }
                updateDividendState(true);
            }

        }

        @Override
        public void onError(Response call, Throwable e) {
        }
    };

    FundCallBack<BaseSearchBean<List<FundMNSubjectBean>, String>> subjectCallBack = new FundCallBack<BaseSearchBean<List<FundMNSubjectBean>, String>>() {
        @Override
        public void onSuccess(BaseSearchBean<List<FundMNSubjectBean>, String> result) {
            if (result == null) {
                return;
            }


        }
    };

    // One manager avatar with a name. The manager's bean is stored as the view's tag so that the
    // one shared static click listener can tell avatars apart.
    static class ManagerAvatarView extends LinearLayout {
        public ManagerAvatarView(Context context) {
            super(context);
        }

        public ManagerAvatarView(Context context, FundMNMangerListBean listBean) {
            this(context);
            LayoutInflater.from(getContext()).inflate(R.layout.f_item_detail_manager_avatar, this);
            TextView name = findViewById(R.id.name);
            name.setText(listBean.getMGRNAME());
            // The default avatar is set before the remote load, so the placeholder shows until the
            // photo arrives. Without a photo URL the layout's own image stays.
            String img = listBean != null && listBean.getNEWPHOTOURL() != null ? listBean.getNEWPHOTOURL() : null;
            if (!DisplayFormatUtil.isEmptyValue(img)) {
                FundCircularImage avatar = findViewById(R.id.avatar);
                avatar.setImageResource(R.drawable.f_ic_avatar_manager_default);
                CommonUtils.loadNewsImageDefault(avatar, img);
            }
            setTag(listBean);
            setOnClickListener(avatarClickListener);
        }

        /**
         * Calls FundNavigator.notifyGoBack first, then opens the manager page. A manager without a
         * photo URL gets a toast instead, so the photo field also decides whether the page opens.
         */
        static OnClickListener avatarClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag instanceof FundMNMangerListBean) {
                    FundNavigator.notifyGoBack(view.getContext());
                    FundMNMangerListBean managerInfo = (FundMNMangerListBean) tag;
                    if (DisplayFormatUtil.isEmptyValue(managerInfo.getNEWPHOTOURL())) {
                        ToastUtil.showToast(view.getContext(), "暂无该基金经理详细信息");
                    } else {
                        String url = UrlConfig.getFundManagerUrl() + "?managerid=" + managerInfo.getMGRID() + "&ttfundApp=0" + "&isOpenNewPage=1";
                        FundNavigator.AdPageNavigator.openCommonUrl(view.getContext(), url);
                    }
                }
            }
        };

        /**
         * A null root is ignored. A non-zero offset is applied as a top margin through new
         * wrap-content params; zero uses the default params of addView.
         */
        static void addAvatar(ViewGroup root, FundMNMangerListBean listBean, int leftMargin) {
            if (root == null) {
                return;
            }
            ManagerAvatarView managerAvatarView = new ManagerAvatarView(root.getContext(), listBean);
            if (leftMargin != 0) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, leftMargin, 0, 0);
                root.addView(managerAvatarView, layoutParams);
            } else {
                root.addView(managerAvatarView);
            }
        }
    }

    // Shrinks the text when it is wider than a third of the screen.
    private static void fitTextSize(TextView textView) {
        try {
            String headString = textView.getText().toString();
            Paint testPaint = new Paint();
            float textSize1 = DisplayFormatUtil.dpToPx(textView.getContext(), 15.0F);
            testPaint.setTextSize(textSize1);
            float textWidth = testPaint.measureText(headString);
            int visibleWidth = DeviceUtil.getScreenWidth(textView.getContext()) / 3 - DisplayFormatUtil.dpToPx(textView.getContext(), 10.0F);
            float visibleWidthF = visibleWidth;
            if (visibleWidthF < textWidth && visibleWidth > 100) {
                textView.setTextSize(0, visibleWidthF / textWidth * textSize1 * 0.93F);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A three-column row used for both the header and the data rows of the dividend table. Only
    // the right column, which holds amounts or ratios, is shrunk to fit.
    static class DividendRowView extends LinearLayout {

        public DividendRowView(Context context) {
            super(context);
        }

        public DividendRowView(Context context, CharSequence leftText, CharSequence midText, CharSequence rightText,int textColor) {
            this(context);
            LayoutInflater.from(context).inflate(R.layout.f_item_detail_dividend, this);
            this.leftText = findViewById(R.id.leftText);
            this.leftText.setText(leftText);
            this.middleText = findViewById(R.id.middleText);
            this.middleText.setText(midText);
            this.rightText = findViewById(R.id.rightText);
            this.rightText.setText(rightText);
            fitTextSize(this.rightText);
            setRowTextColor(textColor);
        }

        TextView leftText;
        TextView middleText;
        TextView rightText;

        public void setRowTextColor(int textColor) {
            leftText.setTextColor(textColor);
            rightText.setTextColor(textColor);
            middleText.setTextColor(textColor);
        }


        /**
         * A null root is ignored. Each call adds one row at the end of the root, so rows appear in
         * call order.
         */
        public static void addRow(ViewGroup root, CharSequence leftText, CharSequence midText, CharSequence rightText,int textColor) {
            if (root == null) {
                return;
            }
            root.addView(new DividendRowView(root.getContext(), leftText, midText, rightText,textColor));
        }
    }

    // Related-topic row showing the topic's name, its yield coloured by sign through
    // setChangeTextColor, and a note. A click logs an event and opens a URL built from categoryKey
    // and the topic's type.
    static class FundRelatedSubjectView extends LinearLayout {
        private TextView nameText;
        private TextView rateText;
        private TextView infoText;
        private String categoryKey;

        public FundRelatedSubjectView(Context context, FundMNSubjectBean subjectBean, String categoryKey) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.f_item_detail_related, this);
            this.nameText = (TextView) findViewById(R.id.name);
            this.rateText = (TextView) findViewById(R.id.rate);
            this.infoText = (TextView) findViewById(R.id.info);
            this.categoryKey = categoryKey;

            // The number typeface is applied before the rate text is set.
            DisplayFormatUtil.applyDinTypeface(context, rateText);

            nameText.setText(subjectBean.getTTYPENAME());
            DisplayFormatUtil.setChangeTextColor(context, rateText, subjectBean.getSYL_Y(), 2);
            infoText.setText(subjectBean.getSYLMARK());

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventLogger.logClick(context, "pz.xx.xgzt");
                    FundDetailUtil.openUrlReplacingSeparator(context, categoryKey, subjectBean.getTTYPE());
                }
            });
        }

        public static void addItem(ViewGroup root, FundMNSubjectBean subjectBean, String categoryKey) {
            if (root != null) {
                root.addView(new FundRelatedSubjectView(root.getContext(), subjectBean, categoryKey));
            }
        }


    }

    // The view's tag is set to the path before the load starts. A non-null drawable returned at
    // once is applied directly. A later callback only updates a view that findViewWithTag finds
    // for the returned key; otherwise nothing changes, and any exception is swallowed.
    private void loadImage(FundRoundCornerImageView imageView, String path) {
        if (imageLoader == null) {
            imageLoader = new ImageLoader2("news");
        }
        imageView.setTag(path);
        Drawable drawable = imageLoader.loadAsyncKeyed(context, "test_imge", path, true, true, new ImageLoader2.PathCallback() {
            @Override
            public void onLoaded(Drawable drawable, String what, String key, String path) {

                try {
                    FundRoundCornerImageView targetImageView = (FundRoundCornerImageView) imageView.findViewWithTag(key);
                    if (targetImageView != null) {
                        targetImageView.setNewDrawable(drawable);
                        targetImageView.invalidate();
                    }
                } catch (Exception ignore) {

                }
            }
        });
        if (drawable != null) {
            imageView.setNewDrawable(drawable);
            imageView.invalidate();
        }

    }

    @Override
    public void onClick(View view) {
        // The tabs are matched by layout ID. The manager and dividend labels are matched by their
        // views' runtime IDs, so those views must exist when a click arrives.
        int id = view.getId();
        if (id == R.id.tabBasicInfo) {

            String moduleName = "a3a156395f6248eeb4f68974ca3bc372";
            String processName = "FundDetailInfo";

            FundPlayground.startWxActivity(context, "weex/" + moduleName + "/pages/" + processName + "?FCODE=" + fundDetail.getFundCode());
        } else if (id == moreManagerText.getId()) {

            String moduleName = "a3a156395f6248eeb4f68974ca3bc372";
            String processName = "FundManagerList";
            FundPlayground.startWxActivity(context, "weex/"+moduleName+"/pages/" + processName + "?FCODE="+fundDetail.getFundCode());

        } else if (id == R.id.tabCaifuhao) {
            // An item's link takes priority. Without one, the company page opens only after the
            // base-info response has set baseInfo; before that, the click does nothing.
            if (caifuhaoItem != null && (caifuhaoItem.getLink() != null)) {
                LinkRouter.open(context, caifuhaoItem.getLink());
            } else if (baseInfo != null) {
                FundDetailUtil.openDetailHtml(context, fundDetail, UrlConfig.getFundCompanyUrl() + "?fundCompany=" + fundDetail.getCompanyId(), false);
            }
        } else if (id == R.id.tabSimilarFund) {
            if (fundDetail == null) {
                return;
            }
            // The similar-funds page gets both the fund code and the fund name as query
            // parameters, after a context event is logged.
            EventLogger.logContextEvent(getContext(), "pz.xx.tlx", "5", fundDetail.getFundCode());
            String moduleName = "a3a156395f6248eeb4f68974ca3bc372";
            String processName = "fundSame/fund-same";
            String params = "fundCode=" + fundDetail.getFundCode() + "&fundName=" + fundDetail.getFundName();
            FundPlayground.startWxActivity(context, "weex/" + moduleName + "/pages/" + processName + "?" + params);
        } else if (id == noDividendText.getId()) {
            // Unlike the basic-info and manager branches, this branch returns when no fund is set.
            if (fundDetail == null) {
                return;
            }
            String moduleName = "a3a156395f6248eeb4f68974ca3bc372";
            String processName = "FundDividendDistribution";

            FundPlayground.startWxActivity(context, "weex/"+moduleName+"/pages/" + processName + "?FCODE="+fundDetail.getFundCode());
        }
    }

    @Override
    public void onBindView() {

    }
}
