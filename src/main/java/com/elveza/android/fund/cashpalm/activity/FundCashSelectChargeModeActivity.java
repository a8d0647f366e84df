/*
 * Builds the recharge-mode selection page from server configuration. onCreate sets up the title
 * bar and the two containers, then requests the modules with ProductType "SelecterTopUpWay". On
 * success, the first module's Title replaces the placeholder title, and its Items are parsed into
 * rechargeModes. Items with StyleType "1" become clickable charge rows in typeContent1 that open
 * their own link, and items with StyleType "2" become text tips in typeContent2 that open the help
 * page; items with other style types are parsed but not shown. The title bar's left button goes
 * back and its right button opens the same help page.
 */
package com.elveza.android.fund.cashpalm.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.api.CashPalmApi;
import com.elveza.android.fund.cashpalm.bean.FundCashRechargeModeBean;
import com.elveza.android.fund.cashpalm.ui.FundCashChargeItemView;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.FundBaseConfigBean;
import com.elveza.android.fund.retrofit.bean.FundHomeModuleBean;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

import retrofit2.Response;

public class FundCashSelectChargeModeActivity extends BaseActivity implements GoBackListener {
    public static String titleKey = "title";
    public static String reChargeModeListKey = "reChargeModeList";

    private LinearLayout typeContent1, typeContent2;
    private ArrayList<FundCashRechargeModeBean> rechargeModes;
    private GTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_activity_cash_select_charge_mode);
        titleBar = (GTitleBar) findViewById(R.id.titlebar);
        rechargeModes = new ArrayList<FundCashRechargeModeBean>();
        // Must run before the request, because the callback adds views to typeContent1 and
        // typeContent2, which are assigned in initView.
        initView();

        // Any exception thrown while building or queueing the request is dropped, and the page
        // keeps its placeholder title and empty lists.
        try {
        requestRechargeModes("SelecterTopUpWay");
        } catch (Exception e) {
    	}
    }

	/**
	 * App-wide parameters are filled in first and ProductType is added afterward; the base URL
	 * comes from ServerAddressManager, and addRequest runs the call with modeCallback.
	 */
	private void requestRechargeModes(String mode) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params = TradeParamUtil.fillAppParams(getApplicationContext(), params);
		params.put("ProductType", mode);
		String baseUrl = ServerAddressManager.getInstance(getApplicationContext()).getProductExplainBaseUrl();
		addRequest(FundRetrofit.getService(CashPalmApi.class).homeModules(baseUrl, params), modeCallback);
	}
    /**
     * Initialised as a field, so the callback already exists when onCreate starts the request.
     */
    private FundProgressCallBack<FundBaseConfigBean<FundHomeModuleBean>> modeCallback = new FundProgressCallBack<FundBaseConfigBean<FundHomeModuleBean>>() {
        @Override
        public void beforeRequest() {
            super.beforeRequest();
        }

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
        }

        @Override
        public void onSuccess(FundBaseConfigBean<FundHomeModuleBean> responseInfo) {
            // Nothing is rendered unless resultCode is 0 and data is present; an error leaves the
            // page with its placeholder title and no rows.
            if (responseInfo != null && responseInfo.getResultCode() == 0 && responseInfo.getDatas() != null) {
                JsonArray moduleList = responseInfo.getDatas().getModules().getAsJsonArray();
                if (moduleList != null && moduleList.size() > 0) {
                	// Only the first module is used; any further modules in the list are ignored.
                	JsonObject module = moduleList.get(0).getAsJsonObject();
                    JsonArray items = module.getAsJsonArray("Items");
                    String title = module.get("Title").getAsString();
                    TitleBarHelper.setup(FundCashSelectChargeModeActivity.this, titleBar, 77, title, "说明");
					if (items != null) {
						if (items.size() > 0) {
							for (JsonElement item : items) {
								FundCashRechargeModeBean cashRechargeModeBean = JsonUtil.fromJson(item.toString(),FundCashRechargeModeBean.class);
								// Items are appended to the list, so it holds every parsed item in
								// response order, and the click listeners look them up by this
								// position.
								rechargeModes.add(cashRechargeModeBean);
							}
							if (rechargeModes != null) {
								for (int i = 0; i < rechargeModes.size(); i++) {
									// Calling equals on the literal means an item with no
									// StyleType simply matches neither branch.
									if (("1").equals(rechargeModes.get(i).getStyleType())) {
										final FundCashRechargeModeBean modeContent = rechargeModes.get(i);
										final FundCashChargeItemView itemView = new FundCashChargeItemView(FundCashSelectChargeModeActivity.this);
										itemView.linkText.setText(modeContent.getLinkText() + "");
										itemView.explain.setText(modeContent.getExplain() + "");
										DisplayFormatUtil.applyTextColorBackground(FundCashSelectChargeModeActivity.this,itemView.tvNoticeText);
										// The notice badge is made visible only when the tag is
										// non-empty; otherwise it keeps the layout's default
										// visibility.
										if (!DisplayFormatUtil.isEmptyValue(modeContent.getTag())) {
											itemView.tvNoticeText.setVisibility(View.VISIBLE);
											itemView.tvNoticeText.setText(modeContent.getTag());
										}
										typeContent1.addView(itemView);

										// A final copy of i is needed for the listener; the bean
										// is read from rechargeModes when the row is clicked, not
										// when it is built.
										final int index = i;
										itemView.rootView.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												LinkRouter.open(FundCashSelectChargeModeActivity.this,rechargeModes.get(index).getLink());
												// Only these two exact link texts log a click event;
												// other modes open their link without logging.
												if("普通充值".equals(rechargeModes.get(index).getLinkText())){
													EventLogger.logClick(FundCashSelectChargeModeActivity.this,"hqb.xzcz.mode.putong");
												}
												if("智能充值多基金".equals(rechargeModes.get(index).getLinkText())){
													EventLogger.logClick(FundCashSelectChargeModeActivity.this,"hqb.xzcz.mode.zhineng");
												}
											}
										});
									}
									// A separate if rather than else, so each item is checked
									// against both style types.
									if (("2").equals(rechargeModes.get(i).getStyleType())) {
										TextView textView = new TextView(FundCashSelectChargeModeActivity.this);
										textView.setTextColor(getResources().getColor(R.color.f_c19));
										textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
										LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
										// Left and top margins of 15 dp are converted to pixels
										// for this device; the right and bottom margins are 0.
										layout.setMargins(DisplayFormatUtil.dpToPx(FundCashSelectChargeModeActivity.this, 15), DisplayFormatUtil.dpToPx(FundCashSelectChargeModeActivity.this, 15), 0, 0);
										textView.setLayoutParams(layout);
										textView.setText(rechargeModes.get(i).getLinkText() + "");
										typeContent2.addView(textView);
										textView.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												// Opens the same help page as the title bar's right
												// button but logs a different event key.
												String link = FundApiUrls.helpMobUrl + "m/q_1053.html?WeixinType=";
												FundNavigator.AdPageNavigator.openAdOrUrl(FundCashSelectChargeModeActivity.this, "", link, null);
												EventLogger.logClick(FundCashSelectChargeModeActivity.this,"hqb.xzcz.tips.zhineng");
											}
										});
									}
								}
							}
						}
					}
                }
            }
        }
    };
	
	
    @Override
    protected void initView() {
        super.initView();
        // The title starts as a single space and is replaced by the module Title once the response
        // arrives.
        TitleBarHelper.setup(this, titleBar, 77, " ", "说明");
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivityBackStack.goBack(FundCashSelectChargeModeActivity.this);
                EventLogger.logClick(FundCashSelectChargeModeActivity.this,"hqb.xzcz.nav.return");
            }
        });
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = FundApiUrls.helpMobUrl + "m/q_1053.html?WeixinType=";
                FundNavigator.AdPageNavigator.openAdOrUrl(FundCashSelectChargeModeActivity.this, "", link, null);
                EventLogger.logClick(FundCashSelectChargeModeActivity.this,"hqb.xzcz.nav.tips");
            }
        });
        // These containers must exist before the callback runs; rows of style 1 go into the first
        // and tips of style 2 into the second.
        typeContent1 = (LinearLayout) findViewById(R.id.type_content1);
        typeContent2 = (LinearLayout) findViewById(R.id.type_content2);
    }

    /**
     * 设置返回
     */
    @Override
    public void setGoBack() {
        // Records this class name under "back2" so that ActivityBackStack can return here.
        Bundle b = new Bundle();
        b.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(b);
    }

}
