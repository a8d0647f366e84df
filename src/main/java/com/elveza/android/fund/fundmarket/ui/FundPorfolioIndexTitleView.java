/*
 * Header strip for a fund-portfolio page: it shows one market index and three entries (ranking,
 * news, discussion), each with a red-dot hint. While it is registered with StockIndexLoader, the
 * index text is redrawn from each callback, and registration is dropped once the mainland market
 * is closed. The owning fragment, set through setFragment, supplies the fund list, held codes and
 * type code. refreshRedDot joins the codes, fetches the latest news and discussion text through
 * FavorFundApi, and shows a dot when that text sorts after the copy stored in SharedPreferences.
 * Clicking an entry opens its activity and stores the current text, which clears the dot.
 */
package com.elveza.android.fund.fundmarket.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.StockIndexLoader;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.DataBean;
import com.elveza.android.fund.fundbar.activity.home.FundBarSelfListActivity;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.self.other.FundPorfolioNewsActivity;
import com.elveza.android.fund.fundmarket.activity.self.ranking.FundPorfolioRankingActivity;
import com.elveza.android.fund.fundmarket.activity.self.type.FundPorfolioBaseFragment;
import com.elveza.android.fund.fundmarket.util.FavorFundApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.bean.BaseNewsBean;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.TimeManager2;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class FundPorfolioIndexTitleView extends LinearLayout implements StockIndexLoader.StockIndexListener {

    /**
     * Tag passed to FundLogger.debug when an index update arrives.
     */
    public static final String TAG = "zhishu";

    /**
     * The prefix plus the fragment's type code forms the SharedPreferences key that holds the last
     * news text treated as seen for that portfolio type.
     */
    private static final String NEWS_KEY_PREFIX = "porfoliokey_news_";
    /**
     * Same scheme as the news prefix, for the discussion text.
     */
    private static final String DISCUSS_KEY_PREFIX = "porfoliokey_dis_";

    /**
     * Source of the fund list, held codes and type code. Nearly every action here does nothing, or
     * hides dots, while it is null.
     */
    public FundPorfolioBaseFragment parentFragement;
    private TextView indexNameView, indexValueView, indexRateView;
    private ImageView closeImage;
    private RelativeLayout indexLayout, rankingLayout, newsLayout, discussLayout;
    private View newsDot, discussDot, rankingDot;

    /**
     * Written only by setIsHKFund and used only to choose the name label; the index row that is
     * shown is chosen by isHKFund(), which asks the fragment.
     */
    private boolean hkFund;

    public FundPorfolioIndexTitleView(Context context) {
        this(context, null);
    }

    public FundPorfolioIndexTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundPorfolioIndexTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be assigned before initViews, because initViews inflates the layout
        // with it.
        this.context = context;
        initViews();
    }

    /**
     * The unchecked cast takes the type the caller assigns to, so a view of another class fails
     * only at that assignment.
     */
    private <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    private void initViews() {
        // attachToRoot is true, so the inflated children become children of this LinearLayout and
        // findViewById can reach them.
        LayoutInflater.from(context).inflate(R.layout.f_view_porfolio_index_title, this, true);
        indexNameView = findView(R.id.f_porfolio_indexname);
        indexValueView = findView(R.id.f_porfolio_indexvalue);
        indexRateView = findView(R.id.f_porfolio_indexrate);
        closeImage = findView(R.id.f_close_img);
        rankingLayout = findView(R.id.ll_porfolio_ranking);
        newsLayout = findView(R.id.ll_porfolio_news);
        discussLayout = findView(R.id.ll_porfolio_discuss);
        newsDot = findView(R.id.f_porfolio_news_dot);
        discussDot = findView(R.id.f_porfolio_discuss_dot);
        rankingDot = findView(R.id.f_porfolio_ranking_dot);
        indexLayout = findView(R.id.rl_f_porfile_index);
        // All three entries share one listener, which dispatches on the clicked view's id.
        rankingLayout.setOnClickListener(itemClickListener);
        newsLayout.setOnClickListener(itemClickListener);
        discussLayout.setOnClickListener(itemClickListener);
    }

    public RelativeLayout getIndexView() {
        return indexLayout;
    }

    public RelativeLayout getRankingView() {
        return rankingLayout;
    }

    public RelativeLayout getNewsView() {
        return newsLayout;
    }

    public RelativeLayout getDiscussView() {
        return discussLayout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is posted to this view's message queue, so it runs after attachment
        // completes; detach removes the listener directly.
        post(new Runnable() {
            @Override
            public void run() {
                StockIndexLoader.getInstance(context).addListener(FundPorfolioIndexTitleView.this);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StockIndexLoader.getInstance(context).removeListener(this);
    }

    public void setIsHKFund(boolean hkFund) {
        this.hkFund = hkFund;
        if (hkFund) {
            indexNameView.setText("恒生指数");
        } else {
            indexNameView.setText("上证指数");
        }
    }

    public void setFragment(FundPorfolioBaseFragment parentFragement) {
        this.parentFragement = parentFragement;
    }

    public boolean isHKFund() {
        if (parentFragement != null) {
            return parentFragement.isSpecial();
        } else {
            return false;
        }
    }

    /**
     * Rotates the close icon from 0 to 180 degrees over 300 ms. hangqingOut plays the reverse, so
     * calling them in turn flips the icon back and forth.
     */
    public void hangqingin() {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(closeImage, "Rotation", 0f, 180f);
        mAnimator.setDuration(300);
        mAnimator.start();
    }

    public void hangqingOut() {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(closeImage, "Rotation", 180f, 0f);
        mAnimator.setDuration(300);
        mAnimator.start();

    }

    /**
     * Lets the owner resume updates after onGetStockIndex has unregistered on market close, or
     * stop them early.
     */
    public void refreshIndex(boolean run) {
        if (run)
            StockIndexLoader.getInstance(context).addListener(this);
        else
            StockIndexLoader.getInstance(context).removeListener(this);
    }

    @Override
    public void onGetStockIndex(List<DataBean> index) {
        // At least three entries are required. Row 0 is used unless the fragment reports special
        // and a fourth entry exists: with 5 entries row 3 is shown, but with 3 entries row 0 is
        // shown even for the special case.
        if (index != null && index.size() > 2) {
            int i = 0;
            if (isHKFund() && index.size() > 3) {
                i = 3;
            }
            FundLogger.debug(TAG, "onGetStockIndex-->" + i);
            indexValueView.setText(index.get(i).getIndex());
            indexRateView.setText(index.get(i).getRatio());
            // colorResForChange maps the row's change value to a color resource, and the same
            // color is applied to both the value and the ratio text.
            indexValueView.setTextColor(context.getResources().getColor(DisplayFormatUtil.colorResForChange(index.get(i).getDelt())));
            indexRateView.setTextColor(context.getResources().getColor(DisplayFormatUtil.colorResForChange(index.get(i).getDelt())));
        }
        // This check runs on every callback, even one with too few rows, so updates stop once the
        // market is closed until the listener is registered again.
        if (!TimeManager2.isCnStockOpen()) {
            StockIndexLoader.getInstance(context).removeListener(FundPorfolioIndexTitleView.this);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_porfolio_ranking) {
                if (parentFragement != null) {
                    // Ranking opens only when the fragment has at least one fund. The casts
                    // require the fragment to return ArrayList instances for both lists.
                    if (parentFragement.getSelfOperBeans() != null && parentFragement.getSelfOperBeans().size() > 0) {
                        parentFragement.setGoBack();
                        Intent i = new Intent(getContext(), FundPorfolioRankingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("porfolio_fundlist", (ArrayList<FundSelfOperBean>) parentFragement.getSelfOperBeans());
                        if (parentFragement.getHoldingCodes() != null) {
                            bundle.putStringArrayList("holdingFunds", (ArrayList<String>) parentFragement.getHoldingCodes());
                        }
                        // The ranking screen receives the "code_eitime" comma form, not the cached
                        // ";" form.
                        bundle.putString("porfolio_fundcodes", getFundCodesForRanking());
                        bundle.putString("fundtype", parentFragement.getCode());
                        i.putExtras(bundle);
                        parentFragement.getActivity().startActivity(i);
                    }
                }
                EventLogger.logClick(context, "favor.column.rank");
            } else if (v.getId() == R.id.ll_porfolio_news) {
                // fundCodes is only filled by getFundCodes, so this stays disabled until it has
                // run. It always holds the ";" form.
                if (parentFragement != null && !DisplayFormatUtil.isEmptyValue(fundCodes)) {
                    parentFragement.setGoBack();
                    Intent i = new Intent(getContext(), FundPorfolioNewsActivity.class);
                    i.putExtra("porfolio_fundcodes", fundCodes);
                    i.putExtra("fundtype", getType());
                    parentFragement.getActivity().startActivity(i);
                    // Saving the current text as seen makes the next updateDotVisibility find it
                    // not newer, so the dot stays hidden until the text changes. Text containing
                    // "暂无" is never saved.
                    if (newsContent != null && !newsContent.contains("暂无")) {
                        SharedPrefsHelper.getPreferences(context).edit().putString(NEWS_KEY_PREFIX + getType(), newsContent).apply();
                    }
                    newsDot.setVisibility(View.GONE);
                }
                EventLogger.logClick(context, "favor.column.news");
            } else if (v.getId() == R.id.ll_porfolio_discuss) {
                // Same guard as news: there must be a fragment and refreshRedDot must already have
                // filled fundCodes.
                if (parentFragement != null && !DisplayFormatUtil.isEmptyValue(fundCodes)) {
                    parentFragement.setGoBack();
                    Intent i = new Intent(getContext(), FundBarSelfListActivity.class);
                    i.putExtra("porfolio_fundcodes", fundCodes);
                    parentFragement.getActivity().startActivity(i);
                    if (discussContent != null && !discussContent.contains("暂无")) {
                        SharedPrefsHelper.getPreferences(context).edit().putString(DISCUSS_KEY_PREFIX + getType(), discussContent).apply();
                    }
                    discussDot.setVisibility(View.GONE);
                }
                EventLogger.logClick(context, "favor.column.talks");
            }
        }
    };

    Context context;
    /**
     * Latest fetched texts. They start empty, and a click only saves a non-empty text.
     */
    private String newsContent = "", discussContent = "";
    private String fundCodes = "";

    /**
     * The fragment's code is used as the portfolio type, both as the "fundtype" extra and as the
     * key suffix; it is null without a fragment.
     */
    private String getType() {
        if (parentFragement != null) {
            return parentFragement.getCode();
        }
        return null;
    }

    public void refreshRedDot() {
        if (parentFragement == null) {
            return;
        }
        // With no funds, both dots are hidden and nothing is fetched; this also ensures
        // getFundCodes below never sees a null or empty list.
        if (parentFragement.getSelfOperBeans() == null || parentFragement.getSelfOperBeans().size() == 0) {
            hideDots();
            return;
        }
        // Besides returning the joined codes, this call caches them in fundCodes, which turns on
        // the news and discussion clicks.
        String codes = getFundCodes();
        if (codes != null) {
            boolean showNews = SharedPrefsHelper.getPreferences(context).getBoolean("porfolio_newshint", true); // 消息小红点的开关
            //查询消息的最新状态并展示小红点
            if (showNews) {
                FavorFundApi.loadFavorNews(context, codes, newsCallback);
            } else {
                newsDot.setVisibility(View.GONE);
            }
            // Each preference switch defaults to true, so dots are fetched unless a switch has
            // been turned off.
            boolean showDis = SharedPrefsHelper.getPreferences(context).getBoolean("porfolio_discuss", true);
            if (showDis) {
                FavorFundApi.loadFavorNewsAlt(context, codes, discussCallback);
            } else {
                discussDot.setVisibility(View.GONE);
            }
        }
    }

    FundCallBack<BaseNewsBean<String>> newsCallback = new FundCallBack<BaseNewsBean<String>>() {

        @Override
        public void onSuccess(BaseNewsBean<String> data) {
            if (data.isSucceed()) {
                // An empty payload leaves the dot and newsContent as they were; only an
                // unsuccessful response or an error hides the dot.
                if (data != null && !DisplayFormatUtil.isEmptyValue(data.getData())) {
                    newsContent = data.getData();
                    updateDotVisibility(newsDot, NEWS_KEY_PREFIX, newsContent);
                }
            } else {
                newsDot.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            newsDot.setVisibility(View.GONE);
        }
    };

    FundCallBack<BaseNewsBean<String>> discussCallback = new FundCallBack<BaseNewsBean<String>>() {

        @Override
        public void onSuccess(BaseNewsBean<String> data) {
            if (data != null && data.isSucceed()) {
                // As with news, an empty payload changes nothing, while failure or error hides the
                // dot.
                if (!DisplayFormatUtil.isEmptyValue(data.getData())) {
                    discussContent = data.getData();
                    updateDotVisibility(discussDot, DISCUSS_KEY_PREFIX, discussContent);
                }
            } else {
                discussDot.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            discussDot.setVisibility(View.GONE);
        }
    };

    /**
     * The stored value defaults to "", so the first non-empty text always counts as newer and
     * shows the dot. A shown dot does not store the text (only a click does), so it stays until
     * clicked. A text that is not newer is stored and the dot is hidden. Text containing "暂无"
     * hides the dot without being stored. With a null type nothing changes.
     */
    private void updateDotVisibility(View dot, String prefix, String content) {
        String type = getType();
        if (type != null) {
            String lastStatus = SharedPrefsHelper.getPreferences(context).getString(prefix + type, "");
            boolean shouldShow = isNewer(lastStatus, content);
            if (shouldShow && !content.contains("暂无")) {
                dot.setVisibility(View.VISIBLE);
            } else {
                if(!content.contains("暂无")) {
                    SharedPrefsHelper.getPreferences(context).edit().putString(prefix + type, content).apply();
                }
                dot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The comparison is plain String order, e.g. "b" is newer than "a" and equal strings are not.
     * A null on either side counts as not newer.
     */
    private boolean isNewer(String orig, String newStr) {
        if (orig == null ) {
            return false;
        }
        if (newStr == null) {
            return false;
        }
        return newStr.compareTo(orig) > 0;
    }

    /**
     * Only the news and discussion dots are touched; the ranking dot keeps its visibility.
     */
    private void hideDots() {
        newsDot.setVisibility(View.GONE);
        discussDot.setVisibility(View.GONE);
    }

    /**
     * Joins the codes with ";", e.g. "A;B;C", and stores the result in fundCodes before returning
     * it. Without a fragment it returns null and leaves the cache unchanged.
     */
    private String getFundCodes() {
        if (parentFragement != null) {
            List<FundSelfOperBean> list = parentFragement.getSelfOperBeans();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i).getFcode());
                if (i < list.size() - 1) {
                    sb.append(";");
                }
            }
            fundCodes = sb.toString();
        } else {
            return null;
        }
        return fundCodes;
    }

    /**
     * Joins each code with its eitime as code_eitime, separated by ",", e.g. "A_t1,B_t2". The
     * cached ";" form that the news and discussion clicks read is left as it is.
     */
    private String getFundCodesForRanking() {
        // Callers reach this only from the ranking click, after checking that the fragment exists
        // and its list is non-empty.
        if (parentFragement != null) {
            List<FundSelfOperBean> list = parentFragement.getSelfOperBeans();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i).getFcode()).append("_").append(list.get(i).getEitime());
                if (i < list.size() - 1) {
                    sb.append(",");
                }
            }
            return sb.toString();
        } else {
            return null;
        }
    }
}
