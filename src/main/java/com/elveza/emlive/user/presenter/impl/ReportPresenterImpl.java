/*
 * Shows report results on a UserActionView. From construction until detach it listens on EventBus.
 * For event type 11 it shows the server message, as a message or an error depending on the result
 * code, or a localized network-failure text when the request failed. The view is held by
 * SoftReference, and events are dropped once it is collected. refresh only dismisses the view's
 * dialog.
 */
package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.UserEventBuilder;
import com.elveza.emlive.user.presenter.ReportPresenter;
import com.elveza.emlive.user.view.UserActionView;
import com.elveza.android.util.AppContext;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;

public class ReportPresenterImpl implements ReportPresenter {

    private SoftReference<UserActionView> viewRef;
    private String targetId;

    public ReportPresenterImpl(UserActionView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh() {
        UserActionView view = viewRef.get();
        if (null == view) {
            return;
        }
        view.dismissDialog();
    }

    public void onEvent(UserEventBuilder event) {
        UserActionView view = viewRef.get();
        if (null == view) {
            return;
        }

        // Only type 11 is handled; other event types are ignored.
        switch (event.type) {
            case 11: {
                handleReportResult(event, view);
                break;
            }
        }
    }

    private void handleReportResult(UserEventBuilder event, UserActionView view) {
        // When targetId is set, results whose extra differs from it are not shown.
        if (this.targetId != null && !this.targetId.equals(event.extra)) {
            return;
        }

        if (event.success) {
            // Result 1 shows the message normally; any other result shows the same server message
            // as an error.
            Response response = (Response) event.response;
            if (response.getResult() == 1) {
                view.showMessage(response.getMessage());
            } else {
                view.showError(response.getMessage());
            }
        } else {
            // A transport failure uses a string from the app's resources instead of a server
            // message.
            view.showError(AppContext.getContext().getString(R.string.report_network_failed));
        }
    }
}
