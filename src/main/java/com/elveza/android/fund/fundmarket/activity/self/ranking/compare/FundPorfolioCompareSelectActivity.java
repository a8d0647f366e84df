/*
 * Lets the user pick up to three funds from a list passed in the intent, then opens a web
 * comparison page for them. Intent extras fill the fields, and initView wires the adapter and the
 * confirm button. The adapter reports each toggle, which updates the counter text, the button
 * colour and selectedFunds. Confirm joins the picked codes in the order they were picked and maps
 * fundType to a compare type for the URL. Back, from the title bar or the device key, goes through
 * ActivityBackStack.
 */
package com.elveza.android.fund.fundmarket.activity.self.ranking.compare;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.FundCompareAdapter;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioBean;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;
import java.util.List;

/***
 * 基金比较选择页面
 *
 */
public class FundPorfolioCompareSelectActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener {
	private GTitleBar titleBar;
	private ArrayList<String> holdingFunds = new ArrayList<String>();
	private String fundType;
	private TextView selectTipText;

	private FundMoreRecyclerView recyclerView;
	private FundCompareAdapter selectAdapter;
	private ArrayList<FundPorfolioBean> selectedFunds = new ArrayList<FundPorfolioBean>();
	private List<FundPorfolioBean> fundList = new ArrayList<FundPorfolioBean>();
	private boolean selectFirst = false;
	private TextView confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_porfolio_compare_select);
		getIntentData();
		initView();
	}

	@Override
	protected void getIntentData() {
		// If reading an extra throws, the fields not yet read keep their defaults, such as
		// selectFirst false.
		try {
			holdingFunds = this.getIntent().getStringArrayListExtra("holdingFunds");
			fundType = this.getIntent().getStringExtra("fundtype");
			fundList = (ArrayList<FundPorfolioBean>) this.getIntent().getSerializableExtra("fund_list");
			selectFirst = this.getIntent().getBooleanExtra("select_first", false);
		} catch (Exception e) {

		}

	}

	@Override
	protected void initView() {
		titleBar = (GTitleBar) findViewById(R.id.tittlebar);
		TitleBarHelper.setup(this, titleBar, 10, "基金对比");
		selectTipText = (TextView) findViewById(R.id.selectTxt);
		// Starts with zero selected, before the adapter reports any change.
		selectTipText.setText(Html.fromHtml("最多选择 3 只基金，已选 <font color=\"#ff0000\">0</font> 只。"));

		confirmButton = (TextView) findViewById(R.id.comfirm);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Nothing is opened with no selection; more than three picks also open nothing.
				if (selectedFunds.size() == 0) {
					Toast.makeText(FundPorfolioCompareSelectActivity.this, "请选择基金", Toast.LENGTH_SHORT).show();
				} else if (selectedFunds.size() <= 3) {
					// Codes are joined with commas and no trailing comma, so picks A then B give
					// "A,B".
					String fCodes = "";
					for (int i = 0; i < selectedFunds.size(); i++) {
						fCodes += selectedFunds.get(i).getFCODE();
						if (i != (selectedFunds.size() - 1)) {
							fCodes += ",";
						}
					}

					// "0" or "10" gives 1, "1235" gives 2, "35" or "2949" gives 3, "1234" gives 4,
					// and any other fundType keeps 1.
					String type = "1";
					if (fundType.equals("0") || fundType.equals("10")) {
						type = "1";
					} else if (fundType.equals("1235")) {
						type = "2";
					} else if (fundType.equals("35") || fundType.equals("2949")) {
						type = "3";
					} else if (fundType.equals("1234")) {
						type = "4";
					}
					System.out.println("sssssss:" + UrlConfig.fundsCompareH5Url);
					String url = UrlConfig.fundsCompareH5Url + "fundCompare?fundtype=" + type + "&fundcode=" + fCodes;
					FundNavigator.AdPageNavigator.openTitledPage(FundPorfolioCompareSelectActivity.this, "基金比较", url);
				}
			}
		});

		recyclerView = (FundMoreRecyclerView) findViewById(R.id.list);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		selectAdapter = new FundCompareAdapter(recyclerView, FundPorfolioCompareSelectActivity.this, fundList, holdingFunds);
		// When selectFirst is set, the adapter is told to select automatically.
		selectAdapter.setAutoSelect(selectFirst);
		recyclerView.setAdapter(selectAdapter);
		selectAdapter.setSelectListener(new FundCompareAdapter.SelectionListener() {
			@Override
			public void onSelectionChanged(int selectIndex, int totalCount) {
				// A count above three leaves the button colour unchanged.
				if(totalCount<=0){
					confirmButton.setTextColor(getResources().getColor(R.color.f_c16));
				}else if(totalCount<=3){
					confirmButton.setTextColor(getResources().getColor(R.color.f_c0));
				}
				selectTipText.setText(Html.fromHtml("最多选择 3 只基金，已选 <font color=\"#ff0000\">" + totalCount + "</font> 只。"));
				// Each report toggles the row at selectIndex, so selectedFunds keeps the order in
				// which funds were picked.
				if (selectedFunds.contains(fundList.get(selectIndex))) {
					selectedFunds.remove(fundList.get(selectIndex));
				} else {
					selectedFunds.add(fundList.get(selectIndex));
				}
			}
		});
	}

	@Override
	public void onLeftButtonClick() {
		exitPage();
	}

	private void exitPage() {
		ActivityBackStack.goBack(this);
		EventLogger.logClick(this, "column.rank.compare.return");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and handled the same way as the title bar's left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onLeftButtonClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		// Pushes a back-stack record that names this activity under "back2", so the page opened
		// next can return here.
		bundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}
}
