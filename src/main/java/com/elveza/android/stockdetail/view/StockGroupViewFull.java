/*
 * The full-screen counterpart of the stock group view, inflated from `stockgroup_full`. It holds a
 * `QuotationBoardView` and a container for one detail view. Board updates reach the view through
 * `refreshPriceBarInHandler`, which filters out empty data before setting and redrawing.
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

import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stock.R;

/**
 * 全屏时的报价板和详情容器
 * 
 */
public class StockGroupViewFull extends RelativeLayout {
	private QuotationBoardView boardView;
	private LinearLayout container;

	public StockGroupViewFull(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public StockGroupViewFull(Context context) {
		super(context);
		initView(context);
	}

	public void hideBaojiaBtn() {
		// Passes the visibility choice straight to the board's `setShowButton`.
		boardView.setShowButton(false);
	}

	public void showBaojiaBtn() {
		boardView.setShowButton(true);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stockgroup_full, this);

		boardView = (QuotationBoardView) findViewById(R.id.price_layout);
		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		container.setLayoutParams(container.getLayoutParams());

		// The field refers to the same container looked up just above by the same id.
		this.container = (LinearLayout) findViewById(R.id.container);
	}



	public void setCurrentDetailView(View detailView) {
		// Each call replaces any earlier detail view, so the container holds one child.
		container.removeAllViews();
		container.addView(detailView);
	}

	public void refreshPriceBar(StockGroupPriceData data) {
	}

	private Handler mHandler = new Handler() {
		 public void handleMessage(Message msg) {
			 StockGroupPriceData data = (StockGroupPriceData)msg.obj;
			 refreshPriceBarInHandler(data);
		}
	};

	public void refreshPriceBarInHandler(StockGroupPriceData data) {
		// A null update or one with no high price is ignored, so the board keeps showing its
		// previous data.
		if (data == null || data.getStrHighPrice() == null) {
			return;
		}
		boardView.setData(data);

		boardView.invalidate();
	}


	public void makeButtonPressed(int index) {
	}

	public QuotationBoardView getPriceView() {
		return boardView;
	}


	public void setBtnSixText(String text) {
		// 除“120分钟”外，去掉文字中的“钟”字
		if ("120分钟".equals(text)) {

		} else {
			text = text.replace("钟", "");
		}
	}
}
