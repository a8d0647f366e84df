/*
 * Lists recorded request lines, last line first, with a live keyword filter and tap-to-copy.
 * onCreate reads the lines once from RequestHistory, reverses them and formats them into
 * allRequests. The search watcher rebuilds filteredRequests and sets isFiltering, which the
 * adapter reads to choose the list it shows. The watcher is started in onResume and stopped in
 * onPause.
 */
package com.elveza.android.activity;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.RequestHistory;
import com.elveza.android.fund.util.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collections;

public class FundRequestHistoryActivity extends BaseActivity{
	
	/**
	 * Filled once in onCreate, so requests logged while this screen is open do not appear.
	 */
	private ArrayList<String> allRequests = new ArrayList<String>();
	private ArrayList<String> filteredRequests = new ArrayList<String>();
	
	/**
	 * Chooses which list the adapter reads: true for filteredRequests and false for allRequests.
	 */
	private boolean isFiltering = false;
	private EditText searchEdit;
	private SimpleTextWatcher searchWatcher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_request_history);
		ListView listView = (ListView) findViewById(R.id.listview);
		GTitleBar fundTitleBar = (GTitleBar) findViewById(R.id.titlebar);
		TitleBarHelper.setup(this, fundTitleBar, 10, "请求历史");
		ArrayList<String> all = RequestHistory.readRequestLines();
		// Reversed from file order, so the last line read appears at the top.
		Collections.reverse(all);
		for (String log : all) {
			allRequests.add(DisplayFormatUtil.formatRequest(log));
		}
		final RequestHistoryAdapter adapter = new RequestHistoryAdapter();
		listView.setAdapter(adapter);
		
		searchEdit = (EditText) findViewById(R.id.edittext);
		
		searchWatcher = new SimpleTextWatcher() {
			@Override
			public void onTextChange(String s) {
				// The match is a case-insensitive substring test, rebuilt from scratch on each
				// change. An empty keyword leaves the old filtered list in place, but
				// isFiltering=false hides it.
				String keyword = searchEdit.getText().toString();
				if(keyword.length() > 0){
					filteredRequests.clear();
					for (int i = 0; i < allRequests.size(); i++) {
						String req = allRequests.get(i);
						if(req.toLowerCase().contains(keyword.toLowerCase())){
							filteredRequests.add(req);
						}
					}
					
					isFiltering = true;
				}else{
					isFiltering = false;
				}
				// Posted to the main thread so that the keyboard hide and the adapter refresh run
				// there whichever thread calls onTextChange. The keyboard is hidden after every
				// change.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
						adapter.notifyDataSetChanged();
					}
				});
			}
		};
		
		searchEdit.addTextChangedListener(searchWatcher);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Below Honeycomb, a tap does nothing, because android.content.ClipboardManager
				// needs API 11.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(adapter.getRequestAt(position));
					Toast.makeText(FundRequestHistoryActivity.this, "内容已复制到剪贴板", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		searchWatcher.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		searchWatcher.stop();
	}
	
	/**
	 * Inserts colons from the right so the earlier index stays valid. For example, "123456"
	 * becomes "1234:56" and then "12:34:56". Strings shorter than 6 characters are returned
	 * unchanged.
	 */
	private String formatTime(String t){
		if(t.length() < 6) return t;
		StringBuffer sb = new StringBuffer(t);
		sb.insert(4, ":");
		sb.insert(2, ":");
		return sb.toString();
	}
	
	private class RequestHistoryAdapter extends BaseAdapter{
		@Override
		public Object getItem(int position) {
			return getRequestAt(position);
		}
		
		@Override
		public int getCount() {
			// getCount and getRequestAt both consult isFiltering, so the count and the items
			// always come from the same list.
			ArrayList<String> list = isFiltering ? filteredRequests : allRequests;
			return list.size();
		}
		
		public String getRequestAt(int position){
			ArrayList<String> list = isFiltering ? filteredRequests : allRequests;
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are plain TextViews built in code. Both colour branches below set the
			// background and the text colour, so recycled rows never keep a stale style.
			if(convertView == null){
				convertView = new TextView(FundRequestHistoryActivity.this);
				convertView.setPadding(0, 50, 0, 50);
				((TextView)convertView).setTextColor(Color.BLACK);
			}
			TextView textView = (TextView) convertView;
			String request = getRequestAt(position);
			// Lines without "msg_id" are shown white on black. Lines with it are black on grey if
			// they contain "请求地址", and black on white otherwise.
			if(!request.contains("msg_id")){
				textView.setBackgroundColor(0xFF000000);
				textView.setTextColor(0xFFFFFFFF);
			}else{
				if(request.contains("请求地址")){
					textView.setBackgroundColor(0xFFCCCCCC);
				}else{
					textView.setBackgroundColor(0xFFFFFFFF);
				}
				textView.setTextColor(0xFF000000);
			}
			textView.setText(request);
			return convertView;
		}
	}

	@Override
	protected void getIntentData() {
		
	}

	@Override
	protected void setIntentData() {
		
	}

	@Override
	protected void initView() {
		
	}
}
