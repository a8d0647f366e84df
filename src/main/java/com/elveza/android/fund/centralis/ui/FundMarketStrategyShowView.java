/*
 * Renders one market-strategy section: a header row of column tags and a ranked fund list, both
 * laid out according to the template string "1" to "4". Callers must set the template, the
 * strategy bean, cltype and position before calling setDatas, because setDatas reads template, and
 * templates 2 to 4 read strategyBean. The inner adapter reads strategyList, collapsed,
 * visibleCount, template and groupBean directly from the outer view, so setDatas only swaps fields
 * and notifies. While collapsed the list shows at most visibleCount rows, and tapping the
 * look-more layout expands it. Tapping a row opens the fund detail list over every item, starting
 * at the tapped row, and logs an event keyed by clType and position.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundStrategyBean;
import com.elveza.android.fund.centralis.bean.FundStrategyGroupBean;
import com.elveza.android.fund.centralis.bean.FundStrategyItemBean;
import com.elveza.android.fund.ui.MyListView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 市场策略-item 展示
 */
public class FundMarketStrategyShowView extends LinearLayout {
	private Context context;
	private TextView tabTypeView;
	private TextView leftTypeTag;
	private TextView centerTypeTag;
	private TextView rightTypeTag;
	private MyListView fundList;
	private LinearLayout lookMoreLayout;

	private StrategyAdapter adapter;
	private List<FundStrategyItemBean> strategyList;
	private FundStrategyGroupBean groupBean;
	/**
	 * Read by getCount. Only the look-more click sets it to false, and nothing here sets it back,
	 * so an expanded view stays expanded even after setDatas brings new data.
	 */
	private boolean collapsed = true;// 标识查看更多头部是否缩回
	/**
	 * Only "1" to "4" match a branch in setDatas, getView and ItemHolder. Any other value leaves
	 * the header tags and rows unbound.
	 */
	String template = "1";// 市场策略模板，取值 1~4
	/**
	 * Supplies the header marks and the unit settings (showunit and its marks) for templates 2 to
	 * 4. It must be set before setDatas or row binding for those templates.
	 */
	FundStrategyBean strategyBean;
	/**
	 * Row cap while collapsed. For example, with 8 items and a cap of 5, getCount returns 5 until
	 * the user expands the list. setDatas raises the cap to 10 for single groups.
	 */
	private int visibleCount = 5;// 目前需要展示的默认值
	/**
	 * Section index, used as the middle part of event names.
	 */
	private int position;// 第几个版块，供统计使用
	String clType;// 策略类型，供统计使用

	public void setPosition(int position) {
		this.position = position;
	}

	public FundMarketStrategyShowView(Context context) {
		super(context);
		initView(context);
	}

