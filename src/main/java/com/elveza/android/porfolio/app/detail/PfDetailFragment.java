/*
 * Drives a portfolio detail screen: on load it fetches the detail, labels and basic profit data,
 * and the detail response then starts the adjustment, pie, holding and trend requests. Each loader
 * is built once in the constructor, registered with addRequest and paired with its own callback,
 * which writes its result into a single section of the inherited views (top, trend, pie,
 * adjustment, bottom bar, title bar). Trend reloads go through onOtherSettingChanged, which stores
 * its arguments in otherUid and pushKey so reload and the rate-update callback can repeat the last
 * query. Following and unfollowing use a server request when logged in and a local store
 * otherwise, and both paths end in updateSubscribeState.
 */
package com.elveza.android.porfolio.app.detail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.display.data.callback.DataCallback;
import com.elveza.android.display.data.callback.ListCallback;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.connect.ErrorMessages;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.app.section.PieSection;
import com.elveza.android.porfolio.app.section.TrendSection;
import com.elveza.android.porfolio.app.detail.base.BaseDetailPresenter;
import com.elveza.android.porfolio.app.detail.base.DetailHost;
import com.elveza.android.porfolio.common.LoadingHelper;
import com.elveza.android.porfolio.common.PfDialogHelper;
import com.elveza.android.porfolio.common.PfEventSender;
import com.elveza.android.porfolio.common.PfIntentHelper;
import com.elveza.android.porfolio.common.PfLocalStore;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.porfolio.common.PfShareHelper;
import com.elveza.android.porfolio.request.AdjustItemPagedLoader;
import com.elveza.android.porfolio.request.CancelFollowTask;
import com.elveza.android.porfolio.request.DetailInfoLoader;
import com.elveza.android.porfolio.request.FollowDetailRequest;
import com.elveza.android.porfolio.request.HoldItemPagedLoader;
import com.elveza.android.porfolio.request.LabelLoader;
import com.elveza.android.porfolio.request.PfBasicInfoLoader;
import com.elveza.android.porfolio.request.PieInfoLoader;
import com.elveza.android.porfolio.request.PortfolioUpdateTask;
import com.elveza.android.porfolio.request.TrendInfoLoader;
import com.elveza.android.porfolio.ui.PfDetailBottomView;
import com.elveza.service.portfolio.bean.IPfPieInfo;
import com.elveza.service.portfolio.bean.PfBasicInfo;
import com.elveza.service.portfolio.bean.PfCancelFollow;
import com.elveza.service.portfolio.bean.PfFollow;
import com.elveza.service.portfolio.bean.PfLabel;
import com.elveza.service.portfolio.bean.PfPieInfo;
import com.elveza.service.portfolio.bean.PfTrendInfo;
import com.elveza.service.portfolio.bean.VPfDetailInfo;
import com.elveza.service.portfolio.bean.VPfHoldItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

/**
 * Acts as the presenter for the detail screen and also listens for title-bar setting clicks, pie
 * clicks and trend range changes, all wired to this instance in the constructor.
 */
