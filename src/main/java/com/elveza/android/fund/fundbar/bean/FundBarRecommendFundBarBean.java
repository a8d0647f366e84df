/*
 * Holds one recommended fund bar item and binds it into a recycler list row. getView builds the
 * row view, FundBarItemHolder looks up its child views once, and setView copies the bean's fields
 * into them and attaches a click handler that opens FundBarProductActivity for that fund. The
 * IsFund and IsImgShowFCode flags decide whether the row shows a trend image with value and rate,
 * the fund code alone, or a default image. The daily change string RZDF also picks the text color
 * of both value and rate.
 */
package com.elveza.android.fund.fundbar.bean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.product.FundBarProductActivity;
import com.elveza.android.fund.fundbar.util.FundBarCallbacks;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;

import java.io.Serializable;

/**
 * 推荐基金吧
 *
 */
public class FundBarRecommendFundBarBean implements FundBarCallbacks, Serializable {
    private String FCode;  //基金代码
    private String SHORTNAME; //基金简称
    private String FSRQ;//净值日期
    private String DWJZ;//净值
    private String RZDF;//净值涨跌
    private String FavoriteCount;//关注量
    private String PostCount;//讨论量
    private boolean UserIsFollowing;//是否已关注
    private String FCodeTrendImgUrl;//走势图图片地址
    /**
     * Read together with IsFund in setView: only when IsFund is 1 does this choose between the
     * trend image (0) and the code text (1); for a non-fund item it has no effect.
     */
    private int IsImgShowFCode = 0;//0显示走势图，1显示基金代码（如000001 ）
    /**
     * An IsFund of 0 shows the default image whatever IsImgShowFCode holds. When no branch of
     * setView matches, for example IsFund 1 with IsImgShowFCode 2, or IsFund 3, the four views
     * keep whatever visibility an earlier bind gave them.
     */
    private int IsFund;//1为基金，0为非基金

    public int getIsImgShowFCode() {
        return IsImgShowFCode;
    }

    public void setIsImgShowFCode(int isImgShowFCode) {
        IsImgShowFCode = isImgShowFCode;
    }

    public int getIsFund() {
        return IsFund;
    }

    public void setIsFund(int isFund) {
        IsFund = isFund;
    }

    public String getFCode() {
        return FCode;
    }

    public void setFCode(String FCode) {
        this.FCode = FCode;
    }

    public String getFCodeTrendImgUrl() {
        return FCodeTrendImgUrl;
    }

    public void setFCodeTrendImgUrl(String FCodeTrendImgUrl) {
        this.FCodeTrendImgUrl = FCodeTrendImgUrl;
    }

    public String getSHORTNAME() {
        return SHORTNAME;
    }

    public void setSHORTNAME(String SHORTNAME) {
        this.SHORTNAME = SHORTNAME;
    }

    public String getFSRQ() {
        return FSRQ;
    }

    public void setFSRQ(String FSRQ) {
        this.FSRQ = FSRQ;
    }

    public String getDWJZ() {
        return DWJZ;
    }

    public void setDWJZ(String DWJZ) {
        this.DWJZ = DWJZ;
    }

    public String getRZDF() {
        return RZDF;
    }

    public void setRZDF(String RZDF) {
        this.RZDF = RZDF;
    }

    public String getFavoriteCount() {
        return FavoriteCount;
    }

    public void setFavoriteCount(String favoriteCount) {
        FavoriteCount = favoriteCount;
    }

    public String getPostCount() {
        return PostCount;
    }

    public void setPostCount(String postCount) {
        PostCount = postCount;
    }

    public boolean isUserIsFollowing() {
        return UserIsFollowing;
    }

    public void setUserIsFollowing(boolean userIsFollowing) {
        UserIsFollowing = userIsFollowing;
    }

