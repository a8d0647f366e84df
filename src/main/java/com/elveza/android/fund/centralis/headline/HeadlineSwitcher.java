/*
 * Shows a bean's headline items in a TextSwitcher as one clickable title, rotating through them
 * every three seconds when there is more than one. bindData loads the icon and copies the items on
 * the first bind only, then setupDisplay either shows the single title or schedules the first
 * title and starts rotation. rotateTask re-posts itself through startRotation while the rotating
 * flag stays true, and stopRotation clears that flag and any pending post. Every title click
 * pushes a back-stack record and then opens the item's link if it has a target.
 */
package com.elveza.android.fund.centralis.headline;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elveza.android.fund.adapter.BindableViewHolder;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundSMHeadlineBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;
import java.util.List;

public class HeadlineSwitcher extends BindableViewHolder<FundSMHeadlineBean> {
    private TextSwitcher switcher;
    private ImageView icon;
    private ImageLoader2 imageLoader;
    private Context context;

    public HeadlineSwitcher(Context context, View view) {
        super(view);
        this.context=context;
        switcher = view.findViewById(R.id.text_switcher);
        icon = view.findViewById(R.id.icon);
        // The factory must be set before any setText call, because the TextSwitcher builds its
        // child TextViews through it.
        initFactory();

        imageLoader = new ImageLoader2();

    }

    private void initFactory() {
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(context);
                // The 5dp value is converted to pixels, so the size is passed in COMPLEX_UNIT_PX
                // rather than sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayFormatUtil.dpToPx(context, 5.0f));
                textView.setTextColor(Color.parseColor("#393632"));
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                lp.gravity=Gravity.CENTER;
                textView.setLayoutParams(lp);
                textView.setPadding(DisplayFormatUtil.dpToPx(context, 10.0f), 0, DisplayFormatUtil.dpToPx(context, 10.0f), 0);
                return textView;
            }
        });
    }

    /**
     * The rotating flag lets a task that has already been dequeued return early after stopRotation
     * has run.
     */
    private boolean rotating = false;
    private int index = 0;
    private List<FundSMHeadlineBean.ItemBean> items = new ArrayList<>();

    private Handler handler = new Handler();
    private Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            if (!rotating) return;
            index++;
            // Example with three items: index goes 1, 2, 3 and the items shown are 1, 2 and then
            // 0, because 3 % 3 is 0.
            final FundSMHeadlineBean.ItemBean item = items.get(index % items.size());
            switcher.setText(item.getTitle());
            // The listener is replaced on each step and captures this item, so a tap opens the
            // title now on screen.
            switcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) return;
                    markGoBack();
                    if (item.getLink() != null && item.getLink().getLinkTo() != null)
                        LinkRouter.openWithLog(context, item.getLink(), "gdlc.sytt.news", "19", item.getLink().getLinkTo());
                }
            });
            // Resetting at size keeps index from growing without bound; after the reset the next
            // run shows item 1 again.
            if(index==items.size())index=0;
            startRotation();
        }
    };

    /**
     * Pending posts are removed first, so only one rotateTask is queued at a time; each run calls
     * this method again to form the three-second loop.
     */
    public void startRotation() {
        if (items.size() > 1) {
            handler.removeCallbacks(rotateTask);
            rotating = true;
            handler.postDelayed(rotateTask, 3 * 1000);
        }
    }

    /**
     * With zero or one item nothing was ever posted, so this method does nothing in that case.
     */
    public void stopRotation() {
        if (items.size() > 1) {
            rotating = false;
            this.handler.removeCallbacks(rotateTask);
        }
    }

    private void setupDisplay() {
        // With an empty list neither branch runs and the switcher stays blank.
        if(items.size()==1){
            switcher.setText(items.get(0).getTitle());
            index=0;
            switcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) return;
                    markGoBack();
                    if (items.get(0).getLink() != null && items.get(0).getLink().getLinkTo() != null)
                        LinkRouter.openWithLog(context, items.get(0).getLink(), "gdlc.sytt.news", "19", items.get(0).getLink().getLinkTo());
                }
            });
        }

        if (items.size() > 1) {
            switcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom));
            switcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_top));
            // The first title appears after one second, while the first rotation fires at three
            // seconds, so item 0 stays on screen for about two seconds before item 1 replaces it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switcher.setText(items.get(0).getTitle());
                    index = 0;
                    switcher.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isRapidClick()) return;
                            markGoBack();
                            if (items.get(0).getLink() != null && items.get(0).getLink().getLinkTo() != null)
                                LinkRouter.openWithLog(context, items.get(0).getLink(), "gdlc.sytt.news", "19", items.get(0).getLink().getLinkTo());
                        }
                    });
                }
            }, 1000);

            startRotation();
        }
    }

    @Override
    public void bindData(FundSMHeadlineBean item) {
        imageLoader.loadIntoView(context,item.getSubTitle(),icon,null);
        // Items are copied only when the list is empty, so later binds refresh only the icon.
        if(items.size()==0) {
            items.addAll(item.getItems());
            setupDisplay();
        }
    }


    /**
     * Stores the current context's class name under "back2" in ActivityBackStack before a link is
     * opened.
     */
    protected void markGoBack() {
        FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + context.getClass().getName());
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

}
