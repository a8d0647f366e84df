/*
 * Lets the user reorder and delete followed and owned portfolios in a drag-and-drop list, then
 * leave or open search once any changed order is saved. A PortfolioLoader fills the adapter and
 * the code records the loaded order as a comma-joined code string. Drag, pin-to-top and delete
 * listeners edit the adapter's list in place. Removals and the order save run as registered
 * requests; their callbacks clear the removing or submitting flags that block further edits, then
 * replay any deferred exit through finishOrSearch(pendingAction). Leaving compares the current
 * order with the recorded one and submits only when they differ and the user is logged in.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.ItemClickListener;
import com.elveza.android.porfolio.adapter.PortfolioAdapter;
import com.elveza.android.porfolio.app.base.PortfolioModelActivity;
import com.elveza.android.porfolio.request.CancelFollowRequest;
import com.elveza.android.porfolio.request.CancelManagementRequest;
import com.elveza.android.porfolio.request.PortfolioLoader;
import com.elveza.android.porfolio.request.RemoveOwnedRequest;
import com.elveza.android.porfolio.request.RemovePortfolioRequest;
import com.elveza.android.porfolio.request.SaveOrderRequest;
import com.elveza.android.porfolio.request.callback.ListCallback;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.android.porfolio.util.PortfolioEventLogger;
import com.elveza.android.porfolio.util.PortfolioManager;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.ui.DropListener;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PortfolioTouchListView;
import com.elveza.android.porfolio.ui.RemoveListener;
import com.elveza.android.ui.TitleBar;
import com.elveza.service.portfolio.bean.CancelFollowPortfolioData;
import com.elveza.service.portfolio.bean.CancelManagementPortfolioData;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.bean.ExtendDataResponse;
import com.elveza.service.portfolio.bean.Portfolio;
import com.elveza.service.portfolio.bean.dto.BaseDto;
import com.elveza.service.portfolio.bean.dto.CancelFollowPortfolioDto;
import com.elveza.service.portfolio.bean.dto.CancelManagementPortfolioDto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyPortfolioActivity extends PortfolioModelActivity {
    /**
     * Each request below is created once in initViews with its own callback, and calls reuse it
     * after setParam; setting the flag before execute is what makes isBusy block further edits.
     */
    private CancelFollowRequest removeTask;
    private CancelManagementRequest removeFollowTask;
    private SaveOrderRequest saveOrderTask;
    RemovePortfolioRequest removeRemoteTask;
    RemoveOwnedRequest removeOwnedTask;

    PfLoadingView loadingView;
    PortfolioLoader portfolioLoader;
    PortfolioAdapter adapter = null;

    /**
     * Set by a drag or a pin-to-top; when false, handleBack leaves at once without comparing or
     * saving the order.
     */
    boolean orderChanged = false;
    /**
     * True from the moment a removal request starts until its callback runs; while true, isBusy
     * and onKeyDown refuse edits and back presses.
     */
    boolean removing = false;
    boolean submitting = false;
    /**
     * Starts true so the first onResume loads the list; onEvent sets it again so the next resume
     * reloads and drops any unsaved reorder.
     */
    private boolean needsReload = true;

    /**
     * Comma-joined codes in the order last loaded, e.g. "A,B,C"; removeLocalPortfolio trims
     * removed codes so that a deletion alone is never taken for a reorder when saveOrderAndExit
     * compares orders.
     */
    StringBuilder orderCodes = new StringBuilder();

    /**
     * Callback of removeOwnedTask, used for non-owned real portfolios; the removed code comes from
     * response.getExtend() and is also logged.
     */
    private ResponseCallback<ExtendDataResponse> extendLoadCallback = new ResponseCallback<ExtendDataResponse>() {
        @Override
        public void onSuccess(ExtendDataResponse response) {
            removing = false;
            ToastUtil.dismissProgress();
            ToastUtil.show(MyPortfolioActivity.this, getResources().getString(R.string.portfolio_remove_success));
            removeLocalPortfolio(response.getExtend());
            PortfolioEventLogger.log((short) 5, response.getExtend());
            // pendingAction is 0 unless the user tried to leave during the removal, so this
            // usually does nothing.
            finishOrSearch(pendingAction);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            removing = false;
            ToastUtil.dismissProgress();
            ToastUtil.show(MyPortfolioActivity.this,
                    TextUtils.isEmpty(errorMessage) ? getResources().getString(R.string.portfolio_remove_error) : errorMessage);
            finishOrSearch(pendingAction);
        }
    };
    
    /**
     * Callback of removeRemoteTask, used for owned real portfolios after the second confirmation.
     */
    private ResponseCallback<ExtendDataResponse> removeCallback = new ResponseCallback<ExtendDataResponse>() {
        @Override
        public void onSuccess(ExtendDataResponse response) {
            removing = false;
            ToastUtil.dismissProgress();
            ToastUtil.show(MyPortfolioActivity.this, getResources().getString(R.string.portfolio_remove_success));
            removeLocalPortfolio(response.getExtend());
            PortfolioEventLogger.log((short) 6);
            finishOrSearch(pendingAction);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            removing = false;
            ToastUtil.dismissProgress();
            ToastUtil.show(MyPortfolioActivity.this,
                    TextUtils.isEmpty(errorMessage) ? getResources().getString(R.string.portfolio_remove_error) : errorMessage);
            finishOrSearch(pendingAction);
        }
    };

    /**
     * Drives the loading view: onStart shows what the loader already holds, and onSuccess records
     * the baseline order.
     */
    private ListCallback<DataResponse<List<Portfolio>>> loadCallback = new ListCallback<DataResponse<List<Portfolio>>>() {
        @Override
        public void onStart() {
            adapter.setPortfolios(portfolioLoader.getPortfolios());
            // Shows the empty message first; hideLoading in onSuccess replaces it once the load
            // completes.
            showEmptyView();
        }

        @Override
        public void onSuccess(boolean fromCache, boolean needRefresh) {
            List<Portfolio> portfolios = portfolioLoader.getPortfolios();
            // Rebuilds the baseline each load; for codes A, B, C the loop yields "A,B,C", with no
            // comma after the last.
            orderCodes.setLength(0);
            for (int i = 0; i < portfolios.size(); i++) {
                orderCodes.append(portfolios.get(i).getZjzh());
                if (i != portfolios.size() - 1) {
                    orderCodes.append(",");
                }
            }
            adapter.setPortfolios(portfolios);
            hideLoading();
        }

        @Override
        public void onError(int errorCode, String errorMessage, boolean isProtocolError) {
            // With nothing to show, the error replaces the list in the loading view; otherwise the
            // stale list stays and only a toast appears.
            if (adapter.isEmpty()) {
                showLoadError(errorMessage);
            } else {
                loadingView.hide();

                String msg = TextUtils.isEmpty(errorMessage) ? getResources().getString(R.string.portfolio_find_error) : errorMessage;
                ToastUtil.show(MyPortfolioActivity.this, msg);
            }
        }
    };

    /**
     * The order is only confirmed after a save, so a pending exit runs whether the save succeeded
     * or failed.
     */
    private ResponseCallback<BaseDto> saveCallback = new ResponseCallback<BaseDto>() {
        @Override
        public void onSuccess(BaseDto dto) {
            submitting = false;
            ToastUtil.dismissProgress();
            ToastUtil.show(MyPortfolioActivity.this, TextUtils.isEmpty(dto.getMessage()) ? "保存关注顺序成功" : dto.getMessage());
            PortfolioEventLogger.log((short) 3);
            finishOrSearch(pendingAction);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            submitting = false;
            ToastUtil.dismissProgress();
            ToastUtil.show(MyPortfolioActivity.this, TextUtils.isEmpty(errorMessage) ? getResources().getString(R.string.portfolio_save_error) : errorMessage);
            finishOrSearch(pendingAction);
        }
    };
    
    /**
     * Callback of removeFollowTask, used for owned portfolios that are not real.
     */
    private ResponseCallback<CancelManagementPortfolioDto> cancelManagementCallback = new ResponseCallback<CancelManagementPortfolioDto>() {
        @Override
        public void onSuccess(CancelManagementPortfolioDto dto) {
            removing = false;
            ToastUtil.dismissProgress();
            String msg = dto.getMessage();
            CancelManagementPortfolioData data = dto.getData();
            // Without data there is no code to remove, so the list is left as is, but the log and
            // success toast still follow.
            if (null != data) {
                String code = data.getInfo();
                clearCapAccount(code);
                removeLocalPortfolio(code);
            }
            PortfolioEventLogger.log((short) 6);
            ToastUtil.show(MyPortfolioActivity.this, 
                    TextUtils.isEmpty(msg) ? getResources().getString(R.string.portfolio_remove_success) : msg);
            finishOrSearch(pendingAction);
        }
        
        @Override
        public void onError(int errorCode, String errorMessage) {
            removing = false;
            ToastUtil.dismissProgress();
            ToastUtil.show(MyPortfolioActivity.this,
                    TextUtils.isEmpty(errorMessage) ? getResources().getString(R.string.portfolio_remove_error) : errorMessage);
            finishOrSearch(pendingAction);
        }
    };

    /**
     * Callback of removeTask, used for non-owned portfolios that are not real; unlike
     * cancelManagementCallback it logs only when data carries a code.
     */
    private ResponseCallback<CancelFollowPortfolioDto> cancelFollowCallback = new ResponseCallback<CancelFollowPortfolioDto>() {
        @Override
        public void onSuccess(CancelFollowPortfolioDto dto) {
            removing = false;
            ToastUtil.dismissProgress();
            String msg = dto.getMessage();
            CancelFollowPortfolioData data = dto.getData();
            if (null != data) {
                String code = data.getInfo();
                clearCapAccount(code);
                removeLocalPortfolio(code);
                PortfolioEventLogger.log((short) 5, code);
            }
            ToastUtil.show(MyPortfolioActivity.this, 
                    TextUtils.isEmpty(msg) ? getResources().getString(R.string.portfolio_remove_success) : msg);
            finishOrSearch(pendingAction);
        }
        
        @Override
        public void onError(int errorCode, String errorMessage) {
            removing = false;
            ToastUtil.dismissProgress();
            ToastUtil.show(MyPortfolioActivity.this,
                    TextUtils.isEmpty(errorMessage) ? getResources().getString(R.string.portfolio_remove_error) : errorMessage);
            finishOrSearch(pendingAction);
        }
    };

    /**
     * Pin-to-top: moves the tapped row to position 0 and marks the order as changed, unless a
     * removal or save is running.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {/* 置顶 */
        @Override
        public void onItemClick(ImageView view, int position) {
            if (!isBusy()) {
                movePortfolio(position, 0);
                adapter.notifyDataSetChanged();
                orderChanged = true;
            }
        }
    };

    private DropListener dropListener = new DropListener() {
        @Override
        public void onDrop(int from, int to) {
            if (!isBusy()) {
                orderChanged = true;
                // Clears the adapter's shared selection, since the selected index no longer points
                // at the same row after the move.
                PortfolioAdapter.selectedPosition = -1;
                movePortfolio(from, to);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Two dialogs for owned portfolios, one for others; the route then depends on isOwned and
     * isReal.
     */
    private RemoveListener removeListener = new RemoveListener() {/* 移除 */
        @Override
        public void onRemove(int position) {
            if (!isBusy()) {
                final Portfolio portfolio = adapter.getPortfolios().get(position);
                if (null != portfolio) {
                	String portfolioMsg = "";
                	if(portfolio.isOwned()){
                		portfolioMsg = "请确认是否删除自己的组合？";
                	}else{
                		portfolioMsg = "请确认是否删除自选组合？";
                	}
                    ToastUtil.showConfirmDialog(MyPortfolioActivity.this, "", portfolioMsg,
                            "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Owned: a second dialog warns the deletion cannot be undone; then
                            // real ones go to removeRemoteTask and others to
                            // removeFollowPortfolio.
                            if (portfolio.isOwned()) {
                                ToastUtil.showConfirmDialog(MyPortfolioActivity.this, "",
                                        "组合删除后，所有记录将删除且不能恢复，是否确认删除？",
                                        "确定", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface confirmDialog, int confirmWhich) {
                                        // The progress dialog is dismissed by the chosen request's
                                        // callback.
                                        ToastUtil.showProgress(MyPortfolioActivity.this, getResources().getString(R.string.portfolio_isRemoving), true);
                                        if (portfolio.isReal()) {
                                            removing = true;
                                            removeRemoteTask.setParam(portfolio.getZjzh());
                                            removeRemoteTask.execute();
                                        } else {
                                            removeFollowPortfolio(portfolio.getZjzh());
                                        }
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface confirmDialog, int confirmWhich) {
                                        confirmDialog.dismiss();
                                    }
                                });
                            } else {
                                ToastUtil.showProgress(MyPortfolioActivity.this, getResources().getString(R.string.portfolio_isRemoving), true);
                                // Logged out: the row is removed only on the device, with no
                                // request and no change to the removing flag.
                                if (!AccountManager.isLoggedIn()) {/** 用户未登录 */
                                    removing = false;
                                    removeLocalPortfolio(portfolio.getZjzh());
                                    PortfolioEventLogger.log((short) 5, portfolio.getZjzh());
                                    ToastUtil.dismissProgress();
                                    ToastUtil.show(MyPortfolioActivity.this, "删除成功");
                                    return;
                                }
                                // Not owned and logged in: real ones go to removeOwnedTask, others
                                // to removePortfolio.
                                if (portfolio.isReal()) {
                                    removing = true;
                                    removeOwnedTask.setParam(portfolio.getZjzh());
                                    removeOwnedTask.execute();
                                } else {
                                    removePortfolio(portfolio.getZjzh());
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
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portfolio_my_portfolio_layout);
        initViews();
    }

    /**
     * The adapter and loader must exist before any request or view listener, as every callback
     * uses them; registerModel hands each request to the base activity.
     */
    private void initViews() {
        adapter = new PortfolioAdapter(this);
        portfolioLoader = new PortfolioLoader(loadCallback);
        // Binds the adapter to the loader's list, so onStart can show it before any result
        // arrives.
        adapter.bindPortfolios(portfolioLoader.getPortfolios());
        registerModel(portfolioLoader);

        removeTask = new CancelFollowRequest(cancelFollowCallback);
        registerModel(removeTask);
        removeFollowTask = new CancelManagementRequest(cancelManagementCallback);
        registerModel(removeFollowTask);

        saveOrderTask = new SaveOrderRequest(saveCallback);
        registerModel(saveOrderTask);
        
        removeRemoteTask = new RemovePortfolioRequest(removeCallback);
        registerModel(removeRemoteTask);
        
        removeOwnedTask = new RemoveOwnedRequest(extendLoadCallback);
        registerModel(removeOwnedTask);

        TitleBar bar = (TitleBar) findViewById(R.id.titleBar);
        bar.setActivity(this);
        bar.setTitleNameCenter("自选组合管理");
        ((LinearLayout) findViewById(R.id.callcenter_manageheader_layout)).setVisibility(View.VISIBLE);
        bar.setSecondToRightButtonVisibility(View.GONE);
        bar.setRightButtonVisibility(View.VISIBLE);
        bar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack(1);
            }
        });
        bar.setCustomRightButton(R.drawable.titlebar_callcenter_warn_rightbutton, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack(2);
            }
        });
        loadingView = (PfLoadingView) findViewById(R.id.lv_pf);

        PortfolioTouchListView dragListView = (PortfolioTouchListView) findViewById(R.id.touchListView);
        dragListView.setAdapter(adapter);
        dragListView.setDropListener(dropListener);
        dragListView.setRemoveListener(removeListener);
        adapter.setItemClickListener(itemClickListener);
        // The list view receives the screen size in pixels through public fields.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dragListView.screenWidth = dm.widthPixels;
        dragListView.screenHeight = dm.heightPixels;

        // selectedPosition is static on PortfolioAdapter, so a value left by an earlier screen is
        // cleared here.
        PortfolioAdapter.selectedPosition = -1;

        // The retry button in the loading view runs the same load as onResume.
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                showLoading();
                loadPortfolios();
            }
        });
    }

    /**
     * Event type 4 only marks the list stale; the reload waits for the next onResume.
     */
    public void onEvent(PortfolioEventLogger event) {
        if (event.getType() == 4) {
            needsReload = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from search starts with no deferred action. A reorder is only dropped when
        // the list is reloaded.
        pendingAction = 0;

        if (needsReload) {
            needsReload = false;
            // A reload replaces the list, so any unsaved reorder is dropped with it.
            orderChanged = false;
            showLoading();
            loadPortfolios();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtil.dismissProgress();
    }

    /**
     * The loader needs the current UID and the portfolios stored on the device before execute.
     */
    final synchronized void loadPortfolios() {
        portfolioLoader.setUid(AccountManager.user.getUID());
        portfolioLoader.setLocalPortfolios(PortfolioManager.getInstance().getLocalPortfolios(this));
        portfolioLoader.execute();
    }

    /**
     * Cancels a followed portfolio; cancelFollowCallback clears the flag and removes the row.
     */
    private synchronized void removePortfolio(String id) {
        removing = true;
        removeTask.setParam(id);
        removeTask.execute();
    }
    
    /**
     * Handled by cancelManagementCallback, which also clears the cached account when the removed
     * code matches it.
     */
    private synchronized void removeFollowPortfolio(String id) {
        removing = true;
        removeFollowTask.setParam(id);
        removeFollowTask.execute();
    }

    /**
     * submitting stays true until saveCallback, so no edit or repeated exit starts mid-save.
     */
    private synchronized void saveOrder(String idOrdersStr) {
        submitting = true;
        saveOrderTask.setParam(idOrdersStr);
        saveOrderTask.execute();
    }

    /**
     * 移动组合位置
     *
     * @param fromPosition 原来的position
     * @param toPosition 移动到新的位置
     */
    final void movePortfolio(int fromPosition, int toPosition) {
        List<Portfolio> portfolios = adapter.getPortfolios();
        if (portfolios != null && portfolios.size() > 0) {
            Portfolio portfolio = portfolios.get(fromPosition);

            for (Iterator<Portfolio> it = portfolios.iterator(); it.hasNext(); ) {
                Portfolio p = it.next();
                if (p == portfolio) {
                    it.remove();
                }
            }
            portfolios.add(toPosition, portfolio);
        }
    }

    final void showLoading() {
        loadingView.showLoading();
    }

    final void hideLoading() {
        loadingView.hide();
    }

    private void showLoadError(String errorMsg) {
        loadingView.showMessage(errorMsg);
    }

    final void showEmptyView() {
        loadingView.showMessage("尚未添加自选组合");
    }

    /**
     * Only a first back press is handled here; it is refused with a toast while a removal or save
     * runs, which handleBack alone does not do.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (removing) {
                ToastUtil.show(this, getResources().getString(R.string.portfolio_isRemoving));
            } else if (submitting) {
                ToastUtil.show(this, getResources().getString(R.string.portfolio_submiting));
            } else {
                handleBack(1);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 0 means nothing deferred, 1 finish, 2 open search; a negative value means save the order
     * first, then run its positive value.
     */
    int pendingAction;

    /**
     * Marks every listed portfolio as followed on the device, builds the current comma-joined
     * order, and compares it with orderCodes. If they match, nothing is sent; if logged out,
     * success is reported locally; otherwise the order is submitted and saveCallback runs
     * pendingAction.
     */
    private void saveOrderAndExit(int action) {
        if (!isBusy()) {
            // Stored before the request starts so saveCallback knows what to do after the save.
            pendingAction = action;
            List<Portfolio> portfolios = adapter.getPortfolios();
            if (portfolios == null) {
                portfolios = new ArrayList<Portfolio>();
            }
            StringBuilder codes = new StringBuilder();
            for (int i = 0; i < portfolios.size(); i++) {
                Portfolio pf = portfolios.get(i);
                codes.append(pf.getZjzh());
                if (i != portfolios.size() - 1) {
                    codes.append(",");
                }
                /** 自选状态为已自选 */
                PortfolioManager.getInstance().saveFollowState(this, pf.getZjzh(), "1");
            }

            // For "A,B,C" loaded and A dragged to the end, codes is "B,C,A", so the order is
            // saved; a pin-and-unpin that restores "A,B,C" sends nothing.
            if (null != orderCodes && orderCodes.toString().equals(codes.toString())) {
                submitting = false;
                ToastUtil.dismissProgress();
                finishOrSearch(action);
            } else {
                if (!AccountManager.isLoggedIn()) {/** 用户未登录 */
                    submitting = false;
                    ToastUtil.dismissProgress();
                    ToastUtil.show(MyPortfolioActivity.this, "保存关注顺序成功");
                    PortfolioEventLogger.log((short) 3);
                    finishOrSearch(action);
                } else {
                    ToastUtil.showProgress(this, getResources().getString(R.string.portfolio_submiting), true);
                    saveOrder(codes.toString());
                }
            }
        }
    }

    /**
     * Besides returning the state, shows a toast naming what blocks the action, so callers need
     * not report it.
     */
    final boolean isBusy() {
        if (removing) {
            ToastUtil.show(this, getResources().getString(R.string.portfolio_isRemoving));
        }
        if (submitting) {
            ToastUtil.show(this, getResources().getString(R.string.portfolio_submiting));
        }
        return removing || submitting;
    }

    /**
     * action 1 finishes, action 2 opens search. While a removal is running, the action is only
     * recorded, negated so the order is saved first; the removal callback then runs it through
     * finishOrSearch(pendingAction).
     */
    private void handleBack(int action) {
        // Without a reorder there is nothing to save, so the action runs at once even during a
        // removal.
        if (adapter != null && orderChanged) {
            if (removing) {
                pendingAction = -action;
            } else {
                saveOrderAndExit(action);
            }
        } else {
            finishOrSearch(action);
        }
    }

    /**
     * Any other value, such as 0, does nothing. Example: back during a removal after a reorder
     * stores -1; the removal callback calls this with -1, which saves the order with action 1, and
     * saveCallback then calls it with 1 to finish.
     */
    private void finishOrSearch(int action) {
        if (action == 1) {
            finish();
        } else if (action == 2) {
            openSearch();
        } else if (action < 0) {
            saveOrderAndExit(-action);
        }
    }

    /**
     * Opens the search screen by class name with selectIndex 1; this activity stays open and
     * onResume resets pendingAction on return.
     */
    private void openSearch() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.berlin.activity.SearchActivity");
        intent.putExtra("selectIndex", 1);
        startActivity(intent);
    }
    
    /**
     * Removes the first row whose code matches, trims that code from orderCodes, and marks it as
     * not followed on the device. Wrapping orderCodes in commas lets one indexOf find a whole code
     * at any position.
     */
    final void removeLocalPortfolio(String zjzh) {
        List<Portfolio> portfolios = adapter.getPortfolios();
        for (Iterator<Portfolio> it = portfolios.iterator(); it.hasNext(); ) {
            Portfolio p = it.next();
            if (zjzh.equals(p.getZjzh())) {
                int index = ("," + orderCodes + ",").indexOf("," + p.getZjzh() + ",");
                int end = index + p.getZjzh().length();
                // For "A1,B22,C3" and A1, index 0 and end 2, so delete(0,3) leaves "B22,C3"; a
                // lone code has no comma after it, and StringBuilder.delete caps the end at the
                // length. For B22, index 3 and end 6, so delete(2,6) cuts ",B22", giving "A1,C3";
                // a code absent from the baseline gives -1 and is skipped.
                if (index == 0) {
                    orderCodes.delete(0, end + 1);
                } else if (index > 0) {
                    orderCodes.delete(index - 1, end);
                }
                it.remove();
                PortfolioManager.getInstance().saveFollowState(this, zjzh, "0");
                break;
            }
        }

        // Refreshes the list even when no row matched; an emptied list shows the empty message.
        adapter.notifyDataSetChanged();
        if (portfolios.size() <= 0) {
            showEmptyView();
        }
    }
    
    /**
     * Clears the cached SID and CAPACCOUNT only when they belong to the current user, neither is
     * empty, and CAPACCOUNT equals the removed code; otherwise the preferences are left untouched.
     */
    final void clearCapAccount(String planCode) {
        SharedPreferences sp = getSharedPreferences("eastmoney_cache", 0);
        String uid = sp.getString("user_id", "");        
        if (uid.equals(AccountManager.user.getUID())) {
            String capAccount = sp.getString("CAPACCOUNT", "");
            String sid = sp.getString("SID", "");
            if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(capAccount)) {
                if (capAccount.equals(planCode)) {
                    sp.edit().remove("SID").remove("CAPACCOUNT").apply();
                }
            }
        }
    }
}
