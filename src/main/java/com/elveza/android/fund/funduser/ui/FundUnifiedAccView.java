/*
 * A list of unified accounts with one row per non-null bean and a footer that is always visible.
 * Selection state lives in the outer selectedIndex and is shared with the inner row class. Tapping
 * a row updates selectedIndex and refreshes every row's check mark, and a row's note icon opens a
 * detail dialog. The footer tap calls the listener from onClickMore, so that listener must be set
 * before the user can tap.
 */
package com.elveza.android.fund.funduser.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.Bean.FundUnifiedAccBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通行证账户列表控件
 *
 */
public class FundUnifiedAccView extends FundHomeBaseItemView {

    private OnMoreClickListener moreClickListener;

    private ImageLoader2 imageLoader;

    public FundUnifiedAccView(Context context) {
        super(context);
        init();
    }

    public FundUnifiedAccView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FundUnifiedAccView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void onClickMore(OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public interface OnMoreClickListener {
        void onMoreClick();// 更多点击
    }

    private String eventPrefix = "";

    /**
     * footName is set before bindFoot so that refreshViews picks it up through getFootName. An
     * empty list returns after the footer is shown, leaving the earlier rows and bindFoot's
     * do-nothing footer handler in place.
     */
    public void setData(List<FundUnifiedAccBean> list, ImageLoader2 imageloader,
                        String eventPrefix) {
        imageLoader = imageloader;
        this.eventPrefix = eventPrefix;
        this.footName = "绑定其他通行证";
        bindFoot();
        if (list.size() == 0) {
            return;
        }


        // The list is cleared so a repeated setData rebuilds the rows instead of appending
        // duplicates.
        itemViews13.clear();
        for (int i = 0; i < list.size(); i++) {
            FundUnifiedAccBean user = list.get(i);
            // Null entries are skipped, but the loop index is still passed to bind, so each row's
            // listIndex is its position in the input list.
            if (user == null)
                continue;

            AccountItemView itemView = new AccountItemView(getContext());
            itemView.bind(user, i);
            // The last row's divider is made INVISIBLE rather than GONE, so the row keeps its
            // height.
            if (i == list.size() - 1) {
                itemView.hideDivider();
            }
            itemViews13.add(itemView);
        }
        setContentViews(itemViews13);

        // This listener replaces bindFoot's do-nothing one and forwards taps that pass the
        // rapid-click guard.
        getFootView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick())
                    return;

                moreClickListener.onMoreClick();
            }
        });
    }

    /**
     * Holds the AccountItemView rows; refreshSelection casts every entry back to that type.
     */
    private ArrayList<View> itemViews13 = new ArrayList<View>();

    private String footName = null;

    @Override
    protected String getFootName() {
        return footName;
    }

    private void init() {

    }

    @Override
    protected String getTitleHint() {
        return null;
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    private void bindFoot() {
        getFootView().setVisibility(VISIBLE);
        super.refreshViews();
        getFootView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick())
                    return;
            }
        });
    }


    @Override
    protected boolean isFootMoreVisible() {
        return true;
    }

    /**
     * Starts at 0, so the first row shows as selected at first. setData never resets it.
     */
    private int selectedIndex = 0;

    public int getSelected() {
        return selectedIndex;
    }

    /**
     * Each row compares its stored listIndex with selectedIndex, so exactly the rows matching it
     * show the selected mark.
     */
    private void refreshSelection() {
        for (int i = 0; i < itemViews13.size(); i++) {
            AccountItemView itemView = (AccountItemView) itemViews13.get(i);
            itemView.updateSelected(itemView.listIndex);
        }

        requestLayout();
        invalidate();

    }

    private class AccountItemView extends LinearLayout {
        private TextView nameView;
        private TextView tipView;
        private View selectedView;
        private View dividerView;
        private View noteView;
        private int listIndex;
        // 角色头像
        private FundCircularImage portraitView;

        public AccountItemView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.f_acc_unified_account, this);

            nameView = findViewById(R.id.name);
            tipView = findViewById(R.id.tip);
            selectedView = findViewById(R.id.selected);
            dividerView = findViewById(R.id.divider);
            noteView = findViewById(R.id.note);
            portraitView = findViewById(R.id.userportrait);

        }

        public void showDivider() {
            dividerView.setVisibility(View.VISIBLE);
        }

        public void hideDivider() {
            dividerView.setVisibility(View.INVISIBLE);
        }

        /**
         * Compares the given index with the outer view's shared selectedIndex. Example: with
         * selectedIndex 0, only the row bound at index 0 shows its mark.
         */
        public void updateSelected(int index) {
            if (selectedIndex == index)
                selectedView.setVisibility(View.VISIBLE);
            else
                selectedView.setVisibility(View.GONE);
        }

        public void bind(final FundUnifiedAccBean account, final int i) {
            this.nameView.setText(account.getAlias());

            noteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(getContext(), eventPrefix + "tip");

                    UnifiedAccountDialog dialog = new UnifiedAccountDialog(getContext(),
                            null);
                    dialog.show();
                    dialog.bindData(account);
                }
            });

            // The current passport gets the f_c1 colour with a logged-in label; any other account
            // gets f_c7 with a phone-match label.
            if (account.isCurrentPassport()) {
                this.tipView.setText("当前已登录");
                this.tipView
                        .setTextColor(getContext().getResources().getColor(R.color.f_c1));
            } else {
                this.tipView.setText("手机号匹配");
                this.tipView
                        .setTextColor(getContext().getResources().getColor(R.color.f_c7));
            }

            // listIndex is stored so that refreshSelection can recheck this row later.
            listIndex = i;
            updateSelected(i);

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 防重复点击
                    if (CommonUtils.checkClickInterval(50))
                        return;

                    selectedIndex = i;
                    refreshSelection();

                    // The event name is the prefix plus the new index. Example: prefix "acc." and
                    // index 2 logs "acc.2".
                    EventLogger.logClick(getContext(), eventPrefix + selectedIndex);
                }
            });

            // 设置角色头像
            portraitView.setVisibility(VISIBLE);
            // The portrait URL is built from the account UID at size 120.
            String portraitUrl = ImageUtils.buildImageUrl(account.getUID(), 120);

            // This assigns the outer view's imageLoader field, replacing the loader passed to
            // setData each time a row is bound.
            imageLoader = new ImageLoader2("accountsettings");
            Drawable resultDrawable = imageLoader.loadKeyedWithCache(getContext(),
                    "", portraitUrl, false, false, new ImageLoader2.PathCallback() {
                        @Override
                        public void onLoaded(Drawable cachedResult, String key, String cacheName,
                                             String filePath) {
                            portraitView.setImageDrawable(cachedResult);
                        }

                    });

            // A non-null return is applied straight away. The callback also sets the portrait when
            // it fires.
            if (resultDrawable != null) {
                portraitView.setImageDrawable(resultDrawable);
            }

        }

    }
}
