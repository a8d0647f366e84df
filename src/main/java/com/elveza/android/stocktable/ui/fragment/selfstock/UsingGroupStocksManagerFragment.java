/*
 * Shows the stocks of the current self-stock group as a draggable, checkable list that supports
 * deleting checked stocks, opening per-stock warning settings and showing warning data on rows.
 * loadStocks rebuilds cachedItems from SelfStockManager and hands them to StockTableAdapter. When
 * the group is not valid, it starts a pull refresh that fetches the group, and the SelfStockEvent
 * callback then reloads. Warning configuration is requested in onResume and comes back through the
 * EventBus OperationResult callback and warningHandler. On pause, a drag reorder is merged into
 * the stored stock list by syncStockOrder, saved locally, and pushed to the server when logged in.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.gubainfo.util.LoginUtils;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.StockTableAdapter;
import com.elveza.android.stocktable.adapter.StockTableAdapter.CheckListener;
import com.elveza.android.stocktable.adapter.StockTableAdapter.OnItemClickListener;
import com.elveza.android.stocktable.adapter.StockTableAdapter.StockItem;
import com.elveza.android.ui.DragListView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.WarningInfo;
import com.elveza.stock.selfstock.SelfStockSettings;
import com.elveza.stock.selfstock.api.SelfStockApi;
import com.elveza.stock.selfstock.api.SelfStockWarnApi;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.selfstock.result.OperationResult;
import com.elveza.stock.selfstock.result.SelfStockEvent;
import com.elveza.stock.util.StockCodeConverter;
import com.elveza.stock.util.StockCodeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 使用分组的自选股管理列表 增加了预警显示
 */
public class UsingGroupStocksManagerFragment extends AbsFragment implements View.OnClickListener {

    private EMPtrLayout ptrLayout;
    private DragListView dragListView;
    private StockTableAdapter adapter;

    /**
     * Rows as loadStocks last built them. syncStockOrder treats this as the old order and compares
     * the adapter's items against it by reference, and warningHandler writes warning data onto
     * these same objects.
     */
    private ArrayList<StockItem> cachedItems = new ArrayList<StockItem>();

    private View errorTip;

    private ImageView allCheckIcon;

    private TextView allCheckText;

