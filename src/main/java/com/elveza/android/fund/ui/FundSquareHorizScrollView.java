/*
 * A full-width horizontal strip of fund cards built from a JSON string. setData parses the string
 * into a FundSquareHorizBean, and only if that succeeds does it scroll back to the start, drop the
 * old cards and inflate one card per item, sized from the screen width and filled with name,
 * description, yield, period and link text. Cards are added without a layout request each, and one
 * request follows at the end when there is more than one item or more data. Tapping a card first
 * records the host context's class as a back target, then opens the item's link through LinkRouter
 * with a log tag built from the module code and card index. Scrolling goes through
 * FundSlowScrollView, so flings are damped.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundSquareHorizBean;
import com.elveza.android.fund.bean.FundSquareHorizItemBean;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

public class FundSquareHorizScrollView extends LinearLayout {
    private FundSlowScrollView scrollView;
    private FundAddViewLayout itemContainer;

    private LayoutInflater inflater;

    private ImageLoader2 newsStore;

    /**
     * Replaced on every setData with non-empty input; a parse that returns null leaves it null
     * while the old cards stay on screen.
     */
    private FundSquareHorizBean data = new FundSquareHorizBean();

    /**
     * The context given to the constructor, whose class name setGoBack records.
     */
    private Context context;
    private OnItemClickListener itemClickListener;

    /**
     * Module code of the last parsed bean; click listeners read this field at tap time to build
     * their log tag.
     */
    private String moduleCode = "";
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public FundSquareHorizScrollView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FundSquareHorizScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FundSquareHorizScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Inflates the strip layout into this view; the casts require those ids to be a
     * FundSlowScrollView and a FundAddViewLayout. The params set at the end override any given by
     * XML with match-parent width and wrap-content height.
     */
    private void initView() {
        newsStore = new ImageLoader2("news");
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.f_view_square_horiz_scroll, this);
        scrollView = (FundSlowScrollView) findViewById(R.id.f_caifuhao_coupon_scroll);
        itemContainer = (FundAddViewLayout) findViewById(R.id.icontainer);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(String data) {
        // Empty input keeps the current cards and scroll position.
        if (DisplayFormatUtil.isEmptyValue(data)) {
            return;
        }
        this.data = JsonUtil.fromJson(data, FundSquareHorizBean.class);
        if (this.data != null) {
            // The reset happens only after a successful parse, so a failed parse keeps the
            // previous cards.
            scrollView.scrollTo(0, 0);
            itemContainer.removeAllViews();
            moduleCode = this.data.getModuleCode();
        } else {
            return;
        }

        // One wrap-content params object is shared by every card.
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final FundSquareHorizItemBean[] items = this.data.getItems();
        for (int i =0; i < items.length; i++) {
            // A final copy of the loop index so each click listener keeps its own position.
            final int itemIndex = i;
            View item = inflater.inflate(R.layout.f_item_highend_horiz_scroll, itemContainer, false);


            final View itemGrid = item.findViewById(R.id.grid);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) itemGrid.getLayoutParams();
            // The cast binds to the screen width only, then integer math truncates: a 1080 px
            // screen gives 1080 * 88 / 100 = 950 px wide, and 1080 * 4 / 5 = 864 px less 50 dp for
            // height.
            rl.width = (int) DeviceInfoUtil.getScreenWidth(getContext()) * 88 / 100;
            rl.height = (int) DeviceInfoUtil.getScreenWidth(getContext()) * 4 / 5 - DisplayFormatUtil.dpToPx(getContext(), 50.0F);
            itemGrid.setLayoutParams(rl);

            final FundSquareHorizItemBean ck = items[i];
            TextView nameView = (TextView) item.findViewById(R.id.one);
            nameView.setText(ck.getFundName());

            TextView desView = (TextView) item.findViewById(R.id.two);
            desView.setText(ck.getDescription());

            TextView chgView = (TextView) item.findViewById(R.id.three);
            // setPercentText formats the yield into the view.
            DisplayFormatUtil.setPercentText(getContext(), chgView, items[i].getYieldRate());


            TextView timeView = (TextView) item.findViewById(R.id.four);
            timeView.setText(items[i].getPeriodText());
            {
                TextView moreView = (TextView) item.findViewById(R.id.btn);
                // An empty link text falls back to the default "查看详情" label.
                moreView.setText(items[i].getLinkText().equals("") ? "查看详情" : items[i].getLinkText());

                item.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Pushed before navigation so the opened page has a record of this host to
                        // go back to.
                        setGoBack();

                        // The tag is "gdlc.card." + module code + "." + zero-based index; e.g.
                        // module "abc" and the third card give "gdlc.card.abc.2".
                        LinkRouter.openWithLog(getContext(), ck.getLink(), "gdlc.card." + moduleCode + "." + itemIndex, "19",
                                ck.getLink().getLinkTo());
                    }
                });

            }
            // preventRequestLayout true skips a layout request per card, and index -1 appends it
            // at the end.
            itemContainer.addViewInLayout(item, -1, lp, true);
        }
        // With exactly one card and no more flag, no layout or redraw is requested here after the
        // cards are added.
        if (items.length > 1 || this.data.isHasMore()) {
            itemContainer.requestLayout();
            itemContainer.invalidate();
        }
    }

    /**
     * Same reset setData does before filling, without parsing; data and moduleCode keep their last
     * values.
     */
    public void clear() {
        scrollView.scrollTo(0, 0);
        itemContainer.removeAllViews();
    }


    // 记录返回页面,使跳转后能返回当前页面
    public void setGoBack() {
        Bundle bundleBack = new Bundle();
        // Stores the class name under "back2"; it names an Activity only when the view was
        // constructed with an Activity context.
        bundleBack.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundleBack);
    }


    public static final int MSG_COUPONS_LOGIN_REQUEST = 0x101;

    /**
     * Receives the position of a tapped card.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
