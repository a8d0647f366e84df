/*
 * Renders a vertical list of holding or entry rows, one inflated row per FundTransferItem, and
 * keeps a ProductionHolder per row so later calls can update texts in place. setProductions
 * rebuilds everything and wires each row's click to event logging and to navigation through
 * LinkRouter or the stock-account SDK. setProfitVisible, setProduction and familyAssets then
 * rewrite amount and profit texts, masking figures with "****" when profit display is off. The row
 * whose item name is "5" is kept as assetsHolder; familyAssets fills it from family-account data
 * and may revise it after an asynchronous token check.
 */
package com.elveza.android.fund.fundtrade.ui.trade;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.transfer.FundTransferItem;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.FundRxObserver;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.family.FundFamilyAccountsModule;
import com.elveza.android.fund.util.family.FundFamilyMain;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * 持仓列表
 */
public class FundTradeSProductionView extends LinearLayout {
  /**
   * Set by setProductions to the last row named "5"; familyAssets and the token-check callback
   * write to it, so they require such a row to exist.
   */
  private ProductionHolder assetsHolder;

  public FundTradeSProductionView(Context context) {
    super(context);
    this.context = context;
  }

  public FundTradeSProductionView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  /**
   * True shows formatted amounts; false replaces every amount and profit figure with "****".
   */
  private boolean profitVisible = true;

  /**
   * Only selected rows whose amount text is visible are redrawn; rows showing a link label or a zero
   * amount stay as they are.
   */
  public void setProfitVisible(boolean profitVisible) {
    this.profitVisible = profitVisible;
    for (ProductionHolder holder : holders) {
      if (holder.bean.selected && holder.assetText.getVisibility() == View.VISIBLE) {
        setAssets(holder);
      }
    }

  }

  /**
   * Same order as the items passed to setProductions, so an index here is a row position for
   * findPosition and setProduction.
   */
  private List<ProductionHolder> holders = new ArrayList<>();

