/*
 * Custom keyboard view that writes key presses into a target EditText and shows itself in a dialog
 * anchored at the bottom. init builds a main Keyboard2 from the entity's layout and a secondary
 * full keyboard, installs the action listener and applies the key maps; showDialog then puts the
 * view's parent in a non-focusable dialog. Character keys insert at the cursor, function keys
 * edit, toggle or close, and extension keys go to the Handler as message codes. Dismissing the
 * dialog collapses the placeholder view, notifies the manager's listener and drops the references
 * to the EditText, Handler and window.
 */
package com.elveza.keyboard.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elveza.keyboard.R;
import com.elveza.keyboard.core.EmTradeKeyboardView;
import com.elveza.keyboard.core.Keyboard2;
import com.elveza.keyboard.keycode.KeyCodes;

import java.util.Map;

public class TradeKeyboardView extends EmTradeKeyboardView {

    private static final String TAG = "TradeKeyboardView";

    // 输入变量域输入框
    protected EditText mEditText;
    // 消息句柄
    protected Handler mHandler;

    // 软键盘键值主配置表
    protected Keyboard2 mMainKeyboard;
    // 软键盘键值辅配置表
    protected Keyboard2 mSubKeyboard;
    // 键盘窗口
    private Dialog mDialog;

    private boolean mShiftPending = true;

    // 输入最大长度
    protected int mMaxLength = Integer.MAX_VALUE;
    // 键盘类型标识
    protected int mFlag = -1;

    /**
     * Supplies the main layout ID; it must be set before init.
     */
    protected KeyboardLayoutFactory.KeyboardEntity mEntity = null;

    /**
     * Set by the manager and called from the dialog's dismiss handler.
     */
    private TradeKeyboardManager.KeyboardCloseListener mListener = null;

    /**
     * Placeholder resized in the dialog's show and dismiss callbacks; null means there is no
     * placeholder.
     */
    private LinearLayout mNoCoverView;

    /**
     * 键盘的背景透明度
     */
    private float mBgAlpha = 0;

    public TradeKeyboardView(Context context) {
        super(context, null);
    }

    public TradeKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TradeKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cast requires the view's context to be an Activity; showDialog only shows a dialog
        // for an Activity context. mWindow, mDecorView and mContentView are fields of the base
        // class.
        mWindow = ((Activity) getContext()).getWindow();
        mDecorView = mWindow.getDecorView();
        mContentView = mWindow.findViewById(android.R.id.content);

