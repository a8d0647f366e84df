/*
 * Switches the zuhe API between its official host and a test host, and separately sets the vpfUrl
 * address, all through static NetworkConfig fields. For the zuhe API only the host is swapped:
 * setDomain replaces the third slash-separated piece of zuheUrl and zuheBackupUrl with the given
 * domain, keeping the scheme and path. The official host is copied into officialDomain at class
 * load through readCurrentDomain, and reset reapplies it.
 */
package com.elveza.android.activity.configactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.R;
import com.elveza.android.network.net.NetworkConfig;
import com.elveza.android.util.StringUtils;

public class PortfolioConfigActivity extends Activity implements View.OnClickListener {

    /**
     * Evaluated once, when the class loads. If zuheUrl already pointed at a test host by then,
     * that host becomes the reset target for the rest of the process.
     */
    private final static String officialDomain = readCurrentDomain();

    private TextView currentAddressText;
    private EditText addressInput;
    private TextView vpfCurrentAddressText;
    private EditText vpfAddressInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio_config);
        addressInput = (EditText) findViewById(R.id.et_address);
        currentAddressText = (TextView) findViewById(R.id.tv_current_address);
        currentAddressText.setText("组合接口当前域名：\n " + readCurrentDomain());
        TextView officialText = (TextView) findViewById(R.id.tv_official_address);
        officialText.setText("正式域名：\n" + officialDomain);

        vpfCurrentAddressText = (TextView) findViewById(R.id.tv_vpf_current_address);
        vpfCurrentAddressText.setText("模拟组合接口当前地址：\n" + NetworkConfig.vpfUrl);
        vpfAddressInput = (EditText) findViewById(R.id.et_vpf_address);

        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_vpf_save).setOnClickListener(this);
        findViewById(R.id.btn_vpf_reset).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            String address = addressInput.getText().toString();
            // Empty input only shows a toast; NetworkConfig and the label stay unchanged.
            if(StringUtils.isEmpty(address)){
                Toast.makeText(this, "哥，别玩了，认真点儿！", Toast.LENGTH_SHORT).show();
            }else{
                setDomain(address);
                currentAddressText.setText("组合接口当前域名：\n" + address);
                Toast.makeText(this, "已设为测试地址", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.btn_reset) {
            setDomain(officialDomain);
            currentAddressText.setText("组合接口当前域名：\n" + officialDomain);
            Toast.makeText(this, "已设为正式地址", Toast.LENGTH_SHORT).show();
        } else if(v.getId() == R.id.btn_vpf_save){
            String address = vpfAddressInput.getText().toString();
            if(StringUtils.isEmpty(address)){
                Toast.makeText(this, "哥，别玩了，认真点儿！", Toast.LENGTH_SHORT).show();
            }else{
                NetworkConfig.vpfUrl = address;
                vpfCurrentAddressText.setText("模拟组合接口当前地址：\n" + address);
                Toast.makeText(this, "已设为测试地址", Toast.LENGTH_SHORT).show();
            }
        }else if(v.getId() == R.id.btn_vpf_reset){
            // Reset rebuilds vpfUrl from zuheBaseUrl plus a fixed path rather than from a
            // snapshot, so it follows whatever zuheBaseUrl holds at click time.
            NetworkConfig.vpfUrl = NetworkConfig.zuheBaseUrl + "/zuheV6/JS.aspx";
            vpfCurrentAddressText.setText("模拟组合接口当前地址：\n" + NetworkConfig.vpfUrl);
            Toast.makeText(this, "已设为正式地址", Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * @param domain 组合接口的域名
     */
    private void setDomain(String domain){
        String[] tempStr = NetworkConfig.zuheUrl.split("/");
        NetworkConfig.zuheUrl = NetworkConfig.zuheUrl.replace(tempStr[2], domain) ;
        tempStr = NetworkConfig.zuheBackupUrl.split("/");
        NetworkConfig.zuheBackupUrl = NetworkConfig.zuheBackupUrl.replace(tempStr[2], domain) ;
    }

    /** 从 NetworkConfig 中读取当前的组合域名。
     * @return 组合接口的域名
     * */
    private static String readCurrentDomain(){
        // Returned when zuheUrl has fewer than three slash-separated parts or reading it throws;
        // the exception is dropped.
        String currentDomain = "spzhapi.example";
        try{
            String[] tempStr = NetworkConfig.zuheUrl.split("/");
            currentDomain = tempStr[2];
        }catch (Exception e){
        }

         return currentDomain;
    }
}
