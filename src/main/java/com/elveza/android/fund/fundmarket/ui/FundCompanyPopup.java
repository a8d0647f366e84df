/*
 * Shows a full-screen popup, animated in from the left, where the user picks a fund company from a
 * list grouped by first character, with pinned headers and an index bar. Construction inflates the
 * views and parses the cached company JSON, or a bundled raw resource when there is no cache, into
 * parsedGroups. It then posts a message whose handler builds the BrandSelectAdapter. A network
 * request runs at the same time and only refreshes the cache, without touching the list already
 * built. The chosen code and name are shared by the adapter callback, the 'all' row and the
 * listener, and show() re-marks items from selectedCode each time the popup opens.
 */
package com.elveza.android.fund.fundmarket.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.BrandSelectAdapter;
import com.elveza.android.fund.fundmarket.bean.FundFilterItemBean;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.sectionlist.AlphabetListView;
import com.elveza.android.fund.ui.FundPinnedHeaderListView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 基金公司筛选器弹窗，从左侧滑出
 */
public class FundCompanyPopup {
    /**
     * Key under which SharedPrefsHelper keeps the last server response whose Datas array was
     * non-empty; loadLocalCompanies reads it and requestCompanyList writes it.
     */
    private static String cacheKey = "fund_companys_data_440";
    /**
     * Groups given to the adapter, keyed by the first character of each item's trimmed type field;
     * null until the handler message has been processed.
     */
    protected LinkedHashMap<String, List<FundFilterItemBean>> companyGroups;
    private View rootView;
    private PopupWindow popupWindow;
    private LinearLayout filterContentLayout;
    private AlphabetListView alphabetListView;
    private FundPinnedHeaderListView pinnedListView;
    private RelativeLayout allLayout;
    private TextView allNameText;
    private ImageView selectedStateImage;
    private BrandSelectAdapter adapter;
    private TextView leftButton;
    private Context context;
    private int selectedPosition;
    private CompanyListener listener;
    private String statsPrefix;
    private String selectedCode;
    private String selectedName;
    private List<FundFilterItemBean> companyList;
    private View contentView;
    /**
     * Filled by parseCompanies in JSON order; being a LinkedHashMap, groups keep the order in
     * which their first item appeared, and the handler hands this same map on as companyGroups.
     */
    protected LinkedHashMap<String, List<FundFilterItemBean>> parsedGroups = new LinkedHashMap<String, List<FundFilterItemBean>>();
    /**
     * Built without an explicit Looper, so it uses the constructing thread's looper and handles
     * the parse message only after the current work on that thread ends. Any message, whatever its
     * what value, rebuilds the adapter from parsedGroups.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            companyGroups = parsedGroups;
            // A new adapter replaces any earlier one; it is handed both list views and also serves
            // as the list's scroll listener.
            adapter = new BrandSelectAdapter(context, companyGroups, pinnedListView, alphabetListView);
            adapter.setKeyPrefix(statsPrefix);
            pinnedListView.setOnScrollListener(adapter);
            pinnedListView.setAdapter(adapter);
            pinnedListView.setSelection(FundConst.DEFAULT_SELECTION);
            adapter.setOnBrandSelectedListener(new BrandSelectAdapter.OnBrandSelectedListener() {
                @Override
                public void onBrandSelected(FundFilterItemBean bean) {
                    // The reported values are read back from the adapter rather than from the
                    // tapped bean, so the listener gets the adapter's own record of the selection.
                    if (adapter != null) {
                        selectedName = adapter.getSelectedNames();
                        selectedCode = adapter.getSelectedIds();
                        if (listener != null) {
                            listener.onCompanySelected(selectedCode, selectedName);
                        }
                        if (statsPrefix != null && statsPrefix.length() > 0) {
                            EventLogger.logClick(context, statsPrefix + ".choice.jjgs.detail");
                        }
                    }

                    // Any pick closes the popup, which in turn fires onDismiss2 through the
                    // dismiss listener.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });

        }
    };

    /**
     * 构建函数
     *
     * @param context 上下文
     */
    public FundCompanyPopup(Context context) {
        this.context = context;
        // initView starts the cache parse and the network request, so any selection must be in the
        // fields before this call.
        initView();
    }

    /**
     * 构建函数
     *
     * @param context      上下文
     * @param selectedCode 已选中的基金公司代码
     * @param selectedName 已选中的基金公司名称
     */
    public FundCompanyPopup(Context context, String selectedCode, String selectedName) {
        this.context = context;
        // Set before initView so parseCompanies can pre-mark matching items and
        // updateSelectedState can choose between the 'all' state and a specific company.
        this.selectedCode = selectedCode;
        this.selectedName = selectedName;
        initView();
    }

    public void setStatsPrefix(String prefix) {
        this.statsPrefix = prefix;
    }

