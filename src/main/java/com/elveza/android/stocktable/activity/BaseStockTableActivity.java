package com.elveza.android.stocktable.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.stocktable.ui.view.table.SeparateTableView;
import com.elveza.android.util.Logger3;

/**
 * Shared state of the paged, server-sorted quote tables (money flow, DDE lists): the window of
 * rows asked for and shown, the sort column and order, the progress on the title bar and the
 * failure dialog with its retry. Answers arrive on the network thread through
 * {@link #httpCompleted}.
 */
public abstract class BaseStockTableActivity extends BaseActivity implements HttpListener {

    protected SeparateTableView tableView;
    /** First row of the window asked for, and of the window shown. */
    protected int requestStart = 0;
    protected int dataStart = 0;
    /** Rows kept per cache page, and rows asked for per request. */
    protected int cacheCount = 20;
    protected int pageSize = 20;
    /** Rows of the whole list on the server. */
    protected int totalCount = 0;
    /** Sort column (the server's field number) and order (0 descending, 1 ascending). */
    protected byte sortType = 0;
    protected byte sortOrder = 0;
    /** The two sort orders. */
    protected static final byte orderDesc = 0;
    protected static final byte orderAsc = 1;
    protected Toast toast;
    protected AlertDialog alertDialog;
    /** Set after an answer: the shown rows are due for a refresh. */
    protected boolean refreshPending = false;
    protected boolean isActive = false;
    /** False while the failure dialog of the last request is up. */
    protected boolean requestSuccess = true;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /** Rows of the answer; runs on the network thread. */
    public abstract void httpCompleted(ResponseHandler response);

    /** The failure dialog's "retry". */
    public void onRetry() {
        sendRequest();
    }

    @Override
    public void completed(ResponseHandler response) {
        httpCompleted(response);
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        failProgress(e.getMessage());
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        return isActive;
    }

    /** Before each request: a failure dialog still up is closed. */
    protected void sendRequest() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.cancel();
                }
                alertDialog = null;
                requestSuccess = true;
            }
        });
    }

    /** A new sort starts again at the top of the list. */
    protected void resetSortArrows() {
        requestStart = 0;
        if (tableView != null) {
            tableView.resetVerticalPosition();
        }
    }

    /** Loads the window again; resumed tells a return to the page from its first start. */
    protected void refreshData(boolean resumed, String tag) {
        Logger3.log(tag, resumed ? "refresh on return" : "refresh");
        sendRequest();
    }

    /** Whether the rows shown are due for a refresh (an answer came since the last one). */
    protected boolean CheckNeedRefreshData() {
        return refreshPending;
    }

    /** Sends a request (or group) on this screen's handler; its answer comes to httpCompleted. */
    protected void addRequest(Request2 request) {
        NetworkManager.send(request, this);
    }

    /** Drops the requests not answered yet; their answers are not delivered any more. */
    protected void cancelRequests() {
        NetworkManager.cancel(this);
    }

    protected void startProgress() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                showProgress(0);
            }
        });
    }

    protected void closeProgress() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgressBar(0);
            }
        });
    }

    /** Ends the progress and, while the page is shown, offers a retry of the failed request. */
    protected void failProgress(final String message) {
        closeProgress();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isActive || isFinishing() || alertDialog != null) {
                    return;
                }
                requestSuccess = false;
                alertDialog = new AlertDialog.Builder(BaseStockTableActivity.this)
                        .setMessage(message == null ? "网络连接失败" : message)
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog = null;
                                onRetry();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create();
                alertDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        NetworkManager.cancel(this);
        super.onDestroy();
    }
}
