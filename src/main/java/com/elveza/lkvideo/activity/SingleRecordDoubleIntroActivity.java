/*
 * Entry screen for single-stream recording. On creation it logs into the message server with the
 * uid and token from string resources, and finishes if that message cannot be sent. The start
 * button reconnects when the SDK reports no server connection; otherwise it opens the queue screen
 * for a result. That screen's result code and data are then passed on as this screen's own result
 * before it finishes. roomStarted, set once the queue screen opens, stops disconnect toasts and
 * relabels the button on resume.
 */
package com.elveza.lkvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.elveza.android.util.helper.Logger2;
import com.elveza.lkvideo.R;
import com.elveza.lkvideo.util.ToastUtil;
import com.elribex.kaihu.KaihuSDK;
import com.elribex.kaihu.model.resp.LoginRespMsg;
import com.elribex.kaihu.net.socket.MessageManager;
import com.elribex.kaihu.net.socket.SimpleMessageReceiver;

public class SingleRecordDoubleIntroActivity extends AppCompatActivity implements View.OnClickListener {
    private MessageManager messageManager;
    /**
     * Set when the queue screen is launched and never cleared.
     */
    private boolean roomStarted;
    private Button startButton;

    private SimpleMessageReceiver messageReceiver = new SimpleMessageReceiver() {
        @Override
        public void onDisconnect() {
            // The toast appears only before the queue screen has been launched.
            if (! roomStarted) {
                ToastUtil.showToast("服务器断开连接");
            }
        }
        @Override
        public void onReceiveLogin(LoginRespMsg loginRespMsg) {
            // The outer check covers the response and data.success covers the login itself. A
            // failure in the second case shows the response message.
            if (loginRespMsg.success()) {
                LoginRespMsg.Data data = loginRespMsg.data ;
                if (data.success) {
                    Logger2.log("login succ", data.extra);
                } else {
                    ToastUtil.showToast("登录失败"+loginRespMsg.message);
                }
            } else {
                ToastUtil.showNetworkError();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_record_double);
        initViews();
        messageManager = new MessageManager(messageReceiver);
        // The login reply arrives later through onReceiveLogin.
        if (! messageManager.sendLoginMsg(getResources().getString(R.string.extra_uid), getResources().getString(R.string.extra_token))) {
            ToastUtil.showToast("消息发送失败");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageManager.unRegister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (roomStarted && startButton != null) {
            startButton.setText(getResources().getString(R.string.re_start_video));
        }
    }
    public void initViews() {
        startButton = (Button) findViewById(R.id.btn_start_video);
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start_video) {
            // While disconnected, a tap only reconnects, so the user must tap again to start.
            if (! KaihuSDK.isServerConnected()) {
                ToastUtil.showToast("正在重连...");
                startServer();
            } else {
                Intent intent = new Intent(this, SingleRecordDoubleQueueActivity.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 0);
                roomStarted = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the queue screen, including a cancel, is passed on and closes this page.
        if (requestCode == 0) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startServer() {
        // A false return is shown as an already-connected message.
        if (! KaihuSDK.startServer(getResources().getString(R.string.http_server), getResources().getString(R.string.web_socket_server))) {
            ToastUtil.showToast("服务器已连接，不要再连了");
        }
    }
}
