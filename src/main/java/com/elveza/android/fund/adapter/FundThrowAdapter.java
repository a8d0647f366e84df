/*
 * Renders each row of a two-part fund returns table. The fixed left part shows the name, the code
 * and a star toggle, and the scrolling right part shows net worth, date, four period return rates
 * and an action button. The star adds or removes the fund in the app-wide self-selected list held
 * by FundApp and rewrites that whole list to a text file on a background thread. When
 * FundApp.mPassFlag is set, it also reports the change through the host activity. The action
 * button builds a Fund and opens a purchase screen chosen by the host's simple class name. Static
 * sequence state makes a writer with a lower number skip its save once a higher-numbered one has
 * saved.
 */
package com.elveza.android.fund.adapter;

import com.elveza.android.fund.util.DisplayFormatUtil;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.FundRankingActivity;
import com.elveza.android.fund.activity.FundThrowActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity;
import com.elveza.android.fund.activity.fundtrade.fundthrow.FundThrowPurchaseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundThrow;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.TextFileOperation;
import com.elveza.android.fund.util.TradeLauncher;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.List;

public class FundThrowAdapter extends TableView.TableAdapterHolder {

    private static final String TAG = "FundThrowAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Chooses which status enables the action button and which label it shows.
     */
    private boolean isTrade;

    public FundThrowAdapter(Context iContext, List topRowList,
            List normalList, boolean isTrade) {
        super(topRowList, normalList);
        mContext = iContext;
        mInflater = LayoutInflater.from(iContext);
        this.isTrade = isTrade;

    }

