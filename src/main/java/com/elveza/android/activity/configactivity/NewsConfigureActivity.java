/*
 * Edits five news and message endpoint URLs kept in static NetworkConfig fields. onCreate fills
 * five inputs with the current values. Save copies every input back in one go, and reset restores
 * the values copied when this class was first loaded and refreshes the inputs to match. Save
 * performs no empty check, so a cleared field sets its URL to an empty string.
 */
package com.elveza.android.activity.configactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elveza.android.base.R;
import com.elveza.android.network.net.NetworkConfig;

public class NewsConfigureActivity extends Activity implements View.OnClickListener {

    /**
     * Read from NetworkConfig once, at class initialisation. These defaults reflect the values at
     * that point, which may differ from the declared ones if something changed them earlier in the
     * process.
     */
    private final static String defaultListAddress = NetworkConfig.newsListUrl;
    private final static String defaultContentAddress = NetworkConfig.newsContentUrl;
    private final static String defaultContentBackupAddress = NetworkConfig.newsContentBackupUrl;
    private final static String defaultMessageGetAddress = NetworkConfig.messageGetUrl;
    private final static String defaultMessageClearAddress = NetworkConfig.messageClearUrl;

    private EditText listAddressInput;
    private EditText contentAddressInput;
    private EditText contentBackupInput;
    private EditText messageGetInput;
    private EditText messageClearInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_configure);
        listAddressInput = (EditText) findViewById(R.id.et_list_address);
        contentAddressInput = (EditText) findViewById(R.id.et_content_address);
        contentBackupInput = (EditText) findViewById(R.id.et_content_backup_address);
        messageGetInput = (EditText) findViewById(R.id.et_message_get_address);
        messageClearInput = (EditText) findViewById(R.id.et_message_clear_address);

        // Inputs start with the live values, so saving without edits writes the same URLs back.
        listAddressInput.setText(NetworkConfig.newsListUrl);
        contentAddressInput.setText(NetworkConfig.newsContentUrl);
        contentBackupInput.setText(NetworkConfig.newsContentBackupUrl);
        messageGetInput.setText(NetworkConfig.messageGetUrl);
        messageClearInput.setText(NetworkConfig.messageClearUrl);

        ((Button) findViewById(R.id.btn_save)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_reset)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            // All five fields are overwritten together with the raw input text. Empty strings and
            // malformed URLs are stored as they are.
            NetworkConfig.newsListUrl = listAddressInput.getText().toString();
            NetworkConfig.newsContentUrl = contentAddressInput.getText().toString();
            NetworkConfig.newsContentBackupUrl = contentBackupInput.getText().toString();
            NetworkConfig.messageGetUrl = messageGetInput.getText().toString();
            NetworkConfig.messageClearUrl = messageClearInput.getText().toString();
            Toast.makeText(this, "已更换为输入地址", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.btn_reset) {
            NetworkConfig.newsListUrl = defaultListAddress;
            NetworkConfig.newsContentUrl = defaultContentAddress;
            NetworkConfig.newsContentBackupUrl = defaultContentBackupAddress;
            NetworkConfig.messageGetUrl = defaultMessageGetAddress;
            NetworkConfig.messageClearUrl = defaultMessageClearAddress;
            // The inputs are refreshed after the reset so that a following save does not push the
            // old edited text back into NetworkConfig.
            listAddressInput.setText(NetworkConfig.newsListUrl);
            contentAddressInput.setText(NetworkConfig.newsContentUrl);
            contentBackupInput.setText(NetworkConfig.newsContentBackupUrl);
            messageGetInput.setText(NetworkConfig.messageGetUrl);
            messageClearInput.setText(NetworkConfig.messageClearUrl);
            Toast.makeText(this, "已设为默认地址", Toast.LENGTH_SHORT).show();
        }
    }
}
