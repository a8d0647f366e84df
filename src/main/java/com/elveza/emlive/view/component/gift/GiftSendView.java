/*
 * A gift panel that lays out gifts as swipeable pages in a ViewPager, with page dots, a diamond
 * balance, a send button and a countdown continue-send button. setChannelData or
 * setPrivateMessageData sorts the gifts, splits them into pages of eight, builds one
 * GiftSelectFragment per page, installs the pager adapter and rebuilds the dots. Gift clicks from
 * the page adapters come back through onGiftClick, which records the current gift, sets the send
 * button's enabled state and tells every page about the selection. The send button forwards the
 * current gift to a listener. enableMultiSendBtn swaps the send button for the countdown view,
 * whose clicks fire the multi-send listener until onTimeEnd shows the send button again.
 */
package com.elveza.emlive.view.component.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.collection.ListUtils;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.sdk.gift.GiftManager;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.view.adapter.GiftAdapter;
import com.elveza.emlive.view.adapter.GiftPagerAdapter;
import com.elveza.emlive.view.adapter.PrivateGiftAdapter;
import com.elveza.emlive.view.component.CountDownClickView;
import com.elveza.emlive.view.component.OnGiftClickListener;
import com.elveza.emlive.view.component.OnGiftSelectListener;
import com.elveza.emlive.view.fragment.GiftSelectFragment;

import java.util.ArrayList;
import java.util.List;

public class GiftSendView extends FrameLayout implements View.OnClickListener, CountDownClickView.CountdownEndListener, OnGiftClickListener, OnRedPacketClickListener {

    /**
     * These view fields are filled by init, which every constructor runs, so they are set before
     * any public method can be called.
     */
    LinearLayout mDotView;
    ViewPager mGiftViewPager;
    TextView mStaticBuyView;
    TextView mMyDiamondCount;
    CountDownClickView mCountDownClickView;
    Button mSendGiftBtn;

    private static final String TAG = GiftSendView.class.getSimpleName();

    /**
     * Chooses which adapter type setAdapter builds for each page.
     */
    private static final int TYPE_CHANNEL = 0;
    private static final int TYPE_PRIVATE_MESSAGE = 1;

    /**
     * 静态'购买'文本的颜色
     */
    private int mStaticBuyColor;

    /**
     * 显示钻石数量的颜色
     */
    private int mDiamondCountColor;

    /**
     * 选中或未选中的dot
     */
    private int mDotDrawable;

    /**
     * 当前选中的礼物对象
     */
    private GiftItem mCurrentGiftItem;

    /**
     * 前一个选中的点
     */
    int mPreDotPosition = 0;

    /**
     * 点击发送礼物按钮事件的监听器
     */
    private SendGiftListener mSendGiftListener;

    /**
     * 点击礼物事件的监听器
     */
    private ClickGiftListener mClickGiftListener;

    /**
     * GiftSelectFragment(s)的集合
     */
    List<GiftSelectFragment> mGiftSelectFragments;

    /**
     * The pages that are told about each gift selection; it is rebuilt together with
     * mGiftSelectFragments in setAdapter.
     */
    private List<OnGiftSelectListener> mGiftSelectListeners = new ArrayList<>();

    /**
     * Kept so that addDotView can remove the previous listener before adding a new one; without
     * this, each data reload would stack another dot listener on the pager.
     */
    private ViewPager.OnPageChangeListener mDotPageChangeListener;

    /**
     * 点击赠送红包item的监听器
     */
    private ClickRedPacketListener mClickRedPacketListener;

    /**
     * 多次发送礼物时，点击连续赠送按钮的事件监听器
     */
    private MultiSendGiftListener mMultiSendGiftListener;

    /**
     * 是否已点击过礼物，点击后连续赠送按钮才响应
     */
    private boolean mIsGiftSendBtnClick = false;


    /**
     * Every constructor reads the styled attributes before init, because init applies
     * mDiamondCountColor and mStaticBuyColor to the inflated text views; in the other order those
     * fields would still be 0, a transparent colour.
     */
    public GiftSendView(Context context) {
        super(context);
        obtainAttributes(context, null);
        init();
    }

