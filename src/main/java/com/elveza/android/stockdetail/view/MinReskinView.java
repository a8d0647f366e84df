/*
 * Provides themed colors to minute-chart views: reSkin copies colors from a SkinTheme into
 * protected fields, and subclasses draw with those fields. Attaching registers the view with the
 * hosting BaseSkinActivity and detaching removes it again. convertColor maps a few fixed colors
 * onto the themed red, green or normal text color.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.stock.R;
import com.elveza.android.util.LogUtils.LoggerFactory;
import com.elveza.android.util.LogUtils.Logger4;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.Reskinnable;

/**
 * 分时页面中要支持换肤的view需要继承此类
 */
public abstract class MinReskinView extends AbsView implements Reskinnable{

	/**
	 * The tag is AbsView's class name, so this class logs under that name.
	 */
	private static final String TAG = AbsView.class.getName();
    private static final Logger4 log4j = LoggerFactory.getLogger(TAG);


    protected int bg_color = 0;
    protected int frame_color = 0;
    protected int text_red = 0;
    protected int text_green = 0;
    protected int normal_text_color = 0;
    protected int line_color = 0;
    protected int avg_color = 0;
    protected int text_gray = 0;
    protected int wudang_select_bg_color = 0;
    protected int wudang_select_text_color = 0;
	protected int blue_button_color = 0;
	protected int blue_button_text_color = 0;

    public MinReskinView(Context context) {
        super(context);
    }

    public MinReskinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


	@Override
	public void reSkin(SkinTheme st) {
        log4j.debug("reSkin the theme");

        // Each field is read from its own color resource through the given theme; fields not set
        // here keep their previous value.
        this.bg_color = st.getColor(R.color.stock_minute_bg_color);
        this.frame_color = st.getColor(R.color.stock_minute_frame_color);
        this.text_red = st.getColor(R.color.stock_price_text_red);
        this.text_green = st.getColor(R.color.stock_price_text_green);


        this.line_color = st.getColor(R.color.stock_minute_line_color);
        this.avg_color = st.getColor(R.color.stock_minute_avg_color);
        this.text_gray = st.getColor(R.color.stock_minute_text_gray_color);
        this.wudang_select_bg_color = st.getColor(R.color.stock_minute_wudang_select_bg_color);
        this.wudang_select_text_color = st.getColor(R.color.stock_minute_wudang_select_text_color);
        this.normal_text_color = st.getColor(R.color.stock_minute_text_normal_color);
		this.blue_button_color = st.getColor(R.color.stock_minute_blue_button_color);
		this.blue_button_text_color = st.getColor(R.color.stock_minute_blue_button_text_color);
        log4j.debug("reSkin the theme wudang_select_bg_color===>>>>" + this.wudang_select_bg_color);
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
        // If the context is not a BaseSkinActivity, or the removal throws, the exception is caught
        // and ignored, so detaching continues.
        try {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        } catch (Exception e){

        }

    }
    
    /**
     *  显示各种颜色，例如 要把红色 变成 text_red 或者 text_green
     *  inInt 当前的color 的int    
     *  outInt 根据当前的皮肤返回一个颜色 的int
     */
    public int convertColor(int inInt){
    	int outInt ;
    	// The match is on the exact ARGB value. 0xFFFF0000 gives text_red, both green values give
    	// text_green, and anything else, including the same color with another alpha, gives
    	// normal_text_color.
    	switch (inInt) {
		case 0xFFFF0000:
			outInt = text_red;
			break;
		case 0xFF00CC00:
			outInt = text_green;
			break;
		case 0xFF00FF00:
			outInt = text_green;
			break;
		default:
			outInt = normal_text_color;
			break;
		}
    	return outInt;
    }
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
        ((BaseSkinActivity) getContext()).addCustomView(this);
    }
}
