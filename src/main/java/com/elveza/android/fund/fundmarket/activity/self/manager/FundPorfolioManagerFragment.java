/*
 * Shows one category's favourite funds in a RecyclerView where the user can reorder them by
 * dragging, pin one fund or all held funds to the top, select several funds for deletion and open
 * reminder settings. The host activity must call setRefreshHandler and bindData before the view is
 * first created: initViews does nothing while category is null, and the drag, pin and delete paths
 * all send FundPorfolioManagerActivity.refreshWhat through refreshHandler. fundList (this page's
 * funds) and codeList (held fund codes) are the shared state. Pins, holding moves and deletions
 * edit fundList, pass it to the adapter through replaceItems and persist through FundUserManager;
 * drags swap fundList in place and persist when the drag ends. holdingCount caches how many
 * entries of fundList appear in codeList and drives the label of the pin-holdings button.
 */
package com.elveza.android.fund.fundmarket.activity.self.manager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v7.widget.helper.ItemTouchHelper.Callback;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.drag.DragFundAdapter;
import com.elveza.android.fund.fundmarket.adapter.drag.DragListAdapter;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.ui.fundtable.ListDividerDecoration;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.selfmanager.FundSyncManager;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 列表每一页的拖动排序Fragment
 */
public class FundPorfolioManagerFragment extends FundBaseFragment implements DragListAdapter.OnDragStartListener {
    /**
     * Log tag used by moveHoldingsToTop and onActivityResult; other debug lines use their own
     * literal tags.
     */
    private static final String TAG = "porfolio";
    /**
     * Toast text ("money-market funds do not support reminders yet") shown when
     * FundTypeChecker.isHighEndWUser is true for the tapped fund.
     */
    private static final String currencyFundTip = "货币基金暂不支持设置提醒";
    /**
     * Supplied by the host through setRefreshHandler and dereferenced without a null check in
     * onMove, the pin listener, moveHoldingsToTop and confirmDelete, so it must be set before the
     * user can drag, pin or delete.
     */
    protected HandlerManager.MessageHandler refreshHandler;
    /**
     * Cached across onCreateView calls so the list, adapter and listeners are built only once per
     * fragment instance.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private DragFundAdapter adapter;
    private TextView deleteButton;
    private TextView alertTip;
    private TextView selectAllButton;
    private TextView holdingUpButton;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set only by bindData; initViews returns early while it is null, and it is the key compared
     * with the activity's source tab.
     */
    private String category;
    /**
     * Passed to FundPorfolioManagerActivity.setTargetTab when the user chooses to log in from the
     * reminder prompt.
     */
    private String accountCode;
    private FundRefreshView loadingBoard;
    /**
     * Last value given to setUserVisibleHint; setDragListState reads it to decide whether the list
     * must stay shown.
     */
    private boolean userVisible;
    /**
     * This page's funds in display order; bindData replaces the reference, and moveHoldingsToTop
     * swaps it for a newly built list.
     */
    private List<FundSelfOperBean> fundList = new ArrayList<>();
    /**
     * Fund codes the user holds; a fund counts as held when its getFcode() equals one of these
     * strings.
     */
    private List<String> codeList = new ArrayList<>();
    /**
     * Cached result of countHoldings; it goes stale whenever fundList or codeList changes until
     * countHoldings runs again.
     */
    private int holdingCount = 0;



    /**
     * Allows only vertical drags and no swipes, and drags start solely from onDragStart because
     * long-press dragging is off.
     */
    ItemTouchHelper.Callback dragCallback = new Callback() {


        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            // drag的方向：上下
            final int DragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // 构造并返回合适的flag数值
            return makeMovementFlags(DragFlag, 0);
        }

        // Called for each step of a drag over a neighbouring row; it moves the row on screen,
        // swaps the same two positions in fundList and asks the host to refresh, while saving
        // waits for the drop in onSelectedChanged.
        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            FundLogger.debug("TTTT",
                    "viewHolder.getAdapterPosition:" + viewHolder.getAdapterPosition() + " target.getAdapterPosition:"
                            + target.getAdapterPosition());
            adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            // Both adapter positions are read again here; notifyItemMoved does not change them
            // until the next layout, so the swap uses the same pair as the notification.
            Collections.swap(fundList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
            refreshHandler.sendEmptyMessage(FundPorfolioManagerActivity.refreshWhat);
            return true;
        }