    /**
     * Binds bean into holder; a null holder, holder view or bean makes it return without touching
     * anything. It must run on every bind, because a recycled row keeps the texts, colors and
     * click listener of the item it showed before until this call overwrites them.
     */
    public static void setView(final FundBarItemHolder holder, final FundBarRecommendFundBarBean bean) {
        if (holder == null || holder.itemView == null || bean == null) {
            return;
        }
        final View itemView = holder.itemView;
        if (bean.getIsImgShowFCode() == 0 && bean.getIsFund() == 1) {//显示走势图
            holder.trendImage.setVisibility(View.VISIBLE);
            holder.fundCodeView.setVisibility(View.GONE);
            holder.valueView.setVisibility(View.VISIBLE);
            holder.rateView.setVisibility(View.VISIBLE);
            CommonUtils.loadNewsImageDefault(holder.trendImage, bean.getFCodeTrendImgUrl());
        } else if (bean.getIsImgShowFCode() == 1 && bean.getIsFund() == 1) {//显示基金代码（如000001 ）
            holder.trendImage.setVisibility(View.GONE);
            holder.fundCodeView.setVisibility(View.VISIBLE);
            holder.fundCodeView.setText("" + bean.getFCode());
            holder.valueView.setVisibility(View.GONE);
            holder.rateView.setVisibility(View.GONE);
        } else if (bean.getIsFund() == 0) {//非基金显示默认图
            holder.trendImage.setVisibility(View.VISIBLE);
            holder.fundCodeView.setVisibility(View.GONE);
            holder.valueView.setVisibility(View.GONE);
            holder.rateView.setVisibility(View.GONE);
            holder.trendImage.setImageDrawable(null);
            holder.trendImage.setBackgroundResource(R.drawable.f_hot_bar_list_head_default);
        }
        // Name and value text are set in every case, even when the value view was just hidden.
        holder.nameView.setText(bean.getSHORTNAME());
        holder.valueView.setText(bean.getDWJZ());
        // Colors follow the sign of RZDF. For example "1.25" keeps color f_c14 and shows "1.25%",
        // "-0.30" uses f_c15, and "0" or "0.00" uses black. A null or non-numeric string makes
        // parseDouble throw. The catch then paints both views black and shows "--" when
        // DisplayFormatUtil.isEmptyValue treats the value as empty, or the raw text otherwise,
        // with no percent sign.
        try {
            double rate = Double.parseDouble(bean.getRZDF());
            int color = DisplayFormatUtil.getColorRes(R.color.f_c14);
            if (rate == 0) {
                color = Color.BLACK;
            } else if (rate < 0) {
                color = DisplayFormatUtil.getColorRes(R.color.f_c15);
            }
            holder.valueView.setTextColor(color);
            holder.rateView.setTextColor(color);
            holder.rateView.setText(bean.getRZDF() + "%");
        } catch (Exception e) {
            holder.valueView.setTextColor(Color.BLACK);
            holder.rateView.setTextColor(Color.BLACK);
            holder.rateView.setText(DisplayFormatUtil.isEmptyValue(bean.getRZDF()) ? "--" : bean.getRZDF());
        }

        final Context context = itemView.getContext();
        // The listener is replaced on every bind and captures this bean, so a click opens the
        // product page for the item currently shown. It logs the click, calls
        // FundNavigator.notifyGoBack, then starts FundBarProductActivity with the short name under
        // fundname and the code under fundcode.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(context , "sqsy.fxian.hotbar.detail");
                FundNavigator.notifyGoBack(context);
                Intent intent = new Intent(context, FundBarProductActivity.class);
                intent.putExtra("fundname", bean.getSHORTNAME());
                intent.putExtra("fundcode", bean.getFCode());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Wraps the inflated f_item_hot_fundbar layout in a new RelativeLayout. Inflating with a
     * non-null root attaches the layout to it, and the wrapper is what the caller gets back.
     */
    public static View getView(Context context) {
        View itemView = new RelativeLayout(context);
        LayoutInflater.from(context).inflate(R.layout.f_item_hot_fundbar, (ViewGroup) itemView);
        return itemView;
    }

    /**
     * Caches the row's child views once per holder so setView does no lookups; its fields are
     * package-private and are read directly by setView.
     */
    public static class FundBarItemHolder extends RecyclerView.ViewHolder {
        TextView fundCodeView;
        ImageView trendImage;
        TextView nameView;
        TextView valueView;
        TextView rateView;

        public FundBarItemHolder(View itemView) {
            super(itemView);
            fundCodeView = (TextView) itemView.findViewById(R.id.tv_fund_code);
            trendImage = (ImageView) itemView.findViewById(R.id.image);
            nameView = (TextView) itemView.findViewById(R.id.name);
            valueView = CommonUtils.findViewById(itemView, R.id.value);
            rateView = CommonUtils.findViewById(itemView, R.id.rate);
        }
    }

}
