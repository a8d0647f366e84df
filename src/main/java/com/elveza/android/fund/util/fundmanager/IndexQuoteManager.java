/*
 * Keeps quotes for a set of indexes up to date while at least one receiver is registered: the
 * first addSubscriber starts a repeating TickScheduler task, and removing the last subscriber
 * stops it. Each tick re-reads four summary entries from the "stock_info" preference into
 * indexData. It then posts four staggered main-thread messages, each of which runs the optional
 * refresh callback and requests one index's quote. Replies reach stockCallback, which turns rows
 * into LineCartSettings lists for notifySubscribers. There, subscribers whose code equals the
 * reply's code get the list, or every subscriber gets nulls on failure.
 */
package com.elveza.android.fund.util.fundmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.DataBean;
import com.elveza.android.fund.bean.FundMarketStockBean;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.lineCart.LineCartSettings;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.TickScheduler;
import com.elveza.android.fund.util.TimeManager2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * 指数基金的指数行情管理类
 */
public class IndexQuoteManager {

    public static final String INDEX_TYPE = "zhishu";

    private  static IndexQuoteManager instance;
    /**
     * Last context passed to getInstance; it decides how requests are sent and which preferences
     * are read, and while it is null no quote request is sent.
     */
    private Context context;
    private Handler handler;
    public IndexRefreshCallback refreshCallback;

    /**
     * Kept as a single field so that removeTask in stopPolling finds the same listener object that
     * startPolling registered.
     */
    TickScheduler.TickCallback refreshListener=new TickScheduler.TickCallback() {
        @Override
        public void onTick() {
            onRefreshTick();
        }
    };

    private IndexQuoteManager() {
    }

    /**
     * Registers the tick listener through addTaskAndRunNow with the arguments 60 and true;
     * addSubscriber calls this when the first receiver arrives.
     */
    public void startPolling(){
        TickScheduler.getInstance().addTaskAndRunNow(refreshListener,60,true);
    }

    public void stopPolling(){
        TickScheduler.getInstance().removeTask(refreshListener);
    }

    /**
     * Lazily created without locking, and the stored context is replaced on every call, so later
     * requests and preference reads, including those of ticks already scheduled, use the most
     * recent caller's context.
     */
    public static IndexQuoteManager getInstance(Context context){
        if(instance==null){
            instance=new IndexQuoteManager();
        }
        instance.context=context;
        return instance;
    }

    /**
     * Filled by parseStockInfo in array order and read by position through getIndexData.
     */
    public List<DataBean> indexData=new ArrayList<>();

    /**
     * Expects the stored text to wrap a JSON array in parentheses, dropping everything before the
     * first '(' and after the last ')'; each entry is a comma-separated string whose fields 2 to 5
     * become title, value, change and change ratio. A missing preference leaves indexData
     * untouched.
     */
    private void parseStockInfo(){
        try {
            String jsonString = SharedPrefsHelper.getPreferences(context).getString("stock_info", null);
            if (jsonString == null) {
                return;
            }
            jsonString = jsonString.substring(jsonString.indexOf("(") + 1, jsonString.lastIndexOf(")"));
            JSONArray ja = new JSONArray(jsonString);
            // Cleared only after the array parses, so a malformed string keeps the previous
            // entries, while an array with fewer than four entries leaves just those read before
            // the exception.
            indexData.clear();
            for (int i = 0; i < 4; i++) {
                String s = ja.getString(i);
                String[] stockdata = s.split(",");//2-名称，3-数值，4-涨跌值，5-涨跌幅
                DataBean data = new DataBean();
                data.setTitle(stockdata[2]);
                data.setIndex(stockdata[3]);
                // Zero and negative changes keep their text; any other change gets a '+' on both
                // change and ratio, e.g. change 12.34 with ratio 0.56% become +12.34 and +0.56%.
                if (stockdata[4].charAt(0) == '-' || stockdata[4].equals("0.00")) {//负数或者平盘
                    data.setDelt(stockdata[4]);
                    data.setRatio(stockdata[5]);
                } else {
                    data.setDelt("+" + stockdata[4]);
                    data.setRatio("+" + stockdata[5]);
                }
                indexData.add(data);
            }
        }catch(Exception e){
            //数据不足4条或格式异常时忽略
        }
    }

