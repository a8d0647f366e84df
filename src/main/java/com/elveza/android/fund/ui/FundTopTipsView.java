/*
 * Shows a stack of tip rows above a sibling view and slides them in and out. `showTopTips` posts
 * the row build, waits for one pre-draw pass to get the measured height, then calls
 * `revealWithHeight`. That method either animates `viewBelow`'s top margin or, before API 11,
 * anchors `viewBelow` under this view with a `RelativeLayout` BELOW rule. `state` (1 shown, 0
 * hidden) and the cached `tipsHeight` are shared by the reveal, close, `show`, `hide` and `toggle`
 * paths. The `show` and `hide` paths animate this view's own layout height instead of the
 * sibling's margin. Close icons from every row are gathered in `closeIcons`, and whichever method
 * binds their click listeners last decides what a close tap does.
 */
package com.elveza.android.fund.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundTopTipsBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;
import java.util.List;

public class FundTopTipsView extends LinearLayout {
    /**
     * Sibling pushed down by the reveal. Margin changes in `setTopMargin` only apply when its
     * layout params are `RelativeLayout.LayoutParams`.
     */
    private View viewBelow;
    private OnTipCloseListener closeTipListener;
    private OnTipClickListener clickTipListener;
    /**
     * Close icon of each row built by `setTipsTextView`, in inflation order. It grows by one per
     * row, whether or not the icon is visible.
     */
    private List<ImageView> closeIcons = new ArrayList<ImageView>();

    /**
     * Duration in milliseconds shared by every `ValueAnimator` in this class.
     */
    private final int animDuration = 500;

    private final long shortDuration = 8000;
    private final long longDuration = 15000;
    private int tipTextColor = R.color.f_c1;
    private int hotKeyColor = R.color.blue_008aff;
    private int tipColor = R.color.f_c1;
    private int linkColor = R.color.blue_008aff;
    private Context context;
    /**
     * Height after the first layout pass with rows. Zero means not yet measured, which makes
     * `hide`, `show` and `showImmediately` wait for a global layout before using it.
     */
    private int tipsHeight;
    /**
     * Once true, tip colors from the beans no longer overwrite the color fields in
     * `setTipsTextView`.
     */
    private boolean colorsCustomized = false;
    private OnChildRemovedListener hideAndRemoveListener;
    private View.OnClickListener tipClickListener;
    /**
     * 1 while shown or showing, 0 while hidden or hiding. It is set when an animation starts, not
     * when it ends.
     */
    private int state = 0;
    private ArrayList<String> tipTexts = new ArrayList<String>();

    public FundTopTipsView(Context context) {
        super(context);
        init(context);
    }

    public FundTopTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Starts `INVISIBLE` so the view can be measured without being seen before the reveal.
     * Vertical orientation stacks one inflated row per tip.
     */
    protected void init(Context context) {
        this.context = context;
        this.setBackgroundColor(0xfffff7bc);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setVisibility(INVISIBLE);
    }

    public void setViewBelow(View view) {
        this.viewBelow = view;
    }

    /**
     * Posting defers the build until the current message finishes. The pre-draw listener is added
     * after the rows, so the height it reads includes them.
     */
    public void showTopTips(final ArrayList<FundTopTipsBean> tips) {
        this.post(new Runnable() {
            @Override
            public void run() {
                setTipsTextView(tips);
                getViewTreeObserver().addOnPreDrawListener(getListener());
            }
        });
    }

