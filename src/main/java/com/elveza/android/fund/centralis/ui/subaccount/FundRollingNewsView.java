/*
 * A one-line news ticker. setData parses a headline message, shows the first title with a click
 * that opens that item's link, and loads an image from the bean's subTitle. With more than one
 * item it rotates titles every 3 seconds. Rotation runs through flipRunnable posted on a
 * HandlerManager handler, and startFlipping and stopFlipping control it through the flipping flag.
 * Each click first pushes the hosting context's class name onto the back stack.
 */
package com.elveza.android.fund.centralis.ui.subaccount;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.centralis.ui.bean.FundSMHeadlineBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;

/**
 * 基金组合-滚动新闻条
 */
public class FundRollingNewsView extends LinearLayout implements MessageCallback {
    /**
     * This handler is obtained with this view as its callback, and obtainMsg ignores every
     * message. It is used only to post and remove flipRunnable.
     */
    public HandlerManager.MessageHandler handler;
    private TextSwitcher textSwitcher;

    private Context context;
    /**
     * The counter of titles shown so far in the current cycle. It is reset to 0 by setData and
     * when it reaches the list size.
     */
    private int currentIndex = 0;
    /**
     * Set only by startFlipping and stopFlipping, and checked by flipRunnable before each
     * rotation.
     */
    private boolean flipping = false;
    private String fromKey;
    private String sourceId = "19";
    private ImageView imageView;
    public ArrayList<FundSMHeadlineBean.ItemBean> mListItem;
    /**
     * A worked cycle for 3 items: after setData shows item 0, the runs show items 1 and 2. The
     * third run raises currentIndex to 3, shows item 3 % 3 = 0, and resets the counter to 0. Each
     * run then reschedules itself.
     */
    private Runnable flipRunnable = new Runnable() {

        @Override
        public void run() {
            // stopFlipping clears this flag, so a run that is already executing does nothing and
            // does not reschedule.
            if (!flipping) {
                return;
            }
            currentIndex++;
            FundSMHeadlineBean.ItemBean item = mListItem.get(currentIndex % mListItem.size());
            textSwitcher.setText(item.getTitle());
            // The listener captures the item that was just shown, so a tap opens the title on
            // screen at that moment.
            textSwitcher.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    recordBackStack();
                    if (item.getLink() != null && item.getLink().getLinkTo() != null) {
                        LinkRouter.openWithLog(context, item.getLink(), null, fromKey, sourceId, "", item.getLink().getLinkTo());
                    }

                }
            });
            if (currentIndex == mListItem.size()) {
                currentIndex = 0;
            }
            // startFlipping removes any pending run before posting, so only one run is ever
            // queued.
            startFlipping();
        }
    };

    public FundRollingNewsView(Context context) {
        super(context);
        this.context = context;
        handler = HandlerManager.getInstance().getMessageHandler(this);
        initViews();
    }

    public FundRollingNewsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        handler = HandlerManager.getInstance().getMessageHandler(this);
        initViews();
    }

    /**
     * The view gives itself full width and a 1dip top margin, then inflates the image and text
     * switcher layout into itself.
     */
    private void initViews() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.dip_1), 0, 0);
        setLayoutParams(params);
        inflate(context, com.elveza.android.fund.centralis.R.layout.f_view_right_arrows_guide, this);
        imageView = findViewById(com.elveza.android.fund.centralis.R.id.image);
        textSwitcher = (TextSwitcher) findViewById(com.elveza.android.fund.centralis.R.id.text_switcher);
        initTextSwitcher();
    }


    /**
     * The switcher creates its single-line text views from this factory. The text size is given in
     * pixels converted from 5dp, so it equals 5dp. Long titles are cut with an ellipsis at the
     * end.
     */
    private void initTextSwitcher() {
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView textView = new TextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayFormatUtil.dpToPx(context, 5.0F));
                textView.setTextColor(Color.parseColor("#393632"));
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                textView.setLayoutParams(layoutParams);
                textView.setPadding(DisplayFormatUtil.dpToPx(context, 10.0F), 0, DisplayFormatUtil.dpToPx(context, 10.0F), 0);
                return textView;
            }
        });
    }


    /**
     * The keys are stored before parsing. A bean with no items returns early and keeps the
     * previous list and the previous rotation state.
     */
    public void setData(String msg, String fromkey, String sourceid) {
        if (msg != null) {
            FundSMHeadlineBean bean = JsonUtil.fromJson(msg, FundSMHeadlineBean.class);
            this.fromKey = fromkey;
            this.sourceId = sourceid;
            if (bean != null) {

                ArrayList<FundSMHeadlineBean.ItemBean> items = (ArrayList) bean.getItems();
                if (items == null || items.isEmpty()) {
                    return;
                }
                mListItem = items;
                // A single item gets no animations and no rotation. Its click handler passes the
                // sourceid argument rather than the field.
                if (mListItem != null && mListItem.size() == 1) {
                    textSwitcher.setText(mListItem.get(0).getTitle());
                    currentIndex = 0;
                    textSwitcher.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isRapidClick()) {
                                return;
                            }
                            recordBackStack();
                            if (mListItem.get(0).getLink() != null && mListItem.get(0).getLink().getLinkTo() != null) {
                                LinkRouter.openWithLog(context, mListItem.get(0).getLink(), null, fromKey, sourceid, "", mListItem.get(0).getLink().getLinkTo());
                            }

                        }
                    });
                    ImageLoader2.instance.loadIntoView(context, bean.getSubTitle(), imageView, null);
                }
                // With more than one item, titles slide in from the bottom and out at the top. The
                // first title is shown immediately, and rotation begins 3 seconds later.
                if (mListItem != null && mListItem.size() > 1) {
                    textSwitcher.setInAnimation(AnimationUtils.loadAnimation(context,
                            com.elveza.android.fund.centralis.R.anim.slide_in_bottom));
                    textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context,
                            com.elveza.android.fund.centralis.R.anim.slide_out_top));
                    textSwitcher.setText(mListItem.get(0).getTitle());
                    currentIndex = 0;
                    textSwitcher.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isRapidClick()) {
                                return;
                            }
                            recordBackStack();
                            if (mListItem.get(0).getLink() != null && mListItem.get(0).getLink().getLinkTo() != null) {
                                LinkRouter.openWithLog(context, mListItem.get(0).getLink(), null, fromKey, sourceid, "", mListItem.get(0).getLink().getLinkTo());
                            }

                        }
                    });
                    startFlipping();
                    ImageLoader2.instance.loadIntoView(context, bean.getSubTitle(), imageView, null);

                }

            }
        }
    }


    /**
     * Nothing happens when the list is null or holds a single item. Otherwise the next run is
     * scheduled after 3000 ms.
     */
    public void startFlipping() {
        if (mListItem != null && mListItem.size() > 1) {
            handler.removeCallbacks(flipRunnable);
            flipping = true;
            handler.postDelayed(flipRunnable, 3000);
        }

    }

    /**
     * This is a no-op for a null or single-item list. Otherwise it clears the flag and drops the
     * pending run.
     */
    public void stopFlipping() {
        if (mListItem != null && mListItem.size() > 1) {
            flipping = false;
            handler.removeCallbacks(flipRunnable);
        }
    }

    @Override
    public void obtainMsg(Message msg) {

    }

    /**
     * The hosting context's class name is pushed under "back2" before the link opens, so the back
     * stack records where the tap came from.
     */
    protected void recordBackStack() {
        FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + context.getClass().getName());

        Bundle params = new Bundle();
        params.putString("back2", context.getClass().getName());

        ActivityBackStack.pushRecord(params);
    }


}
