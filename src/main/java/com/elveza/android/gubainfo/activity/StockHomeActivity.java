package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.StockHomeFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.ResponseHandler;

public class StockHomeActivity extends HttpListenerActivity{
    private Guba mGuba;
    /**
     * A single tab name, so changeFragment(0) is the only index used.
     */
    private String[] tabStr = {"tab1"};

    private ChangeFragmentManager fragmentManager = new ChangeFragmentManager(){

        @Override
        public Fragment getFragment(int index) {

            StockHomeFragment stockHomeFragment = new StockHomeFragment();
            Bundle args = new Bundle();
            args.putSerializable("guba", mGuba);
            stockHomeFragment.setArguments(args);
            return stockHomeFragment;
        }

    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_stock_home);

        // An exception while reading the intent, such as a failed cast of the extra, closes the
        // screen.
        try {
            getIntentData();
        } catch (Exception e) {
            finish();
            return;
        }

        // getIntentData may already have called finish and still returned normally; this check
        // stops onCreate in that case, and also when the code is empty.
        if (null == mGuba || TextUtils.isEmpty(mGuba.getStockbar_code())) {
            finish();
            return;
        }
        initView();

        fragmentManager.init(getSupportFragmentManager(), tabStr, R.id.tab_main_content);
        fragmentManager.changeFragment(0);

    }

    /**
     * 获取参数
     */
    protected void getIntentData(){
        Intent intent = getIntent();
        if (null != intent){
            mGuba = (Guba) intent.getSerializableExtra("guba");
            if(null == mGuba ){
                // For the link, code and name come from the stockcode and stockname query
                // parameters, with a fixed type of "201" and an empty market.
                if (null != intent.getDataString() && intent.getDataString().startsWith("dfcft://gubathemebar?")) {
                    Uri uri = intent.getData();
                    String code=uri.getQueryParameter("stockcode");
                    String name=uri.getQueryParameter("stockname");
                    mGuba = new Guba("201" , code , name , "", "2" , "");
                }else{
                    Bundle extras = intent.getExtras();
                    // Only non-empty extras are read field by field; with none, a toast is shown
                    // and the screen is finished.
                    if (extras != null && !extras.isEmpty()) {
                        String stockbarType = intent.getStringExtra("stockbar_type");
                        String stockbarCode = intent.getStringExtra("stockbar_code");
                        String stockbarName = intent.getStringExtra("stockbar_name");
                        String stockbarMarket = intent.getStringExtra("stockbar_market");
                        mGuba = new Guba(stockbarType, stockbarCode, stockbarName,
                                stockbarMarket, "1", "");
                    }else{
                        Toast.makeText(StockHomeActivity.this, "启动参数为空", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
        }
    }

    /**
     * 初始化界面
     */
    protected void initView(){
    }

    /**
     * Responses are not handled on this screen.
     */
    @Override
    public void httpCompleted(ResponseHandler response) {
    }

}