	public FundMarketStrategyShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FundMarketStrategyShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * The adapter is attached before any data arrives. strategyList is still null then, so
	 * getCount returns 0 and the list starts empty.
	 */
	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.f_market_stragety_show_item, this);
		tabTypeView = (TextView) findViewById(R.id.f_tab_type);
		leftTypeTag = (TextView) findViewById(R.id.f_left_type_tag);
		centerTypeTag = (TextView) findViewById(R.id.f_center_type_tag);
		rightTypeTag = (TextView) findViewById(R.id.f_right_type_tag);
		fundList = (MyListView) findViewById(R.id.f_fund_list);
		lookMoreLayout = (LinearLayout) findViewById(R.id.f_look_more_layout);
		adapter = new StrategyAdapter();
		fundList.setAdapter(adapter);
		lookMoreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Expanding is one-way. The guard only stops repeated handling if the layout is
				// clicked again before it is hidden.
				if (collapsed) {
					collapsed = false;
					// Flipping collapsed alone does nothing visible; the notify makes the list
					// call getCount again, which now returns the full size.
					adapter.notifyDataSetChanged();
					lookMoreLayout.setVisibility(View.GONE);
					// The event name joins prefix, clType and position. For example, clType "7" at
					// position 2 gives "yszt7.2.more".
					EventLogger.logNamedEvent(FundMarketStrategyShowView.this.context, "yszt" + clType + "." + position + ".more", "5", null);
				}
			}
		});
	}

	/**
	 * A null group is ignored, so the previous header and rows stay as they were.
	 */
	public void setDatas(FundStrategyGroupBean fundStrategyGroupBean) {
		if (null == fundStrategyGroupBean) {
			return;
		}
		groupBean = fundStrategyGroupBean;
		// Empty FTYPE shows "--". A single group later replaces this title with a fixed one.
		tabTypeView.setText(DisplayFormatUtil.isEmptyValue(groupBean.getFTYPE()) ? "--" : groupBean.getFTYPE());

		// Template 1: with COUNT 2 the header shows three tags (name, PERIODNAME2, PERIODNAME1);
		// any other COUNT hides the center tag. This must match the COUNT check in getView.
		if (template.equals("1")) {
			if (groupBean.getCOUNT() == 2) {
				// 两个排名；两个期间
				leftTypeTag.setText(DisplayFormatUtil.isEmptyValue(groupBean.getFUNDNAME()) ? "--" : groupBean.getFUNDNAME());
				// Visibility is set explicitly because an earlier call with COUNT other than 2 may
				// have left the center tag GONE.
				centerTypeTag.setVisibility(View.VISIBLE);
				centerTypeTag.setText(DisplayFormatUtil.isEmptyValue(groupBean.getPERIODNAME2()) ? "--" : groupBean.getPERIODNAME2());
				rightTypeTag.setText(DisplayFormatUtil.isEmptyValue(groupBean.getPERIODNAME1()) ? "--" : groupBean.getPERIODNAME1());

			} else {
				// 1个排名；1个期间
				leftTypeTag.setText(DisplayFormatUtil.isEmptyValue(groupBean.getFUNDNAME()) ? "--" : groupBean.getFUNDNAME());
				centerTypeTag.setVisibility(View.GONE);
				rightTypeTag.setText(DisplayFormatUtil.isEmptyValue(groupBean.getPERIODNAME1()) ? "--" : groupBean.getPERIODNAME1());
			}
		} else if (template.equals("2")) {

			leftTypeTag.setText(DisplayFormatUtil.isEmptyValue(groupBean.getFUNDNAME()) ? "--" : groupBean.getFUNDNAME());
			centerTypeTag.setVisibility(View.GONE);
			// Dereferences strategyBean, so setBean must have been called for template 2.
			rightTypeTag.setText(DisplayFormatUtil.isEmptyValue(strategyBean.getDISPLAY2MARK()) ? "--" : strategyBean.getDISPLAY2MARK());
		} else if (template.equals("3")) {
			// Template 3 sets the center text without touching its visibility, so the tag shows
			// only if the layout or an earlier call left it visible.
			leftTypeTag.setText(DisplayFormatUtil.isEmptyValue(groupBean.getFUNDNAME()) ? "--" : groupBean.getFUNDNAME());
			centerTypeTag.setText(DisplayFormatUtil.isEmptyValue(strategyBean.getDISPLAY3MARK()) ? "--" : strategyBean.getDISPLAY3MARK());
			rightTypeTag.setText(DisplayFormatUtil.isEmptyValue(strategyBean.getDISPLAY2MARK()) ? "--" : strategyBean.getDISPLAY2MARK());
		} else if (template.equals("4")) {
			leftTypeTag.setText(DisplayFormatUtil.isEmptyValue(groupBean.getFUNDNAME()) ? "--" : groupBean.getFUNDNAME());
			centerTypeTag.setVisibility(View.GONE);
			rightTypeTag.setText(DisplayFormatUtil.isEmptyValue(strategyBean.getDISPLAY2MARK()) ? "--" : strategyBean.getDISPLAY2MARK());
		}
		// Single groups show up to 10 rows while collapsed and use a fixed list title in place of
		// FTYPE.
		if(groupBean.isSingle()){
			visibleCount=10;
			tabTypeView.setText("产品列表") ;
		}
		strategyList = groupBean.getStrategyList();
		// The look-more layout is hidden when the rows fit (for example, 5 items with a cap of 5),
		// and left as it is otherwise. Nothing here shows it again after an earlier call hid it.
		if (null == strategyList || strategyList.size() <= visibleCount) {
			lookMoreLayout.setVisibility(View.GONE);
		}
		// Makes the list call getCount and getView again against the new strategyList and
		// visibleCount.
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}

	class StrategyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Worked example: collapsed, 12 items, cap 5 gives 5. After expanding it gives 12. A
			// null list gives 0; a list of 3 gives 3 either way.
			if (collapsed && (null != strategyList && strategyList.size() > visibleCount)) {
				return visibleCount;
			} else {
				return (null == strategyList) ? 0 : strategyList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed index, not the bean; getView reads beans straight from
			// strategyList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// position is below getCount, which never exceeds the list size, so this get stays in
			// bounds. A null element skips binding and leaves the recycled row's old text.
			FundStrategyItemBean itemBean = strategyList.get(position);
			ItemHolder itemHolder = null;
			// Each template inflates its own row layout. Recycled rows reuse the holder kept in
			// the view tag, whose fields were bound for the template in effect when that row was
			// created.
			if (template.equals("1")) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.f_item_stragety_show, null);
					itemHolder = new ItemHolder(convertView);
					convertView.setTag(itemHolder);
				} else {
					itemHolder = (ItemHolder) convertView.getTag();
				}
				if (null != itemBean) {
					// The top three ranks get color f_c1. The else branch is needed because a
					// recycled row may still carry the top color.
					if (position == 0 || position == 1 || position == 2) {
						itemHolder.leftNumView.setTextColor(getResources().getColor(R.color.f_c1));
					} else {
						itemHolder.leftNumView.setTextColor(getResources().getColor(R.color.f_c8));
					}
					// Ranks are 1-based: position 0 shows "1".
					itemHolder.leftNumView.setText("" + (position + 1));
					// A non-empty name gets a trailing space; an empty name shows "--".
					itemHolder.nameView.setText(DisplayFormatUtil.isEmptyValue(itemBean.getSHORTNAME()) ? "--" : itemBean.getSHORTNAME() + " ");
					itemHolder.codeView.setText(DisplayFormatUtil.isEmptyValue(itemBean.getFCODE()) ? "--" : itemBean.getFCODE());
					// With COUNT 2, the center column shows SYL2 to four decimals and the right
					// column shows SYL1 as a percent with four decimals. Otherwise the center is
					// hidden and SYL1 goes through formatDoubleString.
					if (groupBean.getCOUNT() == 2) {
						itemHolder.rightCenterView.setVisibility(View.VISIBLE);
						itemHolder.rightCenterView.setText(DisplayFormatUtil.formatFourDecimalsString(itemBean.getSYL2()));
						DisplayFormatUtil.setPercentText(context, itemHolder.rightRightView, DisplayFormatUtil.formatFourDecimalsString(itemBean.getSYL1()));

					} else {
						itemHolder.rightCenterView.setVisibility(View.GONE);
						DisplayFormatUtil.setPercentText(context, itemHolder.rightRightView, DisplayFormatUtil.formatDoubleString(itemBean.getSYL1()));
					}
				}
			} else if (template.equals("2")) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.f_item_stragety_show_one, null);
					itemHolder = new ItemHolder(convertView);
					convertView.setTag(itemHolder);
				} else {
					itemHolder = (ItemHolder) convertView.getTag();
				}
				if (null != itemBean) {
					if (position == 0 || position == 1 || position == 2) {
						itemHolder.leftNumView.setTextColor(getResources().getColor(R.color.f_c1));
					} else {
						itemHolder.leftNumView.setTextColor(getResources().getColor(R.color.f_c8));
					}
					itemHolder.leftNumView.setText("" + (position + 1));
					itemHolder.nameView.setText(DisplayFormatUtil.isEmptyValue(itemBean.getSHORTNAME()) ? "--" : itemBean.getSHORTNAME() + " ");
					itemHolder.monthView.setText(DisplayFormatUtil.isEmptyValue(itemBean.getPERIODNAME1()) ? "--" : itemBean.getPERIODNAME1());
					DisplayFormatUtil.setPercentByType(context, itemHolder.changeRateView, DisplayFormatUtil.formatDoubleString(itemBean.getSYL1()), null,
							2);
					// showunit is the integer divisor and DISPLAY2 the amount. For example,
					// showunit "10000" with DISPLAY2 "25000" gives unit 2, then the mark and
					// mark2; DISPLAY2 "800" is below it and gives "800" plus mark2. Division and
					// casts truncate rather than round.
					if (!DisplayFormatUtil.isEmptyValue(strategyBean.getShowunit()) && !DisplayFormatUtil.isEmptyValue(itemBean.getDISPLAY2())) {
						String moneyUnit = "--";
						int standard = 0;
						// If either parse fails, the text stays "--".
						try {
							standard = Integer.parseInt(strategyBean.getShowunit());// 标准值
							float current = Float.parseFloat(itemBean.getDISPLAY2());// 当前值
							if (current >= standard) {
								int unit = (int) (current / standard);
								moneyUnit = unit + strategyBean.getShowunitMark() + strategyBean.getShowunitMark2();
							} else {
								moneyUnit = (int) current + strategyBean.getShowunitMark2();
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						itemHolder.rightRightView.setText(moneyUnit);
					} else if (DisplayFormatUtil.isEmptyValue(strategyBean.getShowunit()) && !DisplayFormatUtil.isEmptyValue(itemBean.getDISPLAY2())) {
						// 没有单位
						String moneyUnit = "--";
						// Without showunit, the amount is truncated to an int and suffixed only
						// with mark2. For example, "123.9" shows "123" plus mark2.
						try {
							moneyUnit = (int) Float.parseFloat(itemBean.getDISPLAY2()) + strategyBean.getShowunitMark2();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						itemHolder.rightRightView.setText(moneyUnit);
					} else {
						// Empty DISPLAY2 shows "--" whatever showunit holds.
						itemHolder.rightRightView.setText("--");
					}
				}
			} else if (template.equals("3")) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.f_item_stragety_show_two, null);
					itemHolder = new ItemHolder(convertView);
					convertView.setTag(itemHolder);
				} else {
					itemHolder = (ItemHolder) convertView.getTag();
				}
				if (null != itemBean) {
					if (position == 0 || position == 1 || position == 2) {
						itemHolder.leftNumView.setTextColor(getResources().getColor(R.color.f_c1));
					} else {
						itemHolder.leftNumView.setTextColor(getResources().getColor(R.color.f_c8));
					}
					itemHolder.leftNumView.setText("" + (position + 1));
					itemHolder.nameView.setText(DisplayFormatUtil.isEmptyValue(itemBean.getSHORTNAME()) ? "--" : itemBean.getSHORTNAME() + " ");
					itemHolder.monthView.setText(DisplayFormatUtil.isEmptyValue(itemBean.getPERIODNAME1()) ? "--" : itemBean.getPERIODNAME1());
					DisplayFormatUtil.setPercentByType(context, itemHolder.changeRateView, DisplayFormatUtil.formatDoubleString(itemBean.getSYL1()), null,
							2);
					// Template 3 binds like template 2, plus DISPLAY3 shown as-is in the extra
					// center column.
					itemHolder.rightCenter2View.setText(DisplayFormatUtil.isEmptyValue(itemBean.getDISPLAY3()) ? "--" : itemBean.getDISPLAY3());
					if (!DisplayFormatUtil.isEmptyValue(strategyBean.getShowunit()) && !DisplayFormatUtil.isEmptyValue(itemBean.getDISPLAY2())) {
						String moneyUnit = "--";
						int standard = 0;
						try {
							standard = Integer.parseInt(strategyBean.getShowunit());// 标准值
							float current = Float.parseFloat(itemBean.getDISPLAY2());// 当前值
							if (current >= standard) {
								int unit = (int) (current / standard);
								moneyUnit = unit + strategyBean.getShowunitMark() + strategyBean.getShowunitMark2();
							} else {
								moneyUnit = (int) current + strategyBean.getShowunitMark2();
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						itemHolder.rightRightView.setText(moneyUnit);
					} else if (DisplayFormatUtil.isEmptyValue(strategyBean.getShowunit()) && !DisplayFormatUtil.isEmptyValue(itemBean.getDISPLAY2())) {
						// 没有单位
						String moneyUnit = "--";
						try {
							moneyUnit = (int) Float.parseFloat(itemBean.getDISPLAY2()) + strategyBean.getShowunitMark2();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						itemHolder.rightRightView.setText(moneyUnit);
					} else {
						itemHolder.rightRightView.setText("--");
					}
				}
			} else if (template.equals("4")) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.f_item_stragety_show_three, null);
					itemHolder = new ItemHolder(convertView);
					convertView.setTag(itemHolder);
				} else {
					itemHolder = (ItemHolder) convertView.getTag();
				}
				if (null != itemBean) {
					if (position == 0 || position == 1 || position == 2) {
						itemHolder.leftNumView.setTextColor(getResources().getColor(R.color.f_c1));
					} else {
						itemHolder.leftNumView.setTextColor(getResources().getColor(R.color.f_c8));
					}
					itemHolder.leftNumView.setText("" + (position + 1));
					itemHolder.nameView.setText(DisplayFormatUtil.isEmptyValue(itemBean.getSHORTNAME()) ? "--" : itemBean.getSHORTNAME() + " ");
					itemHolder.monthView.setText(DisplayFormatUtil.isEmptyValue(itemBean.getPERIODNAME1()) ? "--" : itemBean.getPERIODNAME1());

					DisplayFormatUtil.setPercentByType(context, itemHolder.changeRateView, DisplayFormatUtil.formatDoubleString(itemBean.getSYL1()), null,
							2);
					// DISPLAY3 must contain "/". The limit -1 keeps trailing empty parts, so "3/"
					// splits into "3" and "" and shows "--". "3/10" shows "3/" in color #FF4400
					// followed by "10". With "a/b/c", only "a" and "b" are used.
					if (!DisplayFormatUtil.isEmptyValue(itemBean.getDISPLAY3()) && itemBean.getDISPLAY3().contains("/")) {
						String s[] = itemBean.getDISPLAY3().split("/", -1);
						if (!DisplayFormatUtil.isEmptyValue(s[0]) && !DisplayFormatUtil.isEmptyValue(s[1])) {
							String str = "<font color=#FF4400>" + s[0] + "/" + "</font>" + s[1];
							itemHolder.rightCenter2View.setText(Html.fromHtml(str));
						} else {
							itemHolder.rightCenter2View.setText("--");
						}
					} else {
						itemHolder.rightCenter2View.setText("--");
					}

					// Template 4 shows DISPLAY2 as-is, without the unit scaling used by templates
					// 2 and 3.
					itemHolder.rightRightView.setText(DisplayFormatUtil.isEmptyValue(itemBean.getDISPLAY2()) ? "--" : itemBean.getDISPLAY2());
				}
			}

			// The listener is replaced on every bind, so a recycled row captures its current
			// position, not the one it was created for.
			if (null != itemHolder && null != itemHolder.itemLayout) {
				itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Repeated taps within CommonUtils' rapid-click window are dropped, so
						// only one detail screen opens.
						if (CommonUtils.isRapidClick()) {
							return;
						}
						// The list is built from every item, not just the visible rows, so the
						// detail screen can page through the whole ranking starting at the tapped
						// index.
						ArrayList<FundInfo> fundInfos = new ArrayList<FundInfo>();
						for (Object object : strategyList) {
							if (object instanceof FundStrategyItemBean) {
								// This local shadows the outer groupBean field; it holds one list
								// item.
								FundStrategyItemBean groupBean = (FundStrategyItemBean) object;
								FundInfo fundInfo = new FundInfo();
								fundInfo.setCode(groupBean.getFCODE());
								fundInfo.setName(groupBean.getSHORTNAME());
								fundInfos.add(fundInfo);
							}
						}
						// The outer position is the section index and the inner one the row index.
						// For example, clType "7", section 2, row 0 logs "yszt7.2.0" with that
						// row's fund code.
						EventLogger.logNamedEvent(context, "yszt" + clType + "." + FundMarketStrategyShowView.this.position + "." + position,
								"5", strategyList.get(position).getFCODE());
						FundNavigator.FundDetailNavigator.startFundDetailList(context, fundInfos, position);
					}
				});
			}

			return convertView;
		}

	}

	/**
	 * Which fields are bound depends on template at construction; the rest stay null. codeView and
	 * rightCenterView exist only for template 1, monthView and changeRateView for 2 to 4, and
	 * rightCenter2View for 3 and 4.
	 */
	class ItemHolder {
		LinearLayout itemLayout;
		TextView leftNumView;// 排名数据
		TextView nameView;
		TextView codeView;
		TextView rightCenterView;// 收益率
		TextView rightRightView;
		TextView monthView;

		TextView changeRateView;// 涨幅
		TextView rightCenter2View;

		public ItemHolder(View convertView) {
			if (template.equals("1")) {
				itemLayout = ((LinearLayout) convertView.findViewById(R.id.item));
				leftNumView = ((TextView) convertView.findViewById(R.id.f_left_num));
				nameView = ((TextView) convertView.findViewById(R.id.f_name));
				codeView = ((TextView) convertView.findViewById(R.id.f_code));
				rightCenterView = ((TextView) convertView.findViewById(R.id.f_right_center));
				rightRightView = ((TextView) convertView.findViewById(R.id.f_right_right));
			} else if (template.equals("2")) {
				itemLayout = ((LinearLayout) convertView.findViewById(R.id.item));
				leftNumView = ((TextView) convertView.findViewById(R.id.f_left_num));
				nameView = ((TextView) convertView.findViewById(R.id.f_name));
				monthView = ((TextView) convertView.findViewById(R.id.f_month));
				changeRateView = ((TextView) convertView.findViewById(R.id.f_zf));
				rightRightView = ((TextView) convertView.findViewById(R.id.f_right_right));
			} else if (template.equals("3")) {
				itemLayout = ((LinearLayout) convertView.findViewById(R.id.item));
				leftNumView = ((TextView) convertView.findViewById(R.id.f_left_num));
				nameView = ((TextView) convertView.findViewById(R.id.f_name));
				monthView = ((TextView) convertView.findViewById(R.id.f_month));
				changeRateView = ((TextView) convertView.findViewById(R.id.f_zf));
				rightCenter2View = ((TextView) convertView.findViewById(R.id.f_right_center));
				rightRightView = ((TextView) convertView.findViewById(R.id.f_right_right));
			} else if (template.equals("4")) {
				itemLayout = ((LinearLayout) convertView.findViewById(R.id.item));
				leftNumView = ((TextView) convertView.findViewById(R.id.f_left_num));
				nameView = ((TextView) convertView.findViewById(R.id.f_name));
				monthView = ((TextView) convertView.findViewById(R.id.f_month));
				changeRateView = ((TextView) convertView.findViewById(R.id.f_zf));
				rightCenter2View = ((TextView) convertView.findViewById(R.id.f_right_center));
				rightRightView = ((TextView) convertView.findViewById(R.id.f_right_right));
			}

		}
	}

	/**
	 * Read by setDatas, getView and ItemHolder, so it must be set before setDatas and before any
	 * row is created.
	 */
	public void setTemplate(String template) {
		this.template = template;
	}

	/**
	 * Required before setDatas for templates 2 to 4, which read its marks and unit settings.
	 */
	public void setBean(FundStrategyBean bean) {
		this.strategyBean = bean;
	}

	/**
	 * Becomes the second part of every event name logged by this view.
	 */
	public void setCltype(String cltype) {
		this.clType = cltype;
	}

}
