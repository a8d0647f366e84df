/*
 * A title bar that inflates the titlebar layout into itself and exposes its children through
 * setters and getters: title and subtitle, a code line with rounded tags, a price line, left,
 * right and second-to-right buttons, jump arrows, a page indicator, a search button and progress
 * displays. Both constructors call initView, which looks up every child once, and all other
 * methods assume those views exist. The progressBarInTitle flag chooses one of two progress
 * displays: a spinner that swaps with the right refresh area, or a separate progress layout that
 * swaps with the second-to-right button. startTitleProgress, closeTitleProgress and
 * isProgressBarInvisible branch on it, so setProgressBarInTitle should come first. setActivity
 * wires the right button to the search screen and the left button to finishing the activity.
 */
package com.elveza.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.common.ActivityClassNames;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.RoundedTagSpan;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 顶部栏
 */
public class TitleBar extends LinearLayout {
    /**
     * 默认标题
     */
    private TextView titleName;
    /**
     * 副标题
     */
    private TextView titleName2;
    /**
     * 右侧标题按钮
     */
    private TextView rightButton;
    /**
     * 底部阴影
     */
    private View titleDivider;

    /**
     * 左侧默认按钮
     */
    private TextView leftButton;

    /**
     * 左侧额外按钮(区别于左侧默认按钮)
     */
    private ImageView leftSpecialButton;
    /**
     * 左侧额外按钮描述文字
     */
    private TextView leftSpecialBtnDesc;

    /**
     * 左侧额外按钮布局，包括文字
     */
    private LinearLayout leftSpecialButtonLayout;

    /**
     * 右侧第二个按钮
     */
    private TextView secondToRightButton;

    /**
     * 左侧logo
     */
    protected ImageView logo;

    /**
     * 中间部分
     */
    private LinearLayout centerPart;

    /**
     * 向上跳转箭头
     */
    private ImageView jumpUpArrow;
    /**
     * 向下跳转箭头
     */
    private ImageView jumpDownArrow;
    /* 页码显示器 */
    private PageIndicator pageIndicator;

    //根布局
    private RelativeLayout titleBarRoot;

    //自选按钮
    private TextView selfSelectButton;

    //中间部分布局
    private LinearLayout titleContent;

    //标题栏刷新区域
    private RelativeLayout titleRefreshLayout;

    //进度条
    LinearLayout progressBarLayout;
    //右侧刷新图标
    private RelativeLayout titleRightRefreshLayout;
    //控制进度条动画
    private ProgressBar titleProgressBar;

    //当前版块的名称和涨跌幅
    private LinearLayout titleLayout;
    /**
     * Shows the code text plus any tags appended by appendStyledText.
     */
    private TextView titleCode;
    /**
     * Shows the change text; its colour is set together with the text in setPriceTextWithColor.
     */
    private TextView titlePrice;

    //是否使用标题栏进度条
    private boolean progressBarInTitle = false;
    //右侧区域
    private LinearLayout rightLayout;

    /**
     * Right-side text button handled by setRightText, setRightTextListener and
     * setRightTextVisibility.
     */
    private TextView editButton;


    public TitleBar(Context context) {
        super(context);
        initView(context);
    }

    public TitleBar(Context c, AttributeSet attrs) {
        super(c, attrs);
        initView(c);
    }

