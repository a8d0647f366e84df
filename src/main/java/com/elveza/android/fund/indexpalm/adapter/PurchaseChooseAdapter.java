/*
 * Shows fund purchase choices in a ListView, sorted from highest to lowest return for one chosen
 * time period, with a buy or fixed-investment button on each row. Rows are built in getView, which
 * reuses recycled views through ViewHolder and resets every recycled attribute on each bind. The
 * scroll listener, attached by setListView, records whether the list is moving toward later rows,
 * and only then do newly bound rows fade in. Row taps and button taps go to the two listener
 * interfaces, which must be set before the user can tap.
 */
package com.elveza.android.fund.indexpalm.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.palmbeans.FundIndexPalmPurchaseBean;
import com.elveza.android.fund.indexpalm.R;
import com.elveza.android.fund.util.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PurchaseChooseAdapter extends BaseAdapter {

	private List<FundIndexPalmPurchaseBean> items = new ArrayList<FundIndexPalmPurchaseBean>();
	private Context context;
	private OnItemClickListener itemClickListener;
	private OnPurchaseClickListener purchaseClickListener;
	/**
	 * Labels shown in the period tag, indexed by timeType, so timeType must be 0 to 4.
	 */
	private final String[] timeTypes = { "近1天", "近1周", "近1月", "近1季", "近1年" };
	/**
	 * Chooses both the sort key and the displayed return value for every row.
	 */
	private int timeType;
	private Animation fadeInAnimation;
	private ListView listView;
	/**
	 * True only while the list moves toward later rows; the scroll listener sets it and getView
	 * reads it.
	 */
	private boolean scrolling;
	/**
	 * The first child's top and the first visible index from the previous onScroll call, compared
	 * against the current values.
	 */
	private int lastTop;
	private int lastFirstVisible;
	private TimeValueComparator comparator;
	private String sourceType;

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				scrolling = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			View v = view.getChildAt(0);
			if (v == null) {
				return;
			}
			int top = v.getTop();

			// For example, with the same first index and the top going from -10 to -30, the
			// content moved up, so this is true; a smaller index or a rising top makes it false.
			scrolling = (firstVisibleItem > lastFirstVisible) || (firstVisibleItem == lastFirstVisible && lastTop > top);

			lastTop = top;
			lastFirstVisible = firstVisibleItem;
		}
	};

	/**
	 * The given list is sorted in place, so the caller's list order changes too.
	 */
	public PurchaseChooseAdapter(Context context, List<FundIndexPalmPurchaseBean> items, int timeType, String sourceType) {
		super();
		this.items = items;
		this.context = context;
		this.timeType = timeType;
		this.sourceType = sourceType;
		fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.s_show_gradually);
		comparator = new TimeValueComparator();
		Collections.sort(this.items, comparator);
	}

	/**
	 * Re-sorts before redrawing so rows stay in descending order after the data changes.
	 */
	@Override
	public void notifyDataSetChanged() {
		Collections.sort(items, comparator);
		super.notifyDataSetChanged();
	}

	/**
	 * Must be called before rows can animate: it registers the only listener that sets scrolling,
	 * and clearAnimations reads listView.
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
		this.listView.setOnScrollListener(scrollListener);
	}

	public class TimeValueComparator implements Comparator{
		@Override
		public int compare(Object lhs, Object rhs) {
			FundIndexPalmPurchaseBean l = (FundIndexPalmPurchaseBean) lhs;
			FundIndexPalmPurchaseBean r = (FundIndexPalmPurchaseBean) rhs;
			return compareTimeValue(l, r);
		}

		/**
		 * Orders higher values first; equal values return 0, so their relative order is whatever
		 * the sort leaves them in.
		 */
		public int compareTimeValue(FundIndexPalmPurchaseBean l, FundIndexPalmPurchaseBean r) {
			if (l.getTimeTypeValue(timeType) > r.getTimeTypeValue(timeType)) {
				return -1;
			} else if (l.getTimeTypeValue(timeType) < r.getTimeTypeValue(timeType)) {
				return 1;
			}
			return 0;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only swaps the list; it is not sorted or redrawn until notifyDataSetChanged is called.
	 */
	public void setItems(List<FundIndexPalmPurchaseBean> items) {
		this.items = items;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			view = layoutInflater.inflate(R.layout.f_item_fragment_index_purchase_choose, null);
			holder.rootLayout = (LinearLayout) view.findViewById(R.id.root);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.sumView = (TextView) view.findViewById(R.id.sum);
			holder.purchaseButton = (Button) view.findViewById(R.id.purchase);

			holder.tag1View = (TextView) view.findViewById(R.id.tag_1);
			holder.tag2View = (TextView) view.findViewById(R.id.tag_2);
			holder.value1View = (TextView) view.findViewById(R.id.value_1);
			holder.value2View = (TextView) view.findViewById(R.id.value_2);
			holder.value21View = (TextView) view.findViewById(R.id.value_2_1);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// With exactly one item the row is hidden and no data or click listeners are bound to it.
		if (items.size() == 1) {
			holder.rootLayout.setVisibility(View.GONE);
		} else {
			holder.rootLayout.setVisibility(View.VISIBLE);
			final FundIndexPalmPurchaseBean bean = items.get(position);
			holder.nameView.setText(bean.getFundName());
			holder.sumView.setText(bean.getMin() + "起购");

			holder.tag2View.setText("购买手续费");

			// A discount fee of "0" or "0.00" shows the plain fee. The strike-through flag is
			// cleared explicitly because a recycled view may still carry it from an earlier row.
			if (bean.getDiscountFee().trim().equals("0") || bean.getDiscountFee().trim().equals("0.00")) {
				holder.value2View.setText(bean.getFee() + "%");
				holder.value21View.setText("");
				holder.value2View.getPaint().setFlags(holder.value2View.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				try {
					BigDecimal feeBD = new BigDecimal(bean.getFee());
					BigDecimal discountFeeBD = new BigDecimal(bean.getDiscountFee());
					// Shows fee times 10 divided by the discount fee, passing 2 to
					// DecimalUtils.divide; a fee of 1.5 and a discount fee of 8 give 15 divided by
					// 8.
					holder.value2View.setText(DecimalUtils.divide((DecimalUtils.multiply(feeBD, new BigDecimal("10"))), discountFeeBD, 2) + "%");
					holder.value2View.getPaint().setFlags(holder.value2View.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 加上横线
				} catch (Exception e) {
					holder.value2View.setText("0");
					holder.value2View.getPaint().setFlags(holder.value2View.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				}
				holder.value21View.setText(bean.getFee() + "%");
			}

			holder.tag1View.setText(timeTypes[timeType]);

			holder.value1View.setText(bean.getTimeTypeValueString(timeType) + "%");
			holder.value1View.setTextColor(context.getResources().getColor(bean.getValueColor(timeType)));

			// The "fundthrow" source type switches the button to fixed investment and gates it on
			// isEnableDt; any other value, or null, uses isCanIn for buying.
			if(sourceType != null && sourceType.equals("fundthrow")){
				if(bean.isEnableDt()){
					holder.purchaseButton.setEnabled(true);
					holder.purchaseButton.setBackgroundResource(R.drawable.rowbtn_apply);
					holder.purchaseButton.setTextColor(context.getResources().getColor(R.color.white));
				}else{
					holder.purchaseButton.setEnabled(false);
					holder.purchaseButton.setBackgroundResource(R.drawable.curve_reg_bg);
					holder.purchaseButton.setTextColor(context.getResources().getColor(R.color.fund_list_buy_disable));
				}
				holder.purchaseButton.setText("定投");
			}else{
				if(bean.isCanIn()){
					holder.purchaseButton.setEnabled(true);
					holder.purchaseButton.setBackgroundResource(R.drawable.rowbtn_apply);
					holder.purchaseButton.setTextColor(context.getResources().getColor(R.color.white));
				}else{
					holder.purchaseButton.setEnabled(false);
					holder.purchaseButton.setBackgroundResource(R.drawable.curve_reg_bg);
					holder.purchaseButton.setTextColor(context.getResources().getColor(R.color.fund_list_buy_disable));
				}
				holder.purchaseButton.setText("购买");
			}

			// The listener is rebound on every call because the recycled view must report the
			// position it now shows; itemClickListener must be set first.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {

                @Override
				public void onClick(View v) {
					itemClickListener.onItemClick(position);
				}
			});
			
			// Passes the same flag that enabled the button, so the listener can react to a fund
			// that cannot be bought and use its state name.
			holder.purchaseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 如果是定投，就判断能否定投
					if(sourceType != null && sourceType.equals("fundthrow")){
						purchaseClickListener.onPurchaseClick(position, bean.isEnableDt(), bean.getFundStateName());
					}else{
						purchaseClickListener.onPurchaseClick(position, bean.isCanIn(), bean.getFundStateName());
					}
				}
			});
		}

		// New rows fade in only while scrolling toward later rows. Older animations are cleared
		// first so a recycled child does not keep a running one.
		if (scrolling) {
			clearAnimations();
			view.startAnimation(fadeInAnimation);
		}

		return view;
	}

	private void clearAnimations() {
		// just in case these are still going
		for (int i = 0, childCount = listView.getChildCount(); i < childCount; i++) {
			listView.getChildAt(i).clearAnimation();
		}
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setOnPurchaseClickListener(OnPurchaseClickListener purchaseClickListener) {
		this.purchaseClickListener = purchaseClickListener;
	}

	/**
	 * Caches the row's child views once per inflated row, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		LinearLayout rootLayout;
		TextView nameView;
		TextView sumView;
		Button purchaseButton;

		TextView tag1View;
		TextView tag2View;
		TextView value1View;
		TextView value2View;
		TextView value21View;
	}

	public interface OnItemClickListener {
		public void onItemClick(int position);
	}

	/**
	 * canBuy is isEnableDt for "fundthrow" and isCanIn otherwise.
	 */
	public interface OnPurchaseClickListener {
		public void onPurchaseClick(int position, boolean canBuy, String fundStateName);
	}
}
