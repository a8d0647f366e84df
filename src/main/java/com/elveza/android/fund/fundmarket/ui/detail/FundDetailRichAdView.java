/*
 * Loads a vertical list of promotional text rows for a fund, shows them, and lets the user dismiss
 * each row for a period. The host calls setDetail and then requestData; the request posts the fund
 * code, and on success its items go to showAds. Before building rows, showAds drops items the user
 * dismissed within their IntervalHour window. It checks them against a per-customer JSON record in
 * SharedPreferences, which saveClosedAd appends to each time a close button is tapped. adViewMap
 * tracks the rows still open, and the whole view is emptied once it runs out.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetailRichAdBean;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetailRichAdDataBean;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FundDetailRichAdView extends LinearLayout implements FundDetailContract {

    private Context context;


    /**
     * Preferences that hold the dismissal record.
     */
    protected SharedPreferences prefs;

    private FundDetail fundDetail;

    /**
     * JSON keys of the stored record, shaped as {"datas":[{"closedId":..., "closedTime":...}]},
     * where closedTime is epoch milliseconds stored as a string.
     */
    private String datasKey = "datas";
    private String closedIdKey = "closedId";
    private String closedTimeKey = "closedTime";

    /**
     * Row views keyed by their position in the shown list. Entries are removed as rows close, so
     * the map's size tells how many remain. A value can be null if createAdView got a null bean.
     */
    private Map<Integer, View> adViewMap;

    public FundDetailRichAdView(Context context) {
        this(context, null);
    }

    public FundDetailRichAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        adViewMap = new HashMap<>();

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Loaded here so the preferences exist before any response can reach getClosedAds or
        // saveClosedAd.
        if (prefs == null)
            prefs = SharedPrefsHelper.getPreferences(this.context);
    }

    /**
     * Only stores the fund; nothing is fetched until requestData runs.
     */
    @Override
    public void setDetail(FundDetail fundDetail) {
        if (fundDetail == null)
            return;

        this.fundDetail = fundDetail;
    }

    /**
     * Clears the current rows at once, so ads for a previous fund don't stay on screen while the
     * new request runs.
     */
    public void requestData() {
        removeAllViews();
        requestAds();
    }

    private void requestAds() {
        // Needs setDetail to have run first. The cast below also requires the view's context to be
        // a BaseActivity.
        if (context == null || fundDetail == null)
            return;

        BaseActivity baseActivity = (BaseActivity) context;
        Hashtable<String, String> params = new Hashtable<>();
        params.put("FundCode", fundDetail.getFundCode());
        // Adds the app's common request parameters alongside FundCode.
        params = TradeParamUtil.fillAppParams(getContext(), params);
        String url = UrlConfig.personalConfigUrl + "usercenter/FundDetailAd";
        baseActivity.addRxRequest(FundRetrofit.getDefaultService().postFormRx(url, params), new FundRxCallBack<String>() {
            @Override
            public void beforeRequest() {

            }

            @Override
            public void onSuccess(String response) {
                // Cleared again on arrival, so repeated requestData calls never stack their
                // results.
                removeAllViews();
                if(response != null && response.length() > 0) {
                    FundDetailRichAdDataBean dataBean = JsonUtil.fromJson(response, FundDetailRichAdDataBean.class);
                    // Rows appear only for result code 0 with at least one item; any other reply
                    // leaves the view empty.
                    if(dataBean != null && dataBean.getResultCode() == 0 && dataBean.getDatas() != null && dataBean.getDatas().size() > 0) {
                        showAds(dataBean.getDatas());
                    }
                }
            }

            @Override
            public void onAsynResponse(String response) {

            }

            @Override
            public void onError(Response response, Throwable e) {
                // On failure the view is left empty.
                removeAllViews();
            }
        });
    }

    private void showAds(List<FundDetailRichAdBean> beans) {
        if (beans == null || beans.size() == 0)
            return;

        // Records read back carry only an id and a close time.
        List<FundDetailRichAdBean> removeBeans = getClosedAds();
        if (removeBeans != null && removeBeans.size() > 0) {
            for (FundDetailRichAdBean bean : removeBeans) {
                // Filters beans in place, and each record removes at most one item. Every record
                // is checked, so a recent record still hides an item even when an older record for
                // the same id has expired.
                removeClosedAd(bean, beans);
            }
        }

        // Checked again because the filter may have removed every item; in that case the spacer is
        // not added either.
        if (beans.size() > 0) {

            // A fresh map, so its keys match positions 0 to size-1 of this list.
            adViewMap = new HashMap<>();
            // A blank 15dp spacer sits above the first row.
            addDivider();

            // The position given to createAdView is the same key that closeAdView later removes.
            for (int i = 0; i < beans.size(); i++) {
                View adView = createAdView(i, beans.get(i));
                adViewMap.put(i, adView);
                if (adView != null)
                    addView(adView);
            }
        }
    }

    private void addDivider() {
        View dividerView = new View(context);
        LayoutParams layoutParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DisplayFormatUtil.dip2px(context, 15f));
        dividerView.setLayoutParams(layoutParams);
        addView(dividerView);
    }

    /**
     * Removes the first item whose id matches the record and whose IntervalHour window has not yet
     * passed since the close. Example: IntervalHour 24 and a close 10 hours ago give a spacing of
     * 36,000,000 ms, which is below 86,400,000, so the item is dropped; after 30 hours it stays. A
     * missing or non-numeric IntervalHour counts as 0, so the item is kept.
     */
    private void removeClosedAd(FundDetailRichAdBean clickedBean, List<FundDetailRichAdBean> beans) {
        if (clickedBean == null || beans == null || beans.size() == 0)
            return;

        for (FundDetailRichAdBean bean : beans) {

            if (clickedBean.getId().equals(bean.getId())) {

                String closeTime = clickedBean.getCloseTime();
                long spacing = System.currentTimeMillis() - Long.parseLong(closeTime);
                int intervalHours = 0;
                try {
                    intervalHours = Integer.parseInt(bean.getIntervalHour());
                } catch (Exception e) {
                }
                if (intervalHours > 0 && spacing < intervalHours * 60L * 60 * 1000) {
                    beans.remove(bean);
                    // Returning right after the removal keeps the for-each loop from going on over
                    // a list that has just changed.
                    return;
                }
            }
        }
    }

    /**
     * Reads the current customer's record. Returns null when nothing is stored, the datas list is
     * empty, or the JSON can't be parsed.
     */
    private List<FundDetailRichAdBean> getClosedAds() {
        String uid = AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext());
        // The key ends with the customer number, so each account keeps its own dismissals.
        String key = "fund_detail_richad_closed" + uid;
        String jsonString = prefs.getString(key, "");
        if (DisplayFormatUtil.isEmpty(jsonString))
            return null;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.optJSONArray(datasKey);
            if (jsonArray != null && jsonArray.length() > 0) {
                List<FundDetailRichAdBean> beans = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.optJSONObject(i);
                    FundDetailRichAdBean bean = new FundDetailRichAdBean();
                    bean.setId(jsonObj.optString(closedIdKey));
                    bean.setCloseTime(jsonObj.optString(closedTimeKey));
                    beans.add(bean);
                }
                return beans;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Appends a record with the current time to the stored list and writes the whole list back.
     * Older records for the same id are kept.
     */
    private void saveClosedAd(FundDetailRichAdBean bean) {
        if (bean == null)
            return;

        JSONArray jsonArray;
        try {
            String uid = AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext());
            String key = "fund_detail_richad_closed" + uid;
            String jString = prefs.getString(key, "");
            if (jString != null && jString.length() > 0) {
                JSONObject jsonObject = new JSONObject(jString);
                jsonArray = jsonObject.optJSONArray(datasKey);
            } else {
                jsonArray = new JSONArray();
            }
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(closedIdKey, bean.getId());
            // Stored as a string because removeClosedAd reads it back with Long.parseLong.
            jsonObj.put(closedTimeKey, System.currentTimeMillis() + "");
            jsonArray.put(jsonObj);

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put(datasKey, jsonArray);
            String value = jsonObject2.toString();
            if (prefs != null && value != null)
                prefs.edit().putString(key, value).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one 45dp row from a bean, with a left tag (image or text), the title and a close
     * button. Returns null for a null bean.
     */
    private View createAdView(final int position, final FundDetailRichAdBean bean) {
        if (bean == null)
            return null;
        // Inflated without a parent, so the row's LayoutParams are set below as this
        // LinearLayout's.
        final View adView = inflate(context, R.layout.f_view_fund_detail_rich_ad_view, null);

        TextView tagView = (TextView) adView.findViewById(R.id.f_left_tag);
        ImageView tagImgView = (ImageView) adView.findViewById(R.id.f_left_img_tag);

        TextView contentView = (TextView) adView.findViewById(R.id.f_center_content);

        ImageView closeView = (ImageView) adView.findViewById(R.id.f_right_close);

        LayoutParams containerParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DisplayFormatUtil.dip2px(context, 45f));
        adView.setLayoutParams(containerParams);

        // The title is anchored to the right of whichever tag is shown, through the row's
        // RelativeLayout params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();

        // TipType "1" with an icon address shows the image tag. Otherwise the text tag shows only
        // when Tip is non-empty. If neither holds, neither branch runs and the layout's defaults
        // stay.
        if (bean.getTipType().equals("1") && !DisplayFormatUtil.isEmpty(bean.getTipIcon())) {
            tagImgView.setVisibility(VISIBLE);
            tagView.setVisibility(GONE);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.f_left_img_tag);

            CommonUtils.loadImage(ImageLoader2.instance, tagImgView, bean.getTipIcon());

        } else if (!DisplayFormatUtil.isEmpty(bean.getTip())) {
            tagView.setVisibility(VISIBLE);
            tagImgView.setVisibility(GONE);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.f_left_tag);

            tagView.setText(bean.getTip());

            // 0 stands for no colour. It remains 0 when TipColor is empty or Color.parseColor
            // rejects it, and the text colour is then left as is.
            int tagcolor = 0;
            if (!DisplayFormatUtil.isEmpty(bean.getTipColor())) {
                try {
                    tagcolor = Color.parseColor(bean.getTipColor());
                } catch (Exception e) {
                }
            }

            if (tagcolor != 0)
                tagView.setTextColor(tagcolor);
            if (tagView != null && tagView.getBackground() != null) {
                Drawable drawable = tagView.getBackground();
                // mutate gives this row its own copy of the background, so setting the border
                // doesn't change other views that share the drawable. The border is 1px in the tag
                // colour, and with colour 0 it is transparent.
                GradientDrawable myGrad = (GradientDrawable) drawable.mutate();
                if (myGrad != null)
                    myGrad.setStroke(1, tagcolor);
            }
        }

        if (!DisplayFormatUtil.isEmpty(bean.getTitle())) {
            // When both HotTitle and HotColor are set, every occurrence of HotTitle in the title
            // is wrapped in a font tag and the title is rendered as HTML. For example, title "Fee
            // cut today" with HotTitle "Fee cut" and HotColor "#FF0000" shows "Fee cut" in red.
            if (!DisplayFormatUtil.isEmpty(bean.getHotTitle()) && !DisplayFormatUtil.isEmpty(bean.getHotColor())) {
                String replaceStr = "<font color='" + bean.getHotColor() + "'>" + bean.getHotTitle() + "</font>";
                contentView.setText(Html.fromHtml(bean.getTitle().replace(bean.getHotTitle(), replaceStr)));

            } else {
                contentView.setText(bean.getTitle());
            }
        }


        // Closing animates the row away and records the dismissal, so later loads filter the item
        // out.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAdView(adView, position);
                saveClosedAd(bean);
            }
        });

        adView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere else on the row opens the bean's link through LinkRouter.
                LinkRouter.open(context, bean.getLink());
            }
        });

        return adView;
    }

    /**
     * Shrinks the row's height from its current value to 0 over 150 ms.
     */
    private void closeAdView(final View adview, final int position) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(adview.getHeight(), 0);

        if (valueAnimator != null) {
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = adview.getLayoutParams();
                    layoutParams.height = value;
                    adview.requestLayout();

                    // At height 0 the row is also set to GONE, so it takes no space.
                    if (value == 0) {
                        adview.setVisibility(GONE);
                    }
                }
            });


            valueAnimator.setDuration(150);
            valueAnimator.start();
        }

        // This bookkeeping runs at once, not when the animation ends.
        if (adViewMap != null && adViewMap.containsKey(position))
            adViewMap.remove(position);

        // When the last tracked row closes, every child is removed, including the spacer.
        if (adViewMap != null && adViewMap.size() == 0) {
            removeAllViews();
        }
    }


    /**
     * The contract's lifecycle hooks are empty; loading is driven only by requestData.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onSaveState(FundDetailFragment.FundDetailState state) {

    }

    @Override
    public void onRestoreState(FundDetailFragment.FundDetailState state) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
