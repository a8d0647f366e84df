/*
 * Displays the current values of the UrlConfig fields listed in initView as one block of text,
 * each value placed after a readable label. The activity reads and passes no intent data. The text
 * is built once, when onCreate calls initView, so later changes to UrlConfig fields are not shown
 * unless initView runs again.
 */
package com.elveza.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

/**
 * Holds no state beyond the text view, and all of the data it displays comes from static UrlConfig
 * fields read at build time.
 */
public class FundConfigUrlActivity extends BaseActivity {
	private TextView urlListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_url_config);
		// initView must run after setContentView because it looks up R.id.tv_list in the inflated
		// layout; before that, findViewById returns null and setText would throw.
		initView();
	}

	@Override
	protected void initView() {
		// Each entry is two newlines, then a label, then the field's value, so the text opens with
		// a blank line and entries are separated by one empty line. Java string concatenation
		// turns a null field into the text "null" and converts non-string values such as pushPort
		// to their string form, so unset fields never make this line throw. The order here is the
		// order on screen; a new endpoint is added by appending another label and value pair
		// before the closing semicolon.
		String urlListViewText = "\n\nFundHighendManager高端理财:" + UrlConfig.highEndManagerUrl
				+ "\n\nFundJJzd基金诊断:" + UrlConfig.fundZtJjzdUrl
				+ "\n\nFundBar基金吧:" + UrlConfig.fundBarUrl
				+ "\n\nFundDealInquery交易查询页:" + UrlConfig.dealInqueryUrl
				+ "\n\nEastAccountH5:" + UrlConfig.accountH5Url
				+ "\n\nFundPoint积分系统:" + UrlConfig.fundPointUrl
				+ "\n\nFundStaticPM推送静态接口:" + UrlConfig.staticPmUrl
				+ "\n\nFundDynamicPM推送动态接口:" + UrlConfig.dynamicPmUrl
				+ "\n\nFundAppNewsApi资讯:" + UrlConfig.appNewsUrl
				+ "\n\nFundStockCodeAndSearch股票码表及普通搜索:" + UrlConfig.suggestUrl
				+ "\n\nFundZhongCai中财所:" + UrlConfig.zhongCaiUrl
				+ "\n\nFundBankBranchSearch支行搜索:" + UrlConfig.bankBranchSearchUrl
				+ "\n\nEastPassport通行证:" + UrlConfig.passportUrl
				+ "\n\nEastStockMarket东财股票行情页:" + UrlConfig.stockMarketUrl
				+ "\n\nEastNewsAccountPortrait资讯详情的用户头像:" + UrlConfig.portraitUrl
				+ "\n\nFundDealInqueryInterface交易记录接口:" + UrlConfig.dealInqueryInterfaceUrl
				+ "\n\nFundGroupmob组合宝相关页面:" + UrlConfig.groupUrl
				+ "\n\nFundTrade交易接口:" + UrlConfig.trade2Url
				+ "\n\nFundMarket行情接口:" + UrlConfig.marketUrl
				+ "\n\nEastDownload东财下载页:" + UrlConfig.actTgUrl
				+ "\n\nFundBindPass绑定通行证H5:" + UrlConfig.bindPassUrl
				+ "\n\nEastCustomServcie人工客服H5:" + UrlConfig.customerServiceUrl
				+ "\n\nFundLogUpload反馈日志上传:" + UrlConfig.logUploadUrl
				+ "\n\nFundGetPass获取通行证:" + UrlConfig.getPassUrl
				+ "\n\nFundRefresherGuide新手指引:" + UrlConfig.refresherGuideUrl
				+ "\n\nFundImitate热门组合关注:" + UrlConfig.imitateUrl
				+ "\n\nFundUnit手机内嵌项目地址:" + UrlConfig.unitUrl
				+ "\n\nFundTheFeedback意见反馈:" + UrlConfig.appFeedbackUrl
				+ "\n\nFundConfig配置组接口:" + UrlConfig.appConfigUrl
				+ "\n\nFundCoupon所有卡券信息:" + UrlConfig.couponTradeUrl
				+ "\n\nFundRecom推荐用户专题接口:" + UrlConfig.recomUrl
				+ "\n\nElribexVideo浪客视频接口:" + UrlConfig.onlineTlUrl
				+ "\n\nFundLKLianMai浪客连麦地址:" + UrlConfig.onlineFjHost
				+ "\n\nFundLKService浪客客服系统 :" + UrlConfig.csZbUrl
				+ "\n\nFundUploadImage 上传图片（换卡）:" + UrlConfig.tradeApiExUrl
				+ "\n\nFundJiJinApi 通行证实名制接口:" + UrlConfig.jijinApiUrl
				+ "\n\nEastSeverPM Android推送服务器域名:" + UrlConfig.pushHost
				+ "\n\nEastSeverPMPort Android推送服务器端口:" + UrlConfig.pushPort
				+ "\n\nFundCaifuHao 财富号:" + UrlConfig.fortuneUrl
				+ "\n\nFundCfhApi 财富号:" + UrlConfig.cfhApiUrl
				+ "\n\nEastStockTrendInfo 东财股票指数:" + UrlConfig.pdfUrl
				+ "\n\nEastTestFacebook 内部意见反馈tttttt:" + UrlConfig.feedbackTestUrl
				+ "\n\nEastGuba 跳转东财股吧:" + UrlConfig.gubaUrl
				+ "\n\nFundSeverPM 推送通行证登录登出打点:" + UrlConfig.appCollect3Url
				+ "\n\nFundGroupApi 分账户:" + UrlConfig.groupApiUrl
				+ "\n\nFundBarApi 分账户:" + UrlConfig.barApiUrl
				+ "\n\nFundCandleChart k线图:" + UrlConfig.candleChartPicUrl
				+ "\n\nFundPersonalConfig 个性化配置接口:" + UrlConfig.personalConfigUrl
				+ "\n\nFundZF 品种页涨幅获取:" + UrlConfig.fundZfUrl
				;

		urlListView = (TextView)findViewById(R.id.tv_list);
		urlListView.setText(urlListViewText);
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {
	}
}
