/*
 * Fills a recycled fund list row from a FundFixedListBean. The row is inflated once, and its child
 * views are cached in a ViewHolder stored as the view tag. Each bind then sets the hot marker,
 * name, tag chips, sale-state image, summary line, net value tip, yield and mark text. A row click
 * runs the optional external listener, logs an event, pushes a back-stack record and opens the
 * bean's link, in that order. The handler reads trackId and onClickListener when it fires, so
 * values set later still apply to rows already bound.
 */
package com.elveza.android.fund.centralis.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundFixedListBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.AccountManager;

/**
 * 基金排行详情列表内容绑定器
 */
public class FundListItemBinder {
	private OnClickListener onClickListener;
	/**
	 * When null, clicks log the fixed "gs.rank.cp" context event instead of a click on this id.
	 */
	private String trackId;

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}
	
	public void setItemClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
    public View getView(Context context, View convertView, ViewGroup parent, FundFixedListBean bean) {
	    return bindView(context,convertView,parent,bean,false);
    }
    
	
	public View bindView(final Context context, View convertView, ViewGroup parent, final FundFixedListBean bean,boolean hasHot) {
		ViewHolder holder = null;
		// A reused convertView is assumed to come from this binder, since its tag is cast straight
		// to ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.f_fixed_list_item, parent, false);
			holder.rightTop = (TextView) convertView.findViewById(R.id.f_right_top);
			holder.rightCenter = (TextView) convertView.findViewById(R.id.f_right_center);
			holder.netWorthTip = (TextView) convertView.findViewById(R.id.tv_net_worth_tip);
			holder.leftTop = (TextView) convertView.findViewById(R.id.f_left_top);
			holder.leftBottom = (TextView) convertView.findViewById(R.id.f_left_bottom);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.f_item_right_img);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);

			holder.hotTag = convertView.findViewById(R.id.f_hot);
			holder.itemView = convertView.findViewById(R.id.itemView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null bean returns the row untouched, so it keeps whatever a previous binding put in
		// it.
		if (bean == null)
			return convertView;

		// Passing hasHot true hides the marker for every row regardless of ISHOT; getView passes
		// false.
		if (bean.getISHOT().equals("0")||hasHot) {
			holder.hotTag.setVisibility(View.GONE);
		} else {
			holder.hotTag.setVisibility(View.VISIBLE);
		}

        if (bean.getISLOGIN().equals("1") && !AccountManager.getInstance().hasCurrentKey(context)) {
            // For login-only funds with no current account key, only the last four characters are
            // shown, e.g. "ABCDEFGH" becomes "****EFGH"; this branch leaves the text size as the
            // recycled row had it.
            holder.rightTop.setText("****" + bean.getFUNDNAME().substring(bean.getFUNDNAME().length() - 4, bean.getFUNDNAME().length()));
        } else {
            holder.rightTop.setText(bean.getFUNDNAME());
            // Names over 14 characters use 15dip; 14 or fewer use 17dip.
            if(bean.getFUNDNAME().length() > 14){
                holder.rightTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            }else{
                holder.rightTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
            }
        }



        // Cleared first because a recycled row still holds the previous bean's tag chips.
        holder.bottomLayout.removeAllViews();
        int tagCount = 0;
        // tagCount is the chip's position: the product mark takes 0, so the value date chip gets 1
        // when a mark exists and 0 otherwise, which picks its color and left margin in createTag.
        if(!DisplayFormatUtil.isEmptyValue(bean.getPRODUCTTYPEMARK())){
            holder.bottomLayout.addView(createTag(context,bean.getPRODUCTTYPEMARK(),tagCount));
            tagCount++;
        }
        if(!DisplayFormatUtil.isEmptyValue(bean.getVALUEDATE()) ){
            holder.bottomLayout.addView(createTag(context,bean.getVALUEDATE(),tagCount));
        }


        final String sellState = bean.getSELLSTATE();

		// Only "0" to "3" are handled; any other state leaves the background image from the row's
		// previous binding.
		if (sellState.equals("0")) {
			holder.rightImage.setBackgroundDrawable(null);
		} else if (sellState.equals("3")) {
			holder.rightImage.setBackgroundResource(R.drawable.f_item_willopen);
		} else if (sellState.equals("2")) {
			holder.rightImage.setBackgroundResource(R.drawable.f_item_sold);
		} else if (sellState.equals("1")) {
			holder.rightImage.setBackgroundResource(R.drawable.f_item_appointment);
		}

        if(DisplayFormatUtil.isEmptyValue(bean.getOPERATIONPERIOD())){
            // With no operation period the line reads "<min>起购", plus " | 净值 <nav>" when VERTYPE
            // is "2" and a NAV is present; e.g. min "100万" and NAV "1.05" give "100万起购 | 净值 1.05".
            // The else branch puts "<period> | " in front.
            holder.rightCenter.setText(bean.getMININVEST() + "起购" + ("2".equals(bean.getVERTYPE()) && !DisplayFormatUtil.isEmptyValue(bean.getNAV()) ?  " | 净值 " + bean.getNAV() : ""));
        }else{
            holder.rightCenter.setText(bean.getOPERATIONPERIOD() + " | "   + bean.getMININVEST() + "起购" + ("2".equals(bean.getVERTYPE()) && !DisplayFormatUtil.isEmptyValue(bean.getNAV()) ? " | 净值 " + bean.getNAV() : ""));
        }


        // The tip is shown only for VERTYPE "2", the same type that adds the NAV to the summary
        // line.
        if("2".equals(bean.getVERTYPE())){
            holder.netWorthTip.setVisibility(View.VISIBLE);
            holder.netWorthTip.setText(bean.getNAVMARK());
        }else{
            holder.netWorthTip.setVisibility(View.GONE);
        }

		DisplayFormatUtil.applyDinTypeface(context, holder.leftTop);
        DisplayFormatUtil.setPercentTextSize(context,holder.leftTop,bean.getPROFITANNUAL(),20);

		// A new listener is attached on every bind, replacing the previous bean's, so a click
		// always opens the current bean's link.
		holder.itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

                if(onClickListener != null){
                    onClickListener.onClick(v);
                }

                if(trackId !=null){
                    EventLogger.logClick(context,trackId);
                }else{
                    EventLogger.logContextEvent(context, "gs.rank.cp", "19", null);
                }

                // The back-stack record is pushed before LinkRouter.open runs.
                gotoLogin(context);

				LinkRouter.open(context, bean.getLinkInfo());
			}
		});

		if (DisplayFormatUtil.isEmptyValue(bean.getMARK())) {
			holder.leftBottom.setText("--");
		} else {
			 holder.leftBottom.setText(bean.getMARK());
			 // Longer marks get smaller text: 8 or more characters use 10dip, 6 or 7 use 12dip,
			 // shorter ones 14dip; an empty mark shows "--" and keeps the previous size.
			 if(bean.getMARK().length()>=8){
				 holder.leftBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
			 }else if(bean.getMARK().length()>=6){
				 holder.leftBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
			 }else{
				 holder.leftBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			 }
		}
		return convertView;
	}

    /**
     * Only stores the calling context's class name under "back2" in a Bundle and pushes it onto
     * ActivityBackStack; it starts no screen itself.
     */
    public void gotoLogin(Context context){
        Bundle bundle = new Bundle();
        String back2 = context.getClass().getName();
        bundle.putString("back2", back2);
        ActivityBackStack.pushRecord(bundle);
    }

    //创建标签
    private TextView createTag(Context context, String str, int postion) {

        TextView tv = new TextView(context);
        tv.setText(str);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // Chips alternate by position: even positions are blue #52A2FF, odd ones orange #FF7748.
        if (postion % 2 == 0) {
            tv.setTextColor(Color.parseColor("#52A2FF"));
        } else {
            tv.setTextColor(Color.parseColor("#FF7748"));
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int leftDp5 = DisplayFormatUtil.dpToPx(context,5);
        params.gravity = Gravity.CENTER;
        // Only chips after the first get a 5dp left margin.
        if(postion != 0){
            params.setMargins(leftDp5, 0, 0, 0);
        }

        int topDp2 = DisplayFormatUtil.dpToPx(context,2);
        int leftDp4 = DisplayFormatUtil.dpToPx(context,4);

        tv.setLayoutParams(params);
        tv.setPadding(leftDp4, topDp2, leftDp4, topDp2);
        tv.setGravity(Gravity.CENTER);
        DisplayFormatUtil.applyTextColorBackground(context,tv);
        return tv;
    }

    /**
     * Holds the row's child views looked up once at inflation, so later binds skip findViewById.
     */
    private class ViewHolder {

		TextView rightTop;
		TextView rightCenter;
		TextView leftTop;
		TextView leftBottom;
		ImageView rightImage;
		View hotTag;
        LinearLayout bottomLayout;
        TextView netWorthTip;

		View itemView;
	}
}