    private ViewTreeObserver.OnPreDrawListener getListener() {
        return new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so the reveal runs once per `showTopTips`
                // call. Returning true lets the frame draw.
                FundTopTipsView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                int height = FundTopTipsView.this.getMeasuredHeight();
                FundLogger.debug("FundTopTipView", "height = " + height);
                // A height of 0, for example when the tip list was empty and no rows exist, sends
                // `revealWithHeight` to its fallback branch.
                revealWithHeight(height);
                return true;
            }
        };
    }

    /**
     * Marks the colors as set by the caller, so later calls to `setTipsTextView` keep these values
     * instead of parsing each bean's tip color.
     */
    public void setTipsTextColor(int tipTextColor, int hotKeyColor, int tipColor, int linkColor) {
        this.tipTextColor = tipTextColor;
        this.hotKeyColor = hotKeyColor;
        this.tipColor = tipColor;
        this.linkColor = linkColor;
        colorsCustomized = true;
    }

    /**
     * A null or empty list returns before `removeAllViews`, so existing rows stay. Otherwise every
     * previous row is replaced.
     */
    public void setTipsTextView(ArrayList<FundTopTipsBean> tips) {
        if (tips == null || tips.size() <= 0)
            return;
        removeAllViews();
        for (int i = 0; i < tips.size(); i++) {
            final FundTopTipsBean tip = tips.get(i);
            // `break`, not `continue`: the first null tip or null tip type ends the loop, so the
            // tips after it get no row.
            if (tip == null || tip.getTipType() == null) {
                break;
            }

            if (!colorsCustomized) {
                // `Color.parseColor` throws on a malformed string. The empty catch keeps the
                // previous color values.
                try {
                    tipTextColor = Color.parseColor(tip.getTipColor());
                    tipColor = Color.parseColor(tip.getTipColor());
                } catch (Exception e) {
                }
            }

            // Inflating with a null parent ignores the root's layout attributes from the XML.
            // `addView` then gives the row default `LinearLayout` params.
            View tipsTextMainView = LayoutInflater.from(getContext()).inflate(R.layout.f_view_top_info, null);
            final FundSplitTextView tvInfo = (FundSplitTextView) tipsTextMainView.findViewById(R.id.info);
            // `LinkMovementMethod` is needed for any clickable spans in the text to receive taps.
            tvInfo.setMovementMethod(LinkMovementMethod.getInstance());
            tvInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only beans with `isClick` react. A set `clickTipListener` replaces the
                    // default behaviour entirely. Otherwise `tipClickListener` is notified first
                    // and then `LinkRouter` opens the bean's link.
                    if (tip.isClick()) {
                        if (clickTipListener != null) {
                            clickTipListener.onTipClicked();
                        } else {
                            if (tipClickListener != null) {
                                tipClickListener.onClick(v);
                            }
                            FundHomeMoreLinkItem link = tip.getLink();
                            LinkRouter.open(context, link);
                        }
                    }
                }
            });
            ImageView icon = (ImageView) tipsTextMainView.findViewById(R.id.icon);
            TextView tip_tv = (TextView) tipsTextMainView.findViewById(R.id.tip);
            ImageView closeIcon = (ImageView) tipsTextMainView.findViewById(R.id.close);

            // Base value for `autoSplitText`, adjusted by type and then by mode. For example, type
            // "0" with mode "3" gives 60 + 20 = 80, type "4" with mode "0" gives 15 + 10 = 25, and
            // another type with mode "1" stays 45.
            float lineSpace = 45;
            if (tip.getTipType().equals("0")) {
                icon.setVisibility(View.GONE);
                tip_tv.setVisibility(View.VISIBLE);
                // Type "0" shows a text badge: the tip converted to full width, in the bean's
                // color, with a 1dp stroke background in that color. A color parse failure leaves
                // the default style.
                tip_tv.setText(DisplayFormatUtil.toFullWidth(tip.getTip()));
                try {
                    tip_tv.setTextColor(Color.parseColor(tip.getTipColor()));
                    tip_tv.setBackgroundDrawable(CommonUtils
                            .createStrokeDrawable(DisplayFormatUtil.dpToPx(context, 1),
                                    DisplayFormatUtil.dpToPx(context, 1), tip.getTipColor()));
                } catch (Exception e) {
                }
                lineSpace = 60;
            } else if (tip.getTipType().equals("4")) {
                icon.setVisibility(View.GONE);
                tip_tv.setVisibility(View.GONE);
                lineSpace = 15;
            } else {
                icon.setVisibility(View.VISIBLE);
                tip_tv.setVisibility(View.GONE);
            }

            // One value is used for all four paddings. Only modes "0", "2" and "3" apply it; other
            // modes keep the inflated padding and close-icon visibility.
            int top = DisplayFormatUtil.pxToDp(getContext(), 10f);
            int right = top;
            int left = top;
            int bottom = top;
            // Modes "0" and "2" hide the close icon and use a wider right padding. Mode "3" shows
            // the icon with the normal right padding.
            if (tip.getMode().equals("0") || tip.getMode().equals("2")) {
                right = DisplayFormatUtil.pxToDp(getContext(), 20f);
                closeIcon.setVisibility(View.GONE);
                tvInfo.setPadding(left, top, right, bottom);
                lineSpace += 10;
            } else if (tip.getMode().equals("3")) {
                right = DisplayFormatUtil.pxToDp(getContext(), 10f);
                closeIcon.setVisibility(View.VISIBLE);
                tvInfo.setPadding(left, top, right, bottom);
                lineSpace += 20;
            }

            tvInfo.setText(tip.getTitle());
            tvInfo.autoSplitText(tvInfo, lineSpace);
            // The icon is collected even when hidden, so `closeTipsView` may click an invisible
            // icon.
            closeIcons.add(closeIcon);
            addView(tipsTextMainView);
        }

        // Caches the height after the next layout pass. Later `show`/`hide` calls can then animate
        // without waiting for another layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                tipsHeight = getHeight();

            }
        });

    }

    private SpannableStringBuilder buildTipText(final Context context, FundTopTipsBean tip) {
        String text = DisplayFormatUtil.toHalfWidth(DisplayFormatUtil.stripBrackets(tip.getTitle() + tip.getSubTitle()));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        String[] keyWords;
        String subHotKey = tip.getSubHotKey();
        if (subHotKey.contains("|")) {
            keyWords = subHotKey.split("\\|");
        } else {
            keyWords = new String[]{subHotKey};
        }
        if (keyWords.length > 0 && text.indexOf(keyWords[0]) >= 0) {
            final FundHomeMoreLinkItem link = tip.getLink();
            if (link != null) {
                try {
                    for (int i = 0; i < keyWords.length; i++) {
                        String keyWord = DisplayFormatUtil.toHalfWidth(keyWords[i]);
                        int keyStart = text.indexOf(keyWord);
                        spannableStringBuilder = DisplayFormatUtil.makeClickableColored(spannableStringBuilder, this.context.getResources().getColor(linkColor), keyStart, keyStart + keyWord.length(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinkRouter.open(context, link);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        }
        String hotKey = DisplayFormatUtil.toHalfWidth(tip.getHotKey());
        int startIndex = text.indexOf(hotKey);
        if (startIndex >= 0) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(hotKeyColor)),
                    startIndex, startIndex + hotKey.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }

    /**
     * Posted again so it runs after the pre-draw pass that measured `height`.
     */
    private void revealWithHeight(final int height) {
        this.post(new Runnable() {
            @Override
            public void run() {
                // Set before the branch, so `state` is 1 even when the fallback returns early for
                // a missing `viewBelow`.
                state = 1;
                // `ValueAnimator` needs API 11, and a zero height has nothing to animate, so both
                // cases use the BELOW-rule fallback.
                if (height > 0 && android.os.Build.VERSION.SDK_INT >= 11) {
                    setVisibility(View.VISIBLE);
                    animateExpand(height);
                    // Each close icon collapses with the same `height` captured here and then
                    // notifies `closeTipListener`.
                    for (int i = 0; i < closeIcons.size(); i++) {
                        closeIcons.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                animateCollapse(height);
                                if (closeTipListener != null) {
                                    closeTipListener.onTipClosed();
                                }
                            }
                        });
                    }
                } else {    //API 11 以下不做 margin 动画，改用 BELOW 规则
                    if (viewBelow == null) {
                        return;
                    }
                    android.view.ViewGroup.LayoutParams params = viewBelow.getLayoutParams();
                    if (params instanceof RelativeLayout.LayoutParams) {
                        final RelativeLayout.LayoutParams relativeLP = (RelativeLayout.LayoutParams) params;
                        // Saves `viewBelow`'s previous BELOW anchor id so the close handler can
                        // restore it.
                        final int ruler = relativeLP.getRules()[RelativeLayout.BELOW];
                        relativeLP.addRule(RelativeLayout.BELOW, getId());
                        viewBelow.setLayoutParams(relativeLP);

                        // Clears this view's own top margin so it sits directly above `viewBelow`
                        // once the rule is set.
                        setTopMargin(FundTopTipsView.this, 0);
                        setVisibility(VISIBLE);
                        for (int i = 0; i < closeIcons.size(); i++) {
                            closeIcons.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Restoring the saved rule puts `viewBelow` back under its old
                                    // anchor. This view becomes `INVISIBLE` but is not removed.
                                    state = 0;
                                    setVisibility(INVISIBLE);
                                    relativeLP.addRule(RelativeLayout.BELOW, ruler);
                                    viewBelow.setLayoutParams(relativeLP);

                                    if (closeTipListener != null) {
                                        closeTipListener.onTipClosed();
                                    }

                                }
                            });
                        }
                    }
                }
            }
        });
    }


    /**
     * Replaces all four margins, so left, right and bottom become 0. Does nothing for a null view
     * or non-`RelativeLayout` params.
     */
    private void setTopMargin(View view, int margin) {
        if (view == null) {
            return;
        }
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null || !(params instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        final RelativeLayout.LayoutParams relativeLP = (RelativeLayout.LayoutParams) params;
        relativeLP.setMargins(0, margin, 0, 0);
        view.setLayoutParams(relativeLP);
    }

    /**
     * Simulates a tap on the first row's close icon, so whichever listener is bound there runs:
     * the reveal's collapse, `setOnCloseListener`'s, or `hideAndRemoveChild`'s. Does nothing
     * before any row exists.
     */
    public void closeTipsView() {
        if (closeIcons != null && closeIcons.size() > 0) {
            if (closeIcons.get(0) != null) {
                closeIcons.get(0).performClick();
            }
        }
    }

    public int getState() {
        return state;

    }

    public void setCloseTipListner(OnTipCloseListener closeTipListener) {
        this.closeTipListener = closeTipListener;
    }

    /**
     * When set, taps on clickable rows call this instead of `tipClickListener` and link routing.
     */
    public void setClickTipListner(OnTipClickListener clickTipListener) {
        this.clickTipListener = clickTipListener;
    }

    public void setOnTipClickListener(View.OnClickListener listener) {
        this.tipClickListener = listener;
    }

    /**
     * Called by `hideAndRemoveChild` after each row removal with the remaining child count.
     */
    public void setOnHideAndRemoveListener(OnChildRemovedListener removeListener) {
        this.hideAndRemoveListener = removeListener;
    }

    /**
     * Grows `viewBelow`'s top margin from 0 to `height` over `animDuration`, sliding the sibling
     * down to make room.
     */
    @TargetApi(11)
    private void animateExpand(final int height) {
        ValueAnimator animator = ValueAnimator.ofInt(0, height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                setTopMargin(viewBelow, value);
            }
        });
        animator.setDuration(animDuration);
        animator.start();
    }

    /**
     * Runs the animator forward but writes `height - value`. With a height of 120, an animated
     * value of 30 gives a margin of 90, so the margin shrinks to 0. Visibility is left unchanged.
     */
    @TargetApi(11)
    private void animateCollapse(final int height) {
        state = 0;
        ValueAnimator animator = ValueAnimator.ofInt(0, height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                setTopMargin(viewBelow, height - value);
            }
        });
        animator.setDuration(animDuration);
        animator.start();
    }

    public interface OnTipCloseListener {
        public void onTipClosed();
    }

    public interface OnTipClickListener {
        public void onTipClicked();
    }

    public interface OnChildRemovedListener {
        public void onChildRemoved(int count);
    }

    public void addTip(String tip) {
        tipTexts.add(tip);
    }

    /**
     * Does nothing when already hidden. If the height was never measured, the shrink waits for the
     * next global layout, then animates this view's layout height to 0.
     */
    public void hide() {
        if (state == 0) {
            return;
        }
        if (tipsHeight == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    tipsHeight = getHeight();
                    ValueAnimator anim = createHideAnimator();
                    anim.start();
                }
            });
        } else {
            ValueAnimator anim = createHideAnimator();
            anim.start();
        }
    }

    /**
     * Sets the full height with no animation. It does not call `setVisibility`, so a view left
     * `INVISIBLE` or `GONE` stays that way.
     */
    public void showImmediately() {
        if (state == 1)
            return;
        state = 1;
        if (tipsHeight == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    tipsHeight = getHeight();

                    android.view.ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = tipsHeight;
                        setLayoutParams(layoutParams);
                    }
                }
            });
        } else {
            android.view.ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = tipsHeight;
                setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Like `hide`, waits for a layout pass when `tipsHeight` is 0. Here `state` changes only
     * inside `createShowAnimator`.
     */
    public void show() {
        if (state == 1)
            return;
        if (tipsHeight == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    tipsHeight = getHeight();
                    ValueAnimator anim = createShowAnimator();
                    anim.start();
                }
            });
        } else {
            ValueAnimator anim = createShowAnimator();
            anim.start();
        }
    }

    public void toggle() {
        if (state == 1) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Sets `state` and makes the view `VISIBLE` before returning, so the height growing from 0 to
     * `tipsHeight` is seen. The caller starts the animator.
     */
    private ValueAnimator createShowAnimator() {
        state = 1;
        setVisibility(VISIBLE);
        ValueAnimator anim = ValueAnimator.ofInt(0, tipsHeight).setDuration(animDuration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                android.view.ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = (Integer) animation.getAnimatedValue();
                }
                setLayoutParams(layoutParams);
            }
        });
        return anim;
    }

    /**
     * `state` drops to 0 immediately. The view becomes `GONE` only when the shrink ends, so it
     * takes no space afterwards.
     */
    private ValueAnimator createHideAnimator() {
        state = 0;
        ValueAnimator anim = ValueAnimator.ofInt(tipsHeight, 0).setDuration(animDuration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                android.view.ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = (Integer) animation.getAnimatedValue();
                }
                setLayoutParams(layoutParams);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        return anim;
    }

    /**
     * Rebinds the icons collected so far. The reveal binds its own listeners in a later posted
     * runnable, so whichever runs last wins.
     */
    public void setOnCloseListener(OnClickListener closeListener) {
        for (ImageView iv : closeIcons) {
            iv.setOnClickListener(closeListener);
        }

    }

    /**
     * Gives each row with a close icon a handler that shrinks that row to 0 and removes it. The
     * index is captured at bind time.
     */
    public void hideAndRemoveChild() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == null
                    || getChildAt(i).findViewById(R.id.close) == null) {
                continue;
            }
            final int childIndex = i;
            getChildAt(i).findViewById(R.id.close).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Returns early when `CommonUtils.isRapidClick` reports true, so a repeated
                    // tap does not start a second shrink.
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    try {
                        int startH = getChildAt(childIndex).getHeight();
                        // `LayoutParams` here resolves to `LinearLayout.LayoutParams`, since this
                        // class extends `LinearLayout`.
                        final LayoutParams layoutParams = (LayoutParams) getChildAt(childIndex).getLayoutParams();
                        ValueAnimator mAnimator = ValueAnimator.ofInt(startH, 0);
                        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                if (layoutParams != null) {
                                    layoutParams.height = (Integer) animator.getAnimatedValue();
                                    getChildAt(childIndex).setLayoutParams(layoutParams);
                                }
                            }
                        });
                        mAnimator.setDuration(animDuration);
                        mAnimator.start();
                        mAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // After removal, later rows shift down one index. Calling
                                // `hideAndRemoveChild` again rebinds every handler with current
                                // indices before the listener gets the new count.
                                removeViewAt(childIndex);
                                requestLayout();
                                invalidate();
                                hideAndRemoveChild();
                                hideAndRemoveListener.onChildRemoved(getChildCount());
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
