/*
 * Base asset summary view that inflates a layout, shows four amounts and masks them when the user
 * hides assets. Constructors inflate the layout returned by getRootViewLayoutResId into this view,
 * look up the text fields, read the stored hidden state and call setupListeners, so subclasses
 * change layout and behaviour through these hooks. Subclasses fill the four value strings and call
 * refreshValues. refreshValues either masks every field, calling maskValues, or shows each amount
 * rounded to two places, calling updateValueColors. showWarning keeps at most one warning dialog
 * referenced at a time.
 */
package com.elveza.integration.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.SubmitDialog;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;

/**
 * 资产展示view的父类
 */
public class TradeAssetsView extends LinearLayout {
    private TextView allAssetText;
    protected TextView assetTypeText;
    protected TextView freeAssetText;
    protected ImageView eyeIcon;
    protected View rootView;
    protected AssetTypeChangeListener assetTypeChangeListener;

    private TextView totalSzText;
    private TextView purchasePowerText;

    /**
     * Raw amount strings; an empty string means no data and shows as "-".
     */
    protected String allAssetValue = "";
    protected String totalSzValue = "";
    protected String freeAssetValue = "";
    protected String purchasePowerValue = "";
    
    /**
     * Forces masking and hides the eye icon, regardless of the user's stored choice in
     * assetsHidden.
     */
    private boolean eyesInvisible = false;
    protected boolean assetsHidden = false;
    
    /**
     * Redraws only when set to true; clearing it takes effect at the next refreshValues call.
     */
    public void setmEyesInvisible(boolean mEyesInvisible) {
        this.eyesInvisible = mEyesInvisible;
        if(eyesInvisible)refreshValues();
    }


    protected Context context;
    private SubmitDialog warningDialog;

    public TradeAssetsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public TradeAssetsView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public interface AssetTypeChangeListener {
        /**
         * 
         * @param item 新的资产类型
         */
        void onAssetTypeChanged(String item);
    }


    public void setOnAssetTypeChangeListener(AssetTypeChangeListener assetTypeChangeListener) {
        this.assetTypeChangeListener = assetTypeChangeListener;
    }

    /**
     * Runs inside the constructor, so subclass overrides of getRootViewLayoutResId and
     * setupListeners execute before the subclass's own fields are initialized.
     */
    private void initView(Context context) {
        int layoutResId = getRootViewLayoutResId();
        rootView = LayoutInflater.from(context).inflate(layoutResId, this);
        findViews();
        setupListeners();
    }
    
    protected int getRootViewLayoutResId() {
        return R.layout.ui_account_assets_view_smooth;
    }
    
    protected void setupListeners() {
    }
    
    private void findViews() {
        allAssetText = (TextView) rootView.findViewById(R.id.value_all_asset);
        eyeIcon = (ImageView) rootView.findViewById(R.id.see_assets);
        assetTypeText = (TextView) rootView.findViewById(R.id.text_assets_type);
        totalSzText = (TextView) rootView.findViewById(R.id.value_total_sz);
        freeAssetText = (TextView) rootView.findViewById(R.id.value_reference_free_asset);
        purchasePowerText = (TextView) rootView.findViewById(R.id.value_purchase_power);
        
        // The stored preference is a visibility flag, so hidden is its negation.
        assetsHidden = !HkTradeLocalManager.getDefaultTradeHomeAssetsVisibility(context);

        // Placeholders until the first refreshValues; they are not masked even when assets are
        // hidden.
        allAssetText.setText("-");
        totalSzText.setText("-");
        purchasePowerText.setText("-");
        freeAssetText.setText("-");
        
        if (!this.assetsHidden) {
            eyeIcon.setImageResource(R.drawable.fund_home_hide_icon);
        } else {
            eyeIcon.setImageResource(R.drawable.fund_home_hided_icon);
        }
    }

    /**
     * Null is ignored, leaving the current label.
     */
    public void setAssetType(String assetType) {
        if (assetType != null) {
            if (assetTypeText != null) {
                assetTypeText.setText(assetType);
            }
        }
    }

    
    /**
     * Dismisses any dialog still open before building a new one, and s is shown as HTML content.
     * context must be an Activity because it is cast to one for SubmitDialog.
     */
    protected void showWarning(String s, int textSize) {
        if (warningDialog != null) {
            warningDialog.dismiss();
        }
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.ui_warning_dialog_with_title_view, null);
        warningDialog = new SubmitDialog((Activity) context, rootView,
                contentView);
        warningDialog.setHtmlContentText(s, textSize);

        warningDialog.setOkButton("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog.dismiss();
            }
        });
        warningDialog.show();
    }
    
    protected void maskValues() {}
    
    protected void updateValueColors() {}

    protected void refreshValues() {
        // Either flag masks all four fields. The icon is removed only for eyesInvisible, so a user
        // who hid assets can still tap it to show them again.
        if (eyesInvisible || assetsHidden) {
            maskValues();
            allAssetText.setText(R.string.trade_four_star);
            totalSzText.setText(R.string.trade_four_star);
            freeAssetText.setText(R.string.trade_four_star);
            purchasePowerText.setText(R.string.trade_four_star);
            if (eyesInvisible) {
                eyeIcon.setVisibility(GONE);
            } else {
                eyeIcon.setVisibility(VISIBLE);
            }
        } else {
            eyeIcon.setVisibility(VISIBLE);
            // Colours are set before the texts, and subclasses decide them from the raw strings.
            updateValueColors();
            // For each field, an empty string shows "-" and anything else goes through
            // DecimalUtils.roundHalfUpScale with two decimal places.
            if (TextUtils.isEmpty(allAssetValue)) {
                allAssetText.setText("-");
            } else {
                allAssetText.setText(DecimalUtils.roundHalfUpScale(allAssetValue, 2));
            }
            if(TextUtils.isEmpty(totalSzValue)){
                totalSzText.setText("-");
            }else{
                totalSzText.setText(DecimalUtils.roundHalfUpScale(totalSzValue, 2));
            }
            if(TextUtils.isEmpty(purchasePowerValue)){
                purchasePowerText.setText("-");
            }else{
                purchasePowerText.setText(DecimalUtils.roundHalfUpScale(purchasePowerValue, 2));
            }
            if(freeAssetText != null){
                if (!TextUtils.isEmpty(freeAssetValue)) {
                    freeAssetText.setText(DecimalUtils.roundHalfUpScale(freeAssetValue, 2));
                } else {
                    freeAssetText.setText("-");
                }
            }
        }
    }
}
