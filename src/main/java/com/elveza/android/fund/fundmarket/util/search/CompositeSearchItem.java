/*
 * A search-result row for a FundSearchCompositeBean, showing its name, creator, return value,
 * return label and comma-separated tags, plus a button to add or remove it from the user's list.
 * bindData prepares a keyword highlight, and createView inflates once and then calls updateViews.
 * updateViews resolves the name through several fallbacks and shrinks its font to fit the shared
 * FundSearchResultView.maxNameWidth. That width is measured once by calling addMeasureView before
 * layout and measureMaxWidth after it, and every row reads it. A tap on the row opens the detail
 * page and notifies the listener. A tap on the add button logs the event, saves the search text,
 * checks login and calls FundSyncManager, whose callbacks set the button image.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.content.Context;
import android.graphics.Paint;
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
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchCompositeBean;
import com.elveza.android.fund.retrofit.bean.FundSelfZhbOperBean;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.selfmanager.FundSyncManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.HashSet;
import java.util.List;

public class CompositeSearchItem extends BaseSearchItem<FundSearchCompositeBean> implements View.OnClickListener {
    /**
     * 组合名称、代号
     */
    private TextView nameView;

    /**
     * 创建人
     */
    private TextView managerView;

    /**
     * Kept apart from the base class's search text so updateViews can build a fallback highlight
     * when bindData produced none.
     */
    private String keyword;

    /**
     * 收益率
     */
    private TextView returnView;

    /**
     * 收益率类型
     */
    private TextView returnTypeView;

    /**
     * 标签容器
     */
    private LinearLayout typeLayout;

    /**
     * 添加到自选的按钮
     */
    private ImageView addButton;

    private Spanned highlightedName;
    private Spanned highlightedCode;
    private boolean highlightEnabled = false;

    /**
     * 是否已添加到自选
     */
    private boolean added = false;

    private boolean isCompact;

    private Context context;

    /**
     * Each constructor binds data immediately, and views are built later in createView.
     */
    public CompositeSearchItem(Context context, FundSearchCompositeBean data, String searchText) {
        this.context = context;
        bindData(data, searchText);
    }

    public CompositeSearchItem(Context context, FundSearchCompositeBean data, String searchText, boolean isHighlight) {
        this.context = context;
        bindData(data, searchText);
        // Assigned after bindData, so bindData cannot see the caller's value.
        highlightEnabled = isHighlight;
    }

    public CompositeSearchItem(Context context, FundSearchCompositeBean data, boolean isCompact) {
        this.context = context;
        // A null keyword makes bindData skip highlighting and leaves keyword null, so updateViews
        // builds no keyword highlight either.
        bindData(data, null);
        this.isCompact = isCompact;
    }

    /**
     * Leaves context null, and createView fills it in from its own argument.
     */
    public CompositeSearchItem(FundSearchCompositeBean data, String searchText) {
        bindData(data, searchText);
    }

    /**
     * 绑定数据源
     *
     * @param data
     * @param keywords
     */
    @Override
    public void bindData(FundSearchCompositeBean data, String keywords) {
        super.bindData(data, keywords);
        keyword = keywords;
        // Reset on every bind so a span from an earlier bean cannot survive a rebind. It is only
        // recomputed for a non-empty keyword.
        highlightedName = null;
        if (!TextUtils.isEmpty(keywords)) {
            highlightedName = DisplayFormatUtil.highlightDefault(data.getPORTFOLIOSNAME(), keywords);
        }
    }

    /**
     * 更新显示
     */
    @Override
    public void updateViews() {
        // Taken from nameView, so createView must have inflated the row first.
        Context context = nameView.getContext();
        int color = context.getResources().getColor(
                DisplayFormatUtil.colorForChange(data.getSYL(), R.color.f_c6));
        returnView.setTextColor(color);

        returnView.setText(DisplayFormatUtil.appendPercent(DisplayFormatUtil.emptyIfInvalid(data.getSYL())));
        // An empty return type falls back to the fixed "成立来" label.
        returnTypeView.setText(DisplayFormatUtil.isEmptyValue(data.getSYLTYPE()) ? "成立来" : DisplayFormatUtil
                .emptyIfInvalid(data.getSYLTYPE()));

        String result = data.getPORTFOLIOSNAME();

        // A name split on "_" into exactly two parts has its second part parsed as HTML, and this
        // replaces any highlight from bindData. For example, "a_b" gives two parts and uses "b",
        // "a_b_c" gives three and is ignored, and "a_" gives one part because Java drops trailing
        // empty strings.
        if (result != null && result.contains("_")) {
            String[] strings = result.split("_");
            if (strings.length == 2) {
                highlightedName = new SpannableString(Html.fromHtml(strings[1]));
            }
        }
        if (highlightedCode == null && highlightedName == null) {
            if (keyword != null && keyword.length() > 0) {
                // A keyword starting with an ASCII letter first tries a positional highlight that
                // also uses the ID. If that returns null, or the keyword starts with anything
                // else, the default highlight on the name plus suffix is used.
                char code = keyword.charAt(0);

                if (code >= 'A' && code <= 'Z' || code >= 'a' && code <= 'z') {
                    highlightedName = DisplayFormatUtil.highlightPositionalColor(data.getPORTFOLIOSNAME(),
                            getCodeTypeSuffix(context), data.getPORTFOLIOSID(), keyword);

                }
                if (highlightedName == null) {
                    highlightedName = DisplayFormatUtil.highlightDefaultColor(data.getPORTFOLIOSNAME(),
                            getCodeTypeSuffix(context), keyword);
                }

            }
        }

        if (highlightedName != null) {
            nameView.setText(highlightedName);
        } else {
            // The plain fallback still goes through Html.fromHtml, so markup in the name is
            // rendered rather than shown literally.
            String name = data.getPORTFOLIOSNAME() + getCodeTypeSuffix(context);
            nameView.setText(Html.fromHtml(name));
        }

        Paint paint = new Paint();
        int offset = DisplayFormatUtil.dpToPx(context, 20.0F);
        // Tries 17 dp down to 12 dp and keeps the first size whose text fits within maxNameWidth
        // minus 20 dp. For example, with maxNameWidth 600 px at 3x density the limit is 540 px. 12
        // dp is accepted unconditionally, so when the width has not been measured (0 or less) the
        // limit is negative and any non-empty name lands on 12 dp.
        for (int size = 17; size >= 12; size--) {
            float dp = size;
            paint.setTextSize(DisplayFormatUtil.dpToPx(context, dp));

            if (size == 12 || paint.measureText(nameView.getText().toString()) <= FundSearchResultView.maxNameWidth - offset) {
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
                break;
            }
        }
        managerView.setText("管理人：" + data.getCREATEPERSON());

        // The button state comes from the user manager's local record for this ID, so no network
        // call is made here.
        setAddedState(FundUserManager.getInstance().hasZhbCustomer(data.getPORTFOLIOSID()));

        String labels = data.getPORTFOLIOSTYPE();
        // An empty type string yields an empty tag list. Otherwise each comma-separated entry
        // becomes one tag.
        if (TextUtils.isEmpty(labels)) {
            TagListHelper.fillTags(typeLayout, "");
        } else {
            TagListHelper.fillTags(typeLayout, data.getPORTFOLIOSTYPE().split(","));
        }

    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Supplies a context for items built with the constructor that takes none, because the
        // click handlers and toasts rely on this field.
        if (this.context == null) {
            this.context = context;
        }
        if (itemView == null) {
            initViews(context, parent);
        }
        updateViews();
        return itemView;
    }

    /**
     * 在容器头部插入一个不可见的视图，用于测量名称的最大宽度
     *
     * @param parent
     */
    public static void addMeasureView(ViewGroup parent) {
        // Runs only until a width has been stored. The inflated row gets a sample creator text so
        // it lays out like a real one, and INVISIBLE keeps it in the layout pass so it can be
        // measured. It is inserted at index 0, where measureMaxWidth expects it.
        if (FundSearchResultView.maxNameWidth <= 0) {
            View measureView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_fund_search_result_composite, null);
            ((TextView) measureView.findViewById(R.id.tv_create_person)).setText("000000");
            measureView.setVisibility(View.INVISIBLE);
            parent.addView(measureView, 0);
        }
    }

    /**
     * 根据测量视图得出名称的最大宽度和最多字数，然后移除测量视图
     *
     * @param parent
     */
    public static void measureMaxWidth(ViewGroup parent) {
        // Expects child 0 of parent to be the view added by addMeasureView, and must run after
        // layout has given it a width.
        if (FundSearchResultView.maxNameWidth <= 0) {
            int index = 0;
            try {
                View measureView = parent.getChildAt(0);
                TextView nameView = (TextView) measureView.findViewById(R.id.tv_portfolios_name);
                measureView.findViewById(R.id.tv_create_person);
                int width = nameView.getWidth();
                if (width > 0) {
                    FundSearchResultView.maxNameWidth = width;
                    // A zero width leaves the static value unset, but the view is still removed
                    // below, so addMeasureView has to be called again before another measurement.
                    nameView.setMaxWidth(width);
                    if (FundSearchResultView.maxNameChars <= 0) {
                        Context context = nameView.getContext();
                        Paint paint = new Paint();
                        paint.setTextSize(DisplayFormatUtil.dpToPx(context, 17.0F));
                        int offset = DisplayFormatUtil.dpToPx(context, 20.0F);
                        // Characters are dropped from the front of this 30-character sample until
                        // the rest fits at 17 dp. If 18 characters fit, the loop stops at index 12
                        // and maxNameChars becomes 18. If none fit, maxNameChars stays unchanged.
                        String sample = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
                        for (; index < sample.length(); index++) {
                            float measureText = paint.measureText(sample.substring(index));
                            FundLogger.debug("FundSearchDebug", "length:" + (sample.length() - index)
                                    + ",text width:" + measureText + ",max width:" + FundSearchResultView.maxNameWidth);
                            if (measureText <= FundSearchResultView.maxNameWidth - offset) {
                                FundSearchResultView.maxNameChars = sample.length() - index;
                                FundLogger.debug("FundSearchDebug", "sMaxWords:" + FundSearchResultView.maxNameChars);
                                break;
                            }
                        }
                    }
                }
                parent.removeView(measureView);
            } catch (Exception e) {
                // An exception also skips removeView, so the measuring view stays in parent.
                e.printStackTrace();
            }
        }
    }

    private void initViews(Context context, ViewGroup parent) {
        itemView = LayoutInflater.from(context).inflate(R.layout.f_fund_search_result_composite, parent, false);
        nameView = (TextView) itemView.findViewById(R.id.tv_portfolios_name);

        managerView = (TextView) itemView.findViewById(R.id.tv_create_person);

        returnView = (TextView) itemView.findViewById(R.id.textview_syl);
        returnTypeView = (TextView) itemView.findViewById(R.id.textview_syl_type);

        addButton = (ImageView) itemView.findViewById(R.id.imageview_add);
        typeLayout = (LinearLayout) itemView.findViewById(R.id.layout_type);

        // The row and the add button share this listener, and onClick distinguishes them.
        itemView.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // Width is capped only once measureMaxWidth has stored a positive value, so rows inflated
        // earlier keep no cap.
        if (FundSearchResultView.maxNameWidth > 0) {
            nameView.setMaxWidth(FundSearchResultView.maxNameWidth);
        }
    }

    private String getCodeTypeSuffix(Context context) {
        // With codeType fixed at Normal, the switch falls to default and the suffix is empty.
        Fund.CodeType codeType = Fund.CodeType.Normal;
        String suffix = "";
        switch (codeType) {
            case BackCode:
                suffix = "(后端)";
                break;
            case QDT:
                suffix = "(强定投)";
                break;
            case RealSG:
                suffix = "(申购)";
                break;
            default:
                break;
        }
        return suffix;
    }


    @Override
    public void onItemClick(Context context) {
        // The listener from the base class receives the ID after navigation has been started.
        FundNavigator.notifyGoBack(context);
        FundNavigator.AdPageNavigator.openAdDetailById(context, data.getPORTFOLIOSID());
        if (listener != null) {
            listener.onCodeSelected(data.getPORTFOLIOSID());
        }
    }

    @Override
    public void setDividerVisibility(int visibility) {
        if (itemView == null) {
            return;
        }
        itemView.findViewById(R.id.divider_h).setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isRapidClick()) {
            return;
        }
        // Row taps open the detail page and log it. Add-button taps toggle the saved state. Any
        // other view is ignored.
        if (v.equals(itemView)) {
            onItemClick(context);
            EventLogger.logContextEvent(context, "search.jg.combo.detail", "19", data.getPORTFOLIOSID());
        } else if (v.equals(addButton)) {
            EventLogger.logClick(context, added ? "search.jg.combo.add.cancel" : "search.jg.combo.add");

            // Search text is saved before the login check, so it is kept even when login stops the
            // toggle.
            saveSearchHistory();

            // Returns when checkLogin reports the user is not logged in, passing request code
            // 1003, so no change is made.
            if (!FundUserManager.getInstance().checkLogin(context, 1003))
                return;
            // The current flag picks the operation: an added item is removed, and any other item
            // is added.
            if (added) {
                removeFromSelf();
            } else {
                addToSelf();
            }
        }
    }

    /**
     * 添加到自选
     */
    private void addToSelf() {
        // The button changes only in these callbacks, after FundSyncManager answers, so it keeps
        // its old image while the request is pending.
        FundSyncManager.getInstance(context).addZhbFunds(new FundSyncManager.SyncCallback<List<FundSelfZhbOperBean>>() {
            @Override
            public void onSuccess3(List<FundSelfZhbOperBean> data) {
                setAddedState(true);
                Toast.makeText(context, "添加自选成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(List<FundSelfZhbOperBean> data, String code, String message) {
                setAddedState(false);
                Toast.makeText(context, "添加自选失败", Toast.LENGTH_SHORT).show();
            }

        }, data.getPORTFOLIOSID());
    }

    /**
     * 从自选中移除
     */
    private void removeFromSelf() {
        FundSyncManager.getInstance(context).deleteZhbFunds(new FundSyncManager.SyncCallback<List<FundSelfZhbOperBean>>() {
            @Override
            public void onSuccess3(List<FundSelfZhbOperBean> data) {
                setAddedState(false);
                Toast.makeText(context, "删除自选成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(List<FundSelfZhbOperBean> data, String code, String message) {
                setAddedState(true);
                Toast.makeText(context, "删除自选失败", Toast.LENGTH_SHORT).show();
            }

        }, data.getPORTFOLIOSID());
    }

    /**
     * 设置按钮的状态
     *
     * @param addedState
     */
    public void setAddedState(boolean addedState) {
        // Before createView both the flag and the image are left untouched, so calls made then are
        // lost.
        if (itemView != null && addButton != null) {
            added = addedState;
            addButton.setImageResource(added ? R.drawable.self_fund_added : R.drawable.self_fund_add);
        }
    }

    /**
     * 查询是否已添加到自选
     */
    private void queryAddedState() {
        // A missing context, bean or ID short-circuits to "not added" without a request.
        if (context == null || data == null || TextUtils.isEmpty(data.getPORTFOLIOSID())) {
            setAddedState(false);
            return;
        }
        FundSyncManager.getInstance(context).queryZhbFunds(new FundSyncManager.SyncCallback<List<FundSelfZhbOperBean>>() {
            @Override
            public void onSuccess3(List<FundSelfZhbOperBean> data) {
                // The callback's own data parameter shadows the field, hence the qualified this.
                // The item counts as added only when exactly one entry comes back and its
                // sub-customer number equals this ID.
                if (data != null && data.size() == 1 && CompositeSearchItem.this.data.getPORTFOLIOSID().equals(data.get(0).getSubCustomerNO())) {
                    setAddedState(true);
                } else {
                    setAddedState(false);
                }
            }

            @Override
            public void onFailure(List<FundSelfZhbOperBean> data, String code, String message) {
                setAddedState(false);
                // On failure the button shows "not added" and the server message is shown as a
                // toast.
                ToastUtil.show(context, message);
            }
        }, data.getPORTFOLIOSID());
    }

    private void releaseResources(Context context) {
    }

    @Override
    public void onSelectionChanged(HashSet<String> funds) {
    }

    public interface CompositeSelectListener {
        void onSelected(FundSearchCompositeBean composite);
    }

    private void saveSearchHistory() {
        // Skips null, empty and whitespace-only text. The untrimmed text is appended to the stored
        // history, which is created when absent and then written back whole.
        if (!TextUtils.isEmpty(searchText) && !TextUtils.isEmpty(searchText.trim())) {
            FundSearchContentHistory fundSearchContentHistory = (FundSearchContentHistory) SharedPrefsHelper
                    .loadSerializable(SharedPrefsHelper.getPreferences(context), "f_key_search_content_history");

            if (fundSearchContentHistory == null) {
                fundSearchContentHistory = new FundSearchContentHistory();
            }
            fundSearchContentHistory.getAll().add(searchText);

            SharedPrefsHelper.saveSerializable(SharedPrefsHelper.getPreferences(context),
                    "f_key_search_content_history", fundSearchContentHistory);
        }
    }
}
