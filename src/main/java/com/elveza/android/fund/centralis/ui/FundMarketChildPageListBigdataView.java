/*
 * Renders a card of big-data fund rows parsed from a JSON string, and keeps the set it showed the
 * same across visits for up to a day. setData parses the bean and picks one of three paths: show
 * every item when the server sends fund codes, reuse the selection saved in SharedPreferences, or
 * draw a fresh random one through showRandomItems. All three paths end in showItems. showItems
 * builds each row through createItemView and bindItemView, hands rows and dividers to the base
 * class, wires the footer to the bean's more link, and saves what it showed. itemHolders,
 * contentViews and selectedItems are shared by these steps and cleared at the start of each
 * accepted setData.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.activity.subaccount.FundCombinationMarketHomeActivity;
import com.elveza.android.fund.centralis.ui.bean.FundMarketChildPageFundBigdataBean;
import com.elveza.android.fund.centralis.ui.bean.FundMarketChildPageFundBigdataItem;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FundMarketChildPageListBigdataView extends FundHomeBaseItemView {
    /**
     * Age limit for the saved selection, in milliseconds: 86,400,000 ms is 24 hours. A selection
     * saved at or beyond this age is ignored and a new random one is drawn.
     */
    public static final long TWODAY = 86400000;
    /**
     * These three keys share one SharedPreferences store. They hold the number of items last
     * shown, their clType codes joined by commas, and the System.currentTimeMillis() of that save.
     * showItems writes all three and setData reads them back.
     */
    private static final String SHARE_CODE_NUM_KEY = "BIGDATA_SHARE_MARKET_FUND_CODE_NUM";
    private static final String SHARE_CODE_KEY = "BIGDATA_SHARE_MARKET_FUND_CODE";
    private static final String SHARE_CODE_TIME_KEY = "BIGDATA_SHARE_MARKET_FUND_CODE_TIME";
    /**
     * Context from the constructor, used for inflating rows, getting preferences, routing links
     * and the GoBackListener check after clicks.
     */
    Context context9;
    FundMarketChildPageFundBigdataBean bigdataBean;
    /**
     * One holder per shown row, appended by showItems; only setData clears it.
     */
    private ArrayList<BigdataItemHolder> itemHolders = new ArrayList<BigdataItemHolder>();
    /**
     * Views passed to setContentViews in display order, each row followed by its divider, so n
     * items give 2n views.
     */
    private ArrayList<View> contentViews = new ArrayList<View>();
    private int styleType = 0;
    SharedPreferences prefs;
    /**
     * Items chosen for display, either matched from the saved codes or drawn at random; showItems
     * then walks this same list.
     */
    private List<FundMarketChildPageFundBigdataItem> selectedItems = new ArrayList<>();
    /**
     * Event key and info code type used when the footer link is opened and logged. Callers can
     * replace both through the setters before the footer is tapped.
     */
    public String logeventKey = "fund.bigdata.all";
    public String infocodetype = "19";

    public void setLogeventKey(String logeventKey) {
        this.logeventKey = logeventKey;
    }

    public void setInfocodetype(String infocodetype) {
        this.infocodetype = infocodetype;
    }

    public FundMarketChildPageListBigdataView(Context context) {
        super(context);
        this.context9 = context;
        init();
    }

    public FundMarketChildPageListBigdataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context9 = context;
        init();
    }

    public FundMarketChildPageListBigdataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context9 = context;
        init();
    }

    /**
     * Every constructor calls this, so prefs is set before setData can run.
     */
    private void init() {
        prefs = SharedPrefsHelper.getPreferences(context9);
    }

    /**
     * An empty string, a failed parse or a bean with no items leaves the current content as it
     * was, because the lists are cleared only after these checks pass.
     */
    public void setData(String data) {

        if (TextUtils.isEmpty(data)) return;

        FundLogger.warn("FundMarketChildPageListBigdataView", data);

        bigdataBean = JsonUtil.fromJson(data, FundMarketChildPageFundBigdataBean.class);

        if (bigdataBean != null && bigdataBean.getItems().size() > 0) {
            itemHolders.clear();
            contentViews.clear();
            selectedItems.clear();

            // A non-empty fund code string fixes the list: every item is shown in server order,
            // with no random draw and no reuse of the saved set. The codes themselves are only
            // logged.
            if (!TextUtils.isEmpty(bigdataBean.getFundCodes())){
                FundLogger.warn("FundMarketChildPageListBigdataView" ," funcCodes = "  + bigdataBean.getFundCodes());
                showItems(bigdataBean.getItems());
            }else {

                // Without fund codes, the page size decides how many items to show. An empty size
                // shows nothing, and a non-numeric one is caught below and also shows nothing.
                String pageSizeStr = bigdataBean.getPageSize();

                if (!TextUtils.isEmpty(pageSizeStr)){
                    try {
                        int serverNum = Integer.parseInt(pageSizeStr);
                        int pfNum = prefs.getInt(SHARE_CODE_NUM_KEY, 0);

                        FundLogger.warn("FundMarketChildPageListBigdataView"," serverNum = " + serverNum + " , pfNum = " + pfNum);
                        // The saved set is reused only when its count equals the page size asked
                        // for now. Any other count, including the default 0 when nothing was
                        // saved, draws a new random set.
                        if (serverNum == pfNum){
                            String sharcodeTemp = prefs.getString(SHARE_CODE_KEY, "");
                            long sharcodeTimeTemp = prefs.getLong(SHARE_CODE_TIME_KEY, 0);

                            FundLogger.warn("FundMarketChildPageListBigdataView"," sharcodeTemp = " + sharcodeTemp + " , sharcodeTimeTemp = " + sharcodeTimeTemp);

                            // Reuse also needs a non-empty saved code string that is less than
                            // TWODAY old. The time default of 0 makes an unsaved value always too
                            // old.
                            if (!TextUtils.isEmpty(sharcodeTemp) && (System.currentTimeMillis() - sharcodeTimeTemp < TWODAY)){

                                String[] sharecodes = sharcodeTemp.split(",");

                                // Matching keeps the saved order: codes B,D over items A,B,C,D
                                // give [B, D]. A code that matches no item adds nothing, and a
                                // code matching two items adds both, so the size check below fails
                                // in either case.
                                for (int i=0; i<sharecodes.length; i++){
                                    for (int j=0; j<bigdataBean.getItems().size(); j++){
                                        if (sharecodes[i].equals(bigdataBean.getItems().get(j).getClType())){
                                            selectedItems.add(bigdataBean.getItems().get(j));
                                        }
                                    }
                                }

                                // Only an exact count match is shown. Otherwise showRandomItems
                                // clears selectedItems and starts over.
                                if (sharecodes.length == selectedItems.size()){
                                    showItems(selectedItems);
                                }else {
                                    showRandomItems(serverNum, bigdataBean.getItems());
                                }

                            }else {
                                showRandomItems(serverNum, bigdataBean.getItems());
                            }
                        }else {
                            showRandomItems(serverNum, bigdataBean.getItems());
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Draws serverNum distinct items by removing each pick from the passed list, which here is the
     * bean's own item list, so that list shrinks by serverNum. Example: with four items and
     * serverNum 2, nextInt(4)=1 takes the second item, then nextInt(3) picks from the remaining
     * three. A serverNum of zero, a negative one or one larger than the list shows nothing.
     */
    private void showRandomItems(int serverNum, List<FundMarketChildPageFundBigdataItem> items){
        if (null != items && items.size() > 0){

            if (serverNum > 0 && serverNum <= items.size()){

                selectedItems.clear();

                Random random = new Random();
                for (int i=0; i<serverNum; i++){

                    int numtemp = random.nextInt(items.size());

                    selectedItems.add(items.get(numtemp));

                    items.remove(numtemp);

                    FundLogger.warn("FundMarketChildPageListBigdataView random", "serverNum = " + serverNum + "|| items.size() = " + items.size() + " || numtemp = " + numtemp);
                }

                showItems(selectedItems);

            }
        }
    }

    /**
     * Builds the card from items in the given order and records them as the current selection.
     * createItemView already appends each row to contentViews, so the divider added here comes
     * after its row. The last row gets the base class divider and every other row gets
     * createDivider(15).
     */
    private void showItems(List<FundMarketChildPageFundBigdataItem> items){
        if (null != items && items.size() > 0){

            StringBuffer sharecodes = new StringBuffer();

            for (int i=0; i<items.size(); i++){
                itemHolders.add(createItemView(i, items.get(i)));

                if (i == items.size() - 1){
                    contentViews.add(getDivider());
                    // Codes are joined with commas and no trailing comma, for example A,B,C, which
                    // is the form setData later splits.
                    sharecodes.append(items.get(i).getClType());
                }else {
                    contentViews.add(createDivider(15));
                    sharecodes.append(items.get(i).getClType() + ",");
                }
            }
            if (contentViews.size() > 0) {
                setContentViews(contentViews);
                getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
                getFootView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rapid repeated taps are dropped. The link is opened and the context
                        // event logged only when the bean has a more link, while setGoBack is
                        // called on a GoBackListener context either way.
                        if (CommonUtils.isRapidClick()) return;
                        if (bigdataBean.getMoreLink() != null) {
                            LinkRouter.openWithLog(context9, bigdataBean.getMoreLink(), logeventKey, infocodetype, bigdataBean.getMoreLink().getLinkTo());
                            EventLogger.logContextEvent(context9, logeventKey, infocodetype, null);
                        }

                        if (context9 instanceof GoBackListener) {
                            ((GoBackListener) context9).setGoBack();
                        }
                    }
                });
            }

            // Saving after every display, the all-items path included, lets the next setData with
            // the same page size within a day reuse these codes. Each value is written through its
            // own editor with apply.
            prefs.edit().putInt(SHARE_CODE_NUM_KEY, items.size()).apply();
            prefs.edit().putString(SHARE_CODE_KEY, sharecodes.toString()).apply();
            prefs.edit().putLong(SHARE_CODE_TIME_KEY, System.currentTimeMillis()).apply();

            FundLogger.warn("FundMarketChildPageListBigdataView  commit", " SHARECODENUMBIGDATA = " + items.size() + " , SHARECODEBIGDATA = " + sharecodes.toString() + " , SHARECODETIMEBIGDATA = " + System.currentTimeMillis());
        }
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    /**
     * Title, hint and footer text come from the parsed bean and are null before any successful
     * parse.
     */
    @Override
    protected String getTitleName() {
        return bigdataBean == null ? null : bigdataBean.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return bigdataBean == null ? null : bigdataBean.getSubTitle();
    }

    @Override
    protected String getFootName() {
        return bigdataBean == null ? null : bigdataBean.getMoreText();
    }


    /**
     * Inflates one row, hides the text layout and shows the data layout, and fills the row through
     * bindItemView. It appends the row view to contentViews before returning the holder, and also
     * stores the holder as the view's tag.
     */
    private BigdataItemHolder createItemView(final int position, final FundMarketChildPageFundBigdataItem item){
        BigdataItemHolder holder = new BigdataItemHolder();
        View v = LayoutInflater.from(context9).inflate(R.layout.f_view_layout_market_cp_bigdata_view_item, null);
        holder.rootView = v;
        holder.textLayout = (LinearLayout) v.findViewById(R.id.ll_textshow);
        holder.textLayout.setVisibility(View.GONE);
        holder.dataLayout = (LinearLayout) v.findViewById(R.id.ll_datashow);
        holder.dataLayout.setVisibility(View.VISIBLE);
        holder.bgLayout = (FrameLayout) v.findViewById(R.id.bgLine);
        holder.leftTopText = (TextView) v.findViewById(R.id.tv_left_top);
        holder.leftBottomText = (TextView) v.findViewById(R.id.tv_left_bottom);
        holder.rightTopText = (TextView) v.findViewById(R.id.tv_right_top);
        holder.rightMidText = (TextView) v.findViewById(R.id.tv_right_mid);
        v.setTag(holder);
        bindItemView(position, holder, item);
        contentViews.add(holder.rootView);
        return holder;
    }

    private void bindItemView(final int position, BigdataItemHolder holder, final FundMarketChildPageFundBigdataItem item){
        if (item != null){
            // An empty yield rate shows as --, followed by the unit mark, or by nothing when the
            // mark is empty.
            DisplayFormatUtil.setPercentByType(context9, holder.leftTopText, DisplayFormatUtil.isEmptyValue(item.getYieldRate()) ? "--" : item.getYieldRate(),
                    DisplayFormatUtil.isEmptyValue(item.getShowunitMark()) ? "" : item.getShowunitMark(),
                    3);

            holder.leftBottomText.setTextColor(getResources().getColor(R.color.grey_999999));
            holder.bgLayout.setBackgroundResource(R.drawable.f_bg_circle_red);
            // The drawable is mutated before its stroke is changed. This way the dashed stroke
            // colour, picked from the yield rate, applies only to this row's background and not to
            // other users of the same drawable resource.
            GradientDrawable gradientDrawable2 = (GradientDrawable) holder.bgLayout.getBackground().mutate();
            gradientDrawable2.setStroke(2, DisplayFormatUtil.colorHexForChange(item.getYieldRate()), 8, 5);
            String period = DisplayFormatUtil.emptyIfInvalid(item.getPeriodText());
            holder.leftBottomText.setText(period);

            // Period texts of six or more characters drop to 10dip; shorter ones use 12dip.
            if (period.length() >= 6){
                holder.leftBottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
            }else {
                holder.leftBottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            }

            holder.rightTopText.setText(DisplayFormatUtil.emptyIfInvalid(item.getTitle()));
            holder.rightMidText.setText(DisplayFormatUtil.emptyIfInvalid(item.getSubTitle()));
            holder.rightMidText.setTextColor(DisplayFormatUtil.parseColorSafe(item.getSubColor()));
            // A tap does nothing without a link. In a FundCombinationMarketHomeActivity, the event
            // key is zhcs.zhbdan. plus the row position, logged with the item's clType. Elsewhere
            // the key is fund.bigdata.title. plus the position, logged with the link's target. The
            // position counts from 0 within the shown list.
            holder.rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((context9 != null) && (item.getLink() != null)) {
                        if (context9 instanceof FundCombinationMarketHomeActivity) {
                            LinkRouter.openWithLog(context9, item.getLink(), "zhcs.zhbdan." + String.valueOf(position), "19", item.getClType());
                        } else {
                            LinkRouter.openWithLog(context9, item.getLink(), "fund.bigdata.title." + String.valueOf(position), "19", item.getLink().getLinkTo());
                        }
                        if (context9 instanceof GoBackListener) {
                            ((GoBackListener) context9).setGoBack();
                        }
                    }
                }
            });
        }
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    /**
     * Holds each row's views, found once at inflate time, so bindItemView can fill them directly.
     */
    class BigdataItemHolder{
        View rootView;
        LinearLayout textLayout;
        LinearLayout dataLayout;
        FrameLayout bgLayout;
        TextView leftTopText;
        TextView leftBottomText;
        TextView rightTopText;
        TextView rightMidText;
    }
}
