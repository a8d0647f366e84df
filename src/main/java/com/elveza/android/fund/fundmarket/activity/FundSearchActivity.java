/*
 * Fund search screen: typed text is matched through FundDataManager, an empty box shows the
 * recently opened funds, and tapping a row records that fund in history and opens the detail
 * screen. History is a private file of JSON lines. saveHistory, loadHistory and clearHistory each
 * lock the activity's own monitor, so calls from different threads do not interleave. Results
 * reach the list in two steps: resultAdapter is updated on the calling thread, then a runnable
 * posted to the UI thread switches visibility. onResume and onPause bracket the input watcher's
 * resume and pause calls.
 */
package com.elveza.android.fund.fundmarket.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.fundmarket.ColorRes;
import com.elveza.android.fund.fundmarket.IdRes;
import com.elveza.android.fund.fundmarket.LayoutRes;
import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragmentActivity;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.FileUtil;
import com.elveza.android.fund.util.SearchHighlighter;
import com.elveza.android.fund.util.SearchInputWatcher;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.data.FundDataManager;
import com.elveza.android.network.http.NetworkResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import ui.keyboard.SoftInputHelper;

/**
 * 基金搜索页
 */
public class FundSearchActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener, GoBackListener {

	EditText searchInput;
	private ImageButton clearButton;
	private TextView cancelText;
	ListView resultList;