public class PfDetailFragment extends BaseDetailPresenter implements View.OnClickListener,
        PieSection.OnPieClickListener, TrendSection.OnTrendListener {
    /**
     * Null until the detail callback succeeds; the adjustment callback, pie click and buy/sell
     * click read the combination name from it.
     */
    private VPfDetailInfo detailInfo;
    /**
     * Copied from the detail response and passed to the share helper; it stays null if sharing
     * happens before the detail has arrived.
     */
    private String rate250Day;
    /**
     * Receives the main detail response; a failure or empty result replaces the whole page content
     * with a message, while success fills the page and starts the dependent requests.
     */
    private ListCallback detailCallback = new ListCallback() {
        @Override
        public void onNoData(String s) {
            host.getStatusView().showMessage("暂无数据");
        }

        @Override
        public void onSuccess(boolean b, boolean b1, boolean b2) {
            // Only the first element of the list is used.
            detailInfo = detailRequest.getDataList().get(0);
            // ownerUid must be set before the later steps, because updateButtons, isSelf checks
            // and the header all depend on it.
            ownerUid = detailInfo.getUserid();
            rate250Day = detailInfo.getRate250Day();

            topSection.setDetailInfo(detailInfo);

            // These three requests start only after the detail has arrived, so zhuheCallback can
            // assume detailInfo is non-null.
            pieRequest.request();
            pieListRequest.request();
            holdItemsRequest.request();

            // Starts the first trend load with "3" as the first argument and the index code as the
            // second, so pushKey becomes the index code and otherUid becomes "3".
            onOtherSettingChanged(String.valueOf(3), detailInfo.getIndexCode());

            trendSection.setSelectedKey(encodedPushKey);
            trendSection.setPortfolioRate(detailInfo.getPortfRat());

            // The server flag counts as subscribed only when it is exactly "1"; any other value,
            // including null, counts as not subscribed.
            bottomView.updateButtons(ownerUid, 0);
            boolean isSubscribed = "1".equals(detailInfo.getIfConserned());
            // Without a login the subscription state is kept locally
            if (!AccountManager.isLoggedIn()) {
                // The logged-out read is keyed by stockCode, the same key the follow and cancel
                // clicks write with.
                isSubscribed = PfLocalStore.getInstance().isSubscribed(getContext2(), stockCode);
            }
            bottomView.setSubscribeState(isSubscribed);
            refreshTitleBar(isSubscribed);

            // The status view switches to content only after every section above has been filled.
            host.setHeaderInfo(ownerUid, stockCode, true);
            host.getStatusView().showContent();
        }

        @Override
        public void onError(int i, String s, boolean b) {
            host.getStatusView().showMessage(ErrorMessages.getErrorMessage(i, s));
        }
    };

    /**
     * Fills the top section's label row; no data and errors both clear it by passing null.
     */
    private ListCallback labelCallback = new ListCallback() {
        @Override
        public void onNoData(String s) {
            topSection.setLabels(null);
        }

        @Override
        public void onSuccess(boolean b, boolean b1, boolean b2) {
            // The array is sized to the list, so toArray fills it in place instead of allocating a
            // new one.
            PfLabel[] labels = new PfLabel[labelRequest.getDataList().size()];
            topSection.setLabels(labelRequest.getDataList().toArray(labels));
        }

        @Override
        public void onError(int i, String s, boolean b) {
            topSection.setLabels(null);
        }
    };

    /**
     * Only updates the total profit rate when the response reports success and carries data.
     */
    private DataCallback<PfDR<PfBasicInfo>> basicInfoCallback = new DataCallback<PfDR<PfBasicInfo>>() {
        @Override
        public void onSuccess(PfDR<PfBasicInfo> basicInfoDr) {
            PfBasicInfo basicInfo = basicInfoDr.getData();
            if (basicInfoDr.isSuccess() && basicInfo != null) {
                topSection.setTotalProfitRate(basicInfo.getTotalProfitRate());
            }
        }

        // Errors are ignored, and the top section keeps whatever profit rate it already shows.
        @Override
        public void onError(int i, String s) {
        }
    };

    /**
     * Controls the trend chart's visibility: the chart is hidden only when no data comes back,
     * while an error keeps it visible with the error message in its status view.
     */
    private ListCallback trendCallback = new ListCallback() {
        @Override
        public void onNoData(String s) {
            trendSection.hideSection();
        }

        @Override
        public void onSuccess(boolean b, boolean b1, boolean b2) {
            trendSection.showSection();
            trendSection.getStatusView().showContent();

            PfTrendInfo[] trendInfos = new PfTrendInfo[trendRequest.getDataList().size()];
            trendSection.setTrendData(trendRequest.getDataList().toArray(trendInfos));
        }

        @Override
        public void onError(int i, String s, boolean b) {
            trendSection.showSection();
            trendSection.getStatusView().showMessage(ErrorMessages.getErrorMessage(i, s));
        }
    };

    /**
     * Completes an owner's setting change: onSelfSettingChanged sends the new category to the
     * server, and only after the server accepts it is the trend reloaded.
     */
    private DataCallback<PfDR> pfRefreshCallback = new DataCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR dr) {
            // Takes the category from the task itself, so pushKey matches what the server
            // accepted, and then reloads the trend with the unchanged otherUid.
            setPushKey(rateRequest.getCategory());
            onOtherSettingChanged(otherUid, pushKey);
        }

        @Override
        public void onError(int i, String s) {
            // On failure the chart's selection is set back to the stored key and the spinner is
            // cleared, so the previous range stays shown along with a dialog.
            trendSection.setSelectedKey(encodedPushKey);
            trendSection.getStatusView().showContent();
            PfDialogHelper.showMessageDialog(getContext2(), s);
        }
    };

    /**
     * Shows or hides the adjustment section for the list from pieRequest; no data and errors both
     * hide it.
     */
    private ListCallback zhuheCallback = new ListCallback() {
        @Override
        public void onNoData(String s) {
            adjustSection.hideSection();
        }

        @Override
        public void onSuccess(boolean b, boolean b1, boolean b2) {
            adjustSection.showSection();
            // detailInfo is safe to read here because pieRequest is only started from the detail
            // success callback.
            adjustSection.setAdjustItems(pieRequest.getDataList(), stockCode, detailInfo.getZhuheName(), ownerUid);
        }

        @Override
        public void onError(int i, String s, boolean b) {
            adjustSection.hideSection();
        }
    };

    /**
     * Feeds the pie chart; no data and errors are no-ops, so the chart keeps its previous
     * contents.
     */
    private ListCallback pieCallback = new ListCallback() {
        @Override
        public void onNoData(String s) {

        }

        @Override
        public void onSuccess(boolean b, boolean b1, boolean b2) {
            List<PfPieInfo> pieInfos = pieListRequest.getDataList();
            // The array is created with the concrete element type so toArray can store PfPieInfo
            // elements while the section receives the interface type.
            IPfPieInfo[] pie = new PfPieInfo[pieInfos.size()];
            pieSection.setPieData(pieInfos.toArray(pie));
        }

        @Override
        public void onError(int i, String s, boolean b) {

        }
    };

    /**
     * Feeds the holdings part of the same pie section, using VPfHoldItem elements in the same way.
     */
    private ListCallback holdItemsCallback = new ListCallback() {
        @Override
        public void onNoData(String s) {

        }

        @Override
        public void onSuccess(boolean b, boolean b1, boolean b2) {
            List<VPfHoldItem> pieInfos = holdItemsRequest.getDataList();
            IPfPieInfo[] pie = new VPfHoldItem[pieInfos.size()];
            pieSection.setHoldData(pieInfos.toArray(pie));
        }

        @Override
        public void onError(int i, String s, boolean b) {

        }
    };

    /**
     * Handles the server's reply to a follow request made while logged in.
     */
    private DataCallback<PfDR<PfFollow>> followCallback = new DataCallback<PfDR<PfFollow>>() {
        @Override
        public void onSuccess(PfDR<PfFollow> pfFollowDr) {
            updateSubscribeState(true);
            // The event with code 4 is sent only when the server returned non-empty info text; the
            // logged-out path sends the same code with the stock code instead.
            if (pfFollowDr.getData() != null && !TextUtils.isEmpty(pfFollowDr.getData().getInfo())) {
                PfEventSender.send((short) 4, pfFollowDr.getData().getInfo());
            }
        }

        @Override
        public void onError(int i, String s) {
            // On failure the follow button is shown again so the user can retry, and the server
            // message appears as a toast.
            bottomView.showFollowButton();
            LoadingHelper.showToast(getContext2(), s);
        }
    };

    /**
     * Mirrors followCallback for unfollowing, using event code 5.
     */
    private DataCallback<PfDR<PfCancelFollow>> cancelFollowCallback = new DataCallback<PfDR<PfCancelFollow>>() {
        @Override
        public void onSuccess(PfDR<PfCancelFollow> pfCancelFollowDR) {
            updateSubscribeState(false);
            if (pfCancelFollowDR.getData() != null && !TextUtils.isEmpty(pfCancelFollowDR.getData().getInfo())) {
                PfEventSender.send((short) 5, pfCancelFollowDR.getData().getInfo());
            }
        }

        @Override
        public void onError(int i, String s) {
            bottomView.showFollowButton();
            LoadingHelper.showToast(getContext2(), s);
        }
    };

    /**
     * Each loader is created once in the constructor with stockCode bound, so later calls only
     * need request() or a few setters.
     */
    private DetailInfoLoader detailRequest;
    private LabelLoader labelRequest;
    private PfBasicInfoLoader basicInfoRequest;
    private TrendInfoLoader trendRequest;
    private PortfolioUpdateTask rateRequest;
    private AdjustItemPagedLoader pieRequest;
    private PieInfoLoader pieListRequest;
    private HoldItemPagedLoader holdItemsRequest;
    private FollowDetailRequest followRequest;
    private CancelFollowTask cancelFollowRequest;

    /**
     * Listeners must be wired before any data arrives, and every loader is passed to addRequest,
     * which the base presenter receives for each request it tracks.
     */
    public PfDetailFragment(DetailHost host) {
        super(host);
        titleBar.setOnSettingClickListener(this);

        trendSection.setSettingEnabled(true);
        trendSection.setOnTrendListener(this);
        pieSection.setOnPieClickListener(this);
        bottomView.setOnOperateListener(new BottomViewListener());

        detailRequest = new DetailInfoLoader(stockCode, detailCallback);
        addRequest(detailRequest);

        labelRequest = new LabelLoader(stockCode, labelCallback);
        addRequest(labelRequest);

        basicInfoRequest = new PfBasicInfoLoader(stockCode, basicInfoCallback);
        addRequest(basicInfoRequest);

        trendRequest = new TrendInfoLoader(trendCallback);
        trendRequest.setCode(stockCode);
        addRequest(trendRequest);

        rateRequest = new PortfolioUpdateTask(pfRefreshCallback);
        addRequest(rateRequest);

        pieRequest = new AdjustItemPagedLoader(stockCode, zhuheCallback);
        // Asks for pages of two adjustment entries.
        pieRequest.setPageSize(2);
        addRequest(pieRequest);

        pieListRequest = new PieInfoLoader(stockCode, pieCallback);
        addRequest(pieListRequest);

        holdItemsRequest = new HoldItemPagedLoader(stockCode, holdItemsCallback);
        addRequest(holdItemsRequest);

        followRequest = new FollowDetailRequest(stockCode, followCallback);
        addRequest(followRequest);

        // The cancel task receives the portfolio id through a setter instead of its constructor,
        // unlike the follow request.
        cancelFollowRequest = new CancelFollowTask(cancelFollowCallback);
        cancelFollowRequest.setPortfolioId(stockCode);
        addRequest(cancelFollowRequest);
    }

    /**
     * Handles title-bar setting clicks: the owner gets the portfolio settings screen and anyone
     * else gets push settings.
     */
    @Override
    public void onClick(View v) {
        EMLogEvent.logClick(v, "zhxq.sz");
        if (isSelf(ownerUid)) {
            // Opens through the host fragment, so the result comes back to this presenter's
            // onActivityResult.
            PfNavigator.openPortfolioSetting(host.getFragment(), stockCode, ownerUid);
        } else {
            PfNavigator.openPushSetting(getContext2(), stockCode);
        }
    }

    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // Result 3001 carries only an introduction, while result 1000 may carry a name, an
        // introduction or both, and each is applied only if its extra is present.
        if (req == 3001 && res == Activity.RESULT_OK && data != null) {
            String info = data.getStringExtra("introduce_content");
            topSection.setIntroduce(ownerUid, stockCode, 0, info);
        } else if (req == 1000 && res == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("pf_name")) {
                String name = data.getStringExtra("pf_name");
                topSection.setName(name);
            }
            if (data.hasExtra("introduce_content")) {
                String info = data.getStringExtra("introduce_content");
                topSection.setIntroduce(ownerUid, stockCode, 0, info);
            }
        }
    }

    /**
     * Shows the page and trend spinners, then starts the three requests that do not depend on the
     * detail; the rest follow from detailCallback.
     */
    @Override
    public void loadData() {
        host.getStatusView().showLoading();
        trendSection.getStatusView().showProgress();

        detailRequest.request();
        labelRequest.request();
        basicInfoRequest.request();
    }

    @Override
    public void onTrendChanged(int monthCode) {
        // The month code from the chart is converted to a push code and passed as the first
        // argument, keeping the current pushKey.
        String startDate = toPushCode(monthCode);
        onOtherSettingChanged(startDate, pushKey);
    }

    @Override
    public void onSettingClick(View v) {
        showSettingDialog();
    }

    /**
     * Repeats the last trend query using the stored otherUid and pushKey.
     */
    @Override
    public void reload() {
        onOtherSettingChanged(otherUid, pushKey);
    }

    @Override
    protected void onOtherSettingChanged(String startDate, String endDate) {
        // Both values are stored first so reload and pfRefreshCallback can reissue the same query
        // later.
        otherUid = startDate;
        setPushKey(endDate);

        trendSection.getStatusView().showProgress();

        trendRequest.setCode(stockCode);
        trendRequest.setEndDate(startDate);
        trendRequest.setStartDate(endDate);
        trendRequest.request();
    }

    /**
     * Does not reload the trend directly; the reload runs in pfRefreshCallback after the server
     * accepts the new category.
     */
    @Override
    protected void onSelfSettingChanged(String pushKey) {
        trendSection.getStatusView().showProgress();

        rateRequest.setPortfolioId(stockCode);
        rateRequest.setCategory(pushKey);
        rateRequest.request();
    }

    @Override
    public void onPieClick(View v) {
        // Ignored until the detail has loaded, since the holding screen needs the combination
        // name.
        if (detailInfo != null) {
            PfNavigator.openHoldingDetail(v.getContext(), stockCode, detailInfo.getZhuheName(), ownerUid);
        }
    }

    /**
     * Shared by the logged-in callbacks and the logged-out click paths, so the bottom bar, title
     * bar and toast always agree.
     */
    private void updateSubscribeState(boolean isSubscribed) {
        bottomView.setSubscribeState(isSubscribed);
        refreshTitleBar(isSubscribed);
        LoadingHelper.showToast(getContext2(), isSubscribed ? "订阅成功" : "取消订阅成功");
    }

    /**
     * Chooses the owner or visitor intent with isSelf and starts it for request code 1000, so its
     * result goes through the 1000 branch of onActivityResult.
     */
    private void encodePushKey(String pushKey) {
        Intent intent;
        if (isSelf(ownerUid)) {
            intent = PfIntentHelper.createSelfIntent(pushKey, false, false);
        } else {
            intent = PfIntentHelper.createIntent(pushKey, false, false);
        }

        host.getFragment().startActivityForResult(intent, 1000);
    }

    /**
     * Routes bottom-bar actions; each navigation passes stockCode so the target screen works on
     * this portfolio.
     */
    private class BottomViewListener extends PfDetailBottomView.OperateListener {
        @Override
        public void onCreateClick(View v) {
            PfNavigator.openCreatePortfolio(v.getContext());
        }

        @Override
        public void onSelfCreateClick(View v) {
            PfNavigator.openPortfolioSetting(host.getFragment(), stockCode, ownerUid);
        }

        @Override
        public void onCommentClick(View v) {
            EMLogEvent.logClick(v, "tzzh.pinglun");
            encodePushKey(stockCode);
        }

        @Override
        public void onShareClick(View v) {
            EMLogEvent.logClick(v, "tzzh.share");
            PfShareHelper.share(host.getFragment().getActivity(), stockCode, rate250Day);
        }

        @Override
        public void onFollowClick(View v) {
            EMLogEvent.logClick(v, "tzzh.guanzhu");
            // When logged out, the follow is written to the local store under stockCode and
            // applied at once without a network call.
            if (!AccountManager.isLoggedIn()) {
                PfLocalStore.getInstance().setSubscribed(bottomView.getContext(), stockCode, "1");
                PfEventSender.send((short) 4, stockCode);
                updateSubscribeState(true);
            } else {
                followRequest.request();
            }
        }

        @Override
        public void onCancelFollowClick(View v) {
            // Same split as onFollowClick: when logged out, "0" is written locally, and when
            // logged in the state changes only after cancelFollowCallback succeeds.
            if (!AccountManager.isLoggedIn()) {
                PfLocalStore.getInstance().setSubscribed(bottomView.getContext(), stockCode, "0");
                PfEventSender.send((short) 5, stockCode);
                updateSubscribeState(false);
            } else {
                cancelFollowRequest.request();
            }
        }

        @Override
        public void onPushSetClick(View v) {
            PfNavigator.openPushSetting(bottomView.getContext(), stockCode);
        }

        /**
         * Reads the combination name from detailInfo, so this expects the detail response to have
         * arrived.
         */
        @Override
        public void onBuySellClick(View v) {
            PfNavigator.openTrade(bottomView.getContext(),
                    detailInfo.getZhuheName(), stockCode, null, VPfTradeActivity.TRADE_TYPE);
        }
    }
}
