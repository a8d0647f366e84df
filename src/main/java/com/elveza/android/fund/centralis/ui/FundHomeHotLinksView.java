/*
 * Shows a list of hot links, one row per non-null JSON item, each with a title whose hot keys are
 * highlighted, a colored tag, an optional subtitle and a divider. setData parses the module JSON
 * and passes the title, subtitle, foot text and an optional account ad to the base view through
 * setTitleHintFoot. It then replaces the content with new rows. On every resume after the first,
 * the view waits a second, requests the home module data again, and calls setData only when the
 * first returned module differs from lastData. Row clicks open the item link with a log code built
 * from the item's array position.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundHomeHotLinksBean;
import com.elveza.android.fund.centralis.ui.bean.FundHomeHotLinksItem;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.fundmanager.HomeConfigManager;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class FundHomeHotLinksView extends FundHomeBaseItemView {

    private ArrayList<View> itemViews6 = new ArrayList<>();
    private String title = null;
    private String moreText = null;
    private String subTitle = null;
    /**
     * The first resume only clears this flag; reloads start from the second resume.
     */
    private boolean firstResume = true;
    /**
     * JSON of the module last shown. requestModuleData compares new server data with it and rebuilds only
     * when they differ. It starts as an empty string.
     */
    private String lastData = "";

    public FundHomeHotLinksView(Context context) {
        super(context);
        init();
    }

    public FundHomeHotLinksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FundHomeHotLinksView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setData(String json) {
        FundLogger.debug("FundHomeHotLinksView", json);
        // When bean is null, nothing changes: the views, headings and lastData stay as they were.
        final FundHomeHotLinksBean bean = JsonUtil.fromJson(json, FundHomeHotLinksBean.class);
        if (bean == null) {
            return;
        }

        // 设置标题等信息
        setTitleHintFoot(bean);

        // 循环
        if (bean.getItems() == null) {
            // The headings are already updated at this point, even though the rows are left
            // untouched.
            return;
        }

        // Only JSON that parsed and had items is recorded, so requestModuleData compares against
        // the last JSON that actually produced rows.
        this.lastData = json;

        itemViews6.clear();

        // Rows take their array position i, counting skipped null entries: for items [a, null, c]
        // the rows log jjsy.hot.zt.0 and jjsy.hot.zt.2.
        for (int i = 0; i < bean.getItems().length; i++) {
            FundHomeHotLinksItem item = bean.getItems()[i];
            if (item == null) {
                continue;
            }

            FundLogger.debug("FundHomeHotLinksView", item.toString());

            LinkItemView itemView = new LinkItemView(getContext());
            itemView.bind(item, i);
            // Only the row built from the final array position hides its divider, so no line is
            // drawn under the last row; INVISIBLE keeps its space.
            if (i == bean.getItems().length - 1) {
                itemView.hideDivider();
            }

            itemViews6.add(itemView);
        }

        setContentViews(itemViews6);
    }

    /**
     * The strings are stored before super.refreshViews because the base view reads them back
     * through getTitleName, getTitleHint and getFootName.
     */
    private void setTitleHintFoot(final FundHomeHotLinksBean bean) {
        title = bean.getTitle();
        moreText = bean.getMoreText();
        subTitle = bean.getSubTitle();

        // The account ad is shown only when the module carries one. Its click logs jjsy.hot.nav,
        // calls goBack and then opens the account link.
        if (bean.getAccountAd() != null) {
            getTitleRightAd().setVisibility(View.VISIBLE);
            getTitleRightAd().setText(bean.getAccountAd());
            getTitleRightAd().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(getContext(), "jjsy.hot.nav");
                    goBack();
                    LinkRouter.open(getContext(), bean.getAccountLink());
                }
            });

            // An unparseable font color leaves the ad's text color unchanged and logs nothing.
            try {
                getTitleRightAd().setTextColor(Color.parseColor((bean.getFontColor())));
            } catch (Exception e) {
            }

        }

        super.refreshViews();

        // Each setData installs a new foot listener, so the foot opens the more link of the latest
        // bean; a null link does nothing.
        getFootView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                if (bean.getMoreLink() != null) {
                    LinkRouter.open(getContext(), bean.getMoreLink());
                }
            }
        });
    }

    @Override
    protected String getTitleName() {
        return title;
    }

    @Override
    protected String getTitleHint() {
        return subTitle;
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    @Override
    protected boolean isFootMoreVisible() {
        return true;
    }

    @Override
    protected String getFootName() {
        return moreText;
    }

    public void onResume() {
        // Later resumes post the reload on this view's handler with a 1000 ms delay.
        if (!firstResume) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestModuleData();
                }
            }, 1000);
        }

        firstResume = false;
    }

    /**
     * Posts the module parameters as a form to the home dynamic-data URL. The call is handed to
     * addRequest only when the context is a BaseActivity, so in any other context nothing is
     * fetched.
     */
    private void requestModuleData() {
        Hashtable<String, String> urlParams = HomeConfigManager.getInstance().buildModuleParams(context);
        String url = ServerAddressManager.getInstance(context).getHomeNewDynamicUrl();
        retrofit2.Call request = FundRetrofit.getDefaultService().postForm(url, urlParams);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(request, new FundCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    if (json != null) {
                        try {
                            JSONObject results = new JSONObject(json.toString());
                            if (results != null) {
                                // A missing resultCode reads as -1, so only an explicit 0 counts
                                // as success.
                                int resultCode = results.optInt("resultCode", -1);
                                if (resultCode == 0) {
                                    JSONObject datas = results.optJSONObject("datas");
                                    if (datas != null) {
                                        // Only the first entry of datas.Modules is used, and its
                                        // string form is what gets compared with lastData.
                                        JSONArray array = datas.optJSONArray("Modules");
                                        if (array != null && array.length() > 0 && array.get(0) != null) {
                                            // The comparison is by exact string: equal strings
                                            // leave the current rows in place, while a null
                                            // lastData or any difference, even in key order or
                                            // spacing, calls setData again.
                                            if (lastData == null) {
                                                // 如果之前没有，马上显示
                                                setData(array.get(0).toString());
                                            } else if (lastData != null && !array.get(0).toString().equals(lastData)) {
                                                // 如果后台数据不同，刷新界面
                                                setData(array.get(0).toString());
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }

                // Failed requests are ignored and the rows already shown stay.
                @Override
                public void onError(Response response, Throwable t) {
                }
            });
        }
    }

    private void init() {

    }

    private class LinkItemView extends LinearLayout {

        private TextView titleView;
        private TextView tagView;
        private TextView subTitleView;
        private View dividerView;

        public LinkItemView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.f_home_hot_links_item, this);

            titleView = (TextView) findViewById(R.id.textview_title);
            tagView = (TextView) findViewById(R.id.textview_tag);
            dividerView = findViewById(R.id.divider);
            subTitleView = (TextView) findViewById(R.id.textview_subtitle);
        }

        /**
         * hotKeys are split on a literal "|", escaped because split takes a regex, and each key
         * found in the title is colored f_c1; "Gold|Oil" gives the keys Gold and Oil. When hotKeys
         * is null or the highlighter returns null, the plain title is shown.
         */
        public void setTitle(String title, String hotKeys) {
            SpannableString s = hotKeys == null ? null : DisplayFormatUtil.highlightAnyMatch(title, "", hotKeys.split("\\|"), getResources().getColor(R.color.f_c1));
            if (s != null) {
                titleView.setText(s);
            } else {
                titleView.setText(title);
            }
        }

        /**
         * A null or empty subtitle is hidden with GONE so it takes no space; any other text is
         * shown and made visible.
         */
        public void setSubTitle(final String subTitle) {
            if (subTitle == null || subTitle.equals("")) {
                subTitleView.setVisibility(GONE);
            } else {
                subTitleView.setText(subTitle);
                subTitleView.setVisibility(VISIBLE);
            }
        }

        public void setTag(String tag) {
            tagView.setText(tag);
        }

        /**
         * One color drives both parts: the tag text gets it at full strength, and the
         * dip_2-rounded background gets it at alpha 0x19, which is 25 of 255, for a faint tint.
         */
        public void setTagColor(int color) {
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.dip_2));
            gd.setAlpha(0x19);
            gd.setColor(color);

            // setBackground exists only from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                tagView.setBackground(gd);
            } else {
                tagView.setBackgroundDrawable(gd);
            }

            tagView.setTextColor(color);
        }

        public void showDivider() {
            dividerView.setVisibility(VISIBLE);
        }

        public void hideDivider() {
            dividerView.setVisibility(INVISIBLE);
        }

        /**
         * An unparseable tip color leaves the tag with the layout's default background and text
         * color, and the click listener is still installed.
         */
        public void bind(final FundHomeHotLinksItem item, final int index) {
            setTitle(item.getTitle(), item.getHotKey());
            setTag(item.getTip());
            setSubTitle(item.getSubTitle());

            try {
                setTagColor(Color.parseColor(item.getTipColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    if (item.getLink() == null) {
                        return;
                    }
                    // The log code appends the array position after a dot, so the fourth array
                    // item logs jjsy.hot.zt.3.
                    LinkRouter.openWithLog(context, item.getLink(), "jjsy.hot.zt." + index, "19", item.getLink().getLinkTo());
                }
            });
        }

    }
}
