/*
 * Shows one theme search row with a type name, short name, yield, yield type and a ratio value.
 * bindData works out the short-name highlight. updateViews works out the type-name highlight,
 * fills the numbers, colours the yield and fits the type-name font. The static addMeasureView and
 * calibrateMaxWidth work as a pair to measure the shared FundSearchResultView.maxNameWidth and
 * maxNameChars: the first inserts an invisible probe row, and the second, after layout, reads its
 * width and removes it. A row tap opens the bean's link with logging and passes the type code to
 * the listener.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.search.FundMoreSearchActivity;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchSubjectBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.HashSet;

public class ThemeSearchItem extends BaseSearchItem<FundSearchSubjectBean> implements View.OnClickListener {
    private TextView typeNameView;
    private TextView nameView;
    private TextView yearView;
    private TextView yearTypeView;
    private TextView zjzbView;
    private LinearLayout typeLayout;
    private ImageView addImage;
    /**
     * Set from the constructor, or from the first createView if still null. updateViews needs it
     * for resources and text measurement.
     */
    private Context context;
    private LinearLayout subscribeLayout;

    private boolean initialCompact ;
    /**
     * Compact rows skip the subscribe-hint step at the end of updateViews.
     */
    private boolean compact = false;

    /**
     * highlightedShortName is set in bindData, but highlightedType is filled in updateViews. Both
     * are cleared only in bindData.
     */
    private Spanned highlightedType;
    private Spanned highlightedShortName;
    private String keyword;
    private void prepareContext(Context context) {

    }

    public ThemeSearchItem(Context context, FundSearchSubjectBean item, String keyword) {
        this.context = context;
        bindData(item, keyword);
    }
    /**
     * bindData does not read compact, so setting it afterwards changes nothing in the binding.
     */
    public ThemeSearchItem(Context context, FundSearchSubjectBean item, String keyword, boolean compact) {
        this.context = context;
        bindData(item, keyword);
        this.compact = compact;
    }

    /**
     * Binds with a null keyword, so bindData works out no highlight spans.
     */
    public ThemeSearchItem(Context context, FundSearchSubjectBean item, boolean hasLime) {
        this.context = context;
        bindData(item, null);
        this.initialCompact = hasLime;
    }

    @Override
    public void bindData(FundSearchSubjectBean item, String keyword) {
        super.bindData(item, keyword);
        this.keyword = keyword;
        highlightedType = null;
        highlightedShortName = null;
        if (keyword != null && !keyword.equals("")) {
            String subject = item.getTTYPENAME();
            // A type name with one underscore that splits into exactly two parts, such as "x_y",
            // puts the HTML of "x" in the short-name view. updateViews puts "y" in the type view.
            // A name with no underscore, or with more parts such as "a_b_c", falls through. This
            // only runs for a non-empty keyword.
            if (subject != null && subject.contains("_")) {
                String[] subjects = subject.split("_");
                if (subjects.length == 2) {
                    highlightedShortName = new SpannableString(Html.fromHtml(subjects[0]));
                }
            }

            if (highlightedShortName == null) {
                char first = keyword.charAt(0);
                // The fallback highlights the short name only for keywords starting with a digit
                // or ASCII letter.
                if ((first >= '0' && first <= '9') || (first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z')) {
                    highlightedShortName = DisplayFormatUtil.highlightDefault(item.getSHORTNAME(), keyword);
                }
            }

        }
    }

    @Override
    public void updateViews() {
    	// Before createView none of the views exist. yearView stands in as the check for all of
    	// them.
    	if (yearView == null)
        	return;
        // colorForChange picks the yield colour from the SYL value, with f_c6 as the fallback
        // resource. Both numbers pass through emptyIfInvalid before appendPercent.
        yearView.setTextColor(context.getResources().getColor(DisplayFormatUtil.colorForChange(data.getSYL(), R.color.f_c6)));
        yearView.setText(DisplayFormatUtil.appendPercent(DisplayFormatUtil.emptyIfInvalid(data.getSYL())));
        zjzbView.setText(DisplayFormatUtil.appendPercent(DisplayFormatUtil.emptyIfInvalid(data.getZJZB())));
        yearTypeView.setText(DisplayFormatUtil.emptyIfInvalid(data.getSYLTYPE()));

        String subject = data.getTTYPENAME();
        if (subject != null && subject.contains("_")) {
            String[] subjects = subject.split("_");
            if (subjects.length == 2) {
                highlightedType = new SpannableString(Html.fromHtml(subjects[1]));
            }
        }

        // Only when neither the split nor bindData produced a span, and a keyword exists, is the
        // whole type name highlighted with the suffix.
        if (highlightedShortName == null && highlightedType == null && keyword != null && keyword.length() > 0) {
            keyword.charAt(0);
            if (highlightedType == null) {
                highlightedType = DisplayFormatUtil.highlightDefaultColor(data.getTTYPENAME(), getSuffix(context), keyword);
            }
        }

        if (highlightedType != null) {
            typeNameView.setText(highlightedType);    
        } else {
            // Without a span, the raw type name plus the suffix is rendered as HTML.
            String text = data.getTTYPENAME() + getSuffix(context);
            typeNameView.setText(Html.fromHtml(text));
        }

        Paint p = new Paint();
        int padding = DisplayFormatUtil.dpToPx(context, 20);
        // Pick the largest text size (17 down to 12) at which the type name fits
        for (int s = 17; s >= 12; s--) {
            p.setTextSize(DisplayFormatUtil.dpToPx(context, s));
            // The displayed type text is measured, not the raw bean value. The chosen size is
            // applied to both the type name and the yield, so the two columns match.
            if (s == 12 || p.measureText(typeNameView.getText().toString()) <= FundSearchResultView.maxNameWidth - padding) {
                typeNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, s);
                yearView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, s);
                break;
            }
        }
        nameView.setText(highlightedShortName != null ? highlightedShortName : (data.getSHORTNAME()));
        // The hint step runs only for non-compact rows whose short name FundTypeChecker does not
        // treat as a high-end wealth code.
        if (!compact && !FundTypeChecker.getInstance().isHighEndWealthCode(data.getSHORTNAME())) {
            showSubscribeHint();
        }
    }

    private String getSuffix(Context context) {
        return "";
    }

    @Override
    public View createView(Context context, ViewGroup root) {
        if (this.context == null) {
            this.context = context;
        }
        if (itemView == null) {
            this.initViews(context, root);
        }
        this.updateViews();

        return itemView;
    }

    @Override
    public void onSelectionChanged(HashSet<String> selectionCodes) {
    }

    public interface FundSelectListener {
        void onFundSelected(Fund fund);
    }

    /**
     * Runs only while maxNameWidth is unset. It inserts an invisible probe row at index 0, which
     * keeps layout space, because calibrateMaxWidth reads child 0 after layout.
     */
    public static void addMeasureView(ViewGroup root) {
        if (FundSearchResultView.maxNameWidth <= 0) {
            View view = LayoutInflater.from(root.getContext()).inflate(R.layout.f_fund_search_result_subject_new, null);
            TextView shortName = (TextView) view.findViewById(R.id.tv_name);
            shortName.setText("000000");
            view.setVisibility(View.INVISIBLE);
            root.addView(view, 0);
        }
    }

    /**
     * Must run after the probe from addMeasureView has been laid out. A positive type-name width
     * becomes maxNameWidth. If maxNameChars is unset, the longest tail of a 30-character sample
     * that fits at 17dp within that width minus 20dp becomes maxNameChars. For example, if 12
     * characters fit, the loop stops at s=18 and stores 30-18=12. The probe is removed whether or
     * not a width was read, and any exception is only printed.
     */
    public static void calibrateMaxWidth(ViewGroup root) {
        if (FundSearchResultView.maxNameWidth <= 0) {
            int s = 0;
            try {
                View view = root.getChildAt(0);
                TextView typeNameTextView = (TextView) view.findViewById(R.id.tv_type_name);
                view.findViewById(R.id.tv_name);

                int width = typeNameTextView.getWidth();
                if (width > 0) {
                    FundSearchResultView.maxNameWidth = width;
                    typeNameTextView.setMaxWidth(width);

                    if (FundSearchResultView.maxNameChars <= 0) {
                        Context context = typeNameTextView.getContext();

                        Paint p = new Paint();
                        p.setTextSize(DisplayFormatUtil.dpToPx(context, 17));
                        int padding = DisplayFormatUtil.dpToPx(context, 20);
                        // Find how many characters at 17dp fit into the measured width
                        String max = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
                        for (; s < max.length(); s++) {
                            String sub = max.substring(s);
                            float sw = p.measureText(sub);
                            FundLogger.debug("FundSearchDebug", "length:" + (max.length() - s) + ",text width:" + sw + ",max width:" + FundSearchResultView.maxNameWidth);
                            if (sw <= FundSearchResultView.maxNameWidth - padding) {
                                FundSearchResultView.maxNameChars = max.length() - s;
                                FundLogger.debug("FundSearchDebug", "sMaxWords:" + FundSearchResultView.maxNameChars);
                                break;
                            }
                        }

                    }
                }
                root.removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void initViews(Context context, ViewGroup root) {
        itemView = LayoutInflater.from(context).inflate(R.layout.f_fund_search_result_subject_new, root, false);
        typeNameView = (TextView) itemView.findViewById(R.id.tv_type_name);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        yearView = (TextView) itemView.findViewById(R.id.tv_Y);
        yearTypeView = (TextView) itemView.findViewById(R.id.tv_Y_type);
        zjzbView = (TextView) itemView.findViewById(R.id.tv_zjzb);
        addImage = (ImageView) itemView.findViewById(R.id.imageview_add);
        typeLayout = (LinearLayout) itemView.findViewById(R.id.layout_type);
        subscribeLayout = (LinearLayout) itemView.findViewById(R.id.ll_subscribe) ;
        // The name is capped at the screen width minus 160dp. The type name gets its cap below
        // only once calibration has stored a width.
        nameView.setMaxWidth(DeviceUtil.getScreenWidth(context) - DisplayFormatUtil.dpToPx(context, 160));

        itemView.setOnClickListener(this);
        addImage.setOnClickListener(this);

        if (FundSearchResultView.maxNameWidth > 0) {
            typeNameView.setMaxWidth(FundSearchResultView.maxNameWidth);
        }
    }

    public void releaseAddImage() {
        if (itemView != null) {
            ImageView iv = addImage;
        }
    }

    /**
     * Opens the bean's link after notifying go-back. If a listener is set, it receives the type
     * code.
     */
    @Override
    public void onItemClick(Context context) {
        FundNavigator.notifyGoBack(context);
        LinkRouter.open(context,data.getLink());
        if (this.listener != null) {
            listener.onCodeSelected(data.getTTYPE());
        }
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
        // A row tap does the same as onItemClick but logs through openWithLog with an event name,
        // a code and the link target. Taps on the add image do not navigate.
        if (view.equals(itemView)) {
            FundNavigator.notifyGoBack(context);
            LinkRouter.openWithLog(context, data.getLink(), "search.jg.zhuti.detail", "19", data.getLink().getLinkTo());
            if (this.listener != null) {
                listener.onCodeSelected(data.getTTYPE());
            }
        } else if (view.equals(addImage) && !(context instanceof FundSearchActivity)) {
            boolean fromMoreSearch = context instanceof FundMoreSearchActivity;
        }
    }

    private void showSubscribeHint() {
    }
}