        Log.d(TAG, "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching also hides the keyboard; if the dialog is already gone, hide does nothing.
        hide();
        Log.d(TAG, "onDetachedFromWindow");
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility other than VISIBLE, whether on this view or an ancestor, dismisses the
        // dialog.
        if (visibility != VISIBLE) {
            hide();
        }
        Log.d(TAG, "is keyboard view show:" + visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The same applies when the hosting window stops being visible.
        if (visibility != VISIBLE) {
            hide();
            Log.d(TAG, "onWindowVisibilityChanged");
        }
    }

    /**
     * 初始化调用
     *
     * @param input     键盘是否预览
     * @param text      输入框
     * @param maxLength 最大长度
     * @param handler   响应Handler
     */
    public void init(boolean input, EditText text, int maxLength, Handler handler, Map<Integer, String> subTableMap, Map<Integer, Boolean> keyEnableMap, Map<Integer, Boolean> interceptKeyMap) {
        mEditText = text;
        mMaxLength = maxLength;
        mHandler = handler;

        mSubTableMap = subTableMap;
        mKeyEnableMap = keyEnableMap;
        mInterceptKeyMap = interceptKeyMap;

        // The main layout comes from mEntity, so setEntity must have run already. The secondary
        // keyboard is built from the fixed full layout unless getSubKeyboardLayout is overridden
        // to return -1.
        mMainKeyboard = new Keyboard2(getContext(), getMainKeyboardLayout());
        if (getSubKeyboardLayout() != -1) {
            mSubKeyboard = new Keyboard2(getContext(), getSubKeyboardLayout());
        }
        mMainKeyboard.setEnterKeyEnabled(true);
        mSubKeyboard.setEnterKeyEnabled(true);

        setPreviewEnabled(input);
        // The main keyboard starts active; KEY_SWITCH_KEYBOARD flips to the secondary one.
        setKeyboard(mMainKeyboard);
        setOnKeyboardActionListener(getKeyboardActionListener());
        applyKeyMaps();
        applyBackground();
    }

    public void setEntity(KeyboardLayoutFactory.KeyboardEntity entity) {
        mEntity = entity;
    }

    /**
     * @param text 输入域
     */
    public void setEditText(EditText text) {
        mEditText = text;
        // The builder path sets mEditText through init instead, so these two settings apply only
        // when this setter is called.
        mEditText.setLongClickable(false); // 去除长按选择
        mEditText.setCursorVisible(true);        // 显示光标
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
        // Replaces any existing filters on the EditText with a single length filter.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public int getFlag() {
        return mFlag;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    /**
     * Overrides View.getHandler to return the caller's handler instead of the view's UI-thread
     * handler; returns null after release.
     */
    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 获取键盘界面，用于显示在窗口中。子类可根据需要进行修改。
     *
     * @return 父容器
     */
    public ViewGroup getKeyboardContent() {
        // The parent, not this view, goes into the dialog, so whatever the inflated layout places
        // around the keyboard is shown with it; null when the view has no parent.
        return (ViewGroup) getParent();
    }

    /**
     * 获取主键盘键值布局。
     *
     * @return 主键盘键值布局文件resource ID
     */
    public int getMainKeyboardLayout() {
        return mEntity.getLayoutRes();
    }

    /**
     * 获取辅助键盘键值布局。
     *
     * @return 辅助键盘键值布局文件resource ID
     */
    public int getSubKeyboardLayout() {
        // Always the full keyboard layout here, so mSubKeyboard is built on every init unless a
        // subclass returns -1.
        return R.xml.trade_full_keyboard_symbol;
    }

    /**
     * 设置键盘显示时撑开为键盘高度、隐藏时高度归零的占位视图
     */
    public void setNoCoverView(LinearLayout mNoCoverView) {
        this.mNoCoverView = mNoCoverView;
    }

    /**
     * 销毁释放一些内存几个
     */
    public void release() {
        if (mHandler != null) {
            // Passing null removes every pending callback and message, including extension-key
            // messages not yet handled.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // After release the view can no longer type, because onText and onKey return early on a
        // null EditText.
        mEditText = null;
        this.mNoCoverView = null;

        mDecorView = null;
        mContentView = null;
        mWindow = null;

        Log.d(TAG, "keyboard release");
    }

    public void setListener(TradeKeyboardManager.KeyboardCloseListener mlistener) {
        this.mListener = mlistener;
    }

    /**
     * 创建键盘膜 键值响应监听器,该函数子类可以重写
     *
     * @return 键值响应监听器实例
     */
    public EmTradeKeyboardView.KeyboardActionListener getKeyboardActionListener() {
        return new KeyboardActionAdapter() {

            @Override
            public void swipeLeft() {
                super.swipeLeft();
            }

            @Override
            public void swipeRight() {
                super.swipeRight();
            }

            @Override
            public void swipeUp() {
                super.swipeUp();
            }

            @Override
            public void swipeDown() {
                super.swipeDown();
            }

            /**
             * 输入文字使用该回调
             *
             * @param text
             */
            @Override
            public void onText(CharSequence text) {

                if (mEditText == null) {
                    return;
                }

                // Inserts at the selection start; any selected text stays in place after the
                // insertion.
                int start = mEditText.getSelectionStart();

                mEditText.getText().insert(start, text);
            }

            /**
             * 按键使用该回调
             *
             * @param primaryCode
             * @param keyCodes
             */
            @Override
            public void onKey(Keyboard2.Key2 key, int primaryCode, int[] keyCodes) {
                if (mEditText == null) {
                    return;
                }
                int start = mEditText.getSelectionStart();

                // 如果是拓展按钮，不执行其他逻辑，直接通过Handler回调
                if (key.extension && mHandler != null) {
                    mHandler.sendEmptyMessage(primaryCode);
                    return;
                }

                switch (primaryCode) {
                    case KeyCodes.KEY_CLOSE:
                        hide();
                        break;
                    case KeyCodes.KEY_DELETE:
                        // Deletes the single character before the cursor, so "123" with the cursor
                        // at 3 becomes "12"; at position 0 nothing happens.
                        if (start > 0) {
                            mEditText.getText().delete(start - 1, start);
                        }
                        break;
                    case KeyCodes.KEY_MINUS:
                        // The minus sign always goes in at position 0, not at the cursor, so "12"
                        // becomes "-12".
                        insertText(0, "-");
                        break;
                    case KeyCodes.KEY_SWITCH_KEYBOARD:
                        toggleKeyboard();
                        break;
                    // shift
                    case KeyCodes.KEY_SHIFT:
                        if (!isShifted()) {
                            setShifted(true);
                        } else {
                            setShifted(false);
                        }
                        break;
                    // Shortcut keys insert multi-digit strings at the cursor; for example,
                    // KEY_CODE_600 on an empty field gives "600".
                    case KeyCodes.KEY_CODE_00:
                        insertText(start, "00");
                        break;
                    case KeyCodes.KEY_CODE_000:
                        insertText(start, "000");
                        break;
                    case KeyCodes.KEY_CODE_600:
                        insertText(start, "600");
                        break;
                    case KeyCodes.KEY_CODE_601:
                        insertText(start, "601");
                        break;
                    case KeyCodes.KEY_CODE_002:
                        insertText(start, "002");
                        break;
                    case KeyCodes.KEY_CODE_300:
                        insertText(start, "300");
                        break;
                    case KeyCodes.KEY_FUNCTION_7:
                        // Shows the system soft input for the EditText and dismisses this
                        // keyboard.
                        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEditText, 0);
                        if (isShow()) {
                            hide();
                        }
                        break;

                    // 其余按键默认回调字符串
                    default:
                        // Other codes are treated as character codes: 97 inserts 'a', and with
                        // shift on, Character.toUpperCase turns it into 65, which is 'A'.
                        int primaryChar = primaryCode;
                        // 大小写转化
                        if (isShifted()) {
                            primaryChar = Character.toUpperCase(primaryCode);
                        }

                        insertText(start, String.valueOf((char) primaryChar));

                        break;
                }
            }

        };
    }

    /**
     * No length check happens here; a maximum length takes effect only through the InputFilter
     * that setMaxLength installs, which Editable.insert applies.
     */
    private void insertText(int start, String str) {
        mEditText.getText().insert(start, str);
    }

    // 切换键盘
    // Change to symbol keyboard.
    private void toggleKeyboard() {
        // Returning to the main keyboard leaves the shift state unchanged.
        if (getKeyboard() == mSubKeyboard) {
            setKeyboard(mMainKeyboard);
        } else {
            setKeyboard(mSubKeyboard);
            if (!mShiftPending) {
                mShiftPending = true;
                setShifted(true);
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public void hide() {
        // Dismissing runs the dismiss listener set in showDialog, which does all the cleanup.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShow() {
        if (mDialog == null) {
            return false;
        } else {
            return mDialog.isShowing();
        }
    }

    public void showDialog(Context context) {
        try {
            // A non-Activity or finishing context returns without a dialog; any exception during
            // setup leaves mDialog null, so isShow reports false.
            if (context == null
                    || !(context instanceof Activity)) {
                return;
            } else {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }

            mDialog = new Dialog(context, R.style.dialog);
            mDialog.setContentView(getKeyboardContent());
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window sits at the bottom, at full width and content height.
            window.setGravity(Gravity.BOTTOM);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // FLAG_NOT_FOCUSABLE 获取不到焦点。
            int flag = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // setFlags sets the two flags in flag and clears FLAG_DIM_BEHIND, since that flag is
            // in mask but not in flag. The next two lines turn dimming back on with mBgAlpha as
            // the amount, where 0 shows no dim.
            int mask = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND;

            window.setFlags(flag, mask);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(mBgAlpha);

            mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface arg0) {
                    // Grows the placeholder to the keyboard's height once the dialog is on screen.
                    expandNoCoverView();
                    Log.d(TAG, "Keyboard show");
                }
            });

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    // The placeholder is collapsed before release nulls it. mDialog is nulled
                    // before the listener runs, so the manager's listener sees isShow false and
                    // clears its reference. release comes last.
                    collapseNoCoverView();
                    mDialog = null;
                    if (mListener != null) {
                        mListener.onDismissed(TradeKeyboardView.this, false);
                    }
                    release();
                    Log.d(TAG, "Keyboard dismiss");
                }
            });

            // Checks the context again before showing; the else branch discards the dialog.
            if (context != null
                    && context instanceof Activity
                    && !((Activity) context).isFinishing()) {
                mDialog.show();
            } else {
                mDialog = null;
            }

        } catch (Exception ex) {
            mDialog = null;
        }

    }

    private void collapseNoCoverView() {
        if (this.mNoCoverView != null) {
            ViewGroup.LayoutParams layoutParam = mNoCoverView.getLayoutParams();
            layoutParam.height = 0;
            mNoCoverView.setLayoutParams(layoutParam);
        }
    }

    private void expandNoCoverView() {
        if (this.mNoCoverView != null) {
            ViewGroup.LayoutParams layoutParam = mNoCoverView.getLayoutParams();
            // Height of the currently active Keyboard2, main or secondary, at the time the dialog
            // shows.
            int keyboardHeight = getKeyboard().getHeight();
            layoutParam.height = keyboardHeight;
            mNoCoverView.setLayoutParams(layoutParam);
        }

    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Convert Dp to Pixel
     */
    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 is
        // 27.5 + 0.5, giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setmKeyboardBgAlpha(float bgAlpha) {
        // Stored here and used as the dim amount the next time showDialog runs.
        this.mBgAlpha = bgAlpha;
    }
}
