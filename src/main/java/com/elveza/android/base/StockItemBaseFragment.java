/*
 * Base fragment for stock pages that turns bind, load, preload, reset and activation requests into
 * messages on a main-looper handler. handleFragmentEvent then calls the overridable on* hooks on
 * the main thread, in the order the requests were sent. It keeps its own activation flag, which
 * only that handler changes, and it deduplicates binds and loads by stock number. Subclasses
 * override the hooks rather than the final request methods.
 */
package com.elveza.android.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.elveza.android.data.DataKey;
import com.elveza.android.news.helper.ReadRecordChecker;
import com.elveza.stock.bean.Stock;

/**
 * 股票专用Fragment
 */
public abstract class StockItemBaseFragment extends BaseFragment {

    /**
     * Set only when an EVENT_ID_BIND_STOCK message is handled.
     */
    private Stock currentStock; // 子类不能使用

    @Deprecated
    private Stock currentLoadedStock; // 子类不能使用

    /**
     * Hides BaseFragment's flag of the same name; starts false and changes only inside
     * handleFragmentEvent.
     */
    private volatile boolean isActive; // 是否激活
    /**
     * Bound to the main looper, so hooks run on the UI thread whichever thread sent the request.
     */
    protected final Handler fragmentHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleFragmentEvent(msg);
        }
    };

    /** Shared values that the fragment's list adapter hands to its rows (ItemViewHolder.getParams). */
    public static final DataKey<Stock> KEY_STOCK = DataKey.of("KEY_STOCK");
    public static final DataKey<ReadRecordChecker> KEY_READ_CHECKER = DataKey.of("KEY_READ_CHECKER");

    // 字段重置
    public static final int EVENT_ID_RESET = 2000;

    // 嵌入的Activity设置了股票数据（嵌入股票详情）
    public static final int EVENT_ID_BIND_STOCK = 1000;

    // 激活Fragment，状态切换处理
    public static final int EVENT_ID_ACTIVATE = 3000;
    public static final int EVENT_ID_RESUME_ACTIVE = 3001;

    // 不激活Fragment
    public static final int EVENT_ID_INACTIVATE = 4000;

    // 显示fragment
    public static final int EVENT_ID_SHOW = 5000;

    // 隐藏fragment
    public static final int EVENT_ID_HIDE = 6000;

    // 预加载股票数据
    public static final int EVENT_ID_PRE_LOAD_STOCK = 7000;

    // 加载股票数据
    @Deprecated
    public static final int EVENT_ID_LOAD_STOCK = 9000;

    public StockItemBaseFragment() {
    }

    public Stock getStock() {
        // The bound stock wins; the deprecated loaded stock is returned only when nothing has been
        // bound.
        return currentStock == null ? currentLoadedStock : currentStock;
    }

    public void refresh() {}

    @Deprecated
    protected void onLoad(Stock stock) {
    }

    public boolean invokeFragmentService(ServiceID serviceId) {
        // nothing to do.
        return false;
    }

    /**
     * 截图时需要调用，如果有两个以上listItem 需要重写
     *
     * @param pos 当前的postion
     * @return listitem的view
     */
    @Deprecated
    public View[] getListItemForScreenshot(int pos) {
        return null;
    }

    /**
     * 截图时需要调用，
     *
     * @return 需要截图的评论分析view
     */
    @Deprecated
    public View[] getGubaTopViewFroScreenShot() {
        return null;
    }

    /**
     * 加载股票
     *
     * @param stock
     */
    @Deprecated
    public final void load(Stock stock) {
        // The message carries the stock in obj; handleFragmentEvent casts it back.
        Message m = fragmentHandler.obtainMessage(EVENT_ID_LOAD_STOCK);
        m.obj = stock;
        fragmentHandler.sendMessage(m);
    }

    /**
     * 关联一个stock对象
     *
     * @param stock
     */
    public final void bindStock(Stock stock) {
        Message m = fragmentHandler.obtainMessage(EVENT_ID_BIND_STOCK);
        m.obj = stock;
        fragmentHandler.sendMessage(m);
    }

    /**
     * 预加载数据
     *
     * @param stock
     */
    public final void preLoadStock(Stock stock) {
        Message m = fragmentHandler.obtainMessage(EVENT_ID_PRE_LOAD_STOCK);
        m.obj = stock;
        fragmentHandler.sendMessage(m);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final boolean isActive() {
        // Returns only the flag, without the visibility checks BaseFragment.isActive performs.
        return isActive;
    }

    /**
     * Visible only when the superclass hint is true and the fragment is flagged active.
     */
    @Override
    public boolean getUserVisibleHint() {
        // 判断是否可见，故先调用父类方法，若父类为判断可见性方法失败，则直接返回
        if (!super.getUserVisibleHint())
            return false;

        // 子类添加的判定可见性方法
        if (isActive)
            return true;
        else
            return false;
    }

    /**
     * 根据参数激活或取消激活当前的fragment
     */
    @Override
    public final void setActive(boolean active) {
        // The flag changes only when the queued message is handled, so isActive() can still return
        // the old value right after this call.
        if (active) {
            activate();
        } else {
            inactivate();
        }
    }

    /**
     * 激活当前的fragment
     */
    public final void activate() {
        fragmentHandler.sendEmptyMessage(EVENT_ID_ACTIVATE);
    }

    private final void resumeActive() {
        // Unlike activate, this re-runs onActivate without changing the flag, and does nothing if
        // the fragment is inactive.
        fragmentHandler.sendEmptyMessage(EVENT_ID_RESUME_ACTIVE);
    }

    /**
     * 取消当前fragment的激活
     */
    public final void inactivate() {
        fragmentHandler.sendEmptyMessage(EVENT_ID_INACTIVATE);
    }

    /**
     * 重置
     */
    public final void reset() {
        fragmentHandler.sendEmptyMessage(EVENT_ID_RESET);
    }

    /**
     * 显示fragment
     */
    private final void show() {
        fragmentHandler.sendEmptyMessage(EVENT_ID_SHOW);
    }

    /**
     * 隐藏fragment
     */
    private final void hide() {
        fragmentHandler.sendEmptyMessage(EVENT_ID_HIDE);
    }

    /**
     * 移除未处理的清理消息，并重新放入一个10秒后发送、不处理的清理消息
     */
    protected final void cleanMessage() {
        // Removing before re-sending keeps at most one such message pending and pushes its
        // delivery 10 seconds past the latest call.
        fragmentHandler.removeMessages(1234567890);
        fragmentHandler.sendEmptyMessageDelayed(1234567890, 10000L);
    }

    private void handleFragmentEvent(Message msg) {
        switch (msg.what) {
            case EVENT_ID_BIND_STOCK:
                Stock stockItem = (Stock) msg.obj;
                // Rebinds when nothing is bound yet, or when the new stock's number is non-null
                // and differs. For example, bound "600000" and new "000001" rebinds, while the
                // same number, a null stock or a null number is ignored.
                if ((currentStock == null && stockItem != null) || (currentStock != null
                        && stockItem != null && (stockItem.getStockNum() != null && !stockItem.getStockNum().equals(
                        currentStock.getStockNum())))) {
                    currentStock = stockItem;
                    // Reset runs before the bind hook so a subclass can clear the previous stock's
                    // data before loading the new one.
                    onReset(); // 清空动态数据
                    onBindStock(stockItem);
                }
                break;
            case EVENT_ID_LOAD_STOCK:
                Stock passedStock = (Stock) msg.obj;
                // A repeated load of the same stock number is dropped.
                if (currentLoadedStock != null && passedStock != null && currentLoadedStock.getStockNum()
                        .equals(passedStock.getStockNum())) {
                    //需要判重。
                    return;
                }
                // A null stock is stored and passed to onLoad.
                currentLoadedStock = passedStock;
                onLoad(currentLoadedStock);
                break;
            case EVENT_ID_ACTIVATE:
                // Hooks fire only on a real state change, so repeated activate or inactivate calls
                // are harmless.
                if (!isActive) {
                    isActive = true;
                    onActivate();
                }
                break;
            case EVENT_ID_INACTIVATE:
                if (isActive) {
                    isActive = false;
                    onInactivate();
                }
                break;
            case EVENT_ID_RESET:
                onReset();
                break;
            case EVENT_ID_PRE_LOAD_STOCK:
                Stock bean = (Stock) msg.obj;
                // Null preload requests are dropped without calling the hook.
                if (bean != null) {
                    onPreLoadStock(bean);
                }
                break;
            case EVENT_ID_RESUME_ACTIVE:
                if (isActive) {
                    onActivate();
                }
                break;
        }
    }

    protected void onActivate() {
    }

    protected void onInactivate() {
    }

    /**
     * 重置方法。
     * <p>
     * 可以在这里初始化所有的字段，绑定新的股票时会先调用该方法
     */
    protected void onReset() {
    }

    /**
     * 绑定股票以后就会调用这个方法
     *
     * @param stock
     */
    protected void onBindStock(Stock stock) {
    }

    /**
     * 预加载fragment数据时调用
     *
     * @param stock
     */
    protected void onPreLoadStock(Stock stock) {
    }

    public enum ServiceID {
        GUBA_NEW_POST,
    }

}