	TextView historyTab;
	View footerView;
	private TextView emptyText;
	FundDataManager fundManager;
	/**
	 * Keyword highlight colour with the alpha byte removed; it is set in initViews and passed to
	 * SearchHighlighter.
	 */
	int highlightColor;
	SearchResultAdapter resultAdapter;
	private SearchInputWatcher inputWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutRes.f_activity_fund_search);
		// fundManager and inputWatcher must exist before initViews, because initViews registers
		// inputWatcher as a text listener.
		fundManager = FundDataManager.getInstance(this);
		inputWatcher = new SearchHistoryWatcher(this);
		initViews();
		searchInput.requestFocus();
	}

	protected void initViews() {
		emptyText = (TextView) findViewById(IdRes.textview_empty);
		cancelText = (TextView) findViewById(IdRes.textview_cancel);
		historyTab = (TextView) findViewById(IdRes.textview_histroyTab);
		searchInput = (EditText) findViewById(IdRes.edittext_search);
		clearButton = (ImageButton) findViewById(IdRes.imageview_clearInput);
		resultList = (ListView) findViewById(IdRes.listView);

		clearButton.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		resultAdapter = new SearchResultAdapter(this);
		footerView = LayoutInflater.from(this).inflate(
				LayoutRes.f_footer_fund_search, null);
		// On older Android, addFooterView is not allowed once an adapter is set. Adding the footer
		// before setAdapter and removing it right after makes the ListView wrap the adapter, so a
		// footer can be added later.
		resultList.addFooterView(footerView);
		resultList.setAdapter(resultAdapter);
		resultList.removeFooterView(footerView);
		resultList.setOnItemClickListener(this);
		// TextView calls its listeners in the order they were added, so this activity's
		// afterTextChanged runs before inputWatcher's.
		searchInput.addTextChangedListener(this);
		searchInput.addTextChangedListener(inputWatcher);

		// The next statements keep only RGB. For example, 0xFFFF4400 shifted left by 8 gives
		// 0xFF440000, and the unsigned shift right gives 0x00FF4400.
		highlightColor = getResources().getColor(ColorRes.keyword_highlight);
		// strip the alpha channel, keep only RGB
		highlightColor = (highlightColor << 8) >>> 8;

		resultList.setOnTouchListener(new ListTouchListener(this));

		SoftInputHelper.attach(this, searchInput);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground resumes the watcher, then shows the loading dialog and
		// starts a new background SearchRunnable.
		inputWatcher.resume();
		refresh();
	}

	/**
	 * Lives in getFilesDir(), with one JSON object (code, name, fundtype) per line.
	 */
	private final String historyFileName = "fund_search_history";

	public void refresh() {
		// The dialog is shown on the calling thread before the worker starts.
		this.showLoading();
		Thread thread = new Thread(new SearchRunnable(this));
		thread.start();
	}

	Vector history = new Vector();

	private android.app.ProgressDialog loading;

	void showLoading() {
		loading = android.app.ProgressDialog.show(this, null, "加载中...");
	}

	void closeLoading() {
		// Does nothing if showLoading has never run.
		if (loading != null) {
			loading.dismiss();
		}
	}

	public void showHistory() {
		// Rereads the history file on every call.
		resultAdapter.update(loadHistory(), null);
		runOnUiThread(new ShowHistoryRunnable(this));
	}

	public void search(String keywords) {
		ArrayList result = new ArrayList();
		// Null or "" keywords skip the data manager, so the adapter gets an empty list.
		// afterTextChanged relies on this when it calls search(null).
		if (keywords != null && !keywords.equals("")) {
			result = fundManager.searchFunds(keywords);
		}
		resultAdapter.update(result, keywords);
		runOnUiThread(new ShowSearchRunnable(this, keywords));
	}

	public void showEmptyMessage(String keyword, String message) {
		// The keyword is marked up as HTML in the message and rendered with Html.fromHtml,
		// replacing the list.
		resultList.setVisibility(View.GONE);
		String text = SearchHighlighter.highlight(keyword, message,
				highlightColor);
		emptyText.setText(Html.fromHtml(text));
		emptyText.setVisibility(View.VISIBLE);
	}

	public void showResultList() {
		emptyText.setVisibility(View.GONE);
		resultList.setVisibility(View.VISIBLE);
	}

	/**
	 * 保存搜索记录到本地文件
	 */
	public void saveHistory(FundBean fund) {
		// The lock is held across both the load and the write, so two taps cannot both pass the
		// duplicate check. loadHistory's synchronized(this) re-enters the same lock.
		synchronized (this) {
			try {
				ArrayList<FundBean> funds = loadHistory();
				// Duplicates are judged by FundBean.equals. A fund already in the file is not
				// written again, so its place in the list stays the same.
				if (funds.contains(fund)) {
					return;
				}
				JSONObject json = new JSONObject();
				json.put("code", fund.getCode());
				json.put("name", fund.getName());
				// Written under the same three keys that loadHistory reads back.
				json.put("fundtype", fund.getFundType(this));

				File parent = this.getFilesDir();
				File history = new File(parent, historyFileName);
				if (!history.exists()) {
					history.createNewFile();
				}
				FileUtil.write(history, json.toString());
			} catch (Exception e) {
				// Don't care any error here.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从本地文件加载最近的搜索记录
	 */
	public ArrayList<FundBean> loadHistory() {
		synchronized (this) {
			ArrayList<FundBean> funds = new ArrayList<FundBean>();
			File parent = this.getFilesDir();
			File history = new File(parent, historyFileName);
			try {
				// A missing file is created empty, so the first call returns an empty list.
				if (!history.exists())
					history.createNewFile();
				ArrayList<String> records = FileUtil.readLines(history);
				for (int i = 0; i < records.size(); i++) {
					String line = records.get(i);
					// Each line is parsed on its own. A malformed line, or one lacking name, code
					// or fundtype, is skipped while the rest still load.
					try {
						JSONObject json = new JSONObject(line);
						FundBean fund = new FundBean(json.getString("name"),
								json.getString("code"),
								json.getString("fundtype"));
						funds.add(fund);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Puts the file's last line first: lines A, B, C come back as C, B, A. An
				// IOException skips this and returns whatever was collected.
				Collections.reverse(funds);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return funds;
		}
	}

	public void clearHistory() {
		synchronized (this) {
			File parent = this.getFilesDir();
			File history = new File(parent, historyFileName);
			// Leaves an empty file behind; when no file exists, nothing is created.
			if (history.exists()) {
				history.delete();
				try {
					history.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		inputWatcher.pause();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private AlertDialog dialog;

	@Override
	public void afterTextChanged(Editable s) {
		// The clear button shows only while there is text. An empty box brings back history, and
		// any text first empties the list through search(null).
		clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		if (s.length() == 0) {
			showHistory();
		} else {
			search(null);
			// Exactly six p's, in any letter case, offers a dialog leading to IP address
			// switching; six t's offers the feedback page.
			if (s.toString().toLowerCase().equals("pppppp")) {
				dialog = new AlertDialog.Builder(this)
						.setMessage("是否进入IP地址切换?")
						.setNegativeButton("否", null)
						.setPositiveButton("是", new PositiveClickListener(this))
						.create();
				dialog.show();
			} else if (s.toString().toLowerCase().equals("tttttt")) {
				dialog = new AlertDialog.Builder(this)
						.setMessage("是否进入反馈页?")
						.setNegativeButton("否", null)
						.setPositiveButton("是", new FeedbackClickListener(this))
						.create();
				dialog.show();
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == IdRes.imageview_clearInput) {
			// Setting "" fires afterTextChanged, which hides this button and shows history.
			searchInput.setText("");
		} else if (id == IdRes.textview_cancel) {
			ActivityBackStack.goBack(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through the cancel view, so both leave through ActivityBackStack.goBack.
		// Returning true stops the default finish.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			cancelText.performClick();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Footer positions come after the adapter's items. With 3 results, a tap on position 3 is
		// the footer, which clears history and redraws it empty.
		if (position >= resultAdapter.getCount()) {
			clearHistory();
			showHistory();
		} else {
			// Pushed before the detail screen starts, so the back stack can return here.
			this.setGoBack();
			Intent intent = new Intent(this, FundDetailFragmentActivity.class);
			Bundle bundle = new Bundle();
			FundBean fund = resultAdapter.getResultItem(position).fund;

			// Saved before the detail is attached, so the file holds only code, name and type.
			saveHistory(fund);
			fund.setDetail(fundManager.getDetail(fund.getCode()));
			// whichScreen is 1 only for an unavailable fund on a tablet; every other case gets 0.
			if (fund.isAvailable(this)) {
				bundle.putInt("whichScreen", 0);
			} else {
				if (DeviceUtil.isTablet(this)) {
					bundle.putInt("whichScreen", 1);
				} else {
					bundle.putInt("whichScreen", 0);
				}
			}
			bundle.putSerializable("fund", fund);
			intent.putExtras(bundle);
			this.startActivity(intent);
		}
	}

	public void httpCompleted(NetworkResponse successObject) {
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}
}
