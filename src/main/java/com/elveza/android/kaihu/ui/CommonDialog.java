/*
 * Builds bottom-anchored, full-width dialogs from a layout resource and wires up their contents.
 * createAndShow is the single entry point: the private constructor keeps the context,
 * inflateDialogView creates the Dialog and sizes its window, an optional DialogInitializer fills
 * the inflated view, and then the dialog is shown. Each static show helper supplies an initializer
 * for one layout, attaching a bank grid, a string wheel or a fund-bank list through adapters
 * defined here. show and dismiss act on the Dialog held in the dialog field, which stays null
 * until inflation has run.
 */
package com.elveza.android.kaihu.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.ui.wheel.ArrayWheelAdapter;
import com.elveza.android.kaihu.ui.wheel.WheelView;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ImageLoader2;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.BankListBean;
import com.elveza.server.kaihu.bean.FundBank;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通用弹窗
 */
public class CommonDialog {
    private static final String TAG = "a";
    /**
     * Set once by the constructor and used to inflate layouts, build the Dialog, and look up the
     * window service and resources.
     */
    private Context context;
    /**
     * Created by inflateDialogView; until then show and dismiss do nothing.
     */
    private Dialog dialog;

    /**
     * Private, so instances come only from createAndShow, which always inflates the dialog before
     * showing it.
     */
    private CommonDialog(Context context) {
        this.context = context;
    }

