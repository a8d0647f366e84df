/*
 * Shows a static help page. Two HTML strings are rendered into TextViews with Html.fromHtml. The
 * introduction is built in onCreate because it inserts the app name from string resources, while
 * the usage guide is a constant. Key handling sends the back key through ActivityBackStack and
 * swallows the menu and search keys.
 */
package com.elveza.android.fund.fundmore.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

/**
 * 帮助说明
 */
public class FundHelpActivity extends BaseActivity {

    /**
     * Needs getResources, so it is assigned in onCreate, before initView renders it.
     */
    private String introHtml;
    private final String guideHtml = "<b>使用指南：</b><br/>1.快捷查股：软件右上角的查询按钮,可让您通过“代码及简拼”快速找到您所关注的个股,智能快捷。<br/>2.自选股中心：包含行情、新闻、公告、研报、管理5大功能,全面囊括用户自选股的实时行情和即时资讯,增删管理方便。 <br/>3.资金流向：采用先进的云计算技术,精确分析成交单的交易瞬时流向和单数差关系,盘中即时还原揭示市场大单的流向。<br/>4.涨跌排行：将沪深个股按当天的涨跌幅排列,方便用户了解当天股价异动的个股。<br/>5.板块追踪：全面呈现行业、地区、概念各类板块的当前表现,便于抓住热点板块,并跟踪到各个行业的领涨股。<br/>6.委托交易：智能识别100多家券商电话交易,操作简单迅捷,盘中调用方便。<br/>7.社区股吧：股民互动交流的平台,第一时间与他人分享炒股心得。<br/>8.窗口小控件：用户可以自定义放置在桌面,方便用户实时了解自选股及沪深指数的最新行情。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_help);
        // Html.fromHtml turns the br tags into line breaks and the eight non-breaking spaces into
        // a first-line indent.
        introHtml = "<b>产品简介：</b><br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + getResources().getString(R.string.fund_app_name) + "手机版(android版)是一款集行情、资讯、社区于一体的新一代免费手机炒股软件。软件在设计和操作上充分考虑到android平台的特性与使用习惯,为该平台用户量身打造。<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;行情囊括沪深主板、中小板、创业板、股指期货、港股、全球指数等全方位金融市场行情数据。资讯包括24小时即时滚动新闻、股市直播、公司新闻、公司研究、报刊头条等多栏目海量资讯。特色功能包括资金排名、资金明细、信息地雷(新闻、公告、研报)、股吧等。";
        initView();
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void setIntentData() {
    }

    @Override
    public void initView() {
        GTitleBar mTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
        TitleBarHelper.setup(this, mTitleBar, 10, "帮助说明");

        ((TextView) findViewById(R.id.introduction)).setText(Html.fromHtml(introHtml));
        ((TextView) findViewById(R.id.guide)).setText(Html.fromHtml(guideHtml));
    }

    /**
     * Returning true consumes the key, so the default handling never runs for the cases below.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // intercept your key event if the pop-up window is displayed on the
        // screen
        if (isFinishing())
            return true;
        // Shield the device key(menu key)
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        // Realized the back function
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Uses the app's recorded back stack instead of the default finish, then consumes the
            // event.
            ActivityBackStack.goBack(this);
            return true;

        }
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Shield the device key(search key)
            return true;
        }
        // Any other key falls through to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