  public void setProductions(List<FundTransferItem> items, boolean removeRowheight, boolean isMain) {
    // Clears old rows and holders first, so repeated calls replace the list rather than append to
    // it.
    removeAllViews();
    holders.clear();
    final Context context = getContext();
    for (int i = 0; i < items.size(); i++) {
      FundTransferItem item = items.get(i);
      // Inflated with this as parent but not attached, so the row gets LinearLayout.LayoutParams
      // that can be cast below; addView at the end attaches it.
      View view = LayoutInflater.from(context).inflate(R.layout.f_item_assets_production_other, this, false);
      if (removeRowheight) {
        LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.height = DisplayFormatUtil.dpToPx(context, 64.0F);
        view.setLayoutParams(layoutParams);
      }
      final ProductionHolder holder = new ProductionHolder(item, view);
      if ("5".equals(item.name)) {
        assetsHolder = holder;
      }
      holders.add(holder);
      final FundHomeMoreLinkItem linkItem = item.linkItem;
      // Main-list rows log with their description, other rows with their index; for example the
      // third row gives "trade.qtzc.2".
      final String eventName = isMain ? ("trade.qb." + item.desc) : ("trade.qtzc." + i);
      view.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          // Taps that CommonUtils counts as rapid repeats are ignored, and rows without a link
          // item do nothing.
          if (!CommonUtils.isRapidClick()) {
            if (linkItem == null) {
              return;
            }
            if ("5".equals(item.name)) {
              holder.redDot.setVisibility(View.GONE);
              FamilyUtils.setRedDot(FundTradeSProductionView.this.context, item.type);

            }
            // The link target decides the event name first, then the description; eventName is
            // used only when none of these match.
            if (linkItem.getLinkTo() != null && linkItem.getLinkTo().contains("voucher")) { //代金券
              EventLogger.logContextEvent(context, "trade.qb.kq", "19", "");
            } else if (linkItem.getLinkTo() != null && linkItem.getLinkTo().contains("cfhlist")) { //财富号
              EventLogger.logContextEvent(context, "trade.qb.cfh", "19", "");
            } else if (item.desc != null && item.desc.equals("财富币")) { //财富币
              EventLogger.logContextEvent(context, "trade.qb.cfb", "19", "");
            } else {
              EventLogger.logContextEvent(context, eventName, "19", "");
            }

            // Targets containing "stocktradehome" go to the SDK account flow; all others route
            // through LinkRouter with emSDK_ID "2" in the extras.
            if (linkItem.getLinkTo() != null && linkItem.getLinkTo().contains("stocktradehome")) {
              EmSdkUtil.startKaihu(context, "2", false);
            } else {
              Bundle bundle = new Bundle();
              bundle.putString("emSDK_ID", "2");
              LinkRouter.open(context, linkItem, bundle);
            }
          }
        }
      });
      if (imageLoader == null) {
        imageLoader = new ImageLoader2();
      }
      // The loader may return a drawable at once and also call back later; both paths set the same
      // icon.
      Drawable drawable = imageLoader.loadWithListener(context, item.code, false, true, new ImageLoader2.ImageLoadListener() {
        @Override
        public void imageLoaded(Drawable drawable, String url, String tag) {
          holder.icon.setImageDrawable(drawable);
        }
      });
      if (drawable != null) {
        holder.icon.setImageDrawable(drawable);
      }
      holder.nameText.setText(item.desc);

      // Hides the divider on the last row only.
      holder.line.setVisibility(i == items.size() - 1 ? GONE : VISIBLE);

      // Unselected items show linkUrl as a label instead of figures. The label is invisible but
      // keeps its space when empty, styled as a small orange button when enabled, and plain grey
      // text otherwise.
      if (!item.selected) {
        holder.assetText.setVisibility(VISIBLE);
        holder.assetText.setText(item.linkUrl);
        holder.profitText.setVisibility(View.GONE);
        // empty
        if (DisplayFormatUtil.isEmptyValue(item.linkUrl)) {
          holder.assetText.setVisibility(View.INVISIBLE);
        } else {
          holder.assetText.setVisibility(View.VISIBLE);
        }
        // enable
        if (item.enabled) {
          holder.assetText.setTextColor(getResources().getColor(R.color.white));
          holder.assetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dip_12));
          holder.assetText.setBackgroundResource(R.drawable.bg_button_orange_small);
        } else {
          holder.assetText.setTextColor(getResources().getColor(R.color.grey_999999));
          holder.assetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dip_14));
          holder.assetText.setBackgroundResource(0);
        }
      } else {
        // Selected items with a zero amount drop the amount view and show linkUrl in the profit
        // line; others show formatted figures through setAssets.
        if (item.isAmountZero()) {
          holder.assetText.setVisibility(View.GONE);
          holder.profitText.setText(item.linkUrl);
        } else {
          holder.assetText.setVisibility(VISIBLE);
          setAssets(holder);
        }

        // The red dot appears only on the "5" row while FamilyUtils reports it is due; tapping
        // that row hides it and records this through setRedDot.
        if ("5".equals(item.name) && FamilyUtils.shouldShowRedDot(context, item.type)) {
          holder.redDot.setVisibility(View.VISIBLE);
        } else {
          holder.redDot.setVisibility(View.GONE);
        }
      }

      addView(view);
    }
  }

  private ImageLoader2 imageLoader = new ImageLoader2();

  private Context context;

  public void familyAssets(FundFamilyMain fundFamilyMain) {
    familyAssets(fundFamilyMain, true);
  }

  /**
   * Puts the "5" row into one of three states: a pending invitation for a user who is neither
   * manager nor member, a non-empty family list, or the plain linkUrl text. A null argument leaves
   * the row untouched.
   */
  public void familyAssets(FundFamilyMain fundFamilyMain, boolean showFamilyAccountHint) {
    if (fundFamilyMain == null) {
      return;
    }

    FundFamilyAccountsModule fundFamilyAccountsModule = new FundFamilyAccountsModule();
    fundFamilyAccountsModule.setFamilyMember(fundFamilyMain.getFamilyMember());
    fundFamilyAccountsModule.setInvitation(fundFamilyMain.getInvitation());

    if (fundFamilyAccountsModule.getInvitation() != null //邀请
        && !fundFamilyAccountsModule.judgeManger(context) //不是家庭账户管理者
        && !fundFamilyAccountsModule.judgeMember(context)) {
      assetsHolder.profitText.setText("一条邀请待处理");
      assetsHolder.profitText.setTextColor(getResources().getColor(R.color.f_c1));
      assetsHolder.redDot.setVisibility(GONE);
    } else if (fundFamilyAccountsModule.getFamilyMember() != null //家庭列表
        && fundFamilyAccountsModule.getFamilyMember().getListFamilyInfo() != null
        && fundFamilyAccountsModule.getFamilyMember().getListFamilyInfo().size() > 0) {
      assetsHolder.redDot.setVisibility(GONE);
      assetsHolder.assetText.setVisibility(View.GONE);
      assetsHolder.profitText.setText(assetsHolder.bean.linkUrl);
      assetsHolder.profitText.setTextColor(getResources().getColor(R.color.f_c7));
      // Figures replace linkUrl only with two or more members, no account needing setup and a
      // non-zero total. For example, two members, a set-up account and total "1234.5" show the
      // formatted total and a profit line; with one member the linkUrl text set just above stays.
      if (fundFamilyAccountsModule.getFamilyMember().getListFamilyInfo().size() > 1 //多人
          && !needsAccountSetup(fundFamilyAccountsModule, fundFamilyAccountsModule.getFamilyMember().getListFamilyInfo()) //不存在未设置账户情况
          && DisplayFormatUtil.parseDoubleNoComma(fundFamilyMain.getTotalAsset()) != 0) {
        assetsHolder.redDot.setVisibility(GONE);
        assetsHolder.assetText.setVisibility(View.VISIBLE);
        assetsHolder.assetText.setText(profitVisible ? DisplayFormatUtil.formatRoundedSigned(fundFamilyMain.getTotalAsset(), 2, 1, false) : "****");

        String label = "昨日收益";
        if (fundFamilyMain.isToOrYesDayProfit()) {
          label = "今日收益";
        }
        if (profitVisible) {
          assetsHolder.profitText.setText(Html.fromHtml(label + " "
              + DisplayFormatUtil.wrapFontColorInt(DisplayFormatUtil.formatRoundedSigned(fundFamilyMain.getYesTodayProfit(), 2, 3, true),
              getResources().getColor(DisplayFormatUtil.colorForChange(fundFamilyMain.getYesTodayProfit(), R.color.grey_666666)))));
        } else {
          assetsHolder.profitText.setText(label + " ****");
        }
        // The token check runs only when the hint flag is false and the viewer is not the manager,
        // and its result may later turn the row back to linkUrl.
        if (!showFamilyAccountHint && !fundFamilyAccountsModule.judgeManger(context)) {
          queryAccountState(fundFamilyAccountsModule);
        }
      }
    } else {
      assetsHolder.assetText.setVisibility(View.GONE);
      assetsHolder.profitText.setText(assetsHolder.bean.linkUrl);
      assetsHolder.profitText.setTextColor(getResources().getColor(R.color.f_c7));
    }
  }

  /**
   * Builds the standard trade params, then puts the manager's customer number and stored tokens in
   * place of the user id and token entries before asking the server whether those tokens are still
   * valid. onError is empty, so on failure the row keeps the figures it already shows.
   */
  private void queryAccountState(final FundFamilyAccountsModule fundFamilyAccountsModule) {
    final String customerID = fundFamilyAccountsModule.getManager(context).getCustomerNo();

    String cToken = AccountManager.getInstance().getUser().getcToken(context, customerID);
    String uToken = AccountManager.getInstance().getUser().getuToken(context, customerID);

    Hashtable<String, String> params = new Hashtable<>();
    TradeParamUtil.fillParamsWithToken(context, params);
    params.put(TradeParamUtil.userIdKey, customerID);
    params.put(TradeParamUtil.cTokenKey, cToken);
    params.put(TradeParamUtil.uTokenKey, uToken);

    io.reactivex.Observable apply = FundRetrofit.getDefaultService().checkTokenValid(FundApiUrls.isValidTokenUrl, params);
    FundRxObserver observer = new FundRxObserver<>(apply, new FundRxCallBack<BaseTradeBean<Boolean>>() {

      @Override
      public void onSuccess(BaseTradeBean<Boolean> response) {
        // token no longer valid: mark the manager account as invalid
        if (response.isSuccess() && !response.getData().booleanValue()) {
          AccountManager.getInstance().getUser().setAccState(context, customerID, 2);
          assetsHolder.assetText.setVisibility(View.GONE);
          assetsHolder.profitText.setText(assetsHolder.bean.linkUrl);
          return;
        }
      }

      @Override
      public void onError(Response response, Throwable e) {

      }
    });

    observer.subscribe2();

  }

  /**
   * Returns false for the manager. Otherwise it returns true when no manager is known or the
   * manager's key is not logged in, and it returns whether that account's stored state is 2.
   */
  private boolean needsAccountSetup(FundFamilyAccountsModule fundFamilyAccountsModule, List<FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean> date) {
    if (fundFamilyAccountsModule.judgeManger(context)) {
      return false;
    }
    if (fundFamilyAccountsModule.getManager(context) != null) {
      String customerID = fundFamilyAccountsModule.getManager(context).getCustomerNo();
      if (AccountManager.isLoggedInKey(context, customerID)) {
        return AccountManager.getInstance().getUser().getAccState(context, customerID) == 2;
      } else {
        return true;
      }
    } else {
      return true;

    }
  }

  /**
   * Returns the index of the first row whose link target contains str, or -1; any exception, such
   * as a row with no link item, ends the search with -1.
   */
  public int findPosition(String str) {
    try {
      for (int i = 0; i < holders.size(); i++) {
        if (holders.get(i).bean.linkItem.getLinkTo().contains(str)) {
          return i;
        }
      }
    } catch (Exception e) {

    }
    return -1;
  }

  /**
   * Overwrites the bean of the row at position with a new name, amount and profit and redraws it
   * under the label "持仓盈亏"; an out-of-range position throws at get, before any change, and the
   * catch absorbs it.
   */
  public void setProduction(String name, String asset, String profit, int position) {
    try {
      ProductionHolder holder = holders.get(position);
      holder.bean.desc = name;
      holder.nameText.setText(name);

      holder.bean.amount = asset;
      // unit carries the profit value, the same field setAssets formats.
      holder.bean.unit = profit;

      if (!holder.bean.isAmountZero()) {
        holder.assetText.setVisibility(View.VISIBLE);
        holder.assetText.setText(profitVisible ? DisplayFormatUtil.formatRoundedSigned(holder.bean.amount, 2, 1, false) : "****");

        if (profitVisible) {
          holder.profitText.setText(Html.fromHtml("持仓盈亏 "
              + DisplayFormatUtil.wrapFontColorInt(DisplayFormatUtil.formatRoundedSigned(holder.bean.unit, 2, 3, true),
              getResources().getColor(DisplayFormatUtil.colorForChange(holder.bean.unit, R.color.grey_666666)))));
        } else {
          holder.profitText.setText("持仓盈亏" + " ****");
        }
      } else {
        holder.assetText.setVisibility(View.GONE);
        holder.profitText.setText(holder.bean.linkUrl);
      }

    } catch (Exception e) {
    }
  }

  /**
   * Fills the amount and a "remark : profit" line; the profit color is chosen from unit after
   * formatScaled, not from the raw string.
   */
  private void setAssets(ProductionHolder holder) {
    holder.assetText.setText(profitVisible ? DisplayFormatUtil.formatRoundedSigned(holder.bean.amount, 2, 1, false) : "****");

    if (profitVisible) {
      holder.profitText.setText(Html.fromHtml(holder.bean.remark + " : "
          + DisplayFormatUtil.wrapFontColorInt(DisplayFormatUtil.formatRoundedSigned(holder.bean.unit, 2, 3, false),
          getResources().getColor(DisplayFormatUtil.colorForChange(DisplayFormatUtil.formatScaled(holder.bean.unit, 2, 3), R.color.grey_666666)))));
    } else {
      holder.profitText.setText(holder.bean.remark + " : ****");
    }
  }

  /**
   * One holder per row for the life of the list; rows are direct children of this layout, so
   * nothing recycles them.
   */
  private static class ProductionHolder extends RecyclerView.ViewHolder {

    private ImageView icon;
    private TextView nameText;
    private TextView assetText;
    private TextView profitText;

    /**
     * The item the row was built from; setProduction edits it in place so later redraws see the
     * new values.
     */
    private FundTransferItem bean;
    private View line;
    private View redDot;

    ProductionHolder(FundTransferItem item, View itemView) {
      super(itemView);
      bean = item;
      icon = (ImageView) itemView.findViewById(R.id.assets_production_icon);
      nameText = (TextView) itemView.findViewById(R.id.f_assets_production_name);
      assetText = (TextView) itemView.findViewById(R.id.f_assets_production_asset);
      profitText = (TextView) itemView.findViewById(R.id.f_assets_production_pl);
      line = itemView.findViewById(R.id.assets_production_line);
      redDot = itemView.findViewById(R.id.f_assets_reddot);
    }
  }


}
