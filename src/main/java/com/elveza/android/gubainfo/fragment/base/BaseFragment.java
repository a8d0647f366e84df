package com.elveza.android.gubainfo.fragment.base;

import android.app.Activity;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.NetManager;

/**
 * Base of the guba fragments: keeps the activity it is attached to in mActivity, and tells the
 * fragment when it comes into view (onCustomResumed) and leaves it (onCustomPaused), on resume and
 * pause and when it is shown or hidden (onCustomResume / onCustomPause too, by their other names).
 * A fragment that asks the guba server itself sends with addRequest; the answer reaches
 * httpCompleted (on the network's thread) while the fragment is added, a failure exception, which
 * marks requestSuccess false.
 */
public abstract class BaseFragment extends DsyFragment implements HttpListener {

    protected Activity mActivity;

    /** False once a request failed, until the next answer says otherwise. */
    public boolean requestSuccess = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onCustomResumed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onCustomPaused();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onCustomPaused();
        } else {
            onCustomResumed();
        }
    }

    /** The fragment came into view. */
    public void onCustomResumed() {
        onCustomResume();
    }

    /** The fragment left the view. */
    public void onCustomPaused() {
        onCustomPause();
    }

    public void onCustomResume() {
    }

    public void onCustomPause() {
    }

    protected Activity getBaseActivity() {
        return mActivity != null ? mActivity : getActivity();
    }

    public void addRequest(Request2 request) {
        NetManager.getInstance().register(this);
        NetManager.getInstance().sendRequest(request, false, this);
    }

    @Override
    public void onDestroy() {
        NetManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void completed(ResponseHandler response) {
        try {
            httpCompleted(response);
        } catch (Exception e) {
            e.printStackTrace();
            exception(e, null);
        }
    }

    /** The answer to a request sent with addRequest. */
    public void httpCompleted(ResponseHandler response) throws Exception {
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        requestSuccess = false;
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        return isAdded();
    }

    /** Shows the host screen's wait indicator (its default progress). */
    protected void startProgress() {
        Activity activity = getBaseActivity();
        if (activity instanceof com.elveza.android.base.BaseActivity) {
            ((com.elveza.android.base.BaseActivity) activity).showDefaultProgress();
        }
    }

    /** Closes the host screen's wait indicator. */
    protected void closeProgress() {
        Activity activity = getBaseActivity();
        if (activity instanceof com.elveza.android.base.BaseActivity) {
            ((com.elveza.android.base.BaseActivity) activity).dismissLoading();
        }
    }

    protected String getStrResoure(int id) {
        return getResources().getString(id);
    }

    protected String[] getArrayResoure(int id) {
        return getResources().getStringArray(id);
    }

    /**
     * Not logged in: the host activity asks the user to log in (BaseActivity's prompt), and true
     * tells the caller to stop.
     */
    protected boolean openLoginDialog() {
        Activity activity = getBaseActivity();
        if (activity instanceof com.elveza.android.base.BaseActivity) {
            return ((com.elveza.android.base.BaseActivity) activity).openLoginDialog();
        }
        return !AccountManager.isLoggedIn();
    }

    /**
     * A logged-in user who has not passed the real-name check may not post: a notice is shown and
     * true tells the caller to stop.
     */
    protected boolean openAuthDialog() {
        if (AccountManager.isLoggedIn() && AccountManager.user.isNonRealNameUser()) {
            Toast.makeText(mActivity, getStrResoure(R.string.gubainfo_auth_required), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
