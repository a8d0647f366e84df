/*
 * Shows fund account assets with the fund layout, and adds two things to the shared asset view: a
 * visibility toggle and a forwarded arrow click. Clicking the eye flips assetsHidden, stores the
 * new choice through HkTradeLocalManager and redraws through the parent's refreshValues.
 * refreshValues calls back into maskValues or updateValueColors here. setAssetsData copies four
 * fields from an Assets bean and then redraws.
 */
package com.elveza.integration.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.bean.Assets;

public class FundTradeAssetsView extends TradeAssetsView {

    public FundTradeAssetsView(Context context) {
        super(context);
    }

    public FundTradeAssetsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRootViewLayoutResId() {
        return R.layout.fund_ui_account_assets_view;
    }

    /**
     * Runs from the parent constructor, before this class's own field initializers. The arrow
     * listener field is read only at click time, so setOnArrowClickListener may be called at any
     * point after construction.
     */
    @Override
    protected void setupListeners() {
        eyeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored flag is a visibility, the opposite of assetsHidden: hiding stores
                // false and showing stores true. A view built later therefore reads the same state
                // back.
                if (!assetsHidden) {
                    eyeIcon.setImageResource(R.drawable.fund_home_hided_icon);
                    HkTradeLocalManager.setDefaultTradeHomeAssetsVisibility(context, false);
                } else {
                    eyeIcon.setImageResource(R.drawable.fund_home_hide_icon);
                    HkTradeLocalManager.setDefaultTradeHomeAssetsVisibility(context, true);
                }
                assetsHidden = !assetsHidden;
                refreshValues();
            }
        });
        
        ImageView arrowView = (ImageView) rootView.findViewById(R.id.assets_right_arrow);
        arrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrowClickListener != null) {
                    arrowClickListener.onArrowClick(v);
                }
            }
        });
    }

    /**
     * A null bean is ignored, and the values shown before stay in place.
     */
    public void setAssetsData(Assets assets) {
        if (assets != null) {
            this.totalSzValue = assets.getZxsz();
            this.freeAssetValue = assets.getLjyk();
            this.allAssetValue = assets.getZzc();
            this.purchasePowerValue = assets.getKyzj();
            refreshValues();
        }
    }

    @Override
    protected void maskValues() {
        // Only the colour is reset here; the parent replaces the text with the masked string right
        // after this call.
        freeAssetText.setTextColor(context.getResources().getColor(R.color.color_666));
    }

    @Override
    protected void updateValueColors() {
        if (freeAssetText != null && freeAssetValue != null) {
            try {
                // A comparison result of 1 picks the buy colour, -1 the sell colour, and anything
                // else the neutral grey. If the comparison throws, the exception is swallowed and
                // the previous colour stays.
                if (DecimalUtils.compare(freeAssetValue, "0") == 1) {
                    freeAssetText.setTextColor(context.getResources().getColor(R.color.direction_buy));
                } else if (DecimalUtils.compare(freeAssetValue, "0") == -1) {
                    freeAssetText.setTextColor(context.getResources().getColor(R.color.direction_sell));
                } else {
                    freeAssetText.setTextColor(context.getResources().getColor(R.color.color_666));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Optional; while null, arrow clicks do nothing.
     */
    private OnArrowClickListener arrowClickListener;

    public interface OnArrowClickListener {
        void onArrowClick(View v);
    }

    public void setOnArrowClickListener(OnArrowClickListener listener) {
        this.arrowClickListener = listener;
    }

}
