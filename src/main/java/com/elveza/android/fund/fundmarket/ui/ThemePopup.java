/*
 * Full-screen popup for picking one fund theme from a list grouped by initial letter, or "all
 * themes" to clear the choice. Construction inflates the views, builds the PopupWindow and starts
 * loading the theme list. The response is parsed into themeMap, and a Handler message then builds
 * the list adapter on the thread that created this object. The chosen codes and names are kept
 * here as strings and passed to the SelectionListener on each pick, after which the popup closes.
 * show reapplies the stored selection to the loaded beans, so setter changes take effect on the
 * next display.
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.ThemeSelectAdapter;
import com.elveza.android.fund.fundmarket.bean.FundThemeBean;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.sectionlist.AlphabetListView;
import com.elveza.android.fund.ui.FundPinnedHeaderListView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class ThemePopup {

    /**
     * onSelected gets the current code and name strings, both empty strings when "all themes" is
     * chosen. onDismissed fires on every dismissal, including the one that follows a selection.
     */
    public interface SelectionListener {
        void onDismissed();

        void onSelected(String indexCodes, String indexNames);
    }

    /** 快速索引区 */
    private AlphabetListView alphabetListView;

    /** 返回按钮 */
    private TextView backButton;
    /**
     * Loading board; its retry action runs loadThemes again.
     */
    public FundRefreshView refreshView;
    private PopupWindow popupWindow;
    private Context context;
    private FundPinnedHeaderListView pinnedListView;
    private ThemeSelectAdapter themeAdapter;
    private RelativeLayout allLayout; // 全部主题
    private TextView allNameText;
    private ImageView selectedIcon; // 已选状态
    /**
     * The selection is kept as plain strings. Beans are matched against it with String.contains,
     * not by splitting it into separate codes.
     */
    private String selectedIndexCodes;
    private String selectedIndexNames;
    private SelectionListener listener;
    /**
     * When null or empty, this class logs no click events; the same value is passed to the adapter
     * as its key prefix.
     */
    private String eventPrefix; // 点击埋点cid的前缀

    /**
     * initView also starts the theme request, so each new instance fetches the list once on
     * construction.
     */
    public ThemePopup(Context context, String selectedIndexCodes, String selectedIndexNames) {
        this.context = context;
        this.selectedIndexCodes = selectedIndexCodes;
        this.selectedIndexNames = selectedIndexNames;
        initView();
    }

    public void setEventPrefix(String prefix) {
        this.eventPrefix = prefix;
    }

    public String getSelectedIndexCodes() {
        return selectedIndexCodes;
    }

    /**
     * Setters change only the stored strings; the beans and the "all themes" row are updated on
     * the next show.
     */
    public void setSelectedIndexCodes(String selectedIndexCodes) {
        this.selectedIndexCodes = selectedIndexCodes;
    }

    public String getSelectedIndexNames() {
        return selectedIndexNames;
    }

    public void setSelectedIndexNames(String selectedIndexNames) {
        this.selectedIndexNames = selectedIndexNames;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing if the popup is already showing or anchor is null. The window fills the screen
     * and is placed bottom-left; anchor only supplies the window to attach to.
     */
    public void show(View anchor) {

        if (popupWindow != null && !popupWindow.isShowing() && anchor != null) {

            // Syncs selection flags before display so the beans reflect any setter calls made
            // since the last show.
            refreshSelection();

            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            updateSelectState();
            popupWindow.showAtLocation(anchor, Gravity.START | Gravity.BOTTOM, 0, 0);

        }
    }

    private View container;
    private View rootView;
    /**
     * Builds the view tree once. The pinned list, its header view and the alphabet index must
     * exist here because the Handler later hands them to the adapter.
     */
    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.s_layout_fund_company_view,
                null);
        allLayout = (RelativeLayout) rootView.findViewById(R.id.f_top_all_layout);
        allNameText = (TextView) rootView.findViewById(R.id.f_top_all_name);
        selectedIcon = (ImageView) rootView.findViewById(R.id.f_top_selected_state);
        alphabetListView = (AlphabetListView) rootView.findViewById(R.id.brand_alphabetlistview);
        backButton = (TextView) rootView.findViewById(R.id.leftButton);
        pinnedListView = (FundPinnedHeaderListView) rootView.findViewById(R.id.pinnedheader_listview);
        pinnedListView.setPinnedHeader(LayoutInflater.from(context).inflate(
                R.layout.pinnedheaderlistview_header_layout, pinnedListView, false));
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        refreshView = (FundRefreshView) rootView.findViewById(R.id.f_loading_board);
        // The final true makes the popup focusable, so back presses and outside touches can
        // dismiss it, which in turn fires onDismissed.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationLeftInOut);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches dismiss the window; a transparent
        // one keeps the layout's own look.
        ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (null != listener) {
                    listener.onDismissed();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        ((TextView) rootView.findViewById(R.id.f_id_name)).setText("基金主题");
        ((TextView) rootView.findViewById(R.id.f_top_all_name)).setText("全部主题");
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is cleared only once the adapter exists. Before the themes load,
                // this tap just logs and closes, leaving the stored strings unchanged.
                if (null != themeAdapter) {
                    themeAdapter.clearSelection();
                    selectedIndexCodes = "";
                    selectedIndexNames = "";
                    if (null != listener) {
                        listener.onSelected(selectedIndexCodes,
                                selectedIndexNames);
                    }
                }

                // Logs "<prefix>.choice.jjzt.all" only when a non-empty prefix was given.
                if (eventPrefix != null && eventPrefix.length() > 0) {
                    EventLogger.logClick(context, eventPrefix + ".choice.jjzt.all");
                }

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        refreshView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadThemes();
            }
        });

        updateSelectState();
        loadThemes();
    }

    /**
     * Shows the check mark on "all themes" only when both names and codes are empty; otherwise it
     * hides the mark and switches the row to a different text colour.
     */
    private void updateSelectState() {
        if (selectedIcon == null || allNameText == null) {
            return;
        }

        if (DisplayFormatUtil.isEmptyValue(selectedIndexNames)
                && DisplayFormatUtil.isEmptyValue(selectedIndexCodes)) {// 未选
            selectedIcon.setImageResource(R.drawable.f_qt_011);
            selectedIcon.setVisibility(View.VISIBLE);
            allNameText.setTextColor(context.getResources().getColor(R.color.f_c1));
        } else {
            selectedIcon.setVisibility(View.INVISIBLE);
            allNameText.setTextColor(context.getResources().getColor(R.color.f_c6));
        }
    }

    private void showLoading() {
        refreshView.startProgress();
    }

    private void hideLoading() {
        refreshView.dismissProgress();
    }

    private void showLoadError() {
        refreshView.dismissProgressByError();
    }

    /**
     * Posts the common parameters as a form to the FundMNSubjectList endpoint. The board shows
     * progress until onSuccess or onError ends it.
     */
    private void loadThemes() {

        showLoading();

        String url = UrlConfig.getFundMNewApiUrl()
                + "FundMNSubjectList";
        retrofit2.Call call = FundRetrofit.getDefaultService()
                .postForm(
                        url,
                        TradeUrlUtil.fillCommonParams(context, null));
        FundCall<String> fundCall = new FundCall<String>(call,
            new FundProgressCallBack<String>() {

                @Override
                public void beforeRequest() {
                }

                @Override
                public void onError(Response call, Throwable t) {

                    showLoadError();
                }

                @Override
                public void onSuccess(String json) {

                    hideLoading();

                    // A null body only hides the progress: the list stays empty and no error is
                    // shown.
                    if (null != json) {

                        new SharedPrefsHelper();
                        try {
                            JSONObject jobj = new JSONObject(json);
                            // Success needs ErrCode 0 and a non-empty Datas array. If Datas is
                            // missing, optJSONArray returns null and length() throws; the catch
                            // below turns that into a load error.
                            if (jobj.optInt("ErrCode") == 0 && jobj.optJSONArray("Datas").length() > 0) {
                                // parse json data
                                parseThemes(json);
                            } else {
                                showLoadError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showLoadError();

                        }
                    }
                }
            });
        fundCall.enqueue();
    }

    /**
     * Re-marks every loaded bean from selectedIndexCodes. Null or empty codes clear every bean;
     * otherwise a bean is selected when its code occurs anywhere in the string. For example,
     * "A01,B02" selects both A01 and B02.
     */
    private void refreshSelection() {
        if (themeMap == null) {
            return;
        }
        Set<String> keys = themeMap.keySet();
        for (String key : keys) {
            List<FundThemeBean> themes = themeMap.get(key);
            for (FundThemeBean theme : themes) {
                if (selectedIndexCodes == null || selectedIndexCodes.length() == 0) {
                    theme.setSelected(false);
                    continue;
                }
                if (null != selectedIndexCodes && selectedIndexCodes.contains(theme.getINDEXCODE())) {
                    theme.setSelected(true);
                } else {
                    theme.setSelected(false);
                }
            }
        }
        if (themeAdapter != null) {
            themeAdapter.notifyDataSetChanged();
        }
    }

    // holds theme beans grouped by abbr
    protected LinkedHashMap<String, List<FundThemeBean>> themeMap = new LinkedHashMap<String, List<FundThemeBean>>();

    /**
     * 将主题列表按照首字母划分并默认选中
     */
    private void parseThemes(String json) {
        // Skips beans with no code or name, files the rest under a section key, marks those
        // already in selectedIndexCodes, then signals the handler. Any exception here is only
        // printed: the handler is not signalled and the list stays empty, with no error shown.
        try {

            JSONObject jsonObj = new JSONObject(json);
            JSONArray array = jsonObj.optJSONArray("Datas");
            int total = array.length(); // number of themes

            for (int i = 0; i < total; i++) {
                JSONObject obj = array.optJSONObject(i);
                FundThemeBean theme = new FundThemeBean();
                theme.setINDEXCODE(obj.optString("INDEXCODE"));
                theme.setINDEXNAME(obj.optString("INDEXNAME"));
                theme.setIndexInitial(obj.optString("IndexInitial"));
                if (DisplayFormatUtil.isEmptyValue(theme.getINDEXCODE())
                        || DisplayFormatUtil.isEmptyValue(theme.getINDEXNAME())) {
                    continue;
                }

                String abbr = theme.getIndexInitial();

                // Examples of the section key: "a" becomes "A", "ab" becomes "AB" and "Q" stays
                // "Q". A blank value, "zero", a value starting with a non-letter such as "#", or
                // one starting with a space all go under "其他".
                if (abbr == null || abbr.trim().length() <= 0)
                    abbr = "其他";
                else {
                    if (abbr.trim().equals("zero")) {// 首字母为数字的
                        abbr = "其他";
                    }
                    else {
                        char abbrChar = abbr.charAt(0);
                        if (abbrChar >= 'a' && abbrChar <= 'z') {
                            abbr = abbr.toUpperCase();
                        }
                        else if (abbrChar >= 'A' && abbrChar <= 'Z') {
                            // nothing
                        }
                        else {// 非正常的首字母
                            abbr = "其他";
                        }
                    }

                }
                // should be default selected
                if (this.selectedIndexCodes != null && this.selectedIndexCodes.contains(theme.getINDEXCODE())) {
                    theme.setSelected(true);
                }

                if (themeMap.get(abbr) == null) {
                    List<FundThemeBean> themes = new ArrayList<FundThemeBean>();
                    themes.add(theme);
                    themeMap.put(abbr, themes);
                } else {
                    themeMap.get(abbr).add(theme);
                }
            }

            // The adapter is built from the handler rather than here; handleMessage ignores
            // msg.what, so any message would rebuild it.
            handler.sendEmptyMessage(1);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each message creates a new adapter over the shared themeMap, rebinds it as the list's
     * adapter and scroll listener, and moves the list to FundConst.DEFAULT_SELECTION.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            themeAdapter = new ThemeSelectAdapter(context, themeMap, pinnedListView,

                    alphabetListView);
            
            // eventPrefix is read when the adapter is built, so a prefix set after the load
            // completes does not reach the adapter.
            themeAdapter.setKeyPrefix(eventPrefix);

            pinnedListView.setOnScrollListener(themeAdapter);
            pinnedListView.setAdapter(themeAdapter);
            pinnedListView.setSelection(FundConst.DEFAULT_SELECTION);

            // A pick replaces both strings with the adapter's current selection, notifies the
            // listener, logs "<prefix>.choice.jjzt.detail", and then closes the popup.
            themeAdapter.setOnThemeSelectedListener(new ThemeSelectAdapter.OnThemeSelectedListener() {
                @Override
                public void onThemeSelected(FundThemeBean theme) {
                    if (null != themeAdapter) {
                        selectedIndexNames = themeAdapter.getSelectedNames();
                        selectedIndexCodes = themeAdapter.getSelectedCodes();
                        if (listener != null) {
                            listener.onSelected(selectedIndexCodes, selectedIndexNames);
                        }

                        if (eventPrefix != null && eventPrefix.length() > 0) {
                            EventLogger.logClick(context, eventPrefix + ".choice.jjzt.detail");
                        }
                    }
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                }
            });
        }
    };

    /**
     * Does nothing when the popup is not showing; otherwise the dismissal also fires onDismissed.
     */
    public void dismiss() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
