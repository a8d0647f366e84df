/*
 * Shows a home-page header made of a banner image above a five-column grid of shortcut entries.
 * Both are built from a JSON config passed to setData, or from built-in defaults when that string
 * is empty. The banner image and the banner's click target depend on login state. When the account
 * manager has no current key and the "accountLoginnew" preference is not 0, login-specific image
 * and link are preferred. setData must run first: onResume, getShowImaage and getShowColor all
 * return early or null while topData is null. onResume and onConfigurationChanged only reload the
 * banner; they never rebuild the grid.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundHomeFixedTopBean;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.centralis.adapter.FixedTopGridAdapter;
import com.elveza.android.fund.ui.MyGridView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.GsonUtils;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.ImmersiveUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.imagetransform.ScaleTransformation;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;

public class FundHomeFixedTopGridView extends LinearLayout {

    /**
     * Kept from the constructor; initView and setData return without doing anything when it is
     * null.
     */
    private Context context;
    /**
     * Parsed config; null until setData runs. A later parse failure keeps the previous value.
     */
    private FundHomeFixedTopBean topData;
    private ImageView topImage;
    /**
     * URL last loaded into topImage, so onResume can skip reloading an unchanged image.
     */
    private String showImageUrl;
    /**
     * Static, so it is shared by every instance; setData sets it before getDefaultTopData reads it
     * for the fifth default entry.
     */
    private static int accountType;
    private MyGridView gridView;

    public FundHomeFixedTopGridView(Context context) {
        this(context, null);
    }

    public FundHomeFixedTopGridView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundHomeFixedTopGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        if (context == null) {
            return;
        }
        // Attaching to this view lets findViewById below find the inflated children directly.
        LayoutInflater.from(context).inflate(R.layout.f_layout_fund_home_fixedtop_gridview, this, true);

        gridView = (MyGridView) findViewById(R.id.gv_fixedtop);
        // Five columns matches the five entries that getDefaultTopData builds.
        gridView.setNumColumns(5);
        adjustTopMargin();

        topImage = (ImageView) findViewById(R.id.iv_fixedtop);
        topImage.setVisibility(View.VISIBLE);
        topImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isRapidClick()){
                    return;
                }

                if (topData == null) {
                    return;
                }

                FundHomeMoreLinkItem link = null;

                // Mirrors the choice in getShowImaage. The login link is used only when a login
                // image exists, so the link always matches the banner being shown.
                if (AccountManager.getInstance().hasCurrentKey(context) || getRemoveStatus2()) {
                    link = topData.getActivityLink();
                } else if (!DisplayFormatUtil.isEmptyValue(topData.getLoginImg())) {
                    link = topData.getLoginLink();
                } else {
                    link = topData.getActivityLink();
                }

                if (link != null) {
                    try {
                        // For the default config the tag becomes "jjsy.ad.SudokuProduct.0"; any
                        // routing exception is swallowed.
                        LinkRouter.openWithLog(context, link, "jjsy.ad." + topData.getModuleCode() + ".0", "20", link.getLinkTo());
                    } catch (Exception e) {

                    }

                }
            }
        });
    }

    /**
     * On Marshmallow or later the grid is pushed down by 44 dp plus the status bar height. The
     * cast requires the grid's parent in the layout to be a RelativeLayout.
     */
    private void adjustTopMargin() {
        if (DisplayFormatUtil.isMarshmallowOrLater()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            lp.topMargin = DisplayFormatUtil.dpToPx(context, 44.0f) + DeviceUtil.resolveStatusBarHeight(context);
            gridView.setLayoutParams(lp);
        }
    }

    public void setData(String data) {
        if (context == null) {
            return;
        }
        // Updated on every call so that default entries use the currently selected server index.
        accountType = ServerAddressManager.getInstance(context).getSelectedIndex();

        if (DisplayFormatUtil.isEmptyValue(data)) {
            // The defaults carry no background or login image, so getShowImaage returns null and
            // the gradient branch below runs.
            topData = getDefaultTopData();
        } else {
            try {
                topData = GsonUtils.fromJson(data, FundHomeFixedTopBean.class);
            } catch (Exception ex) {
            }
        }

        // A null or empty URL falls back to a two-color vertical gradient on this view, and the
        // banner's image is cleared.
        String iconUrl = getShowImaage();

        if (!DisplayFormatUtil.isEmptyValue(iconUrl)) {
            showImageUrl = iconUrl;
            ImageUtils.loadPicassoRequest(context, iconUrl).transform(new ScaleTransformation(context)).into(topImage);
        } else {
            int[] colors = {0xFFEA3700, 0xFFFF6434};
            GradientDrawable linearGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(linearGradientDrawable);
            } else {
                setBackgroundDrawable(linearGradientDrawable);
            }
            topImage.setImageDrawable(null);
        }

        // The minimum height is 145 dp. Before Marshmallow the status bar height is subtracted,
        // which pairs with adjustTopMargin adding that offset only on Marshmallow or later.
        if (DisplayFormatUtil.isMarshmallowOrLater()) {
            topImage.setMinimumHeight(DisplayFormatUtil.dpToPx(context, 145.0f));
        } else {
            int height = DisplayFormatUtil.dpToPx(context, 145.0f) - ImmersiveUtil.getStatusBarHeight(context);
            topImage.setMinimumHeight(height);
        }

        if (topData != null) {
            // With null or empty items the grid keeps whatever adapter it already had.
            if (topData.getItems() != null && topData.getItems().size() > 0) {
                final FixedTopGridAdapter adapter = new FixedTopGridAdapter(context, topData.getItems());
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(CommonUtils.isRapidClick()){
                            return;
                        }
                        try {
                            // The item is read from topData at click time. The third entry logs
                            // "jjsy.top.btn.2", and a null link throws and is swallowed.
                            LinkRouter.openWithLog(
                                    context,
                                    topData.getItems().get(position).getLink(),
                                    "jjsy.top.btn." + position,
                                    "20",
                                    topData.getItems().get(position).getLink().getLinkTo());
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (topImage != null) {
            String iconUrl = getShowImaage();
            if (!DisplayFormatUtil.isEmptyValue(iconUrl)) {
                showImageUrl = iconUrl;
                ImageUtils.loadPicassoRequest(context, iconUrl).transform(new ScaleTransformation(context)).into(topImage);
            }
        }
    }

    /**
     * Builds five entries with titles and icons paired by index. Entries 0 to 3 use link type 1
     * with in-app page links. Entry 4 uses link type 2 with a URL chosen by accountType.
     */
    private FundHomeFixedTopBean getDefaultTopData() {
        ArrayList<FundHomeFixedTopBean.ItemsBean> list = new ArrayList<>();
        String[] bText = {"活期宝", "基金优选", "稳健理财", "高端理财", "黄金"};
        int[] icons = {com.elveza.android.fund.centralis.R.drawable.f_jg_003_02,
                com.elveza.android.fund.centralis.R.drawable.f_jg_055_02,
                com.elveza.android.fund.centralis.R.drawable.f_jg_013_02,
                com.elveza.android.fund.centralis.R.drawable.f_jg_009_02,
                com.elveza.android.fund.centralis.R.drawable.f_jg_059_02};
        for (int i = 0; i < bText.length; i++) {
            FundHomeFixedTopBean.ItemsBean bean = new FundHomeFixedTopBean.ItemsBean();
            FundHomeMoreLinkItem linkItem = new FundHomeMoreLinkItem();
            linkItem.setLinkType(1);

            bean.setTitle(bText[i]);
            bean.setFrontImgId(icons[i]);
            bean.setIcon("");

            if (i == 0) {
                linkItem.setLinkTo("fund://page/hqbhome");
            } else if (i == 1) {
                linkItem.setLinkTo("fund://page/marketfund");
            } else if (i == 2) {
                linkItem.setLinkTo("fund://page/marketfixedincome");
            } else if (i == 3) {
                linkItem.setLinkTo("fund://page/gdlchome");
            } else if (i == 4) {
                linkItem.setLinkType(2);
                if (accountType == 0) {
                    linkItem.setLinkTo("https://gold.fund.example/index.html#goPage=indexView&randomNum=20180510");
                } else if (accountType == 1) {
                    linkItem.setLinkTo("https://gold.fund.example/index.html#goPage=indexView&randomNum=20180510");
                } else {
                    linkItem.setLinkTo("https://gold.fund.example/index.html#goPage=indexView&randomNum=20180510");
                }
            }

            bean.setLink(linkItem);
            list.add(bean);
        }

        FundHomeFixedTopBean fixedTopBean = new FundHomeFixedTopBean();
        // No background, login image or login color is set, so only colorValue can be returned by
        // getShowColor.
        fixedTopBean.setModuldType(58);
        fixedTopBean.setItems(list);
        fixedTopBean.setModuleCode("SudokuProduct");
        fixedTopBean.setColorValue("#EA3700");

        return fixedTopBean;
    }

    /**
     * Call after setData. When the account state has changed since the last load, the banner swaps
     * between login and normal images.
     */
    public void onResume() {
        if (topData == null) {
            return;
        }

        String iconUrl = getShowImaage();

        if (!DisplayFormatUtil.isEmptyValue(iconUrl)) {
            // Only a URL different from showImageUrl triggers a new load.
            if (!iconUrl.equals(showImageUrl)) {
                ImageUtils.loadPicassoRequest(context, iconUrl).transform(new ScaleTransformation(context)).into(topImage);
                showImageUrl = iconUrl;
            }
        } else {
            topImage.setImageDrawable(null);
            int[] colors = {0xFFEA3700, 0xFFFF6434};
            GradientDrawable linearGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(linearGradientDrawable);
            } else {
                setBackgroundDrawable(linearGradientDrawable);
            }
        }
    }

    /**
     * Returns the background image when there is a current key or the removal flag is set.
     * Otherwise it prefers the login image; for example, an empty login image with background "a"
     * returns "a". It returns null while topData is null.
     */
    public String getShowImaage() {
        if (topData == null) {
            return null;
        }
        String iconUrl = topData.getBckgrndImg();
        if (!AccountManager.getInstance().hasCurrentKey(context) && !getRemoveStatus2()) {
            iconUrl = topData.getLoginImg();
            if (DisplayFormatUtil.isEmptyValue(iconUrl)) {
                iconUrl = topData.getBckgrndImg();
            }
        }

        return iconUrl;
    }

    /**
     * Uses the same login test as getShowImaage. A non-empty login image selects loginColor, and
     * an empty one falls back to colorValue.
     */
    public String getShowColor() {
        if (topData == null) {
            return null;
        }

        String colorValue = topData.getColorValue();

        if (!AccountManager.getInstance().hasCurrentKey(context) && !getRemoveStatus2()) {
            colorValue = topData.getLoginImg();
            if (DisplayFormatUtil.isEmptyValue(colorValue)) {
                colorValue = topData.getColorValue();
            } else {
                colorValue = topData.getLoginColor();
            }
        }

        return colorValue;
    }

    /**
     * True only when the stored "accountLoginnew" int is 0; a missing key reads as 1 and gives
     * false.
     */
    private boolean getRemoveStatus2() {
        SharedPreferences sp = SharedPrefsHelper.getPreferences(context);
        int removestatus = sp.getInt("accountLoginnew", 1);
        return removestatus == 0;
    }
}
