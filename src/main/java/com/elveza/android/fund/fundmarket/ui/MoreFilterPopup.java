/*
 * Shows a popup anchored at the bottom of the window with a grid of checkable fund options, a
 * reset button and a confirm button. Options come from setCompanies and are held by reference; the
 * grid adapter toggles each option's checked flag in place, and confirm turns the checked options
 * into comma-joined label and key strings for the listener. selectedCodes keeps the labels from
 * the last confirm, and show() re-applies them to every option before each opening, so taps and
 * resets that were never confirmed are undone. setCategory must be called before reset or confirm
 * is tapped, since both read the category to build their event names.
 */
package com.elveza.android.fund.fundmarket.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.FundIndexGroupBean;
import com.elveza.android.fund.fundmarket.bean.FundOptionBean;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.List;

/**
 * 更多筛选器弹窗
 */
public class MoreFilterPopup {

    private Context context;
    private FundIndexGroupBean category;
    private PopupWindow popupWindow;
    private View rootView;
    private LinearLayout filterContent;
    private View bottomTransView;
    private GridView companyGrid;
    private List<FundOptionBean> companies;
    private TextView resetButton;
    private TextView confirmButton;
    private FilterListener listener;
    private CompanyGridAdapter companyAdapter;
    private String analyticsPrefix;
    /**
     * Labels from the last confirm, joined by commas with no trailing comma; show() checks exactly
     * those options whose label appears here.
     */
    private String selectedCodes = "";
    private int itemHeight = 0;
    private int maxGridHeight = 0;
    private int spacing;
    private View contentView;

    public MoreFilterPopup(Context context) {
        this.context = context;
        initViews();
    }

    public void setCategory(FundIndexGroupBean category) {
        this.category = category;
    }

    public void setAnalyticsPrefix(String analyticsPrefix) {
        this.analyticsPrefix = analyticsPrefix;
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }


    public void show(View anchor) {
        // Does nothing when already showing or when anchor is null.
        if (popupWindow != null && !popupWindow.isShowing() && anchor != null) {
            if(selectedCodes != null && companies != null) {
                for(FundOptionBean option : companies) {
                    // Each option's flag is rebuilt from selectedCodes, discarding any change not
                    // confirmed since the last opening.
                    if(isCodeSelected(option.getLabel())) {
                        option.setChecked(true);
                    }
                    else {
                        option.setChecked(false);
                    }
                }

                if (companies.size() > 0) {
                    // Grid height is the number of rows at two options per row times itemHeight,
                    // capped at maxGridHeight. With 5 options and dpToPx giving 108 for 54dp,
                    // itemHeight is 109, rows is ceil(2.5)=3, and the height is 327px, below a
                    // 600px cap.
                    double count = Double.valueOf(companies.size());
                    double rows = Math.ceil(count / 2);
                    int height = (int) (rows * itemHeight);
                    if (height > maxGridHeight) {
                        height = maxGridHeight;
                    }
                    companyGrid.getLayoutParams().height = height;
                }

                if(companyAdapter != null) {
                    companyAdapter.notifyDataSetChanged();
                }
            }

            float x = anchor.getX();
            int y = anchor.getHeight();
            int[] location  = new int[2];
            anchor.getLocationOnScreen(location);

            // The popup height is the screen height minus the anchor's bottom edge on screen, so a
            // popup pinned to the bottom fills the space under the anchor; for example, a 1920px
            // screen and an anchor at y=300 with height 100 give 1520px.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int mheight = dm.heightPixels;
            popupWindow.setHeight(mheight - (location[1] + anchor.getHeight()));
            popupWindow.showAtLocation(anchor, Gravity.START | Gravity.BOTTOM, 0, 0);
        }
    }

    private boolean isCodeSelected(String code) {
        // Splits selectedCodes on commas and compares each piece to the code, both trimmed, for
        // exact equality; for example "01, 03" matches "03" but not "0".
        if(selectedCodes == null || selectedCodes.length() < 0 || code == null) {
            return false;
        }

         String[] codes = selectedCodes.split(",");
        if(codes != null && codes.length > 0) {
            for(String item : codes) {
                if(code.trim().equals(item.trim())) {
                    return true;
                }
            }
            return false;
        }
        else {
            return false;
        }
    }

