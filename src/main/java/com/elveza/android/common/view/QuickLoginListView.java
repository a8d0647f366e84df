/*
 * Builds a vertical list of account rows for the quick login page, one CommonItemView per account,
 * with the User as the row's tag. Callers set the show type, the source type and a listener, then
 * call show(). show() clears every row and rebuilds them from accounts(), so the setters change
 * nothing on screen until show() runs again. The source "hkUsa" takes the HK account map's values,
 * and any other source takes the cached A-share account list.
 */
package com.elveza.android.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts of the quick login page, one row (CommonItemView, the account as its tag) each:
 * those with quick login open or those without it (ShowType), of the A-share accounts or, for the
 * source type "hkUsa", of the HK accounts.
 */
public class QuickLoginListView extends LinearLayout {

    public enum ShowType {
        already_open, not_open
    }

    /**
     * Defaults to already_open, so without setShowType only accounts whose quick login is open are
     * listed.
     */
    private ShowType showType = ShowType.already_open;
    private String sourceType;
    private OnClickListener itemClickListener;
    private CommonItemView.OnCommonClickListener commonClickListener;

    public QuickLoginListView(Context context) {
        this(context, null);
    }

    public QuickLoginListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnCommonClickListener(CommonItemView.OnCommonClickListener listener) {
        this.commonClickListener = listener;
    }

    /** Lays out the rows anew from the accounts kept now. */
    public void show() {
        removeAllViews();
        boolean open = showType == ShowType.already_open;
        for (User user : accounts()) {
            // An account is kept only when its quick-login flag equals the wanted state: with
            // not_open, open is false, so a user whose isQuickLoginOpen() is true is skipped.
            if (user.isQuickLoginOpen() != open) {
                continue;
            }
            CommonItemView row = new CommonItemView(getContext());
            String name = user.getKhmc();
            // An empty name falls back to the user id, so such a row shows the id both as title
            // and as right text.
            row.setTitle(TextUtils.isEmpty(name) ? user.getUserId() : name);
            row.setRightText(user.getUserId());
            row.setTag(user);
            // The common listener takes precedence, and only one of the two listeners is attached
            // to a row.
            if (commonClickListener != null) {
                row.setOnCommonClickListener(commonClickListener);
            } else if (itemClickListener != null) {
                row.setOnClickListener(itemClickListener);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The whole view is hidden when no account matched, including when the account list is
        // empty.
        setVisibility(getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private List<? extends User> accounts() {
        if ("hkUsa".equals(sourceType)) {
            // The map's values are put into a new list, so the row order follows the map's
            // iteration order.
            return new ArrayList<HkUser>(HkTradeAccountManager.getInstance().getUserHashMap().values());
        }
        return UserInfo.getInstance().fetchCacheDataForPopWin();
    }
}
