/*
 * Lists fixed test web pages by label and opens the tapped page's URL through
 * IntentNavigator.openWebPage. A text box and a button also let any typed URL be opened the same
 * way. Both paths pass an empty string as the third argument. The labels are added in array order,
 * so a list position indexes the test table directly.
 */
package com.elveza.emlive.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;

public class TestWebActivity extends Activity {

    public int selectedIndex = 0;


    /**
     * Each row is a pair: index 0 is the URL that gets opened, and index 1 is the label shown in
     * the list.
     */
    public final String[][] testEntries = new String[][]{
            new String[]{"http://account2.example/mobile/mobi/nbindmobile?pt=emlive", "帐户绑定"},
            new String[]{"http://account2.example/d/Demo/goback.html", "返回测试"},
            new String[]{"http://203.0.113.1:18000/test/main.html", "h5方法"},
            new String[]{"http://account2.example/mobile/Demo/SetTitle.html", "标题测试"},
            new String[]{"http://203.0.113.2:7005/source/test/GetLocation.html", "地理位置"},
            new String[]{"http://passport1.example/apptest/pages/AppAllTest.aspx", "登陆等"},
            new String[]{"http://passport1.example/apptest/pages/AppUpdateTitle.aspx", "动态修改标题"},
            new String[]{"http://account2.example/AddV/Home/TestUploadPage", "图片上传"},
            new String[]{"http://accountcs.example/payment/list/android/5.0/cft/6001000?ali=1&wechat=1&pi=PAYMENT_TOKEN_PLACEHOLDER&r=7037660999", "支付"},
    };

    private ListView listView;
    private LinearLayout textLayout;
    EditText urlInput;
    private Button setUrlButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webtestlist);


        listView = (ListView) this.findViewById(R.id.lv_testweb);
        textLayout = (LinearLayout) findViewById(R.id.textLayout);
        setUrlButton = (Button) findViewById(R.id.btn_seturl);
        // This listener is set before urlInput is assigned below. It still works because the field
        // is read only when the button is clicked, which happens after onCreate has finished.
        setUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlInput.getText().toString();
                IntentNavigator.openWebPage(TestWebActivity.this, url, "");
            }
        });
        urlInput = (EditText) findViewById(R.id.et_seturl);


        // The raw ArrayAdapter uses the platform's simple_expandable_list_item_1 layout, whose
        // single TextView shows each label string.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1);


        // Labels go in by ascending index, so row i shows testEntries[i][1]. Reordering the
        // adapter without the array would open the wrong URL.
        for (int i = 0; i < testEntries.length; i++) {
            adapter.add(testEntries[i][1]);
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as the row index into testEntries, which
                // relies on the adding order above.
                IntentNavigator.openWebPage(TestWebActivity.this, testEntries[position][0], "");
            }
        });

    }


}
