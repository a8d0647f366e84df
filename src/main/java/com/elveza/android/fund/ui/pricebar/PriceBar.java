/*
 * Renders a price strip by inflating ui_pricebar into this layout and caching its label, value,
 * button, fee and state-tip views in arrays whose index order the setters rely on. The net-worth,
 * money-fund yield and intraday estimate setters each fill the same three label/value slots, and
 * each first calls setDataColor with its signed figure to colour the first two values and swap the
 * trend image. setRate reads the buy button's enabled flag, so setState should run before it for
 * the fee text to match. Getters hand the cached buttons and third value view to callers.
 */
package com.elveza.android.fund.ui.pricebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class PriceBar extends LinearLayout {
	private TextView[] labelViews = new TextView[3]; //显示标签
	private TextView[] valueViews = new TextView[3]; //显示的值
	private Button[] buttons = new Button[3]; //加仓等按钮
	private TextView[] rateViews = new TextView[3]; //显示的手续费
	private TextView[] stateTipViews = new TextView[2]; //状态
	private ImageView stateImage; //状态图片
	private Context context;
	
	public PriceBar(Context context) {
		super(context);
		initView(context);
	}
	public PriceBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Runs from both constructors; the id arrays below fix slot order, so index 0, 1, 2 in every
	 * setter means tv_hint1/3/5, tv_data1/3/5 and the buy, throw and redeem buttons.
	 */
	private void initView(Context context) {
		this.context = context;
		setBackgroundColor(Color.parseColor("#f4edb8"));
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children here, which every
        // findViewById call below depends on.
        inflater.inflate(R.layout.ui_pricebar, this);
        
		int[] labels = new int[] { R.id.tv_hint1, 
				R.id.tv_hint3, 
				R.id.tv_hint5
		};
		
		int[] valueIds = new int[] { R.id.tv_data1, 
				R.id.tv_data3, 
				R.id.tv_data5
		};
		
		int[] buttonsArr = new int[] { R.id.ui_pricebar_btn_buy, 
				R.id.ui_pricebar_btn_throw, 
				R.id.ui_pricebar_btn_redeem 
		};
		
		int[] sateTipsIds = new int[] { R.id.state_tips_1, 
				R.id.state_tips_2 
		};
		
		int[] rateArrIds = new int[] { R.id.charge_rate_tips_1, 
				R.id.charge_rate_tips_2, 
				R.id.charge_rate_tips_3 
		};
		
		//获取TextView
		for(int i = 0, len = labels.length; i < len; i++) {
			labelViews[i] = (TextView) findViewById(labels[i]);
		}
		
		for(int i = 0, len = valueIds.length; i < len; i++) {
			valueViews[i] = (TextView) findViewById(valueIds[i]);
		}
		
		//获取Button
		for(int i = 0, len = buttonsArr.length; i < len; i++) {
			buttons[i] = (Button) findViewById(buttonsArr[i]);
		}
		
		//图片
		stateImage = (ImageView) findViewById(R.id.ui_pricebar_upstate);
		
		//手续费提示
		for(int i = 0, len = rateViews.length; i < len; i++) {
			rateViews[i] = (TextView) findViewById(rateArrIds[i]);
		}
		
		//状态提示
		for(int i = 0, len = stateTipViews.length; i < len; i++) {
			stateTipViews[i] = (TextView)findViewById(sateTipsIds[i]);
		}
	}
	
	/**
	 * 显示净值信息
	 * @param updateTime
	 * @param netValue
	 * @param ascent
	 * @param accumulativeValue
	 */
	public void setNetWorth(String updateTime, String netValue, String ascent, String accumulativeValue) {
		setDataColor(ascent);
		labelViews[0].setText("净值: ");
		labelViews[1].setText("涨幅: ");
		labelViews[2].setText("累计净值: ");
		
		// If updateTime is not in yyyy-MM-dd form, parse throws and the first value keeps its
		// previous text with no "---" fallback; otherwise the net value is followed by the date as
		// unpadded month-day in grey parentheses.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			valueViews[0].setText(netValue.length() > 0 ? Html.fromHtml(netValue + "<font color=#747474>(" + DateFormat.format("M-d", sdf.parse(updateTime)).toString() + ")</font>") : "---");
		} catch (ParseException e) {
		}

		valueViews[1].setText(ascent.length() > 0 ? ascent + "%" : "---");
		valueViews[2].setText(accumulativeValue.length() > 0 ? accumulativeValue : "---");
	}
	
	/**
	 * 显示货币基金数据
	 * @param dateYiled 日期
	 * @param moneyYield 万分收益
	 * @param yiledRatio 七日年化
	 */
	public void setCurrencyYield(String dateYiled, String moneyYield, String yiledRatio)  {
		setDataColor(moneyYield);
		labelViews[0].setText("万份收益: ");
		labelViews[1].setText("7日年化: ");
		labelViews[2].setText("日期: ");
		valueViews[0].setText(moneyYield.length() > 0 ? moneyYield : "---");
		valueViews[1].setText(yiledRatio.length() > 0 ? yiledRatio + "%" : "---");
		// The date goes in as given, without the "---" placeholder, so an empty string leaves the
		// slot blank.
		valueViews[2].setText(dateYiled);
	}
	
	/**
	 * 设置盘中估值数据
	 * @param updateTime 最后更新时间
	 * @param estimate 估值
	 * @param ascent 盘中涨幅
	 * @param ascentRatio 盘中涨幅比例
	 */
	public void setEstimate(String updateTime, String estimate, String ascent, String ascentRatio) {
		setDataColor(ascent);
		
		labelViews[0].setText("盘中估值: ");
		labelViews[1].setText("涨幅: ");
		// The third label is cleared, so the update time shows without a caption.
		labelViews[2].setText("");
		valueViews[0].setText(estimate.length() > 0 ? estimate : "---");
		// For ascent "0.012" and ascentRatio "1.2" this renders 0.012(1.2%), with only the
		// brackets forced black and the rest coloured by setDataColor.
		valueViews[1].setText(ascent.length() > 0 ? Html.fromHtml(ascent + "<font color=black>(</font>" + ascentRatio + "%<font color=black>)</font>") : "---");
		valueViews[2].setText(updateTime);
	}
	
	/**
	 * 设置费率信息
	 * @param discountFee 折扣费率
	 * @param businessFeeRate 原始费率
	 */
	public void setRate(String discountFee, String businessFeeRate) {
		// With buying disabled the last fee view shows a fixed notice and the first is hidden;
		// rateViews[1] keeps whatever visibility it had.
		if(!buttons[0].isEnabled()){
			rateViews[2].setText(Html.fromHtml("<font color=black>暂时不开放购买</font>"));
			rateViews[0].setVisibility(View.GONE);
		}else{
			// For discountFee "0.15%" and businessFeeRate "1.5%", rateViews[1] shows 0.15% struck
			// through, and the block below shows 1.5% in red; equal strings skip the
			// strike-through view entirely.
			if(discountFee.length() > 0 && !discountFee.equals(businessFeeRate)) {
				rateViews[1].getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置删除线
				rateViews[1].getPaint().setAntiAlias(true);
				rateViews[1].setText(discountFee);
				// The percent sign is stripped before parsing, so any other non-numeric text
				// throws NumberFormatException; a zero discount hides the view.
				rateViews[1].setVisibility(Float.parseFloat(discountFee.replace("%", "")) != 0 ? View.VISIBLE : View.GONE);
			} else {
				rateViews[1].setVisibility(View.GONE);
			}
			
			if(businessFeeRate.length() > 0) {
				int color = discountFee.equals(businessFeeRate) ? Color.BLACK : Color.RED;
				rateViews[2].setTextColor(color);
				rateViews[0].setVisibility(View.VISIBLE);
				// A rate parsing to zero, such as "0%", is replaced by the 0费率 label.
				rateViews[2].setText(Float.parseFloat(businessFeeRate.replace("%", "")) == 0 ? "0费率" : businessFeeRate);
			}
		}
	}
	/**
	 * 设置历史成交价
	 * @param historyPrices
	 * @param isBuy
	 * 
	 * 这个功能暂时没用
	 */
	public void setCurrentPrice(String[] historyPrices, boolean isBuy) {

	}
	/**
	 * 状态信息，1申购/认购状态信息，以及赎回状态信息；
	 * @param buyState 申购状态信息
	 * @param redeemState 赎回状态信息
	 */
	public void setState(boolean buyState, boolean redeemState) {
		// Only the buy and redeem buttons change here; the throw button keeps its state.
		buttons[0].setEnabled(buyState);
		buttons[2].setEnabled(redeemState);
	}
	/**
	 * 状态描述
	 * @param buyStateDesc
	 * @param redeemStateDesc
	 */
	public void setStateTip(String buyStateDesc, String redeemStateDesc) {
		stateTipViews[0].setText(buyStateDesc);
		stateTipViews[1].setText(redeemStateDesc);
		// When both descriptions are equal only the first tip stays visible, so the same text is
		// not shown twice.
		stateTipViews[1].setVisibility(buyStateDesc.equals(redeemStateDesc) ? GONE : VISIBLE);
	}
	
	/**
	 * 设置显示字体的颜色 
	 */
	private void setDataColor(String ascent) {
		float ascentFloat;
		try {
			// Non-numeric input falls to the catch and gets the neutral colours; "2.1" gives red
			// and the up image, "-2.1" gives green and the down image, and "0" gives neutral
			// colours with the image left unchanged.
			ascentFloat = Float.parseFloat(ascent);
			Resources res = context.getResources();
			if(ascent.length() == 0) {
				valueViews[0].setTextColor(Color.BLACK);
				valueViews[1].setTextColor(res.getColor(R.color.f_c7));
			} else if(ascentFloat > 0) {
				stateImage.setBackgroundResource(R.drawable.fund_rate_up_state);
				valueViews[0].setTextColor(Color.RED);
				valueViews[1].setTextColor(Color.RED);
			} else if(ascentFloat < 0) {
				stateImage.setBackgroundResource(R.drawable.fund_rate_down_state);
				valueViews[0].setTextColor(Color.rgb(23, 157, 1));
				valueViews[1].setTextColor(Color.rgb(23, 157, 1));
			} else {
				valueViews[0].setTextColor(Color.BLACK);
				valueViews[1].setTextColor(res.getColor(R.color.f_c7));
			}
		} catch (NumberFormatException e) {
			valueViews[0].setTextColor(Color.BLACK);
			valueViews[1].setTextColor(context.getResources().getColor(R.color.f_c7));
		}
	}
	
	/** The labels of the three values (e.g. net value, rise, accumulated net value). */
	public void setHintText(String[] hints) {
		// Copies up to the shorter of hints and the three labels; a null array changes nothing.
		for (int i = 0; hints != null && i < hints.length && i < labelViews.length; i++) {
			if (labelViews[i] != null) labelViews[i].setText(hints[i]);
		}
	}

	public boolean isLoadedData(){
		
		try {
			// Reports data as loaded when the first value slot holds non-blank text, which any
			// value setter leaves as a number or "---" except when setNetWorth's date parse fails
			// on an empty view.
			return valueViews[0].getText().toString().trim().equals("") ? false : true;
		} catch(Exception e) {
			return false;
		}
				
	}
	
	public Button getAddBtn(){
		return buttons[0];
	}
	public Button getRedeemBtn(){
		return buttons[2];
	}
	/**
	 * Returns the same button as getAddBtn.
	 */
	public Button getBuyBtn(){
		return buttons[0];
	}
	
	/**
	 * This slot holds the accumulated net value, the yield date or the update time, depending on
	 * which setter ran last.
	 */
	public TextView getNetWorthTextView() {
		return valueViews[2];
	}

	public Handler setHandler = new Handler() {
        public void handleMessage(Message msg){
        
        };
    };
}
