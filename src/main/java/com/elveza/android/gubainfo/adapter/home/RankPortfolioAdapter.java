/*
 * Binds HomePortfolioData rows to the item_home_portfolio layout, one row per list entry. getView
 * reuses the row it is given when there is one. It then fills in the return ratio with its whole
 * part in a larger font, joins up to three labels, and loads the user's avatar. It also makes the
 * income-type area open a ranking screen. That tap also calls logEvent with isRanking true, which
 * maps the rank text to an event name and sends it through EMLogEvent. The adapter keeps the
 * caller's list reference rather than its own copy.
 */
package com.elveza.android.gubainfo.adapter.home;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.portfolio.PortfolioIntents;
import com.elveza.android.util.ImageLoadCallback;
import com.elveza.android.util.ImageLoadHelper;
import com.elveza.android.util.AvatarUrlHelper;
import com.elveza.android.util.ViewFinder;
import com.elveza.home.bean.HomePortfolioData;

import java.util.List;

public class RankPortfolioAdapter extends BaseAdapter {

	Context mContext;
	private List<HomePortfolioData> mDatas;
	/**
	 * Passed to ImageLoadHelper.displayImage with every avatar, right after the placeholder
	 * drawable.
	 */
	private static final int ROUND = 20;
	
	public RankPortfolioAdapter(Context context, List<HomePortfolioData> datas) {
		mContext = context;
		mDatas = datas;
	}
	
	@Override
	public int getCount() {
		// Count and items come straight from the list given to the constructor, and ids are just
		// the positions.
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only inflate when there is no recycled row; the lookups and setters below run for new
		// and reused rows alike, so each field must be set again for every position.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_home_portfolio, null);
		}
		
        TextView tvRatio = ViewFinder.find(convertView, R.id.income_ratio);
        TextView tvIncomeType = ViewFinder.find(convertView, R.id.income_type);
        TextView tvLabel = ViewFinder.find(convertView, R.id.label);
        TextView tvPortfolioName = ViewFinder.find(convertView, R.id.portfolio_name);
        TextView tvUserName = ViewFinder.find(convertView, R.id.user_name);
        TextView tvRank = ViewFinder.find(convertView, R.id.rank_type);
        ImageView ivIcon = ViewFinder.find(convertView, R.id.user_icon);
        LinearLayout llIncomeType = ViewFinder.find(convertView, R.id.income_type_ll);
		
        final HomePortfolioData data = mDatas.get(position);
        
        String ratio = data.getIncomeRatio();
        if(!TextUtils.isEmpty(ratio)){
            // A ratio without a percent sign gets one appended, so "12.34" becomes "12.34%".
            if(!ratio.contains("%")){
                ratio = ratio.concat("%");
            }
			try {
				Spannable spannable = new SpannableString(ratio);
				
		        //整数部分（含小数点）用大字号，其余用小字号
		        int aimSize = 0;
		        // aimSize ends the large-font part: with a dot it includes the dot, so "12.34%"
		        // gives 3, making "12." large and "34%" small; without a dot it stops before the
		        // percent sign, so "5%" gives 1.
		        if (ratio.contains(".")){
		        	aimSize = ratio.indexOf(".")+1;
		            
		        } else{
		        	aimSize = ratio.indexOf("%");
		        }
		        
		        spannable.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.home_discover_ratio_large)), 0, aimSize, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		        spannable.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.home_discover_ratio_small)), aimSize, ratio.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		        tvRatio.setText(spannable);
			} catch (Exception e) {
				e.printStackTrace();
			}
        } else {
            // Cleared explicitly so a recycled row does not show an old ratio.
            tvRatio.setText("");
        }
        
        //根据是否有标签而区分展示
        String label = "";
        // Labels are joined with single spaces; when label1 is empty but label2 or label3 is
        // present, the result starts with a space, e.g. " B".
        if(!TextUtils.isEmpty(data.getLabel1())){
            label = label.concat(data.getLabel1());
        }
        if(!TextUtils.isEmpty(data.getLabel2())){
            label = label.concat(" ").concat(data.getLabel2());
        }
        
        if(!TextUtils.isEmpty(data.getLabel3())){
            label = label.concat(" ").concat(data.getLabel3());
        }
        tvLabel.setText(label);
        
        tvIncomeType.setText(data.getIncomeType());
        tvPortfolioName.setText(data.getPortfolioName());
        tvUserName.setText(data.getUserName());
        tvRank.setText(data.getRankStr());
        
        // The avatar URL is built from the user id, home_guba_head is the placeholder and no load
        // callback is used.
        ImageLoadHelper.displayImage(AvatarUrlHelper.getAvatarUrl(data.getUserId()), ivIcon,R.drawable.home_guba_head,ROUND,(ImageLoadCallback) null);
        
        // A new listener is set on every bind, so it refers to the item at this position and not
        // to the one the row last showed.
        llIncomeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Opens the ranking screen for this item's rank code, then logs the tap as a
            	// ranking event.
            	mContext.startActivity(PortfolioIntents.createRankIntent(0 , data.getRankCode()));
            	logEvent(v, data.getRankStr(), true);
            }
        });
        
		return convertView;
	}
	
	/**
	 * 日志统计
	 * @param isRanking 是否是排行，如果不是，则是收益
	 */
	public void logEvent(View view , String rankStr,boolean isRanking){
        // rankStr is matched by substring in the order 5日, 20日, 250日, 总收益, and isRanking picks one
        // of the two names in each pair; empty text or text matching none of these sends nothing.
        if (!TextUtils.isEmpty(rankStr)) {
            String event = null;
            if (rankStr.contains("5日")) {
                // 5日
            	if(isRanking){
            		event = "tzzh.5phb";
            	}else{
            		event = "tzzh.5sy";
            	}
            } else if (rankStr.contains("20日")) {
                // 20日
            	if(isRanking){
            		event = "tzzh.20phb";
            	}else{
            		event = "tzzh.20sy";
            	}
            } else if (rankStr.contains("250日")) {
                // 250日
            	if(isRanking){
            		event = "tzzh.250phb";
            	}else{
            		event = "tzzh.250sy";
            	}
            } else if (rankStr.contains("总收益")) {
                // 总收益
            	if(isRanking){
            		event = "tzzh.zsyphb";
            	}else{
            		event = "tzzh.zsy";
            	}
            }
            
            if(!TextUtils.isEmpty(event)){
                // Sent only when a name was chosen, tagged with the view that was tapped.
                EMLogEvent.w(view, event);
            }
        }
	}

}
