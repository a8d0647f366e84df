/*
 * Shows a PankouView panel for one stock and keeps it refreshed. onCreate resolves the Stock,
 * builds the title bar and a single PankouView, registers a foreground receiver and sends the
 * first request. requestData picks a RequestGroup by the stock's market type and records it in
 * currentRequest, so acceptResponse only lets that request's replies through. httpCompleted parses
 * the reply with the parser for the same market type, updates the PankouView and hands it to
 * refreshHandler, which places it in the container. Refresh is manual from a title bar button, or
 * automatic from a timer thread started in each onResume.
 */
package com.elveza.android.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.broadcast.ResumeToForegroundReceiver;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.bean.MinuteBean;
import com.elveza.android.network.bean.OptionItem;
import com.elveza.android.network.bean.PriceInfo;
import com.elveza.android.network.req.CapitalFlowRequest;
import com.elveza.android.network.req.DetailRequest;
import com.elveza.android.network.req.DetailRequest2;
import com.elveza.android.network.req.PankouTradeRequest;
import com.elveza.android.network.req.RequestFactory2;
import com.elveza.android.network.resp.PankouParser;
import com.elveza.android.network.resp.PriceParser;
import com.elveza.android.network.resp.ResponseParser;
import com.elveza.android.network.resp.BuySellFiveData;
import com.elveza.android.network.resp.DepthParser;
import com.elveza.android.network.resp.outer.MinuteParser;
import com.elveza.android.stock.R;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.monkeyflow.PankouView;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.TextUtil;
import com.elveza.android.network.bean.Package5048;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.ServerTypeResolver;

