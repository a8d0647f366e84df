/*
 * Lets the user review, reorder and remove the portfolios in their saved list, and open push
 * settings for followed ones. onResume loads the list through detailModel, and listCallback
 * records the loaded order in codeBuilder as one comma-joined string. The adapter edits the list
 * in place by drag swaps and move-to-top. Deletions go through one of four requests chosen by
 * isOwned and isReal, and each success callback calls removeLocalItem to drop the row and its id
 * from codeBuilder. Back, both title buttons and the push icon each set jumpType and call
 * saveOrder, which uploads the order only when it differs from codeBuilder and then lets exitPage
 * navigate.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.display.activity.DsyActivity;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.RequestManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.common.ColorHelper;
import com.elveza.android.porfolio.common.LoadingHelper;
import com.elveza.android.porfolio.common.PfLocalStore;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.porfolio.common.PfStatistics;
import com.elveza.android.porfolio.request.CancelFollowTask;
import com.elveza.android.porfolio.request.DetailInfoRequest;
import com.elveza.android.porfolio.request.PfExtLoader;
import com.elveza.android.porfolio.request.PortfolioDeleteTask;
import com.elveza.android.porfolio.request.PortfolioExtTask;
import com.elveza.android.porfolio.request.PortfolioQueryTask;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.ui.DragListView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ViewUtil;
import com.elveza.service.portfolio.bean.PfCancelFollow;
import com.elveza.service.portfolio.bean.PfDelete;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.service.portfolio.bean.base.PfExtDR;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合管理首页
 */
public class PfManageActivity extends DsyActivity {

    /**
     * Set to this activity in onCreate and passed to dialogs, toasts, logging and PfLocalStore.
     */
    private Context context;
    private DragListView dragListView;
    private ManageListAdapter adapter;
    private PfLoadingView loadingView;

    /**
     * data source
     */
    private DetailInfoRequest detailModel;

    /**
     * 加载时的组合顺序，用于判断顺序是否被修改
     */
    private StringBuilder codeBuilder;

    /**
     * 取消关注实盘组合
     */
    private PfExtLoader deleteOwnedRequest;

    /**
     * 删除我的组合（非实盘）
     */
    private PortfolioDeleteTask deleteFollowRequest;

    /**
     * 删除我的实盘组合
     */
    private PortfolioExtTask deleteRealRequest;

    /**
     * 保存顺序
     */
    private PortfolioQueryTask saveOrderRequest;

    /**
     * Used only for followed, non-real portfolios while logged in; its result goes to
     * cancelFollowCallback.
     */
    private CancelFollowTask cancelFollowRequest;

    /*-------------------------------------- 页面跳转类型 -----------------------------------------*/
    private enum JumpType {
        /**
         * FINISH closes the page, SEARCH opens the search screen and PUSH opens the push page for
         * the groupId in extend; exitPage reads the choice once saving is done or skipped.
         */
        FINISH,
        SEARCH,
        PUSH;

        //PUSH时保存groupId
        private String extend;

        /**
         * Enum constants are single shared instances, so the groupId set here stays on PUSH until
         * the next push tap overwrites it.
         */
        public void setExtend(String extend) {
            this.extend = extend;
        }

        public String getExtend() {
            return extend;
        }
    }

    /**
     * Defaults to FINISH, but each exit path sets it again right before saveOrder because exitPage
     * may run later from saveOrderCallback.
     */
    private JumpType jumpType = JumpType.FINISH;

    /*-------------------------------------- Callback----------------------------------------------*/

    /**
     * 组合详情查询Callback
     */
    private ListCallback listCallback = new ListCallback() {
        @Override
        public void onNoData(String message) {
            // Empties the order snapshot, so saveOrder compares "" with "" on an empty list and
            // exits without a request.
            codeBuilder.setLength(0);
            adapter.notifyDataSetChanged();
            loadingView.showMessage("尚未添加自选组合");
        }

        @Override
        public void onSuccess(boolean fromCache, boolean listEquals, boolean hasMore) {
            adapter.notifyDataSetChanged();
            loadingView.hide();
            // Rebuilds the snapshot from the freshly loaded list: ids A, B, C give "A,B,C", the
            // same format saveOrder builds, so an unchanged order compares equal.
            if (!TextUtils.isEmpty(codeBuilder.toString())) {
                codeBuilder.delete(0, codeBuilder.length());
            }
            List<RPfDetailInfo> codeDatas = detailModel.getDataList();
            for (int i = 0; i < codeDatas.size(); i++) {
                codeBuilder.append(codeDatas.get(i).getZjzh());
                if (i != codeDatas.size() - 1) {
                    codeBuilder.append(",");
                }
            }
        }

        @Override
        public void onError(int i, String message, boolean selfRefreshing) {
            loadingView.showMessage(message);
        }
    };

