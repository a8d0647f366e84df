/*
 * Base for rows in the message list. Subclasses implement setBean to fill the row and store the
 * message in the protected bean field, which the shared click handler and the category header
 * logic both read. setNameLayout shows or hides a category header (icon, name, tappable link)
 * depending on whether the hosting FundNotificationListActivity's category asks for names. onClick
 * builds a code string from the category and opens the message's link through LinkRouter. All rows
 * share one static ImageLoader2.
 */
package com.elveza.android.pm.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.ecm.R;
import com.elveza.android.fund.bean.pushmessage.FundPMBeanV2;
import com.elveza.android.fund.bean.pushmessage.FundPMCategoryBean;
import com.elveza.android.fund.bean.pushmessage.PushCategoryManager;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.pm.activity.FundNotificationListActivity;

/**
 * 通知列表项的基类
 */

public abstract class FundPMBaseItemView extends LinearLayout implements View.OnClickListener {
    // 消息列表都共用同一个ImageLoader2对象
    protected static ImageLoader2 imageLoader = new ImageLoader2("news");
    /**
     * Assigned by subclasses in setBean. onClick does nothing while it is null, and setNameLayout
     * reads the category code from this field, so subclasses assign it before calling
     * setNameLayout.
     */
    protected FundPMBeanV2 bean;

    public FundPMBaseItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FundPMBaseItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FundPMBaseItemView(Context context) {
        super(context);
    }

    /**
     * 设置顶上面的名称一栏 layout，方便复用
     *
     * @param rootView 根布局
     */
    public void setNameLayout(final View rootView, final FundPMBeanV2 bean, ImageLoader2 imageLoader) {
        // A null bean leaves the header's visibility as it was.
        if (bean == null) {
            return;
        }

        // Layouts without a NameLayout view are left untouched.
        View nameLayout = rootView.findViewById(R.id.NameLayout);
        if (nameLayout != null) {
            // The header is only shown when the host is FundNotificationListActivity and its
            // category reports isShowName. Any other host or category falls through to the hiding
            // step at the end.
            if (getContext() instanceof FundNotificationListActivity) {
                FundPMCategoryBean totalCategory = ((FundNotificationListActivity) getContext()).getCategory();
                if (totalCategory != null && totalCategory.isShowName()) {
                    final ImageView iconView;
                    // The category is looked up by the row's own category code. An unknown code
                    // hides the header and stops here.
                    final FundPMCategoryBean categoryBean = PushCategoryManager.getInstance().getCategoryByCode(this.bean.getCategoryCode());
                    if (categoryBean == null) {
                        nameLayout.setVisibility(GONE);
                        return;
                    }
                    nameLayout.setVisibility(VISIBLE);
                    nameLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A category without a link makes a header tap do nothing. A context
                            // that implements GoBackListener is told setGoBack before the link
                            // opens.
                            if (categoryBean.getLink() != null) {
                                Context context = rootView.getContext();
                                if (context instanceof GoBackListener) {
                                    ((GoBackListener) context).setGoBack();
                                }
                                LinkRouter.open(context, categoryBean.getLink());
                            }
                        }
                    });
                    iconView = (ImageView) nameLayout.findViewById(R.id.CategoryIcon);
                    if (iconView != null) {
                        // A drawable returned directly by the loader is applied at once. An image
                        // delivered later arrives through the listener, which sets it on the same
                        // icon view.
                        Drawable drawable = imageLoader.loadWithListener(rootView.getContext(), categoryBean.getCategoryPic(), false, true, new ImageLoader2.ImageLoadListener() {
                            @Override
                            public void imageLoaded(Drawable image, String uri, String noticeName) {
                                iconView.setImageDrawable(image);
                            }
                        });

                        if (drawable != null) {
                            iconView.setImageDrawable(drawable);
                        }
                    }
                    TextView nameText = (TextView) nameLayout.findViewById(R.id.CategoryName);
                    if (nameText != null) {
                        nameText.setText(categoryBean.getCategoryName());
                    }

                    // Returning here skips the GONE below, which is only reached when the header
                    // should not appear.
                    return;
                }
            }

            nameLayout.setVisibility(GONE);
        }
    }

    /**
     * 设置消息内容
     *
     * @param bean
     */
    public abstract void setBean(FundPMBeanV2 bean);

    @Override
    public void onClick(View view) {
        // 消息项的通用点击操作处理
        if (bean != null) {
            // Inside the list activity, the page's category is used, not the message's own
            // category. Elsewhere the category is looked up by the message's category code.
            FundPMCategoryBean category;
            StringBuilder tjCode = new StringBuilder();
            if (getContext() instanceof FundNotificationListActivity) {
                category = ((FundNotificationListActivity) getContext()).getCategory();
            } else {
                category = PushCategoryManager.getInstance().getCategoryByCode(bean.getCategoryCode());
            }
            if (category != null) {
                // Categories with children and the codes C01 and C02 get the list prefix; others
                // get the type prefix. Both are then suffixed with "." and the code. For example,
                // category C05 without children gives info.lmxx.type.detail.C05. When no category
                // is found, the bare list prefix is used without a code.
                if (category.hasChildren() || category.getCategoryCode().equals("C01") || category.getCategoryCode().equals("C02")) {
                    tjCode.append("info.lmxx.list.detail");
                } else {
                    tjCode.append("info.lmxx.type.detail");
                }
                tjCode.append(".").append(category.getCategoryCode());

            } else {
                tjCode.append("info.lmxx.list.detail");
            }
            // Opens the message's own link, not the category's, passing the built code string as
            // the last argument.
            LinkRouter.openPushLink(getContext(), bean.getLink(), null, tjCode.toString());
        }
    }
}