    private void initView(Context context) {
        setMeasuredDimension(ViewGroup.LayoutParams.FILL_PARENT, (int) getResources().getDimension(R.dimen.titlebar_height));
        setGravity(Gravity.CENTER_VERTICAL);
        setWeightSum(1f);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this bar as root attaches the layout's views as its children, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.titlebar, this);

        titleBarRoot = (RelativeLayout) findViewById(R.id.titlebar_root);
        // Setting any click listener, even null, makes the root clickable, so taps on empty parts
        // of the bar are consumed rather than passed to views behind it.
        titleBarRoot.setOnClickListener(null);
        titleName = (TextView) findViewById(R.id.titleName);
        titleName2 = (TextView) findViewById(R.id.titleName2);
        rightButton = (TextView) findViewById(R.id.query);
        leftButton = (TextView) findViewById(R.id.leftButton);
        searchButton = (TextView) findViewById(R.id.btn_title_search);
        logo = (ImageView) findViewById(R.id.logo);

        leftSpecialButton = (ImageView) findViewById(R.id.leftSpecialBtn);
        leftSpecialBtnDesc = (TextView) findViewById(R.id.tv_left_spec_btn_desc);
        leftSpecialButtonLayout = (LinearLayout) findViewById(R.id.leftSpecialBtn_layout);
        // The left special area and the second-to-right button start hidden; their setters show
        // them.
        leftSpecialButtonLayout.setVisibility(GONE);

        secondToRightButton = (TextView) findViewById(R.id.second_to_right);
        secondToRightButton.setVisibility(GONE);
        jumpUpArrow = (ImageView) findViewById(R.id.arrow_jump_up);
        jumpDownArrow = (ImageView) findViewById(R.id.arrow_jump_down);
        progressBarLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
        titleRefreshLayout = (RelativeLayout) findViewById(R.id.rl_title_refresh);
        titleRightRefreshLayout = (RelativeLayout) findViewById(R.id.title_right_refresh);
        titleProgressBar = (ProgressBar) findViewById(R.id.title_progress_bar);

        titleLayout = (LinearLayout) findViewById(R.id.rlTitle);
        titleCode = (TextView) findViewById(R.id.titleCode);
        titlePrice = (TextView) findViewById(R.id.titlePrice);
        selfSelectButton = (TextView) findViewById(R.id.btnSelfSelect);
        titleContent = (LinearLayout) findViewById(R.id.lltitlecontent);
        rightLayout = (LinearLayout) findViewById(R.id.llRight);
        centerPart = (LinearLayout) findViewById(R.id.center_part);
        titleDivider = findViewById(R.id.title_divider);

        editButton = (TextView) findViewById(R.id.edit);
    }

    /**
     * 取右侧按钮
     *
     * @return
     */

    public TextView getRightButton() {
        return rightButton;
    }

    public LinearLayout getRightButtonParent() {
        return rightLayout;
    }

    /**
     * 重置右侧按钮状态并取消其监听事件
     */
    public void reset() {
        // Only visibility and the right button's click are reset; its text and background stay as
        // they were.
        rightButton.setVisibility(View.VISIBLE);
        secondToRightButton.setVisibility(GONE);
        setJumpArrowVisibility(GONE);
        rightButton.setOnClickListener(null);
    }

    /**
     * 返回底部阴影
     *
     * @return
     */
    public View getTitleDivider() {
        return titleDivider;
    }