    /**
     * Inflates resId with a null parent, so root layout params from the XML are not applied at
     * inflation, and installs the view as the content of a new Dialog_FS-themed dialog.
     * isCanCancel only feeds setCanceledOnTouchOutside. Each call replaces the dialog field.
     */
    private View inflateDialogView(int resId, boolean isCanCancel) {
        final View view = LayoutInflater.from(context).inflate(resId,null);
        dialog = new Dialog(context, R.style.Dialog_FS);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(isCanCancel);

        // Only the ID card example layout gets its content height forced to 280dp, converted to
        // pixels for the current density. The listener is never removed, so it runs on every
        // global layout pass of this view tree.
        if (resId == R.layout.dialog_id_card_example) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = DensityUtil.dpToPx(context, 280.0F);
                }
            });
        }

        // The window is made as wide as the default display in pixels and as tall as its content.
        // It is anchored to the bottom and animated with BottomPopWinStyle.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = display.getWidth(); // 设置dialog宽度为屏幕的宽度
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.windowAnimations = R.style.BottomPopWinStyle;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        return view;
    }

    public void show() {
        if (null != dialog) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * 填充弹窗的内容视图
     */
    public interface DialogInitializer {
        /**
         * Called once, after inflation and before the dialog is shown. It receives the inflated
         * root view and the owning CommonDialog, so click handlers can dismiss it.
         */
        public void fillView(View dialogView, CommonDialog dialog);
    }

    /**
     * Runs inflate, then the optional initializer, then show, in that order, so views can be found
     * and listeners attached before anything is visible. isCancel becomes the touch-outside
     * cancellation setting. The instance is returned so callers can dismiss it later.
     */
    public static CommonDialog createAndShow(Context context, int resId,
                                             boolean isCancel, DialogInitializer initializer) {
        final CommonDialog commonDialog = new CommonDialog(context);
        final View dialogView = commonDialog.inflateDialogView(resId, isCancel);
        if (initializer != null) {
            initializer.fillView(dialogView, commonDialog);
        }
        commonDialog.show();
        return commonDialog;
    }


    //region {@link CommonDialog#showBankListDialog}
    public static CommonDialog showBankListDialog(final Context context, final ArrayList<Bank> banks) {
        // A touch outside closes this dialog, and the close image dismisses it too.
        CommonDialog dialog = CommonDialog.createAndShow(context, R.layout.dialog_tips_bank_list, true, new DialogInitializer() {
            @Override
            public void fillView(View dialogView, final CommonDialog commonDialog) {

                GridView listView = (GridView) dialogView.findViewById(R.id.list_bank);
                // Sorts the caller's list in place, so Bank must be Comparable and the caller sees
                // the new order afterwards.
                Collections.sort(banks); // 对银行排序
                // A fully transparent selector hides the pressed highlight on grid cells.
                listView.setSelector(new ColorDrawable(0));
                listView.setAdapter(new BankAdapter(context, banks));

                ImageView cancel = (ImageView) dialogView.findViewById(R.id.image_kaihu_dialog_close);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
            }
        });
        return dialog;
    }

    /**
     * 银行列表
     */
    private static class BankAdapter extends BaseAdapter {
        /**
         * Holds the same list the caller passed in, so later changes to it show up on the next
         * bind.
         */
        ArrayList<Bank> banks;
        private Context context;

        public BankAdapter(Context context, ArrayList<Bank> banks) {
            this.context = context;
            this.banks = banks;
        }

        @Override
        public int getCount() {
            return banks.size();
        }

        /**
         * getItem and getItemId return null and 0; getView reads banks directly by position
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView through the holder stored in its tag and inflates a row only when
         * none is offered. Each new row is disabled once at creation and keeps that state when
         * reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BankViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_tips_bank_list, null);
                holder = new BankViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
                holder.extraIcon = (ImageView) convertView.findViewById(R.id.extra_icon);
                holder.recommendIcon = (ImageView) convertView.findViewById(R.id.recommend_icon);
                convertView.setEnabled(false);
                convertView.setTag(holder);
            } else {
                holder = (BankViewHolder) convertView.getTag();
            }

            // Every bound field is set or hidden on each call, because a reused row would
            // otherwise still show the previous bank's icon, badge or recommend mark.
            ImageLoader2.loadUrl(banks.get(position).getImgUrl(),holder.icon,0);
            holder.bankName.setText(banks.get(position).getBankName());

            // A result of -1 from getBankIcon means no badge for this flag, so the badge view is
            // removed from layout.
            int extraIconId = getBankIcon(banks.get(position).getCONDITIONFLAG());
            if (extraIconId != -1) {
                holder.extraIcon.setVisibility(View.VISIBLE);
                holder.extraIcon.setImageResource(extraIconId);
            } else {
                holder.extraIcon.setVisibility(View.GONE);
            }

            if (banks.get(position).isRecommended()) {
                holder.recommendIcon.setVisibility(View.VISIBLE);
                holder.recommendIcon.setImageResource(R.mipmap.ic_kaihu_bank_recommend);
            } else {
                holder.recommendIcon.setVisibility(View.GONE);
            }

            return convertView;
        }

        class BankViewHolder {
            ImageView icon;
            TextView bankName;
            ImageView extraIcon;
            ImageView recommendIcon;
        }
    }

    //endregion

    public interface OnWheelSelectListener {
        /**
         * Receives the text of the wheel item that was current when OK was tapped.
         */
        public void onSelected(String item);
    }

    /**
     * A touch outside does not close this dialog, so it closes only through Cancel or OK. The
     * adapter is built on items as given, and title becomes the header text.
     */
    public static CommonDialog showWheelDialog(final Context context, final String title, final String[] items, final String selectedItem, final OnWheelSelectListener listener) {
        CommonDialog dialog = CommonDialog.createAndShow(context, R.layout.dialog_wheel_list, false, new DialogInitializer() {
            @Override
            public void fillView(View dialogView, final CommonDialog commonDialog) {
                /**
                 * 对预览的wheel view设置一些效果
                 */
                final WheelView placeWheel = (WheelView) dialogView.findViewById(R.id.wheelView);
                // Styles the wheel with 17dp converted to pixels, the wheel_val_new drawable and
                // the general_bg_white colour resource.
                placeWheel.customRes(DensityUtil.dpToPx(context, 17.0F), R.drawable.wheel_val_new, R.color.general_bg_white);

                final ArrayWheelAdapter<String> placeAdapter = new ArrayWheelAdapter<String>(items);
                placeWheel.setAdapter(placeAdapter);

                // The current item is set only when both items and selectedItem are non-null. The
                // search uses equals and stops at the first match, so with items {"A","B","B"} and
                // "B" the index is 1. If nothing matches, index stays -1 and -1 is what
                // setCurrentItem receives.
                if(items!= null && selectedItem != null){
                    int index = -1;
                    // 从数组中查找到selectedItem在数组的第index个
                    for(int i = 0 ; i<items.length ; i ++){
                        if (items[i].equals(selectedItem)){
                            index = i;
                            break;
                        }
                    }
                    Log.d(TAG, "showCommonWheelView index=" + index);
                    placeWheel.setCurrentItem(index);
                }

                /**
                 * bottom
                 */
                TextView cancelText = (TextView) dialogView.findViewById(R.id.cancel);
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
                TextView okText = (TextView) dialogView.findViewById(R.id.ok);
                okText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            // The result is read at tap time from the wheel's current position,
                            // not from selectedItem; with no listener, OK only dismisses.
                            String item = placeAdapter.getItem(placeWheel.getCurrentItem());
                            listener.onSelected(item);
                        }
                        commonDialog.dismiss();
                    }
                });

                /**
                 * 设置标题
                 */
                TextView titleTv = (TextView) dialogView.findViewById(R.id.title);
                titleTv.setText(title);

            }
        });

        return dialog;
    }

    /**
     * Only bank names go on the wheel, so selectedItemId is compared with those names by equals
     * and the listener receives the chosen name. The title is empty.
     */
    public static CommonDialog showBankWheelDialog(final Context context, final List<Bank> items, final String selectedItemId, final OnWheelSelectListener listener) {
        String[] banksName = new String[items.size()];

        for (int i = 0; i < items.size(); i++) {
            banksName[i] = items.get(i).getBankName();
        }
        return showWheelDialog(context, "", banksName, selectedItemId, listener);
    }

    /**
     * Titles the wheel with the profession string, uses the entries of the mock_data_bank_list
     * string array as items, and preselects the entry equal to selectJobId.
     */
    public static CommonDialog showProfessionWheelDialog(final Context context, final String selectJobId, final OnWheelSelectListener listener) {
        return showWheelDialog(context, context.getResources().getString(R.string.bpw_wheel_title_profession_name), getMockBankNames(context), selectJobId, listener);
    }

    // region{test_part}

    private static ArrayList<BankListBean> createMockBankList() {
        ArrayList<BankListBean> data = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            BankListBean bank = new BankListBean();
            bank.mBankName = "中国银行";
            bank.mIconUrl = "https://static.example/Native/6.1/icons-assets-0528/icon_buy1.png";
            bank.mExtraIconUrl = "https://static.example/Native/6.1/icons-assets-0528/icon_weituo1.png";
            data.add(bank);
        }

        return data;
    }

    /**
     * Reads the string array resource afresh on each call.
     */
    private static String[] getMockBankNames(Context context) {
        return context.getResources().getStringArray(R.array.mock_data_bank_list);
    }
    //endregion

    private static int getBankIcon(int flag) {
        int iconId = -1;
        switch (flag) {
            case 1: // 需转账
                iconId = R.mipmap.ic_kaihu_bank_need_transmit;
                break;
            case 2: // 需设置密码
                iconId = R.mipmap.ic_kaihu_bank_need_pwd;
                break;
            case 3: // 需激活
                iconId = R.mipmap.ic_kaihu_bank_need_activate;
                break;
        }
        return iconId;
    }

    //region {@link CommonDialog#showFundBankDialog}
    public static CommonDialog showFundBankDialog(final Context context, final ArrayList<FundBank> banks, final AdapterView.OnItemClickListener onItemClickListener) {
        // A touch outside closes this list. Tapping a row forwards the click with its original
        // parent, view, position and id, then dismisses. onItemClickListener is called without a
        // null check, so it must be non-null once a row can be tapped.
        CommonDialog dialog = CommonDialog.createAndShow(context, R.layout.fund_dialog_bank_list, true, new DialogInitializer() {
            @Override
            public void fillView(View dialogView, final CommonDialog commonDialog) {

                TextView cancel = (TextView)dialogView.findViewById(R.id.text_account_dialog_cancel);
                ListView listView = (ListView) dialogView.findViewById(R.id.list);
                listView.setAdapter(new FundBankAdapter(context, banks));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        onItemClickListener.onItemClick(parent,view,position,id);
                        commonDialog.dismiss();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });

            }
        });
        return dialog;
    }

    /**
     * Binds each FundBank's display card text into a row with a single TextView.
     */
    private static class FundBankAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<FundBank> banks;

        public FundBankAdapter(Context context, ArrayList<FundBank> banks) {
            this.context = context;
            this.banks = banks;
        }

        @Override
        public int getCount() {
            return banks.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FundBankViewHolder fundBankViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fund_dialog_bank_list_item, null);
                fundBankViewHolder = new FundBankViewHolder();
                fundBankViewHolder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
                convertView.setTag(fundBankViewHolder);
            } else {
                fundBankViewHolder = (FundBankViewHolder) convertView.getTag();
            }

            // Text is set only for an in-range, non-null bank; otherwise a reused row keeps the
            // text it showed before.
            if ( banks != null && position > -1 && position < banks.size()) {
                FundBank bank = banks.get(position);
                if ( bank != null) {
                    fundBankViewHolder.bankName.setText(bank.getDisplayBankCard());
                }
            }
            return convertView;
        }

        class FundBankViewHolder {
            TextView bankName;
        }

    }

    //endregion
}