public class PanKouInfoActivity extends HttpListenerActivity implements
		View.OnClickListener
{
	/**
	 * Holds one child at a time, because refreshHandler clears it before adding the posted view.
	 */
	LinearLayout container;
	Context context;
	TitleBar titleBar;

	/**
	 * Built once in initViews and reused for every update; each parse branch in httpCompleted
	 * checks it for null before using it.
	 */
	private PankouView pankouView;

	private Stock stock; // 正在显示的stock
	/**
	 * The last request passed to addRequest; acceptResponse compares incoming requests against it
	 * with equals, so it returns false for replies to older requests.
	 */
	private Request2 currentRequest;

	/**
	 * The callback only posts an empty message to toastHandler, so the toast is shown on that
	 * handler's thread and not in the receiver callback.
	 */
	private ResumeToForegroundReceiver resumeReceiver = new ResumeToForegroundReceiver(
			new ResumeToForegroundReceiver.ForegroundListener()
			{

				@Override
				public void onReturnToForeground()
				{
					toastHandler.sendEmptyMessage(0);
				}
			});

	boolean resumed = false;

	/**
	 * Counts autoRefresh calls; it is reset in onPause, in onResume and each time it reaches 100.
	 */
	int refreshCounter = 0;
	int refreshInterval = 5;
	/**
	 * Created with the no-argument Handler constructor in a field initializer, so it is bound to
	 * the looper of the thread that creates the activity. postView uses it to move view changes
	 * there from whatever thread calls httpCompleted.
	 */
	private Handler refreshHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The same PankouView is posted on every update, and addView throws if the view still
			// has a parent, so it must be removed first.
			container.removeAllViews();

			container.addView((View) msg.obj, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
	};

	Handler toastHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pankouinfo);
		context = this;

		// Any failure while resolving the stock, including the IllegalStateException from
		// loadStock, finishes the activity. It returns before initViews, receiver registration and
		// the first request, since all of these dereference stock.
		try
		{
			loadStock(savedInstanceState);
		} catch (Exception e)
		{
			finish();
			return;
		}

		initViews();

		IntentFilter filter = new IntentFilter(
				"com.elveza.android.berlin.action.broadcast.AUTO_REFRESH_WHEN_RETURN_TO_APP");
		registerReceiver(resumeReceiver, filter);

		requestData();
	}

	/**
	 * Tries three sources in order and stops at the first non-null one: the intent extra "stock",
	 * then the saved instance state, then NearStockManager.mStock. It throws if all three are
	 * null.
	 */
	private void loadStock(Bundle savedInstanceState)
	{
		stock = (Stock) getIntent().getSerializableExtra("stock");

		if (stock == null && savedInstanceState != null)
		{
			stock = (Stock) savedInstanceState.getSerializable("stock");
		}

		if (stock == null)
		{
			stock = NearStockManager.mStock;
		}

		if (null == stock)
		{
			throw new IllegalStateException("stock is null");
		}
	}

	/**
	 * Must run after loadStock, because the title, the code text and the PankouView all read the
	 * resolved stock.
	 */
	private void initViews()
	{
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setBackgroundResource(R.color.board_view_color);
		titleBar.setActivity(this);
		titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
		// This button leads to onClick, which is the manual refresh.
		titleBar.setSecondToRightButtonListener(this);
		titleBar.getSelfSelectButton().setVisibility(View.GONE);
		titleBar.applyDefaultStyle();
		titleBar.setProgressBarInTitle(false);
		titleBar.setTitleNameCenter(stock.getStockName());
		TextUtil.adjustTextSize(titleBar.getTitleNameText(), 9f,
				"\u9053\u743c\u65af\u5de5\u4e1a\u5e73");
		titleBar.showCodeText();
		titleBar.setCodeText(stock.getCode());

		container = (LinearLayout) findViewById(R.id.container);

		pankouView = new PankouView(this, stock);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		resumed = false;
		refreshCounter = 0;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		resumed = true;
		refreshCounter = 0;

		// A new timer thread is started on every resume, and this activity is passed to it.
		Thread timerThread = new Thread(new PanKouRefreshTimer(this));
		timerThread.start();
	}

	/**
	 * 自动刷新
	 */
	final void autoRefresh()
	{
		// Only every 100th call goes on. When the counter is at 99, the increment makes it 100,
		// the check passes and the counter resets to 0; calls 1 to 99 return early.
		refreshCounter++;

		if (refreshCounter < 100)
			return;

		refreshCounter = 0;

		if (stock.getStockNum().substring(0, 2)
				.compareTo("") == 0)
		{
			if (NetworkUtil2.isTradingTime(stock.getStockNum().substring(2)))
			{
				requestData();
			}
		} else if (stock.getStockNum().substring(0, 2)
				.compareTo("") == 0)
		{
			if (NetworkUtil2.isTradingTime(""))
			{
				requestData();
			}
		} else if (stock.isUSA() || stock.isGJQH() || stock.isSPQH())
		{
			requestData();
		} else
		{
			if (NetworkUtil2.isMarketOpen())

			{
				requestData();
			}
		}
	}

	@Override
	public boolean acceptResponse(Request2 request)
	{
		// A null request is never accepted; otherwise a request is accepted only if it equals the
		// most recent one sent.
		if (request == null)
			return false;
		return request.equals(currentRequest);
	}

	private void requestData()
	{
		((PanKouInfoActivity) context).runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				// The progress indicator is started on the UI thread because requestData can also
				// be reached from autoRefresh.
				titleBar.startTitleProgress();

			}
		});

		Request2 request = null;

		// Each market type gets its own set of sub-requests; types 10, 5, 116, 105, 106 and 107
		// send an empty group.
		if (stock.getMarketType() == 0)
		{
			request = new RequestGroup(new BaseRequest[]
			{
					DetailRequest2.create(stock.getStockNum()),
					CapitalFlowRequest.create(stock.getStockNum(),
							ServerTypeResolver.resolve(stock.getStockNum()))// 资金流向
					, DetailRequest.create(stock.getStockNum(), 50)// 分钟走势（交易数据）
					, PankouTradeRequest.create(stock.getStockNum())// 交易统计数据

					, RequestFactory2.createFieldRequest(0, 0, 0, 0, 1,
							new int[]
							{ 209, 210 }, new String[]
							{ stock.getStockNum() })

			}, 0, true);
		} else if (stock.getMarketType() == 1
				|| stock.getMarketType() == 4)
		{
			request = new RequestGroup(new BaseRequest[]
			{

					DetailRequest2.create(stock.getStockNum()), // 港股
					CapitalFlowRequest.create(stock.getStockNum(),
							ServerTypeResolver.resolve(stock.getStockNum()))// 资金流向
			}, 0, true);
		} else if (stock.getMarketType() == 2)
		{
			request = new RequestGroup(new BaseRequest[]
			{

					PankouTradeRequest.create(stock.getStockNum()), // 委托档位
					CapitalFlowRequest.create(stock.getStockNum(),
							ServerTypeResolver.resolve(stock.getStockNum()))// 资金流向
			}, 0, true);

		} else if (stock.getMarketType() == 10)
		{
			request = new RequestGroup(new BaseRequest[]
			{}, 0, true);
		} else if (stock.getMarketType() == 5
				|| stock.getMarketType() == 116)
		{
			request = new RequestGroup(new BaseRequest[]
			{}, 0, true);
		} else if (stock.getMarketType() == 107
				|| stock.getMarketType() == 105
				|| stock.getMarketType() == 106)
		{
			request = new RequestGroup(new BaseRequest[]
			{}, 0, true);
		} else
			return;

		// Any market type not listed above has already returned without sending anything.
		// currentRequest is assigned before addRequest, so acceptResponse matches the reply to
		// this request.
		addRequest(currentRequest = request);
	}

	@Override
	public void httpCompleted(ResponseHandler response)
	{
		// The branch is chosen again by market type, so the parser used here lines up with the
		// group requestData built for the same type.
		if (stock.getMarketType() == 0)
		{
			PriceInfo priceInfo = PriceParser.parse(
					(PacketResponse) response, stock.getMarketType());
			// PankouParser needs the price scale from PriceParser, so the price parse must come
			// first.
			Package5048 pankou = PankouParser.parse(
					(PacketResponse) response, priceInfo.getPriceScale());

			if (pankou != null && pankouView != null)
			{
				pankouView.update(pankou);
				postView(pankouView);
			}

			// Only market type 0 also reads the status payload that sets the title flags.
			handleStatusResponse((PacketResponse) response);

		}
		else if (stock.getMarketType() == 1
				|| stock.getMarketType() == 4)
		{
			PriceInfo priceInfo = PriceParser.parse(
					(PacketResponse) response, stock.getMarketType());

			Package5048 pankouExt = PankouParser.parse(
					(PacketResponse) response, priceInfo.getPriceScale());

			if (pankouExt != null && pankouView != null)
			{
				pankouView.update(pankouExt);
				postView(pankouView);
			}
		} else if (stock.getMarketType() == 2)
		{
			PriceInfo priceInfo = PriceParser.parse(
					(PacketResponse) response, stock.getMarketType());

			BuySellFiveData transactionBean = DepthParser
					.parse((PacketResponse) response);

			if (transactionBean != null && pankouView != null)
			{
				pankouView.update(transactionBean);
				postView(pankouView);
			}

		} else if (stock.getMarketType() == 10)
		{
			OptionItem optionItem = ResponseParser
					.parseOption((PacketResponse) response);

			if (optionItem != null && pankouView != null)
			{
				pankouView.update(optionItem);
				postView(pankouView);
			}
		} else if (stock.getMarketType() == 5
				|| stock.getMarketType() == 116)
		{

			MinuteBean mBean = MinuteParser
					.parseOuterMinute((PacketResponse) response);

			if (mBean != null && pankouView != null)
			{
				pankouView.update(mBean);
				postView(pankouView);
			}
		} else if (stock.getMarketType() == 107
				|| stock.getMarketType() == 105
				|| stock.getMarketType() == 106)
		{
			MinuteBean mBean = MinuteParser
					.parseMinute((PacketResponse) response);

			if (mBean != null && pankouView != null)
			{
				pankouView.update(mBean);
				postView(pankouView);
			}
		}

		((PanKouInfoActivity) context).runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				titleBar.closeTitleProgress();
			}
		});

	}

	/**
	 * [手动刷新，显示进度条]
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v)
	{
		// Manual refresh from the title bar button; it runs the same path as the first load.
		requestData();
	}

	private void postView(PankouView pv)
	{
		// The view is passed as msg.obj, and refreshHandler casts it back to View.
		Message m = new Message();
		m.obj = pv;
		refreshHandler.sendMessage(m);
	}

	@Override
	public void exception(Exception exception, HttpHandler error)
	{
		super.exception(exception, error);
		// A failed request shows the toast and closes the progress indicator, so the title bar
		// does not keep spinning.
		toastHandler.sendEmptyMessage(0);

		((PanKouInfoActivity) context).runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				titleBar.closeTitleProgress();
			}
		});
	}

	/**
	 * [给顶部栏传递状态消息]
	 * 
	 * @param response
	 */
	private void handleStatusResponse(PacketResponse response)
	{
		// Does nothing when the response has no payload for 5028. Otherwise it reads fields in a
		// fixed order, so every read must stay in sequence.
		byte[] data = response.getPayload(5028);

		if (data != null)
		{
			ByteStreamReader reader = new ByteStreamReader(data);

			@SuppressWarnings("unused")
			int stockIdCount = reader.readByte();// 返回股票个数

			// offset sets the width of each flag: one byte when it is 0, otherwise an int.
			int offset = reader.readByte();
			int count = reader.readByte();

			int flag[] = new int[count];

			for (int i = 0; i < count; i++)
			{
				flag[i] = offset == 0 ? reader.readByte() : reader
						.readInt();
			}

			// The next two ints and one byte are read only to move the reader past them to the two
			// flags that follow.
			@SuppressWarnings("unused")
			int BUYPRICE = reader.readInt();
			@SuppressWarnings("unused")
			int SALEPRICE = reader.readInt();
			@SuppressWarnings("unused")
			int VOL = reader
					.readByte();

			// 本函数显示短线锐眼、主动买卖
			// 取DSRY买点，ZDMM卖点
			int goodFlag1 = reader.readByte();
			int goodFlag2 = reader.readByte();

			Message msg = new Message();
			msg.what = 0;

			// msg.what packs both flags: the first adds 2 and the second adds 1. For example,
			// goodFlag1 = 1 and goodFlag2 = 0 give 2, and both set give 3. Any value other than 1
			// counts as unset.
			if (goodFlag1 == 1)
			{
				msg.what += 2;
			}
			if (goodFlag2 == 1)
			{
				msg.what += 1;
			}

			// Sent through updateHandler so the title bar is changed on that handler's thread and
			// not on the caller's.
			updateHandler.sendMessage(msg);
		}
	}

	private Handler updateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			updateTitleNote(msg.what);
		}
	};

	/**
	 * Case 3 passes two flag texts and every other value passes one; 0 and any unexpected value
	 * fall through to default.
	 */
	private void updateTitleNote(int what)
	{
		switch (what)
		{
		case 1:
			titleBar.setCodeTextWithFlag(stock.getCode(), new CharSequence[]
			{ "" });
			break;

		case 2:
			titleBar.setCodeTextWithFlag(stock.getCode(), new CharSequence[]
			{ "" });
			break;

		case 3:
			titleBar.setCodeTextWithFlag(stock.getCode(), new CharSequence[]
			{ "", "" });
			break;

		default:
			titleBar.setCodeTextWithFlag(stock.getCode(), new CharSequence[]
			{ "" });
		}
	}
}