    public GiftSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainAttributes(context, attrs);
        init();
    }

    public GiftSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttributes(context, attrs);
        init();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftSendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        obtainAttributes(context, attrs);
        init();
    }

    /**
     * Clicks are told apart by view id. The send button passes mCurrentGiftItem, which is null if
     * no gift has been clicked yet. The continue-send view reacts only after a gift has been
     * clicked, because mIsGiftSendBtnClick starts false.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_gift) {
            if (mSendGiftListener != null) {
                mSendGiftListener.onSendGift(mCurrentGiftItem);
            }
        } else if (v.getId() == R.id.gift_next) {
            IntentNavigator.openRecharge(getContext());
        } else if (v.getId() == R.id.btn_continue_send && mIsGiftSendBtnClick) {
            mCountDownClickView.start();
            if (mMultiSendGiftListener != null) {
                mMultiSendGiftListener.onMultiSendGift(mCurrentGiftItem);
            }
        }
    }

    /**
     * The order matters here: the outside listener receives the new item before mCurrentGiftItem
     * changes, and updateSendButton must run after the assignment because it reads the new item's
     * selected state. Every page is then notified so that pages other than the clicked one can
     * update as well.
     */
    @Override
    public void onGiftClick(GiftItem giftItem) {
        mIsGiftSendBtnClick = true;
        if (mClickGiftListener != null) {
            mClickGiftListener.onClickGift(giftItem);
        }
        mCurrentGiftItem = giftItem;
        updateSendButton();
        for (OnGiftSelectListener listener : mGiftSelectListeners) {
            listener.onGiftSelect(mCurrentGiftItem);
        }
    }

    /**
     * Undoes the hiding done by enableMultiSendBtn once the countdown ends.
     */
    @Override
    public void onTimeEnd() {
        mSendGiftBtn.setVisibility(VISIBLE);
    }

    /**
     * Only channel-page adapters are given this view as their red packet listener, so
     * private-message data never reaches this method.
     */
    @Override
    public void onRedPacketClick(GiftItem giftItem) {
        if (mClickRedPacketListener != null) {
            mClickRedPacketListener.onRedPacket(giftItem);
        }
    }

    /**
     * The colour setters recolour their text view at once, while setDotDrawable affects only dots
     * created by a later addDotView call.
     */
    public void setDiamondCountColor(int color) {
        mDiamondCountColor = color;
        mMyDiamondCount.setTextColor(mDiamondCountColor);
    }

    public void setDotDrawable(@DrawableRes int res) {
        mDotDrawable = res;
    }

    public void setStaticBuyColor(int color) {
        mStaticBuyColor = color;
        mStaticBuyView.setTextColor(mStaticBuyColor);
    }

    /**
     * Both data entry points share setAdapter and differ only in the page adapter type.
     */
    public void setPrivateMessageData(List<GiftItem> datas, FragmentManager fm) {
        setAdapter(datas, fm, TYPE_PRIVATE_MESSAGE);
    }

    public void setChannelData(List<GiftItem> datas, FragmentManager fm) {
        setAdapter(datas, fm, TYPE_CHANNEL);
    }

    /**
     * 初始化钻石数量
     */
    public void initDiamond(int coins) {
        mMyDiamondCount.setText(String.valueOf(coins));
    }

    /**
     * 更新钻石数量，并保存到当前用户
     */
    public void updateDiamond(int coins) {
        // The new count is saved to the current user only when one exists, but the label is
        // updated either way.
        User user = UserManager.getUser2();
        if (user != null) {
            user.setCoin(coins);
            UserManager.updateUser();
        }
        mMyDiamondCount.setText(String.valueOf(coins));
    }

    /**
     * INVISIBLE keeps the send button's layout space while the countdown view takes its place; the
     * countdown view is given the current gift before it starts.
     */
    public void enableMultiSendBtn() {
        mSendGiftBtn.setVisibility(INVISIBLE);
        mCountDownClickView.setGiftItem(mCurrentGiftItem);
        mCountDownClickView.start();
    }

    /**
     * These change only the enabled state, and the next gift click overrides it through
     * updateSendButton.
     */
    public void disableSendBtn() {
        mSendGiftBtn.setEnabled(false);
    }

    public void enableSendBtn() {
        mSendGiftBtn.setEnabled(true);
    }

    public void setSendGiftListener(SendGiftListener sendGiftListener) {
        mSendGiftListener = sendGiftListener;
    }

    public void setMultiSendGiftListener(MultiSendGiftListener multiSendGiftListener) {
        mMultiSendGiftListener = multiSendGiftListener;
    }

    public void setClickGiftListener(ClickGiftListener clickGiftListener) {
        mClickGiftListener = clickGiftListener;
    }

    public void setClickRedPacketListener(ClickRedPacketListener clickRedPacketListener) {
        mClickRedPacketListener = clickRedPacketListener;
    }

    /**
     * 初始化属性
     */
    private void obtainAttributes(Context context, AttributeSet attrs) {
        // Missing attributes fall back to white text and dot_bg_selector. The TypedArray is
        // recycled once the values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GiftSendView);
        mStaticBuyColor = typedArray.getColor(R.styleable.GiftSendView_staticBuyTextColor, Color.WHITE);
        mDiamondCountColor = typedArray.getColor(R.styleable.GiftSendView_diamondCountColor, Color.WHITE);
        mDotDrawable = typedArray.getResourceId(R.styleable.GiftSendView_dotDrawable, R.drawable.dot_bg_selector);
        typedArray.recycle();
    }

    /**
     * 初始化界面
     */
    private void init() {
        // Because attachToRoot is true, the layout's children become children of this view, which
        // lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_gift_send, this, true);
        mDotView = findViewById(R.id.gift_dot_view);
        mGiftViewPager = findViewById(R.id.live_gift_viewpager);
        mSendGiftBtn = findViewById(R.id.btn_send_gift);
        mSendGiftBtn.setOnClickListener(this);
        mMyDiamondCount = findViewById(R.id.text_view_left_diamond);
        mMyDiamondCount.setTextColor(mDiamondCountColor);
        // Kept as a local variable because the recharge area needs nothing beyond its click
        // listener.
        RelativeLayout mGiftNextLayout = findViewById(R.id.gift_next);
        mGiftNextLayout.setOnClickListener(this);
        mStaticBuyView = findViewById(R.id.static_text_buy);
        mStaticBuyView.setTextColor(mStaticBuyColor);
        mCountDownClickView = findViewById(R.id.btn_continue_send);
        mCountDownClickView.setOnClickListener(this);
        mCountDownClickView.setCountDownEndListener(this);
    }

    /**
     * Sorting happens before the split, so the page order follows GiftManager's sort.
     */
    private void setAdapter(List<GiftItem> datas, FragmentManager fm, int type) {
        GiftManager.sortGiftList(datas);
        // Each sub-list produced with a size of 8 becomes one pager page and one dot.
        List<List<GiftItem>> dividedGiftItemList = ListUtils.divideList(datas, 8);
        Log.d(TAG, "divideList gift list size:" + datas.size() + " into:" + dividedGiftItemList.size() + " sub lists");
        mGiftSelectFragments = new ArrayList<>(dividedGiftItemList.size());
        // Cleared together with the fragment list, so that pages from the previous data no longer
        // receive onGiftSelect.
        mGiftSelectListeners.clear();
        switch (type) {
            case TYPE_CHANNEL:
                setChannelFragments(dividedGiftItemList);
                break;
            case TYPE_PRIVATE_MESSAGE:
                setPrivateMessageFragments(dividedGiftItemList);
                break;
            // Any other type leaves both lists empty: the pager gets an empty adapter and no dots
            // are drawn.
            default:

        }
        setViewPager(fm);
    }

    private void setChannelFragments(List<List<GiftItem>> data) {
        for (List<GiftItem> giftItemList : data) {
            GiftAdapter giftAdapter = new GiftAdapter(getContext(), giftItemList);
            // Only channel adapters also forward red packet clicks; the private-message adapter
            // below gets just the gift click listener.
            giftAdapter.setOnGiftClickListener((OnGiftClickListener) this);
            giftAdapter.setOnRedPacketClickListener((OnRedPacketClickListener) this);
            // Each fragment serves as a pager page and also as a selection listener.
            GiftSelectFragment selectGiftFragment = new GiftSelectFragment(giftAdapter);
            mGiftSelectFragments.add(selectGiftFragment);
            mGiftSelectListeners.add(selectGiftFragment);
        }
    }

    private void setPrivateMessageFragments(List<List<GiftItem>> data) {
        for (List<GiftItem> giftItemList : data) {
            PrivateGiftAdapter privateGiftAdapter = new PrivateGiftAdapter(getContext(), giftItemList);
            privateGiftAdapter.setOnGiftClickListener(this);
            GiftSelectFragment selectGiftFragment = new GiftSelectFragment(privateGiftAdapter);
            mGiftSelectFragments.add(selectGiftFragment);
            mGiftSelectListeners.add(selectGiftFragment);
        }
    }

    private void setViewPager(FragmentManager fm) {
        // A new pager adapter replaces the old one on every data load, and the dots are rebuilt
        // afterwards to match the new page count.
        GiftPagerAdapter giftPagerAdapter = new GiftPagerAdapter(fm, mGiftSelectFragments);
        mGiftViewPager.setAdapter(giftPagerAdapter);
        addDotView();
    }

    /**
     * 根据礼物页数，动态添加dot
     */
    private void addDotView() {
        // The reset of mPreDotPosition matches the first dot, which is the one enabled below.
        mDotView.removeAllViews();
        mPreDotPosition = 0;
        if (mGiftSelectFragments != null && mGiftSelectFragments.size() > 0) {
            // A single page gets no dots; the null checks in onPageSelected cover that case.
            if (mGiftSelectFragments.size() > 1) {
                for (int i = 0; i < mGiftSelectFragments.size(); i++) {
                    View dot = new View(getContext());
                    dot.setBackgroundResource(mDotDrawable);
                    // 6dp converted to pixels, for example 12px at density 2.0. It is used for
                    // each dot's width, height and right margin.
                    int dpInterval = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpInterval, dpInterval);
                    layoutParams.rightMargin = dpInterval;
                    // The enabled state marks the current page's dot: all dots start disabled and
                    // only the first is enabled.
                    dot.setEnabled(false);
                    dot.setLayoutParams(layoutParams);
                    mDotView.addView(dot);
                }
                mDotView.getChildAt(0).setEnabled(true);
            }
            // 刷新mDotView布局
            mDotView.requestLayout();
            mDotView.invalidate();
        }

        if (mDotPageChangeListener != null) {
            mGiftViewPager.removeOnPageChangeListener(mDotPageChangeListener);
        }
        mDotPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mGiftSelectFragments.size() > 0) {
                    // The modulo keeps the index within the page count; for example, with 3 pages,
                    // position 4 maps to dot 1.
                    int currentPosition = position % mGiftSelectFragments.size();
                    if (mDotView.getChildAt(mPreDotPosition) != null) {
                        mDotView.getChildAt(mPreDotPosition).setEnabled(false);
                    }
                    if (mDotView.getChildAt(currentPosition) != null) {
                        mDotView.getChildAt(currentPosition).setEnabled(true);
                    }
                    mPreDotPosition = currentPosition;
                }
            }
        };
        mGiftViewPager.addOnPageChangeListener(mDotPageChangeListener);
    }

    /**
     * Stops any running countdown. Sending is allowed only while the clicked item reports itself
     * selected. This is called only from onGiftClick, after mCurrentGiftItem has been assigned, so
     * the item is not null here.
     */
    private void updateSendButton() {
        mCountDownClickView.stop();
        if (mCurrentGiftItem.isSelected()) {
            mSendGiftBtn.setEnabled(true);
        } else {
            mSendGiftBtn.setEnabled(false);
        }
    }

    /**
     * These callbacks are set through the setters above; each receives the gift involved, and that
     * gift can be null for sends made before any gift was clicked.
     */
    public interface SendGiftListener {
        void onSendGift(GiftItem giftItem);
    }

    public interface ClickGiftListener {
        void onClickGift(GiftItem giftItem);
    }

    public interface MultiSendGiftListener {
        void onMultiSendGift(GiftItem giftItem);
    }

    public interface ClickRedPacketListener {
        void onRedPacket(GiftItem giftItem);
    }
}
