/*
 * Builds a full-screen dialog from invest_layout_follow_hint. Its image, bind-link title and
 * open-link title come from AppConfigManager's home page map, and the layout text and a bundled
 * image stay when an entry is missing. Instances exist only through create, and show displays the
 * dialog and then stretches its window. Both links call FollowHintNavigator with their entry and
 * then dismiss; the close icon only dismisses. onFollowResult maps a follow result to this dialog
 * or a toast.
 */
package com.elveza.android.stockpick.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockpick.e.FollowHintNavigator;
import com.elveza.android.util.ImageLoader;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.AppConfigManager;

public final class FollowHintDialog {
    private Dialog dialog;

    private FollowHintDialog(Context context) {
        dialog = new Dialog(context, R.style.dialog_full_screen);
        View view = LayoutInflater.from(context).inflate(R.layout.invest_layout_follow_hint, null);
        // Inflating with a null root drops the root's layout params; these huge minimum sizes make
        // the view take all the space the window allows.
        view.setMinimumWidth(Integer.MAX_VALUE);
        view.setMinimumHeight(Integer.MAX_VALUE);
        bindContent(view);
        dialog.setContentView(view);
    }

    private void bindContent(View view) {
        final ImageView ad = (ImageView) view.findViewById(R.id.iv_ad);
        TextView bind = (TextView) view.findViewById(R.id.tv_bind_fund);
        TextView open = (TextView) view.findViewById(R.id.tv_open_fund);
        ImageView close = (ImageView) view.findViewById(R.id.iv_delete);
        String strOpenFund = view.getContext().getResources().getString(R.string.invest_follow_hint_open_fund);
        // OR-ing keeps the TextView's existing paint flags and adds the underline.
        open.setPaintFlags(open.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Default text, replaced below when the open entry exists.
        open.setText(strOpenFund);

        // Final so the click listeners can capture it; the listeners pass it on even when it is
        // null.
        final HomePageData homePage = AppConfigManager.getInstance().getHomePageMap().get("zttz_bd");
        if (homePage != null) {
            ImageLoader.display(homePage.getImageUrl(), ad, R.drawable.invest_follow_hint_3_gifts);
            bind.setText(homePage.getTitle());
        }

        final HomePageData openPage = AppConfigManager.getInstance().getHomePageMap().get("zttz_kh");
        if (openPage != null) {
            open.setText(openPage.getTitle());
        }
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowHintNavigator.navigate(dialog.getContext(), v, homePage);
                dialog.dismiss();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowHintNavigator.navigate(dialog.getContext(), v, openPage);
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public static FollowHintDialog create(Context context) {
        return new FollowHintDialog(context);
    }

    public void show() {
        dialog.show();
        // Size and background are applied after show(); when there is no window they are skipped.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
            window.setBackgroundDrawable(new ColorDrawable(dialog.getContext().getResources().getColor(R.color.transparent)));
            // The system-bar flag is only available from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    /**
     * A result of 1 shows the hint dialog. Results 2 and -1 pass a message to ShareToast.showToast, and for -1
     * the text depends on addOnFollow. Any other value does nothing.
     */
    public static void onFollowResult(Context context, int result, boolean addOnFollow) {
        if (result == 1) {
            create(context).show();
        } else if (result == 2) {
            com.vellebex.android.socialsdk.toast.ShareToast.showToast("关注数量已达到上限");
        } else if (result == -1) {
            com.vellebex.android.socialsdk.toast.ShareToast.showToast(addOnFollow ? "关注失败" : "取消关注失败");
        }
    }
}
