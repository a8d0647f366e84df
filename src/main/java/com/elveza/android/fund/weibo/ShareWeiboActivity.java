/*
 * Runs the screen where the user edits a Weibo post before it is sent. onCreate binds the views,
 * sizes the preview image to a third of the screen width and fills the editor through initBundle.
 * initBundle uses either a ShareBean with a generated picture or a plain title and url. A
 * TextWatcher then reruns setRemainWord on every edit so the counter tracks the length limit.
 * getSendContent joins the edited text, the url and a fixed suffix, and toastHandler shows a
 * message's string as a toast.
 */
package com.elveza.android.fund.weibo;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.RequestBaseActivity;
import com.elveza.android.fund.bean.ShareBean;
import com.elveza.android.fund.ui.Interface.ActivityInterface.WeiboShareable;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ImageUtil;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.ResponseHandler;

/**
 * 微博分享界面
 */
public class ShareWeiboActivity extends RequestBaseActivity implements WeiboShareable, GoBackListener {
    /**
     * Draft text placed in the editor by initBundle; it always starts with "//".
     */
    String content;
    protected String url;
    protected ShareBean mShareBean;
    protected EditText mEditText;
    protected TextView mTextNum, mTextBind;
    protected ImageView mImageView;
    protected GTitleBar gTB;
    protected Bitmap thumbBmp;
    /**
     * Suffix that getSendContent appends after the text and url.
     */
    protected String conststr = "（分享自@示例应用）";
    protected final int WEIBO_MAX_LENGTH = 120;
    public static final String HAS_IMAGE = "hasImage";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ui_share_weibo);

        mEditText = (EditText) findViewById(R.id.edtContent);
        mTextNum = (TextView) findViewById(R.id.maxNumberWord);
        mTextBind = (TextView) findViewById(R.id.isWeiboBing);
        mImageView = (ImageView) findViewById(R.id.share_img);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FundApp.WIDTH / 3, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(5, 0, 0, 0);
        mImageView.setLayoutParams(params);

        gTB = (GTitleBar) findViewById(R.id.share_weibo_title);

        // initBundle needs mImageView bound above, because it either fills the image or hides it.
        initBundle();

        setRemainWord();
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setRemainWord();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The base class onCreate runs only after the layout, views and initial text are set up.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void setIntentData() {
    }

    /**
     * 将分享内容进行初始化
     */
    private void initBundle() {
        // When hasImage is true, the extras must hold a serializable ShareBean under "mShareBean".
        // Otherwise they supply "title" and an optional "url".
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (intent.getBooleanExtra(HAS_IMAGE, false)) {
            mShareBean = (ShareBean) b.getSerializable("mShareBean");
            content = "//" + mShareBean.getShareTitle();
            url = mShareBean.getShareUrl();
            // Draws the date, the yield with a "%" appended and the multiple onto the background
            // drawable. It passes two text sizes, small and big.
            Bitmap bmp = ImageUtil.drawTextAtBitmap(
                    ImageUtil.drawable2Bitmap(getResources().getDrawable(R.drawable.hqb_share_bg)),
                    new String[]{mShareBean.getDate(), mShareBean.getQrnhValue() + "%", mShareBean.getBeiShuValue()},
                    new float[]{getResources().getDimension(R.dimen.hqb_share_textsize_small),
                            getResources().getDimension(R.dimen.hqb_share_textsize_big)});

            // The bitmap is forced to 300x300 whatever its aspect ratio. The full-size source is
            // recycled because only the thumbnail is kept and shown.
            thumbBmp = Bitmap.createScaledBitmap(bmp, 300, 300, true);
            bmp.recycle();
            mImageView.setImageBitmap(thumbBmp);
        } else {
            // 隐藏分享图片
            mImageView.setVisibility(View.GONE);

            // If either static flag equals 999, the draft is just the title. Otherwise a fixed
            // sentence comes before the title.
            if (ShareSinaWeiboActivity.WeiBoFlag == 999 || ShareTXWeiboActivity.WeiBoFlag == 999) {
                content = "//" + b.getString("title");
            } else {
                content = "//我正在使用“示例应用”的android客户端，跟你们分享一篇不错的新闻：" + b.getString("title");
            }

            // 获取url链接
            if (b.getString("url") != null) {
                url = b.getString("url");
                if (!url.startsWith("http")) {
                    url = "http://" + url;
                }
            }
        }

        mEditText.setText(content);
    }

    /**
     * 限制微博字数 1词=2字=1中文
     */
    private void setRemainWord() {
        // Counts each character in the range 0x4e00 to 0x9eae as a full unit and any other
        // character as half a unit, against a limit of 120. For example, two Chinese characters
        // plus "ab" make 1+1+0.5+0.5 = 3, so the counter reads 117 left. A single Latin letter
        // truncates to 0.
        String mText = mEditText.getText().toString();
        int len = mText.length();

        double tempLen = 0;
        char[] temp = mText.toCharArray();
        for (int i = 0; i < temp.length; i++) {
            if (temp[i] >= 0x4e00 && temp[i] < 0x9eaf)// 是否为中文
            {
                tempLen += 1;
            } else {
                tempLen += 0.5;
            }
        }
        len = (int) tempLen;
        // At exactly 120 units the counter shows 0 left in gray. From 121 upward it turns red and
        // shows the excess.
        if (len <= 120) {
            len = 120 - len;

            mTextNum.setText("还可输入" + String.valueOf(len) + "字");
            mTextNum.setTextColor(getResources().getColor(R.color.gray2));
        } else {
            len = len - 120;
            mTextNum.setTextColor(Color.RED);
            mTextNum.setText("已超出" + String.valueOf(len) + "字");
        }
    }

    @Override
    protected void httpCompleted(ResponseHandler response) {

    }

    @Override
    public void setGoBack() {
        Bundle gobackBundle = new Bundle();
        // Records this class name under "back2" so a later screen can navigate back here.
        gobackBundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(gobackBundle);
    }

    @Override
    public void onLeftButtonClick() {

    }

    @Override
    public void onRightButtonClick() {

    }

    protected String getSendContent() {
        // Surrounding whitespace is trimmed from the typed text only. The url and suffix are
        // appended with no separator, and a null url adds nothing.
        return mEditText.getText().toString().trim() + (url == null ? "" : url) + conststr;
    }

    protected void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * The handler is created with the activity, so each message runs on that thread's looper. Its
     * obj must be a String.
     */
    protected Handler toastHandler = new Handler() {
        public void handleMessage(Message m) {
            Toast.makeText(ShareWeiboActivity.this, (String) m.obj, Toast.LENGTH_LONG).show();
            hideKeyBoard();
            super.handleMessage(m);
        }
    };
}
