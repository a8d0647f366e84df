/*
 * Settings screen for the "AbnormalRemind" push switch of the logged-in user. On each resume a
 * logged-out user sees the switch off, and tapping it opens the login URL; a logged-in user sees a
 * spinner while the current state is queried. Query and set results arrive through EventBus in
 * onEvent and are matched to the latest request ids. A successful query shows the switch with its
 * state and connects taps to requestSwitch; a failed set flips the switch back. showStatusMessage
 * always changes the views on the main thread.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.decision.api.request.FluctuationRequester;
import com.elveza.android.stocktable.ui.fragment.decision.api.model.ResultEvent;
import com.elveza.android.stocktable.ui.fragment.decision.api.model.SwitchStatusResult;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.CustomURL;

import de.greenrobot.event.EventBus;

import skin.lib.BaseSkinFragment;

public class IndexFluctuationSettingFragment extends BaseSkinFragment {
    /**
     * Chooses between the switch row and the status area holding the spinner or retry text.
     */
    private enum Status {
        LOADING, FAILED, NORMAL
    }
    private UISwitch switchView;
    private View pushItemView;
    private View statusView;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * Ids of the newest set and query requests; onEvent ignores results with any other id.
     */
    private int switchRequestId = Integer.MIN_VALUE;
    private int queryRequestId = Integer.MIN_VALUE;
    /**
     * Used by showStatusMessage to move view changes onto the main thread when it is called from
     * another thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onEvent to receive ResultEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_index_fluctuation, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews(getView());
    }

    @SuppressWarnings("ConstantConditions")
    private void bindViews(View container) {
        if (container != null) {
            pushItemView = container.findViewById(R.id.rl_push_item);
            switchView = (UISwitch) container.findViewById(R.id.switch_item);
            statusView = container.findViewById(R.id.rl_status);
            progressBar = (ProgressBar) container.findViewById(R.id.pb_loading);
            emptyView = (TextView) container.findViewById(R.id.tv_empty_hint);
            // Tapping the failure text shows the spinner and sends the query again.
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStatus(Status.LOADING);
                    queryNotifySwitch();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Login is checked on every resume, so returning from the login screen sends a fresh
        // query.
        if (!AccountManager.isLoggedIn()) {
            switchView.setSwitchState(false);
            // While logged out, a tap opens the login URL and no switch request is sent.
            switchView.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onUISwitchDelegate(boolean result) {
                    CustomURL.handle("dfcft://login");
                }
            });
            showStatus(Status.NORMAL);
        } else {
            showStatus(Status.LOADING);
            queryNotifySwitch();
        }
    }


    /**
     * 请求结果回调
     *
     * @param event 请求结果
     */
    public void onEvent(ResultEvent event) {
        if (event == null) {
            return;
        }
        // Both ids are checked on their own, so an event is handled by the query handler, the
        // switch handler, or neither.
        if (event.requestId == queryRequestId) {
            handleQueryResult(event);
        }
        if (event.requestId == switchRequestId) {
            handleSwitchResult(event);
        }
    }

    /**
     * 查询开关结果处理
     * @param event 事件
     */
    private void handleQueryResult(ResultEvent event) {
        if (event.success) {
            Object obj = event.data;
            if (obj instanceof SwitchStatusResult) {
                SwitchStatusResult statusResult = (SwitchStatusResult) obj;
                showStatus(Status.NORMAL);
                // Taps are connected to requestSwitch only after a successful query, once the
                // server state is shown.
                switchView.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onUISwitchDelegate(boolean result) {
                        requestSwitch(result);
                    }
                });
                String status = statusResult.getStatus();
                // The status must be a numeric string, which Integer.parseInt requires; 1 means on
                // and any other number means off.
                switchView.setSwitchState(Integer.parseInt(status) == 1);
                switchView.postInvalidate();
            }
        } else {
            showStatusMessage(Status.FAILED, event.message);
        }
    }

    /**
     * 处理开关设置结果
     * @param event 事件
     */
    private void handleSwitchResult(ResultEvent event) {
        if (event.success) {
            Toast.makeText(getContext(), "设置成功!", Toast.LENGTH_SHORT).show();
        } else {
            // A failed set inverts the switch's current state to undo the attempted change, then
            // forces a redraw.
            switchView.setSwitchState(!switchView.getSwitchState());
            switchView.postInvalidate();
            Toast.makeText(getContext(), "设置失败!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 设置显示的状态
     * @param status 状态
     */
    private void showStatus(Status status) {
        showStatusMessage(status, null);
    }

    /**
     * 设置显示的状态和异常信息
     *
     * @param status 状态
     * @param message 异常信息
     */
    private void showStatusMessage(final Status status, final String message) {
        // All view changes are wrapped in one task so they can run on the main thread.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case LOADING:
                        pushItemView.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        break;
                    case FAILED:
                        pushItemView.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(message)) {
                            // The server message is converted by ResultEvent.toErrorHint before
                            // display.
                            emptyView.setText(ResultEvent.toErrorHint(message));
                        } else {
                            emptyView.setText("加载失败，点击重试");
                        }
                        break;
                    case NORMAL:
                        pushItemView.setVisibility(View.VISIBLE);
                        statusView.setVisibility(View.GONE);
                        break;
                }
            }
        };
        // Runs at once on the main thread and is posted through the handler otherwise.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    /**
     * 请求推送开关
     *
     * @param isOn 是否设置推送
     */
    private void requestSwitch(boolean isOn) {
        // Sends the requested state for the current user's "AbnormalRemind" setting and keeps the
        // id for onEvent to match.
        switchRequestId = FluctuationRequester.getInstance()
                .setRemindSwitch(
                        AccountManager.user.getUID(),
                        "AbnormalRemind",
                        isOn)
                .requestId;
    }

    /**
     * 查询推送开关状态
     */
    private void queryNotifySwitch() {
        // Asks for the current state of the same "AbnormalRemind" setting; the result goes to
        // handleQueryResult.
        queryRequestId = FluctuationRequester.getInstance()
                .queryRemindSwitch(
                        AccountManager.user.getUID(),
                        "AbnormalRemind")
                .requestId;
    }
}
