/*
 * A FrameLayout that holds one banner child, picked by login state: when no user is available it
 * holds a TradeBriefBannerUnloginView fed the stored item list, otherwise a
 * TradeBriefBannerAssetView bound to the current user. setData copies the list, recomputes the
 * type and refreshes the child. The asset child's callbacks pass login and refresh requests to the
 * TradeAccountListener and re-run the type check when login state changes.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;

public class TradeBriefBannerView extends FrameLayout {

    private BannerType bannerType;

    private TradeAccountListener accountListener;

    private ArrayList<TradeBriefBannerUnloginView.UnloginBannerItem> dataList = new ArrayList<>();

    public enum BannerType {
        UNLOGIN,//未登录样式
        ASSET//交易资产样式
    }

    public interface TradeAccountListener {
        void onRefresh();

        void onLogin();
    }

    public void setTradeAccountListener(TradeAccountListener listener) {
        accountListener = listener;
    }

    private void updateBannerType() {
        if (isUserLoggedIn()) {
            bannerType = BannerType.ASSET;
        } else {
            bannerType = BannerType.UNLOGIN;
        }
    }

    /**
     * Reuses the child when it is the only one and of the matching type; otherwise it builds a new
     * one and replaces all children. The asset path does not use dataList.
     */
    private void refreshBannerView() {
        if (bannerType == BannerType.UNLOGIN) {
            if (getChildCount() == 1 && getChildAt(0) instanceof TradeBriefBannerUnloginView) {
                ((TradeBriefBannerUnloginView) getChildAt(0)).setData(dataList);
            } else {
                TradeBriefBannerUnloginView unlogin = new TradeBriefBannerUnloginView(getContext());
                unlogin.setData(dataList);
                removeAllViews();
                addView(unlogin);
            }
        } else if (bannerType == BannerType.ASSET) {
            if (getChildCount() == 1 && getChildAt(0) instanceof TradeBriefBannerAssetView) {
                ((TradeBriefBannerAssetView) getChildAt(0)).bindUser(UserInfo.getInstance().getUser());
            } else {
                TradeBriefBannerAssetView asset = new TradeBriefBannerAssetView(getContext());
                asset.bindUser(UserInfo.getInstance().getUser());
                asset.setAccountListener(new TradeBriefBannerAssetView.AssetViewListener() {

                    @Override
                    public void onLogin(int what) {
                        if (accountListener != null) {
                            accountListener.onLogin();
                        }
                    }

                    @Override
                    public void onLoginStateChanged() {
                        // A login-state change can swap the asset view for the unlogin view within
                        // the same call.
                        updateBannerType();
                        refreshBannerView();
                    }

                    @Override
                    public void onRefresh() {
                        if (accountListener != null) {
                            accountListener.onRefresh();
                        }
                    }
                });
                removeAllViews();
                addView(asset);
            }
        }
    }

    public void setData(ArrayList<TradeBriefBannerUnloginView.UnloginBannerItem> list) {
        int count = (list != null) ? list.size() : 0;

        // A null or empty list is ignored and keeps the previous data and child, so nothing is
        // shown until the first non-empty list arrives.
        if (count > 0) {
            dataList.clear();
            dataList.addAll(list);
            updateBannerType();
            refreshBannerView();
        }


    }

    private boolean isUserLoggedIn() {
        return UserInfo.getInstance().isUserAvailable();
    }

    protected TradeBriefBannerView() {
        super(null);
    }

    public TradeBriefBannerView(Context context) {
        super(context);
    }

    public TradeBriefBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
