/*
 * Shows an error bar whenever polling finds no usable active network, and offers a retry button. A
 * Timer polls every 5 seconds after a 1-second delay on its own thread and posts show or hide
 * messages to the handler, which changes the bar on the thread that created the view. Polling
 * starts at construction, stops on detach and restarts on the next attach. Retry hides the bar if
 * the network is back, and in every case calls the refresh listener if one is set.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络错误提示模块 1、维护网络监测 2、响应触发网络刷新事件
 */
public class FundNetErrorView extends LinearLayout {
	private static final int MSG_SHOW_ERROR = 1100;
	private static final int MSG_HIDE_ERROR = 1101;
	/**
	 * Visibility changes go through this handler because the TimerTask runs off the thread that
	 * owns the view.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_ERROR:
				// 显示网络连接错误的view
				networkBreakLayout.setVisibility(View.VISIBLE);
				break;
			case MSG_HIDE_ERROR:
				networkBreakLayout.setVisibility(View.GONE);
				break;

			}

		}
	};
	private Context context;

	private LinearLayout networkBreakLayout;
	private TextView retryView;
	/**
	 * Null between a detach and the next attach. onAttachedToWindow uses this to avoid starting a
	 * second timer.
	 */
	private Timer timer;

	public FundNetErrorView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public FundNetErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(this.context).inflate(R.layout.f_layout_net_error_view, this);
		networkBreakLayout = (LinearLayout) this.findViewById(R.id.network_break);
		networkBreakLayout.setVisibility(View.GONE);
		retryView = (TextView) this.findViewById(R.id.retry);

		retryView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (CommonUtils.isRapidClick()) {
					return;
				}
				// When the network is back and the bar is showing, retry also hides the bar.
				// In every case the listener is asked to refresh.
				if (isNetworkAvailable() && networkBreakLayout.getVisibility() == View.VISIBLE) {
					handler.sendEmptyMessage(MSG_HIDE_ERROR);
					
				}
				if(netRefresh != null) {
					netRefresh.onRefresh();
				}
				
			}
		});

		// The timer already exists here, so the first onAttachedToWindow does not start another
		// one.
		startNetworkCheck();
	}

	/**
	 * 启动网络监测
	 * 
	 */
	private void startNetworkCheck() {
		timer = new Timer();
		// 延时1秒启动定时器，每隔5秒执行一次
		timer.schedule(new TimerTask() {

			public void run() {
				if (!isNetworkAvailable()) {
					// 没有连接网络
					FundLogger.warn("NetWork state off");
					handler.sendEmptyMessage(MSG_SHOW_ERROR);
				} else {
					// Reads visibility from the timer thread and sends a hide message only while
					// the bar is showing, so a healthy network sends no messages.
					if (networkBreakLayout.getVisibility() == View.VISIBLE) {
						// 正常情况下，不易太过于频繁发消息
						handler.sendEmptyMessage(MSG_HIDE_ERROR);
					}
				}
			}
		}, 1000, 5000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts polling after a detach cancelled it.
		if (timer == null) {
			startNetworkCheck();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			// Stops polling while detached. Cancel ends the timer thread, so a fresh Timer is
			// needed on reattach.
			timer.cancel();
			timer = null;
		}
	}

	/** 触发刷新操作接口类 */
	public interface NetRefreshListener {
		void onRefresh();
	}

	/** 触发刷新操作接口变量 */
	private NetRefreshListener netRefresh;

	/**
	 * 设置监听
	 */
	public void setNetRefresh(NetRefreshListener netRefresh) {
		this.netRefresh = netRefresh;
	}

	/**
	 * 有无网络
	 * 
	 */
	private boolean isNetworkAvailable() {
		// A missing context or any exception counts as network available, so the bar is never
		// shown on such failures.
		if (context != null) {
			try {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
				if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
					// 有网络连接
					return true;
				} else {
					// 没有网络连接
					return false;
				}
			} catch (Exception e) {
				return true;
			}
		} else {
			return true;
		}

	}
}
