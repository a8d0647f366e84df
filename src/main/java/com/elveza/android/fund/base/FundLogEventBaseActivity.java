/*
 * An activity base that reports page events: its PageEventTracker is told of each resume and
 * pause, and whenever the tracker fires its send listener, the activity builds session info from
 * the subclass's user info and reports it through LogEventSession. Subclasses must supply
 * getUserInfo.
 */
package com.elveza.android.fund.base;

import android.support.v7.app.AppCompatActivity;

import com.elveza.android.logevent.LogEventSession;
import com.elveza.android.logevent.PageEventTracker;
import com.elveza.android.logevent.bean.AppLogSessionInfo;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;

public abstract class FundLogEventBaseActivity extends AppCompatActivity {
    protected PageEventTracker pageEvent;

    /**
     * The tracker is created in the constructor, so it exists before the first onResume.
     */
    public FundLogEventBaseActivity() {
        this.pageEvent = new PageEventTracker(this, new PageEventTracker.OnSendListener() {
            @Override
            public void onSend() {
                FundLogEventBaseActivity.this.sendLogEvent();
            }
        });
    }

    @Override
    protected void onResume() {
        // The tracker hears of a resume before super.onResume, and in onPause only after
        // super.onPause.
        this.pageEvent.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.pageEvent.onPause();
    }

    protected abstract EMLogeventUserInfo getUserInfo();

    /**
     * Overridable; returning null makes sendLogEvent skip reporting.
     */
    protected AppLogSessionInfo getAppLogSessionInfo() {
        return new AppLogSessionInfo(this.getUserInfo());
    }

    private void sendLogEvent() {
        AppLogSessionInfo sessionInfo = this.getAppLogSessionInfo();
        if(sessionInfo != null) {
            LogEventSession.report("", sessionInfo);
        }

    }
}
