/*
 * Shows one bill from a list as 16 label/value rows in a two-column grid, with left and right
 * buttons that step to the previous or next bill. A caller sets the list and a position through
 * setBillsAndPosition before the fragment resumes. onCreateView wires up the title bar, a "check
 * more" dialog, the grid with placeholder rows and the button icons. onResume and each button
 * click rebuild the rows with buildDetailRows and set the buttons' state with updateButtons, both
 * of which read the shared position field. An out-of-range position is reset to -1, which disables
 * both buttons.
 */
package com.elveza.android.trade.fragment;

import android.app.Dialog;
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
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.service.trade.bean.TradeBill;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 交割单明细界面
 */
public class TradeBillDetailFragment extends TradeBaseFragment implements View.OnClickListener {

	/**
	 * Holds the current rows; it is created in onCreateView, so onResume and onClick depend on the
	 * view having been created.
	 */
	private BillDetailAdapter detailAdapter;
	private TradeTitleBar titleBar;
	private TextView leftButton;
	private TextView rightButton;

	/**
	 * Loaded in onCreateView with explicit bounds, because setCompoundDrawables draws them at the
	 * bounds they already have.
	 */
	private Drawable rightDisableIcon;
	private Drawable rightIcon;
	private Drawable leftDisableIcon;
	private Drawable leftIcon;
    /**
     * 传递够来的要显示的门交割单列表
     */
	private ArrayList<TradeBill> bills = null;

    /**
     * 该交割单在列表中的位置
     */
	private int position = -1;

	/**
	 * 设置要显示的交割单列表和交割单在列表中的位置
	 */
	public void setBillsAndPosition(ArrayList<TradeBill> bills ,int position){
		// The incoming position is reduced by one unless it is -1, so passing 3 stores index 2,
		// the third bill. While position is -1, updateButtons does not touch the list; any other
		// value requires bills to be non-null.
		this.bills = bills;
		this.position = position;
		if(this.position != -1){
			this.position--;
		}
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bill_detail, null);
		titleBar = (TradeTitleBar) view.findViewById(R.id.frame_titlebar_layout);

