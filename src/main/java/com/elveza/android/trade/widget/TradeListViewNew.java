/*
 * Builds a vertical menu from an AccountConfigBean. Each group in trade_home_listmenu becomes a
 * run of inflated rows with thin lines between visible rows, followed by a thick divider if at
 * least one row was visible. reSkin reads the line colors and rebuilds; it runs on attach after
 * registering with BaseSkinActivity, so data set before attach is built then, and later setData
 * needs an explicit buildMenuItems. Text colors come from the per-theme ColorConfig, and a row
 * click tags the view with its item before calling the listener.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.network.AccountConfigBean;
import com.elveza.android.trade.network.AccountConfigBean.AccountDetailContent;
import com.elveza.android.trade.network.AccountConfigBean.AccountDetailItem;
import com.elveza.android.trade.network.AccountConfigBean.ColorConfig;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.log.Logger;

import java.util.ArrayList;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinListener;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class TradeListViewNew extends LinearLayout implements SkinListener {
    private static final String TAG = TradeListViewNew.class.getSimpleName();

    private OnClickListener itemClickListener;

    private AccountConfigBean accountConfig;

    private Drawable  itemBackground;

    private Context context;

    private SkinTheme skinTheme;

    /**
     * Rows of the items named "messagecenter" and "newstock", remembered across builds;
     * applyContentStyle leaves the text of newStockView unset.
     */
    private MessageIconView messageIconView;
    private TextView newStockView;
    private View level1Divider;
    private View level2Divider;

    private int lineColor;
    private int dividerColor;


    public TradeListViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public void setData(AccountConfigBean accountConfigBean) {
        this.accountConfig = accountConfigBean;
    }

    public void setItemClickListener(OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each optional divider view is used only while it has no parent, so it appears once per build
     * and the other gaps get generated lines.
     */
    public void setmLevel1Divider(View divider) {
        this.level1Divider = divider;

    }

    public void setmLevel2Divider(View divider) {
        this.level2Divider = divider;
    }

    public void buildMenuItems() {
        // Needs skinTheme, so reSkin must have run first. A null config or an empty list leaves
        // the current rows as they are.
        if (accountConfig == null || accountConfig.trade_home_listmenu.isEmpty()) return;

        // Also detaches any supplied divider views, which makes them usable again in this build.
        removeAllViews();

        for (ArrayList<AccountDetailItem> items : accountConfig.trade_home_listmenu) {

            int validItemCount = 0;

            for (int i = 0; i < items.size(); i ++) {

                final AccountDetailItem item = items.get(i);
                // Hidden items are skipped and not counted, so they add neither rows nor dividers.
                if ("yes".equals(item.mIsHide)) {
                    continue;
                }

                /// 二级菜单分隔线
                if (validItemCount != 0) {
                    if (level2Divider != null && level2Divider.getParent() == null) {
                        addView(level2Divider);
                    } else {
                        View lineView;
                        lineView = new View(context);
                        lineView.setBackgroundColor(lineColor);
                        LayoutParams lineLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                        // The generated row line is 1 px high and inset 15 dp from the left.
                        lineLayoutParam.leftMargin = DensityUtil.dpToPx(context, 15);
                        addView(lineView, lineLayoutParam);
                    }
                }

                validItemCount ++;

                itemBackground = skinTheme.getDrawable(R.drawable.selector_list_item);
                //执行item加载
                View settingItemLayout = LayoutInflater.from(context).inflate(R.layout.layout_account_config_item, null);
                ImageView itemIcon = (ImageView) settingItemLayout.findViewById(R.id.icon);
                ImageLoader.load(item.mIconUrl, itemIcon);
                TextView itemText = (TextView) settingItemLayout.findViewById(R.id.text);
                MessageIconView itemMessageIcon = (MessageIconView) settingItemLayout.findViewById(R.id.text_extra);
                TextView itemContent = (TextView) settingItemLayout.findViewById(R.id.item_info);

                //特殊处理MessageIcon
                if ("messagecenter".equals(item.mMenuName)) {
                    messageIconView = itemMessageIcon;
                }
                //特殊处理新股申购
                if ("newstock".equals(item.mMenuName)) {
                    // Assigned before bindItemContents, so this row's own info text is already
                    // skipped by applyContentStyle.
                    newStockView = itemContent;
                }

                //设置标题栏内容
                bindItemContents(itemText, itemContent, item.mContent);

                settingItemLayout.setBackgroundDrawable(itemBackground);
                settingItemLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if(itemClickListener != null) {
                            // The item is attached to the clicked view as its tag at click time,
                            // for the listener to read.
                            view.setTag(item);
                            itemClickListener.onClick(view);
                        }
                    }

                });

                addView(settingItemLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            // A group with no visible rows gets no group divider.
            if (validItemCount == 0) {
                continue;
            }

            View lineView;
            //一级菜单分割线
            if (level1Divider != null && level1Divider.getParent() == null) {
                addView(level1Divider);
            } else {
                lineView = new View(context);
                lineView.setBackgroundColor(lineColor);
                addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                lineView = new View(context);
                lineView.setBackgroundColor(dividerColor);
                addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 14)));
                lineView = new View(context);
                lineView.setBackgroundColor(lineColor);
                addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
        }

    }

    private void bindItemContents(TextView itemText, TextView itemContent, ArrayList<AccountDetailContent> mContent) {
        if (mContent == null) {
            return;
        }
        //目前设计只支持两个标题
        if (mContent.size() != 2){
            return;
        }
        for (int index = 0; index < 2; index ++) {
            AccountDetailContent detailContent = mContent.get(index);
            //标题和内容的顺序不一定
            if (detailContent.mAlign.equals("left")) {
                applyContentStyle(itemText, detailContent, true);
            } else {
                applyContentStyle(itemContent, detailContent, false);
            }
        }
    }

    public ColorConfig getCurrentColor() {
        //1.获取皮肤主题
        String curSkin = SkinManager.getCurrentTheme().getThemeSuffix();
        // The default skin's suffix is empty, so it is looked up under the key "_default".
        if ("".equals(curSkin)) {//兼容，当前默认皮肤的主题名称是""
            curSkin = "_default";
        }
        //2.获取对应主题的颜色配置
        ColorConfig currentColor = null;
        Logger.i(TAG, "current theme is " + curSkin);
        // Returns null when the config, the color map or the theme key is missing; callers then
        // keep the layout's colors.
        if (accountConfig != null && accountConfig.trade_home_listcolor_android != null) {
            currentColor = accountConfig.trade_home_listcolor_android.get(curSkin); //直接获取当前theme的颜色
            if (currentColor != null) {
                currentColor.dumpMsg();//console print
            }
        }
        return currentColor;
    }

    private void applyContentStyle(TextView tv, AccountDetailContent content, boolean isLeft) {
        //1.取得theme
        ColorConfig currentColor = getCurrentColor();

        //2.设置预期样式
        if (currentColor != null) {
            if (isLeft) {
                tv.setTextColor(Color.parseColor(currentColor.color_base));
            } else {
                tv.setTextColor(Color.parseColor(currentColor.color_desc));
            }
        }
        // "big" gives 15, and any other value gives 13, in scaled pixels.
        if (content.mFontSize.equals("big")) {
            tv.setTextSize(15);
        } else {
            tv.setTextSize(13);
        }
        // 换行只作用于显示文本，不修改配置数据，避免重复构建时多次插入换行
        String contentText = content.mText;
        // Any value other than "0" is parsed as the index where a line separator is inserted: text
        // "ABCDEF" with "2" becomes "AB", separator, "CDEF". A non-numeric value throws
        // NumberFormatException, and an index past the end throws.
        if (!"0".equals(content.mHaveRtn)) {
            contentText = contentText.substring(0, Integer.valueOf(content.mHaveRtn)) +
                    System.getProperty("line.separator") +
                    contentText.substring(Integer.valueOf(content.mHaveRtn), contentText.length());

        }

        //新股申购项单独处理，不在此设置文本
        if (tv != newStockView) {
            if (currentColor != null) {
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor(currentColor.color_import));
                SpannableStringBuilder builder = new SpannableStringBuilder(contentText);
                // The highlight bounds index into contentText after the line separator has been
                // inserted, so a separator before them shifts what they cover.
                builder.setSpan(fcs, Integer.valueOf(content.mImportStart), Integer.valueOf(content.mImportEnd),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(builder);
            }
            else
            {
                tv.setText(contentText);
            }
        }
    }

    @Override
    public void reSkin(SkinTheme skin) {
        // Theme colors are read before the rebuild because the generated lines take them at
        // creation.
        skinTheme = skin;
        dividerColor = skinTheme.getColor(R.color.general_gray4);
        lineColor = skinTheme.getColor(R.color.general_gray8);
        buildMenuItems();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BaseSkinActivity) getContext()).addCustomView(this);
        reSkin(SkinManager.getCurrentTheme());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((BaseSkinActivity) getContext()).removeCustomView(this);
    }
}
