/*
 * A composite layout built from `stockgroup`: a chart-tab `IndexBar`, a `PriceBoardView`, a
 * full-screen button and a container holding one detail view. Tab taps are logged and forwarded to
 * `OnSwitchViewClickListener`. Price and AH updates go through `Handler` messages, so the board is
 * changed on the handler's thread. AH updates wait 500 ms and then request a layout, because they
 * change the board's height. The container height follows the level type: screen-based for normal,
 * or taken from `MinGroupView` for the level-2 variants.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.stock.StockGroupBtnClickListener;
import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stock.R;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.IndexBar.OnIndexClickListener;
import com.elveza.android.util.LogUtils.Logger3;

/**
 * StockGroupView包含指标切换栏、报价板和详情容器，作为股票详情页的公共部件
 *
 */
public class StockGroupView extends RelativeLayout {


	public static final int NORMAL_TYPE = 0;
	public static final int LEVEL2_TYPE = 1;
	public static final int LEVEL2_HK_TYPE = 2;
	/**
	 * The last level type applied; `makeStyle` acts only when this differs from its argument.
	 */
	private int currentLvlType = NORMAL_TYPE;

	/**
	 * Tracked only by `makeStyleLevel2`; `makeStyle` does not update it, so after
	 * `makeStyle(LEVEL2_TYPE)`, `makeStyleLevel2(true)` still applies the height again.
	 */
	private boolean isLevel2 = false;
	private IndexBar indexBar;
	PriceBoardView priceBoardView;
	private TextView toFullScreenButton;
	private LinearLayout container;

	// 监听类
	private StockGroupBtnClickListener groupBtnClickListener;
	OnSwitchViewClickListener switchViewListener;

	public void setOnSwitchListener(OnSwitchViewClickListener listener) {
		switchViewListener = listener;
	}

	public void setStockGroupBtnClickListener(StockGroupBtnClickListener list) {
		groupBtnClickListener = list;
	}

	public StockGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TextView getToFullScreenButton() {
		return toFullScreenButton;
	}

	public StockGroupView(Context context) {
		super(context);
		initView(context);
	}

	public IndexBar getIndexBar() {
		return indexBar;
	}

	public PriceBoardView getUSPriceBoardView() {
		return priceBoardView;
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stockgroup, this);
		// Indexed by tab index, so a tap index outside 0..5 throws
		// `ArrayIndexOutOfBoundsException` in the listener below.
		final String[] ss = new String[] { "fx.btn.fx", "fx.btn.wuri", "fx.btn.rik", "fx.btn.zhouk", "fx.btn.yuek", "fx.btn.fenzhongbtn" };
		indexBar = (IndexBar) findViewById(R.id.indexBar);
		indexBar.setOnIndexClickListener(new OnIndexClickListener() {

			@Override
			public void onIndexClick(int index) {
				// The event is logged even when no switch listener is set.
				EMLogEvent.w(getContext(), ss[index]);
				if (switchViewListener != null) {
					switchViewListener.onSwitchView(index);
				}
			}
		});

		priceBoardView = (PriceBoardView) findViewById(R.id.price_layout_us);
		toFullScreenButton = (TextView) findViewById(R.id.btn_full_screen);
		// Alpha 175 out of 255 makes the button background partly transparent.
		toFullScreenButton.getBackground().setAlpha(175);