    public View getLeftView(List list, int position, View convertView,
            ViewGroup parent) {

        // A recycled view still holds the previous row's texts, colors, sizes and listeners, so
        // every one of them is set again below.
        if (null == convertView) {
            convertView = mInflater.inflate(
                    R.layout.item_list_leftpart_type_self, parent, false);
        }

        // Even positions get the first drawable and odd ones the second, giving stripes; for
        // example, position 3 gets row_second_left.
        int res = position % 2 == 0 ? R.drawable.row_first_left
                : R.drawable.row_second_left;
        convertView.setBackgroundResource(res);
        final FundThrow info = (FundThrow) getItemAt(list, position);
        TextView nameView = (TextView) convertView
                .findViewById(R.id.tv_fund_name);
        TextView codeView = (TextView) convertView
                .findViewById(R.id.tv_fund_code);
        final ImageView Add = ((ImageView) convertView.findViewById(R.id.btn_add));
        final String code = info.getFundCode();
        final String name = info.getFundName();
        final String type = info.getType();
        // Element 0 goes to the name view and element 1 to the code view.
        String[] content = Formattion.getTitleContent(name, code);
        nameView.setTextColor(mContext.getResources().getColor(
                R.color.textsort));
        nameView.setText(content[0]);
        codeView.setTextColor(mContext.getResources().getColor(
                R.color.textsort));
        codeView.setText(content[1]);

        Functions.textIndent(mContext, nameView, codeView, name);

        // The icon follows the row's own isAdded flag rather than re-reading the shared list.
        if (info.isAdded) {
            Add.setImageResource(R.drawable.star);
        } else {
            Add.setImageResource(R.drawable.gray_star);
        }

        // The listener is replaced on each bind so that it captures this row's info, code and star
        // view.
        Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!info.isAdded) {
                    Add.setImageResource(R.drawable.star);
                    addFund(code, name, type);
                    // The server is called only when mPassFlag is set, with action 1 here and 2
                    // for removal; a host whose simple name matches neither activity is skipped.
                    if (FundApp.mPassFlag) {
                        if (mContext.getClass().getSimpleName().equals(
                                "FundRankingActivity")) {
                            ((FundRankingActivity) mContext).sendFundToServer(
                                    code, 1);
                        } else if (mContext.getClass().getSimpleName()
                                .equals("FundThrowActivity")) {
                            ((FundThrowActivity) mContext).sendFundToServer(
                                    code, 1);
                        }
                    }
                    // The flag is set after adding so the next tap takes the removal branch.
                    info.isAdded=true;
                } else {
                    // The icon and flag change only when the shared list reports a removal, but
                    // the server notification below is sent either way.
                    if (removeFund(code)) {
                        Add.setImageResource(R.drawable.gray_star);
                        info.isAdded=false;
                    }
                    if (FundApp.mPassFlag) {
                        if (mContext.getClass().getSimpleName().equals(
                                "FundRankingActivity")) {
                            ((FundRankingActivity) mContext).sendFundToServer(
                                    code, 2);
                        } else if (mContext.getClass().getSimpleName()
                                .equals("FundThrowActivity")) {
                            ((FundThrowActivity) mContext).sendFundToServer(
                                    code, 2);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    public View getRightView(List list, int position, View convertView,
            ViewGroup parent) {

        if (null == convertView) {
            convertView = mInflater.inflate(
                    R.layout.item_list_rightpart_type_fundthrow, parent, false);
        }

        int res = position % 2 == 0 ? R.drawable.row_first_right
                : R.drawable.row_second_right;
        convertView.setBackgroundResource(res);
        final FundThrow info = (FundThrow) getItemAt(list, position);
        TextView colView = (TextView) convertView.findViewById(R.id.col1);
        colView.setTextColor(mContext.getResources().getColor(android.R.color.black));
        colView.setText(info.getPerWorth());

        colView = (TextView) convertView.findViewById(R.id.date);
        colView.setTextColor(mContext.getResources().getColor(R.color.textsort));
        colView.setText(info.getWorthDateFormat());

        colView = (TextView) convertView.findViewById(R.id.col2);
        // Each rate column follows the same steps: format, color through info.getColor on the raw
        // value, fit the size, then turn a raw "-" into a padded, centered dash.
        colView.setText(DisplayFormatUtil.formatRate(info.getOneYearThrow()));
        colView.setTextColor(mContext.getResources().getColor(
                info.getColor(info.getOneYearThrow())));
        // The size is fitted on the formatted text, before any dash substitution.
        fitRateSize(colView);
        // The raw value is trimmed first, so " - " also counts as missing. Gravity is set in both
        // branches because a recycled view may still be centered.
        if (info.getOneYearThrow().trim().equals("-")) {
            colView.setText("   -");
            colView.setGravity(Gravity.CENTER);
        } else {
            colView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        colView = (TextView) convertView.findViewById(R.id.col3);
        colView.setText(DisplayFormatUtil.formatRate(info.getTwoYearThrow()));
        colView.setTextColor(mContext.getResources().getColor(
                info.getColor(info.getTwoYearThrow())));
        fitRateSize(colView);
        if (info.getTwoYearThrow().trim().equals("-")) {
            colView.setText("   -");
            colView.setGravity(Gravity.CENTER);
        } else {
            colView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        colView = (TextView) convertView.findViewById(R.id.col4);
        colView.setText(DisplayFormatUtil.formatRate(info.getThreeYearThrow()));
        colView.setTextColor(mContext.getResources().getColor(
                info.getColor(info.getThreeYearThrow())));
        fitRateSize(colView);
        if (info.getThreeYearThrow().trim().equals("-")) {
            colView.setText("   -");
            colView.setGravity(Gravity.CENTER);
        } else {
            colView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        colView = (TextView) convertView.findViewById(R.id.col5);
        colView.setText(DisplayFormatUtil.formatRate(info.getFiveYearThrow()));
        colView.setTextColor(mContext.getResources().getColor(
                info.getColor(info.getFiveYearThrow())));
        fitRateSize(colView);
        if (info.getFiveYearThrow().trim().equals("-")) {
            colView.setText("   -");
            colView.setGravity(Gravity.CENTER);
        } else {
            colView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        // The button stays disabled unless one of the branches below enables it.
        boolean isApplyable=false;
        colView = (TextView) convertView.findViewById(R.id.col6);
        // White is restored on every bind because the disabled branch replaces it with the grey
        // color.
        colView.setTextColor(Color.WHITE);
        if (isTrade) {
            // In trade mode, only a throw status of exactly "1" enables the button, and a null
            // status disables it.
            if (info.getThrowStatus()!=null && info.getThrowStatus().equals("1")) {
                isApplyable=true;
            }
            colView.setText("选择");
        } else {
            // Outside trade mode, the buy status decides through Functions.isBuy.
            isApplyable = Functions.isBuy(info.getBuyStatus());
            colView.setText("购 买");
        }

        // A disabled view does not deliver clicks, so the listener below acts only for enabled
        // rows.
        colView.setEnabled(isApplyable);
        if (isApplyable) {
            colView.setBackgroundResource(R.drawable.rowbtn_apply);
        } else {
            colView.setTextColor(mContext.getResources().getColor(
                    R.color.fund_list_buy_disable));
            colView.setBackgroundResource(R.drawable.curve_reg_bg);
        }
        // The host must implement GoBackListener, or the cast throws ClassCastException.
        // FundRankingActivity opens the purchase screen through TradeLauncher. FundThrowActivity
        // passes the Fund in an intent under the "fund" extra. Any other host opens nothing.
        colView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((GoBackListener) mContext).setGoBack();
                // A new Fund is built on every click from the row's current values, including its
                // isAdded flag.
                Fund fund = new Fund();
                fund.setmFundCode(info.getFundCode());
                fund.setmFundName(info.getFundName());
                fund.setmFundType(info.getType());
                fund.setmIsAdd(info.isAdded);

                if (mContext.getClass().getSimpleName()
                        .equals("FundRankingActivity")) {
                    TradeLauncher.startActivity(
                            (FundRankingActivity) mContext,
                            FundPurchaseActivity.class, fund);
                }else if(mContext.getClass().getSimpleName() .equals("FundThrowActivity")){
                    Intent intent = new Intent(mContext,FundThrowPurchaseActivity.class);
                    intent.putExtra("fund", fund);
                    mContext.startActivity(intent);
                }

            }
        });

        return convertView;
    }

    /**
     * Caches the view's original size in pixels under tag key R.id.col1 on first use, before any
     * shrink. On screens narrower than 720 with a dot past index 2, the text drops to 13:
     * "123.45%" has its dot at 3, so it shrinks. "12.34%" has its dot at 2 and text with no dot
     * gives -1, so both get the cached base size back.
     */
    private void fitRateSize(TextView colView) {
        Object baseSize = colView.getTag(R.id.col1);
        if (baseSize == null) {
            baseSize = colView.getTextSize();
            colView.setTag(R.id.col1, baseSize);
        }
        if (FundApp.WIDTH < 720
                && colView.getText().toString().indexOf(".") > 2) {
            // The one-argument setTextSize uses scaled-pixel units, while the restore below uses
            // pixels to match the value from getTextSize.
            colView.setTextSize(13);
        } else {
            colView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) baseSize);
        }
    }

    /**
     * Returns what FundApp reports for the removal, and rewrites the file only when an entry was
     * actually removed.
     */
    protected boolean removeFund(String code) {
        boolean isDelete = false;
        boolean removeFlag = FundApp.getFundAppInstance()
                .removeSelfStockListByCode(code);
        if (removeFlag) {
            isDelete = true;
            String fileName;
            // The file name depends on mPassFlag, by the same rule as in addFund.
            if (FundApp.mPassFlag)
                fileName = "syncstock.txt";
            else
                fileName = "blog.txt";
            // The writer is built here on the calling thread, so its snapshot is taken right after
            // the list change.
            new Thread(new WriteToText(fileName)).start();
        }
        return isDelete;
    }

    /**
     * Builds a pair of the code and a type prefix plus the name, appends it to the shared list,
     * then rewrites the file. Any type not matched below gets the open-fund prefix.
     */
    protected void addFund(String code, String name, String type) {
        // This one code is filed as an open fund whatever type the row carries.
        if (code.equals("511880"))
            type = FundApp.FUND_TYPENAME_OPEN;
        String[] temp = new String[2];
        temp[0] = code;
        if (type.equals(FundApp.FUND_TYPENAME_CURRENCY))
            temp[1] = FundApp.FUND_TYPE_CURRENCY + name;
        else if (type.equals(FundApp.FUND_TYPENAME_FINANCIALSERVICE))
            temp[1] = FundApp.FUND_TYPE_FINANCIALSERVICE + name;
        else if (type.equals(FundApp.FUND_TYPENAME_CLOSEENDFUND))
            temp[1] = FundApp.FUND_TYPE_CLOSEENDFUND + name;
        else
            temp[1] = FundApp.FUND_TYPE_OPEN + name;
        FundApp.getFundAppInstance().addToSelfStockList(temp);
        String fileName;
        if (FundApp.mPassFlag)
            fileName = "syncstock.txt";
        else
            fileName = "blog.txt";
        new Thread(new WriteToText(fileName)).start();
    }

    /**
     * Serialises the whole shared list as "code,name;" per entry, so two entries give
     * "A,xA;B,yB;". An empty list gives an empty string. The list is read when the writer is
     * created, so a write includes every change made before it.
     */
    private String getNeedWriteContent() {
        StringBuffer contentBuffer = new StringBuffer();
        for (int i = 0; i < FundApp.getFundAppInstance().getSelfStockSize(); i++) {
            contentBuffer
                    .append(FundApp.getFundAppInstance().getSelfStockList(i)[0]
                            + ",");
            contentBuffer
                    .append(FundApp.getFundAppInstance().getSelfStockList(i)[1]
                            + ";");
        }
        return contentBuffer.toString();
    }

    /**
     * The lock guards both counters: sWriteSeq numbers every writer created, and sLastWritten
     * holds the highest number saved so far. Being static, they are shared by all adapter
     * instances.
     */
    private static final Object WRITE_LOCK = new Object();
    private static long sWriteSeq;
    private static long sLastWritten;

    class WriteToText extends Thread {
        private String mFileName;
        private final String mContent;
        private final long mSeq;

        public WriteToText(String fileName) {
            mFileName = fileName;
            mContent = getNeedWriteContent();
            synchronized (WRITE_LOCK) {
                // Numbering under the lock gives each writer a distinct, increasing number.
                mSeq = ++sWriteSeq;
            }
        }

        public void run() {
            try {
                sleep(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                synchronized (WRITE_LOCK) {
                    // A writer skips its save once a higher-numbered writer has saved, so its
                    // older snapshot does not replace the newer file.
                    if (mSeq < sLastWritten) {
                        return;
                    }
                    sLastWritten = mSeq;
                    // Saving inside the lock keeps the check and the write together, so two saves
                    // never interleave.
                    TextFileOperation.save(mFileName, mContent);
                }
            } catch (Exception e) {
            }
        }
    }
}
