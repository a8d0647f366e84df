/*
 * Shows a bar with three market quotes, each with a name, price, change and percent, fetched as a
 * callback-wrapped JSON array. The view registers itself as the network listener, and
 * requestQuotes sends one request. The response is parsed into quoteList and cached in
 * SharedPreferences, and a message is posted to setHandler, which draws the quotes with setInfo,
 * either directly or between a slide-out and slide-in animation. While the host keeps
 * onResume/onPause paired, a background loop posts AutoRepaint every 70 ms, and this re-requests
 * every 100 ticks.
 */
package com.elveza.android.fund.ui.pricebar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundlist.cache.FundListRequestProxy;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.PacketWriter;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.network.net.EmNetManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class StockInfoBar extends LinearLayout implements HttpListener {

    /**
     * Message codes sent to setHandler: parseQuotes sends both, exception sends only the failure
     * code.
     */
    private static final int MSG_INFO_LOADED = 10030;

    private static final int MSG_LOAD_FAILED = 10031;
    protected SharedPreferences prefs;

    /**
     * Preference key for the last whole raw response; initView empties it, and isDuplicate
     * compares later responses against it.
     */
    private final String cacheKey = "stock_info";

    /**
     * Preference key for the update time taken from field 6 of the first row; initView does not
     * clear it, so a value stored earlier survives, and both setInfo and isNewerThanCache read it.
     */
    private final String timeCacheKey = "stock_info_time";
    private TextView name1, price1, delta1, ratio1;
    private TextView name2, price2, delta2, ratio2;
    private TextView name3, price3, delta3, ratio3;

    // 更新时间
    private TextView timeView;

    private ViewFlipper flipper;

    private TranslateAnimation slideAnimation;

    /**
     * X position of the last ACTION_DOWN; onTouchEvent compares the ACTION_UP position against it
     * to pick the flip direction.
     */
    private float touchDownX;

    private Context mContext;

    private int upColor = getResources().getColor(R.color.datecolor_green);

    private int downColor = getResources().getColor(R.color.datecolor_red);

    private int flatColor = getResources().getColor(R.color.grey_6d6d72);

    /**
     * Written by parseQuotes and read by setInfo; it is cleared before each parse, so a parse that
     * fails partway leaves fewer than three entries and setInfo then draws nothing.
     */
    private List<StockQuote> quoteList = new ArrayList<StockQuote>();

    private LinearLayout scrollBlock1;

    private LinearLayout scrollBlock2;

    private LinearLayout scrollBlock3;

    // 刷新标志 ， 在消息接收之后刷新

    private boolean stale = true;

    /**
     * Handles both codes on the thread that built the view, so parseQuotes may run on a network
     * thread while the text updates happen here.
     */
    public Handler setHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INFO_LOADED) {
                // Any successful load clears the flag, so onResume then re-requests only during
                // session status 0 or before the first draw.
                stale = false;
                // 判断是否第一次请求到数据
                if (firstShow) {
                    // The first data is drawn at once with no animation; setInfo clears firstShow
                    // so later loads take the animated branch.
                    setInfo();
                } else {
                    // Later loads slide the current values out and call setInfo only when that
                    // slide ends.
                    animateOut();
                }
            } else if (msg.what == MSG_LOAD_FAILED) {
                // The error text replaces the time line only while nothing has been shown; once
                // quotes are on screen they and their time stay after a failed refresh.
                if (price1.getText().equals("--")) {
                    timeView.setText(Html.fromHtml("行情数据请求失败,<font color='#3675dc'>点击刷新</font>"));
                }
                // The time line becomes a retry button; tapping disables it again and sends a
                // fresh request, so repeated taps during one load are ignored.
                timeView.setClickable(true);
                timeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeView.setClickable(false);
                        timeView.setText("行情数据加载中...");
                        requestQuotes();
                    }
                });
            }

        }
    };

    /**
     * Fund code reused by setRequest whenever it is given null.
     */
    private String currentCode = "SH600000";

    public StockInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public StockInfoBar(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * Written on the UI thread by onResume/onPause and read by the loop thread, hence volatile.
     */
    private volatile boolean resumed;

    /**
     * Identifies the only loop allowed to keep running; a loop whose own thread is no longer this
     * one exits at its next check.
     */
    private volatile Thread repaintThread;

    public void onResume() {
        resumed = true;
        // Requests on resume only during session status 0, before the first draw, or before any
        // successful load; otherwise the values already shown are kept.
        if (TimeManager2.getCnSessionStatus() == 0 || firstShow || stale) {
            // 如果刚启动，当前值是 --，则提示加载中
            if (price1.getText().toString().trim().equals("--")) {
                timeView.setText("行情数据加载中...");
            }
            requestQuotes();
        }

        // Starts a new loop thread on each resume; the loop ends once onPause clears the resumed
        // flag or a later resume replaces it.
        repaintThread = new Thread(new AutoRepaintTask());
        repaintThread.start();

    }

    /**
     * Tick source: each pass posts one AutoRepaint to the handler thread, so the counting in
     * AutoRepaint happens on the UI thread, not here.
     */
    class AutoRepaintTask implements Runnable {
        @Override
        public void run() {
            // Both checks are needed: onPause stops the loop through resumed, and a second
            // onResume before onPause stops the older loop through the identity test.
            while (resumed && Thread.currentThread() == repaintThread) {
                setHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AutoRepaint();
                    }
                });
                try {
                    // With 70 ms per tick and 100 ticks per request, a request is sent at most
                    // about every 7000 ms.
                    Thread.sleep(70);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored but the loop does not end on it; only the two
                    // conditions above end it.
                    Thread.currentThread().interrupt();
                }
            }
        }

    }

    public void onPause() {
        // The loop notices this only after its current sleep, so one more AutoRepaint may still be
        // posted.
        resumed = false;
    }

    public void onDestroy() {
        // Undoes the registration made in initView; without it the manager keeps sending callbacks
        // to this view.
        EmNetManager.getInstance().unregisterListener(this);
    }

    /**
     * A null code keeps the previous currentCode, so callers can rebuild the request without
     * knowing the code; the returned packet is only built here, not sent.
     */
    public PacketWriter setRequest(String fundCode) {
        // 如果要求的新的基金号码不为空，才会覆盖原来的值。
        if (fundCode != null) {
            currentCode = fundCode;
        }
        return FundListRequestProxy.createFundListRequest(currentCode);
    }

    private void requestQuotes() {
        // Restarting the tick count means a manual, resume or failure-retry request pushes the
        // next automatic one a full 100 ticks away.
        repaintTicks = 0;
        EmNetManager.getInstance().sendRequest(getFundConfigRequest(), false, this);
    }

    public TextRequest getFundConfigRequest() {
        String str = FundApiUrls.numericApplicationUrl
                + "?type=CT&cmd=0000011,3990012,3990062&sty=E1FD&st=z&sr=&p=&ps=&cb=callback&js=&token=YOUR_API_TOKEN";
        TextRequest fundConfigRequest = new TextRequest(str);
        // httpCompleted only parses responses whose flags equal this same number.
        fundConfigRequest.requestId = 2355;
        return fundConfigRequest;
    }

    @Override
    public boolean acceptResponse(Request2 req) {
        // Every response is accepted here; the filtering happens in httpCompleted by flag.
        return true;
    }

    @Override
    public void completed(ResponseHandler resp) {
        try {
            httpCompleted(resp);
        } catch (Exception e) {
            // Any exception thrown while handling a response goes down the same failure path as a
            // network error.
            exception(e, null);
        }
    }

    public void httpCompleted(ResponseHandler resp) {
        // Responses of other types are dropped silently, with no failure message.
        if ((resp == null) || (!(resp instanceof NetworkResponse))) {
            return;
        }
        NetworkResponse response = (NetworkResponse) resp;
        if (response.flags == 2355) {
            // While the price still shows "--", duplicate checking is skipped so the first
            // response is always drawn.
            if (price1.getText().toString().trim().equals("--")) {
                parseQuotes(response.content, false);
            } else {
                parseQuotes(response.content, true);
            }
        }

    }

    @Override
    public void exception(Exception e, HttpHandler h) {
        setHandler.sendEmptyMessage(MSG_LOAD_FAILED);
    }

    /**
     * Parses the first three rows, caches the time and raw text, then posts the result; when auto
     * is true an unchanged response is dropped before any of that, so no message is sent at all.
     */
    private void parseQuotes(String rc, boolean auto) {
        try {
            if (auto && isDuplicate(rc)) {
                return;
            }
            // The payload sits between the first "(" and the last ")", so a response like
            // callback([...]) leaves just the array text [...].
            int i1 = rc.indexOf("(");
            int i2 = rc.lastIndexOf(")");
            String json = rc.substring(i1 + 1, i2);
            JSONArray rsp = new JSONArray(json);

            quoteList.clear();
            // Only rows 0 to 2 are read; fewer rows or fewer than seven comma fields throw and end
            // in MSG_LOAD_FAILED.
            for (int i = 0; i < 3; i++) {
                String[] data = rsp.getString(i).split(",");

                StockQuote q = new StockQuote();

                // 指数名
                q.setName(data[2]);

                // 指数报价
                q.setPrice(data[3]);

                // 增量 ， 如果 以-号开头 或者为 0.00 不添加+号
                if (data[4].charAt(0) == '-' || data[4].equals("0.00")) {
                    q.setChange(data[4]);
                    q.setPercent(data[5]);
                } else {
                    // A change of "1.23" becomes "+1.23" and its percent gets a "+" too, while
                    // "-1.23" and "0.00" are kept as sent; an empty change field throws at charAt
                    // and fails the load.
                    q.setChange("+" + data[4]);
                    q.setPercent("+" + data[5]);
                }

                quoteList.add(q);

                if (i == 0) {
                    // Only the first row's time is kept, and it is written before the other rows
                    // are parsed, so a later failure still leaves the new time stored.
                    prefs.edit().putString(timeCacheKey, data[6]).apply();
                }
            }
            // 缓存完整的原始响应
            prefs.edit().putString(cacheKey, rc).apply();
            // The raw text is cached only after all three rows parse, so isDuplicate never
            // compares against a partial response.
            setHandler.sendEmptyMessage(MSG_INFO_LOADED);
        } catch (Exception e) {
            setHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }

    }

    /**
     * Returns true when the new response should be skipped: its first-row time is not newer than
     * the cached time, or its first-row change equals the cached one. An empty cache, as left by
     * initView, or any parse error returns false, so the response is drawn.
     */
    private boolean isDuplicate(String rc) {

        String cachedRc = prefs.getString(cacheKey, "");
        boolean same = false;
        if (!cachedRc.equals("")) {
            int i1 = rc.indexOf("(");
            int i2 = rc.lastIndexOf(")");
            rc = rc.substring(i1 + 1, i2);

            i1 = cachedRc.indexOf("(");
            i2 = cachedRc.lastIndexOf(")");
            cachedRc = cachedRc.substring(i1 + 1, i2);

            JSONArray rspArray;
            JSONArray rspChachArray;
            try {
                rspArray = new JSONArray(rc);
                rspChachArray = new JSONArray(cachedRc);

                // 如果和缓存中的时间不同，替换，显示
                if (!isNewerThanCache(rspArray.getString(0).split(",")[6])) {
                    // An equal or older time counts as a duplicate even if the values differ.
                    return true;
                }

                // Only field 4 of the first row is compared; a change in the other rows alone is
                // treated as a duplicate.
                if (!rspArray.getString(0).split(",")[4].equals(rspChachArray.getString(0).split(",")[4])) {
                    // 如果和缓存中的数据不同，替换，显示
                    return false;
                }

                same = true;
            } catch (Exception e) {

            }
        }
        return same;
    }

    /**
     * Compares the given time with the cached one as "yyyy-MM-dd HH:mm:ss"; only a strictly later
     * time counts as newer.
     */
    private boolean isNewerThanCache(String newTime) {
        DateFormat dd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // When no time is cached, a fixed old default stands in, so almost any real time compares
        // as newer.
        String oldTime = prefs.getString(timeCacheKey, "2000-01-01 12:00:00");
        Date oldDate;
        Date newDate;
        try {
            newDate = dd.parse(newTime);
            oldDate = dd.parse(oldTime);
            // Two times one second apart give cha = 1000, which is newer; equal times give 0,
            // which is not.
            long cha = newDate.getTime() - oldDate.getTime();
            if (cha > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // A time that cannot be parsed counts as not newer, which makes isDuplicate skip the
            // response.
            return false;
        }

    }

    /**
     * Draws quoteList into the three rows and the time line; it needs at least three quotes, and
     * any exception while drawing is swallowed, leaving the rows partly updated.
     */
    public void setInfo() {
        if (quoteList == null || quoteList.size() < 3)
            return;
        // 往每个控件中添加数据

        try {

            // 第一次显示更新
            firstShow = false;

            // Each row's color follows the first character of its change text, which parseQuotes
            // has already signed.
            int color1 = flatColor;
            int color2 = flatColor;
            int color3 = flatColor;
            StockQuote q1 = quoteList.get(0);
            StockQuote q2 = quoteList.get(1);
            StockQuote q3 = quoteList.get(2);

            if (q1 != null) {
                // "+" gives downColor, "-" followed by digits gives upColor, a lone "-" or
                // anything else such as "0.00" gives flatColor.
                if (q1.getChange().charAt(0) == '+') {
                    color1 = downColor;
                } else if (q1.getChange().charAt(0) == '-') {
                    if (q1.getChange().length() == 1) {// -
                        color1 = flatColor;
                    } else {
                        color1 = upColor;
                    }
                } else {
                    color1 = flatColor;
                }
            }
            if (q2 != null) {
                if (q2.getChange().charAt(0) == '+') {
                    color2 = downColor;
                } else if (q2.getChange().charAt(0) == '-') {
                    if (q2.getChange().length() == 1) {// -
                        color2 = flatColor;
                    } else {
                        color2 = upColor;
                    }
                } else {
                    color2 = flatColor;
                }
            }
            if (q3 != null) {
                if (q3.getChange().charAt(0) == '+') {
                    color3 = downColor;
                } else if (q3.getChange().charAt(0) == '-') {
                    if (q3.getChange().length() == 1) {// -
                        color3 = flatColor;
                    } else {
                        color3 = upColor;
                    }
                } else {
                    color3 = flatColor;
                }
            }

            // Name, price, change and percent of one row share one color.
            name1.setText(q1.getName());
            price1.setTextColor(color1);
            price1.setText(q1.getPrice());
            delta1.setTextColor(color1);
            delta1.setText(q1.getChange());
            ratio1.setTextColor(color1);
            ratio1.setText(q1.getPercent());

            name2.setText(q2.getName());
            price2.setTextColor(color2);
            price2.setText(q2.getPrice());
            delta2.setTextColor(color2);
            delta2.setText(q2.getChange());
            ratio2.setTextColor(color2);
            ratio2.setText(q2.getPercent());

            name3.setText(q3.getName());
            price3.setTextColor(color3);
            price3.setText(q3.getPrice());
            delta3.setTextColor(color3);
            delta3.setText(q3.getChange());
            ratio3.setTextColor(color3);
            ratio3.setText(q3.getPercent());

            // 如果数据没请求完成 ， 不设置此文字
            if (!prefs.getString(timeCacheKey, "").equals("")) {
                // Status values 0, 1 and 2 choose the label; any other value leaves the time line
                // as it was.
                if (TimeManager2.getCnSessionStatus() == 0) {
                    timeView.setText("交易中，数据更新于：" + prefs.getString(timeCacheKey, ""));
                } else if (TimeManager2.getCnSessionStatus() == 1) {
                    timeView.setText("待开盘，数据更新于：" + prefs.getString(timeCacheKey, ""));
                } else if (TimeManager2.getCnSessionStatus() == 2) {
                    timeView.setText("已收盘，数据更新于：" + prefs.getString(timeCacheKey, ""));
                }
            }

        } catch (Exception e) {

        }

    }

    /**
     * Holds the display strings for one row exactly as parseQuotes formatted them; no numeric
     * parsing is done.
     */
    class StockQuote {

        private String name;

        private String price;

        private String percent;

        private String change;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public String getChange() {
            return change;
        }

        public void setChange(String change) {
            this.change = change;
        }
    }

    /**
     * Builds the view once, from both constructors: it registers for network callbacks, picks the
     * layout and looks up the child views.
     */
    private void initView(Context context, AttributeSet attrs) {
        EmNetManager.getInstance().registerListener(this);
        prefs = SharedPrefsHelper.getPreferences(getContext());

        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.fundStockBar);
        // A barType of 1, or no attribute at all, picks f_stockinfo; any other value picks
        // f_stockinfo_2, so both layouts must contain every id looked up below.
        int barType = typedArray.getInteger(R.styleable.fundStockBar_barType, 1);
        if (barType == 1) {
            layoutInflater.inflate(R.layout.f_stockinfo, this);
        } else {
            layoutInflater.inflate(R.layout.f_stockinfo_2, this);
        }
        typedArray.recycle();

        scrollBlock1 = (LinearLayout) findViewById(R.id.scrollblock1);
        scrollBlock2 = (LinearLayout) findViewById(R.id.scrollblock2);
        scrollBlock3 = (LinearLayout) findViewById(R.id.scrollblock3);

        name1 = (TextView) findViewById(R.id.a1);
        price1 = (TextView) findViewById(R.id.infoprice1);
        delta1 = (TextView) findViewById(R.id.infodelta1);
        ratio1 = (TextView) findViewById(R.id.inforatio1);

        name2 = (TextView) findViewById(R.id.a2);
        price2 = (TextView) findViewById(R.id.infoprice2);
        delta2 = (TextView) findViewById(R.id.infodelta2);
        ratio2 = (TextView) findViewById(R.id.inforatio2);

        name3 = (TextView) findViewById(R.id.a3);
        price3 = (TextView) findViewById(R.id.infoprice3);
        delta3 = (TextView) findViewById(R.id.infodelta3);
        ratio3 = (TextView) findViewById(R.id.inforatio3);

        // 时间
        timeView = (TextView) findViewById(R.id.time);

        flipper = (ViewFlipper) findViewById(R.id.flipper);

        // Emptying the raw cache makes the first automatic comparison in isDuplicate return false,
        // so a new view always draws its first fresh data.
        prefs.edit().putString(cacheKey, "").apply();

        prefs.getString(cacheKey, null);

        // Initial text until the first load succeeds or fails.
        timeView.setText("行情数据加载中...");

    }

    /**
     * Overwrites the names now; the next setInfo replaces them with names from the response.
     */
    public void setTitle(String text1, String text2, String text3) {
        name1.setText(text1);
        name2.setText(text2);
        name3.setText(text3);

    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the flipper when the view leaves the window.
        flipper.stopFlipping();
        flipper.destroyDrawingCache();
        super.onDetachedFromWindow();
    }

    private int repaintTicks = 0;

    private boolean firstShow = true;

    // 由后台线程周期调用，计满 100 次后按条件重新请求
    public void AutoRepaint() {
        // 在交易中进行刷新
        {
            // The loop thread posts this to the UI thread. Every 100th tick it re-requests,
            // but only during HK trading or while no quote has been shown yet.
            if ((++repaintTicks) >= 100) {
                repaintTicks = 0;
                if (TimeManager2.isHkTrading() || price1.getText().toString().trim().equals("--")) {
                    requestQuietly();
                }
            }
        }
    }

    /**
     * Swallows request errors so a failing send on a tick cannot throw out of the posted runnable
     * on the UI thread.
     */
    private void requestQuietly() {
        try {
            requestQuotes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the price texts and the three blocks up 100 px over 200 ms using one shared
     * animation; the new values are drawn only when it ends.
     */
    private void animateOut() {
        slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -100f);
        slideAnimation.setDuration(200);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                price1.clearAnimation();
                price2.clearAnimation();
                price3.clearAnimation();
                scrollBlock1.clearAnimation();
                scrollBlock2.clearAnimation();
                scrollBlock3.clearAnimation();
                // Values are swapped while the views are off position, then animateIn slides them
                // back from 100 px below.
                setInfo();
                animateIn();
            }

        });
        price1.startAnimation(slideAnimation);
        price2.startAnimation(slideAnimation);
        price3.startAnimation(slideAnimation);
        scrollBlock1.startAnimation(slideAnimation);
        scrollBlock2.startAnimation(slideAnimation);
        scrollBlock3.startAnimation(slideAnimation);

    }

    /**
     * Slides the same views from 100 px below back to their place over 200 ms, then clears the
     * animations so they rest at their layout positions.
     */
    private void animateIn() {
        slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 100f,
                Animation.ABSOLUTE, 0f);
        slideAnimation.setDuration(200);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                price1.clearAnimation();
                price2.clearAnimation();
                price3.clearAnimation();
                scrollBlock1.clearAnimation();
                scrollBlock2.clearAnimation();
                scrollBlock3.clearAnimation();
            }

        });
        price1.startAnimation(slideAnimation);
        price2.startAnimation(slideAnimation);
        price3.startAnimation(slideAnimation);
        scrollBlock1.startAnimation(slideAnimation);
        scrollBlock2.startAnimation(slideAnimation);
        scrollBlock3.startAnimation(slideAnimation);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时，记录x坐标
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Moving right on release shows the next child and moving left shows the previous
                // one; an unchanged x flips nothing.
                if (event.getX() > touchDownX) {
                    // 从左往右滑动，
                    flipper.setInAnimation(getContext(), R.anim.in_from_right);
                    flipper.setOutAnimation(getContext(), R.anim.out_to_left);
                    flipper.showNext();
                } else if (event.getX() < touchDownX) {
                    // 从右往左滑动，
                    flipper.setInAnimation(getContext(), R.anim.in_from_left);
                    flipper.setOutAnimation(getContext(), R.anim.out_to_right);
                    flipper.showPrevious();
                }
                break;
        }
        // The touch is still passed to LinearLayout, so the return value is whatever it decides.
        return super.onTouchEvent(event);
    }

    /**
     * Replaces the three colors; rows already drawn keep the old colors until setInfo runs again.
     */
    public void setLayout() {
        upColor = getResources().getColor(R.color.green_33cc33);
        downColor = getResources().getColor(R.color.red_ff0000);
        flatColor = getResources().getColor(R.color.grey_999999);
    }

}
