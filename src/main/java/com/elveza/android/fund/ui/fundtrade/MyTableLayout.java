/*
 * Builds a vertical key/value table from two parallel string arrays, with one inflated row per
 * key. setDatas removes all old rows, sizes every key column from the longest key, and picks top,
 * middle and bottom backgrounds by row position. The key, value and row views are kept in lists in
 * the same order, so the setters below can restyle a row by its index. Those setters and
 * setRowViewBackGroundRes need setDatas to have run first.
 */
package com.elveza.android.fund.ui.fundtrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;

public class MyTableLayout extends LinearLayout {
	private Context context;
	private ArrayList<TextView> textKeys;
	private ArrayList<TextView> textValues;

    /** 行布局 **/
    private ArrayList<View> rowViews;

	public MyTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public MyTableLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

    private void initViews() {
    }

    private void getLeftPartWidth() {

    }
	
	public void setDatas(String[] keys , String[] values){
		removeAllViews();
		// If either array is null, the table is left empty. Because values[i] is read for each
		// key, values must have at least as many entries as keys.
		if(keys == null || values == null)return;
		if(textKeys == null){ textKeys = new ArrayList<TextView>(); }
		if(textValues == null){ textValues = new ArrayList<TextView>(); }
        if(rowViews == null){ rowViews = new ArrayList<>(); }
		textKeys.clear();
		textValues.clear();
        rowViews.clear();
		
		int width = 0;
		// The key column width is counted in characters from the longest key, plus one for the
		// colon. For example, keys "名称" and "基金代码" give 4 + 1 = 5.
		for (int i = 0; i < keys.length; i++) {
			if(keys[i].length()>width){
				width = keys[i].length();
			}
		}
		width = width+1;
		int backResid = R.drawable.fixed_home_item_middle_bg;
		
		int count = keys.length;
		for (int i = 0; i < count; i++) {

			// The first row gets the top background and the last row the bottom one. A single row
			// matches the first case and gets only the top background.
			if(i==0){
				backResid = R.drawable.fixed_home_item_up_bg;
			}else if(i==count-1){
				backResid = R.drawable.fixed_home_item_down_bg;
			}else{
				backResid = R.drawable.fixed_home_item_middle_bg;
			}
			
			String value = keys[i];
			String textValue = (DisplayFormatUtil.isEmptyValue(values[i])) ? "" : values[i];

            addRow(value, textValue, backResid, i, width);
		}
		
	}

    private void addRow(String keyText, String valueText, int backResid, int position, int keyWidth) {

        View rowView = LayoutInflater.from(context).inflate(R.layout.ui_mytablerow, null);
        rowView.setBackgroundResource(backResid);

        TextView keyTextView = (TextView) rowView.findViewById(R.id.txt_key);

        LinearLayout.LayoutParams tParams = (LinearLayout.LayoutParams) keyTextView.getLayoutParams();
        // Width is the measured width of keyWidth characters at size 16, plus 2. Short key
        // columns, under 7 characters, also get a 30dp left margin.
        tParams.width = DisplayFormatUtil.measureCharWidth(context, 16, keyWidth) + 2;
        if(keyWidth<7){
            tParams.leftMargin = DisplayFormatUtil.dpToPx(context, 30.0f);
        }
        keyTextView.setLayoutParams(tParams);

        TextView valueTextView = (TextView) rowView.findViewById(R.id.txt_value);

        keyTextView.setText(keyText + "：");
        // Line breaks written as the HTML tag "<br />" become real newlines, so the value can show
        // on several lines.
        if(valueText!=null && valueText.contains("<br />")){
            valueText = valueText.replace("<br />", "\n");
        }

        // The icon is shown only for rows 4 to 6 whose value contains "活期宝". The same text in
        // other rows shows no icon.
        if(valueText!=null && (position == 6 || position == 5 || position == 4) && valueText.contains("活期宝")){
            ImageView ivIcon = (ImageView) rowView.findViewById(R.id.iv_hqbicon);
            ivIcon.setVisibility(View.VISIBLE);
        }
        valueTextView.setText(valueText);

        addView(rowView);
        textKeys.add(keyTextView);
        textValues.add(valueTextView);
        rowViews.add(rowView);
    }

    /** 设置每行背景色 **/
    public void setRowViewBackGroundRes(){
        View row = null;
        // Even rows get the light background and odd rows the dark one, replacing the top, middle
        // and bottom backgrounds set in setDatas.
        for(int i=0; i<rowViews.size(); i++){
            row = rowViews.get(i);
            if(i % 2 == 0){//偶数
                row.setBackgroundResource(R.color.detail_light);
            }else{
                row.setBackgroundResource(R.color.detail_dark);
            }
        }
    }

	public void setValueBackGroundRes(int position, int res){
		// Only the upper bound is checked. An index past the last row does nothing.
		if(position<textValues.size()){
			textValues.get(position).setBackgroundResource(res);
		}
	}
	public void setValueBackGroundColor(int position, int color){
		if(position<textValues.size()){
			textValues.get(position).setBackgroundColor(color);
		}
	}
	public void setValueTextColor(int position, int color){
		if(position<textValues.size()){
		    textValues.get(position).setTextColor(color);
		    FundLogger.info("111","111");
        }
	}

}