    public String getSelectedCode() {
        return selectedCode;
    }

    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
    }

    public String getSelectedName() {
        return selectedName;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setListener(CompanyListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // Does nothing when already showing or when anchor is null; the popup fills the window, so
        // the anchor is used only as the parent view, with START|BOTTOM gravity and zero offsets.
        if (popupWindow != null && !popupWindow.isShowing() && anchor != null) {
            // The 'all' row is redrawn before showing and list items are re-marked after, so a
            // selection changed through setSelectedCode between openings takes effect.
            updateSelectedState();
            popupWindow.showAtLocation(anchor, Gravity.START | Gravity.BOTTOM, 0, 0);
            refreshSelection();
        }
    }


    /**
     * 初始化视图
     */
    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.s_layout_fund_company_view, null);
        allLayout = (RelativeLayout) contentView.findViewById(R.id.f_top_all_layout);
        allNameText = (TextView) contentView.findViewById(R.id.f_top_all_name);
        selectedStateImage = (ImageView) contentView.findViewById(R.id.f_top_selected_state);
        filterContentLayout = (LinearLayout) contentView.findViewById(R.id.filter_content_layout);
        leftButton = (TextView) contentView.findViewById(R.id.leftButton);
        alphabetListView = (AlphabetListView) contentView.findViewById(R.id.brand_alphabetlistview);
        pinnedListView = (FundPinnedHeaderListView) contentView.findViewById(R.id.pinnedheader_listview);
        // The pinned header is inflated against the list for its layout params but not attached to
        // it.
        pinnedListView.setPinnedHeader(LayoutInflater.from(context).inflate(R.layout.pinnedheaderlistview_header_layout, pinnedListView, false));
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Focusable popup matching the parent in both directions; together with the background
        // drawable and outside touch below, a touch outside the content dismisses it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationLeftInOut);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Fully transparent background, needed so the popup reacts to outside touches and the back
        // key.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        // Each dismissal, whether by back, outside touch, the left button, the 'all' row or a
        // pick, reaches onDismiss2.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss2();
                }
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears about the cleared selection only once the adapter exists,
                // that is after the parse message was handled; the click is still logged and the
                // popup closes either way.
                if (adapter != null) {
                    adapter.clearSelection();
                    selectedName = "";
                    selectedCode = "";
                    if (listener != null) {
                        listener.onCompanySelected(selectedCode, selectedName);
                    }
                }

                if (statsPrefix != null && statsPrefix.length() > 0) {
                    EventLogger.logClick(context, statsPrefix + ".choice.jjgs.all");
                }

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // Draws the 'all' row once from the constructor's selection; show() repeats this on each
        // opening.
        updateSelectedState();
        // The local parse runs first so the list has data without waiting on the network; the
        // request only refreshes the cache.
        loadLocalCompanies();
        requestCompanyList();

    }

    /**
     * 用来标识默认选中的全部，还是具体的基金公司
     */
    private void updateSelectedState() {
        if (selectedStateImage == null || allNameText == null) {
            return;
        }
        // With both selected name and code empty, the 'all' row shows the check image in color
        // f_c1; if either is set, the check is hidden but keeps its space (INVISIBLE) and the text
        // uses f_c6.
        if (DisplayFormatUtil.isEmptyValue(selectedName) && DisplayFormatUtil.isEmptyValue(selectedCode)) {
            selectedStateImage.setImageResource(R.drawable.f_qt_011);
            selectedStateImage.setVisibility(View.VISIBLE);
            allNameText.setTextColor(context.getResources().getColor(R.color.f_c1));
        } else {
            selectedStateImage.setVisibility(View.INVISIBLE);
            allNameText.setTextColor(context.getResources().getColor(R.color.f_c6));
        }
    }

    /**
     * 从服务器端获取基金公司列表
     */
    private void requestCompanyList() {
        // Posts the common trade parameters as a form to the company endpoint; the callback only
        // stores the raw body and never rebuilds the list, so new data appears the next time a
        // popup is constructed.
        String url = UrlConfig.getFundCompanyUrl() + "FundCompanyBaseList.ashx";
        Call<String> ret = FundRetrofit.getDefaultService().postForm(url, TradeUrlUtil.fillCommonParams(context, null));
        new FundCall<String>(ret, new FundProgressCallBack<String>() {

            @Override
            public void beforeRequest() {

            }

            @Override
            public void onSuccess(String content) {
                if (content != null) {
                    SharedPrefsHelper spHelper = new SharedPrefsHelper();
                    try {
                        JSONObject json = new JSONObject(content);
                        // optInt yields 0 when ErrCode is absent, so such a body counts as success
                        // if Datas is present and non-empty; only then is the whole response text
                        // cached, in the same shape parseCompanies reads.
                        int code = json.optInt("ErrCode");
                        if (code == 0) {
                            JSONArray arr = json.optJSONArray("Datas");
                            int length = arr == null ? 0 : arr.length();
                            if (length > 0) {
                                spHelper.saveString(context, cacheKey, content);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged, leaving the previous cache as it was.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Response error, Throwable throwable) {

            }
        }).enqueue();
    }

    /**
     * Sets each item's flag by whether selectedCode contains the item's name, which holds
     * COMPANYCODE, as a substring; a null or empty selectedCode clears every item. For example,
     * selectedCode "A1,B2" marks the items named A1 and B2. companyGroups becomes non-null only in
     * the handler, after the adapter is created, so the notify call is reached only with an
     * adapter.
     */
    private void refreshSelection() {
        if (companyGroups != null) {
            Iterator<String> iter = companyGroups.keySet().iterator();
            String key;
            List<FundFilterItemBean> companies;
            while (iter.hasNext()) {
                key = iter.next();
                companies = companyGroups.get(key);
                for (FundFilterItemBean item : companies) {
                    if (selectedCode != null && selectedCode.length() != 0) {
                        if (selectedCode.contains(item.getName())) {
                            item.setSelected(true);
                        } else {
                            item.setSelected(false);
                        }
                    } else {
                        item.setSelected(false);
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载本地基金公司列表
     */
    private void loadLocalCompanies() {
        // Prefers the cached server response and falls back to the bundled raw resource when the
        // cache is null or empty.
        SharedPrefsHelper spHelper = new SharedPrefsHelper();
        String contents = spHelper.getString(context, cacheKey);
        if (contents == null || contents.length() == 0) {
            contents = readRawData();
        }

        // Passes false so a failed parse still gets one retry from the raw resource, even if this
        // content already came from it.
        parseCompanies(contents, false);
    }

    /**
     * fromAssert marks a parse of the raw resource and stops the fallback from recursing more than
     * once.
     */
    private void parseCompanies(String content, boolean fromAssert) {
        JSONObject obj;
        try {
            obj = new JSONObject(content);
            JSONArray arr = obj.optJSONArray("Datas");
            // A missing Datas array makes this throw, which the catch below treats like any other
            // parse error and answers with the raw fallback.
            int length = arr.length();
            JSONObject company;
            FundFilterItemBean filterItem;

            for (int i = 0; i < length; i++) {
                company = arr.optJSONObject(i);
                filterItem = new FundFilterItemBean();
                // Fields are stored crosswise: name holds COMPANYCODE, code holds SNAME and type
                // holds ABBNAME, so selection matching uses the company code and grouping uses
                // ABBNAME.
                filterItem.setName(company.optString("COMPANYCODE"));
                filterItem.setCode(company.optString("SNAME"));
                filterItem.setType(company.optString("ABBNAME"));
                filterItem.setUnit(company.optString("FUNDCOUNT"));
                filterItem.setDate(company.optString("JJRS"));
                filterItem.setValue(company.optString("ESTABDATE"));

                // 检查数据合理性
                if (DisplayFormatUtil.isEmptyValue(filterItem.getName()) || DisplayFormatUtil.isEmptyValue(filterItem.getCode()) || DisplayFormatUtil.isEmptyValue(filterItem.getType())) {
                    // An item lacking COMPANYCODE, SNAME or ABBNAME is skipped and never listed.
                    continue;
                }

                // Group key is the first character of the trimmed ABBNAME; for example " Xyz" goes
                // into group "X".
                String character = filterItem.getType().trim().substring(0, 1);
                // 更新状态
                if (selectedCode != null && selectedCode.contains(filterItem.getName())) {
                    filterItem.setSelected(true);
                }
                // Items are appended to parsedGroups, which is not cleared here. A fallback parse
                // after a partly read cache clears it first, so earlier items are not repeated.
                if (parsedGroups.get(character) == null) {
                    List<FundFilterItemBean> tempList = new ArrayList<FundFilterItemBean>();
                    tempList.add(filterItem);
                    parsedGroups.put(character, tempList);
                } else {
                    parsedGroups.get(character).add(filterItem);
                }
            }
            // Signals the handler to build the adapter; after a fallback only the nested call
            // sends it, since the outer call threw before this point.
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while parsing the raw resource is only logged, so the handler is never
            // signalled and no adapter is built.
            if (!fromAssert) {
                parsedGroups.clear();
                parseCompanies(readRawData(), true);
            }
        }
    }

    /**
     * 从raw文件读取基金公司数据
     */
    private String readRawData() {
        // Reads the bundled fundcompanys resource in a single read sized by available() and
        // decodes it as UTF-8; on any failure it returns an empty string, on which JSONObject
        // throws in parseCompanies.
        String text = "";
        try {
            InputStream is2 = context.getResources().openRawResource(R.raw.fundcompanys);
            byte[] bt = new byte[is2.available()];
            is2.read(bt);
            text = new String(bt, "UTF-8");
            is2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        // Closes only while showing, so repeated calls do nothing; a close fires onDismiss2.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 基金公司选择监听器接口
     */
    public interface CompanyListener {
        /**
         * 弹窗消失回调
         */
        void onDismiss2();

        /**
         * 基金公司选择完成回调
         *
         * @param code 基金公司代码
         * @param name 基金公司名称
         */
        void onCompanySelected(String code, String name);

    }
}
