/*
 * Base fragment that times how long a page stays visible and gives pages a default background. The
 * session start is stamped on resume and whenever the page is shown. The stay, in whole seconds as
 * a string, is recorded through StatisticsManager on hide, and also on pause when the page is not
 * already hidden. sessionData is created in onCreate, so these callbacks depend on onCreate having
 * run first.
 */
package com.elveza.emlive.view.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elveza.android.util.NetworkUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.view.component.SwipeBackLayout;
import com.elveza.live.ui.ToastUtil;

public class BaseFragment extends Fragment {

    protected SessionDataObject sessionData;
    protected View rootView;
    public boolean useCustomAnimation = false;

    private Animation enterAnimation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once here and reused by onCreateAnimation for every transition.
        enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.no_anim);
        initExtras();
        sessionData = new SessionDataObject();
    }

    private void initExtras() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            // Example: a start of 10,000 ms and a hide at 25,500 ms give 15,500 / 1000 = 15,
            // stored as "15"; integer division drops the remainder.
            sessionData.setSessionStayTime((System.currentTimeMillis()
                    - sessionData.getSessionSartTime()) / 1000 + "");
            StatisticsManager.getInstance().recordSession(sessionData);
        } else {
            sessionData.setSessionSartTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        sessionData.setSessionSartTime(System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();

        // A hidden page's stay was recorded when it was hidden.
        if (!isHidden()) {
            sessionData.setSessionStayTime((System.currentTimeMillis() - sessionData
                    .getSessionSartTime()) / 1000 + "");
            StatisticsManager.getInstance().recordSession(sessionData);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // A plain root with no background of its own gets the theme's window background; for a
        // SwipeBackLayout root, its first child gets it instead and the root is left as it is.
        if ((view instanceof SwipeBackLayout) == false && view != null &&
            (view.getBackground() == null)) {
            view.setBackgroundResource(getWindowBackgroundRes());
        } else if (view instanceof SwipeBackLayout) {
            View content = ((SwipeBackLayout) view).getChildAt(0);
            if (content != null && content.getBackground() == null) {
                content.setBackgroundResource(getWindowBackgroundRes());
            }
        }
        assert view != null;
        // A clickable root consumes touches, so they do not fall through to views beneath this
        // fragment.
        view.setClickable(true);
    }

    /**
     * Returns the same enterAnimation for entering and exiting alike when useCustomAnimation is
     * set; otherwise uses the default.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return useCustomAnimation ? enterAnimation
               : super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * 获取activity的背景颜色
     *
     * @return int
     */
    protected int getWindowBackgroundRes() {
        // Reads windowBackground from the activity theme, giving 0 when no resource id is defined;
        // the TypedArray is recycled after reading.
        TypedArray ta = getActivity().getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.windowBackground });
        int resourceId = ta.getResourceId(0, 0);
        ta.recycle();
        return resourceId;
    }

    /**
     * 当前为移动网络时提示
     */
    public void checkMobileNetwork() {
        NetworkUtil.NetType netType = NetworkUtil.getNetType(getActivity());
        // The alert toast is shown only on a mobile connection.
        if (netType == NetworkUtil.NetType.Mobile) {
            ToastUtil.show(R.string.network_alert);
        }
    }

    /**
     * <b>Description</b>: do refresh operation
     */
    public void onRefreshData() {

    }
}
