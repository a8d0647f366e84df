/*
 * Shows one credit bill's fields as label and value pairs in a grid, and lets the user step to the
 * previous or next bill of the list it was given. The parent passes the list and the tapped row
 * through setBills before the view exists. onResume then sets the arrow buttons and fills the
 * grid. Each arrow click moves position by one, rebuilds the sixteen rows from the bill at that
 * index and re-runs updateButtons, so position is the state that buildDetailRows, updateButtons
 * and onClick share. The title-bar back action asks a CreditBillFragment parent to pop this
 * detail.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.service.trade.bean.credit.CreditBill;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

import skin.lib.SkinManager;

public class CreditBillDetailFragment extends TradeBaseFragment implements
		android.view.View.OnClickListener {

	private TradeTitleBar titleBar;
	private ArrayList<CreditBill> bills = null;
	/**
	 * Index into bills of the shown bill. -1 means no valid bill, which makes updateButtons
	 * disable both arrows.
	 */
	private int position = -1;
	private BillDetailAdapter adapter;
	private TextView leftButton;
	private TextView rightButton;
	private Drawable rightDisabledIcon;
	private Drawable rightIcon;
	private Drawable leftDisabledIcon;
	private Drawable leftIcon;

	/**
	 * The incoming position is one more than the bill's index in bills, so a row position of 3
	 * shows bills.get(2). A position of -1 is kept as is, and a position of 0 also ends up as -1,
	 * the no-bill state.
	 */
	public void setBills(ArrayList<CreditBill> bills, int position) {
		this.bills = bills;
		this.position = position;
		if (this.position != -1) {
			this.position--;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View detailView = inflater.inflate(R.layout.fragment_bill_detail, null);

		titleBar = (TradeTitleBar) detailView
				.findViewById(R.id.frame_titlebar_layout);
		titleBar.updateTitle(UserInfo.getInstance().getUser().getDisplayName()
				+ "-交割单明细");
		titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {

			@Override
			public void onLeftClick() {
				if (getParentFragment() instanceof CreditBillFragment) {
					((CreditBillFragment) getParentFragment()).popDetail();
				}

			}
		});
		titleBar.hideRightLayout();

		detailView.findViewById(R.id.check_more).setVisibility(View.GONE);

		GridView gravStockGridView = (GridView) detailView
				.findViewById(R.id.bill_detail_gv);
		// This placeholder adapter holds 14 empty rows until onResume swaps in the 16 rows from
		// buildDetailRows.
		adapter = new BillDetailAdapter(getContext(), new String[14][2]);
		gravStockGridView.setAdapter(adapter);

		leftButton = (TextView) detailView.findViewById(R.id.left_btn);
		rightButton = (TextView) detailView.findViewById(R.id.right_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// Bounds are set on each icon because setCompoundDrawables draws a drawable at its own
		// bounds and does not size it. A drawable with zero bounds would not show.
		rightDisabledIcon = getResources().getDrawable(
				R.drawable.ic_bill_right_disable);
		rightIcon = getResources().getDrawable(R.drawable.ic_bill_right);
		leftDisabledIcon = getResources().getDrawable(
				R.drawable.ic_bill_left_disable);
		leftIcon = getResources().getDrawable(R.drawable.ic_bill_left);
		rightDisabledIcon.setBounds(0, 0,
				rightDisabledIcon.getMinimumWidth(),
				rightDisabledIcon.getMinimumHeight());
		rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(),
				rightIcon.getMinimumHeight());
		leftDisabledIcon.setBounds(0, 0,
				leftDisabledIcon.getMinimumWidth(),
				leftDisabledIcon.getMinimumHeight());
		leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(),
				leftIcon.getMinimumHeight());
		return detailView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Buttons are updated before the rows are rebuilt, so this pass uses the position set by
		// setBills or by the last click.
		updateButtons();
		adapter.setRows(buildDetailRows());
		adapter.notifyDataSetChanged();
	}

	private String[][] buildDetailRows() {
		// There are always 16 rows, even when no bill is found. In that case every cell stays null
		// and the grid still has 16 items.
		String[][] rows = new String[16][2];
		// An index outside bills, or a null list, resets position to -1 so that updateButtons
		// disables both arrows. A null bill at a valid index leaves position and the empty rows as
		// they are.
		if (position > -1 && bills != null && position < bills.size()) {
			CreditBill bill = bills.get(position);
			if(bill!=null){
				rows[0][0] = "名称";
				rows[0][1] = formatValue(bill.zqmc);

				rows[1][0] = "代码";
				rows[1][1] = formatValue(bill.zqdm);

				rows[2][0] = "币种";
				rows[2][1] = formatValue(TradeRule.getCurrency(bill.hbdm));

				rows[3][0] = "买卖类别";
				rows[3][1] = formatValue(bill.ywsm);

				rows[4][0] = "发生金额";
				// Money fields go through TradeUtil.prefixLeadingZero and then
				// DecimalCalc.truncate with 3. The quantity in row 6 is shown unchanged.
				rows[4][1] = formatValue(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(bill.fsje), 3));

				rows[5][0] = "成交金额";
				rows[5][1] = formatValue(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(bill.cjje), 3));

				rows[6][0] = "成交数量";
				rows[6][1] = formatValue(bill.cjsl);

				rows[7][0] = "成交价格";
				rows[7][1] = formatValue(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(bill.cjjg), 3));

				rows[8][0] = "印花税";
				rows[8][1] = formatValue(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(bill.yhs), 3));

				rows[9][0] = "过户费";
				rows[9][1] = formatValue(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(bill.ghf), 3));
				rows[10][0] = "佣金";
				rows[10][1] = formatValue(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(bill.jsxf), 3));
				rows[11][0] = "交易规费";
				// Row 11 is not a stored field. getFeeDifference works it out as sxf minus jsxf,
				// and it is empty if that fails.
				rows[11][1] = formatValue(getFeeDifference(bill));

				rows[12][0] = "发生日期";
				rows[12][1] = formatValue(TradeUtil.formatCompactDate(bill.wtrq));
				rows[13][0] = "发生时间";
				rows[13][1] = formatValue(TradeUtil.formatTimeHms(bill.cjsj));
				rows[14][0] = "流水号";
				rows[14][1] = formatValue(bill.htbh);
				rows[15][0] = "股东账号";
				rows[15][1] = formatValue(bill.gddm);
			}
		} else {
			this.position = -1;
		}

		return rows;
	}

	/**
	 * Picks one of four states from position. With no valid bill or a one-bill list, both arrows
	 * are disabled. At index 0 only the right arrow is enabled, at the last index only the left
	 * one, and between them both. With 3 bills, index 0 greys the left arrow and index 2 greys the
	 * right one. Each state sets text color, enabled flag and icon together, and disabled arrows
	 * stop clicks from moving position off the list.
	 */
	private void updateButtons() {
		int enableColor = SkinManager.getInstance().getColor(
				R.color.em_skin_color_15_1);
		int disableColor = SkinManager.getInstance().getColor(
				R.color.em_skin_color_17);
		// The size-1 check matters because index 0 would otherwise hit the first-bill branch and
		// enable a right arrow that leads to no bill.
		if (position == -1 || position >= bills.size()
				|| bills.size() == 1) {
			leftButton.setTextColor(disableColor);
			rightButton.setTextColor(disableColor);
			leftButton.setEnabled(false);
			rightButton.setEnabled(false);
			leftButton.setCompoundDrawables(leftDisabledIcon, null, null, null);
			rightButton.setCompoundDrawables(null, null, rightDisabledIcon,
					null);
		} else {
			if (position == 0) {
				leftButton.setTextColor(disableColor);
				rightButton.setTextColor(enableColor);
				leftButton.setEnabled(false);
				rightButton.setEnabled(true);
				leftButton.setCompoundDrawables(leftDisabledIcon, null, null,
						null);
				rightButton
						.setCompoundDrawables(null, null, rightIcon, null);
			} else if (position == bills.size() - 1) {
				leftButton.setTextColor(enableColor);
				rightButton.setTextColor(disableColor);
				leftButton.setEnabled(true);
				rightButton.setEnabled(false);
				leftButton.setCompoundDrawables(leftIcon, null, null, null);
				rightButton.setCompoundDrawables(null, null,
						rightDisabledIcon, null);
			} else {
				leftButton.setTextColor(enableColor);
				rightButton.setTextColor(enableColor);
				leftButton.setEnabled(true);
				rightButton.setEnabled(true);
				leftButton.setCompoundDrawables(leftIcon, null, null, null);
				rightButton
						.setCompoundDrawables(null, null, rightIcon, null);
			}
		}
	}
	/**
	 * Returns sxf minus jsxf cut to 3 places by DecimalCalc.truncate. For example, sxf 5.20 and
	 * jsxf 5.00 give 0.20 before truncation. Any exception, such as BigDecimal's
	 * NumberFormatException on a non-numeric field, is swallowed and the result is an empty
	 * string.
	 */
	private String getFeeDifference(CreditBill bill){
		String result = "";
		try {
			BigDecimal bigSxf = new BigDecimal(TradeUtil.prefixLeadingZero(bill.sxf));
			BigDecimal bigJsxf = new BigDecimal(TradeUtil.prefixLeadingZero(bill.jsxf));
			BigDecimal bigGfsx = bigSxf.subtract(bigJsxf);
			result = DecimalCalc.truncate(bigGfsx.toString(), 3);
		}catch (Exception e) {
		}
		return result;
	}
	/**
	 * Maps null, empty, "-" and "--" to an empty string so that placeholders are not shown as
	 * values. Any other text is returned unchanged.
	 */
	private String formatValue(String val) {
		if (TextUtils.isEmpty(val)) {
			val = "";
		} else if (val.equalsIgnoreCase("-") || val.equalsIgnoreCase("--")) {
			val = "";
		}
		return val;
	}

	/**
	 * Gives the grid one item per row of a String[][], with the label at [0] and the value at [1].
	 * setRows only replaces the array, so callers follow it with notifyDataSetChanged.
	 */
	class BillDetailAdapter extends BaseAdapter {
		private String[][] rows;
		private Context context;

		public BillDetailAdapter(Context context, String[][] rows) {
			this.context = context;
			this.rows = rows;
		}

		public void setRows(String[][] rows) {
			this.rows = rows;
		}

		@Override
		public int getCount() {
			return rows == null ? 0 : rows.length;
		}

		@Override
		public Object getItem(int position) {
			return rows[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 vHolder2;
			// A recycled view carries its ViewHolder2 in the tag, so the two TextViews are looked
			// up only when a view is first inflated.
			if (convertView != null) {
				vHolder2 = (ViewHolder2) convertView.getTag();
			} else {
				vHolder2 = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fragment_bill_detail_item, null);
				vHolder2.titleView = (TextView) convertView
						.findViewById(R.id.title);
				vHolder2.valueView = (TextView) convertView
						.findViewById(R.id.value);
				convertView.setTag(vHolder2);
			}
			// When position is outside rows, a recycled view keeps its old text.
			if (rows != null && position > -1 && position < rows.length) {
				String[] row = rows[position];
				vHolder2.titleView.setText(row[0]);
				vHolder2.valueView.setText(row[1]);
			}
			return convertView;
		}

		class ViewHolder2 {
			TextView titleView;
			TextView valueView;
		}

	}

	@Override
	public void onClick(View v) {
		// Each arrow moves position by one. If that leaves the list, buildDetailRows resets it to
		// -1 and updateButtons then disables both arrows.
		if (v.getId() == R.id.left_btn) {
			position--;
			String[][] rows = buildDetailRows();
			if (rows.length != 0) {
				adapter.setRows(rows);
				adapter.notifyDataSetChanged();
			}
			updateButtons();
		} else if (v.getId() == R.id.right_btn) {
			position++;
			String[][] rows = buildDetailRows();
			if (rows.length != 0) {
				adapter.setRows(rows);
				adapter.notifyDataSetChanged();
			}
			updateButtons();
		}
	}
}
