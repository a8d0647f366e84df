/*
 * Manages the user's self-selected funds through the four category lists, the drag list, the save
 * thread and the message handling described below.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.stocksync.StockSyncManager;
import com.elveza.android.fund.data.manager.SyncSelfFundManager;
import com.elveza.android.fund.network.req.SyncRequest;
import com.elveza.android.fund.ui.NavigateBarNoAnim;
import com.elveza.android.fund.ui.list.DragListAdapter;
import com.elveza.android.fund.ui.list.DragListView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.TextFileOperation;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class FundSelfSelectFundManagerActivity extends HttpListenerActivity implements GoBackListener,
		MessageCallback {
	/**
	 * Extra set to true on the intent to FundLoginActivity when syncing starts from this screen.
	 */
	public static final String ISFROMSELFMANAGE = "isFromSelfManage";
	/**
	 * Tab labels; their order matches onTopMenuClicked, where index 0 is the open list, 1
	 * currency, 2 financial and any other index closed-end.
	 */
	private static String[] TOPMENUTEXT = { "开放", "货币", "理财",  "封闭"};
	private NavigateBarNoAnim navbar;
	private Button[] mNavButtons = new Button[2];
	/**
	 * Starts at 0, so the onNavigateClicked(0) call in initNavButtons changes nothing, and the
	 * first list shown is the one initData put in tmp.
	 */
	private byte mTopMenuSelect = 0;
	private GTitleBar mTitleBar;
	private HandlerManager.MessageHandler mHandler;
	private FundApp global = null;
	/**
	 * Compared with the result code of request 1; when equal, the "sync done" toast is left out.
	 */
	public static int NO_LOGIN = 868686;
	private DragListAdapter dragListAdapter = null;
	/**
	 * True after any delete, reorder, sync, add or import that changed the list; goToSelfSelected
	 * turns it into result 1.
	 */
	private boolean hasChanged;
	private DragListView dragListView;
	private List<String[]> tmpOpenFunds = new ArrayList<String[]>();
	private List<String[]> tmpCurrencyFunds = new ArrayList<String[]>();
	private List<String[]> tmpFinancialFunds = new ArrayList<String[]>();
	private List<String[]> tmpCloseEndFunds = new ArrayList<String[]>();
	/**
	 * Points at one of the four category lists, not at a copy, so saveRemoveChange reads the same
	 * rows the adapter was built from.
	 */
	private List<String[]> tmp = new ArrayList<String[]>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_select_manager);
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		global = FundApp.getFundAppInstance();
		hasChanged = false;

		// initData must run before initView, because initView builds the adapter from tmp.
		initData();
		initTitleBar();
		initView();
	}

	private void initNavButtons() {
		navbar = (NavigateBarNoAnim) findViewById(R.id.navbar);
		navbar.setButtonCount(TOPMENUTEXT.length);
		navbar.setButtonText(TOPMENUTEXT);
		navbar.setOnNavigateClickedListener(mNavClickListener);
		mNavClickListener.onNavigateClicked(0);
	}

	/**
	 * 初始化自选基金数据，分类获取好对应的数据
	 */
	public void initData() {
		tmpCurrencyFunds.clear();
		tmpFinancialFunds.clear();
		tmpCloseEndFunds.clear();
		tmpOpenFunds.clear();

		// Element 1 of each fund goes to the type checks in order (currency, then financial, then
		// closed-end), so each fund lands in exactly one list and any other type counts as open.
		for (int i = 0; i < global.getSelfStockSize(); i++) {
			if (FundApp.isFundTypeCurrency(global
					.getSelfStockList().get(i)[1])) {
				tmpCurrencyFunds.add(global
						.getSelfStockList().get(i));
			} else if (FundApp.isFundTypeFinancialService(global
					.getSelfStockList().get(i)[1])) {
				tmpFinancialFunds.add(global
						.getSelfStockList().get(i));
			} else if (FundApp.isFundTypeCloseEnd(global
					.getSelfStockList().get(i)[1])) {
				tmpCloseEndFunds.add(global
						.getSelfStockList().get(i));
			} else {
				tmpOpenFunds.add(global.getSelfStockList()
						.get(i));
			}
		}
		// Always falls back to the open list; callers that want to keep the current tab call
		// onTopMenuClicked(mTopMenuSelect) after this.
		tmp = tmpOpenFunds;
	}

	private void initTitleBar() {
		mTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		mTitleBar.setTitleName("自选管理");
		mTitleBar.setLeftButtonVisibility(View.GONE);
		mTitleBar.setLogoInVisible(); // 隐藏btLogo
		mTitleBar.setLeftSpecialButton("添加",R.color.fund_titlebar_color, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setGoBack();
				Intent intent = new Intent(FundSelfSelectFundManagerActivity.this, GubaStockQuery.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isItemClickable", false);
				bundle.putString("titleName", "添加自选基金");
				intent.putExtras(bundle);
				// Request code 3; a result of 1 from that screen reloads the lists in
				// onActivityResult.
				startActivityForResult(intent, 3);
			}
		}, View.VISIBLE);
		mTitleBar.setSecondToRightButtonVisibility(View.GONE);
		mTitleBar.setCustomRightButton(R.color.fund_titlebar_color, "完成", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goToSelfSelected();
			}
		});
	}

	@Override
	protected void initView() {
		initNavButtons();
		dragListAdapter = new DragListAdapter(this, tmp, mHandler);
		dragListView = (DragListView) findViewById(R.id.drag_list);
		dragListView.setAdapter(dragListAdapter);
		dragListAdapter.setOnRemoveListener(new DragListAdapter.OnRemoveListener() {
			@Override
			public void OnRemove(List<String[]> funds, final String[] afund,
					final int thePosition) {
				// The name is element 1 without its first character, followed by the code in
				// element 0.
				String temp = "名称 :" + afund[1].substring(1) + "  (" + afund[0] + ")\n\n确定删除?";

				new AlertDialog.Builder(FundSelfSelectFundManagerActivity.this).setTitle("删除自选股").setMessage(temp)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dlg, int sumthin) {
								//同步
								if (FundApp.mPassFlag) {
									// When mPassFlag is set, the delete is also handed to
									// StockSyncManager before the local list is changed.
									StockSyncManager.getInstance().SyncOperation(SyncRequest.SyncOP.DELSTOCKSIMPLE, afund[0]);
								}
								hasChanged = true;
								// saveRemoveChange reads the code from tmp at thePosition, so it
								// runs before the adapter removes that row.
								saveRemoveChange(thePosition);
								dragListAdapter.removeItem(thePosition);
								dragListAdapter.notifyDataSetChanged();
								dlg.cancel();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int sumthin) {
						dlg.cancel();
					}
				}).show();
			}
		});
		// 保存交换后的值
		dragListView.setOnSwapListener(new DragListView.OnSwapListener() {
			@Override
			public void OnSwap(List<String[]> funds) {
				hasChanged = true;
				saveChange(funds);
			}
		});
	}

	/**
	 * 保存交换之后的值
	 * 
	 * @param funds
	 */
	private void saveChange(List<String[]> funds) {
		// Each fund of the reordered category is removed from the global list by code and added
		// again, going from the last item to the first; where it lands depends on
		// addToSelfStockList.
		for (int i = funds.size() - 1; i >= 0; i--) {
			global.removeFund(funds.get(i)[0]);
			global.addToSelfStockList(funds.get(i));
		}

		global.getSelfStock();
		// The file is written on a new thread so the UI thread does not wait on disk.
		new Thread(new WriteToText()).start();
	}

	private NavigateBarNoAnim.OnNavigateClickListener mNavClickListener = new NavigateBarNoAnim.OnNavigateClickListener() {
		@Override
		public void onNavigateClicked(int index) {
			// Acts only when the index changes, so tapping the current tab does not rebuild the
			// list.
			if (mTopMenuSelect != (byte) index) {
				mTopMenuSelect = (byte) index;
				onTopMenuClicked((byte) index);
			}
		}
	};

	private void onTopMenuClicked(byte mTopMenuIndex) {
		if (mTopMenuIndex == 0) {
			tmp = tmpOpenFunds;
		} else if (mTopMenuIndex == 1) {
			tmp = tmpCurrencyFunds;
		} else if (mTopMenuIndex == 2) {
			tmp = tmpFinancialFunds;
		} else {
			tmp = tmpCloseEndFunds;
		}
		// A new adapter, with the same delete dialog as in initView, is built on each tab switch,
		// because the adapter is bound to one list.
		dragListAdapter = new DragListAdapter(this, tmp, mHandler);
		dragListView.setAdapter(dragListAdapter);
		dragListAdapter.setOnRemoveListener(new DragListAdapter.OnRemoveListener() {
			@Override
			public void OnRemove(List<String[]> funds, final String[] afund,
					final int thePosition) {
				String temp = "名称 :" + afund[1].substring(1) + "  (" + afund[0] + ")\n\n确定删除?";

				new AlertDialog.Builder(FundSelfSelectFundManagerActivity.this).setTitle("删除自选股")
						.setMessage(temp)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dlg, int sumthin) {
								//同步
								if (FundApp.mPassFlag) {
									StockSyncManager.getInstance().SyncOperation(SyncRequest.SyncOP.DELSTOCKSIMPLE, afund[0]);
								}
								hasChanged = true;
								saveRemoveChange(thePosition);
								dragListAdapter.removeItem(thePosition);
								dragListAdapter.notifyDataSetChanged();
								dlg.cancel();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dlg, int sumthin) {
								dlg.cancel();
							}
						}).show();
			}
		});
		dragListAdapter.notifyDataSetChanged();
	}

	private void saveRemoveChange(int thePosition) {
		// The code comes from the category list on screen, and the fund is removed from the global
		// list by that code.
		String code = tmp.get(thePosition)[0];
		global.removeSelfStockListByCode(code);
		new Thread(new WriteToText()).start();// 将新自选股存储写回硬盘
	}

	// 将自选股表写回文件中
	private String getNeedWriteContent() {
		// One "code,field1;" entry per fund; for example, two funds A and B give
		// "A,nameA;B,nameB;".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < global.getSelfStockListSize(); i++) {
			sb.append(global.getSelfStockList(i)[0] + ",");
			sb.append(global.getSelfStockList(i)[1] + ";");
		}
		return sb.toString();
	}

	class WriteToText extends Thread {
		@Override
		public void run() {
			try {
				sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				String fileName = "";
				// The file name depends on mPassFlag, so the list with the flag set and the list
				// without it are stored apart.
				if (FundApp.mPassFlag) {
					fileName = "syncstock.txt";
				} else {
					fileName = "blog.txt";
				}
				TextFileOperation.save(fileName, getNeedWriteContent());

			} catch (Exception e) {
			}
		}
	}

	public void syncFund(View view) {
		// Without mPassFlag the user is sent to log in (request 1); otherwise sync starts with
		// progress shown and its result comes to obtainMsg.
		if (!FundApp.mPassFlag) {
			setGoBack();
			Intent intent = new Intent(this, FundLoginActivity.class);
			intent.putExtra(ISFROMSELFMANAGE, true);
			startActivityForResult(intent, 1);
		} else {
			startProgress();
			SyncSelfFundManager.getInstance(this).syncFund(mHandler);
		}
	}

	public void importFund(View view) {
		// Progress starts before the login check; on the login path it is closed or restarted in
		// onActivityResult for request 2.
		startProgress();
		if (com.elveza.android.fund.activity.fundtrade.LoginActivity.bHasLogined
				&& !Functions.isNull(FundApp.mUser.getUID())) {
			SyncSelfFundManager.getInstance(this).importFund(mHandler);
		} else {
			setGoBack();
			Intent intent = new Intent(this, com.elveza.android.fund.activity.fundtrade.LoginActivity.class);
			intent.putExtra("importselffund", true);
			startActivityForResult(intent, 2);
		}
	}

	@Override
	public void setGoBack() {

		Bundle mBundle = new Bundle();
		mBundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(mBundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goToSelfSelected();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void httpCompleted(ResponseHandler resp) throws Exception {

	}

	@Override
	public void obtainMsg(Message msg) {
		// Every message closes the progress first. what 0 and 2 show the text in obj, 1 reloads
		// the lists while keeping the tab, 3 reports an import, and 88 and 66 show the same
		// failure toast.
		closeProgress();
		int id = msg.what;
		if (id == 0) {
			Toaster.showToast(this, (String) msg.obj);
		} else if (id == 1) {
			initData();
			onTopMenuClicked(mTopMenuSelect);
			Toaster.showToast(this, "同步完成");
			hasChanged = true;
		} else if (msg.what == 2) {
			Toaster.showToast(this, (String) msg.obj);
		} else if (msg.what == 3) {
			// arg1 is the number of funds imported. With 0 and arg2 of 0 the empty-holdings toast
			// is shown; with 0 and any other arg2 a dialog reports zero funds.
			int size = msg.arg1;
			if (size == 0) {
				if (msg.arg2 == 0) {
					Toaster.showToast(this, "您的持仓基金为空，赶快购买吧！");
				} else {
					Toaster.showDialog(this, "温馨提示：", "成功导入" + size + "只基金", "知道了");
					if (size > 0) {
						hasChanged = true;
					}
				}
			} else {

				// On this path the lists reload and hasChanged is set only when the dialog button
				// is clicked.
				Toaster.showDialog(this, "温馨提示：", "成功导入" + size + "只基金", "知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						initData();
						onTopMenuClicked(mTopMenuSelect);
						hasChanged = true;
					}
				});
			}
		} else if (msg.what == 88) {
			Toaster.showToast(this, "同步失败，请重新尝试");
		} else if (msg.what == 66) {
			Toaster.showToast(this, "同步失败，请重新尝试");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the trade login: the import is retried if the user is now logged in with a
		// non-null UID, and otherwise the progress left by importFund is closed.
		if (requestCode == 2) {
			if (com.elveza.android.fund.activity.fundtrade.LoginActivity.bHasLogined
					&& !Functions.isNull(FundApp.mUser.getUID())) {
				startProgress();
				SyncSelfFundManager.getInstance(this).importFund(mHandler);
			} else {
				closeProgress();
			}
		} else if (requestCode == 1) {
			// The lists reload whatever the result; only the toast depends on NO_LOGIN.
			closeProgress();
			initData();
			onTopMenuClicked(mTopMenuSelect);
			if (resultCode != NO_LOGIN) {
				Toaster.showToast(this, "同步完成");
			}
		} else if (requestCode == 3 && resultCode == 1) {
			hasChanged = true;
			initData();
			onTopMenuClicked(mTopMenuSelect);
		}
	}

	private void goToSelfSelected() {
		// 上传自选列表
		if (FundApp.mPassFlag) {
			// The list is uploaded only when it has more than one fund, with the codes joined by
			// "_"; for example, A, B and C give "A_B_C".
			if (global.getSelfStockList().size() > 1) {
				StringBuilder sb=new StringBuilder();
				for (int i = 0; i < global.getSelfStockSize(); i++) {
					sb.append(global.getSelfStockList().get(i)[0]);
					if(i!=global.getSelfStockList().size()-1){
						sb.append("_");
					}
				}
				StockSyncManager.getInstance().SyncOperation(SyncRequest.SyncOP.SAVESTOCKLIST,sb.toString());
			}
		}
		// Result 1 tells the caller that the list changed, and 0 that it did not.
		if (hasChanged) {
			setResult(1);
		} else {
			setResult(0);
		}
		ActivityBackStack.goBack(this);
	}
}
