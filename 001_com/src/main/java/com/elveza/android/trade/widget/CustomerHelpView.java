package com.elveza.android.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUrlHelper;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.util.display.DisplayUtil;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.HomeHkUsaConfig;
import com.elveza.home.config.TradeGlobalConfigManager;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinListener;
import skin.lib.SkinTheme;

/**
 * Footer row with phone, kf, question and feedback entries. Each entry's target depends on
 * marketType, and its log event depends on isGgt.
 */
public class CustomerHelpView extends LinearLayout implements View.OnClickListener,SkinListener{
    private TextView telView;
    private TextView kfView;
    private TextView questionView;
    private TextView feedbackView;
    private Activity activity;
    private MarketType marketType = MarketType.agu;// 默认为沪深
    private boolean isGgt = false;// 是否为港股通界面
    private LinearLayout totalLayout;

    public CustomerHelpView(Context context) {
        super(context);
        initView(context);
    }

    public CustomerHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomerHelpView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers with the hosting skin activity only while attached. onDetachedFromWindow
        // undoes this, so the activity does not keep a detached view.
        if(getContext() instanceof BaseSkinActivity){
            ((BaseSkinActivity)getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A NullPointerException during unregistration is swallowed, so detaching never throws
        // from here.
        try {
	        if(getContext() instanceof BaseSkinActivity){
	            ((BaseSkinActivity)getContext()).removeCustomView(this);
	        }
        } catch (NullPointerException e) {
        	
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {

    }

    /**
     * Read on every click rather than at setup, so a change takes effect on the next tap.
     */
    public void setMarketType(MarketType marketType){
        this.marketType = marketType;
    }

    /**
     * Only switches the log event prefix ("ggt." or "jy."). The number and URLs follow marketType
     * alone.
     */
    public void setmIsGgt(boolean isGgt) {
		this.isGgt = isGgt;
	}

    private void initView(Context context){
        // With a non-Activity context, activity stays null. Every click handler below passes it
        // on.
        if(context instanceof Activity){
            activity = (Activity) context;
        }
        // Inflated without attaching, then added at the end, so the layout root becomes this
        // view's single child.
        View view = LayoutInflater.from(context).inflate(R.layout.view_customer_help, this, false);
        totalLayout = (LinearLayout) view.findViewById(R.id.total_layout);
        telView = (TextView) view.findViewById(R.id.telTextView);
        kfView = (TextView) view.findViewById(R.id.kfTextView);
        questionView = (TextView) view.findViewById(R.id.questionTextView);
        feedbackView = (TextView) view.findViewById(R.id.feedbackTextView);
        telView.setOnClickListener(this);
        kfView.setOnClickListener(this);
        questionView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        addView(view);
    }
    /**
     * 设置字体颜色
     */
    public void setTextColor(int color) {
        telView.setTextColor(color);
        kfView.setTextColor(color);
        questionView.setTextColor(color);
        feedbackView.setTextColor(color);
    }
    
    public void setBottomPadding(int padding) {
    	// The argument is in dp and is converted to px. The other three paddings are kept, so 10
    	// gives 10dp at the bottom.
    	totalLayout.setPadding(totalLayout.getPaddingLeft(), totalLayout.getPaddingTop(), totalLayout.getPaddingRight(), DisplayUtil.dip2px(padding));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.telTextView){
        	if(isGgt){
        		EMLogEvent.w(activity, "ggt.kfrx");
	        }else{
	            EMLogEvent.w(activity, "jy.dianhua");
	        }
            TradeUtil.callPhone(activity,getTelNum());
        }else if(v.getId() == R.id.kfTextView){
        	if(isGgt){
        		EMLogEvent.w(activity, "ggt.zxkf");
	        }else{
	            EMLogEvent.w(activity, "jy.zxkf");
	        }
            startWebActivity(getOnlineServiceUrl());
        }else if(v.getId() == R.id.questionTextView){
        	if(isGgt){
        		EMLogEvent.w(activity, "ggt.bzzx");
	        }else{
	            EMLogEvent.w(activity, "jy.bzzx");
	        }
            startWebActivity(getQuestionUrl());
        }else if(v.getId() == R.id.feedbackTextView){
        	if(isGgt){
        		EMLogEvent.w(activity, "ggt.yjfk");
	        }else{
	            EMLogEvent.w(activity, "jy.yijian");
	        }
            startWebActivity(getFeedbackUrl());
        }
        
        
    }

    private String getTelNum(){
        // agu reads the trade config and usa reads the US number. hk, and any other value, falls
        // to the HK number.
        return marketType == MarketType.agu ? TradeGlobalConfigManager.getInstance().telNum : marketType == MarketType.usa ? HkUsaGlobalConfigManager.getHkInstance().telNumUsa : HkUsaGlobalConfigManager.getHkInstance().telNumHk;
    }

    private void startWebActivity(String url){
        Intent intent = ModuleFacade.getService(H5HostDelegate.class).getH5Intent(activity);
        // The extra parameter is appended before the URL is put in the intent, so the page always
        // receives it.
        url = TradeUrlHelper.appendYjxxParam(url);
        intent.putExtra("url", url);
        intent.putExtra("rightbtn", "刷新");
        activity.startActivity(intent);
    }

    private String getOnlineServiceUrl(){
        // Every non-agu market, usa included, uses the HK online-service link.
        return marketType == MarketType.agu ? TradeGlobalConfigManager.getInstance().chatOnLineUrl : HomeHkUsaConfig.getInstance2().lookUpLinkUrl("list_hk_online");
    }

    private String getQuestionUrl(){
        // Non-agu markets, usa included, share the HK question page.
        return marketType == MarketType.agu ? TradeGlobalConfigManager.getInstance().tradeCjwtUrl : HkUsaGlobalConfigManager.getHkInstance().hkQuestionsUrl;
    }

    private String getFeedbackUrl(){
        // Non-agu markets, usa included, share the HK feedback page.
        return marketType == MarketType.agu ? TradeGlobalConfigManager.getInstance().tradeYjslUrl : HkUsaGlobalConfigManager.getHkInstance().hkFeedbackUrl;
    }
    
    public enum MarketType{
        agu,hk,usa
    }
}