		// Needs UserInfo to hold a user, since getDisplayName is called on it directly.
		titleBar.updateTitle(UserInfo.getInstance().getUser().getDisplayName()+"-交割单明细");
		titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
		    @Override
		    public void onLeftClick() {
		    	//返回交割单列表页
		    	if(getParentFragment() instanceof TradeBillFragment){
		    		TradeBillFragment billFragment = ((TradeBillFragment)getParentFragment());
		    		billFragment.popDetailFragment();
		    	}
		    }
		});

		titleBar.hideRightLayout();

		TextView checkMore = (TextView) view.findViewById(R.id.check_more);
		checkMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is inflated on each click, and its close text only dismisses it.
				View dialogView = inflater.inflate(R.layout.trade_bill_check_detail_dialog_ly, null);
				final Dialog dialog = new Dialog(getContext(), R.style.PopDialogStyle);
				dialog.setContentView(dialogView);
				TextView checkDetail = (TextView) dialogView.findViewById(R.id.bill_check_detail_close);
				checkDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});


		GridView detailGv = (GridView) view.findViewById(R.id.bill_detail_gv);
		// Placeholder rows whose cells are all null until onResume supplies the 16 real rows.
		detailAdapter = new BillDetailAdapter(getContext(), new String[14][2]);
		detailGv.setAdapter(detailAdapter);
		
		leftButton = (TextView)view.findViewById(R.id.left_btn);
		rightButton = (TextView)view.findViewById(R.id.right_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		rightDisableIcon = getResources().getDrawable(R.drawable.ic_bill_right_disable);
		rightIcon = getResources().getDrawable(R.drawable.ic_bill_right);
		leftDisableIcon = getResources().getDrawable(R.drawable.ic_bill_left_disable);
		leftIcon = getResources().getDrawable(R.drawable.ic_bill_left);
		// Bounds use each drawable's minimum size so the icons keep their natural dimensions.
		rightDisableIcon.setBounds(0, 0, rightDisableIcon.getMinimumWidth(), rightDisableIcon.getMinimumHeight());
		rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
		leftDisableIcon.setBounds(0, 0, leftDisableIcon.getMinimumWidth(), leftDisableIcon.getMinimumHeight());
		leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
        // The buttons are set before the rows are built; updateButtons disables both for a
        // position at or beyond the list size even though buildDetailRows has not yet reset it.
        updateButtons();
		detailAdapter.setRows(buildDetailRows());
		detailAdapter.notifyDataSetChanged();
	}

	/**
	 * 组织交割单GridView的数据
	 */
	private String[][] buildDetailRows(){
		// Always returns 16 rows. If the position is invalid or the bill is null, every cell stays
		// null and the grid shows blank rows.
		String[][] details = new String[16][2];
		if(position > -1 && bills != null && position < bills.size()){
			TradeBill bill = bills.get(position);
			if(bill != null){
				details[0][0] = "名称";
				details[0][1] = formatValue(bill.mZqmc);
				details[1][0] = "代码";
				details[1][1] = formatValue(bill.mZqdm);
				details[2][0] = "币种";
				details[2][1] = formatValue(TradeRule.getCurrency(bill.mHbdm));
				details[3][0] = "买卖类别";
				details[3][1] = formatValue(bill.mYwsm);
				details[4][0] = "发生金额";
				// Each amount is first normalized by TradeUtils.prefixLeadingDot and then passed
				// to DecimalUtils.truncateScale with scale 3 before formatValue blanks placeholder
				// values.
				details[4][1] = formatValue(DecimalUtils.truncateScale(TradeUtils.prefixLeadingDot(bill.mFsje), 3));
				details[5][0] = "成交金额";
				details[5][1] = formatValue(DecimalUtils.truncateScale(TradeUtils.prefixLeadingDot(bill.mCjje), 3));
				details[6][0] = "成交数量";
				details[6][1] = formatValue(bill.mCjsl);
				details[7][0] = "成交价格";
				details[7][1] = formatValue(DecimalUtils.truncateScale(TradeUtils.prefixLeadingDot(bill.mCjjg), 3));
				
				details[8][0] = "印花税";
				details[8][1] = formatValue(DecimalUtils.truncateScale(TradeUtils.prefixLeadingDot(bill.mYhs), 3));
				details[9][0] = "过户费";
				details[9][1] = formatValue(DecimalUtils.truncateScale(TradeUtils.prefixLeadingDot(bill.mGhf), 3));
				details[10][0] = "佣金";
				details[10][1] = formatValue(DecimalUtils.truncateScale(TradeUtils.prefixLeadingDot(bill.mJsxf), 3));
				details[11][0] = "交易规费";
				// The only derived value: a difference of two bill fields, computed in
				// calcCommission.
				details[11][1] = formatValue(calcCommission(bill));


				details[12][0] = "发生日期";
				details[12][1] = formatValue(TradeUtils.formatDateDash(bill.mFsrq));
				details[13][0] = "发生时间";
				details[13][1] = formatValue(TradeUtils.formatTime(bill.mFssj));
				details[14][0] = "流水号";
				details[14][1] = formatValue(bill.mHtbh);
				details[15][0] = "股东账号";
				details[15][1] = formatValue(bill.mGddm);
 			}
		} else {
			// Resetting to -1 makes the following updateButtons call disable both navigation
			// buttons.
			position = -1;
		}
		return details;
	}

	/**
	 * 更新控制前后查看交割单按钮
	 */
	private void updateButtons() {
		// The checks run in order. An invalid position, or a list with one bill, disables both
		// buttons; this is checked before position == 0, so a single bill never enables right.
		// With 5 bills, position 0 enables only right, 4 enables only left, and 2 enables both.
		if (position == -1 || position >= bills.size() || bills.size() == 1) {
			leftButton.setTextColor(getResources().getColor(R.color.general_gray7));
			rightButton.setTextColor(getResources().getColor(R.color.general_gray7));
			leftButton.setEnabled(false);
			rightButton.setEnabled(false);

			leftButton.setCompoundDrawables(leftDisableIcon, null, null, null);
			rightButton.setCompoundDrawables(null, null, rightDisableIcon, null);
		} else if(position == 0) {
			leftButton.setTextColor(getResources().getColor(R.color.general_gray7));
			rightButton.setTextColor(getResources().getColor(R.color.topmenu_black));
			leftButton.setEnabled(false);
			rightButton.setEnabled(true);

			leftButton.setCompoundDrawables(leftDisableIcon, null, null, null);
			rightButton.setCompoundDrawables(null, null, rightIcon, null);
		} else if (position == bills.size() - 1) {
			leftButton.setTextColor(getResources().getColor(R.color.topmenu_black));
			rightButton.setTextColor(getResources().getColor(R.color.general_gray7));
			leftButton.setEnabled(true);
			rightButton.setEnabled(false);

			leftButton.setCompoundDrawables(leftIcon, null, null, null);
			rightButton.setCompoundDrawables(null, null, rightDisableIcon, null);
		} else {
			leftButton.setTextColor(getResources().getColor(R.color.topmenu_black));
			rightButton.setTextColor(getResources().getColor(R.color.topmenu_black));
			leftButton.setEnabled(true);
			rightButton.setEnabled(true);

			leftButton.setCompoundDrawables(leftIcon, null, null, null);
			rightButton.setCompoundDrawables(null, null, rightIcon, null);
		}
	}

    /**
     * 计算交割单中交易规费字段的值
     * @param tradeBill 交割单bean
     * @return 交易规费字段
     */
    private String calcCommission(TradeBill tradeBill) {
        // Subtracts the normalized mJsxf from the normalized mSxf as BigDecimals, then passes the
        // result to truncateScale with scale 3. For normalized values 5.00 and 3.20, the
        // difference string is 1.80. Any exception, such as a non-numeric field, returns an empty
        // string.
        String commission = "";
        try {
            BigDecimal decimal = new BigDecimal(TradeUtils.prefixLeadingDot(tradeBill.mSxf))
                    .subtract(new BigDecimal(TradeUtils.prefixLeadingDot(tradeBill.mJsxf)));
            commission = DecimalUtils.truncateScale(decimal.toString(), 3);
        } catch (Exception ignored) {}
        return commission;
    }

		/**
		 * Null, empty, "-" and "--" all become an empty string; any other value is returned
		 * unchanged.
		 */
		private String formatValue(String value){
			String result = "";
			if(TextUtils.isEmpty(value)){
				result = "";
			} else if(value.equalsIgnoreCase("-") || value.equalsIgnoreCase("--")){
				result = "";
			} else {
				result = value;
			}
			return result;
		}

	@Override
	public void onClick(View v) {
		// Each button moves position by one and then rebuilds the rows before updating the
		// buttons, so a step past either end is reset to -1 first.
		if (v.getId() == R.id.left_btn) {
			// 查看前一个交割单
			position--;
			String[][] rows = buildDetailRows();
			if (rows.length != 0) {
				detailAdapter.setRows(rows);
				detailAdapter.notifyDataSetChanged();
			}
			updateButtons();

		}else if (v.getId() == R.id.right_btn) {
			// 查看后一个交割单
			position++;
			String[][] rows = buildDetailRows();
			if (rows.length != 0) {
				detailAdapter.setRows(rows);
				detailAdapter.notifyDataSetChanged();
			}
			updateButtons();
		}
	}

	/**
	 * GridView的适配器
	 *
	 */
	class BillDetailAdapter extends BaseAdapter{
		
		private Context context;
		private String[][] rows;

		public BillDetailAdapter(Context context,String[][] rows){
			this.context = context;
			this.rows = rows;
		}

	/**
	 * 设置Adapter的数据
	 */
	public void setRows(String[][] rows) {
		this.rows = rows;
	}

	@Override
		public int getCount() {
			// A null array gives an empty grid rather than a NullPointerException.
			if(rows == null){
				return 0;
			}
			return rows.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the two-element row, with the label at index 0 and the value at index 1.
			return rows[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder titleHolder;
			// Reuses a recycled view's ViewHolder so findViewById runs only when an item view is
			// first inflated.
			if(convertView == null){
				titleHolder = new ViewHolder();
				LayoutInflater listContainer = LayoutInflater.from(this.context);
				convertView = listContainer.inflate(R.layout.fragment_bill_detail_item, null);
				titleHolder.title = (TextView)convertView.findViewById(R.id.title);
				titleHolder.value = (TextView)convertView.findViewById(R.id.value);
				convertView.setTag(titleHolder);
			}else{
				titleHolder = (ViewHolder)convertView.getTag();
			}
			// Guards against a position outside the array, so a recycled view outside the range
			// keeps its old text.
			if(rows != null && position > -1 && position < rows.length){
				String[] rowData = rows[position];
				titleHolder.title.setText(rowData[0]);
				titleHolder.value.setText(rowData[1]);
		}
			return convertView;
		}
		
		class ViewHolder{
			TextView title;
			TextView value;
		}
		
	}

}
