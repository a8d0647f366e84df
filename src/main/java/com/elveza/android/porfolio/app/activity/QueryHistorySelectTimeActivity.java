/*
 * Lets the user pick a start and an end date for a portfolio history query, then opens the trade
 * history screen for ACTIVITY_TYPE 1 or the order history screen for type 2, passing the id and
 * the range. Each date view's tag holds the compact yyyyMMdd string that the query button reads,
 * while its text shows the same date with dashes. The static startDate and endDate keep the last
 * accepted range for later instances of this screen, which show it in place of the defaults of one
 * month ago and today. The two Integer arrays hold year, zero-based month and day to seed the date
 * pickers and are updated by each pick.
 */
package com.elveza.android.porfolio.app.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.ActivityNavigator;
import com.elveza.android.porfolio.util.DateUtils;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 模拟交易--历史交易和历史委托
 */
public class QueryHistorySelectTimeActivity extends BaseActivity {
	String portfolioId;
	/**
	 * Stays -1 when no type is passed; only 1 and 2 are accepted.
	 */
	int activityType = -1;
	private PortfolioTitleBar titleBar;
	private RelativeLayout startLayout;
	private RelativeLayout endLayout;
	TextView startDateView;
	TextView endDateView;
	/**
	 * Static, so the values outlive this instance for as long as the process runs; they are
	 * written only after the query button accepts a range, and reused only when exactly eight
	 * characters long.
	 */
	public static String startDate;
	public static String endDate;
	
	/**
	 * Each holds {year, month, day} with the month zero-based, as Calendar and DatePickerDialog
	 * use it; the pickers open at these values.
	 */
	Integer[] startDateParts;
	Integer[] endDateParts;
	
