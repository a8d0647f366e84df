/*
 * Puts the user into a server-side queue over a socket connection and waits there until an agent
 * calls. onCreate sends the enqueue request, and the server's replies reach messageReceiver, which
 * hands each one to a handle method. A successful enqueue shows the quit button after a delay, and
 * queue updates refresh the rank and total texts. Command 101 rings and asks the user to accept,
 * and accepting sends an answer message. A successful answer reply, once permissions are granted,
 * opens SingleDoubleVideoActivity with the room id it carries, and that activity's result is
 * passed back to this activity's caller.
 */
package com.elveza.lkvideo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.lkvideo.R;
import com.elveza.lkvideo.permission.PermissionCallback2;
import com.elveza.lkvideo.permission.PermissionHelper;
import com.elveza.lkvideo.util.RecordConfig;
import com.elveza.lkvideo.util.ToastUtil;
import com.elribex.kaihu.model.resp.AnswerRespMsg;
import com.elribex.kaihu.model.resp.CMDRespMsg;
import com.elribex.kaihu.model.resp.EnqueueRespMsg;
import com.elribex.kaihu.model.resp.QUpdateRespMsg;
import com.elribex.kaihu.net.socket.MessageManager;
import com.elribex.kaihu.net.socket.SimpleMessageReceiver;

public class SingleRecordDoubleQueueActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Only used to post the delayed reveal of the quit button; onDestroy removes all of its
     * pending callbacks so the runnable cannot touch the view after destruction.
     */
    private Handler uiHandler = new Handler();
    private TextView queueTotalView, queueCurrentView;
    private Button queueButton;
    private AlertDialog quitDialog;
    private AlertDialog connectDialog, testDialog;
    private MediaPlayer mediaPlayer;
    /**
     * Set by command 101 and read when the user accepts the connect dialog, so a later 101
     * replaces it and acceptance answers the most recent caller.
     */
    private String callerSessionId;
    private String recordId;
    private int fromType;
    /**
     * Filled from a successful answer reply just before the video activity is started, where it is
     * passed as "roomid".
     */
    private long roomId;
    private MessageManager messageManager;
    private SimpleMessageReceiver messageReceiver = new SimpleMessageReceiver() {
        @Override
        public void onDisconnect() {
            // A lost connection ends the wait; the ringtone is stopped before closing so looping
            // playback does not outlive the screen.
            ToastUtil.showToast("服务器断开连接");
            stopRingtone();
            finish();
        }

        @Override
        public void onReceiveEnqueue(EnqueueRespMsg msg) {
            handleEnqueue(msg);
        }

        @Override
        public void onReceiveQUpdate(QUpdateRespMsg msg) {
            handleQUpdate(msg);
        }

        @Override
        public void onReceiveCMD(CMDRespMsg msg) {
            handleCmd(msg);
        }

        @Override
        public void onReceiveAnswer(AnswerRespMsg msg) {
            handleAnswer(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while waiting so an incoming connection request is not missed behind
        // a locked display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        recordId = getIntent().getStringExtra("id");
        fromType = getIntent().getIntExtra("from", 0);
        // A missing "from" extra defaults to 0, so the activity closes before the layout or
        // messageManager exist; onDestroy therefore checks messageManager for null.
        if (fromType <= 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_single_record_double_queue);
        initViews();
        messageManager = new MessageManager(messageReceiver);
        String cover = RecordConfig.getInstance().getCoverPath();
        // True only for a non-empty cover path other than "1": "" gives false, "1" gives false,
        // any other path gives true.
        boolean hasCover = !TextUtils.isEmpty(cover) && !"1".equals(cover) ? true : false;
        // Priority 8 with a window from 300000 ms (5 minutes) to 600000 ms (10 minutes) after now.
        sendEnqueue(8, hasCover, System.currentTimeMillis() + 5 * 60 * 1000, System.currentTimeMillis() + 10 * 60 * 1000);
    }

    private void handleAnswer(AnswerRespMsg msg) {
        if (msg.success()) {
            final AnswerRespMsg.Data data = msg.data;
            roomId = data.roomId;
            final String agentName = data.agentInfo.agentName;
            final String sessionId = data.agentInfo.sessionId;
            // The video screen is opened only after permissions are granted; on denial the user
            // stays in the queue with a toast.
            PermissionHelper.requestPermissions(this, new PermissionCallback2() {
                @Override
                public void onGranted() {
                    startVideoActivity(agentName, sessionId);
                }

                @Override
                public void onDenied() {
                    ToastUtil.showToast("权限获取失败");
                }
            });
        } else {
            ToastUtil.showToast("接入视频失败" + msg.message);
        }
    }

    private void startVideoActivity(String name, String sessionId) {
        Intent intent = new Intent(this, SingleDoubleVideoActivity.class);
        intent.putExtra("roomid", roomId);
        intent.putExtra("id", recordId);
        intent.putExtra("name", name);
        intent.putExtra("sessionId", sessionId);
        // Request code 0 is what onActivityResult matches to recognise the returning video screen.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The video screen's result is forwarded unchanged and this screen closes, so ending a
        // call does not drop the user back into the queue view.
        if (requestCode == 0) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleCmd(CMDRespMsg msg) {
        if (msg.success()) {
            // Only commands 101 and 102 are acted on; any other value is ignored.
            switch (msg.data.cmd) {
                // incoming connection request
                case 101:
                    callerSessionId = msg.data.from;
                    showConnectDialog();
                    break;
                // connection request withdrawn
                case 102:
                    // If the connect dialog was never built, a withdrawal does nothing, including
                    // leaving the ringtone untouched.
                    if (connectDialog != null) {
                        stopRingtone();
                        connectDialog.dismiss();
                    }
            }
        } else {
            ToastUtil.showNetworkError();
        }
    }

    private void handleQUpdate(QUpdateRespMsg msg) {
        if (msg.success()) {
            QUpdateRespMsg.Data data = msg.data;
            int rank = data.rank;
            int total = data.size;
            updateQueueText(rank, total);
        } else {
            ToastUtil.showNetworkError();
        }
    }

    private void updateQueueText(int rank, int total) {
        // Both string resources are format strings that take the int total and rank respectively.
        queueTotalView.setText(String.format(getResources().getString(R.string.queue_total), total));
        queueCurrentView.setText(String.format(getResources().getString(R.string.queue_current), rank));
    }

    private void handleEnqueue(EnqueueRespMsg msg) {
        if (msg.success()) {
            // The quit button becomes visible only once the enqueue is confirmed, and then only
            // after the delay in showButtonDelayed.
            showButtonDelayed();
        } else {
            ToastUtil.showToast("进入队列失败" + msg.message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRingtone();
        if (messageManager != null) {
            messageManager.unRegister();
        }
        uiHandler.removeCallbacksAndMessages(null);
    }

    public void initViews() {
        queueTotalView = (TextView) findViewById(R.id.tv_queue_total);
        queueCurrentView = (TextView) findViewById(R.id.tv_queue_current);
        queueButton = (Button) findViewById(R.id.btn_queue);
        queueButton.setOnClickListener(this);
    }

    private void showQuitDialog() {
        // The dialog is built once and reused, and a second click while it is showing is ignored.
        if (quitDialog != null && quitDialog.isShowing()) {
            return;
        }
        if (quitDialog == null) {
            quitDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.hint)
                    .setMessage(R.string.quit_queue_dialog_content)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dequeue message carries the uid from a string resource, and the
                            // activity closes whether or not the send succeeded.
                            if (!messageManager.sendDequeueMsg(getResources().getString(R.string.extra_uid))) {
                                ToastUtil.showToast("消息发送失败");
                            }
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        quitDialog.show();
    }

    private void showConnectDialog() {
        // The ringtone is restarted before the showing check, so a repeated 101 while the dialog
        // is open restarts playback from the beginning.
        playRingtone();
        if (connectDialog != null && connectDialog.isShowing()) {
            return;
        }
        if (connectDialog == null) {
            // The dialog cannot be cancelled and has no negative button, so it closes only through
            // acceptance or through command 102.
            connectDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.connect_dialog_content)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopRingtone();
                            // On a successful send the screen keeps waiting for the answer reply
                            // that handleAnswer processes; on failure it closes.
                            if (!messageManager.sendAnswerMsg(getResources().getString(R.string.extra_uid), callerSessionId)) {
                                ToastUtil.showToast("消息发送失败");
                                finish();
                            }
                        }
                    })
                    .create();
        }
        connectDialog.show();
    }

    private void playRingtone() {
        // A previous player is released before a new one is created so repeated rings do not keep
        // several players alive.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(this, getRingtoneUri());
        // MediaPlayer.create returns null when the default ringtone cannot be played, and the
        // default notification sound is then played once through a Ringtone that is not kept in
        // mediaPlayer.
        if (mediaPlayer == null) {
            Uri defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            RingtoneManager.getRingtone(getApplicationContext(), defaultRingtone).play();
        } else {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    private void stopRingtone() {
        // Stopping, releasing and clearing the field together lets the null checks in playRingtone
        // and here treat the player as gone.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private Uri getRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
    }

    private void showButtonDelayed() {
        // 30 * 1000 gives a 30000 ms delay before the button appears.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queueButton.setVisibility(View.VISIBLE);
            }
        }, 30 * 1000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_queue) {
            showQuitDialog();
        }
    }

    // Back is disabled while waiting in the queue
    @Override
    public void onBackPressed() {
    }

    /**
     * The dialog and its input fields are built once, so the entered values remain across repeated
     * shows.
     */
    public void showTestDialog() {
        if (testDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.test_queue, null);
            final EditText priorityEdit = (EditText) view.findViewById(R.id.et_priority);
            final CheckBox trueCheckBox = (CheckBox) view.findViewById(R.id.cb_true);
            final EditText beginEdit = (EditText) view.findViewById(R.id.et_begin);
            final EditText finishEdit = (EditText) view.findViewById(R.id.et_finish);
            trueCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    trueCheckBox.setChecked(isChecked);
                }
            });

            builder.setView(view);
            testDialog = builder.setCancelable(false)
                    .setMessage("队列测试")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // An empty priority field gives 100, while non-numeric text makes
                            // Integer.parseInt throw NumberFormatException.
                            int priority = 100;
                            if (!TextUtils.isEmpty(priorityEdit.getText().toString())) {
                                priority = Integer.parseInt(priorityEdit.getText().toString());
                            }
                            boolean beginChecked = trueCheckBox.isChecked();

                            long begin = 0;
                            long finish = 0;
                            String beginText = beginEdit.getText().toString();
                            String finishText = finishEdit.getText().toString();
                            // The window is set only when both fields are filled and the box is
                            // checked; otherwise begin and finish stay 0 while beginChecked is
                            // still sent. For example, "3" and "7" give now + 180000 and now +
                            // 420000.
                            if (!TextUtils.isEmpty(beginText) && !TextUtils.isEmpty(finishText) && beginChecked) {
                                // The minutes are multiplied as int before the result is added to
                                // the long timestamp, so the product stays exact only up to 35791
                                // minutes.
                                begin = System.currentTimeMillis() + Integer.parseInt(beginText) * 60 * 1000;
                                finish = System.currentTimeMillis() + Integer.parseInt(finishText) * 60 * 1000;
                            }
                            sendEnqueue(priority, beginChecked, begin, finish);
                            testDialog.dismiss();
                        }
                    })
                    .create();
        }
        testDialog.show();
    }

    private void sendEnqueue(int priority, boolean beginChecked, long begin, long finish) {
        // The cover value is turned into a string with "" + getCover() and sent alongside the
        // output path; a failed send closes the screen.
        if (!messageManager.sendEnqueueMsg(RecordConfig.getInstance().getOutputPath(), "" + RecordConfig.getInstance().getCover(), priority, beginChecked, begin, finish)) {
            ToastUtil.showToast("消息发送失败");
            finish();
        }
    }
}
