/*
 * Lets the user pick a start and end date, then opens a query page for either historical fills or
 * historical orders, chosen by the integer "id" argument (1 or 2). Each date picker writes its
 * choice twice: a yyyy-MM-dd string as the visible text and a yyyyMMdd string as the view's tag.
 * The query button reads only the tags. onLoadData or a picker must have set the tags before the
 * query button is pressed, otherwise getTag() is null. The startDate and endDate arrays hold year,
 * zero-based month and day, so each picker reopens on the last chosen date.
 */
package com.elveza.android.virtualtrade.activity.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.android.virtualtrade.activity.base.VBaseFragment;
import com.elveza.android.virtualtrade.util.DateUtil;
import com.elveza.android.virtualtrade.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VHistoryFragment extends VBaseFragment {
    VTabActivity activity2;
    private LayoutInflater layoutInflater;
    private View view;
    FragmentManager fragmentManager;

    TextView startDateView; //开始日期
    TextView endDateView;   //结束日期

    private RelativeLayout startDateLayout; //开始日期点击键
    private RelativeLayout endDateLayout;   //结束日期点击键

    /**
     * Holds year, zero-based month (as Calendar and DatePickerDialog use it) and day. It starts as
     * zeros, the constructor fills it with today, and each start-date pick overwrites it.
     */
    Integer[] startDate = new Integer[]{0, 0, 0};
    Integer[] endDate = new Integer[]{0, 0, 0};
    /**
     * Only 1 and 2 are handled; any other value leaves the title unset and makes the query button
     * and the picker logging do nothing.
     */
    int type;//区分成交还是委托

    public VHistoryFragment() {

        super();
        // Both arrays start at today so the first picker opens on the current date; Calendar.MONTH
        // is zero-based, which is what DatePickerDialog expects.
        Calendar c = Calendar.getInstance();
        startDate[0] = c.get(Calendar.YEAR); //获取当前年份
        startDate[1] = c.get(Calendar.MONTH);//获取当前月份
        startDate[2] = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码

        endDate[0] = c.get(Calendar.YEAR); //获取当前年份
        endDate[1] = c.get(Calendar.MONTH);//获取当前月份
        endDate[2] = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码

        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity2 = (VTabActivity) this.getHostActivity();
        fragmentManager = getFragmentManager();//获取FragmentManager
        // getArguments() must be non-null here; a missing "id" key reads as 0, which matches
        // neither branch in initViews.
        type = getArguments().getInt("id");

        // initViews runs after type is set because it chooses the title from it.
        initViews();
    }

    private void initViews() {

        layoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.virtual_history_trade_layout, null);

        if (type == 1) {
            getTitleText().setText("历史成交");
        } else if (type == 2) {
            getTitleText().setText("历史委托");
        }
        getTitleText().setVisibility(View.VISIBLE);
        getRightImageButton().setVisibility(View.INVISIBLE);
        getRightButton().setVisibility(View.VISIBLE);
        getRightButton().setText(" 查询 ");
        getBackButton().setVisibility(View.VISIBLE);
        getRightImageButton().setBackgroundResource(R.drawable.rfesh);

        //获取到开始时间和结束时间
        startDateView = (TextView) view.findViewById(R.id.virtual_history_trade_start_date);
        endDateView = (TextView) view.findViewById(R.id.virtual_history_trade_end_date);

        //获取到开始时间
        startDateLayout = (RelativeLayout) view.findViewById(R.id.virtual_history_trade_start_rela);
        //获取到结束时间
        endDateLayout = (RelativeLayout) view.findViewById(R.id.virtual_history_trade_end_rela);
        //查询点击键

        getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tags hold yyyyMMdd strings written by onLoadData or a picker; if neither has
                // run, the tag is null and toString() throws.
                String startDate = startDateView.getTag().toString().trim();
                String endDate = endDateView.getTag().toString().trim();


                if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
                    return;
                }
                // The year fills the high digits, then the month, then the day, so comparing
                // yyyyMMdd values as integers gives calendar order. For example, any day of a
                // later month in the same year always gives a larger number than any day of an
                // earlier month.
                int startValue = Integer.parseInt(startDate);
                int todayValue = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
                int endValue = Integer.parseInt(endDate);
                // A range is accepted when the end is not before the start and the start is not
                // after today; the end date itself may lie in the future.
                if (endValue >= startValue && startValue <= todayValue) {

                    if (type == 1) {
                        EMLogEvent.w(activity2, "simulate.search.lishicj.search");
                        Bundle bundle = new Bundle();
                        // The tag strings are forwarded unchanged in yyyyMMdd form, together with
                        // the same id, so page 100007 receives the kind of history this fragment
                        // was opened for.
                        bundle.putString("startDate", startDateView.getTag().toString().trim());
                        bundle.putString("endDate", endDateView.getTag().toString().trim());
                        bundle.putInt("id", 1);
                        activity2.startPage(100007, bundle);
                    } else if (type == 2) {
                        EMLogEvent.w(activity2, "simulate.search.lishiwt.search");
                        Bundle bundle = new Bundle();
                        bundle.putString("startDate", startDateView.getTag().toString().trim());
                        bundle.putString("endDate", endDateView.getTag().toString().trim());
                        bundle.putInt("id", 2);
                        activity2.startPage(100007, bundle);
                    }
                } else {
                    ToastUtil.show(activity2, "您选择的时间错误，请重新选择...");
                }
            }
        });
        //开始时间
        startDateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (type == 1) {
                    EMLogEvent.w(activity2, "simulate.search.lishicj.begin");
                } else if (type == 2) {
                    EMLogEvent.w(activity2, "simulate.search.lishiwt.begin");
                }

                // The dialog opens on the values in startDate, so after one pick it reopens on
                // that date rather than on today.
                new DatePickerDialog(activity2,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker v,
                                                  int year, int month, int day) {

                                String monthString = null;
                                String dayString = null;
                                // The picker's month is zero-based, so 1 is added before padding
                                // to two digits. Month index 2 with day 7 gives "03" and "07",
                                // display text ending "-03-07" and a tag ending "0307".
                                if (month + 1 < 10) {
                                    monthString = "0" + (month + 1);
                                } else {
                                    monthString = (month + 1) + "";
                                }
                                if (day < 10) {
                                    dayString = "0" + day + "";
                                } else {
                                    dayString = day + "";
                                }
                                String txt = year + "-" + monthString + "-" + dayString;
                                // The tag drops the dashes so the query handler can parse it as
                                // one integer.
                                String tag = year + monthString + dayString;

                                // The raw zero-based month is stored, not month+1, because the
                                // array is fed straight back into the dialog.
                                startDate[0] = year;
                                startDate[1] = month;
                                startDate[2] = day;

                                startDateView.setText(txt);
                                startDateView.setTag(tag);
                            }
                        }, startDate[0], startDate[1], startDate[2]).show();
            }
        });

        endDateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (type == 1) {
                    EMLogEvent.w(activity2, "simulate.search.lishicj.end");
                } else if (type == 2) {
                    EMLogEvent.w(activity2, "simulate.search.lishiwt.end");
                }
                // Uses the same formatting and storage as the start picker; only the target view
                // and array differ.
                new DatePickerDialog(activity2,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker v,
                                                  int year, int month, int day) {
                                String monthString = null;
                                String dayString;
                                if (month + 1 < 10) {
                                    monthString = "0" + (month + 1);
                                } else {
                                    monthString = (month + 1) + "";
                                }
                                if (day < 10) {
                                    dayString = "0" + day + "";
                                } else {
                                    dayString = day + "";
                                }

                                String txt = year + "-" + monthString + "-"
                                        + dayString;
                                String tag = year + monthString + dayString;

                                endDate[0] = year;
                                endDate[1] = month;
                                endDate[2] = day;

                                endDateView.setText(txt);
                                endDateView.setTag(tag);
                            }
                        }, endDate[0], endDate[1], endDate[2]).show();

            }
        });

        //返回
        getBackButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                //获取需要移除的历史成交页面
                Fragment fragment = fragmentManager.findFragmentByTag("historyFragment");
                //移除
                fragmentTransaction.remove(fragment);
                //提交
                fragmentTransaction.commit();
                activity2.startPage(100002);
            }
        });
        getContentLayout().addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 开始日期和结束日期默认为今天
     */
    @Override
    protected void onLoadData() {
        String today = DateUtil.format(System.currentTimeMillis());

        // The substrings split the result at positions 4, 6 and 8, so this assumes DateUtil.format
        // returns yyyyMMdd. Both views get the same dashed text, and the unformatted string
        // becomes their tag for the query button.
        endDateView.setText(today.substring(0, 4) + "-" + today.substring(4, 6) + "-" + today.substring(6, 8));
        startDateView.setText(today.substring(0, 4) + "-" + today.substring(4, 6) + "-" + today.substring(6, 8));
        endDateView.setTag(today);
        startDateView.setTag(today);
    }

    @Override
    protected void handleException(Exception e, HttpHandler requestError) {
    }

    @Override
    protected void onNetworkUnavailable() {
    }
}
