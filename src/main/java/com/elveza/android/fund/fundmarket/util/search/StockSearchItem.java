/*
 * Shows one stock search result row. bindData works out highlighted spans for the code or the name
 * from the keyword. createView inflates the layout once, and updateViews writes the text and
 * shrinks the name font to fit the shared FundSearchResultView.maxNameWidth. Taps on the row or
 * the add image reach onClick, which logs an event that depends on the host activity and tab, then
 * calls onItemClick. onItemClick either follows the bean's redirect link or shows a message dialog
 * through a lazily created DialogManager.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.search.FundMoreSearchActivity;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchStockBean;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.log.FundLogger;

public class StockSearchItem extends BaseSearchItem<FundSearchStockBean> implements View.OnClickListener {
    private TextView nameView;
    private TextView codeView;
    private LinearLayout typeLayout;
    private ImageView addImage;
    /**
     * Created on the first click that reaches the dialog, using that click's context, and reused
     * for later clicks.
     */
    private DialogManager dialogHelper;

    /**
     * Set in bindData. Null means the plain bean text is shown.
     */
    private SpannableString highlightedName;
    private SpannableString highlightedCode;

    public StockSearchItem(FundSearchStockBean item, String keyword) {
        this.bindData(item, keyword);
    }

    @Override
    public View createView(Context context, ViewGroup root) {
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.f_fund_search_result_fund, root, false);
            nameView = (TextView) itemView.findViewById(R.id.textview_name);
            codeView = (TextView) itemView.findViewById(R.id.textview_code);
            addImage = (ImageView) itemView.findViewById(R.id.imageview_add);
            typeLayout = (LinearLayout) itemView.findViewById(R.id.layout_type);

            itemView.setOnClickListener(this);
            addImage.setOnClickListener(this);

            // maxNameWidth is static and shared. A value of zero or less means it has not been
            // measured yet, and then the name is not capped.
            if (FundSearchResultView.maxNameWidth > 0)
                nameView.setMaxWidth(FundSearchResultView.maxNameWidth);

            // The add image keeps its click listener but starts INVISIBLE, so it still takes up
            // layout space.
            addImage.setVisibility(View.INVISIBLE);
        }
        updateViews();
        return itemView;
    }

    @Override
    public void bindData(FundSearchStockBean item, String keyword) {
        super.bindData(item, keyword);
        // Both spans are cleared first, so rebinding with a new or empty keyword never keeps stale
        // highlights.
        highlightedName = null;
        highlightedCode = null;
        if (keyword != null && !keyword.equals("")) {
            char first = keyword.charAt(0);
            // A keyword starting with a digit or ASCII letter first tries to highlight the code.
            // The name is highlighted only if that yields no span. Only letter-led keywords try
            // the pinyin-positional name highlight, and anything still null falls back to a plain
            // name highlight. A keyword starting with a Chinese character goes straight to the
            // plain name highlight.
            if ((first >= '0' && first <= '9') || (first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z')) {
                highlightedCode = DisplayFormatUtil.highlightDefault(item.getCode(), keyword);
            }
            if (highlightedCode == null) {
                if ((first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z')) {
                    highlightedName = DisplayFormatUtil.highlightPositionalDefault(item.getName(), item.getPinyin(), keyword);
                }
                if (highlightedName == null)
                    highlightedName = DisplayFormatUtil.highlightDefault(item.getName(), keyword);
            }
        }
    }

    @Override
    public void updateViews() {
        nameView.setText(highlightedName != null ? highlightedName : data.getName());
        Paint p = new Paint();
        Context context = nameView.getContext();
        int padding = DisplayFormatUtil.dpToPx(context, 20);
        // Pick the largest text size (17 down to 12) at which the name fits
        for (int s = 17; s >= 12; s--) {
            p.setTextSize(DisplayFormatUtil.dpToPx(context, s));
            // The raw name is measured against maxNameWidth minus 20dp of padding, and 12dp is
            // always accepted as the floor. For example, a name that fits at 15dp but not at 16dp
            // is shown at 15dp. While maxNameWidth is unset, nothing fits, so 12dp is used.
            if (s == 12 || p.measureText(data.getName()) <= FundSearchResultView.maxNameWidth - padding) {
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, s);
                break;
            }
        }

        codeView.setText(highlightedCode != null ? highlightedCode : (data.getCode()));

        TagListHelper.fillTags(typeLayout, data.getMark());
    }

    @Override
    public void onItemClick(final Context context) {
        // A non-empty redirect URL routes through LinkRouter with the bean's link object and
        // returns before any dialog. notifyGoBack runs before the link is opened.
        if (!DisplayFormatUtil.isEmptyValue(data.getRedirectUrl())) {
            FundNavigator.notifyGoBack(context);
            LinkRouter.open(context,data.getLINK());
            FundLogger.debug("FundSearchDebug", data.getLINK().getLinkTo());
            return;
        }
        // The launch intent is only checked for null, to pick the label of the positive button.
        // The intent is never started here; the positive button opens a fixed activity and then
        // dismisses the dialog.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(FundConst.STOCK_APP_PACKAGE);
        if (dialogHelper == null) {
            dialogHelper = new DialogManager(context);
        }
        Dialog temp = dialogHelper.showMessageDialog((String) null, (CharSequence) "暂不支持查看该证券的行情页面，请前往示例行情APP查看", "取消",
                intent == null ? "下载" : "打开", (DialogInterface.OnClickListener) null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent i1 = new Intent();
                        i1.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundEastMoneyPassActivity");
                        context.startActivity(i1);
                        dialogHelper.dismissCurrentDialog();
                    }
                });
        // The dialog is shown as not cancelable, so the user has to pick a button. The cast that
        // follows needs showMessageDialog to return a CustomDialog.
        dialogHelper.showDialogNotCancelable(temp);
        CustomDialog customDialog = ((CustomDialog) temp);
        customDialog.setFirstTextColor(context.getResources().getColor(R.color.grey_999999));
    }

    @Override
    public void setDividerVisibility(int visibility) {
        if (itemView == null)
            return;

        itemView.findViewById(R.id.divider_h).setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        if (CommonUtils.isRapidClick()) {
            return;
        }
        Context context = view.getContext();
        // Both row and add-image taps land here. In FundSearchActivity, tab 2 logs one event name
        // and every other tab logs another, with the same payload. FundMoreSearchActivity logs a
        // plain click, and other hosts log nothing.
        if (context instanceof FundSearchActivity) {
            String event = "Entrance:" + EventLogger.lastSearchEvent.getEventName() + ";SearchText:" + searchText + ";StockCode:" + data.getCode();
            if (((FundSearchActivity) context).getCurrentTab() == 2) {
                EventLogger.logEventInfo(context, "search.gp.pz", null, null, event);
            } else {
                EventLogger.logEventInfo(context, "search.jg.gp", null, null, event);
            }
        } else if (context instanceof FundMoreSearchActivity) {
            EventLogger.logClick(context, "search.gpmore.pz");
        }
        onItemClick(view.getContext());
    }
}
