/*
 * A dialog body for entering the text of an appeal: a title, an input field, commit and cancel
 * buttons, and a hotline link. Taps on these four controls are forwarded to a single
 * PetitionDialogClickListenerCollection set by the host. A text watcher enables the commit button
 * only while the input holds non-whitespace text. A touch listener on the input also reports a
 * finger lift as an edit click, and the host reads the text back with getContent.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtil;

/**
 * 申诉的观点对话框界面
 */
public class GubaInfoPetitionView extends LinearLayout implements View.OnClickListener {
    public Context mContext;
    private LinearLayout mMainLayout;
    private EditText mEdtpetitionReasons;
    private Button mBtnCommit, mBtnCancel;
    private TextView mTxtHotline, mTxtPetitionTitle;
    private PetitionDialogClickListenerCollection petitionCollectionListener;


    public GubaInfoPetitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GubaInfoPetitionView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Each branch checks for a listener, so taps made before setCommitListener are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_petition_commit) {
            if (petitionCollectionListener != null) petitionCollectionListener.onPetitionCommitClick();
        } else if (v.getId() == R.id.btn_petition_concel) {
            if (petitionCollectionListener != null) petitionCollectionListener.onPetitionCancleClick();
        } else if (v.getId() == R.id.txt_hotline) {
            if (petitionCollectionListener != null) petitionCollectionListener.onPetitionCallHotlineClick();
        } else if (v.getId() == R.id.edt_petition_input) {
            if (petitionCollectionListener != null) petitionCollectionListener.onPetitionEditClick();
        }
    }

    private void init(Context context) {
        mContext = context;
        View.inflate(context, R.layout.ui_gubainfo_petition, this);

        mMainLayout = (LinearLayout) findViewById(R.id.ll_main_layout);
        mEdtpetitionReasons = (EditText) findViewById(R.id.edt_petition_input);
        mBtnCommit = (Button) findViewById(R.id.btn_petition_commit);
        mBtnCancel = (Button) findViewById(R.id.btn_petition_concel);
        mTxtHotline = (TextView) findViewById(R.id.txt_hotline);
        mTxtPetitionTitle = (TextView) findViewById(R.id.txt_petition_title);

        mBtnCommit.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mTxtHotline.setOnClickListener(this);
        mEdtpetitionReasons.setOnClickListener(this);
        mEdtpetitionReasons.addTextChangedListener(textWatcher);

        // On ACTION_UP the edit callback is also triggered from touch. Returning false leaves the
        // event to the EditText, so focus and cursor placement still work.
        mEdtpetitionReasons.setOnTouchListener(new OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        onClick(mEdtpetitionReasons);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }


    public void setCommitListener(PetitionDialogClickListenerCollection listener) {
        this.petitionCollectionListener = listener;
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Whitespace is trimmed before the length check. For "  " the trimmed length is 0, so
        // commit is deselected and disabled; for "a " it is 1, so commit is enabled.
        @Override
        public void afterTextChanged(Editable s) {
            if (mEdtpetitionReasons.getText().toString().trim().length() > 0) {
                mBtnCommit.setSelected(true);
                mBtnCommit.setEnabled(true);
            } else {
                mBtnCommit.setSelected(false);
                mBtnCommit.setEnabled(false);
            }
        }
    };

    /**
     * 在光标处插入文本
     */
    public void inserText(String content) {
        // Null or empty content does nothing. Otherwise the text goes in at the selection start,
        // so with a range selected it lands before the selection and the selected text stays.
        if (content == null || content.equals("")) return;
        int index = mEdtpetitionReasons.getSelectionStart();
        Editable edit = mEdtpetitionReasons.getText();
        edit.insert(index, content);
    }

    public void insertPetitionTitle(String title) {
        mTxtPetitionTitle.setText(title);
    }

    public void insertHintText(String string) {
        mEdtpetitionReasons.setHint(string);
    }

    /**
     * 是否登陆
     */
    private boolean isLogin() {
        // Requires both a logged-in session and a non-blank PI on the current user.
        return (AccountManager.isLoggedIn() && StringUtil.isNotBlank(AccountManager.user.getPI()));
    }

    /**
     * @return 获得申诉正文
     */
    public String getContent() {
        // The text is encoded with the platform default charset and decoded again as UTF-8. If
        // that throws, the empty catch leaves the result as null.
        String newString = null;
        try {
            newString = new String(mEdtpetitionReasons.getText().toString().getBytes(), "utf-8");
        } catch (Exception e) {
        }
        return newString;
    }


    /**
     * One callback per clickable control; onClick maps each view id to exactly one of them.
     */
    public interface PetitionDialogClickListenerCollection {
        public void onPetitionEditClick();

        public void onPetitionCommitClick();

        public void onPetitionCallHotlineClick();

        public void onPetitionCancleClick();
    }
}