		container = (LinearLayout) findViewById(R.id.container);
		// `currentLvlType` already starts as `NORMAL_TYPE`, so a later `makeStyle(NORMAL_TYPE)`
		// leaves this height as set here.
		makeHeightNotLevel2();
	}

	public void makeStyle(int levelType) {
		// Acts only on a change. makeStyleLevel2 also records its choice in the state checked here.
		if (currentLvlType != levelType) {
			if (levelType == LEVEL2_TYPE) {
				container.getLayoutParams().height = MinGroupView.getMinViewHeightLevel2(getContext());
				}
			else if(levelType == LEVEL2_HK_TYPE){
				// `LEVEL2_HK_TYPE` uses a fixed constant rather than a context-based height; any
				// value other than 1 or 2 falls to the normal height.
				container.getLayoutParams().height = MinGroupView.MIN_HEIGHT_LVL2_HK;
			} else {
				makeHeightNotLevel2();
			}
			currentLvlType = levelType;
		}
	}


	public void makeStyleLevel2(boolean levelType) {
		if (isLevel2 != levelType) {
			if (levelType) {
				container.getLayoutParams().height = MinGroupView
						.getMinViewHeightLevel2(getContext());
			} else {
				makeHeightNotLevel2();
			}
			isLevel2 = levelType;
			// Keeps `makeStyle` in step, so a later `makeStyle` with the matching type does
			// nothing.
			currentLvlType = levelType ? LEVEL2_TYPE : NORMAL_TYPE;
		}
	}

	public void makeHeightNotLevel2() {
		LinearLayout container = this.container;
		int minline_height = (int) getResources().getDimension(R.dimen.minline_height);
		// A screen height of 720 takes the small-screen path: 720 * 2 / 5 = 288 pixels are added
		// to `minline_height`; multiplying before dividing keeps integer precision.
		if (ScreenSize.height >= 800) {
			container.getLayoutParams().height = minline_height
				+ AbsView.getHeight(getContext());
		} else {
			// 小屏幕时按屏幕高度的五分之二计算
			container.getLayoutParams().height = minline_height + ScreenSize.height * 2 / 5;;
		}
	}

	public void setCurrentDetailView(View detailView) {
		// The container holds exactly one detail view; each call replaces the previous one.
		container.removeAllViews();
		container.addView(detailView);
	}

	/**
	 * 异步更新报价板
	 *
	 */
	public void refreshPriceBar(StockGroupPriceData data) {
		// The no-argument `Handler` is bound to the looper of the thread that created this view,
		// so callers on other threads get the board updated on that thread.
		Message message = new Message();
		message.obj = data;
		mHandler.sendMessage(message);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			StockGroupPriceData data = (StockGroupPriceData) msg.obj;
			refreshPriceBarInHandler(data);
		}
	};

	private Handler ahHandler = new Handler() {
		public void handleMessage(Message msg) {
			Logger3.debug("", "execute boardView.refreshAH===>>");
			StockGroupPriceData data = (StockGroupPriceData) msg.obj;
			priceBoardView.refreshAH(data);
			// `refreshAH` only changes the layout params height, so a layout pass is needed for
			// the new height to take effect.
			priceBoardView.requestLayout();
		}
	};

	/**
	 * 异步更新AH信息
	 */
	public void refreshAH(StockGroupPriceData data) {
		// `data` is read for logging before posting, so a null `data` throws here.
		Logger3.debug("", "post boardView.refreshAH===>>"+data.getStrNewPrice());
		Message message = new Message();
		message.obj = data;
		// The AH update is applied 500 ms after posting rather than immediately.
		ahHandler.sendMessageDelayed(message, 500);
	}

	public void refreshPriceBarInHandler(StockGroupPriceData data) {
		// Updates with no data or no high price are dropped, and the board keeps its last data.
		if (data == null || data.getStrHighPrice() == null) {
			return;
		}

			priceBoardView.setData(data);
			priceBoardView.invalidate();
	}


	private byte topMenuSelect = 0;
	private String[] topMenuText = { "分时", "五日", "日K", "周K", "月K", "分钟" };

	private boolean[] isTopMenuPressed = { false, false, false, false, false, false };

	public void makeButtonPressed(int index) {
		indexBar.setPressed(index);
	}

	public PriceBoardView getBoardViewNew() {
		return priceBoardView;
	}


	/**
	 * Index 5 is the sixth tab; e.g. "30分钟" becomes "30分".
	 */
	public void setBtnSixText(String text) {
		// 除“分钟”本身外，去掉文字中的“钟”字
		if (!"分钟".equals(text)) {
			text = text.replace("钟", "");
		}
		indexBar.setButtonText(5, text);
	}

	public LinearLayout getContainer() {
		return container;
	}

	/** Told which chart tab of the index bar was tapped. */
	public interface OnSwitchViewClickListener {
		void onSwitchView(int index);
	}
}
