package com.elveza.android.common.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.activity.KaihuBaseActivity;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.service.KaihuApi;
import com.elveza.android.kaihu.ui.TitleBarView;
import com.elveza.android.kaihu.util.KaihuUtils;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.connect.RequestOptions;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.server.kaihu.code.KaihuResult;

import de.greenrobot.event.EventBus;

/**
 * Base of the account-opening and account-service pages: a title bar over the page's own layout
 * (getLayoutId), the page set up in initView, and the results of its requests (KaihuResult events
 * on the default EventBus, received while the page is started) handed to complete or error.
 */
public abstract class KaihuBaseFragment extends Fragment {

    /** The page's whole view: the title bar and the page's layout under it. */
    protected View mParentView;
    protected Context mContext;
    protected String mLogTag = getClass().getSimpleName();

    /** The opening module's requests (registered by KaihuModule); results come back as KaihuResult events. */
    protected KaihuApi mKaihuApi;
    /** The account server's base URL (the trade config's account API URL), ending in a slash. */
    protected String mBaseUrl;

    /**
     * The page's "next" button under its layout: hidden and disabled until the page gives it a
     * listener or enables it.
     */
    protected Button mNextButton;

    /** The right-hand buttons of the title bar. */
    protected TitleBarView mTitleBarView;

    private TextView titleText;
    private ImageView backView;
    private ProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    /** A request of this page succeeded. */
    protected abstract void complete(KaihuResult result);

    /** A request of this page failed; pages that show the failure override this. */
    protected void error(KaihuResult result) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mKaihuApi = ModuleFacade.getService(KaihuApi.class);
        mBaseUrl = TradeAppConfig.getInstance().accountApiUrl;
        if (mBaseUrl != null && !mBaseUrl.endsWith("/")) {
            mBaseUrl = mBaseUrl + "/";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout titleBar = new FrameLayout(context);
        titleBar.setBackgroundResource(R.color.kaihu_title_bar_bg);
        int barHeight = dp(context, 48);
        backView = new ImageView(context);
        backView.setId(R.id.kaihu_title_back);
        backView.setImageResource(R.drawable.kaihu_title_back);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setVisibility(View.GONE);
        titleBar.addView(backView, new FrameLayout.LayoutParams(barHeight, barHeight, Gravity.START | Gravity.CENTER_VERTICAL));
        titleText = new TextView(context);
        titleText.setId(R.id.kaihu_title_text);
        titleText.setTextColor(getResources().getColor(R.color.kaihu_title_text));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleBar.addView(titleText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTitleBarView = new TitleBarView(context);
        titleBar.addView(mTitleBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        View page = inflater.inflate(getLayoutId(), root, false);
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mNextButton = new Button(context) {
            @Override
            public void setOnClickListener(View.OnClickListener listener) {
                super.setOnClickListener(listener);
                setVisibility(View.VISIBLE);
            }

            @Override
            public void setEnabled(boolean enabled) {
                super.setEnabled(enabled);
                setVisibility(View.VISIBLE);
            }
        };
        mNextButton.setId(R.id.kaihu_next_button);
        mNextButton.setText(R.string.kaihu_next_step);
        mNextButton.setVisibility(View.GONE);
        root.addView(mNextButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mNextButton.setEnabled(false);
        mNextButton.setVisibility(View.GONE);
        mParentView = root;
        initView();
        return mParentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        hideLoadingDialog();
        super.onDestroyView();
    }

    public void onEventMainThread(KaihuResult result) {
        if (result == null || !isAdded()) {
            return;
        }
        if (result.isSuccess()) {
            complete(result);
        } else {
            error(result);
        }
    }

    /** Logs a result of this page's requests. */
    protected void printEvent(KaihuResult result) {
        Log.d(mLogTag, "type=" + result.type + " status=" + result.status + " code=" + result.code
                + " message=" + result.message + " data=" + result.data);
    }

    /**
     * A failed request ends the page's wait and tells why: the network failure when the request
     * never got an answer, otherwise the server's message.
     */
    protected void checkNetError(KaihuResult result) {
        hideLoadingDialog();
        if (!isAdded()) {
            return;
        }
        if (result.status == RequestOptions.CODE_UNKNOWN) {
            KaihuUtils.showTipDialog(mContext, TextUtils.isEmpty(result.message) ? "网络连接失败" : result.message);
        } else if (!TextUtils.isEmpty(result.message)) {
            KaihuUtils.showTipDialog(mContext, result.message);
        }
    }

    /**
     * Like checkNetError(result), but the server's own message is shown only when showMessage is
     * true. Returns whether the request got an answer from the server (false: the network failed,
     * which is always told).
     */
    protected boolean checkNetError(KaihuResult result, boolean showMessage) {
        if (showMessage) {
            checkNetError(result);
            return result.status != RequestOptions.CODE_UNKNOWN;
        }
        hideLoadingDialog();
        boolean answered = result.status != RequestOptions.CODE_UNKNOWN;
        if (!answered && isAdded()) {
            KaihuUtils.showTipDialog(mContext, TextUtils.isEmpty(result.message) ? "网络连接失败" : result.message);
        }
        return answered;
    }

    /** A parameter this page was opened with (openFragment's arguments); null when absent. */
    protected Object getParameter(String key) {
        Bundle arguments = getArguments();
        return arguments == null ? null : arguments.get(key);
    }

    /** Runs the task on the main thread while the page is attached; dropped once it is gone. */
    protected void runOnUiThread(Runnable task) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    protected void setTitleBarText(String text) {
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    /** Shows the back arrow at the left of the title bar, running listener when tapped. */
    protected void setLeftAsBack(View.OnClickListener listener) {
        if (backView != null) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(listener);
        }
    }

    /**
     * Back from this page: the previous page of the back stack, or, on the first page, the end of
     * the hosting screen. Returns true as the back press is always handled.
     */
    public boolean onBackPressed() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        FragmentManager manager = getFragmentManager();
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            activity.finish();
        }
        return true;
    }

    /** Back to an earlier step: the hosting screen shows a new page of that class in this page's place. */
    protected void backToFragment(Class<? extends Fragment> fragmentClass) {
        if (getActivity() instanceof KaihuBaseActivity) {
            ((KaihuBaseActivity) getActivity()).showFragment(fragmentClass);
        }
    }

    /** On to another page of the hosting screen, without arguments (see openFragment(Class, Bundle)). */
    protected void openFragment(Class<? extends Fragment> fragmentClass) {
        openFragment(fragmentClass, null);
    }

    /**
     * On to another page of the hosting screen: a new page of that class with the arguments, shown
     * in this page's place; back returns here.
     */
    protected void openFragment(Class<? extends Fragment> fragmentClass, Bundle arguments) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            Fragment fragment = fragmentClass.newInstance();
            fragment.setArguments(arguments);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.kaihu_fragment_container, fragment, fragmentClass.getSimpleName())
                    .addToBackStack(fragmentClass.getSimpleName())
                    .commitAllowingStateLoss();
        } catch (java.lang.InstantiationException e) {
            throw new IllegalArgumentException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Closes the soft keyboard of this page, if open. */
    protected void hideSoftInput() {
        if (mParentView == null || mContext == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(mParentView.getWindowToken(), 0);
        }
    }

    protected void showLoadingDialog() {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage(getString(R.string.kaihu_loading));
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
