/*
 * Custom title bar for mini program pages that also controls the window's status bar colour and
 * icon style. Child views are looked up in onFinishInflate, so the public setters work only on an
 * inflated layout that has those ids. updateNavigationBarStyle applies a PagesStyleBean: it always
 * updates the status bar, and applies the background, title and subtitle only when the navigation
 * style is empty or "default". A "custom" style hides the bar and draws the page under a
 * transparent status bar. showLoading and dismissLoading swap the title row with a loading row.
 */
package com.teldatro.weex.lib.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldatro.weex.lib.R;
import com.teldatro.weex.lib.bean.db.PagesStyleBean;
import com.orhanobut.logger.Logger;

/**
 * @description: 基金小程序自定义导航条
 */
public class FundWXNavigationBar extends RelativeLayout {

    private TextView mTitle;
    private TextView mSubTitle;
    private RelativeLayout mRlLoading;
    private ImageView mBackImg;
    private ImageView mMoreImg;
    private TextView mTvLoading;
    private LinearLayout mLLTitle;

    public FundWXNavigationBar(Context context) {
        super(context);
    }

    public FundWXNavigationBar(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public FundWXNavigationBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) this.findViewById(R.id.title_bar_title);
        mSubTitle = (TextView) this.findViewById(R.id.sub_title);
        mRlLoading = (RelativeLayout) this.findViewById(R.id.title_loading);
        mBackImg = (ImageView) this.findViewById(R.id.back_img);
        mTvLoading = (TextView) this.findViewById(R.id.tv_title_loading);
        mLLTitle = (LinearLayout) this.findViewById(R.id.ll_title);
        mMoreImg = (ImageView) this.findViewById(R.id.btn_more);
    }

    public void setNaviBarClickListener(OnClickListener clickListener){
        mBackImg.setOnClickListener(clickListener);
    }

    public void setNaviMoreClickListener(OnClickListener clickListener){
        mMoreImg.setOnClickListener(clickListener);
    }

    public void updateNavigationBarStyle(PagesStyleBean pagesStyleBean,Window window){
        // A null style bean leaves both the bar and the status bar unchanged.
        if(pagesStyleBean != null){
            String appStyle = pagesStyleBean.getNavigationStyle();
            String color = pagesStyleBean.getNavigationBarBackgroundColor();
            setStatusBarColor(color,window,appStyle,pagesStyleBean.getStatusBarStyle());
            // The status bar is set before this check, so even hidden or unknown-style bars still
            // update the status bar.
            if(filterNaviVisibility(appStyle)){
                String textStyle = pagesStyleBean.getNavigationBarTextStyle();
                String title = pagesStyleBean.getNavigationBarTitleText();
                String subTextStyle = pagesStyleBean.getNavigationBarSubTextStyle();
                String subTitle = pagesStyleBean.getNavigationBarSubTitleText();
                setBackgroundColor(color);
                setNavigationBarTextStyle(textStyle);
                setNavigationBarTitleText(title);
                setNaviSubBarTextStyle(subTextStyle);
                setNaviSubBarTitleText(subTitle);
            }
        }
    }

    /**
     * 设置StatusBar背景色
     */
    public void setStatusBarColor(String color,Window window,String navigationStyle){
        // Always uses the non-custom path; its third argument is passed on as the light/dark
        // status bar style, not as a navigation style.
        setStatusBarColor(color,window,"default",navigationStyle);
    }

    /**
     * Starts from white but writes a colour only when one is given: with "custom" the colour
     * becomes transparent, otherwise it is parsed from the string. Color.parseColor throws
     * IllegalArgumentException on a bad string, and nothing here catches it.
     */
    private void setStatusBarColor(String color, Window window,String style,String statusBarStyle) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        boolean hasColor = !TextUtils.isEmpty(color);
        int parseColor = 0xFFFFFFFF;
        if("custom".equals(style)){
            parseColor = Color.TRANSPARENT;
        }else{
            if(hasColor){
                parseColor = Color.parseColor(color);
            }
        }
        // Window.setStatusBarColor exists only from Lollipop, and an empty colour leaves the
        // current status bar colour in place.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hasColor) {
            window.setStatusBarColor(parseColor);
        }
        if("custom".equals(style)){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                // The custom style replaces all system UI flags with layout-fullscreen and
                // layout-stable so content extends under the status bar, then applies the
                // light/dark choice on top.
                int barStyle = getStatusBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, statusBarStyle);
                window.getDecorView().setSystemUiVisibility(barStyle);
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Other styles keep the existing flags and only toggle the light-status-bar flag,
                // which exists from Marshmallow.
                int vis = window.getDecorView().getSystemUiVisibility();
                window.getDecorView().setSystemUiVisibility(getStatusBarStyle(vis,statusBarStyle));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private int getStatusBarStyle(int vis,String barStyle){
        int result = vis;
        if("white".equals(barStyle)){
            result &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }else if("black".equals(barStyle)){
            result |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        return result;
    }


    private void setBackgroundColor(String color){
        // An empty colour keeps the current background; a bad colour string throws from
        // parseColor.
        if(TextUtils.isEmpty(color)){
            return;
        }
        setBackgroundColor(Color.parseColor(color));
    }

    private void setNavigationBarTextStyle(String color){
        setTextStyle(mTitle,color);
    }

    private void setNaviSubBarTextStyle(String color){
        setTextStyle(mSubTitle,color);
    }

    private void setTextStyle(TextView textView,String color){
        if(TextUtils.isEmpty(color)){
            return;
        }
        // Unlike the background, a bad text colour string is only logged and the old colour stays.
        try{
            textView.setTextColor(Color.parseColor(color));
        }catch(Exception e){
            Logger.e("color set error " + color);
        }

    }

    /**
     * Returns whether the bar content should be styled. An empty style returns true without
     * changing visibility; "custom" hides the bar and returns false; "default" shows it and
     * returns true; any other value returns false and leaves visibility unchanged.
     */
    private boolean filterNaviVisibility(String style){
        if(TextUtils.isEmpty(style))return true;
        if(style.equals("custom")){
            setVisibility(View.GONE);
            return false;
        }else if(style.equals("default")){
            setVisibility(View.VISIBLE);
        }else{
            return false;
        }
        return true;
    }

    /**
     * 设置nav title
     */
    public void setNavigationBarTitleText(String title){
        // An empty title keeps the current text.
        if(TextUtils.isEmpty(title)){
            return;
        }
        mTitle.setText(title);
        // The single-line marquee with repeat limit -1 scrolls long titles without end, and the
        // focus settings let that marquee run.
        mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTitle.setFocusable(true);
        mTitle.setMarqueeRepeatLimit(-1);
        mTitle.setSingleLine(true);
        mTitle.setFocusableInTouchMode(true);
    }


    /**
     * 设置nav sub title
     */
    public void setNaviSubBarTitleText(String title){
        // The cast requires this bar's parent to be a RelativeLayout. The height is switched
        // between the plain and the with-subtitle dimensions so the bar grows only when a subtitle
        // is shown.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if(TextUtils.isEmpty(title)){
            mSubTitle.setVisibility(View.GONE);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.mp_title_bar_height);
            return;
        }
        mSubTitle.setVisibility(View.VISIBLE);
        mSubTitle.setText(title);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.mp_title_bar_sub_title_height);
    }

    public void setNavigationBarColor(String color){
        // Unlike the private overload, there is no empty check, so an empty or bad string throws
        // from parseColor.
        setBackgroundColor(Color.parseColor(color));
    }

    public void setNavigationSubBarColor(String color){
        mSubTitle.setTextColor(Color.parseColor(color));
    }

    public void showLoading(String loadingTitle){
        mRlLoading.setVisibility(View.VISIBLE);
        mLLTitle.setVisibility(View.GONE);
        // A null or empty loading title falls back to a default text.
        String text = TextUtils.isEmpty(loadingTitle) ? "加载中..." : loadingTitle;
        mTvLoading.setText(text);
    }

    public void dismissLoading(){
        mRlLoading.setVisibility(View.GONE);
        mLLTitle.setVisibility(View.VISIBLE);
    }
}