    private Handler getHandler() {
        if (handler == null) {
            // Bound to the main looper, so the callback and the request calls run on the UI thread
            // whatever thread the tick arrives on.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Runs on each of the four messages, so four times per tick, each time before
                    // that message's quote request.
                    if (refreshCallback != null)
                        refreshCallback.run();
                    if(msg.what==1){
                        requestIndexQuote("0000011");
                    }else if(msg.what==2){
                        requestIndexQuote("3990012");
                    }else if(msg.what==3){
                        requestIndexQuote("3990062");
                    }else if(msg.what==4){
                        requestIndexQuote("HSI5");
                    }
                }
            };
        }
        return handler;
    }

    private void onRefreshTick() {
        parseStockInfo();

        // 错开请求各指数行情
        getHandler().sendEmptyMessageDelayed(1,10);
        // The delays of 10, 100, 200 and 300 ms space the four requests about 100 ms apart; which
        // code each what value requests is set in getHandler.
        getHandler().sendEmptyMessageDelayed(2,100);
        getHandler().sendEmptyMessageDelayed(3,200);
        getHandler().sendEmptyMessageDelayed(4,300);


    }

    /**
     * Returns null for an index past the end; i must not be negative.
     */
    public DataBean getIndexData(int i){
        if(indexData!=null && indexData.size()>i)
            return indexData.get(i);
        else
            return null;
    }



    /**
     * Copy-on-write, so notifySubscribers and removeSubscriber can iterate while entries are added
     * or removed.
     */
    public List<IndexSubscriber> subscribers=new CopyOnWriteArrayList<>();

    private void requestIndexQuote(final String code){
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("noooooLog","true");
        String pdfUrl = UrlConfig.pdfUrl + "em_ubg_pdti_fast/api/js?id=" + code + "&TYPE=R&js=(x)&rtntype=5&token=YOUR_QUOTE_TOKEN";
        retrofit2.Call call= FundRetrofit.getService(FundApi.class).getString(pdfUrl, hashtable);
        // With a BaseActivity context the call is registered through addRequest, otherwise it is
        // queued directly through FundCall.
        if(context!=null && context instanceof BaseActivity){
            ((BaseActivity)context).addRequest(call, stockCallback);
        }else if(context!=null){
            new FundCall<>(call,stockCallback).enqueue();
        }
    }

    private FundCallBack<String> stockCallback=new FundCallBack<String>() {

        @Override
        public void onError(retrofit2.Response response, Throwable throwable) {
            // A failed request carries no code, so every subscriber receives null data, not only
            // the one for this index.
            notifySubscribers((String) null,(List)null,(String)null);
        }

        @Override
        public void onSuccess(String msg) {
            // A null body notifies no one, so subscribers keep what they last received.
            if (msg != null) {
                FundMarketStockBean bean = JsonUtil.fromJson(msg, FundMarketStockBean.class);
                if (bean != null) {
                    // yc from the reply's info is passed on as yearStartPrice; it stays empty when
                    // info or yc is missing.
                    String ycit = "";
                    String cit = "";
                    if (bean.getInfo() != null) {
                        if (bean.getInfo().getYc() != null) {
                            ycit = bean.getInfo().getYc();
                            cit = bean.getInfo().getC();
                        }
                    }
                    if (bean.getData() != null && bean.getData().length > 0) {
                        String[] data = bean.getData();

                        List<LineCartSettings> stocklist= new ArrayList<LineCartSettings>();

                        for (int i = 0; i < data.length; i++) {
                            String str = data[i];

                            boolean isHSI=false;

                            // Decided from the code in the reply, not from the code that was
                            // requested.
                            if(bean!=null && bean.getCode()!=null && bean.getCode().equals("HSI")){
                                isHSI=true;
                            }

                            // For HSI every row is kept; for other codes the first 15 rows are
                            // skipped, so a 20-row reply yields 5 entries, each taking the row's
                            // first two comma fields as title and subtitle.
                            if(isHSI){
                                LineCartSettings stock = new LineCartSettings();
                                stock.setTitle(str.split(",")[0]);
                                stock.setSubtitle(str.split(",")[1]);

                                stocklist.add(stock);
                            }else if (i >= 15) {

                                LineCartSettings stock = new LineCartSettings();
                                stock.setTitle(str.split(",")[0]);
                                stock.setSubtitle(str.split(",")[1]);
                                stocklist.add(stock);

                            }

                        }

                        notifySubscribers(bean.getCode(),stocklist,ycit);

                    } else {
                        // With no rows, subscribers for this code get a null list, meaning the
                        // index data was not obtained, while yc is still passed.
                        notifySubscribers(bean.getCode(),null,ycit);
                    }
                }else{
                    notifySubscribers((String) null,(List)null,(String)null);
                }
            }
        }
    };

    /**
     * A non-null code reaches only subscribers registered with exactly that code; a null code
     * reaches all of them with a null list and price.
     */
    private void notifySubscribers(String code,List<LineCartSettings> lineCartSettingsList,String yearStartPrice){
        for(IndexSubscriber subscriber:subscribers){
            if(code!=null && code.equals(subscriber.code)){
                subscriber.receiver.receiveData(lineCartSettingsList,yearStartPrice);
            }else if(code==null) {
                subscriber.receiver.receiveData(null, null);
            }
        }
    }

    /**
     * A null receiver is ignored, and a receiver already present is not added again even with
     * another code; polling starts whenever the list is empty, before the new entry is added.
     */
    public synchronized void addSubscriber(DataReceiver receiver,String code,String name){
        if(receiver==null){
            return;
        }
        if(subscribers.size()==0){
            startPolling();
        }
        for(IndexSubscriber sub:subscribers){
            if(sub.receiver.equals(receiver)){
                return;
            }
        }
        IndexSubscriber subscriber=new IndexSubscriber(receiver,code,name);
        subscribers.add(subscriber);
    }

    /**
     * Removes every entry holding this receiver, which must be non-null; removal inside the loop
     * is allowed by the copy-on-write list. Polling stops once the list is empty, also when it was
     * already empty.
     */
    public synchronized void removeSubscriber(DataReceiver receiver){
        for(IndexSubscriber sub:subscribers){
            if(receiver.equals(sub.receiver)){
                subscribers.remove(sub);
            }
        }
        if(subscribers.size()==0){
            stopPolling();
        }
    }

    public boolean isMarketOpen(boolean sz){
        if(sz){
            return TimeManager2.isSzTrading();
        }else {
            return TimeManager2.isShTrading();
        }
    }

    public void setRefreshCallback(IndexRefreshCallback callback){
        this.refreshCallback=callback;
    }

    public interface IndexRefreshCallback {//定义一个接口
        void run();
    }

    public interface DataReceiver{
        /**
         * @param datalist datalist==null时，说明没有拿到所关注的指数信息
         */
        void receiveData(List<LineCartSettings> datalist,String yearStartPrice);
    }

    /**
     * Pairs a receiver with the code it listens for; the field defaults are always replaced by the
     * constructor arguments, including nulls.
     */
    public class IndexSubscriber{
        DataReceiver receiver;
        String code="0000011";
        String name="上证指数";

        public IndexSubscriber(DataReceiver receiver,String code,String name){
            this.code=code;
            this.name=name;
            this.receiver=receiver;
        }
    }
}
