/*
 * A common base for Hong Kong trade screens. It inflates the layout from getLayoutId, binds the
 * title bar and calls initViews in onActivityCreated, and it stays registered with EventBus from
 * onCreate to onDestroy. initLatch holds a count of 1 until views are built and gates refresh and
 * onFragmentInvisible. Calls made earlier only set a pending flag, which is replayed right after
 * initialisation. Later calls post to a main-looper Handler that runs onRefresh or
 * handleInvisible. It also offers progress-dialog helpers and switchFragment, which shows one
 * fragment in a container and hides its siblings.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.ProgressDialogFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.service.hk.trade.event.HkTradeEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 港股交易的基类，处理一些通用的逻辑;
 *
 */
public abstract class HkTradeBaseFragment extends BaseFragment {
    /**
     * Used as the log tag. Inside switchFragment it is shadowed by the parameter of the same name.
     */
    protected String tag = getClass().getSimpleName();
    protected View rootView;
    protected Activity activity;
    protected Context appContext;
    protected ProgressDialogFragment progressDialog;
    protected TradeTitleBar titleBar;
    protected final String typeIds = "116,107,105,106";
    /**
     * Counted down once, in onActivityCreated. A count of 1 means the views are not built yet;
     * only getCount is consulted here.
     */
    protected CountDownLatch initLatch = new CountDownLatch(1);
    /** 是否是待刷新状态，一般是fragment未初始化的情况下，调用了刷新数据的方法 */
    private boolean pendingRefresh = false;
    /** 是否是未显示到界面的状态，用于处理fragment未初始化之前交互的问题 */
    private boolean pendingInvisible = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With attachToRoot false, the container only supplies layout params, and the framework
        // attaches the view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    /**
     * Bound to the main looper, so onRefresh and handleInvisible run on the UI thread whichever
     * thread calls refresh. what 0 maps to refresh, 1 maps to invisible, and other values are
     * ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    onRefresh();
                    break;
                case 1:
                    handleInvisible();
                    break;
            }
        }
    };

    /** 刷新数据 */
    public void refresh() {
        // Before initialisation only the flag is set, so several early calls collapse into one
        // pending refresh.
        if (initLatch.getCount() == 1) {
            Logger2.log(tag, "hk refresh block start");
            pendingRefresh = true;
            Logger2.log(tag, "hk refresh block end");
        } else {
            Logger2.log(tag, "hk refresh at once");
            // Posting rather than calling inline means onRefresh runs in a later main-loop pass,
            // never inside the caller's stack.
            postMessage(0, null);
        }
    }

    protected void onRefresh() {

    }

    /** fragment变为不可见时调用 */
    public void onFragmentInvisible() {
        if (initLatch.getCount() == 1) {
            Logger2.log(tag, "hk fragmentInvisible block start");
            pendingInvisible = true;
            Logger2.log(tag, "hk fragmentInvisible block end");
        } else {
            Logger2.log(tag, "hk fragmentInvisible  at once");
            // Same effect as postMessage(1, null): the hook runs on the main looper.
            handler.sendEmptyMessage(1);
        }
    }

    protected void handleInvisible() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appContext = activity.getApplicationContext();
        titleBar = (TradeTitleBar) rootView.findViewById(R.id.tradeTitleBar);
        // A clickable root consumes taps on empty areas, so they don't reach views behind this
        // fragment.
        rootView.setClickable(true);
        initViews();
        // The count drops only after initViews, so a replayed refresh or invisible call sees built
        // views.
        initLatch.countDown();
        // Because this is else-if, when both flags are pending only the refresh is replayed and
        // the invisible call is not.
        if (pendingRefresh) {
            refresh();
        } else if (pendingInvisible) {
            onFragmentInvisible();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract String getTradeTag();

    protected void onReady() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so onEvent handlers in subclasses receive
        // events while the fragment is hidden too.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void showProgressDialog(int tipId) {
        // Any exception from building or showing the dialog is dropped, so callers never see it.
        try {
            progressDialog = ProgressDialogFragment.newInstance("default", getResources().getString(tipId));
            Logger2.log(tag, "showProgressDialog " + getFragmentManager() + ",child=" + getChildFragmentManager());
            // The dialog goes into the child fragment manager. The field keeps only the latest
            // dialog, so hideProgressDialog dismisses only the most recent one.
            progressDialog.show(getChildFragmentManager(), null);
        } catch (Exception e) {
        }
    }

    protected void hideProgressDialog() {
        Logger2.log(tag, "hideProgressDialog " + progressDialog);
        if (progressDialog != null){
            // Dismissing with state loss allowed lets this work even after the activity has saved
            // its state.
            progressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * An empty default gives EventBus an onEvent method to find when this fragment registers;
     * subclasses override it.
     */
    public void onEvent(HkTradeEvent event) {

    }

    private void postMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * 处理返回操作
     * @return 如果已经处理，则返回true；否则，返回false
     */
    public boolean onBackPressed() {
        return false;
    }

    public Fragment switchFragment(FragmentManager manager, int containerResId, Class<? extends Fragment> clazz, final String tag, int enter,
                                   int exit, boolean addToBackStack, Bundle args) {
        // The support library may return null here, which is treated as no fragments.
        List<Fragment> fragments = manager.getFragments();
        if (fragments == null) {
            fragments = new ArrayList<>();
        }

        List<Fragment> hideFragmentList = new ArrayList<>();
        Fragment fragment = null;
        for (Fragment f : fragments) {
            // Only fragments whose view currently sits directly in a parent with id containerResId
            // are considered. Fragments elsewhere are left untouched.
            if (f == null || f.getView() == null || f.getView().getParent() == null || ((ViewGroup) f.getView().getParent()).getId() != containerResId) {
                continue;
            }

            // A match needs both the exact class and the tag. For example, a fragment of the same
            // class under another tag goes to the hide list.
            if (f.getClass() == clazz && tag.equals(f.getTag())) {
                fragment = f;
            } else {
                hideFragmentList.add(f);
            }
        }

        boolean isNew = false;
        if (fragment == null) {
            if (args == null) {
                // With no match, a new instance is created from the class name, with args only
                // when given.
                fragment = Fragment.instantiate(AppContext.getContext(), clazz.getCanonicalName());
            } else {
                fragment = Fragment.instantiate(AppContext.getContext(), clazz.getCanonicalName(), args);
            }
            isNew = true;
        }

        FragmentTransaction transaction = manager.beginTransaction();
        // Animations apply only when neither id is -1. The same pair is reused for the pop
        // animations.
        if (enter != -1 && exit != -1) {
            transaction.setCustomAnimations(enter, exit, enter, exit);
        }

        for (Fragment f : hideFragmentList) {
            transaction.hide(f);
        }
        if (isNew) {
            transaction.add(containerResId, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // A back-stack entry is committed with commit, which throws once state is saved. Without
        // one, the transaction tolerates state loss.
        if (addToBackStack) {
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            transaction.commitAllowingStateLoss();
        }

        // The commit is asynchronous, so a newly added fragment has no view yet when it is
        // returned.
        return fragment;
    }
}
