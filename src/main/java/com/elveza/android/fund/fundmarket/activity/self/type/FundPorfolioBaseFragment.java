/*
 * Base fragment for one tab of the self-selected fund portfolio page. setFundData stores the group
 * code and the fund list, buildPortfolioBeans turns that list into display beans, and loadHoldings
 * or setHoldingCodes flags the beans whose codes the user holds. Call setFundData first, because
 * the beans are built from selfOperBeans. loadData and refreshManually both lead to refreshData,
 * which subclasses fill in. The market header panel slides in or out over 300 ms, and it is driven
 * by titleClickListener and by the expand and collapse methods.
 */
package com.elveza.android.fund.fundmarket.activity.self.type;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.self.FundPorfolioFragment;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioBean;
import com.elveza.android.fund.fundmarket.ui.FundPorfolioIndexTitleView;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.ui.bottommenu.FundMarketCenter;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.HandlerManager;

import java.util.ArrayList;
import java.util.List;

public class FundPorfolioBaseFragment extends FundBaseFragment {
    public boolean enabled = true;
    public String code = "";
    public List<FundSelfOperBean> selfOperBeans = new ArrayList<>();
    public List<FundPorfolioBean> portfolioBeans = new ArrayList<>();
    /**
     * Codes of funds the user holds; each bean's FCODE is compared against them by exact string
     * equality.
     */
    public List<String> holdingCodes = new ArrayList<>();
    protected boolean isSpecial;
    protected FundMarketCenter marketCenter;
    protected RelativeLayout marketLayout;
    protected FundPorfolioIndexTitleView indexTitleView;
    public FundPorfolioFragment porfolioFragment;
    private HandlerManager.MessageHandler callback;