        // ItemTouchHelper reports ACTION_STATE_IDLE when the dragged row is released, so the order
        // is persisted once per drag rather than on every intermediate move.
        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {


            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                FundLogger.debug("TTT", "saveChange-->");
                saveFundOrder(fundList);
            }
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, ViewHolder current, ViewHolder target) {
            return true;
        }

        // Returning false means a long press never starts a drag; the adapter calls onDragStart,
        // and that calls itemTouchHelper.startDrag.
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }



        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            // 此方法不做响应
        }
    };



    /**
     * Inflates and initialises the layout only on the first call; later calls return the same
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_porfolio_manager, container, false);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.s_show_gradually);
            rootView.startAnimation(animation);
            initViews();
        }

        // A view that is still attached to an old parent cannot be added to a new one, so the
        // cached root is detached before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Reacts to the page becoming visible or hidden. Showing it makes the list visible and forces
     * a relayout. Hiding it clears any selection, resets the delete and select-all labels and
     * hides the list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        FundLogger.debug("TTT", "setUserVisibleHint:" + isVisibleToUser + " " + category);
        if (isVisibleToUser) {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (rootView != null) {
                FundLogger.debug("TTT", "invalidate:" + category);
                rootView.requestLayout();
                rootView.invalidate();
            }
        } else {
            // After setAllSelected(false) the count is read again, so the label normally falls
            // back to the plain delete text; the else branch covers that case.
            if (adapter != null && adapter.getSelectedCount() > 0) {
                adapter.setAllSelected(false);
                adapter.notifyDataSetChanged();
                if (adapter.getSelectedCount() > 0) {
                    deleteButton.setText("删除(" + adapter.getSelectedCount() + ")");
                } else {
                    deleteButton.setText("删除");
                }
                selectAllButton.setText("全选");
                refreshActionButtons();
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the page data and recomputes holdingCount, then posts a check to run after the
     * current message. If the activity's source tab equals this category, the holdings are moved
     * to the top and the source tab is cleared, so the move happens only once. onHoldingTopClick
     * stores the category as the source tab before it sends the user to log in.
     */
    public void bindData(final String category, List<FundSelfOperBean> data, List<String> holdingCodes, String accountCode) {
        this.accountCode = accountCode;
        this.category = category;
        this.fundList = data;
        codeList = holdingCodes;
        countHoldings();
        // A Handler built with no arguments uses the calling thread's Looper, so bindData must be
        // called on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // getActivity() is checked because the fragment may not be attached yet when the
                // posted task runs; the cast assumes the host is FundPorfolioManagerActivity.
                if (category != null && getActivity() != null && category.equals(((FundPorfolioManagerActivity) getActivity()).getSourceTab())) {
                    onHoldingTopClick();
                    ((FundPorfolioManagerActivity) getActivity()).setSourceTab("");
                }
            }
        });

    }

    /**
     * Counts funds in fundList whose code appears in codeList. The inner break counts each fund at
     * most once: fundList [A,B,C] with codeList [B,B,X] gives 1.
     */
    public void countHoldings() {
        holdingCount = 0;
        for (int i = 0; i < fundList.size(); i++) {
            for (int j = 0; j < codeList.size(); j++) {
                if (fundList.get(i).getFcode().equals(codeList.get(j))) {
                    holdingCount++;
                    break;
                }
            }
        }
    }

    /**
     * Reads the "porfolio_holding_button" preference (true if unset) and passes it to the adapter;
     * it does nothing before initViews has created the adapter.
     */
    public void applyHoldingButtonPref() {
        boolean showHoldingButton = SharedPrefsHelper.getPreferences(getActivity()).getBoolean("porfolio_holding_button", true);
        if (adapter != null) {
            adapter.setShowHolding(showHoldingButton);
            adapter.notifyDataSetChanged();
        }

    }

    public void setRefreshHandler(HandlerManager.MessageHandler refreshHandler) {
        this.refreshHandler = refreshHandler;
    }

    /**
     * Select-all toggle. When the number selected equals the item count, everything is deselected
     * and the label goes back to select-all. Otherwise everything is selected and the label
     * becomes cancel. The delete label then shows the new count, for example "删除(5)" after
     * selecting five rows.
     */
    private void updateSelectAllState() {
        if (adapter.getSelectedCount() == adapter.getItemCount()) {
            selectAllButton.setText("全选");
            adapter.setAllSelected(false);
            adapter.notifyDataSetChanged();
        } else {
            selectAllButton.setText("取消");
            adapter.setAllSelected(true);
            adapter.notifyDataSetChanged();
        }
        if (adapter.getSelectedCount() > 0) {
            deleteButton.setText("删除(" + adapter.getSelectedCount() + ")");
        } else {
            deleteButton.setText("删除");
        }
        // With an empty page the toggle still runs, and the user is also told that the category
        // has no funds.
        if (fundList == null || fundList.size() == 0) {
            ToastUtil.showDefaultToast(getActivity(), "当前分类暂无基金");
        }

    }


    /**
     * Looks up the views, wires the button handlers and builds the adapter and drag helper. It
     * reads fundList and codeList as they are at that moment, so bindData must run first.
     */
    private void initViews() {
        if (category == null) {
            return;
        }
        alertTip = (TextView) rootView.findViewById(R.id.alert_tip);
        // The reminder tip is hidden only for these two category codes.
        if (category.equals("35") || category.equals("2949")) {
            alertTip.setVisibility(View.GONE);
        } else {
            alertTip.setVisibility(View.VISIBLE);
        }

        deleteButton = (TextView) rootView.findViewById(R.id.select_del);
        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The delete label is exactly "删除" only when nothing is selected, so any other
                // text means there is a selection and the confirmation dialog opens.
                if (!deleteButton.getText().equals("删除")) {
                    if (adapter != null) {
                        confirmDelete(adapter.getSelectedCount());
                    }
                    if (getContext() != null) {
                        EventLogger.logClick(getContext(), "favor.manage.sc");
                    }

                } else {
                    Toast.makeText(getContext(), "您还没有选择产品", Toast.LENGTH_SHORT).show();
                }
            }
        });

        selectAllButton = (TextView) rootView.findViewById(R.id.all_select);
        selectAllButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                updateSelectAllState();
                refreshActionButtons();
                EventLogger.logClick(getActivity(), "favor.manage.all");
            }
        });

        holdingUpButton = (TextView) rootView.findViewById(R.id.holding_up);
        holdingUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(getActivity(), "favor.manage.cyzd");
                onHoldingTopClick();
            }
        });

        loadingBoard = (FundRefreshView) rootView.findViewById(R.id.loading_list_board);
        // The empty-state board replaces the list whenever the page has no funds; confirmDelete
        // repeats this check after each deletion.
        if (fundList == null || fundList.size() == 0) {
            loadingBoard.setVisibility(View.VISIBLE);
            loadingBoard.dismissProgressByEmpty("没有此类自选数据", null);
        } else {
            loadingBoard.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        adapter = new DragFundAdapter(getActivity(), R.layout.select_fund_drag_list_item, category, fundList, codeList);
        // The adapter reports drag-handle touches through onDragStart, which is the only way a
        // drag begins.
        adapter.setDragListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
        recyclerView.setAdapter(adapter);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);


        // Pins a single fund: it is removed from its position and inserted at index 0, so [A,B,C]
        // with C pinned becomes [C,A,B].
        adapter.setTopListener(new DragListAdapter.OnTopClickListener<FundSelfOperBean>() {

            @Override
            public void onTopClick(List<FundSelfOperBean> items, FundSelfOperBean item, int position) {
                fundList.remove(position);
                fundList.add(0, item);
                adapter.replaceItems(fundList);

                // Saves the list the adapter passed in, not fundList, and then notifies the host.
                saveFundOrder(items);
                refreshHandler.sendEmptyMessage(FundPorfolioManagerActivity.refreshWhat);
                EventLogger.logContextEvent(getActivity(), "favor.manage.top", "5", item.getFcode());
            }
        });



        // Opens reminder settings for a fund. A rapid second tap is ignored, and then the account
        // state decides the outcome: nothing, a toast, the reminder screen, a login screen or a
        // login prompt dialog.
        adapter.setRemindListener(new DragListAdapter.OnRemindClickListener<FundSelfOperBean>() {

            @Override
            public void onRemindClick(List<FundSelfOperBean> items, FundSelfOperBean item, int position) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                EventLogger.logContextEvent(getActivity(), "favor.manage.tx", "5", item.getFcode());
                FundConst.AccStateType state = AccountManager.getInstance().getAccStateType(getActivity());
                if (FundConst.AccStateType.FAIL_STOP_BASE == state) {
                    // 不做处理
                } else if (FundConst.AccStateType.SUCCESS_ONLY_PASS == state || FundConst.AccStateType.SUCCESS_BOTH == state || FundConst.AccStateType.SUCCESS_BOTH_UNVALID == state) {
                    // For funds this check flags, a toast is shown instead of opening the reminder
                    // screen.
                    if (FundTypeChecker.getInstance().isHighEndWUser(getActivity(), item.getFcode())) {
                        ToastUtil.showDefaultToast(getActivity(), currencyFundTip);
                    } else {
                        setGoBack();
                        Intent intent = new Intent(getActivity(), FundPorfolioManagerAlertActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("porfolio_fund", item);
                        intent.putExtras(bundle);
                        // Request code 10012 is matched in onActivityResult, which copies the
                        // returned remind flag onto the fund with the same code.
                        startActivityForResult(intent, 10012);
                    }
                } else if (FundConst.AccStateType.FAIL_UNLOGIN_JJ_NO_PASS == state) {
                    // 未登录且密码为空
                    Bundle bundle = new Bundle();
                    bundle.putString("FROM_PAGE", getActivity().getClass().getName());
                    // Sends the user to log in, using request code 10001 and FROM_PAGE set to the
                    // host activity's class name.
                    NavigationHelper.startActivityForResultWithIntent(getActivity(), getActivity().getClass().getName(), bundle, 10001);
                    FundNavigator.notifyGoBack(getActivity());
                } else if (FundConst.AccStateType.FAIL_LOGIN_JJ_NO_PASS == state) {
                    Toast.makeText(getActivity(), "通行证信息获取失败，请稍候重试", Toast.LENGTH_SHORT).show();
                } else {
                    // 用户未登录
                    loadingHelper.showDialog(loadingHelper.createDialog(null, "开启提醒请先登录", "取消", 0,
                            "立即登录", getResources().getColor(R.color.f_c1), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EventLogger.logClick(getActivity(), "favor.tx.sign.cancel");
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((FundPorfolioManagerActivity) getActivity()).setTargetTab(accountCode);
                                    // The target tab is recorded before this check, so it is set
                                    // even when the user is already logged in and no navigation
                                    // happens.
                                    if (!ActivityUtil.isLoggedIn(getActivity())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("FROM_PAGE", getActivity().getClass().getName());
                                        NavigationHelper.startActivityForResultChecked(getActivity(), getActivity().getClass().getName(), bundle, 10001);
                                        FundNavigator.notifyGoBack(getActivity());
                                    }
                                    dialog.dismiss();
                                    EventLogger.logClick(getActivity(), "favor.tx.sign");
                                }
                            }));
                }
            }
        });


        // Despite its type name, this listener runs when a row's selection changes; it only
        // updates the delete count, the select-all label and the button colours.
        adapter.setItemClickListener(new DragListAdapter.OnDeleteClickListener<FundSelfOperBean>() {

            @Override
            public void onDelete(List<FundSelfOperBean> items, FundSelfOperBean item, int position) {
                if (adapter.getSelectedCount() > 0) {
                    deleteButton.setText("删除(" + adapter.getSelectedCount() + ")");
                } else {
                    deleteButton.setText("删除");
                }

                // All rows selected turns the select-all button into cancel; otherwise it offers
                // select-all again.
                if (adapter.getSelectedCount() == adapter.getItemCount()) {
                    selectAllButton.setText("取消");
                } else {
                    selectAllButton.setText("全选");
                }
                refreshActionButtons();
            }
        });

    }



    /**
     * Called by the adapter when a row's drag handle is touched; it hands that row to
     * ItemTouchHelper to start a manual drag.
     */
    @Override
    public void onDragStart(ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }


    /**
     * Recomputes the button labels and colours and re-reads the holding-button preference each
     * time the page resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshActionButtons();
        applyHoldingButtonPref();
    }

    /**
     * Sets the labels, colours and spacing of the delete, select-all and pin-holdings buttons from
     * fundList, the current selection label, the account key and holdingCount.
     */
    public void refreshActionButtons() {
        // These views exist only after initViews, so calls made before the view is built, or on a
        // page whose category was null, are ignored.
        if (deleteButton == null || selectAllButton == null || holdingUpButton == null) {
            return;
        }
        // On an empty page all three buttons take the f_c8 colour and the holdings count reads
        // zero.
        if (fundList == null || fundList.size() == 0) {
            deleteButton.setText("删除");
            deleteButton.setTextColor(getResources().getColor(R.color.f_c8));
            selectAllButton.setText("全选");
            selectAllButton.setTextColor(getResources().getColor(R.color.f_c8));
            holdingUpButton.setText("持有置顶(0)");
            holdingUpButton.setTextColor(getResources().getColor(R.color.f_c8));
            return;
        }

        // The delete colour follows its label: plain text gets f_c8, a label with a count gets
        // f_c1.
        if (deleteButton.getText().equals("删除")) {
            deleteButton.setTextColor(getResources().getColor(R.color.f_c8));
        } else {
            deleteButton.setTextColor(getResources().getColor(R.color.f_c1));
        }
        selectAllButton.setTextColor(getResources().getColor(R.color.f_c1));
        // Without a current account key the count is left out of the label; with a key, a zero
        // count keeps the f_c8 colour.
        if (!AccountManager.getInstance().hasCurrentKey(getActivity())) {
            holdingUpButton.setText("持有置顶");
            holdingUpButton.setTextColor(getResources().getColor(R.color.f_c8));
        } else if (holdingCount == 0) {
            holdingUpButton.setText("持有置顶(0)");
            holdingUpButton.setTextColor(getResources().getColor(R.color.f_c8));
        } else {
            holdingUpButton.setText("持有置顶(" + holdingCount + ")");
            holdingUpButton.setTextColor(getResources().getColor(R.color.f_c1));
        }

        // A count above 99 adds a third digit to the label; each button then gets a -15dp left
        // margin, so 100 held funds shifts all three buttons and 99 keeps their margins at 0.
        if (holdingCount > 99) {
            ((LinearLayout.LayoutParams) holdingUpButton.getLayoutParams()).leftMargin =
                    DisplayFormatUtil.dpToPx(deleteButton.getContext(), -15f);
            ((LinearLayout.LayoutParams) selectAllButton.getLayoutParams()).leftMargin =
                    DisplayFormatUtil.dpToPx(deleteButton.getContext(), -15f);
            ((LinearLayout.LayoutParams) deleteButton.getLayoutParams()).leftMargin =
                    DisplayFormatUtil.dpToPx(deleteButton.getContext(), -15f);
        } else {
            ((LinearLayout.LayoutParams) holdingUpButton.getLayoutParams()).leftMargin =
                    0;
            ((LinearLayout.LayoutParams) selectAllButton.getLayoutParams()).leftMargin =
                    0;
            ((LinearLayout.LayoutParams) deleteButton.getLayoutParams()).leftMargin =
                    0;
        }
    }

    /**
     * Handles the pin-holdings button. Without an account key it prompts for login, storing the
     * category as the source tab so that bindData can repeat the action afterwards. With a key it
     * either reports that there are no held funds or moves them to the top.
     */
    private void onHoldingTopClick() {
        // 持有置顶
        if (!AccountManager.getInstance().hasCurrentKey(getActivity())) {
            loadingHelper.showDialog(loadingHelper.createDialog(null, "请先登录交易账号获取持有列表", "取消", getResources().getColor(R.color.f_c6), "立即登录", getResources().getColor(R.color.f_c1), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventLogger.logClick(getActivity(), "favor.cyzd.sign.cancel");
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((FundPorfolioManagerActivity) getActivity()).setSourceTab(category);
                            // Request code 4 is not handled in this fragment's onActivityResult.
                            NavigationHelper.startActivityForResultChecked(getActivity(), getActivity().getClass().getName(), null, 4);

                            dialog.dismiss();
                            EventLogger.logClick(getActivity(), "favor.cyzd.sign");
                        }
                    })
            );
        } else {
            // holdingCount is the cached value, so it must have been recomputed after codeList
            // last changed for this check to be accurate.
            if (holdingCount == 0) {
                loadingHelper.showMessage("当前分类暂无持有基金");
            } else {
                moveHoldingsToTop();
            }
        }
    }

    /**
     * Moves held funds to the front and keeps the relative order inside both groups. Scanning from
     * the end and inserting at index 0 keeps the original order, and removing index i does not
     * disturb indexes below it. Example: [A,B,C,D] with B and D held gives holdingList [B,D] and
     * fundList [A,C], so the result is [B,D,A,C].
     */
    private void moveHoldingsToTop() {
        List<FundSelfOperBean> holdingList = new ArrayList<>();
        for (int i = fundList.size() - 1; i >= 0; i--) {
            for (int j = 0; j < codeList.size(); j++) {
                if (fundList.get(i).getFcode().equals(codeList.get(j))) {
                    holdingList.add(0, fundList.get(i));
                    fundList.remove(i);
                    FundLogger.debug(TAG, "break--->");
                    break;
                }
            }
        }
        // The remaining funds are appended and fundList now points to the new list, which is
        // passed to the adapter and saved.
        holdingList.addAll(fundList);
        fundList = holdingList;
        adapter.replaceItems(fundList);
        saveFundOrder(fundList);
        refreshHandler.sendEmptyMessage(FundPorfolioManagerActivity.refreshWhat);
    }


    /**
     * Replaces the held codes without recounting, so countHoldings must be called afterwards or
     * the button label and the pin check use the old count.
     */
    public void setHoldingCodes(List<String> holdings) {
        codeList = holdings;
    }



    /**
     * Removes a fund from FundUserManager by its code and saves that manager's fund list.
     */
    private void onNewSearch(String fundcode) {
        FundUserManager.getInstance().removeFundByCode(fundcode);
        FundUserManager.getInstance().saveFunds(getActivity());
    }

    /**
     * Removes each given fund from FundUserManager, then saves once at the end.
     */
    private void saveFundItems(List<FundSelfOperBean> items) {
        for (int i = 0; i < items.size(); i++) {
            FundUserManager.getInstance().removeFund(items.get(i));
        }
        FundUserManager.getInstance().saveFunds(getActivity());
    }

    /**
     * 确认删除窗口
     */
    private void confirmDelete(int deleteCount) {
        // The selection is captured when the dialog opens, so the confirm button deletes exactly
        // those items.
        final List<FundSelfOperBean> selectItems = adapter.getSelectedItems();
        String msgDesp = "确认删除" + deleteCount + "只自选基金?";
        new AlertDialog.Builder(getContext()).setMessage(msgDesp).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Both branches remove the selected funds from FundUserManager, fundList and
                // codeList. The branch where loadPassFlag() is true also removes each fund by code
                // and then pushes the remaining codes through syncSelfFunds.
                if (!FundUserManager.getInstance().loadPassFlag()) {

                    saveFundItems(selectItems);
                    for (int i = 0; i < selectItems.size(); i++) {
                        FundSelfOperBean selectFund = selectItems.get(i);
                        if (fundList.contains(selectFund)) {
                            fundList.remove(selectFund);
                        }
                        if (codeList.contains(selectFund.getFcode())) {
                            codeList.remove(selectFund.getFcode());
                        }
                    }
                    adapter.replaceItems(fundList);
                    adapter.notifyDataSetChanged();
                    adapter.clearSelected();
                    if (fundList == null || fundList.size() == 0) {
                        loadingBoard.setVisibility(View.VISIBLE);
                        loadingBoard.dismissProgressByEmpty("没有此类自选数据", null);
                    } else {
                        loadingBoard.setVisibility(View.GONE);
                    }
                    refreshHandler.sendEmptyMessage(FundPorfolioManagerActivity.refreshWhat);

                } else {

                    saveFundItems(selectItems);
                    for (int i = 0; i < selectItems.size(); i++) {
                        FundSelfOperBean selectFund = selectItems.get(i);
                        onNewSearch(selectFund.getFcode());
                        if (fundList.contains(selectFund)) {
                            fundList.remove(selectFund);
                        }
                        if (codeList.contains(selectFund.getFcode())) {
                            codeList.remove(selectFund.getFcode());
                        }
                    }

                    // Runs after every removal, so the code string it builds reflects the list
                    // after deletion.
                    syncSelfFunds();
                    adapter.replaceItems(fundList);
                    adapter.notifyDataSetChanged();
                    adapter.clearSelected();
                    if (fundList == null || fundList.size() == 0) {
                        loadingBoard.setVisibility(View.VISIBLE);
                        loadingBoard.dismissProgressByEmpty("没有此类自选数据", null);
                    } else {
                        loadingBoard.setVisibility(View.GONE);
                    }
                    refreshHandler.sendEmptyMessage(FundPorfolioManagerActivity.refreshWhat);
                }

                // Deleting held funds changes codeList, so the count, the delete label and the
                // button state are rebuilt after either branch.
                countHoldings();
                deleteButton.setText("删除");
                refreshActionButtons();
                dialog.cancel();
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }


    /**
     * Builds a comma-separated string of every code in FundUserManager's fund list, such as
     * "A,B,C" for three funds with no trailing comma, and passes it to
     * FundSyncManager.updateFundCodes. This happens only while loadPassFlag() is true.
     */
    private void syncSelfFunds() {
        if (FundUserManager.getInstance().loadPassFlag()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < FundUserManager.getInstance().getFundCount(); i++) {
                builder.append(FundUserManager.getInstance().getSelfFunds().get(i).getFcode());
                if (i != FundUserManager.getInstance().getSelfFunds().size() - 1) {
                    builder.append(",");
                }
            }
            FundSyncManager.getInstance(getActivity()).updateFundCodes(builder.toString());
        }
    }

    /**
     * 保存顺序
     */
    private void saveFundOrder(List<FundSelfOperBean> items) {
        // Hands the whole ordered list to FundUserManager.removeFunds together with the activity;
        // the drag drop, pin and move-holdings paths all persist through this call.
        FundUserManager.getInstance().removeFunds(getActivity(), items);
    }



    /**
     * Only request code 10012, the reminder screen, is handled. It finds the first fund whose code
     * matches the returned "fundcode", sets its remind flag from "porfolio_remindflag" and
     * refreshes the list; a null intent leaves everything unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FundLogger.debug(TAG, "fragment--->");
        if (requestCode == 10012) {
            if (data != null) {
                String remindFlag = data.getStringExtra("porfolio_remindflag");
                String fundcode = data.getStringExtra("fundcode");
                for (int i = 0; i < fundList.size(); i++) {
                    if (fundList.get(i).getFcode().equals(fundcode)) {
                        fundList.get(i).setIsRemind(remindFlag);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                FundLogger.debug(TAG, "remindFlag--->" + remindFlag);
            }
            return;
        }

    }

    /**
     * Shows the list when this page is the visible one or when state is 1; otherwise it hides the
     * list. For example, a hidden page with state 0 hides its list. It does nothing before
     * initViews has created the RecyclerView.
     */
    public void setDragListState(int state) {
        if (recyclerView != null) {
            FundLogger.debug("TTT", "setDragListViewState:" + userVisible + " " + category + " state:" + state);
            if (userVisible) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                if (state == 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }
    }
}
