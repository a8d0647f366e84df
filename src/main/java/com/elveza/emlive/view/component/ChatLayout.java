/*
 * Builds the chat bar of a live room, which switches between a row of function buttons and a text
 * input with a send button and a switch that picks a plain chat message or a danmu message.
 * Tapping the chat button hides the function row, shows the input and forces the soft keyboard
 * open. A text watcher turns the send button on and off and cuts the text to a length that depends
 * on the switch. Sending, from the button or the keyboard's send action, is blocked while gaged
 * and otherwise goes through onSendClicked to the MsgListener. animateToShow and animateToHide
 * slide the whole bar by its own height.
 */
package com.elveza.emlive.view.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.sdk.im.ImManager;
import com.elveza.emlive.R;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.switchbutton.SwitchButton;

public class ChatLayout extends FrameLayout implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = ChatLayout.class.getSimpleName();
    /**
     * Length of the slide animations, in milliseconds.
     */
    private static final long SHOW_DURATION = 100;
    /**
     * Limits applied by the text watcher: 30 characters while the danmu switch is on, 50 while it
     * is off.
     */
    private static final int MAX_DANMU_LENGTH = 30;
    private static final int MAX_INPUT_LENGTH = 50;

    public interface MsgListener {
        void onSendTextMsg(String msg);

        void onSendDanmuMsg(String msg);

        void onClickSwitch();

        void onShowTextMsg();
    }

    ViewGroup mChatFunctionLayout;
    private ImageButton mToChatBtn;
    private LinearLayout mChatFunctionButtonsLayout;
    ViewGroup mChatInputLayout;
    MsgView mSendBtn;
    ChatInputView mChatInputView;
    SwitchButton mDanmuSwitch;
    private float mDensity;
    private int mBtnSize;
    MsgListener mSendMsgListener;
    /**
     * Both showFunctionLayout and showInputLayout keep this flag in step with which row is
     * visible, and isInputLayoutShown returns its inverse.
     */
    private boolean mIsFunctionLayoutShown = true;
    /**
     * Resting translationY, read at the end of init; both animations move relative to this value,
     * not to the current translation.
     */
    private float mTranslationY;
    /**
     * While true, both send paths show a toast and do not call onSendClicked.
     */
    boolean mIsGaged = false;

    public ChatLayout(Context context) {
        super(context);
        init();
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setGaged(boolean gaged) {
        mIsGaged = gaged;
    }

    /**
     * Adds a square button of mBtnSize pixels with an 8dp left margin converted to pixels, for
     * example 16px at density 2.
     */
    public void addFunctionBtn(View btn) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mBtnSize, mBtnSize);
        params.setMargins((int) (mDensity * 8), 0, 0, 0);
        mChatFunctionButtonsLayout.addView(btn, params);
    }

    public void setMsgListener(MsgListener listener) {
        mSendMsgListener = listener;
    }

    public void showFunctionLayout() {
        mChatFunctionLayout.setVisibility(View.VISIBLE);
        mChatInputLayout.setVisibility(View.GONE);
        mIsFunctionLayoutShown = true;
    }

    public void showInputLayout() {
        mChatFunctionLayout.setVisibility(View.GONE);
        mChatInputLayout.setVisibility(View.VISIBLE);
        mIsFunctionLayoutShown = false;
    }

    public boolean isInputLayoutShown() {
        return !mIsFunctionLayoutShown;
    }

    /**
     * Slides the bar from one full height below its resting offset back to that offset, then
     * brings it in front of its siblings; getHeight is zero before layout, so calling this earlier
     * moves nothing.
     */
    public void animateToShow() {
        float translationY1 = mTranslationY + getHeight();
        float translationY2 = mTranslationY;
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", translationY1, translationY2);
        anim.setDuration(SHOW_DURATION);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bringToFront();
            }
        });
        anim.start();
    }

    /**
     * Slides the bar from its resting offset down by its own height; endAction is posted to run on
     * a later pass of the view's message queue rather than inside the animator callback.
     */
    public void animateToHide(final Runnable endAction) {
        float translationY1 = mTranslationY;
        float translationY2 = mTranslationY + getHeight();
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", translationY1, translationY2);
        anim.setDuration(SHOW_DURATION);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (endAction != null) {
                    post(endAction);
                }
            }
        });
        anim.start();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mChatInputView.setHint(R.string.sending_danmu);
        } else {
            mChatInputView.setHint(R.string.sending_msg);
        }
        if (mSendMsgListener != null) {
            mSendMsgListener.onClickSwitch();
        }
    }

    private void init() {
        // The layout must be inflated before initViews looks up the child views, and the click and
        // text listeners below depend on those lookups.
        inflate(getContext(), R.layout.view_live_chat, this);
        mDensity = getContext().getResources().getDisplayMetrics().density;
        mBtnSize = getResources().getDimensionPixelSize(R.dimen.chat_layout_btn_size);
        initViews();

        mToChatBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSendMsgListener != null) {
                    mSendMsgListener.onShowTextMsg();
                }
                // Unlike showInputLayout, this hides the function row with INVISIBLE, so it still
                // takes up space.
                mChatFunctionLayout.setVisibility(INVISIBLE);
                mChatInputLayout.setVisibility(View.VISIBLE);
                mIsFunctionLayoutShown = false;
                mChatInputView.requestFocus();
                showKeyboard();
            }
        });
        mChatInputView.addTextChangedListener(mWatcher);
        mChatInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME send action is consumed; any other action returns false so the
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (mIsGaged) {
                        ToastUtil.show(R.string.you_be_gaged);
                    } else {
                        onSendClicked();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // Starts disabled because the input is empty; the text watcher enables it once text
        // exists.
        mSendBtn.setEnabled(false);
        mSendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsGaged) {
                    ToastUtil.show(R.string.you_be_gaged);
                } else {
                    onSendClicked();
                }
            }
        });
        mTranslationY = getTranslationY();
    }

    /**
     * Does nothing, and leaves the text in place, when no listener is set. The trimmed text picks
     * the case: a fixed digit string shows the ImManager connection state; empty text, such as
     * spaces only, shows a toast and disables the button; any other text goes to onSendDanmuMsg or
     * onSendTextMsg according to the switch. The input is cleared in every case.
     */
    final void onSendClicked() {
        if (mSendMsgListener != null) {
            Editable editable = mChatInputView.getEditableText();
            String msg = editable.toString().trim();

            if ("7777777777".equals(msg)) {
                ToastUtil.show("当前socket连接状态:" + (ImManager.isConnected() ? "已连接" : "未连接"));
                editable.clear();
                return;
            }

            if (msg.length() == 0) {
                ToastUtil.show(R.string.can_not_send_empty_message);
                mSendBtn.setEnabled(false);
            } else {
                if (mDanmuSwitch.isChecked()) {
                    mSendMsgListener.onSendDanmuMsg(msg);
                } else {
                    mSendMsgListener.onSendTextMsg(msg);
                }
            }
            editable.clear();
        }
    }

    private void initViews() {
        mChatFunctionLayout = (ViewGroup) findViewById(R.id.live_function_layout);
        mToChatBtn = (ImageButton) findViewById(R.id.live_to_chat_btn);
        mChatFunctionButtonsLayout = (LinearLayout) findViewById(R.id.live_function_btn_layout);
        mChatInputLayout = (ViewGroup) findViewById(R.id.live_chat_layout);
        mSendBtn = (MsgView) findViewById(R.id.live_chat_send_btn);
        mChatInputView = (ChatInputView) findViewById(R.id.live_chat_input);
        mDanmuSwitch = (SwitchButton) findViewById(R.id.live_chat_switch);
        // The switch reports to this class's onCheckedChanged.
        mDanmuSwitch.setOnCheckedChangeListener(this);
    }

    final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even though the request does not come from the user
        // touching the input.
        imm.showSoftInput(mChatInputView, InputMethodManager.SHOW_FORCED);
    }

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable s2 = mChatInputView.getText();
            int length = s2.length();
            if (length > 0) {
                mSendBtn.setEnabled(true);
                mSendBtn.setBackgroundColor(getResources().getColor(R.color.haitun_blue));
                mSendBtn.setTextColor(getResources().getColor(R.color.white));

                int maxLength = mDanmuSwitch.isChecked() ? MAX_DANMU_LENGTH : MAX_INPUT_LENGTH;
                if (length > maxLength) {
                    ToastUtil.show(R.string.chat_msg_length_hint);
                    int end = Selection.getSelectionEnd(s2);
                    String str = s2.toString();
                    String newStr = str.substring(0, maxLength);// 截取新字符

                    // setText runs this watcher again; the text is then exactly maxLength long, so
                    // the cut is not repeated.
                    mChatInputView.setText(newStr);
                    s2 = mChatInputView.getText();
                    //新字符的长度
                    int newLen = s2.length();

                    if (end > newLen) {
                        end = s2.length();
                    }
                    Selection.setSelection(s2, end);
                }
            } else {
                // Empty input disables the button and shows its gray colors.
                mSendBtn.setEnabled(false);
                mSendBtn.setBackgroundColor(getResources().getColor(R.color.home_gray_8));
                mSendBtn.setTextColor(getResources().getColor(R.color.home_gray));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
