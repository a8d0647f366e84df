/*
 * Composes and publishes a post about a finished trade in one of two modes, chosen by the
 * "fund_bar_trade_iszuhe" extra. In the plain mode, the user's text is followed by a "//" tip
 * built from extrasText, and an optional chart image from chartPath is uploaded first. In the zuhe
 * mode, non-empty text is sent as a comment to the sub-account "PublishedComment" endpoint. If the
 * sync box is checked, the chart view is then rendered to an image, uploaded and published through
 * FundBarPostUploader. The right title button starts every path, uploads fill the shared imageUrls
 * and imageIds fields that publishPost reads, and showSendingState and hideSendingState bracket
 * each network step.
 */
package com.elveza.android.fund.fundbar.activity.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseRxActivity;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarPostExtras;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.ui.FundPostDeleteView;
import com.elveza.android.fund.fundbar.util.FundBarPostUploader;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.ui.FundKeyWordEditText;
import com.elveza.android.fund.ui.FundTradeResultChartView;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.ui.image.BitmapUtil;
import com.elveza.android.fund.ui.loading.FundLoadingView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundBarImageUploader;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class FundBarPostTradeActivity extends BaseRxActivity implements GoBackListener {

	private GTitleBar titleBar;
	private FundKeyWordEditText inputEdit;// 输入框
	private TextView topTipView;
	private LinearLayout zuheLayout;
	private InputMethodManager inputMethodManager;// 输入法管理者
	private LinearLayout postDeleteLayout;
	private FundTradeResultChartView chartView;
	private AppCompatCheckBox synCheckBox;
	private TextView inputNumTip;
	private View frontView;
	private FundLoadingView loadingBoard;

	private FundSubAccountInfo subAccountInfo;

	private boolean isZuhe = false;

	private int payWay;
	private String fundInCode;
	private String fundInName;
	private String fundOutCode;
	private String fundOutName;
	private String fundbarCode;
	private String chartPath;
	private String extrasText;
	private String serialNo = "";
	private String parentSerialNo = "";
	private String publishFailMsg;

	private String imageUrls;
	private String imageIds;

	/**
	 * Set to true after a successful comment when sync follows; nothing in this class reads it.
	 */
	private boolean syncPending = true;

	/**
	 * The order matters: readIntentExtras sets isZuhe before initTitleBar and findViews branch on
	 * it, titleBar must exist before the checkbox listener can call updateRightButtonState, and
	 * views must be found before initInputView and restoreSyncSwitch use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_bar_post_trade);
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		readIntentExtras();
		initTitleBar();
		findViews();
		initInputView();
		restoreSyncSwitch();
		// setChecked in restoreSyncSwitch fires the listener only when the state changes, so this
		// call covers the case where the saved value matches the default.
		updateRightButtonState();
		EventLogger.logClick(this, "jjb.post.srunr");
	}

	/**
	 * getStringExtra returns null for a missing key, so serialNo and parentSerialNo lose their ""
	 * initial values when the extra is absent; submitComment needs at least one of them.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			payWay = intent.getIntExtra("fund_pay_way", 0);
			fundInCode = intent.getStringExtra("fundincode");
			fundInName = intent.getStringExtra("fund_in_name");
			fundOutCode = intent.getStringExtra("fund_out_code");
			fundOutName = intent.getStringExtra("fund_out_name");
			fundbarCode = intent.getStringExtra("fundbar_code");
			chartPath = intent.getStringExtra("fund_chart_path");
			extrasText = intent.getStringExtra("fund_bar_extras_text");
			isZuhe = intent.getBooleanExtra("fund_bar_trade_iszuhe", false);
			serialNo = intent.getStringExtra("serialNo");
			parentSerialNo = intent.getStringExtra("parentappsheetserialno");
			subAccountInfo = (FundSubAccountInfo) intent.getSerializableExtra("subaccount_info");
		}
	}

	/**
	 * In zuhe mode the chart view gets pay way 1 or 2 with only the in-fund, or 3 with both the
	 * in- and out-fund; any other payWay leaves the chart unset.
	 */
	private void initInputView() {
		if (isZuhe) {
			inputEdit.setHint("说说你的调仓想法吧…");
			topTipView.setVisibility(View.GONE);
			zuheLayout.setVisibility(View.VISIBLE);
			if (payWay == 1) {
				chartView.setChartInfo(1, fundInCode, fundInName, null, null);
			} else if (payWay == 2) {
				chartView.setChartInfo(2, fundInCode, fundInName, null, null);
			} else if (payWay == 3) {
				chartView.setChartInfo(3, fundInCode, fundInName,
						fundOutCode, fundOutName);
			}
		} else {
			inputEdit.setHint("说说做这笔交易的想法吧…");
			topTipView.setVisibility(View.VISIBLE);
			zuheLayout.setVisibility(View.GONE);
			// The leading "//" separates the trade tip from the user's words in publishPost, which
			// strips it when the user typed nothing.
			topTipView.setText("//" + extrasText);
			if (!DisplayFormatUtil.isEmpty(chartPath)) {
				addChartImage();
			}
		}
	}

	/**
	 * In zuhe mode, posting is allowed with empty text only while sync is on, because the chart
	 * alone can then be published; the plain mode always allows posting. Colour f_c1 marks the
	 * enabled state and f_c8 the disabled one.
	 */
	private void updateRightButtonState() {
		if (isZuhe) {
			if (synCheckBox.isChecked() || inputEdit.getText().length() > 0) {
				titleBar.getRightButton().setClickable(true);
				titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c1));
			} else {
				titleBar.getRightButton().setClickable(false);
				titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c8));
			}
		} else {
			titleBar.getRightButton().setClickable(true);
			titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c1));
		}
	}

	private void findViews() {
		topTipView = (TextView) findViewById(R.id.f_top_tip);
		inputEdit = (FundKeyWordEditText) findViewById(R.id.f_edit_input);
		inputNumTip = (TextView) findViewById(R.id.f_input_num_tip);
		chartView = (FundTradeResultChartView) findViewById(R.id.f_bottom_chartView);
		zuheLayout = (LinearLayout) findViewById(R.id.f_zuhe_layout);
		postDeleteLayout = (LinearLayout) findViewById(R.id.f_post_delete_layout);
		synCheckBox = (AppCompatCheckBox) findViewById(R.id.f_is_syn);
		frontView = findViewById(R.id.f_front_view);
		loadingBoard = (FundLoadingView) findViewById(R.id.f_loading_board);

		// Every toggle is persisted, so the next trade post starts with the same sync choice.
		synCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getPreference().edit().putBoolean("f_trade_result_syn_switch", isChecked).apply();
				updateRightButtonState();
			}});
		
		// A zuhe post with sub-account info is capped at 200 characters by the LengthFilter and
		// shows the counter; the other branch sets no length filter, and publishPost later rejects
		// content over 5000 characters.
		if (isZuhe && subAccountInfo != null) {
			String subaccountName = subAccountInfo.getSubAccountName();
			if(!DisplayFormatUtil.isEmpty(subaccountName)){
				// The checkbox label names the sub-account only when its name is present;
				// otherwise the layout's text stays.
				synCheckBox.setText("同步到“"+subaccountName+"”讨论区");
			}
			inputNumTip.setVisibility(View.VISIBLE);
			inputEdit.setMaxEms(200);
			inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
		} else {
			inputNumTip.setVisibility(View.GONE);
			inputEdit.setMaxEms(5000);

		}

		inputEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int length = 0;
				if (inputEdit != null && inputEdit.getText() != null) {
					length = inputEdit.getText().length();
				}
				// Remaining characters are counted against 200 in every mode. 150 typed shows
				// "50".
				inputNumTip.setText("" + (200 - length));
				updateRightButtonState();
			}
		});
		
		inputEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventLogger.logClick(FundBarPostTradeActivity.this, "jjb.post.srunr");
			}
		});

	}

    /**
     * The upload runs on a new thread, and both of its callbacks still call publishPost, so an
     * image failure publishes the text without images.
     */
    private void uploadImages(final List<String> paths) {
        showSendingState();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                	FundBarImageUploader.uploadImagesDefault(FundBarPostTradeActivity.this, paths, new FundBarImageUploader.UploadCallback() {
						@Override
						public void onSuccess2(ArrayList<FundBarImageUploader.UploadImageInfo> imageInfo) {
							hideSendingState();
							String ImageUrls = "";
							String ImageIds = "";
							// The names and ratios are joined with a leading comma that
							// substring(1) drops: files "a" and "b" build ",a,b", which becomes
							// "a,b". An empty or null list leaves the fields as they were.
							if (imageInfo != null && imageInfo.size() > 0) {
								for (FundBarImageUploader.UploadImageInfo info : imageInfo) {
									ImageUrls += "," + info.getFileName();
									ImageIds += "," + info.getRatio();
								}
								ImageUrls = ImageUrls.substring(1);
								ImageIds = ImageIds.substring(1);
								imageUrls = ImageUrls;
								imageIds = ImageIds;
							}
							publishPost();
						}
						@Override
						public void onFailure(Response call, Throwable t) {
							publishPost();
						}
					});
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hideSendingState();
                            publishPost();
                        }
                    });
                }
            }
        }).start();

    }


	/**
	 * Without a fund bar code, or without both serial numbers, this returns silently and shows no
	 * loading state or message.
	 */
	private void submitComment() {
		if (DisplayFormatUtil.isEmpty(fundbarCode)) {
			return;
		}
		if (DisplayFormatUtil.isEmpty(serialNo) && DisplayFormatUtil.isEmpty(parentSerialNo)) {
			return;
		}

		showSendingState();

		// The common trade parameters come first; the customer number, an optional sub-account
		// number, whichever serial numbers exist and the text are added on top.
		Hashtable params = TradeParamUtil.fillTradeParams(this, null, true);
		params.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(this));
		if (subAccountInfo != null && !DisplayFormatUtil.isEmpty(subAccountInfo.getSubAccountNo())) {
			params.put("SubAccountNo", subAccountInfo.getSubAccountNo());
		}
		if (!DisplayFormatUtil.isEmpty(serialNo)) {
			params.put("AppSheetSerialNo", serialNo);
		}
		if (!DisplayFormatUtil.isEmpty(parentSerialNo)) {
			params.put("ParentSheetSerialno", parentSerialNo);
		}
		params.put("Contetnt", inputEdit.getText().toString());
		// The request is registered through addRxRequest, and publishCallBack continues the flow.
		addRxRequest(FundRetrofit.getService(FundBarApi.class).publishComment(UrlConfig.getSubAccountUrl() + "PublishedComment", params), publishCallBack);
	}

	/**
	 * On a successful comment with sync on, the flow continues to publishChartImage instead of
	 * closing. With sync off, the screen closes with RESULT_OK. On failure it shows the server's
	 * first error or a generic message and keeps the screen open for another try.
	 */
	private FundRxCallBack<FundBarBaseBean<Object>> publishCallBack = new FundRxCallBack<FundBarBaseBean<Object>>() {
		@Override
		public void onSuccess(FundBarBaseBean<Object> data) {
			hideSendingState();
			if (data != null && data.isSuccess()) {
				if (synCheckBox.isChecked()) {
					syncPending = true;
					publishChartImage();
				} else {
					ToastUtil.showToast(FundBarPostTradeActivity.this, "发表成功");
					setResult(RESULT_OK);
					ActivityBackStack.goBack(FundBarPostTradeActivity.this);
				}
			} else {
				if (data != null && !DisplayFormatUtil.isEmpty(data.getFirstError())) {
					ToastUtil.showToast(FundBarPostTradeActivity.this, data.getFirstError());
				} else {
					ToastUtil.showToast(FundBarPostTradeActivity.this, "发表失败");
				}
			}
		}

		@Override
		public void onError(Response call, Throwable t) {
			hideSendingState();
			ToastUtil.showToast(FundBarPostTradeActivity.this, "发表失败");
		}
	};
	private void restoreSyncSwitch() {
		// With no saved value, sync defaults to on.
		boolean syncSwitch = getPreference().getBoolean("f_trade_result_syn_switch",true);
		synCheckBox.setChecked(syncSwitch);
	}

	/**
	 * The chart is wrapped in a FundPostDeleteView inside postDeleteLayout, and the right button
	 * checks that layout's child count, so removing the view means the chart is not uploaded.
	 */
	private void addChartImage() {
		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(lp);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		FundPostDeleteView deleteView = new FundPostDeleteView(this, iv);
		// Decoding is posted to the view's message queue, so it runs after this setup instead of
		// inside it.
		iv.post(new Runnable() {

			@Override
			public void run() {
				iv.setImageBitmap(BitmapUtil.decodeFile(chartPath));
			}
		});
		postDeleteLayout.addView(deleteView);

		deleteView.setOnDeleteViewDelete(new FundPostDeleteView.OnDeleteViewDeleteListener() {
			@Override
			public void onDeleteClick(View deleteView) {
				// The removed view is the callback's own deleteView parameter, which hides the
				// local of the same name.
				postDeleteLayout.removeView(deleteView);
				EventLogger.logClick(FundBarPostTradeActivity.this, "jjb.post.schutp");
			}
		});

	}

	/**
	 * 正在发送中的状态
	 */
	public void showSendingState() {
		// Hides the keyboard and disables the right button so a second tap cannot start another
		// send while one is running.
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		}
		if (loadingBoard != null) {
			loadingBoard.setTips("正在发送中...");
			loadingBoard.startProgress();
		}
		if (titleBar != null) {
			titleBar.getRightButton().setClickable(false);
		}
	}

	/**
	 * 取消正在发送的状态
	 */
	public void hideSendingState() {
		// Re-enables the right button unconditionally, without the text and sync checks in
		// updateRightButtonState.
		if (titleBar != null) {
			titleBar.getRightButton().setClickable(true);
		}
		if (loadingBoard != null && loadingBoard.isLoading()) {
			loadingBoard.dismissProgress();
		}
	}

	private void initTitleBar() {
		titleBar = (GTitleBar) findViewById(R.id.titlebar);
		// Both modes use the same title-bar style code 77 and differ only in the title text.
		if (isZuhe) {
			TitleBarHelper.setup(this, titleBar, 77, "调仓说明");
		} else {
			TitleBarHelper.setup(this, titleBar, 77, "发表交易动态");
		}
		titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel reports RESULT_CANCELED, unlike the back key, which leaves without
				// setting a result.
				setResult(RESULT_CANCELED);
				ActivityBackStack.goBack(FundBarPostTradeActivity.this);
				EventLogger.logClick(FundBarPostTradeActivity.this, "jjb.post.cancel");
			}
		});

		titleBar.getSecondRightBtn().setVisibility(View.GONE);
		titleBar.getRightButton().setText("发表");
		titleBar.getRightButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
		// The button starts disabled and grey; updateRightButtonState decides its real state at
		// the end of onCreate.
		titleBar.getRightButton().setClickable(false);
		titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c8));
		titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidClick()) {
					return;
				}
				EventLogger.logClick(FundBarPostTradeActivity.this, "jjb.post.fabiao");
				// Zuhe routing: text with sync on goes to comment then chart via publishCallBack;
				// no text with sync on goes straight to the chart; text with sync off sends the
				// comment only; no text with sync off asks for a reason. The plain mode uploads
				// the chart only if its view is still attached and a path exists.
				if (isZuhe) {
					if (synCheckBox.isChecked()) {
						if (inputEdit != null && inputEdit.getText().length() > 0) {
							submitComment();
						} else {
							publishChartImage();
						}
					} else {
						if (inputEdit != null && inputEdit.getText().length() > 0) {
							submitComment();
						} else {
							Toast.makeText(FundBarPostTradeActivity.this, "请先输入调仓理由", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (postDeleteLayout.getChildCount() > 0 && !DisplayFormatUtil.isEmpty(chartPath)) {
						List<String> paths = new ArrayList<String>();
						paths.add(chartPath);
						uploadImages(paths);
					} else {
						publishPost();
					}
				}
			}
		});
	}

	/**
	 * With sync off this does nothing. A chart that has not loaded is skipped, and the post goes
	 * out without an image.
	 */
	private void publishChartImage() {
		if (synCheckBox.isChecked()) {
			showSendingState();
			if (chartView != null && chartView.isChartLoadSuccess()) {
				List<String> stringList = new ArrayList<String>();
				// The chart's content layout is saved as an image file, and that file's path is
				// what gets uploaded.
				stringList.add(ImageUtils.saveViewAsImage(this, chartView.getfChartContentLayout()));
				uploadImages(stringList);
			} else {
				publishPost();
			}
		}
	}

	private void publishPost() {
		showSendingState();
		String content = null;
		// Zuhe text reads extrasText, then "，调仓理由：", then the input, or extrasText plus "。" when
		// empty. Plain text is the input followed by the "//" tip; with no input, only the tip is
		// sent, minus its first "//".
		if (isZuhe) {
			if (inputEdit.getText() != null && inputEdit.getText().length() > 0) {
				content = extrasText + "，调仓理由：" + inputEdit.getText().toString();
			} else {
				content = extrasText + "。";
			}
		} else {
			if (inputEdit.getText() != null && inputEdit.getText().length() > 0) {
				content = inputEdit.getText().toString() + topTipView.getText().toString();
			} else {
				content = topTipView.getText().toString();
				if (content != null) {
					content = content.replaceFirst("//", "");
				}
			}
		}

		// Content over 5000 characters aborts before any request and restores the button.
		if (!DisplayFormatUtil.isEmpty(content) && content.length() > 5000) {
			ToastUtil.showToast(getApplicationContext(), "输入文字过长");
			hideSendingState();
			return;
		}

		List<FundBarPostExtras> extras = new ArrayList<FundBarPostExtras>();
		// An image entry of type 14, tied to the in-fund code, is attached only when an upload
		// produced URLs.
		if (imageUrls != null && imageUrls.length() > 0) {
			FundBarPostExtras fundBarPostExtras = new FundBarPostExtras();
			fundBarPostExtras.setType(14);
			fundBarPostExtras.setCode(fundInCode);
			fundBarPostExtras.setRedirecturl("");
			fundBarPostExtras.setImgurl(imageUrls);
			extras.add(fundBarPostExtras);
		}
		// In zuhe mode the failure message refers to the sync step, because the comment itself may
		// already have been published.
		publishFailMsg = "发表失败";
		if (isZuhe) {
			publishFailMsg = "同步发帖失败，请稍候重试";
		}
		FundBarPostUploader.uploadPost(this, fundbarCode, "", content, imageUrls, imageIds, null, null, false, isZuhe,
				extras, null, new FundCallBack<FundBarBaseBean<Object>>() {

					@Override
					public void onSuccess(FundBarBaseBean<Object> result) {
						hideSendingState();
						if (result != null && result.isSuccess()) {
							ToastUtil.showToast(getApplicationContext(), "发表成功");
							setResult(RESULT_OK);
							ActivityBackStack.goBack(FundBarPostTradeActivity.this);
						} else {
							if (result != null && result.getFirstError() != null) {
								String errorMsg = result.getFirstError();
								// Only the plain mode shows the server's own error text; zuhe
								// always shows publishFailMsg.
								if (!isZuhe && errorMsg != null && errorMsg.length() > 0) {
									ToastUtil.showToast(getApplicationContext(), errorMsg);
								} else {
									ToastUtil.showToast(getApplicationContext(), publishFailMsg);
								}
							} else {
								ToastUtil.showToast(getApplicationContext(), publishFailMsg);
							}
							// A failed zuhe sync still closes the screen with RESULT_OK, while a
							// failed plain post stays open for another try.
							if (isZuhe) {
								setResult(RESULT_OK);
								ActivityBackStack.goBack(FundBarPostTradeActivity.this);
							}
						}
					}

					@Override
					public void onError(Response call, Throwable t) {
						super.onError(call, t);
						hideSendingState();
						ToastUtil.showToast(getApplicationContext(), publishFailMsg);
						if (isZuhe) {
							setResult(RESULT_OK);
							ActivityBackStack.goBack(FundBarPostTradeActivity.this);
						}
					}
				});
	}

	/**
	 * Back leaves through ActivityBackStack and consumes the event, so super never handles it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pushes a record under "back2" that holds this class's name.
	 */
	@Override
	public void setGoBack() {
		Bundle extras = new Bundle();
		extras.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(extras);
	}

}