    /**
     * 取消关注的组合Callback
     */
    private DataCallback<PfDR<PfCancelFollow>> cancelFollowCallback = new DataCallback<PfDR<PfCancelFollow>>() {
        @Override
        public void onSuccess(PfDR<PfCancelFollow> response) {
            // The removed groupId comes from the response data's getInfo; if data is null the list
            // stays as it is, but the success toast still appears.
            PfCancelFollow pfCancelFollow = response.getData();
            if (pfCancelFollow != null) {
                //更新本地缓存
                String groupId = pfCancelFollow.getInfo();
                clearLoginCache(groupId);
                removeLocalItem(groupId);
                PfStatistics.report((short) 5, groupId);
            }
            LoadingHelper.dismissLoading();
            String message = response.getMessage();
            // The server message is shown when present; the string resource is only a fallback for
            // an empty one.
            message = TextUtils.isEmpty(message) ? getResources().getString(R.string.pf_remove_success) : message;
            LoadingHelper.showToast(context, message);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            LoadingHelper.dismissLoading();
            errorMsg = TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.pf_remove_error) : errorMsg;
            LoadingHelper.showToast(context, errorMsg);
        }
    };

    /**
     * 取消关注实盘组合Callback
     */
    private DataCallback<PfExtDR> followExtendCallback = new DataCallback<PfExtDR>() {
        @Override
        public void onSuccess(PfExtDR response) {
            // Unlike the PfDR callbacks, the groupId comes from getExtend, the login cache is not
            // cleared, and the toast always uses the fixed success text.
            String groupId = response.getExtend();
            removeLocalItem(groupId);
            PfStatistics.report((short) 5, groupId);
            LoadingHelper.dismissLoading();
            LoadingHelper.showToast(context, getResources().getString(R.string.pf_remove_success));
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            LoadingHelper.dismissLoading();
            errorMsg = TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.pf_remove_error) : errorMsg;
            LoadingHelper.showToast(context, errorMsg);
        }
    };

    /**
     * 删除我的组合（非实盘）Callback
     */
    private DataCallback<PfDR<PfDelete>> deleteCallback = new DataCallback<PfDR<PfDelete>>() {
        @Override
        public void onSuccess(PfDR<PfDelete> response) {
            PfDelete pfDelete = response.getData();
            if (pfDelete != null) {
                //更新本地缓存
                String groupId = pfDelete.getInfo();
                clearLoginCache(groupId);
                removeLocalItem(groupId);
                // Same flow as cancelFollowCallback, except that the report is sent with 6 and no
                // groupId.
                PfStatistics.report((short) 6);
            }
            LoadingHelper.dismissLoading();
            String message = response.getMessage();
            message = TextUtils.isEmpty(message) ? getResources().getString(R.string.pf_remove_success) : message;
            LoadingHelper.showToast(context, message);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            LoadingHelper.dismissLoading();
            String message = TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.pf_remove_error) : errorMsg;
            LoadingHelper.showToast(context, message);
        }
    };

    /**
     * 删除我的实盘组合Callback
     */
    private DataCallback<PfExtDR> deleteExtendCallback = new DataCallback<PfExtDR>() {
        @Override
        public void onSuccess(PfExtDR response) {
            //更新本地缓存
            String groupId = response.getExtend();
            // Removes the row by getExtend like followExtendCallback, without touching the login
            // cache.
            removeLocalItem(groupId);
            PfStatistics.report((short) 6);
            LoadingHelper.dismissLoading();
            LoadingHelper.showToast(context, getResources().getString(R.string.pf_remove_success));
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            LoadingHelper.dismissLoading();
            String message = TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.pf_remove_error) : errorMsg;
            LoadingHelper.showToast(context, message);
        }
    };

    /**
     * 保存关注顺序Callback
     */
    private DataCallback<PfDR> saveOrderCallback = new DataCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR response) {
            PfStatistics.report((short) 3);
            LoadingHelper.dismissLoading();
            String message = TextUtils.isEmpty(response.getMessage()) ? "保存关注顺序成功" : response.getMessage();
            LoadingHelper.showToast(context, message);
            // exitPage runs on success and on error alike, so the chosen navigation happens even
            // when the server did not store the new order.
            exitPage();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            LoadingHelper.dismissLoading();
            errorMsg = TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.pf_save_error) : errorMsg;
            LoadingHelper.showToast(context, errorMsg);
            exitPage();
        }
    };

    /*------------------------------------------ 页面生命周期 --------------------------------------*/


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_fragment_manage_list);
        context = this;
        codeBuilder = new StringBuilder();

        //初始化请求
        RequestManager reqModelManager = getReqModelManager();
        // Each request is registered with the activity's RequestManager and bound to its callback
        // here; this must happen before initViews, whose adapter reads detailModel's list.
        detailModel = new DetailInfoRequest(listCallback);
        reqModelManager.addHandler(detailModel);

        cancelFollowRequest = new CancelFollowTask(cancelFollowCallback);
        reqModelManager.addHandler(cancelFollowRequest);

        deleteOwnedRequest = new PfExtLoader(followExtendCallback);
        reqModelManager.addHandler(deleteOwnedRequest);

        deleteFollowRequest = new PortfolioDeleteTask(deleteCallback);
        reqModelManager.addHandler(deleteFollowRequest);

        deleteRealRequest = new PortfolioExtTask(deleteExtendCallback);
        reqModelManager.addHandler(deleteRealRequest);

        saveOrderRequest = new PortfolioQueryTask(saveOrderCallback);
        reqModelManager.addHandler(saveOrderRequest);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from search or push pages that exitPage
        // opens without finishing this activity.
        loadData();
    }

    /*--------------------------------------------- 初始化控件 -----------------------------------------------*/

    @SuppressWarnings("ConstantConditions")
    private void initViews() {
        //初始化Title
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.tb_title);
        titleBar.setTitleText("自选组合管理");
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.disableTemporarily(v, 1000);
                // The back arrow does not finish directly; finish happens in exitPage after
                // saveOrder.
                jumpType = JumpType.FINISH;
                saveOrder();
            }
        });
        titleBar.setRightDrawableSized(SkinManager.getSkinResources().getDrawable(R.drawable.search_icon), 25, 25);
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.disableTemporarily(v, 1000);
                // Search opens only after the order has been saved or found unchanged, and this
                // page stays underneath.
                jumpType = JumpType.SEARCH;
                saveOrder();
            }
        });

        //初始化ListView
        dragListView = (DragListView) findViewById(R.id.lv_drag);
        adapter = new ManageListAdapter(context);
        adapter.setData(detailModel.getDataList());
        dragListView.setAdapter(adapter);
        dragListView.setTouchDragResourceId(adapter.getDragHandleId());

        //初始化LoadingView
        loadingView = (PfLoadingView) findViewById(R.id.v_load);
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                // Retry from the loading view repeats the same query as onResume.
                loadData();
            }
        });
    }

    private void loadData() {
        if (adapter != null) {
            // adapter is created in initViews during onCreate, so it exists by the first onResume;
            // the spinner appears only when no rows are listed, and later refreshes update the
            // rows in place.
            if (adapter.isEmpty()) {
                loadingView.showLoading();
            }
            // The query is keyed by the user's UID together with the ids PfLocalStore keeps on
            // this device.
            detailModel.setKeyword(AccountManager.user.getUID());
            detailModel.setAccountId(PfLocalStore.getInstance().getLocalCodes(context));
            detailModel.startRefresh();
        }
    }

    /*---------------------------------------------------- 事件处理 ------------------------------------------*/

    /**
     * 跳转到搜索页
     */
    private void openSearch() {
        EMLogEvent.w(context, "zxzh.guanli.tianjia");
        startActivity(new Intent().setClassName(context, "com.elveza.android.berlin.activity.SearchActivity")
                .putExtra("selectIndex", 1));
    }

    /**
     * 删除之前的确认框
     */
    private void confirmDelete(final RPfDetailInfo info) {
        if (info != null) {
            String name = "名称: " + info.getZhuheName();
            String title;
            String message;
            // Owned portfolios are deleted; others are only unfollowed. Title and prompt differ to
            // match.
            if (info.isOwned()) {
                title = "删除我的组合";
                message = name + "\n\n确定删除？";
            } else {
                title = "取消关注组合";
                message = name + "\n\n确定取消关注？";
            }
            LoadingHelper.showConfirmDialog(context, title, message,
                    "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EMLogEvent.w(context, "zxzh.guanli.shanchu.queren");
                            if (info.isOwned()) {
                                // Deleting an owned portfolio takes a second, stronger
                                // confirmation; unfollowing proceeds after the first one.
                                LoadingHelper.showConfirmDialog(context, "",
                                        "组合删除后，所有记录将删除且不能恢复，是否确认删除？", "确定", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        LoadingHelper.showLoading(context, getResources().getString(R.string.pf_deleting), true);
                                        // Real owned portfolios go through deleteRealRequest,
                                        // others through deleteFollowRequest; both send getZjzh as
                                        // the id, and deleteExtendCallback or deleteCallback then
                                        // removes the row.
                                        if (info.isReal()) {
                                            deleteRealRequest.setPortfolioId(info.getZjzh());
                                            deleteRealRequest.startRequest();
                                        } else {
                                            deleteFollowRequest.setPortfolioId(info.getZjzh());
                                            deleteFollowRequest.startRequest();
                                        }
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                LoadingHelper.showLoading(context, getResources().getString(R.string.pf_deleting), true);
                                // When logged out no request is made: the row is removed locally,
                                // reported and the spinner closed at once.
                                if (!AccountManager.isLoggedIn()) {
                                    removeLocalItem(info.getZjzh());
                                    PfStatistics.report((short) 5, info.getZjzh());
                                    LoadingHelper.dismissLoading();
                                    LoadingHelper.showToast(context, "删除成功");
                                    return;
                                }
                                // Real followed portfolios use deleteOwnedRequest with setPfCode;
                                // others use cancelFollowRequest.
                                if (info.isReal()) {
                                    deleteOwnedRequest.setPfCode(info.getZjzh());
                                    deleteOwnedRequest.startRequest();
                                } else {
                                    cancelFollowRequest.setPortfolioId(info.getZjzh());
                                    cancelFollowRequest.startRequest();
                                }
                            }
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /*--------------------------------------------------- 本地操作 -------------------------------------------------*/

    /**
     * 删除本地数据，同时更新codeBuilder和本地缓存
     */
    private void removeLocalItem(String groupId) {
        List<RPfDetailInfo> dataList = detailModel.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            RPfDetailInfo detailInfo = dataList.get(i);
            if (groupId.equals(detailInfo.getZjzh())) {
                // Padding both sides with commas makes indexOf match whole ids only. With "A,B,C"
                // padded to ",A,B,C,", B gives start 2 and end 3, so delete(1,3) removes ",B" and
                // leaves "A,C". The first id A gives start 0 and end 1, so delete(0,2) removes
                // "A," instead, and a lone "A" becomes "". This works only while codeBuilder still
                // lists groupId, which holds while it mirrors the list.
                int start = ("," + codeBuilder + ",").indexOf("," + detailInfo.getZjzh() + ",");
                int end = start + detailInfo.getZjzh().length();
                if (start == 0) {
                    codeBuilder.delete(start, end + 1);
                } else {
                    codeBuilder.delete(start - 1, end);
                }
                // Only the first matching row is removed, then the loop stops.
                dataList.remove(detailInfo);
                // Status "0" in PfLocalStore marks the removed id; saveOrder writes "1" for every
                // id still listed.
                PfLocalStore.getInstance().updateStatus(context, groupId, "0");
                break;
            }
        }
        adapter.notifyDataSetChanged();
        // An empty list after a removal shows the same message as onNoData.
        if (dataList.size() <= 0) {
            loadingView.showMessage("尚未添加自选组合");
        }
    }

    /*--------------------------------------- dragListView列表适配器 --------------------------------------------*/

    private class ManageListAdapter extends BaseListAdapter<RPfDetailInfo> implements DragListView.DragListener {

        /**
         * Holds the list from detailModel.getDataList(). Drags and top moves edit it in place, so
         * saveOrder, which reads getDataList() again, sees the new order as long as that call
         * returns this list.
         */
        private ArrayList<RPfDetailInfo> items;
        /**
         * Set in canStartDrag and cleared in onDragEnd; bindView hides the row equal to it.
         */
        private RPfDetailInfo draggingItem;

        private int ownedNameColor;
        private int normalNameColor;

        public ManageListAdapter(Context context) {
            super(context);
            items = (ArrayList<RPfDetailInfo>) detailModel.getDataList();
            // Owned names use a fixed app color, while followed names use the current skin's
            // color.
            ownedNameColor = getResources().getColor(R.color.pf_yellow_febd20);
            normalNameColor = SkinManager.getSkinResources().getColor(R.color.pf_manager_text_color);
        }

        @Override
        public void bindView(View view, final RPfDetailInfo info, int position) {
            if (info != null) {
                TextView name = findView(view, R.id.tv_pf_name);
                TextView mark = findView(view, R.id.tv_mark_real);
                TextView user = findView(view, R.id.tv_manager);
                ImageView top = findView(view, R.id.iv_top);
                ImageView delete = findView(view, R.id.iv_delete);
                ImageView push = findView(view, R.id.iv_push);
                //我的组合
                if (info.isOwned()) {
                    user.setText("我");
                    name.setTextColor(ownedNameColor);
                    push.setVisibility(View.INVISIBLE);
                } else {
                    //关注的组合
                    user.setText(info.getUidNick());
                    name.setTextColor(normalNameColor);
                    // The push icon appears only for followed portfolios and only while logged in.
                    push.setVisibility(AccountManager.isLoggedIn() ? View.VISIBLE : View.INVISIBLE);
                }

                ColorHelper.applyMarkColor(mark, info);
                name.setText(info.getZhuheNameOrg());

                boolean noDisturb = info.acceptPush();
                if (push.getVisibility() == View.VISIBLE) {
                    // Blue when acceptPush is true, grey otherwise.
                    push.setImageResource(noDisturb ? R.drawable.stockactivity_warning_icon_blue :
                            R.drawable.stockactivity_warning_icon_grey);
                    //点击推送图标时，先保存顺序再跳转
                    push.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewUtil.disableTemporarily(v, 1000);
                            // The target groupId rides on the shared PUSH constant until exitPage
                            // reads it.
                            jumpType = JumpType.PUSH;
                            jumpType.setExtend(info.getZjzh());
                            saveOrder();
                        }
                    });
                } else {
                    // Clears the listener so a reused row whose icon is now hidden cannot still
                    // open push.
                    push.setOnClickListener(null);
                }

                if (draggingItem != null && info.equals(draggingItem)) {
                    // The dragged row stays in place but INVISIBLE, leaving a gap where it will
                    // land; its delete and top listeners are not rebound while it is hidden.
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);

                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewUtil.disableTemporarily(dragListView, 1000);
                            EMLogEvent.w(v, "zxzh.guanli.shanchu.tubiao");
                            confirmDelete(info);
                        }
                    });

                    top.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EMLogEvent.w(v, "zxzh.guanli.zhiding");
                            moveToTop(info);
                        }
                    });
                }
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.pf_item_manage_list;
        }

        /*-------------------------------------------拖拽处理----------------------------------------------------*/
        @Override
        public boolean canStartDrag(int position) {
            // Every position may be dragged; the rebind right after hides the picked row.
            draggingItem = items.get(position);
            notifyDataSetChanged();
            return true;
        }

        @Override
        public void onDragPositionChanged(int position) {
            // -1 is ignored; otherwise the hovered item and the dragged item trade places.
            if (position != -1) {
                swapItems(items.get(position), draggingItem);
            }
        }

        @Override
        public void onDragEnd() {
            draggingItem = null;
            notifyDataSetChanged();
            EMLogEvent.w(PfManageActivity.this.context, "zxzh.guanli.tuodong");
        }

        private void swapItems(RPfDetailInfo from, RPfDetailInfo to) {
            if (from != null && to != null) {
                // One pass swaps by equality: with [A,B,C] and A dragged over C, swapItems(C, A)
                // turns index 0 (A) into C and index 2 (C) into A, giving [C,B,A]. Equal arguments
                // leave the list unchanged.
                for (int i = 0; i < items.size(); ++i) {
                    RPfDetailInfo item = items.get(i);
                    if (to.equals(item)) {
                        items.set(i, from);
                    } else if (from.equals(item)) {
                        items.set(i, to);
                    }
                }
                notifyDataSetChanged();
            }
        }


        /*-------------------------------------------ListItem操作----------------------------------------------------*/

        /**
         * 置顶操作
         */
        private void moveToTop(RPfDetailInfo info) {
            // remove matches by equals, so the first equal item moves to index 0; the new order is
            // sent only at the next saveOrder.
            items.remove(info);
            items.add(0, info);
            notifyDataSetChanged();
        }

        public int getDragHandleId() {
            return R.id.iv_drag;
        }
    }

    /**
     * button点击、back键退出时，都需要进行save操作
     */
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the page directly; exitPage finishes it after
        // saveOrder.
        jumpType = JumpType.FINISH;
        saveOrder();
    }

    /**
     * 主动删除关注自选组合后，需要清除本地操作缓存信息
     */
    private void clearLoginCache(String groupId) {
        SharedPreferences prefs = getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE);
        // Acts only when the cached user_id matches the current UID, SID and CAPACCOUNT are both
        // non-empty, and CAPACCOUNT equals the removed groupId; the two keys are then dropped
        // together.
        if (prefs.getString("user_id", "").equals(AccountManager.user.getUID())) {
            String capA = prefs.getString("CAPACCOUNT", "");
            if (!TextUtils.isEmpty(prefs.getString("SID", ""))
                    && !TextUtils.isEmpty(capA)
                    && capA.equals(groupId)) {
                prefs.edit().remove("SID").remove("CAPACCOUNT").apply();
            }
        }
    }

    /**
     * 保存拖动后，修改的组合顺序
     */
    private void saveOrder() {
        List<RPfDetailInfo> items = detailModel.getDataList();
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            RPfDetailInfo item = items.get(i);
            codes.append(item.getZjzh());
            if (i != items.size() - 1) {
                codes.append(",");
            }
            //更新本地缓存
            PfLocalStore.getInstance().updateStatus(context, item.getZjzh(), "1");
        }

        // An order equal to the snapshot skips the request: snapshot "A,B,C" and list A, B, C exit
        // at once. Deletions already trimmed the snapshot, so they alone do not count as a change.
        if (codeBuilder != null && codeBuilder.toString().equals(codes.toString())) {
            exitPage();
        } else {
            // Logged out, no request is sent; the success toast and exitPage follow directly.
            if (!AccountManager.isLoggedIn()) {
                PfStatistics.report((short) 3);
                LoadingHelper.showToast(context, "保存关注顺序成功");
                exitPage();
            } else {
                LoadingHelper.showLoading(context, getResources().getString(R.string
                        .pf_submiting), true);
                // The whole order is sent as one comma-joined string, and saveOrderCallback calls
                // exitPage when the request returns.
                saveOrderRequest.setPortfolioId(codes.toString());
                saveOrderRequest.startRequest();
            }
        }
    }

    /**
     * 页面跳转
     */
    private void exitPage() {
        // Only FINISH and the default close this page; SEARCH and PUSH start another screen on
        // top, so onResume reloads on return.
        switch (jumpType) {
            case FINISH:
                finish();
                break;
            case SEARCH:
                openSearch();
                break;
            case PUSH:
                String groupId = jumpType.getExtend();
                // PUSH with an empty groupId does nothing, and the user stays on this page.
                if (!TextUtils.isEmpty(groupId)) {
                    PfNavigator.openPush(this, groupId);
                }
                break;
            default:
                finish();
                break;
        }
    }

}
