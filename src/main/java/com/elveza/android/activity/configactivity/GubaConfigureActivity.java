/*
 * Lets a tester swap two API base addresses held in static NetworkConfig fields: gubaApiUrl and
 * interactApiUrl. Each address has its own current-value label, input, submit button and default
 * button. onCreate looks up the views, registers this activity as their click listener and fills
 * the labels. onClick then writes the chosen value into NetworkConfig and refreshes the matching
 * label. The defaults are copied once, when the class loads, so a reset restores whatever
 * NetworkConfig held at that moment.
 */
package com.elveza.android.activity.configactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.R;
import com.elveza.android.network.net.NetworkConfig;

public class GubaConfigureActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the value NetworkConfig.gubaApiUrl had when this class was first loaded, not
     * necessarily the value declared in NetworkConfig, because an earlier change made before
     * loading would be captured instead.
     */
    private final static String defaultGubaUrl = NetworkConfig.gubaApiUrl;
    private final static String defaultInteractUrl = NetworkConfig.interactApiUrl;
    private TextView currentUrlText;
    private EditText urlInput;
    private Button submitButton;
    private TextView defaultUrlText;
    private Button defaultButton;
    private TextView currentActUrlText;
    private EditText actUrlInput;
    private Button submitActButton;
    private TextView defaultActUrlText;
    private Button defaultActButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guba_config);
        currentUrlText = (TextView) findViewById(R.id.txtCurrentUrl);
        urlInput = (EditText) findViewById(R.id.editUrl);
        submitButton = (Button) findViewById(R.id.submit);
        defaultUrlText = (TextView) findViewById(R.id.txtDefaultUrl);
        defaultButton = (Button) findViewById(R.id.subDefault);
        submitButton.setOnClickListener(this);
        defaultButton.setOnClickListener(this);
        currentUrlText.setText("当前：" + NetworkConfig.gubaApiUrl);
        // The input starts with a fixed suggestion rather than the current value, so pressing
        // submit straight away applies that suggestion.
        urlInput.setText("igubacs.example/gubaapi/v3");
        defaultUrlText.setText("默认：" + defaultGubaUrl);

        currentActUrlText = (TextView) findViewById(R.id.txtCurrentUrlAct);
        actUrlInput = (EditText) findViewById(R.id.editUrlAct);
        submitActButton = (Button) findViewById(R.id.submitAct);
        defaultActUrlText = (TextView) findViewById(R.id.txtDefaultUrlAct);
        defaultActButton = (Button) findViewById(R.id.subDefaultAct);
        submitActButton.setOnClickListener(this);
        defaultActButton.setOnClickListener(this);
        currentActUrlText.setText("当前：" + NetworkConfig.interactApiUrl);
        actUrlInput.setText("igubacs.example/interactapi/v3");
        defaultActUrlText.setText("默认：" + defaultInteractUrl);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Branches on the clicked view id. Only the four buttons registered in onCreate reach
        // here, and each branch touches just one of the two NetworkConfig fields.
        if (id == R.id.submit) {
            String url = urlInput.getText().toString();
            // Blank input is rejected with a toast and leaves NetworkConfig unchanged. No other
            // format check is made, so any non-empty text becomes the new base address.
            if (!TextUtils.isEmpty(url)) {
                NetworkConfig.gubaApiUrl = url;
                currentUrlText.setText("当前：" + NetworkConfig.gubaApiUrl);
                Toast.makeText(this, "设置股吧测试地址成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.subDefault) {
            // Restores the class-load snapshot and refreshes the label. The input box keeps
            // whatever text it held.
            NetworkConfig.gubaApiUrl = defaultGubaUrl;
            currentUrlText.setText("当前：" + NetworkConfig.gubaApiUrl);
            Toast.makeText(this, "设置股吧默认地址成功", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.submitAct) {
            String url = actUrlInput.getText().toString();
            if (!TextUtils.isEmpty(url)) {
                NetworkConfig.interactApiUrl = url;
                currentActUrlText.setText("当前：" + NetworkConfig.interactApiUrl);
                Toast.makeText(this, "设置互动测试地址成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.subDefaultAct) {
            NetworkConfig.interactApiUrl = defaultInteractUrl;
            currentActUrlText.setText("当前：" + NetworkConfig.interactApiUrl);
            Toast.makeText(this, "设置为互动默认地址成功", Toast.LENGTH_SHORT).show();
        }
    }


}