    private void initViews() {
        // Row height in pixels: 54dp plus one pixel, used with maxGridHeight (300dp) to size the
        // grid in show().
        itemHeight = DisplayFormatUtil.dpToPx(context, 54.0F) +1;
        spacing = DisplayFormatUtil.dpToPx(context, 5.0F);
        maxGridHeight = DisplayFormatUtil.dpToPx(context, 300.0F);
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.s_layout_fund_more_filter_view, null);
        filterContent = (LinearLayout) rootView.findViewById(R.id.filter_content_layout);
        bottomTransView = rootView.findViewById(R.id.bottom_trans_view);
        companyGrid = (GridView) rootView.findViewById(R.id.s_company_grid);
        resetButton = (TextView) rootView.findViewById(R.id.btn_reset);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_yes);
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Width fills the parent; the WRAP_CONTENT height here is replaced in show() by the space
        // below the anchor.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,  true);
        popupWindow.setAnimationStyle(R.style.product_popwin_anim_style);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        // Each dismissal, including those from the confirm button and outside touches, reaches
        // onDismiss3.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if(listener != null) {
                    listener.onDismiss3();
                }
            }
        });

        companyAdapter = new CompanyGridAdapter();
        companyGrid.setAdapter(companyAdapter);
        // Tapping this view closes without applying anything; changes made since the last confirm
        // are reverted by the next show().
        bottomTransView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only unchecks the options; it does not change selectedCodes or call the
                // listener, so it takes effect only if confirm follows. Its event name is the
                // prefix plus the category's filter key.
                if(companyAdapter != null) {
                    companyAdapter.clearSelection();
                }
                EventLogger.logClick(context, analyticsPrefix +"." + category.getFilterKey());
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedCodes keeps the full list even when every option is checked, so the next
                // show re-checks them all.
                selectedCodes = companyAdapter.getSelectedCodes();
                String value = companyAdapter.getSelectedCodes();
                if (listener != null) {
                    if(selectedCodes != null) {
                        String[] codes = selectedCodes.split(",");
                        // When every option is checked, the filter sent to the listener is empty
                        // while the label still lists all keys; for example, with 3 of 3 checked
                        // the filter is "" and the label holds all three keys.
                        if(codes != null && codes.length == companies.size()) {
                            value = "";
                        }
                    }
                    listener.onFilterChanged(value, companyAdapter.getSelectedNames());
                }
                // Logged under the category's sort order, while reset uses the filter key.
                EventLogger.logClick(context, analyticsPrefix +"." + category.getSortOrder());
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // A click received by the grid itself closes the popup; toggling is done by the item
        // layout's own listener set in getView.
        companyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    public void setCompanies(List<FundOptionBean> companies) {
        // Stores the caller's list itself, so checked flags are changed on the caller's own option
        // objects.
        this.companies = companies;
        companyAdapter.notifyDataSetChanged();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface FilterListener {
        void onDismiss3();

        void onFilterChanged(String filter, String filterLabel);
    }

    /**
     * Caches a row's views in its tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        private ImageView icon;
        private TextView nameText;
        private LinearLayout itemLayout;
    }

    public class CompanyGridAdapter extends BaseAdapter {
        protected LayoutInflater inflater;

        /**
         * Created in initViews after context is assigned, so the inflater is set from it there.
         */
        public CompanyGridAdapter() {
            if (context != null) {
                inflater = LayoutInflater.from(context);
            }
        }

        @Override
        public int getCount() {
            return companies == null ? 0 : companies.size();
        }

        @Override
        public Object getItem(int position) {
            return companies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void clearSelection() {
            int len;
            FundOptionBean bean;
            if (companies != null && companies.size() > 0) {
                len = companies.size();
                for (int i = 0; i < len; i++) {
                    bean = companies.get(i);
                    if (bean.isChecked()) {
                        bean.setChecked(false);
                    }
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Joins the labels of checked options in list order and drops the trailing comma; checked
         * labels 01 and 03 give "01,03", and no checked option gives an empty string.
         */
        public String getSelectedCodes() {
            int len;
            String code = "";
            FundOptionBean bean;
            if (companies != null && companies.size() > 0) {
                len = companies.size();
                for (int i = 0; i < len; i++) {
                    bean = companies.get(i);
                    if (bean.isChecked()) {
                        code += bean.getLabel() + ",";
                    }
                }
            }

            // 去掉结尾的逗号
            if (code.length() > 0) {
                code = code.substring(0, code.length() - 1);
            }

            return code;
        }

        /**
         * Same joining as getSelectedCodes but over keys, the text each row displays.
         */
        public String getSelectedNames() {
            int len;
            String code = "";
            FundOptionBean bean;
            if (companies != null && companies.size() > 0) {
                len = companies.size();
                for (int i = 0; i < len; i++) {
                    bean = companies.get(i);
                    if (bean.isChecked()) {
                        code += bean.getKey() + ",";
                    }
                }
            }

            // 去掉结尾的逗号
            if (code.length() > 0) {
                code = code.substring(0, code.length() - 1);
            }

            return code;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.f_item_fund_company_filter, null);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.rlayout_brand);
                holder.icon = (ImageView) view.findViewById(R.id.selected_state);
                holder.nameText = (TextView) view.findViewById(R.id.brand_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final FundOptionBean option = (FundOptionBean) getItem(position);

            if (option != null) {
                // A checked row shows the check image with f_c1 text; an unchecked row hides the
                // icon entirely (GONE) and uses grey text.
                if (option.isChecked()) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.drawable.f_qt_011);
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.f_c1));
                } else {
                    holder.icon.setVisibility(View.GONE);
                    holder.nameText.setTextColor(Color.parseColor("#666666"));
                }

                holder.nameText.setText(option.getKey());
                // A new listener is attached on every bind so a recycled row toggles the option it
                // now shows; each toggle logs the option's extra and redraws the grid.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (option.isChecked()) {
                            option.setChecked(false);
                        } else {
                            option.setChecked(true);
                        }

                        EventLogger.logClick(context, analyticsPrefix + "." + option.getExtra());
                        notifyDataSetChanged();
                    }
                });
            }

            return view;
        }
    }

}
