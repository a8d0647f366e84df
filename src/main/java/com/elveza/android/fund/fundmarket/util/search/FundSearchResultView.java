/*
 * A single row in a fund search result list. It takes a Fund and the search keyword and builds
 * highlighted code and name text. It fills a row layout with the yield, the yield type, type tags
 * and an add-to-watchlist button. bindData prepares the code highlight, and updateViews, which
 * createView calls after inflating once, builds the name highlight, shrinks the font to fit and
 * applies the show flags. The static maxNameWidth and maxNameChars are shared by every instance:
 * addMeasureView inserts an invisible row, and measureNameWidth later reads its name width and
 * removes it. onClick sends a row tap to onItemClick, and an add-button tap to the watchlist flow,
 * which may first show a confirmation dialog.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.bean.FundSearchContentHistory;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.fundbar.activity.product.FundBarProductActivity;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.fundmarket.util.dialog.AddOrDelDialogHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.FundSearchHistoryUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;

import java.util.HashSet;

public class FundSearchResultView extends BaseSearchItem<Fund> implements View.OnClickListener {
    
    /**
     * Extra room in dp subtracted from maxNameWidth before a measured name width is compared
     * against it.
     */
    public static final int PADDING_DP = 20;
    /**
     * The font-size search in updateViews steps down one dp at a time from this size to
     * MIN_TEXT_SIZE_DP.
     */
    public static final int MAX_TEXT_SIZE_DP = 17;
    public static final int MIN_TEXT_SIZE_DP = 12;
    
    private TextView nameView;
    private TextView codeView;
    private TextView sylView;
    private TextView sylTypeView;
    private TextView liquidationView;
    private LinearLayout typeLayout;
    private ImageView addImageView;
    private LinearLayout subscribeLayout;
    /**
     * Null means plain text: the code or name is then shown without highlighting.
     */
    private Spanned nameSpan, codeSpan;
    private String keyword;
    /**
     * When true, a row tap hands the fund back to the calling Activity instead of opening a page,
     * and the add button is hidden.
     */
    private boolean returnResult = false;
    private boolean showSyl = true;
    private boolean showSylType = true;
    private boolean showLiquidation = false;
    private boolean showAddButton = true;
    private boolean showSubscribe = false;
    /**
     * When true, row taps do not record the fund in the search history.
     */
    private boolean skipHistory;
    private Context mContext;
    /**
     * Pixel width of the name view, measured once by measureNameWidth. It stays zero until then
     * and is shared by all rows.
     */
    public static int maxNameWidth;
    /**
     * Number of template characters that fit the name width at the largest font size. Here it is
     * only computed and logged.
     */
    public static int maxNameChars;
    
    public FundSearchResultView(Context context, Fund fund, String keyword) {
        super();
        this.mContext = context;
        bindData(fund, keyword);
    }
    
    public FundSearchResultView(Context activity, Fund fund, String keyword, boolean returnResult) {
        super();
        this.mContext = activity;
        bindData(fund, keyword);
        this.returnResult = returnResult;
    }
    
    /**
     * Passes a null keyword, so bindData computes no highlighting.
     */
    public FundSearchResultView(Context context, Fund fund, boolean skipHistory) {
        super();
        this.mContext = context;
        bindData(fund, null);
        this.skipHistory = skipHistory;
    }
    
    public FundSearchResultView(Context context, Fund fund, boolean skipHistory, String keyword) {
        super();
        this.mContext = context;
        bindData(fund, keyword);
        this.skipHistory = skipHistory;
    }
    
    @Override
    public void bindData(Fund fund, String keyword) {
        super.bindData(fund, keyword);
        this.keyword = keyword;
        nameSpan = null;
        codeSpan = null;
        if (!TextUtils.isEmpty(keyword)) {
            String fullName = fund.getFullName();
            // Only a full name with exactly one underscore gives a code span. "a_b_c" splits into
            // three parts, and "abc_" into one, because split drops trailing empty strings.
            if (fullName != null && fullName.contains("_")) {
                String[] splitted = fullName.split("_");
                if (splitted.length == 2) {
                    codeSpan = new SpannableString(Html.fromHtml(splitted[0]));
                }
            }
            if (codeSpan == null) {
                // The keyword is known to be non-empty here. A keyword starting with an ASCII
                // digit or letter, such as "00", highlights the code, while one starting with a
                // Chinese character leaves codeSpan null.
                char ch = keyword.charAt(0);
                if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
                    codeSpan = DisplayFormatUtil.highlightDefault(fund.getmFundCode(), keyword);
                }
            }
        }
    }
    
    @Override
    public void updateViews() {
        final Context context = nameView.getContext();
        sylView.setTextColor(context.getResources().getColor(
                DisplayFormatUtil.colorForChange(data.getSyl(), R.color.f_c6)));
        sylView.setText(DisplayFormatUtil
                .appendPercent(DisplayFormatUtil.emptyIfInvalid(data.getSyl())));
        // 收益率类型为空时显示"成立来"
        sylTypeView.setText(DisplayFormatUtil.isEmptyValue(data.getSylType()) ? "成立来" : DisplayFormatUtil
                .emptyIfInvalid(data.getSylType()));

        // The part after the underscore becomes the name span. nameSpan is only cleared in
        // bindData, so calling this again keeps the previous name span.
        String fullName = data.getFullName();
        if (fullName != null && fullName.contains("_")) {
            String[] splitted = fullName.split("_");
            if (splitted.length == 2) {
                nameSpan = new SpannableString(Html.fromHtml(splitted[1]));
            }
        }
        // The name is highlighted from the keyword only when neither span came from the full name
        // and codeSpan is still null. A letter-initial keyword first tries a pinyin-aware
        // highlight, then falls back to the default highlight.
        if (codeSpan == null && nameSpan == null && keyword != null && keyword.length() > 0) {
            char ch = keyword.charAt(0);
            if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {// english
                nameSpan = DisplayFormatUtil.highlightPositionalColor(data.getmFundName(),
                        getNameSuffix(context), data.getPinyin(), keyword);
            }
            if (nameSpan == null) {
                nameSpan = DisplayFormatUtil.highlightDefaultColor(data.getmFundName(),
                        getNameSuffix(context), keyword);
            }
        }
        if (nameSpan != null) {
            nameView.setText(nameSpan);
        } else {
            // Without a span, the name plus suffix is parsed as HTML. Since getNameSuffix returns
            // "", this is just the bare name.
            String suffix = getNameSuffix(context);
            String name = data.getmFundName() + suffix;
            nameView.setText(Html.fromHtml(name));
        }
        // 自适应显示字体
        Paint paint = new Paint();
        // The first size from 17 down to 12 dp whose measured width fits within maxNameWidth minus
        // 20 dp is kept, and 12 dp is always accepted. While maxNameWidth is still 0, the limit is
        // negative, nothing fits, and the loop ends at 12 dp.
        int padding = DisplayFormatUtil.dpToPx(context, PADDING_DP);
        for (int textSize = MAX_TEXT_SIZE_DP; textSize >= MIN_TEXT_SIZE_DP; textSize--) {
            paint.setTextSize(DisplayFormatUtil.dpToPx(context, textSize));
            float width = paint.measureText(nameView.getText().toString());

            if (textSize == MIN_TEXT_SIZE_DP || width <= maxNameWidth - padding) {
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                break;
            }
        }
        codeView.setText(codeSpan != null ? codeSpan : data.getmFundCode());
        liquidationView.setVisibility(showLiquidation ? View.VISIBLE : View.GONE);
        sylView.setVisibility(showSyl ? View.VISIBLE : View.GONE);
        sylTypeView.setVisibility(showSylType ? View.VISIBLE : View.GONE);
        subscribeLayout.setVisibility(showSubscribe ? View.VISIBLE : View.GONE);
        // The add button is hidden in select mode, for high-end wealth type codes, or when turned
        // off. Otherwise its icon mirrors the fund's added flag.
        if (returnResult || FundTypeChecker.getInstance().isHighEndWealthCode(data.getmFundTypeCode())
                || !showAddButton) {// 选择基金时隐藏加自选按钮
            addImageView.setVisibility(View.GONE);
        } else {
            addImageView.setVisibility(View.VISIBLE);
            setAdded(data.getmIsAdd());
        }
        // 添加基金标签
        if (TextUtils.isEmpty(data.getFundTypeString())) {
            TagListHelper.fillTags(typeLayout, FundTypeChecker.getInstance().splitFundTypes(data.getmFundTypeCode()));
        } else {
            TagListHelper.fillTags(typeLayout, data.getFundTypeString().split(","));
        }
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        if (itemView == null) {
            initViews(context, parent);
        }
        updateViews();
        return itemView;
    }
    
    /**
     * Inserts an invisible row at index 0, so it still takes part in layout, while the width is
     * unknown. It uses a different layout from normal rows, and its code is set to six digits so
     * the name gets the width left beside a full code. measureNameWidth expects this row at index
     * 0.
     */
    public static void addMeasureView(ViewGroup parent) {
        if (maxNameWidth <= 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_fund_search_result_high_fund,
                    null);
            TextView textView = (TextView) view.findViewById(R.id.textview_code);
            textView.setText("000000");
            view.setVisibility(View.INVISIBLE);
            parent.addView(view, 0);
        }
    }

    /**
     * Must run after a layout pass, because getWidth reports 0 before layout. The measured width
     * is then also set as this view's maximum width.
     */
    public static void measureNameWidth(ViewGroup parent) {
        if (maxNameWidth <= 0) {
            try {
                View view = parent.getChildAt(0);
                TextView nameView = (TextView) view.findViewById(R.id.textview_name);
                view.findViewById(R.id.textview_code);
                int width = nameView.getWidth();
                if (width > 0) {
                    maxNameWidth = width;
                    nameView.setMaxWidth(width);
                    // The template is tried from the front: i = 0 tests all 30 characters, i = 1
                    // tests the last 29, and so on. The first length that fits sets maxNameChars;
                    // if none fit, it stays 0.
                    if (maxNameChars <= 0) {
                        Context context = nameView.getContext();
                        Paint paint = new Paint();
                        paint.setTextSize(DisplayFormatUtil.dpToPx(context, MAX_TEXT_SIZE_DP));
                        int padding = DisplayFormatUtil.dpToPx(context, PADDING_DP);
                        String template = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
                        for (int i = 0; i < template.length(); i++) {
                            float length = paint.measureText(template.substring(i));
                            FundLogger.debug("FundSearchDebug", "length:" + (template.length() - i) + ",text width:"
                                    + length + ",max width:" + maxNameWidth);
                            if (length <= maxNameWidth - padding) {
                                maxNameChars = template.length() - i;
                                FundLogger.debug("FundSearchDebug", "sMaxWords:" + maxNameChars);
                                break;
                            }
                        }
                    }
                }
                // The measurement row is removed whether or not a positive width was read.
                parent.removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflated without attaching to the parent. The row and the add button share this object as
     * their click listener, and onClick tells them apart.
     */
    private void initViews(Context context, ViewGroup parent) {
        itemView = LayoutInflater.from(context).inflate(R.layout.f_fund_search_result_fund, parent, false);
        nameView = (TextView) itemView.findViewById(R.id.textview_name);
        codeView = (TextView) itemView.findViewById(R.id.textview_code);
        sylView = (TextView) itemView.findViewById(R.id.textview_syl);
        sylTypeView = (TextView) itemView.findViewById(R.id.textview_syl_type);
        liquidationView = (TextView) itemView.findViewById(R.id.textview_liquidation);
        addImageView = (ImageView) itemView.findViewById(R.id.imageview_add);
        typeLayout = (LinearLayout) itemView.findViewById(R.id.layout_type);
        subscribeLayout = (LinearLayout) itemView.findViewById(R.id.ll_subscribe);
        itemView.setOnClickListener(this);
        addImageView.setOnClickListener(this);
        // Rows created after measurement get the shared name width cap.
        if (maxNameWidth > 0) {
            nameView.setMaxWidth(maxNameWidth);
        }
    }
    
    /**
     * Does nothing, including leaving data unchanged, until the views exist. Otherwise it updates
     * both the icon and the fund's added flag.
     */
    public void setAdded(boolean isAdded) {
        if (itemView != null && addImageView != null) {
            addImageView.setImageResource(isAdded ? R.drawable.self_fund_added : R.drawable.self_fund_add);
            data.setmIsAdd(isAdded);
        }
    }

    /**
     * The fund is sent under its first code from StockQueryHelper, falling back to its own code
     * when that is empty, together with its current added flag. AddOrDelDialogHelper gets the
     * Bundle and the Handler, and the handler reads the outcome back from that same Bundle.
     */
    private void addToWatchlist(final Context context) {
        StockQueryHelper stockHelper = StockQueryHelper.getInstance(context);
        final Bundle b = new Bundle();
        String stockCode = stockHelper.getFirstCode(data.getmFundCode());
        if (TextUtils.isEmpty(stockCode)) 
            stockCode = data.getmFundCode();
        b.putSerializable("stock", new Fund(data.getmFundName(), stockCode, data.getmIsAdd()));
        b.putBoolean("isDialogShow", false);// 不显示dialog
        // Created with no Looper, so it is bound to the Looper of the thread making this call.
        Handler myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Fund resultFund = (Fund) b.getSerializable("stock");
                boolean shouldToast = b.getBoolean("shouldtoast");
                // A hosting context that implements OnFundSelectedListener is told directly. Any
                // other context receives a broadcast carrying the resulting fund.
                if (context instanceof OnFundSelectedListener) {
                    ((OnFundSelectedListener) context).onFundSelected(resultFund);
                } else {
                    context.sendBroadcast(new Intent("com.elveza.fund.newSelfFund").putExtra("fund", resultFund));
                }
                if (shouldToast) {
                    // The toast says add or delete based on the resulting fund's flag, not the
                    // flag before the call.
                    Toast.makeText(context, (resultFund.getmIsAdd() ? "添加" : "删除") + "自选成功", Toast.LENGTH_SHORT).show();
                }
                super.handleMessage(msg);
            }
        };
        new AddOrDelDialogHelper(context, b, myHandler);
    }

    @Override
    public void onItemClick(final Context context) {
        // notifyGoBack runs first, for every tap, including in select mode.
        FundNavigator.notifyGoBack(context);
        FundTypeChecker typeChecker = FundTypeChecker.getInstance();
        if (returnResult) {// 选择基金
            Intent data = new Intent();
            String nameSuffix = getNameSuffix(context);
            // The result format wraps name and code, e.g. name X and code 000001 give
            // "$X[000001]$". The context must be an Activity here, or the cast throws.
            data.putExtra("fund", "$" + this.data.getmFundName() + nameSuffix + "["
                    + this.data.getmFundCode() + "]$");
            Activity activity = (Activity) context;
            activity.setResult(Activity.RESULT_OK, data);
            if (!activity.isFinishing()) {
                activity.finish();
            }
            // 不保存
            return;
        } else if (!typeChecker.isHighEndWealthFund(this.data)) {
            if (typeChecker.isFirstSegmentHFund(this.data)) {
                if (!skipHistory) {
                    FundSearchHistoryUtil.getInstance().addHistory(this.data);
                }
            } else {
                if (!skipHistory) {
                    FundSearchHistoryUtil.getInstance().addHistory(this.data);
                }
            }
        }
        boolean isOpenPageByFundBar = false;
        // A name containing "吧" opens the fund bar product page, passing the full name as
        // "fundcode". Every other fund opens the detail page.
        if (this.data != null && !TextUtils.isEmpty(this.data.getmFundName()) && this.data.getmFundName().contains("吧")) {
            isOpenPageByFundBar = true;
        }
        if (isOpenPageByFundBar) {
            Intent intent = new Intent(context, FundBarProductActivity.class);
            intent.putExtra("fundname", this.data.getmFundName());
            intent.putExtra("fundcode", this.data.getFullName());
            context.startActivity(intent);
        } else {
            FundInfo fundInfo = new FundInfo();
            fundInfo.setCode(this.data.getmFundCode());
            fundInfo.setName(this.data.getmFundName());
            FundNavigator.FundDetailNavigator.startFundDetail(context,
                    fundInfo);
        }
        // The listener is notified only after navigation has started, and never in select mode.
        if (listener != null) {
            listener.onCodeSelected(this.data.getmFundCode());
        }
    }

    @Override
    public void onSelectionChanged(HashSet<String> selection) {
        if (selection != null) {
            data.setmIsAdd(selection.contains(data.getmFundCode()));
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that come too quickly are dropped before any logging or action.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        if (view.equals(itemView)) {// 点击了这条搜索结果
            trackClick(data.getmFundCode());
            onItemClick(mContext);
        } else if (view.equals(addImageView)) {// 点击加自选或取消自选
            // Add and remove taps both record the current search text before acting.
            saveSearchHistory();
            trackAddAction(data.getmIsAdd(), data.getmFundCode());
            // An already-added fund skips the confirmation dialog and goes straight to the
            // watchlist helper.
            if (data.getmIsAdd()) {
                addToWatchlist(view.getContext());
            } else {
                // Codes 1 to 3 pick a label for the dialog. Any other non-zero type still shows
                // the dialog, but with an empty label.
                if (data.getFCodeType() != 0) {// 如果该基金,为A、C类基金,且具备主基金,提醒用户,该操作将会添加主基金
                    String fcodetype = "";
                    switch (data.getFCodeType()) {
                        case 1:
                            fcodetype = "强定投";
                            break;
                        case 2:
                            fcodetype = "申购";
                            break;
                        case 3:
                            fcodetype = "后端购买";
                            break;

                        default:
                            break;
                    }
                    StockQueryHelper stockHelper = StockQueryHelper.getInstance(mContext);
                    String firstCode = stockHelper.getFirstCode(data.getmFundCode());
                    // If no main-fund name is found, the dialog falls back to this fund's own
                    // name.
                    String mainName = stockHelper.getFundName(firstCode);
                    if (TextUtils.isEmpty(mainName)) {
                        mainName = data.getmFundName();
                    }
                    DialogManager manager = new DialogManager(view.getContext());
                    manager.showDialogNotCancelable(manager.showTwoButtonDialog("您当前添加的基金是主基金-" + mainName + "（" + firstCode
                            + "）的" + fcodetype + "代码。继续，将添加主基金至自选基金。", "继续添加", null,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    addToWatchlist(mContext);
                                    dialog.dismiss();
                                }
                            }, null));

                } else {
                    addToWatchlist(mContext);
                }
            }
        }
    }

    private void trackClick(String fundcode) {
        // A context that is not a FundSearchActivity fails the cast, and the exception is
        // swallowed, so nothing is logged.
        try {
            if (((FundSearchActivity) mContext).isResultVisible()) {
                EventLogger.logContextEvent(mContext,
                        "search.jj.pz", "5", fundcode);
            } else {
                EventLogger.logContextEvent(mContext, 
                        "search.jjpz", "5", fundcode);
            }
        } catch (Exception e) {
        }
    }

    /**
     * isCancelMode is the added flag at tap time: an already-added fund logs a cancel event.
     */
    private void trackAddAction(boolean isCancelMode, String fundCode) {
        EventLogger.logContextEvent(mContext,
                isCancelMode ? "search.add.cancel" : "search.add", "5", fundCode);
    }
    
    public void setShowSyl(boolean showSyl) {
        this.showSyl = showSyl;
    }
    
    public void setShowSylType(boolean showSylType) {
        this.showSylType = showSylType;
    }
    
    /**
     * Hides both yield views even when passed false, so call setShowSyl or setShowSylType
     * afterwards to bring them back.
     */
    public void setLiquidationMode(boolean liquidationMode) {
        setShowSyl(false);
        setShowSylType(false);
        this.showLiquidation = liquidationMode;
    }
    
    public void setShowAdd(boolean show) {
        showAddButton = show;
    }
    
    public void setShowSubscribe(boolean show) {
        showSubscribe = show;
    }
    
    private void saveSearchHistory() {// 添加自选、取消自选才保存历史记录
        // Blank or whitespace-only search text is ignored. Otherwise the stored record is loaded,
        // created if absent, appended to and written back under the same key.
        if (!TextUtils.isEmpty(searchText) && !TextUtils.isEmpty(searchText.trim())) {
            FundSearchContentHistory record = (FundSearchContentHistory) SharedPrefsHelper
                    .loadSerializable(SharedPrefsHelper.getPreferences(this.mContext), "f_key_search_content_history");
            if (record == null) {
                record = new FundSearchContentHistory();
            }
            record.getAll().add(searchText);
            SharedPrefsHelper.saveSerializable(SharedPrefsHelper.getPreferences(this.mContext), "f_key_search_content_history",
                    record);
        }
    }
    
    /**
     * Always returns "", so every name + suffix concatenation equals the bare fund name.
     */
    private String getNameSuffix(final Context context) {
        return "";
    }
    
    /**
     * Implemented by a hosting context to receive watchlist results directly instead of through
     * the broadcast.
     */
    public interface OnFundSelectedListener {
        
        void onFundSelected(Fund fund);
    }
}