    /**
     * Receives the warning list posted from onEvent(OperationResult), so the adapter update runs
     * on the looper of the thread that created the fragment rather than on the EventBus posting
     * thread.
     */
    private Handler warningHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            List<WarningInfo> arrayList = (List<WarningInfo>) msg.obj;
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                WarningInfo info = arrayList.get(i);
                // Only entries whose marketCode holds exactly one comma are used; it splits into a
                // market part and a code part, and anything else is skipped.
                if ((null != info) && (null != info.marketCode) && (info.marketCode.contains(","))) {
                    String[] strs = info.marketCode.split(",");
                    if ((null != strs) && (strs.length == 2)) {
                        // Rebuilds the code in the prefixed form that StockItem.getCode() returns,
                        // so it can be matched against the cached rows.
                        String code = StockCodeUtil.withMarketPrefix(StockCodeUtil.codeToMarketPrefix(strs[0]), strs[1]);
                        // Every cached row with the same code is marked checked and given the
                        // entry's delta; duplicates in either list are all updated.
                        for (StockItem item : cachedItems) {
                            if (item.getCode().equals(code)) {
                                item.checked = true;
                                item.delta = info.delta;
                            }
                        }
                    }
                }
            }
            // A single adapter update after all entries are applied, instead of one per match.
            adapter.updateItems(cachedItems);
        }
    };

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(StockItem item) {
            openWarningSetting(item);
        }
    };

    /**
     * Registered here and unregistered in onDestroy, so both onEvent callbacks can fire during the
     * whole lifetime in between, including while the fragment is paused.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_stock_manager_layout, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt before the warning request is sent, so warning results land on the
        // fresh cachedItems.
        loadStocks();
        if (AccountManager.isLoggedIn()) {
            SelfStockWarnApi.getInstance().getStocksConfig(AccountManager.user.getUID());
        }
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        ptrLayout = (EMPtrLayout) getView().findViewById(R.id.ptr_frame_layout);
        // Pull-to-refresh stays off in normal use. loadStocks and the error tip turn it on only to
        // run autoRefresh when the group must be fetched.
        ptrLayout.setRefreshEnabled(false);
        ptrLayout.setLastUpdateTimeRelateObject(UsingGroupStocksManagerFragment.this);
        ptrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The fetch is sent only when the current group is not valid. Its outcome comes
                // back as SelfStockEvent action 913, which either shows the error tip or reloads
                // through refreshHandler.
                final SelfStockGroupPo currentGroup = SelfStockManager.getInstance().getCurrentGroup(false);
                if (!SelfStockManager.getInstance().isGroupValid(currentGroup)) {
                    SelfStockApi.getInstance().getStocksOnGroup(AccountManager.user.getCToken(),
                            AccountManager.user.getUToken(), currentGroup.getGroupId());
                }
            }
        });
        dragListView = (DragListView) getView().findViewById(R.id.touchListView);
        SelfStockGroupPo currentGroup = SelfStockManager.getInstance().getCurrentGroup(false);

        // The adapter is told whether this is the default group at creation, and again on every
        // successful loadStocks, because the current group can change.
        adapter = new StockTableAdapter(mActivity, currentGroup.isDefaultGroup());
        adapter.setItemListener(itemClickListener);
        adapter.setCheckListener(new CheckListener() {
            @Override
            public void onCheckChanged(boolean allChecked) {
                // A true report lights the header only if the adapter confirms every row is
                // checked. Any false report clears every row's check and resets the header.
                if (allChecked) {
                    if (adapter.isAllChecked()) {
                        updateAllCheckState(true);
                    }
                } else {
                    adapter.clearChecked();
                    updateAllCheckState(false);
                }
            }
        });
        dragListView.setAdapter(adapter);
        // The drag handle view id comes from the adapter, so DragListView only starts a drag from
        // that part of a row.
        dragListView.setTouchDragResourceId(adapter.getTouchDragResourceId());

        errorTip = getView().findViewById(R.id.error_tip);
        errorTip.setVisibility(View.GONE);
        errorTip.setOnClickListener(this);

        allCheckIcon = (ImageView) getView().findViewById(R.id.all_check_iv);
        allCheckIcon.setOnClickListener(this);

        allCheckText = (TextView) getView().findViewById(R.id.all_check_tv);
        allCheckText.setOnClickListener(this);

        View delete_tv = getView().findViewById(R.id.delete_tv);
        delete_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.all_check_iv || id == R.id.all_check_tv) {
            // 全选
            if (adapter != null && adapter.getCount() > 0) {
                EMLogEvent.w(v, "zx.guanli.bygp.qx");
                adapter.toggleAllChecked();
                // The header follows the adapter's allChecked flag as it stands after toggling.
                updateAllCheckState(adapter.allChecked);
            } else {
                updateAllCheckState(false);
            }
        } else if (id == R.id.delete_tv) {
            // 删除
            EMLogEvent.w(v, "zx.guanli.bygp.ggsc");
            // Codes of the checked rows. With nothing checked the click does nothing and no dialog
            // is shown.
            final Vector<String> checkedCodes = adapter.getCheckedItems();
            if (checkedCodes == null || checkedCodes.size() == 0) {
                return;
            }

            new AlertDialog.Builder(mActivity).setCancelable(false).setTitle("删除自选股").setMessage("确定删除自选股?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deleting also awards integral points through the H5 integral
                            // manager, but only for a logged-in user.
                            if (AccountManager.isLoggedIn()) {
                                IH5IntegralManager manager = ModuleFacade
                                        .getService(H5HostDelegate.class).getIntegralManager();
                                manager.addIntegral(IH5IntegralManager.TYPE.ADD_STOCK, 1);
                            }

                            // Three copies must stay in step: the stored stocks, the adapter rows,
                            // and cachedItems. If one is skipped, the list or the later order sync
                            // would still see deleted stocks.
                            SelfStockManager.getInstance().deleteStocks(checkedCodes, false);

                            adapter.removeItems(checkedCodes);

                            removeStocks(checkedCodes);

                            // Once the list is empty, any leftover check state and the header are
                            // reset.
                            if (adapter.getCount() == 0) {
                                adapter.clearChecked();
                                updateAllCheckState(false);
                            }
                            dialog.cancel();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
        } else if (id == R.id.error_tip) {
            // Tapping the error tip retries the fetch by re-enabling pull refresh and running it,
            // which goes through onRefreshBegin.
            ptrLayout.setRefreshEnabled(true);
            ptrLayout.autoRefresh();
            errorTip.setVisibility(View.GONE);
        }
    }

    /**
     * 多选框中移除删除的股票
     */
    private void removeStocks(Vector<String> codes) {
        // Takes out every cached row whose code equals one of the deleted codes. Blank codes are
        // ignored, and each row is matched at most once.
        if (codes == null) {
            return;
        }
        int vsize = codes.size();
        List<StockItem> preRemoveList = new ArrayList<StockItem>(vsize);

        int lsize = cachedItems.size();
        for (int i = 0; i < lsize; i++) {
            StockItem stockItem = cachedItems.get(i);
            if (stockItem != null && stockItem.getCode() != null) {
                for (int j = 0; j < vsize; j++) {
                    String codeWithMarket = codes.get(j);
                    if (StringUtil.isBlank(codeWithMarket)) {
                        continue;
                    }
                    if (stockItem.getCode().equals(codeWithMarket)) {
                        preRemoveList.add(stockItem);
                        break;
                    }
                }
            }
        }
        // Removal is done after the scan so the indexed loop over cachedItems never sees its list
        // change size.
        if (preRemoveList.size() > 0) {
            cachedItems.removeAll(preRemoveList);
        }
    }

    /**
     * Builds a new row list in the stored order of the current group. An existing StockItem for
     * the same group and code is reused rather than recreated, so row objects keep their identity
     * across reloads.
     */
    private void loadStocks() {
        SelfStockGroupPo currentGroup = SelfStockManager.getInstance().getCurrentGroup(false);

        synchronized (cachedItems) {
            // An invalid group gets no rows. Instead it clears the cache and starts a refresh that
            // fetches the group, and loadStocks runs again from refreshHandler when the fetch
            // reports back.
            if (SelfStockManager.getInstance().isGroupValid(currentGroup)) {
                ArrayList<SelfStockPo> currentStocks = SelfStockManager.getInstance().getCurrentStocks(false);

                ArrayList<StockItem> cacheList = new ArrayList<StockItem>(currentStocks.size());
                int size = currentStocks.size();
                for (int i = 0; i < size; i++) {
                    SelfStockPo stockPo = currentStocks.get(i);
                    if (stockPo == null) {
                        continue;
                    }
                    // Only stocks for which isFilteredByMode is false are listed, so items can be
                    // shorter than the stored list.
                    if (!SelfStockSettings.isFilteredByMode(stockPo.getCodeWithMarket())) {
                        // Reuse is matched on both group id and code by findItem. New rows wrap a
                        // copy of the stored stock, so the stored object is not the one the row
                        // changes.
                        StockItem item = findItem(cachedItems, stockPo);
                        if (item == null) {
                            item = new StockItem();
                            item.stock = new SelfStockPo(stockPo);
                        } else {
                            // A reused row drops its checked flag, so checks set earlier,
                            // including those set by warningHandler, do not carry over into the
                            // reloaded list.
                            item.checked = false;
                        }
                        cacheList.add(item);
                    }
                }
                // The old list is replaced rather than edited. Rows for stocks that are no longer
                // stored are dropped.
                cachedItems = cacheList;
                adapter.setDefaultGroup(currentGroup.isDefaultGroup());
                adapter.setItems(cachedItems);
            } else {
                cachedItems.clear();
                ptrLayout.setRefreshEnabled(true);
                ptrLayout.autoRefresh();
            }
        }
    }

    /**
     * Finds the first row whose stock has the same group id and code as the given stock. Returns
     * null on null input, on a blank id or code in the given stock, or when nothing matches; rows
     * with blank values are skipped.
     */
    private StockItem findItem(List<StockItem> stockItems, SelfStockPo stock) {
        if (stock == null || stockItems == null) {
            return null;
        }
        String gid = stock.getGroupId();
        String pureCode = stock.getCodeWithMarket();
        if (StringUtil.isBlank(gid) || StringUtil.isBlank(pureCode)) {
            return null;
        }
        int len = stockItems.size();
        for (int i = 0; i < len; i++) {
            StockItem stockItem = stockItems.get(i);
            if (stockItem == null) {
                continue;
            }
            SelfStockPo self = stockItem.stock;
            if (self == null) {
                continue;
            }
            String selfGid = self.getGroupId();
            String selfPureCode = self.getCodeWithMarket();
            if (StringUtil.isBlank(selfGid) || StringUtil.isBlank(selfPureCode)) {
                continue;
            }
            if (gid.equals(selfGid)) {
                if (pureCode.equals(selfPureCode)) {
                    return stockItem;
                }
            }
        }
        return null;
    }

    private void openWarningSetting(final StockItem si) {
        BaseActivity tmp = (BaseActivity) mActivity;
        // The warning screen is opened only when openLoginDialog returns false, with the stock's
        // code and name passed as extras.
        final boolean isLogin = LoginUtils.openLoginDialog(mActivity, ResourceUtil.getString(R.string.warm_hint),
                ResourceUtil.getString(R.string.want_login_for_self_stock_warn_hint), 1);
        if (!isLogin) {
            // Codes that SelfStockSettings does not accept as self-stock codes get an explanatory
            // dialog instead of the warning screen.
            if (SelfStockSettings.isSelfStockCode(si.getCode())) {
                Intent intent = new Intent();
                intent.setClassName(mActivity,
                        "com.elveza.android.activity.WarningSettingActivity");

                Bundle b = new Bundle();
                b.putSerializable("stockCode", si.getCode());
                b.putSerializable("stockName", si.getName());
                intent.putExtras(b);
                startActivity(intent);
            } else {
                showNotSupportDialog();
            }
        }
    }

    private void showNotSupportDialog() {
        // Copied into a local so the dialog is built against the activity held at this moment.
        final Activity mActivity = this.mActivity;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.warm_hint).setMessage(R.string.not_support_warn_hint)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs only after the adapter has recorded a reorder. The merged order is written to the
        // stored list, which is then saved.
        if (adapter.orderChanged) {
            /**
             * 自选股
             */
            ArrayList<SelfStockPo> stockList = SelfStockManager.getInstance().getCurrentStocks(false);
            /**
             * 分组
             */
            SelfStockGroupPo currentGroup = SelfStockManager.getInstance().getCurrentGroup(false);
            if (currentGroup != null) {
                /**
                 * 同步自选股顺序
                 */
                int resultCode = syncStockOrder(adapter.getItems(), stockList);
                // Any nonzero result, whether from a hold change, a reorder or both, saves the
                // list and bumps the group's local version.
                if (resultCode != 0) {// 有排序或持仓状态发生变化的
                    // 更新本地数据库
                    SelfStockManager.getInstance().saveStocks(currentGroup, stockList);
                    // 更新分组本地版本号
                    currentGroup.increaseLocalVersion();
                    // 如果已经登录
                    if (AccountManager.isLoggedIn()) {
                        IH5IntegralManager manager = ModuleFacade
                                .getService(H5HostDelegate.class).getIntegralManager();
                        manager.addIntegral(IH5IntegralManager.TYPE.ADD_STOCK, 1);
                        // 分组id
                        String gid = currentGroup.getGroupId();
                        // 分组内的自选股代码列表
                        final Vector<String> codes = SelfStockManager.getInstance().getCurrentStockCodes(false);
                        // The server update needs a group id and at least one stored code;
                        // otherwise only the local save happens.
                        if (StringUtil.isNotBlank(gid) && !codes.isEmpty()) {
                            String did = null;
                            String deletedStockCodes = null;
                            // 如果本地默认分组
                            if (currentGroup.isDefaultGroup()) {
                                // 添加 did 参数
                                did = SelfStockManager.getInstance().getDefaultGroupId();
                                if (StringUtil.isNotBlank(did)) {
                                    final Vector<String> holds = SelfStockManager.getInstance()
                                            .getHoldCodes(stockList);
                                    if (null != holds) {
                                        deletedStockCodes = StockCodeConverter.joinCodeList(holds);
                                    }
                                    if (deletedStockCodes == null) {
                                        deletedStockCodes = "";
                                    }
                                }
                            }
                            /**
                             * 更新服务端顺序
                             */
                            SelfStockApi.getInstance().updateStocksOnGroupExtHold(AccountManager.user.getCToken(),
                                    AccountManager.user.getUToken(), gid,
                                    StockCodeConverter.joinCodeList(codes), did, deletedStockCodes);
                        }
                        // The flag is cleared only on the logged-in path, so for a logged-out user
                        // the sync and local save run again on every later pause.
                        adapter.orderChanged = false;
                    }
                }
            }

        }
    }

    /**
     * @return 
     * <br>0=持仓状态和自选股顺序都没有发生修改
     * <br>1=持仓状态发生修改
     * <br>2=自选股顺序发生修改
     * <br>3=持仓状态和自选股顺序都发生修改
     */
    private int syncStockOrder(ArrayList<StockItem> items, ArrayList<SelfStockPo> dbList) {
        // Merges the adapter's current row order and hold flags into dbList in place, using
        // cachedItems as the order before the drag, and keeps cachedItems in step with each swap.
        // Null input returns 0.
        if (items == null || dbList == null) {
            return 0;
        }
        /**
         * 自选股是否发生顺序变化
         */
        boolean changed = false;
        /**
         * 持仓状态是否发生变化
         */
        boolean holdChanged = false;
        try {
            final int size = items.size();
            for (int i = 0; i < size; i++) {
                StockItem item = items.get(i);
                if (item == null) {
                    continue;
                }
                // 自选代码
                String codeWithMarket = item.getCode();
                if (codeWithMarket == null) {
                    continue;
                }
                // 缓存
                StockItem cachedItem = cachedItems.get(i);
                if (cachedItem == null) {
                    continue;
                }
                // 自选代码
                String oldCodeWithMarket = cachedItem.getCode();
                if (oldCodeWithMarket == null) {
                    continue;
                }
                // 数据库列表
                int index = indexOfStock(codeWithMarket, dbList);
                // The row's stock is looked up in dbList by code. If it is absent, the index is
                // -1, and the exception from get ends the method through the catch below.
                SelfStockPo dbSelf = dbList.get(index);
                
                /**
                 * 判定当前数据库中的持仓状态与前端的UI的持仓状态是否发生了改变：
                 * true 表示发生了改变
                 * false 表示未发生改变
                 */
                boolean holdStateChanged = item.stock.isHold() != dbSelf.isHold();
                // A hold flag that differs between the row and dbList is copied into dbList even
                // when the order did not change.
                if (holdStateChanged) {
                    holdChanged = true;
                    dbSelf.setHoldState(item.stock.isHold());
                }
                // 排序发生变化
                if (item != cachedItem) {
                    changed = true;
                    // 交换顺序
                    int oldIndex = indexOfStock(oldCodeWithMarket, dbList);
                    SelfStockPo dbSelf2 = dbList.get(oldIndex);
                    dbList.set(index, dbSelf2);
                    // The row's own stock object is stored into dbList here, not the object that
                    // was stored before.
                    dbList.set(oldIndex, item.stock);
                    int itemCacheIndex = indexOfItem(item, cachedItems);
                    cachedItems.set(i, item);
                    // item's former cache position itemCacheIndex now takes cachedItem
                    cachedItems.set(itemCacheIndex, cachedItem);
                }
            }
            /**
             * dbList 中的持仓股未必都在 items 中，
             * 将被移动过的持仓股排在最前，其余持仓股随后，一并移到 dbList 前部
             **/
            // 判断是否需要补偿
            if(size != dbList.size()) {
                List<SelfStockPo> otherHolds = null;
                for (int i = 0, _size = dbList.size(); i < _size; i++) {
                    SelfStockPo stock = dbList.get(i);
                    if(stock != null && stock.isHold()){
                        if(otherHolds == null) otherHolds = new ArrayList<SelfStockPo>();
                        otherHolds.add(stock);
                    }
                }
                if(otherHolds != null){
                    List<SelfStockPo> allHoldItems = null;
                    for (int i = 0; i < size; i++) {
                        StockItem item = items.get(i);
                        if(item == null){
                            continue;
                        }
                        // Only rows whose isChanged() and moved are both true are pulled ahead,
                        // kept in row order. Each one must be among the holds found above.
                        if(item.isChanged() && item.moved){
                            String codeM = item.getCode();
                            if(codeM == null){
                                continue;
                            }
                            SelfStockPo find = otherHolds.get(indexOfStock(codeM, otherHolds));
                            if(allHoldItems == null) allHoldItems = new ArrayList<SelfStockPo>();
                            allHoldItems.add(find);
                        }
                    }
                    if(allHoldItems != null){
                        otherHolds.removeAll(allHoldItems);
                        otherHolds.addAll(0, allHoldItems);
                    }
                    // The holds are removed and then re-added at the front. The other stocks keep
                    // their relative order.
                    dbList.removeAll(otherHolds);
                    dbList.addAll(0, otherHolds);
                }
            }
        } catch (Exception e) {
            // Any exception in the swap or hold step, such as an index of -1, yields 0. The caller
            // then saves nothing, although dbList may already have been partly rearranged.
            return 0;
        }
        
        // Encodes the two flags as hold only = 1, order only = 2, both = 3, neither = 0, matching
        // the codes documented above.
        if(holdChanged && !changed){
            return 1;
        }
        if(!holdChanged && changed){
            return 2;
        }
        if(holdChanged && changed){
            return 3;
        }
        return 0;
    }

    /**
     * Position of the exact same object, by reference and not equals, or -1.
     */
    private static int indexOfItem(StockItem item, ArrayList<StockItem> list) {
        if (list == null || item == null) {
            return -1;
        }
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            StockItem tmp = list.get(i);
            if (tmp == null) {
                continue;
            }
            if (tmp == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index of the first stock whose code equals the given one, or -1 for a null list, a blank
     * code or no match. Null stocks and null codes are skipped.
     */
    private static int indexOfStock(String code, List<SelfStockPo> qlist) {
        if (qlist == null || StringUtil.isBlank(code)) {
            return -1;
        }
        final int size = qlist.size();
        for (int i = 0; i < size; i++) {
            SelfStockPo stock = qlist.get(i);
            if (stock == null) {
                continue;
            }
            String stockCode = stock.getCodeWithMarket();
            if (stockCode == null) {
                continue;
            }
            if (stockCode.equals(code)) {
                return i;
            }
        }
        return -1;
    }

    // ----------------------事件处理回调----------------------
    public void onEvent(OperationResult result) {
        if (result == null) {
            return;
        }

        // Only result index 900 is handled. Its extra is a string that WarningInfo.getList parses;
        // an empty or null list posts nothing.
        switch (result.getIndex()) {
        case 900:
            String data = (String) result.getExtra();
            List<WarningInfo> arrayList = WarningInfo.getList(data);
            if (arrayList != null && arrayList.size() != 0) {
                Message message = warningHandler.obtainMessage();
                message.obj = arrayList;
                message.sendToTarget();
            }
            break;
        }
    }

    /**
     * Only error code -1 is handled here: it stops the refresh animation and shows the tappable
     * error tip. Any other code returns false.
     */
    private boolean handleError(int error) {
        boolean handle = false;
        if (error == -1) {
            ptrLayout.refreshComplete();
            errorTip.setVisibility(View.VISIBLE);
            handle = true;
        }
        return handle;
    }

    public void onEvent(SelfStockEvent event) {
        if (event == null) {
            return;
        }

        switch (event.getActionCode()) {
        // For action 913, any outcome other than the handled error reloads the list through
        // refreshHandler.
        case 913:
            int errorCode = event.getType();
            boolean handle = handleError(errorCode);
            if (!handle) {
                refreshHandler.obtainMessage().sendToTarget();
            }
            break;
        }
    }

    /**
     * Finishes a group fetch on the looper of the thread that created the fragment. It turns pull
     * refresh back off, ends the animation and rebuilds the list, unless the activity is gone or
     * finishing.
     */
    private Handler refreshHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (mActivity != null && !mActivity.isFinishing()) {

                ptrLayout.setRefreshEnabled(false);
                ptrLayout.refreshComplete();

                loadStocks();
            }
        }
    };

    /**
     * Sets the header check icon and text color from the skin resources, so the header matches the
     * given all-checked state.
     */
    private void updateAllCheckState(boolean isAllChecked) {
        if (isAllChecked) {
            allCheckIcon.setImageDrawable(ColorUtil.getDrawable(R.drawable.checked));
            allCheckText.setTextColor(ColorUtil.getColor(R.color.em_skin_color_3));
        } else {
            allCheckIcon.setImageResource(R.drawable.unchecked);
            allCheckText.setTextColor(ColorUtil.getColor(R.color.em_skin_color_16_1));
        }
    }
}
