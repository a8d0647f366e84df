/*
 * Hosts nine price-board drawers, one per board type, and passes data, painting, skinning and
 * button hit-testing to whichever drawer the current `type` selects. `setStock` or
 * `setBoardViewType` choose the type, and `setStock` also resets the layout height, adding a
 * drawer's `bdHeight` for options and most `GZQH` stocks. `refreshAH` and `hideAH` grow or shrink
 * that height for the AH rows and toggle the current drawer's `needShowAH` flag. Touch handling
 * tracks a press on the drawer's button rectangle from DOWN to UP, and a DOWN in the bottom band
 * fires the fund-position listener. While attached, the view registers with the hosting activity,
 * which must be a `BaseSkinActivity`.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.view.controller.AbsPriceBoardDrawer;
import com.elveza.android.util.LogUtils.Logger3;
import com.elveza.android.util.LogUtils.Logger4;
import com.elveza.android.util.LogUtils.LoggerFactory;
import com.elveza.stock.bean.Stock;

import skin.lib.BaseSkinActivity;
import skin.lib.Reskinnable;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class PriceBoardView extends View implements Reskinnable {
    private static final String TAG = "PriceBoardView";
    private static final Logger4 log4j = LoggerFactory.getLogger(TAG);
    /**
     * Values accepted by `setBoardViewType`; `getCurrentDrawer` maps any other value to
     * `ggDrawer`, the same as `OTHER`.
     */
    public static final int OTHER = 0;//其他，如普通股票
    public static final int USA = 1;//美股
    public static final int QQ = 2;//期权
    public static final int ZS = 3;//指数
    public static final int GZQH = 4;//股指期货、国债期货
    public static final int HK = 5;//港股
    public static final int ZQ = 6;//债券
    public static final int JJ = 7;//基金
    public static final int WAIHUI = 8;//外汇

    /**
     * Every drawer is built up front, so changing type needs no allocation, but only the current
     * one is painted or receives `setData`.
     */
    QuotationBoardViewDrawer ggDrawer;
    USPriceBoardViewDrawer usaDrawer;
    OptionHeadBoardViewDrawer qqDrawer;
    ZSBoardViewDrawer zsDrawer;
    GZQHViewDrawer qhDrawer;
    HKBoardViewDrawer hkDrawer;
    ZQPriceViewDrawer zqDrawer;
    JJPriceViewDrawer jjDrawer;
    WaihuiPriceViewDrawer whDrawer;

    private Context mContext;
    private int mHeight;
    private int mWidth;
    /**
     * Screen height in pixels, read once in the constructor and used by `onMeasure` to pick a
     * fixed height on short screens.
     */
    private int mScreenHeight;
    private int type = OTHER;
    private Rect buttonRect;
    /**
     * True from a DOWN inside the drawer's button rectangle until an UP, a CANCEL or a MOVE
     * outside it clears the flag.
     */
    private boolean buttonClicked = false;
    private OnButtonFundPositionClickListener mOnClickListener;
    private View.OnClickListener moreButtonClickListener;
    /**
     * `setStock` sets this from a dimension for market type 0, and to 0 otherwise; `onTouchEvent`
     * uses it to place the fund-position touch band.
     */
    private int ahHegiht;//如果有AB股，AB股信息的高度

    public interface OnButtonFundPositionClickListener {

        public void onFundPositionClick();

    }

    public void setOnBoardClickListener(OnButtonFundPositionClickListener listener) {
        mOnClickListener = listener;
    }

    public void setMoreButtonClickListener(View.OnClickListener l) {
        moreButtonClickListener = l;
    }

    public PriceBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        Resources res = context.getResources();
        mHeight = (int) res.getDimension(R.dimen.quotation_board_height);

        // All drawers are skinned here with the current theme, because `reSkin` later passes a new
        // theme only to the drawer that is current at that moment.
        usaDrawer = new USPriceBoardViewDrawer(context);
        qqDrawer = new OptionHeadBoardViewDrawer(context);
        ggDrawer = new QuotationBoardViewDrawer(context);
        zsDrawer = new ZSBoardViewDrawer(context);
        qhDrawer = new GZQHViewDrawer(context);
        hkDrawer = new HKBoardViewDrawer(context);
        zqDrawer = new ZQPriceViewDrawer(context);
        jjDrawer = new JJPriceViewDrawer(context);
        whDrawer = new WaihuiPriceViewDrawer(context);

        usaDrawer.reSkin(SkinManager.getSkinTheme());
        qqDrawer.reSkin(SkinManager.getSkinTheme());
        ggDrawer.reSkin(SkinManager.getSkinTheme());
        zsDrawer.reSkin(SkinManager.getSkinTheme());
        qhDrawer.reSkin(SkinManager.getSkinTheme());
        hkDrawer.reSkin(SkinManager.getSkinTheme());
        zqDrawer.reSkin(SkinManager.getSkinTheme());
        jjDrawer.reSkin(SkinManager.getSkinTheme());
        whDrawer.reSkin(SkinManager.getSkinTheme());

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScreenHeight = metrics.heightPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At 800 pixels or less the height is pinned to `mHeight` and the width taken from the
        // spec; at 801 or more the default `View` measuring applies.
        if (mScreenHeight <= 800) {//小屏幕时使用固定高度
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 获取当前的头部信息
     */
    public String[] getData() {
        // The result depends on the type at call time, so call `setStock` or `setBoardViewType`
        // first.
        return getCurrentDrawer().getData();
    }

    public void setData(StockGroupPriceData data) {
        // Only the current drawer gets the data; a drawer selected later keeps whatever it last
        // received.
        getCurrentDrawer().setData(data);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawer paints before `super.onDraw`, so any default drawing lands on top of it.
        getCurrentDrawer().paint(canvas);
        super.onDraw(canvas);
    }

    public void setBoardViewType(int type) {
        // Only the type changes here: the layout height stays as it was and no redraw is
        // requested.
        this.type = type;
    }

    public AbsPriceBoardDrawer getCurrentDrawer() {
        AbsPriceBoardDrawer drawer = null;
        if (type == OTHER) {
            drawer = ggDrawer;
        } else if (type == USA) {
            drawer = usaDrawer;
        } else if (type == QQ) {
            drawer = qqDrawer;
        } else if (type == ZS) {
            drawer = zsDrawer;
        } else if (type == HK) {
            drawer = hkDrawer;
        } else if (type == GZQH) {
            drawer = qhDrawer;
        } else if (type == ZQ) {
            drawer = zqDrawer;
        } else if (type == JJ) {
            drawer = jjDrawer;
        } else if (type == WAIHUI) {
            drawer = whDrawer;
        } else {
            drawer = ggDrawer;
        }

        return drawer;
    }

    /**
     * 需要加载不同的PriceBoard
     *
     * @param stock
     */
    public void setStock(Stock stock) {
        // The height is reset to the base first, so an extra height left by a previous stock is
        // dropped; the options and `GZQH` branches then add their drawer's `bdHeight`.
        getLayoutParams().height = mHeight;

        // The checks run in order, and a stock that matches several predicates takes the first
        // match, e.g. a USA stock is never treated as an option.
        if (stock.isUSA()) {
            type = USA;
        } else if (stock.isStockOptions()) {
            type = QQ;
            getLayoutParams().height = mHeight + qqDrawer.bdHeight;
        } else if (stock.getMarketType() == 1 || stock.getMarketType() == 4) {//指数
            type = ZS;
        } else {
            if (stock.isGangGu()) {
                type = HK;
            } else if (stock.isGuZhi()) {
                type = GZQH;
                // Treasury `GZQH` keeps the base height; any other `GZQH` stock gets `mHeight +
                // qhDrawer.bdHeight`.
                if (stock.isTreasuryGZQH()) {
                    getLayoutParams().height = mHeight;
                } else {
                    getLayoutParams().height = mHeight + qhDrawer.bdHeight;
                }

            } else if (stock.isZhaiQuan() && !stock.isToWindowsServer()) {
                // A bond with `isToWindowsServer()` true skips `ZQ` and falls through to the fund,
                // forex and `OTHER` checks.
                type = ZQ;
            } else if (stock.isJiJin()) {
                type = JJ;
            } else if (stock.isWaiHui()) {
                type = WAIHUI;
            } else {
                type = OTHER;
            }
        }
        // `ggDrawer` receives the stock whatever type was chosen; the other drawers are not given
        // it here.
        ggDrawer.setStock(stock);
        if (stock != null && stock.getMarketType() == 0) {
            ahHegiht = (int) getResources().getDimension(R.dimen.quotation_board_height_ah);
        } else {
            ahHegiht = 0;
        }
    }

    /**
     * 获取异步更新AH信息
     */
    public void refreshAH(final StockGroupPriceData data) {
        Logger3.debug(TAG, "refreshAH====>>>>!!!!");
        // The flag goes on the current drawer only, while the AH data below goes to both
        // `ggDrawer` and `hkDrawer` regardless of type.
        getCurrentDrawer().needShowAH = true;
        // The height uses `ggDrawer.ahHegiht`, not this view's field: a line number of 2 adds two
        // rows, and any other value adds one.
        if (data.getAbhLineNumber() == 2) {
            getLayoutParams().height = mHeight + ggDrawer.ahHegiht * 2;
        } else {
            getLayoutParams().height = mHeight + ggDrawer.ahHegiht;
        }
        ggDrawer.ahPriceData = data;
        hkDrawer.ahPriceData = data;
    }

    public boolean isNeedShowAH() {
        // Reads the flag from whichever drawer is current, so it can change after a type switch
        // without any AH call.
        return getCurrentDrawer().needShowAH;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger3.debug(TAG, "getAction()===>>>>" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN inside the button rectangle is consumed at once, so the fund-position
                // check below is skipped for that press.
                if (getCurrentDrawer().getButtonRect().contains((int) event.getX(),
                	(int) event.getY())) {
                    buttonClicked = true;
                    return true;
                }
                //最好判断下在哪个范围内才好
                if (mOnClickListener != null) {
                	//AB股Y轴范围
                	if (event.getY() >= mHeight - ahHegiht - 10) {
                		// The band starts at `mHeight - ahHegiht - 10`; for example, mHeight 300
                		// and ahHegiht 60 give y ≥ 230, and with ahHegiht 0 only the last 10
                		// pixels of the base height count.
                		mOnClickListener.onFundPositionClick();
					}
                }
                break;
            case MotionEvent.ACTION_UP:
                // The more-button listener fires only when the press began inside the rectangle
                // and is released inside it; with no listener set, the event falls through to
                // default handling.
                if (getCurrentDrawer().getButtonRect().contains((int) event.getX(),
                	(int) event.getY()) && buttonClicked) {
                    buttonClicked = false;
                    if (moreButtonClickListener != null) {
                        EMLogEvent.w(mContext, "fx.btn.gengduo");
                        moreButtonClickListener.onClick(this);
                        return true;
                    }
                } else {
                    buttonClicked = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                buttonClicked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE that leaves the rectangle clears the press, so returning and releasing
                // inside it does not fire the listener.
                if (getCurrentDrawer().getButtonRect().contains((int) event.getX(),
                	(int) event.getY())) {
                    return true;
                } else {
                    buttonClicked = false;
                }
                break;
        }
        // Actions not consumed above go to the default `View` touch handling.
        return super.onTouchEvent(event);
    }

    /**
     * AH股获取不到数据的时候，隐藏AH区
     */
    public void hideAH() {
        // The height drops back to the base, and only the current drawer's flag is cleared; the
        // `ahPriceData` passed earlier stays on both drawers.
        getLayoutParams().height = mHeight;
        getLayoutParams().height = mHeight;
        getCurrentDrawer().needShowAH = false;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        log4j.info("reSkin the theme");
        // Only the drawer current at this moment is re-skinned.
        getCurrentDrawer().reSkin(theme);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers with the activity so theme changes reach `reSkin`; the cast throws
        // `ClassCastException` if the context is not a `BaseSkinActivity`.
        super.onAttachedToWindow();
        ((BaseSkinActivity) getContext()).addCustomView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Exceptions from unregistering are caught and ignored, so detaching never fails from
        // here.
        try {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        } catch (Exception e) {

        }
    }
}
