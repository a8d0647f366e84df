/*
 * Home-page card that turns a FundHomeBurstingBean into a vertical list of rows, each showing a
 * trend image, a name, a yield-rate strip and a subtitle. setData rebuilds the whole list on every
 * call: it clears the views and holders, then builds one row per item with createItemView.
 * createItemView inflates the row and passes it to bindItemView for filling and click wiring. The
 * finished list goes to the base class through setContentViews. The title and hint come from the
 * last non-null bean, and its module code is kept for the row click handler.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundHomeBurstingBean;
import com.elveza.android.fund.centralis.ui.bean.FundHomeBurstingItemBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.ui.FundYieldRateView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.util.ArrayList;

public class FundStockStrategyView extends FundHomeBaseItemView {
   /**
    * Context given to the constructor; used for dp conversion, image loading and link routing.
    */
   private Context context15;

    /**
     * Child views handed to setContentViews, with rows alternating with dividers; rebuilt on each
     * setData.
     */
    private ArrayList<View> contentViews = new ArrayList();

    protected SharedPreferences preferences;

    private FundHomeBurstingBean burstingData;

    private ImageLoader2 imageLoader;

    /**
     * 15 dp converted to pixels once, in initFromContext.
     */
    private int spacing;
    private String moduleCode;

    public FundStockStrategyView(Context context) {
        super(context);
        initFromContext(context);
    }

    public FundStockStrategyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromContext(context);
    }

    public FundStockStrategyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromContext(context);
    }

    @Override
    protected void initLayout() {
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        setLayoutParams(lp);
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);
        // Starts hidden; no code in this class makes it visible again.
        setVisibility(View.GONE);
    }

    /**
     * Called from every constructor after super, so these fields are ready before setData runs.
     */
    private void initFromContext(Context context) {
        this.context15 = context;
        spacing = DisplayFormatUtil.dpToPx(context15, 15.0f);
        preferences = SharedPrefsHelper.getPreferences(context);
        imageLoader = new ImageLoader2();
    }

 /**
  * Holds the views of one row. It is stored both as the row's tag and in itemHolders, which
  * setData clears together with the rows.
  */
 class ItemHolder {
     View itemView;
        ImageView trendImage;
        TextView nameText;
        FundYieldRateView yieldRateView;
        TextView subtitleText;
    }

    private ArrayList<ItemHolder> itemHolders = new ArrayList<ItemHolder>();

    @Override
    protected String getTitleName() {
        // Null until setData has received a non-null bean; the same holds for the hint below.
        return burstingData == null ? null : burstingData.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return burstingData == null ? null : burstingData.getSubTitle();
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String code) {
        this.moduleCode = code;
    }

    public void setData(final FundHomeBurstingBean data) {
       // Any exception while building is caught and dropped. A null bean still clears both lists
       // and reaches setContentViews, so the current rows are replaced by an empty list while the
       // previous bean stays stored for the title and hint.
       try {
           contentViews.clear();
           itemHolders.clear();
           if (data != null) {
               this.burstingData = data;
               if (burstingData != null) {
                   // With no title, the card's margins are set to zero and a divider is placed
                   // first, above the rows.
                   if(burstingData.getTitle() == null || !(burstingData.getTitle().length()>0)){
                        ((LayoutParams) getLayoutParams()).setMargins(0,0,0,0);
                       contentViews.add(getDivider());
                   }
                   if (burstingData.getItems() != null && burstingData.getItems().size() > 0) {
                       int length = burstingData.getItems().size();
                       // Each row is followed by a divider: createDivider(15) between rows and
                       // getDivider after the last. For three items with a title this gives six
                       // views: row, divider, row, divider, row, divider.
                       for (int i = 0; i < length; i++) {
                           View targetView = createItemView(burstingData.getItems().get(i),i);
                           contentViews.add(targetView);
                           if (i == length - 1) {
                               contentViews.add(getDivider());
                           } else {
                               contentViews.add(createDivider(15));

                           }
                       }
                   }
                   setModuleCode(burstingData.getModuleCode());
               }
           }

           // The size test is true for any list, so the content and footer setup run on every call
           // that gets this far.
           if (contentViews.size() >= 0) {
               setContentViews(contentViews);
               getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
               getFootView().setOnClickListener(new OnClickListener() {

                   @Override
                   public void onClick(View v) {
                   }
               });

           }
       }catch(Exception e){
       }
    }

    /**
     * 单个子弹的视图
     */
    private View createItemView(final FundHomeBurstingItemBean item,final int position) {
        // Inflated against the content container without attaching it, so the layout params come
        // from that parent while setContentViews decides where the row goes.
        View itemView = getLayoutInflater().inflate(R.layout.f_home_bursting_item, getContentView(), false);
        ItemHolder holder = new ItemHolder();
        holder.itemView = itemView;
        holder.trendImage = (ImageView) itemView.findViewById(R.id.f_trend_img);
        holder.nameText = (TextView) itemView.findViewById(R.id.f_name);
        holder.yieldRateView = (FundYieldRateView) itemView.findViewById(R.id.f_yield_rate_view);
        holder.subtitleText = (TextView) itemView.findViewById(R.id.f_bottom_des);

        itemView.setTag(holder);
        itemHolders.add(holder);
        bindItemView(holder, item,position);
        return itemView;
    }

    private void bindItemView(final ItemHolder holder, final FundHomeBurstingItemBean item,final int position) {
        //这个地方获取缓存中的网络图片
        Drawable img = imageLoader.loadWithListener(context15, item.getTrendImgNew(), false,false,new ImageLoader2.ImageLoadListener() {
            @Override
            public void imageLoaded(Drawable drawable, String path, String type) {
                holder.trendImage.setImageDrawable(drawable);
            }
        });

        // A drawable returned right away is shown at once; otherwise the listener above sets the
        // image when loading finishes.
        if (img != null) {
            holder.trendImage.setImageDrawable(img);
        }
        holder.nameText.setText(DisplayFormatUtil.emptyIfInvalid(item.getTitle()));
        holder.yieldRateView.setData(item.getYieldRateList());
        // A subtitle that isEmptyValue reports as empty shows nothing; any other subtitle is
        // trimmed before display.
        holder.subtitleText.setText(DisplayFormatUtil.isEmptyValue(item.getSubTitle()) ? "" : item.getSubTitle().trim()+"");

        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtils reports as too rapid are dropped before any navigation
                // happens.
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                // goBack runs on every accepted tap, even when the item has no link.
                goBack();
                // Routing needs both a link and its linkTo target. The label passed for logging is
                // item2 followed by the row's position in the list.
                if (item.getLink() != null) {
                        String item2 = "";
                        if(item.getLink().getLinkTo()!=null){
                            String modCode = getModuleCode();
                            if("StockProduct".equals(modCode)){
                                item2 = "";
                            }else if("FundHotProduct".equals(modCode)){
                                item2 = "";
                            }
                            LinkRouter.openWithLog(context15, item.getLink(), item2 + position, "", item.getLink().getLinkTo());
                        }
                }

            }
        });
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    /**
     * This card shows no "more" entry in its title and no footer text.
     */
    @Override
    protected String getFootName() {
        return null;
    }
}