    /**
     * One listener serves two views: a tap on the index title toggles the market panel, and a tap
     * on the outer market layout only closes it. Both log the same click event.
     */
    protected View.OnClickListener titleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 该部分是点击页面上方指数的点击事件，控制行情头的扩展和收起
            if (v.getId() == R.id.rl_f_porfile_index) {
                EventLogger.logClick(FundPorfolioBaseFragment.this.getActivity(), "favor.hq.btn");
                // Current visibility picks the direction. expandMarket and collapseMarket also
                // return early when the panel is already in the target state.
                if (marketLayout.getVisibility() == View.VISIBLE) {
                    collapseMarket();
                } else {
                    expandMarket();
                }
                // 点击外部关闭行情头
            } else if (v.getId() == R.id.f_bottom_hangqing_layout) {
                EventLogger.logClick(FundPorfolioBaseFragment.this.getActivity(), "favor.hq.btn");
                collapseMarket();
            }
        }
    };

    /** Loads the page's list anew, as a refresh the user asked for. */
    public void loadData() {
        refreshManually();
    }

    /** A refresh the user asked for: the page fetches its list. */
    public void refreshManually() {
        refreshData();
    }

    /** Fetches the page's list; each kind of page fetches its own way. */
    public void refreshData() {
    }

    public void onPlaceholder() {

    }

    public boolean isSpecial() {
        return isSpecial;
    }

    public void setCallback(HandlerManager.MessageHandler callback) {
        this.callback = callback;
    }

    public void setPorfolioFragment(FundPorfolioFragment porfolioFragment) {
        this.porfolioFragment = porfolioFragment;
    }

    /**
     * Replaces the list and then recomputes every bean's holding flag. The list must be non-null
     * whenever portfolioBeans has entries. Example: beans A and B with codes [B] end with A false
     * and B true.
     */
    public void setHoldingCodes(List<String> holdingCodes) {
        this.holdingCodes = holdingCodes;
        // 更新持有
        if (portfolioBeans != null && portfolioBeans.size() > 0) {
            // Each holding flag is cleared, then set to true when the bean's code is held.
            for (int i = 0; i < portfolioBeans.size(); i++) {
                // Clearing first drops the flags of funds no longer held; otherwise a stale true
                // would survive.
                portfolioBeans.get(i).setHolding(false);
                for (int j = 0; j < holdingCodes.size(); j++) {
                    if (portfolioBeans.get(i).getFCODE().equals(holdingCodes.get(j))) {
                        portfolioBeans.get(i).setHolding(true);
                    }
                }
            }
        }
    }

    public List<String> getHoldingCodes() {
        return holdingCodes;
    }

    protected Context getSafeContext() {
        // Falls back to the application context while the fragment is detached, so callers always
        // get a Context.
        return getContext() != null ? getContext() : AppContextHolder.getAppContext();
    }

    public void setFundData(String code, List<FundSelfOperBean> selfOperBeans) {
        this.code = code;
        this.selfOperBeans = selfOperBeans;
        // Calling equals on the literal makes a null code give false rather than throw. isSpecial
        // is true only for the exact string shown.
        isSpecial = "1234".equals(this.code);
    }

    public String getCode() {
        return code;
    }

    public List<FundSelfOperBean> getSelfOperBeans() {
        return selfOperBeans;
    }

    public void refreshRedDot() {
        if (indexTitleView != null) {
            indexTitleView.refreshRedDot();
        }
    }

    /**
     * 根据自选基金列表的代码和名称来填充portfolioBeans
     * */
    protected void buildPortfolioBeans() {
        // The list is cleared in place, so anyone holding the reference from getPortfolioBeans
        // sees the rebuilt contents.
        if (portfolioBeans != null) {
            portfolioBeans.clear();
        } else {
            portfolioBeans = new ArrayList<>();
        }
        // With no self-selected funds, portfolioBeans is left empty.
        if (selfOperBeans == null || selfOperBeans.size() == 0) {
            return;
        }
        for (int i = 0; i < selfOperBeans.size(); i++) {
            FundPorfolioBean fundPorfolioBean = new FundPorfolioBean();
            fundPorfolioBean.setFCODE(selfOperBeans.get(i).getFcode());
            fundPorfolioBean.setSHORTNAME(selfOperBeans.get(i).getFname());
            // 跳过名称为空的基金
            if (!DisplayFormatUtil.isEmptyValue(fundPorfolioBean.getSHORTNAME())) {
                portfolioBeans.add(fundPorfolioBean);
            }
        }
    }

    public List<FundPorfolioBean> getPortfolioBeans() {
        return portfolioBeans;
    }

    void loadHoldings() {
        // Rebuilding first gives fresh beans with no holding flags. If selfOperBeans is empty, the
        // list is left empty.
        buildPortfolioBeans();
        // Requires the parent fragment to be a FundPorfolioFragment, or the cast throws
        // ClassCastException. When the parent returns null, the previous holdingCodes are kept.
        List<String> holdingFundCodes = ((FundPorfolioFragment) getParentFragment()).getHoldingFundCodes();
        if (holdingFundCodes != null) {
            holdingCodes = holdingFundCodes;
        }
        // 更新持有
        if (holdingCodes != null && holdingCodes.size() > 0) {
            for (int i = 0; i < portfolioBeans.size(); i++) {
                for (int j = 0; j < holdingCodes.size(); j++) {
                    if (portfolioBeans.get(i).getFCODE().equals(holdingCodes.get(j))) {
                        portfolioBeans.get(i).setHolding(true);
                    }
                }
            }
        }
    }

    public void refreshIndex(boolean isForeground) {
        if (indexTitleView != null) {
            indexTitleView.refreshIndex(isForeground);
        }
    }

    /**
     * 展开行情头
     */
    public void expandMarket() {
        // Returns early if the views are not set up yet or the panel is already visible, so
        // repeated taps start no second animation.
        if (marketLayout == null || marketCenter == null || marketLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (indexTitleView != null) {
            indexTitleView.hangqingin();
        }
        EventLogger.logClick(getActivity(), "favor.hq.zs");
        marketLayout.setVisibility(View.VISIBLE);
        // The panel becomes visible first, then slides down from 184 dp above its resting position
        // to 0. The offset is converted to pixels for the current screen density.
        ObjectAnimator animator = ObjectAnimator.ofFloat(marketCenter, "translationY", -DisplayFormatUtil.dpToPx(getActivity(), 184.0F), 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Market data loads only after the slide finishes. A cancelled animation still
                // reaches onAnimationEnd, so the data loads then as well.
                marketCenter.initData();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * 收起行情头
     */
    public void collapseMarket() {
        if (marketLayout == null || marketCenter == null || marketLayout.getVisibility() == View.GONE) {
            return;
        }
        if (indexTitleView != null) {
            indexTitleView.hangqingOut();
        }
        // This mirrors expandMarket in reverse: it slides from 0 up to 184 dp above, with the same
        // interpolator and duration.
        ObjectAnimator animator = ObjectAnimator.ofFloat(marketCenter, "translationY", 0,
                -DisplayFormatUtil.dpToPx(getActivity(), 184.0F));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility stays VISIBLE until the slide ends. Hiding only now keeps the panel
                // on screen while it moves. The market center is paused once it is out of view.
                marketLayout.setVisibility(View.GONE);
                marketCenter.onPause();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();

    }

    /**
     * A plain holder of two strings that both default to empty. Because it is a non-static inner
     * class, each instance needs an enclosing fragment instance.
     */
    public class StringPair {
        public String first = "";
        public String second = "";
    }
}