    /**
     * 只设置标题文字，但是不带涨跌幅
     *
     * @param text
     */
    public void setCodeText(CharSequence text) {
        // The single "" flag is skipped by appendStyledText, so only the plain text is set; the
        // code view is made visible even when the text was rejected.
        setCodeTextWithFlag(text, "");
        titleCode.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题文字，带指定参数的flag
     *
     * @param text
     */
    public void setCodeTextWithFlag(CharSequence text, CharSequence... flags) {
        // Null, the literal "null" or empty text leaves the view unchanged, including any tags
        // from an earlier call.
        if (text == null || text.equals("null") || text.equals("")) {
            return;
        }

        // 17 is Gravity.CENTER.
        titleCode.setGravity(17);
        titleCode.setText(text);
        // Each non-empty flag becomes its own tag, appended in order after the text and earlier
        // tags.
        if (flags != null) {
            for (CharSequence flag : flags) {
                appendStyledText(flag);
            }
        }
    }

    /**
     * 添加样式文本，在文本前后添加空格使背景周围留有空白，
     * 此方法只对titleCode生效，其余textview请使用其他方法
     *
     * @param text
     */
    private void appendStyledText(CharSequence text) {
        if (TextUtils.isEmpty(text.toString())) {
            return;
        }
        boolean isWhite = SkinManager.getSkinTheme().equals(SkinTheme.WHITE);
        CharSequence strFlag = " " + text + " ";
        CharSequence tmp = titleCode.getText();
        // Example: text "600000" (length 6) and flag "ST": strFlag is " ST " (length 4), start = 7
        // skips the separating space, end = 11, so the span covers exactly the padded tag in the
        // 11-character result.
        final int start = tmp.length() + 1;
        final int end = strFlag.length() + start;
        SpannableStringBuilder ssb = new SpannableStringBuilder(tmp);
        ssb.append(" ").append(strFlag);
        RoundedTagSpan spanFlag;
        // The white skin takes both span colours from the theme's title text colour; other skins
        // use a fixed blue and white.
        if (isWhite) {
            int color = SkinManager.getSkinTheme().getColor(R.color.title_bar_text);
            spanFlag = new RoundedTagSpan(color, color, true);
        } else {
            spanFlag = new RoundedTagSpan(0xFF3074C2, Color.WHITE, false);
        }
        ssb.setSpan(spanFlag, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleCode.setText(ssb);
    }

    /**
     * 设置涨跌幅文字及颜色
     *
     * @param text
     */
    public void setPriceTextWithColor(CharSequence text, int color) {
        // Same guard as the code text; visibility is not changed here, so showPriceText is still
        // needed to display it.
        if (text == null || text.equals("null") || text.equals("")) {
            return;
        }
        titlePrice.setGravity(17);
        titlePrice.setText(text);
        titlePrice.setTextColor(color);

    }

    /**
     * 显示涨跌幅
     */

    public void showPriceText() {
        titlePrice.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏涨跌幅
     */
    public void hidePriceText() {
        titlePrice.setVisibility(View.GONE);
    }

    /** The plain title: the title name alone, code and change hidden (callers show the code after it). */
    public void applyDefaultStyle() {
        titleName.setVisibility(View.VISIBLE);
        hideCodeText();
        hidePriceText();
    }

    public void showCodeText() {
        titleCode.setVisibility(View.VISIBLE);
    }

    public void hideCodeText() {
        titleCode.setVisibility(View.GONE);
    }

    /**
     * 为中间部分添加触摸事件监听
     */
    public void setCenterPartOnDoubleClickListener(View.OnTouchListener l) {
        // The listener gets raw touch events on the centre part; any double-click detection is
        // left to it.
        centerPart.setOnTouchListener(l);
    }

    public void setJumpUpOnClickListener(View.OnClickListener l) {
        jumpUpArrow.setOnClickListener(l);
    }

    public void setJumpDownClickListener(View.OnClickListener l) {
        jumpDownArrow.setOnClickListener(l);
    }

    public ImageView getJumpDownView() {
        return jumpDownArrow;
    }

    public ImageView getJumpUpView() {
        return jumpUpArrow;
    }

    public TextView getSearchButton() {
        return searchButton;
    }

    /**
     * 设置右侧跳转的两个Icon 的可见性
     *
     * @param visibility
     */
    public void setJumpArrowVisibility(int visibility) {
        jumpDownArrow.setVisibility(visibility);
        jumpUpArrow.setVisibility(visibility);
    }

    public void setJumpUpArrowVisibility(int visibility) {
        jumpUpArrow.setVisibility(visibility);
    }

    public void setJumpDownArrowVisibility(int visibility) {
        jumpDownArrow.setVisibility(visibility);
    }

    public void setSecondToRightButtonEms(int em) {
        secondToRightButton.setEms(em);
    }

    public void setSecondToRightButtonText(CharSequence text) {
        // Clearing the background lets the text show on its own, and the button is made visible.
        secondToRightButton.setBackgroundResource(0);   //清空背景图
        secondToRightButton.setVisibility(VISIBLE);
        secondToRightButton.setText(text);
    }

    /**
     * 设置右侧第二个按钮可见性
     *
     * @param visibility
     */
    public void setSecondToRightButtonVisibility(int visibility) {
        secondToRightButton.setVisibility(visibility);
    }

    /**
     * 给右侧第二个按钮添加监听器
     *
     * @param l
     */
    public void setSecondToRightButtonListener(View.OnClickListener l) {
        // In in-title mode the button stays hidden; its listener is then reached through
        // performClick from the refresh area and title content, as wired in setProgressBarInTitle.
        if (!progressBarInTitle) {
            secondToRightButton.setVisibility(VISIBLE);
        } else {
            secondToRightButton.setVisibility(GONE);
        }
        secondToRightButton.setOnClickListener(l);
    }

    public void setSecondToRightButtonClickable(boolean clickable) {
        secondToRightButton.setClickable(clickable);
    }

    public void setLeftSpecialButtonVisibility(int visibility) {
        leftSpecialButtonLayout.setVisibility(visibility);
    }

    public LinearLayout getLeftSpecialBtnLay() {
        return leftSpecialButtonLayout;
    }

    /**
     * 设置左侧额外按钮的事件和可见性
     *
     * @param l l
     */
    public void setLeftSpecialButton(View.OnClickListener l, int visibility) {
        // Passing 0 as the resource leaves the icon without an image.
        setLeftSpecialButton(0, l, visibility);
    }

    /**
     * 设置左侧额外按钮资源、事件和可见性
     *
     * @param resourceId 资源ID
     * @param l          事件l
     * @param visibility View.GONE/View.VISIBLE......
     */
    public void setLeftSpecialButton(int resourceId, View.OnClickListener l, int visibility) {
        leftSpecialButton.setImageResource(resourceId);
        leftSpecialButtonLayout.setVisibility(visibility);

        leftSpecialButton.setOnClickListener(l);
        // The same listener goes on the icon and its description, so a tap on either one triggers
        // it.
        leftSpecialBtnDesc.setOnClickListener(l);
    }

    public void setLeftSpecialButton(int resourceId) {
        leftSpecialButton.setImageResource(resourceId);
    }

    /**
     * 取左侧额外按钮的描述文字
     */
    public TextView getLeftSpecBtnDesc() {
        return leftSpecialBtnDesc;
    }

    public void setLeftButton(String text) {
    }

    /**
     * Concatenating with "" turns any CharSequence into a String, giving "null" for null.
     */
    private String toPlainString(CharSequence text) {
        return "" + text;
    }

    /**
     *  隐藏搜索按钮
     */
    public void hideQueryStock(){
        rightButton.setVisibility(GONE);
    }

    /**
     * 设置右侧按钮可见性
     *
     * @param visibility
     */
    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }



    /**
     * 设置左侧按钮可见性
     *
     * @param visibility
     */
    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }


    /**
     * 取左侧按钮
     *
     * @return
     */
    public TextView getLeftButton() {
        return leftButton;
    }

    /**
     * 设置左侧按钮监听
     *
     * @param l
     */
    public void setLeftButtonListener(View.OnClickListener l) {
        leftButton.setOnClickListener(l);
    }

    public void setRightTextVisibility(int visibility) {
        editButton.setVisibility(visibility);
    }

    public void setRightTextListener(View.OnClickListener l) {
        editButton.setOnClickListener(l);
    }

    public void setRightText(String text) {
        editButton.setText(text);
    }


    /**
     * 设置标题栏中文本内容
     *
     * @param text
     */
    public void setTitleName(CharSequence text) {
        // Both overloads go through setTitleNameCenter, so setting the title also clears the
        // subtitle.
        setTitleNameCenter(text);
    }

    public void setTitleName(String text) {
        setTitleNameCenter(text);
    }

    /**
     * 取副标题
     *
     * @return
     */
    public TextView getTitleName2() {
        return titleName2;
    }

    /**
     * 设置标题并清空副标题
     */
    public void setTitleNameCenter(CharSequence text) {
        titleName.setText(text);
        titleName2.setText("");
    }

    public void setTitleNameColor(int color) {
        titleName.setTextColor(color);
    }

    public void setLeftBackResource(int resourceId) {
        leftButton.setBackgroundResource(resourceId);
    }

    /**
     * 取标题栏文本内容
     *
     * @return
     */
    public String getTitleName() {
        return titleName.getText().toString();
    }

    /**
     * 取标题主控件（用于更改标题属性）
     *
     * @return
     */
    public TextView getTitleNameText() {
        return this.titleName;
    }

    /**
     * 添加右侧自定义按钮资源和事件
     *
     * @param resourceId 图片资源ID（用于添加按钮）
     * @param str        按钮上要显示的文字（可为空）
     * @param l          事件l
     */
    public void setCustomRightButton(int resourceId, String str, View.OnClickListener l) {
        rightButton.setBackgroundResource(resourceId);
        rightButton.setGravity(17);
        // str must not be null, since equals is called on it directly.
        if (!str.equals("")) {
            str = this.toPlainString(str);
        }
        rightButton.setText(str);
        rightButton.setOnClickListener(l);
    }

    /**
     * 添加标题栏右侧自定义按钮资源
     *
     * @param resourceId 图片资源ID（用于添加按钮）
     */
    public void setCustomRightButton(int resourceId) {
        rightButton.setBackgroundResource(resourceId);
        rightButton.setGravity(17);
    }

    /**
     * 添加右侧自定义按钮事件
     *
     * @param str 按钮上要显示的文字（可为空）
     * @param l   事件l
     */
    public void setCustomRightButton(String str, View.OnClickListener l) {
        if (!str.equals("")) {
            str = this.toPlainString(str);
        }
        rightButton.setText(str);
        rightButton.setOnClickListener(l);
    }

    /**
     * 添加右侧按钮事件（已有按钮事件）
     *
     * @param l
     */
    public void setRightButtonListener(View.OnClickListener l) {
        rightButton.setOnClickListener(l);
    }

    /**
     * 点击右侧按钮
     */
    public void performClickRightButton() {
        rightButton.performClick();
    }

    /**
     * 设置标题栏翻页样式的总页数
     *
     * @param pageCount
     */
    public void setPageCount(int pageCount) {
        // The indicator is created on first use and kept; setCurrentPage relies on it existing.
        if (pageIndicator == null) {
            pageIndicator = new PageIndicator(getContext());
        }
        // A count of zero or below only hides the indicator.
        if (pageCount > 0) {
            pageIndicator.setPageCount(pageCount);
            pageIndicator.setVisibility(VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A 2sp top margin is converted to pixels with the current display metrics.
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, getResources().getDisplayMetrics());
            pageIndicator.setLayoutParams(layoutParams);
            // Index 0 holds the centre's first child and the indicator goes at index 1. When index
            // 1 is already taken, including by the indicator itself from an earlier call, it is
            // removed first, so the indicator is never added twice or while it still has a parent.
            if (centerPart.getChildCount() <= 1) {
                centerPart.addView(pageIndicator);
            } else {
                centerPart.removeViewAt(1);
                centerPart.addView(pageIndicator);
            }
        } else {
            pageIndicator.setVisibility(GONE);
        }
    }

    /**
     * 设置当前页数
     *
     * @param currentPage
     */
    public void setCurrentPage(int currentPage) {
        pageIndicator.setCurrentPage(currentPage);
    }

    public void setLogoVisibility(int visibility) {
        // The logo image is loaded only when the logo is being shown.
        if (visibility == View.VISIBLE) {
            logo.setImageResource(R.drawable.logo);
        }
        logo.setVisibility(visibility);
    }


    private TextView searchButton;

    public void setTitleSearchBov(boolean boo, View.OnClickListener l){
        // With false nothing changes, and hidden title content is not restored.
        if(boo){
            titleContent.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(l);
        }
    }

    public void setTitleSearchAlpha(float Alpha){
        searchButton.setAlpha(Alpha);
    }

    /**
     * Unlike the boolean overload, this always replaces the title content with the search button
     * and sets its text from the resource.
     */
    public void setTitleSearchBov(int resid, View.OnClickListener l){
        titleContent.setVisibility(View.GONE);
        searchButton.setText(resid);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(l);
    }


    /**
     * 这个方法可以直接添加右边第一个搜索按钮，以及左边的退出按钮
     */
    public void setActivity(final Activity activity) {

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged only when the host activity's class name matches the fund
                // root activity; the search screen is then started by its class name string.
                if (activity.getClass().getName().toString().equals(ActivityClassNames.FUND_ROOT_ACTIVITY)){
                    EMLogEvent.w(activity, "jgg.nav.search");
                }
                Intent searchIntent = new Intent();
                searchIntent.setClassName(activity, "com.elveza.android.berlin.activity.SearchActivity");
                activity.startActivity(searchIntent);
            }
        });
        // The logo is hidden whenever the default buttons are wired.
        logo.setVisibility(View.GONE);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }


    /** Opens the search screen as the right button does (its click is set by setActivity). */
    public void openSearch() {
        rightButton.performClick();
    }

    /**
     * 启动进度条
     */
    public void startTitleProgress() {
        // In-title mode swaps the right refresh area for the spinner; otherwise the progress
        // layout replaces the second-to-right button. The visibility checks make repeated calls
        // no-ops.
        if (progressBarInTitle) {
            if (titleProgressBar.getVisibility() != View.VISIBLE) {
                titleRightRefreshLayout.setVisibility(GONE);
                titleProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBarLayout != null && progressBarLayout.getVisibility() != View.VISIBLE) {
                this.setSecondToRightButtonVisibility(View.GONE);
                progressBarLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 关闭进度条
     */
    public void closeTitleProgress() {
        // Reverses startTitleProgress; in separate mode this shows the second-to-right button even
        // if it was hidden before the progress started.
        if (progressBarInTitle) {
            if (titleProgressBar.getVisibility() != View.GONE) {
                titleRightRefreshLayout.setVisibility(View.VISIBLE);
                titleProgressBar.setVisibility(GONE);
            }
        } else {
            if (progressBarLayout != null && progressBarLayout.getVisibility() != View.GONE) {
                this.setSecondToRightButtonVisibility(View.VISIBLE);
                progressBarLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取显示刷新标识是否不可见
     */
    public boolean isProgressBarInvisible() {
        // Only VISIBLE counts as showing, so INVISIBLE and GONE both return true; the view checked
        // depends on the current mode.
        if (progressBarInTitle) {
            if (titleProgressBar.getVisibility() == View.VISIBLE)
                return false;
        } else {
            if (progressBarLayout.getVisibility() == View.VISIBLE)
                return false;
        }
        return true;
    }

    /**
     * 设置进度条的显示状态
     */
    public void setTitleBarProgressVisibility(int visibility) {
        // Applies one visibility to the refresh area, the second-to-right button, the progress
        // layout and the spinner, whatever the mode.
        titleRefreshLayout.setVisibility(visibility);
        this.secondToRightButton.setVisibility(visibility);
        progressBarLayout.setVisibility(visibility);
        titleProgressBar.setVisibility(visibility);
    }

    /**
     * 取自选按钮
     *
     * @return
     */
    public TextView getSelfSelectButton() {
        return selfSelectButton;
    }

    /**
     * 调整titlelayout的左边距，使其位于左右按钮之间
     */
    public void adjustTitleLayoutInDetail() {
        // Needs finished layout, since widths and positions are 0 before it. Example: left button
        // at 10..50 (width 40), right layout starting at 350, title width 200: (350-50-200)/2 =
        // 50, plus 40 gives a left margin of 90.
        int padding = (rightLayout.getLeft() - leftButton.getRight() - titleLayout.getWidth()) / 2;

        padding = leftButton.getWidth() + padding;      //附加leftbutton的宽度

        RelativeLayout.LayoutParams titleLayoutParam = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        titleLayoutParam.leftMargin = padding;
        // 13 is RelativeLayout.CENTER_IN_PARENT; a subject of 0 removes that rule so the left
        // margin takes effect.
        titleLayoutParam.addRule(13, 0);                //取消居中
        titleLayout.setLayoutParams(titleLayoutParam);
    }

    public void setProgressBarInTitle(boolean inTitle) {
        this.progressBarInTitle = inTitle;
        if (this.progressBarInTitle) {
            progressBarLayout.setVisibility(View.GONE);
            setSecondToRightButtonVisibility(GONE);
            // In this mode the second-to-right button stays hidden; taps on the refresh icon or
            // the title content run its click listener instead.
            titleRightRefreshLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondToRightButton.performClick();
                }
            });
            titleContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondToRightButton.performClick();
                }
            });
            // The refresh area and its right icon are shown with the spinner hidden, ready for
            // startTitleProgress to swap them.
            titleRefreshLayout.setVisibility(View.VISIBLE);
            titleRightRefreshLayout.setVisibility(View.VISIBLE);
            titleProgressBar.setVisibility(GONE);
        } else {
            // Separate mode hides every in-title part and shows the second-to-right button; the
            // progress layout stays hidden until startTitleProgress.
            setSecondToRightButtonVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.GONE);
            titleRefreshLayout.setVisibility(View.GONE);
            titleRightRefreshLayout.setVisibility(GONE);
            titleProgressBar.setVisibility(GONE);
        }
    }

    /**
     * 获取右侧第二个按钮
     *
     * @return
     */
    public TextView getSecondToRightButton() {
        return this.secondToRightButton;
    }

    /**
     * 显示股票查询框
     */
    public void showStockQuery() {
        titleContent.setVisibility(View.GONE);
        // Inflating with a null root means the layout's own root params are not applied, and each
        // call adds another copy to titleLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.stock_query, null);
        titleLayout.addView(view);
        RelativeLayout.LayoutParams titleLayoutParam = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        // Places the title layout to the right of the view with id progress_bar_leftlayout.
        titleLayoutParam.addRule(RelativeLayout.RIGHT_OF, R.id.progress_bar_leftlayout);
        titleLayout.setLayoutParams(titleLayoutParam);
    }

    public void setDropDownSwitchVisibility(int visibility) {
    }

    /**
     * 重写设置背景的方法，使TitleBar自身与子部件背景同步
     */
    @Override
    public void setBackgroundColor(int color) {
        // The inflated root fills the bar with its own background, so it gets the same colour or
        // it would cover the bar's.
        super.setBackgroundColor(color);
        titleBarRoot.setBackgroundColor(color);
    }

    public ImageView getLeftSpecialBtn() {
        return leftSpecialButton;
    }

    public LinearLayout getCenterPartLayout() {
        return centerPart;
    }

}