	public QueryHistorySelectTimeActivity (){
		Calendar now = Calendar.getInstance();
		
		// Cloned so that subtracting a month leaves now untouched; Calendar.add clamps the day, so
		// from the 31st, going back into a 30-day month lands on the 30th.
		Calendar start = (Calendar) now.clone();
		start.add(Calendar.MONTH, -1);
		startDateParts = new Integer[]{start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE)};
		endDateParts = new Integer[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE)};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portfolio_history_select_time_layout);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.containsKey("ARG_ID")){
			portfolioId = bundle.getString("ARG_ID");
		}
		if(bundle != null && bundle.containsKey("ACTIVITY_TYPE")){
			activityType = bundle.getInt("ACTIVITY_TYPE");
		}
		// A missing id, or a type other than 1 or 2, ends the screen.
		if(TextUtils.isEmpty(portfolioId) || activityType != 1 && activityType != 2){
			finish();
		}
		initView();
	}

	private void initView(){
		
		titleBar = (PortfolioTitleBar) findViewById(R.id.portfolio_title);
		
		// Any other type leaves the title as the layout set it.
		if(activityType == 1){
			titleBar.getTitileView().setText(getResources().getString(R.string.portfolio_history_trade));
		}else if(activityType == 2){
			titleBar.getTitileView().setText(getResources().getString(R.string.portfolio_history_weituo));
		}
		titleBar.getRightTvView().setText(getResources().getString(R.string.portfolio_query));
		titleBar.getBackView().setVisibility(View.VISIBLE);
		
		titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		startDateView = (TextView) findViewById(R.id.portfolio_history_select_time_start_date);
		endDateView = (TextView) findViewById(R.id.portfolio_history_select_time_end_date);
		startLayout = (RelativeLayout) findViewById(R.id.portfolio_history_select_time_start);
		endLayout = (RelativeLayout) findViewById(R.id.portfolio_history_select_time_end);
		
		//如果startDate和endDate存在，则直接赋值给起始和终止时间，否则赋初值
		if(TextUtils.isEmpty(startDate) || startDate.length() != 8){
			// The cuts at 4 and 6 split yyyyMMdd into year, month and day for the dashed text,
			// while the tag keeps the undashed form.
			Calendar nowTime = Calendar.getInstance();
			nowTime.add(Calendar.MONTH,-1);
			SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMdd");
			Date date = nowTime.getTime();
			startDateView.setText(sdf.format(date).substring(0,4)+"-"+sdf.format(date).substring(4,6)+"-"+sdf.format(date).substring(6,8));
			startDateView.setTag(sdf.format(date));
		}else{
			startDateView.setText(startDate.substring(0,4)+"-"+startDate.substring(4,6)+"-"+startDate.substring(6,8));
			startDateView.setTag(startDate);
		}

		if(TextUtils.isEmpty(endDate) || endDate.length() != 8){
			// Today's string is cut at the same offsets as the start date.
			String today = DateUtils.formatDate(System.currentTimeMillis());
			endDateView.setText(today.substring(0,4)+"-"+today.substring(4,6)+"-"+today.substring(6,8));
			endDateView.setTag(today);
		}else{
			endDateView.setText(endDate.substring(0,4)+"-"+endDate.substring(4,6)+"-"+endDate.substring(6,8));
			endDateView.setTag(endDate);
		}

		titleBar.getRightTvView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both tags are always set in initView before this listener can run, so getTag is
				// not null here.
				String startDate = startDateView.getTag().toString().trim();
				String endDate = endDateView.getTag().toString().trim();
				if(TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate))
					return;
					
				// Because every tag is eight digits with year, month and day in that order,
				// comparing them as integers follows calendar order.
				int intStartDate = Integer.parseInt(startDate);
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
				Date now = new Date();
				int nowDate = Integer.parseInt(format.format(now));
				
				// Rejects an end before the start and a start later than today; an end date after
				// today still passes.
				if(Integer.parseInt(endDate) < intStartDate || intStartDate > nowDate){
					ToastUtil.show(QueryHistorySelectTimeActivity.this, "您选择的时间错误，请重新选择...");
					return;
				}
				
				if(activityType == 1){
					EMLogEvent.w(QueryHistorySelectTimeActivity.this, "simulate.search.lishicj.search");
					// The statics are updated only for an accepted range, so a rejected pick is
					// not remembered.
					QueryHistorySelectTimeActivity.startDate = startDateView.getTag().toString().trim();
					QueryHistorySelectTimeActivity.endDate = endDateView.getTag().toString().trim();
					// These keys match what QueryHistoryEntrustActivity reads in onCreate.
					Bundle bundle = new Bundle();
					bundle.putString("ARG_ID",portfolioId);
					bundle.putString("START_DATA",QueryHistorySelectTimeActivity.startDate);
					bundle.putString("END_DATA",QueryHistorySelectTimeActivity.endDate);
					ActivityNavigator.start(QueryHistorySelectTimeActivity.this, QueryHistoryTradeActivity.class, bundle);
				}else if(activityType == 2){
					EMLogEvent.w(QueryHistorySelectTimeActivity.this, "simulate.search.lishiwt.search");
					QueryHistorySelectTimeActivity.startDate = startDateView.getTag().toString().trim();
					QueryHistorySelectTimeActivity.endDate = endDateView.getTag().toString().trim();
					Bundle bundle = new Bundle();
					bundle.putString("ARG_ID",portfolioId);
					bundle.putString("START_DATA",QueryHistorySelectTimeActivity.startDate);
					bundle.putString("END_DATA",QueryHistorySelectTimeActivity.endDate);
					ActivityNavigator.start(QueryHistorySelectTimeActivity.this, QueryHistoryEntrustActivity.class, bundle);
				}
			}
		});
		
		startLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(activityType == 1){
					EMLogEvent.w(QueryHistorySelectTimeActivity.this, "simulate.search.lishicj.begin");
				}else if(activityType == 2){
					EMLogEvent.w(QueryHistorySelectTimeActivity.this, "simulate.search.lishiwt.begin");
				}
				// The picker opens at startDateParts, which hold the constructor's default or this
				// instance's last pick rather than the saved static start that may be on screen.
				new DatePickerDialog(QueryHistorySelectTimeActivity.this,new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// The picker's month is zero-based, so monthOfYear 2 becomes 3 and pads to
						// "03", and dayOfMonth 5 pads to "05"; the tag then ends in "0305" and
						// keeps the eight digits that the integer comparison and the length check
						// rely on.
						String monthStr = (monthOfYear+1) < 10 ? "0" + (monthOfYear+1) : "" + (monthOfYear+1);
						String dateStr = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
						String strDisplay = year+"-"+monthStr+"-"+dateStr;
						String strTag = year+""+monthStr+dateStr;
						// Stores the zero-based month back so the next opening of the picker shows
						// this choice.
						startDateParts[0] = year;
						startDateParts[1] = monthOfYear;
						startDateParts[2] = dayOfMonth;
						
						startDateView.setText(strDisplay);
						startDateView.setTag(strTag);
					}

				},
						startDateParts[0],
						startDateParts[1],
						startDateParts[2]).show();
			}
		});
		
		endLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(activityType == 1){
					EMLogEvent.w(QueryHistorySelectTimeActivity.this, "simulate.search.lishicj.end");
				}else if(activityType == 2){
					EMLogEvent.w(QueryHistorySelectTimeActivity.this, "simulate.search.lishiwt.end");
				}
				// Mirrors the start picker, writing endDateParts and the end view instead.
				new DatePickerDialog(QueryHistorySelectTimeActivity.this,new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						String monthStr = (monthOfYear+1) < 10 ? "0" + (monthOfYear+1) : "" + (monthOfYear+1);
						String dateStr = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
						String strDisplay = year+"-"+monthStr+"-"+dateStr;
						String strTag = year+""+monthStr+dateStr;
						endDateParts[0] = year;
						endDateParts[1] = monthOfYear;
						endDateParts[2] = dayOfMonth;
						
						endDateView.setText(strDisplay);
						endDateView.setTag(strTag);
					}
				},
						endDateParts[0],
						endDateParts[1],
						endDateParts[2]).show();
			}
		});
	}
}
