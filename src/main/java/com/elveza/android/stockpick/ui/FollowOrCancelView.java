/*
 * Compound follow button that shows a "followed" label, a "+follow" label, or a progress spinner
 * in the label's place, from an inflated layout. A tap on the label logs an event. It then either
 * sends a logged-out user to FollowHintNavigator, or shows the spinner and asks the registered
 * listener to flip the state. The view never changes followed on its own: the owner must call
 * setIsFollowed with the outcome, which also hides the spinner again. Without a listener, taps do
 * nothing.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.e.FollowHintNavigator;

import skin.lib.SkinManager;

public class FollowOrCancelView extends FrameLayout {

    private TextView followText;
    private OnFollowOrCancelListener onFollowOrCancelListener;
    private ProgressBar loadingBar;
    /**
     * The stored follow state changes only through setIsFollowed; showFollowed and showFollow
     * change only the appearance.
     */
    private boolean followed = false;

    public FollowOrCancelView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public FollowOrCancelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FollowOrCancelView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.invest_follow_or_cancel, this, true);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        followText = (TextView) findViewById(R.id.tv_follow_or_cancel);
        // These defaults are used when attrs is null; otherwise the styled attributes override
        // them.
        float textSize = getResources().getDimension(R.dimen.dimen_12dp);
        float progressSize = getResources().getDimension(R.dimen.dimen_18dp);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.invest_follow_or_cancel_view);
            progressSize = typedArray.getDimension(R.styleable.invest_follow_or_cancel_view_progress_width, getResources().getDimension(R.dimen.dimen_18dp));
            textSize = typedArray.getDimension(R.styleable.invest_follow_or_cancel_view_text_size, getResources().getDimension(R.dimen.dimen_12dp));
            typedArray.recycle();
        }

        // The cast assumes the spinner's parent is this FrameLayout, which holds because the
        // layout is inflated with attachToRoot true; the spinner is made square at progressSize.
        FrameLayout.LayoutParams params = (LayoutParams) loadingBar.getLayoutParams();
        params.width = params.height = (int) progressSize;
        loadingBar.setLayoutParams(params);
        // The pixel unit is used because getDimension already returns pixels; the default sp unit
        // would scale the value a second time.
        followText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        followText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // All click handling, including the event log, is skipped when no listener is set.
                if (onFollowOrCancelListener != null) {
                    EMLogEvent.w(view, "zttz.ztgz.gzbtn");
                    if (!AccountManager.isLoggedIn()) {
                        FollowHintNavigator.navigate(view.getContext());
                    } else {
                        // The spinner stays until the owner calls setIsFollowed, showFollow or
                        // showFollowed. The requested status is the negation of the stored state,
                        // so it is true when the view is currently not followed.
                        showLoading();
                        onFollowOrCancelListener.onFollowChanged(FollowOrCancelView.this, !isFollowed());
                    }
                }
            }
        });
    }

    /**
     * Changes appearance only and leaves followed untouched, so isFollowed can disagree with what
     * is shown until setIsFollowed is called.
     */
    public void showFollowed() {
        followText.setVisibility(VISIBLE);
        followText.setText("已关注");
        followText.setTextColor(SkinManager.getSkinTheme().getColor(R.color.invest_followed));
        followText.setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.invest_selector_followed));
        loadingBar.setVisibility(GONE);
    }

    public void showFollow() {
        followText.setVisibility(VISIBLE);
        followText.setText("+关注");
        followText.setTextColor(SkinManager.getSkinTheme().getColor(R.color.invest_follow));
        followText.setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.invest_selector_follow));
        loadingBar.setVisibility(GONE);
    }

    public void showLoading() {
        // INVISIBLE rather than GONE keeps the label occupying layout space while the spinner
        // shows.
        followText.setVisibility(INVISIBLE);
        loadingBar.setVisibility(VISIBLE);
    }

    public void setIsFollowed(boolean isFollowed) {
        this.followed = isFollowed;
        if (isFollowed) showFollowed();
        else showFollow();
    }

    public void setOnFollowOrCancelListener(OnFollowOrCancelListener listener) {
        this.onFollowOrCancelListener = listener;
    }

    public boolean isFollowed() {
        return followed;
    }

    public interface OnFollowOrCancelListener {
        /**
         * status is the requested new follow state, not a confirmed one.
         */
        void onFollowChanged(View view, boolean status);
    }
}
