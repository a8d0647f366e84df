/*
 * Configures a GTitleBar's buttons, titles and click handlers from an integer style constant. The
 * three public entry points each forward unchanged to setup. setup first attaches click listeners
 * according to which callback interfaces the context implements. It then resets the buttons to a
 * fixed baseline and applies up to two titles, and finally the switch on the style changes only
 * what differs from that baseline. Because the reset runs on every call, a bar can be set up again
 * with a different style without keeping visibility from the earlier one.
 */
package com.elveza.android.fund.busi;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.busi.titlebar.callback.LeftSpecialButtonListener;
import com.elveza.android.fund.busi.titlebar.callback.RightButtonListener;
import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

public class TitleBarHelper {

    /**
     * The values are only compared in setup's switch, so their numbers carry no order or meaning;
     * TYPE_HIDE_LEFT and TYPE_NO_LEFT produce the same layout there.
     */
    public static final int TYPE_DEFAULT = 10; // 有返回键，标题
    public static final int TYPE_RIGHT_SECOND = 11; // 显示右侧第二个按钮
    public static final int TYPE_HIDE_LEFT = 12; // 隐藏左侧返回键
    /**
     * Gives the left-special button an icon drawn as its left compound drawable and clears the
     * text and backgrounds of the other buttons; see the matching case in setup.
     */
    public static final int TYPE_LEFT_TWO_BUTTONS = 17;
    public static final int TYPE_NO_LEFT = 31; // 没有左侧按键
    public static final int TYPE_RIGHT_LEFT_HIDDEN = 22; // 显示右侧按钮，隐藏左侧按钮
    public static final int TYPE_RIGHT_SHOW = 23; // 显示右侧按钮
    public static final int TYPE_RIGHT_REFRESH = 88; // 右侧刷新图标
    public static final int TYPE_RIGHT_TEXT = 77; // 有返回键，右侧文字按钮，标题

    public static final String KEY_STYLE = "style"; //设置TitleBar风格的Key
    public static final String KEY_TITLE = "title";

    /**
     * Same as initTitleBar, setupTitleBar and setup; each of these names calls setup with the
     * arguments unchanged.
     */
    public static void init(Context context, GTitleBar titleBar, int type, String... titles) {
        setup(context, titleBar, type, titles);
    }

    public static void initTitleBar(Context context, GTitleBar titleBar, int type, String... titles) {
        setup(context, titleBar, type, titles);
    }

    public static void setupTitleBar(Context context, GTitleBar titleBar, int type, String... titles) {
        setup(context, titleBar, type, titles);
    }

    /**
     * Without titles the title text stays as it is. A type that matches no case gets only the reset
     * defaults.
     */
    public static void setup(final Context context, final GTitleBar titleBar, int type, String... titles) {
        titleBar.getTitleNameView();
        // Kept because the titles step and the TYPE_RIGHT_TEXT case both change it.
        TextView subTitleNameView = titleBar.getSubTitleNameView();
        final TextView leftButton = titleBar.getLeftButton();
        final TextView rightButton = titleBar.getRightButton();
        final TextView rightSecondButton = titleBar.getRightSecondButton();
        final TextView leftSpecialButton = titleBar.getLeftSpecialButton();
        // A navigation callback replaces the default back behaviour: each click first calls
        // goBackForWebView on the bar, then notifies the context.
        if (context instanceof BaseNavigationCallback) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleBar.goBackForWebView();
                    ((BaseNavigationCallback) context).onLeftButtonClick();
                }
            });
        } else {
            // 默认的点击处理
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be an Activity on this path, since it is cast on each click
                    // rather than when setup runs.
                    ActivityBackStack.goBack((Activity) context);
                }
            });
        }

        // The three optional buttons get a listener only when the context implements the matching
        // interface; otherwise setup leaves their current listener untouched.
        if (context instanceof RightButtonListener) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RightButtonListener) context).onRightButtonClick();
                }
            });
        }

        if (context instanceof RightSecondButtonListener) {
            rightSecondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RightSecondButtonListener) context).onRightSecondButtonClick();
                }
            });
        }

        if (context instanceof LeftSpecialButtonListener) {
            leftSpecialButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((LeftSpecialButtonListener) context).onLeftSpecialButtonClick();
                }
            });
        }

        // Baseline applied before every style: the left button is shown with two spaces as its
        // text, the right, right-second and left-special buttons are gone, and the logo is hidden.
        leftButton.setText("  ");
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        rightSecondButton.setVisibility(View.GONE);
        leftSpecialButton.setVisibility(View.GONE);
        titleBar.setLogoInVisible();

        // One title sets only the main title, and a second one also shows the subtitle. With fewer
        // than two titles the subtitle's visibility is not changed here.
        if (titles.length > 0)
            titleBar.setTitleName(titles[0]);
        if (titles.length > 1) {
            subTitleNameView.setVisibility(View.VISIBLE);
            subTitleNameView.setText(titles[1]);
        }
        switch (type) {
            case TYPE_DEFAULT:
                break;
            case TYPE_HIDE_LEFT:
                leftButton.setVisibility(View.GONE);
                break;
            case TYPE_NO_LEFT:
                leftButton.setVisibility(View.GONE);
                break;
            // INVISIBLE keeps the left button's space in the layout, unlike the GONE used by
            // TYPE_HIDE_LEFT.
            case TYPE_RIGHT_LEFT_HIDDEN:
                rightButton.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.INVISIBLE);
                rightSecondButton.setVisibility(View.GONE);
                break;
            case TYPE_RIGHT_SHOW:
                rightButton.setVisibility(View.VISIBLE);
                rightSecondButton.setVisibility(View.GONE);
                break;
            case TYPE_RIGHT_REFRESH:
                rightSecondButton.setVisibility(View.VISIBLE);
                // The refresh icon is set as the background, replacing any background the second
                // right button had.
                rightSecondButton.setBackgroundResource(R.drawable.mainrefresh);
                break;
            // The second title becomes the right button's text instead of a subtitle. setup(ctx,
            // bar, TYPE_RIGHT_TEXT, "Fund", "Edit") first shows "Edit" as the subtitle, then this
            // case hides the subtitle and shows "Edit" on the right button, with background 0
            // removing the button's image so only the text remains.
            case TYPE_RIGHT_TEXT:
                subTitleNameView.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setBackgroundResource(0);
                if (titles.length > 1) {
                    rightButton.setText(titles[1]);
                }
                break;
            case TYPE_RIGHT_SECOND:
                rightSecondButton.setVisibility(View.VISIBLE);
                break;
            case TYPE_LEFT_TWO_BUTTONS:
                FundLogger.debug("AAA", "TITLE_TYPE_LEFT_TWOBTNS");
                Drawable dra = context.getResources().getDrawable(R.drawable.f_hd_001_02);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; a newly loaded drawable has empty bounds and would not
                // appear.
                dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                leftSpecialButton.setCompoundDrawables(dra, null, null, null);
                leftSpecialButton.setBackgroundResource(0);
                leftSpecialButton.setText("");
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setBackgroundResource(0);
                leftButton.setText("  ");
                rightButton.setVisibility(View.GONE);
                rightSecondButton.setBackgroundResource(0);
                rightSecondButton.setText("");
                rightSecondButton.setVisibility(View.GONE);
                break;
        }
    }
}
