package com.elveza.android.logevent.base;

import android.support.v4.app.Fragment;

import com.elveza.android.logevent.PageEventTracker;

/**
 * Base fragment whose page-stay time is tracked like an activity's: the tracker starts when the
 * fragment resumes or is shown, and ends when it pauses or is hidden.
 */
public class LogEventBaseFragment extends Fragment {
    protected PageEventTracker pageEvent = new PageEventTracker(this, (PageEventTracker.OnSendListener) null);

    @Override
    public void onResume() {
        super.onResume();
        pageEvent.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageEvent.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        pageEvent.onHiddenChanged(hidden);
    }
}
