/*
 * An EditText that shows a delete icon at its right edge while it holds text and clears the text
 * when that icon is tapped while focused. It can also show the hint as real text in the hint
 * colour, drive a custom keyboard through TradeKeyboardManager instead of the system soft input,
 * offer a long-press paste popup, and play a text-size scale animation on setText. initAttrs reads
 * the XML flags once at construction and installs a TextWatcher that keeps the icon, colour and
 * hint state in step after every edit. The custom keyboard only takes over after setmKeyboardType
 * is called, and it is only drawn once a container has been set. The paste popup is a static
 * field, so all instances share it.
 */
package com.elveza.android.trade.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.keyboard.base.TradeKeyboardManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Title: EditTextWithDel.java
 * <p/>
 * Description:带删除按钮的输入框
 */
public class EditTextWithDel extends EditText {

    /**
     * Loaded only when showDeleteDrawable is true. While it is null, isInDeleteArea returns false
     * and showDeleteImg(true) sets no right drawable.
     */
    private Drawable deleteDrawable;
    private boolean enableScaleAnim = false;// 是否启用动画
    private boolean showDeleteDrawable = true;// 是否显示删除图标
    private Handler leftKeyHandler;
    private boolean showCustomPaste = false;// 显示粘贴功能
    /**
     * Becomes true only in setmKeyboardType and is never reset. It gates the custom touch
     * handling, the focus-driven show and hide, and all the keyboard map setters.
     */
    private boolean useCustomKeyboard;// 使用自定义键盘
    private LinearLayout keyboardContainer;
    private int keyboardType;
    /**
     * In this mode an empty field holds its hint as real text, so several methods compare the text
     * with getHint() to tell the hint from input.
     */
    private boolean gravityCenterCursorLeft = false;
    private int keyboardFlag = -1;
    private KeyboardShowListener keyboardListener = null;
    private int mmfx = -1;
    private Context context;

    /**
     * These are pixel sizes. The animation runs start to end and back to start. When the view is
     * built without attributes, both stay 0.
     */
    private int scaleStartSize, scaleEndSize;

    /**
     * Captured in initAttrs before the hint is ever drawn in hintColors, so the real text colour
     * can be restored once the user types.
     */
    private ColorStateList textColors;

    private ColorStateList hintColors;

    /**
     * Static and computed once when the class loads. pasteWidth is also used to centre the popup
     * on the touch point.
     */
    private static int pasteWidth = DensityUtil.dp2px(50f);
    private static int pasteHeight = DensityUtil.dp2px(30f);
    /**
     * Time of the last ACTION_DOWN, which handleLongPress compares against later events to measure
     * how long the finger is held.
     */
    private long pressTime = 0;

    /**
     * Stops a new popup being built on every MOVE after the threshold. The popup's dismiss
     * listener resets it.
     */
    private boolean pasteShown = false;

    /**
     * Shared by every instance, so showing the popup on one field dismisses any popup shown from
     * another field.
     */
    private static PopupWindow pastePopup;

    public EditTextWithDel(Context context) {
        super(context);
        this.context = context;
        initAttrs(null);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttrs(attrs);
    }

    /**
     * Any message dismisses and clears the shared popup. showPastePopup posts what=0 with a 2000
     * ms delay. The no-arg Handler binds to the Looper of the thread that builds the view.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pastePopup != null && pastePopup.isShowing()) {
                pastePopup.dismiss();
                pastePopup = null;
            }
        }
    };

    /**
     * 读取xml中参数
     *
     * @param attrs
     */
    private void initAttrs(AttributeSet attrs) {
        // Views built in code pass null here, so the flags keep their field defaults and only the
        // watcher and drawable setup runs.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.TradeEditTextScale);

            enableScaleAnim = ta.getBoolean(
                    R.styleable.TradeEditTextScale_enableScaleAnim, false);
            // The defaults 14 and 24 are taken as raw pixels, because getDimensionPixelSize
            // returns the default unchanged when the attribute is absent.
            scaleStartSize = ta.getDimensionPixelSize(
                    R.styleable.TradeEditTextScale_scaleStartSize, 14);
            scaleEndSize = ta.getDimensionPixelSize(
                    R.styleable.TradeEditTextScale_scaleEndSize, 24);
            showDeleteDrawable = ta.getBoolean(
                    R.styleable.TradeEditTextScale_isShowDeleteDrawable, true);

            gravityCenterCursorLeft = ta.getBoolean(R.styleable.TradeEditTextScale_isGravityCenterCursorLeft, false);

            showCustomPaste = ta.getBoolean(R.styleable.TradeEditTextScale_isShowCustomPasteView,
                    false);

            ta.recycle();
        }

        // Loaded after the attributes are read so XML can turn the icon off. The icon's bounds are
        // only set later by setCompoundDrawablesWithIntrinsicBounds in showDeleteImg, and
        // isInDeleteArea reads those bounds.
        if (showDeleteDrawable) {
            deleteDrawable = context.getResources().getDrawable(
                    R.drawable.login_pop_item_delete);
        }

        // Read once here because showHintText later calls setTextColor(hintColors), which would
        // change what getTextColors returns.
        if (gravityCenterCursorLeft) {
            textColors = getTextColors();
            hintColors = getHintTextColors();
        }

        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // The setText calls below re-enter this watcher. The length check against the hint is
            // what ends that recursion.
            @Override
            public void afterTextChanged(Editable s) {
                //设置是否显示删除按钮
                showDeleteImg(length() > 0);

                // Refilling an empty field with the hint also runs the watcher again.
                // showDeleteImg then hides the icon because isHintShowing is true.
                if (gravityCenterCursorLeft) {
                    showHintText();
                    if (length() > 0) {
                        /**
                         * 为第一次输入文字时设置文字颜色
                         */
                        if (!isHintShowing()) {
                            // The text differs from the hint, so it is real input and gets the
                            // normal colour back.
                            setTextColor(textColors);
                        }
                        /**
                         * 重新设置hint到第一位
                         */
                        if (getHint() != null) {
                            // With the cursor pinned at 0, typing "5" before the hint "Price"
                            // gives "5Price". That is 6 characters against 5 and contains the
                            // hint, so it becomes "5" with the cursor at the end. The re-entered
                            // watcher then sees length 1 and stops.
                            if (getText().length() > getHint().length()) {
                                if (getText().toString().contains(getHint())) {
                                    String str = getText().toString()
                                            .replace(getHint(), "");
                                    setText(str);
                                    Selection.setSelection(getText(), getText().length());
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Setting any type turns the custom keyboard on for this field. Touch and focus then route
     * through TradeKeyboardManager.
     */
    public void setmKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
        useCustomKeyboard = true;
    }

    public void setmKeyboardFlag(int keyboardFlag) {
        this.keyboardFlag = keyboardFlag;
    }

    /**
     * 设置需要显示焦点是需要显示hint，且不显示删除标志
     */
    private void showHintText() {
        // Only an empty field is refilled. Callers run this before focus or cursor placement so
        // the hint state is in place first.
        if (gravityCenterCursorLeft) {
            if (length() == 0) {
                setText(getHint());
                setTextColor(hintColors);
            }
        }
    }

    /**
     * Exact match between the current text and the hint. This is how hint mode tells a placeholder
     * from typed text.
     */
    private boolean isHintShowing() {
        return getText().toString().equals(getHint());
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Refills the hint before focus moves, so onFocusChanged sees the field already in hint
        // state when it shows the keyboard.
        showHintText();
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void setSelection(int index) {
        // While the hint is showing, the cursor is forced to 0 whatever index is asked for, so
        // typed characters land before the hint and the watcher strips it.
        if (gravityCenterCursorLeft) {
            if (isHintShowing()) {
                super.setSelection(0);
                return;
            }
        }

        super.setSelection(index);
    }

    /**
     * Use this instead of getText() in hint mode. When only the hint is displayed it returns an
     * empty Editable, otherwise the live text.
     */
    public Editable getRealText() {
        if (gravityCenterCursorLeft) {
            if (super.getText().toString().equals(getHint().toString())) {
                return new SpannableStringBuilder("");
            }
        }

        return super.getText();
    }

    /**
     * 设置键盘 的外部布局
     *
     * @param container
     */
    public void setupKeyboardViewContainer(LinearLayout container) {
        this.keyboardContainer = container;
    }

    /**
     * 展示键盘
     */
    public void showKeyboardView() {
        // A type of -1 shows nothing and skips the listener as well.
        if (keyboardType == -1) {
            return;
        }

        // Without a container no keyboard is built, but the listener below is still notified.
        if (keyboardContainer != null)
            TradeKeyboardManager.getInstance().newBuilder()
                    .setKeyboardType(keyboardType).setEditText(this).setFlag(false)
                    .setSubTableMap(keyboardSubData)
                    .setKeyEnableMap(keyboardEnableKeys).setInterceptKeyMap(keyboardIntercept)
                    .setLeftKeyHandler(leftKeyHandler)
                    .setContainer(keyboardContainer)
                    .show(context);

        if (keyboardListener != null) {
            keyboardListener.onKeyboardShow(this);
        }


    }

    /**
     * 隐藏 键盘
     */
    public void dismissKeyboardView() {
        // 隐藏自定义键盘
        if (useCustomKeyboard) {
            // The custom keyboard is hidden through the shared manager. The system path hides the
            // soft input bound to this view's window token.
            TradeKeyboardManager.getInstance().hideKeyboard();
        } else {// 隐藏系统键盘
            // 隐藏软键盘
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(
                    getWindowToken(), 0);
        }
    }

    /**
     * 返回键盘状态
     *
     * @return
     */
    public boolean isKeyboardShow() {
        // Only the custom keyboard's state is known. With the system keyboard this always reports
        // false.
        if (useCustomKeyboard) {
            return TradeKeyboardManager.getInstance().isKeyboardShowing();
        }
        return false;
    }

    public void showDeleteImg(boolean flag) {
        // In hint mode the icon stays hidden while the hint is displayed, whatever flag is passed.
        if (gravityCenterCursorLeft) {
            if (isHintShowing()) {
                setCompoundDrawablesWithIntrinsicBounds(null,
                        null, null, null);
                return;
            }
        }

        if (flag) {
            setCompoundDrawablesWithIntrinsicBounds(null,
                    null, deleteDrawable, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null,
                    null, null, null);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        Logger2.info("EditTextWithDel","onFocusChange: " + focused);
        // Only the custom keyboard reacts to focus: it is shown on gain unless already showing,
        // and hidden on loss only if showing.
        if (useCustomKeyboard) {
            if (!focused) {

                if (TradeKeyboardManager.getInstance()
                        .isKeyboardShowing()) {
                    dismissKeyboardView();
                }
            } else {
                if (!TradeKeyboardManager.getInstance()
                        .isKeyboardShowing())
                    showKeyboardView();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return super.onTouchEvent(event);
        // 判断点击位置是否在删除按钮上
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clearing needs focus, so the first tap on an unfocused field focuses it instead of
            // erasing. In hint mode the cleared field is refilled by the watcher.
            if (isInDeleteArea(event) && hasFocus()) {
                setText("");
            }
        }
        // With the custom keyboard the event is always consumed, so EditText's own touch handling
        // never runs. The steps below place the cursor and take focus themselves.
        if (useCustomKeyboard) {

            if (showCustomPaste) {
                handleLongPress(event);
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The order matters: refill the hint, place the cursor (pinned to 0 if the hint
                // shows), take focus, block the soft input, then show the custom keyboard.
                showHintText();
                setCursorByTouch(event);
                requestFocus();

                disableSoftInput();
                if (!TradeKeyboardManager.getInstance().isKeyboardShowing()) {

                    showKeyboardView();
                }
            }
            return true;
        }

        return super.onTouchEvent(event);
    }

    public void setMmfx(int mfx) {
        mmfx = mfx;
    }

    /**
     * 处理长按粘贴
     *
     * @param event
     */
    private void handleLongPress(MotionEvent event) {
        // A hold is detected only when a later MOVE or UP arrives. Down at 0 ms and a move at 1200
        // ms opens the popup, while an UP at 900 ms does nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            if (!pasteShown) {
                long time = System.currentTimeMillis();
                if (time - pressTime > 1000) {
                    pasteShown = true;
                    showPastePopup(event);
                }
            }
        }
    }

    private void setCursorByTouch(MotionEvent event) {
        // 计算光标位置
        if (gravityCenterCursorLeft) {
            if (isHintShowing()) {
                Selection.setSelection(getText(), 0);
                return;
            }
        }

        // getOffsetForPosition returns -1 when there is no layout yet, which is mapped to the
        // start of the text.
        int offset = getOffsetForPosition(event.getX(), event.getY());
        if (offset == -1) {
            offset = 0;
        }

        Selection.setSelection(getText(), offset);
    }

    /**
     * 使系统软键盘弹不出来
     */
    private void disableSoftInput() {

        int inputType = getInputType();

        try {
            // Calls the public setShowSoftInputOnFocus(false) through reflection so focusing does
            // not raise the system keyboard. A failure is printed and the soft input stays
            // enabled. The input type read above is written back afterwards.
            Method setShowSoftInputOnFocus = EditText.class.getMethod(
                    "setShowSoftInputOnFocus", new Class[]{boolean.class});
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setInputType(inputType);
    }

    /**
     * 判断是否在删除图标区域
     *
     * @param event
     * @return
     */
    private boolean isInDeleteArea(MotionEvent event) {
        if (deleteDrawable == null) {
            return false;
        }
        int x = (int) event.getX();
        // The x range runs from the start of the right compound area to the inner edge of the
        // right padding. With width 300, total right padding 60 and padding 10, that is 240 to
        // 290.
        boolean isInnerWidth = (x >= (getWidth() - getTotalPaddingRight()))
                && (x <= (getWidth() - getPaddingRight()));
        // Y direction check
        int imgH = deleteDrawable.getBounds().height();
        int y = (int) event.getY();
        // The icon is assumed to be centred vertically. With height 100 and icon height 40, the
        // accepted y range is 30 to 70.
        int top = (getHeight() - imgH) / 2;

        boolean isInnerHeight = (y >= top) && (y <= (top + imgH));
        return isInnerWidth && isInnerHeight;
    }

    /**
     * 展示粘贴按钮
     *
     * @param event
     */
    private void showPastePopup(MotionEvent event) {
        // Any popup still held, possibly from another instance, is dismissed and dropped before a
        // new one is built.
        if (pastePopup != null) {
            if (pastePopup.isShowing()) {
                pastePopup.dismiss();
            }
            pastePopup = null;
        }

        pastePopup = new PopupWindow(this, pasteWidth, pasteHeight, true);
        TextView paste = new TextView(getContext());

        paste.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the first clip item is used. Its text replaces the whole field, and the
                // cursor goes to the end through the overridden setSelection.
                if (cm.hasPrimaryClip()) {
                    ClipData cd = cm.getPrimaryClip();
                    ClipData.Item textItem = cd.getItemAt(0);

                    // Gets the text data from the item.
                    String copyText = textItem.coerceToText(getContext())
                            .toString();
                    setText(copyText);
                    int length = getText().toString().length();
                    setSelection(length);
                }
                // Dismissing fires the listener below, which lets the next long press open a popup
                // again.
                pastePopup.dismiss();
            }
        });
        paste.setText(getContext().getString(
                R.string.trade_paste));
        paste.setGravity(Gravity.CENTER);
        paste.setBackgroundResource(R.drawable.shape_rectangle_round_3dp_blue);
        paste.setTextColor(Color.WHITE);
        // Not focusable, so the popup does not take focus from the field and the keyboard state is
        // left alone.
        pastePopup.setFocusable(false);
        pastePopup.setContentView(paste);
        pastePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pasteShown = false;
            }
        });

        // showAsDropDown anchors below the field. Moving up by the field's height plus 30dp, the
        // popup's own height, puts the popup just above the field's top edge.
        pastePopup.showAsDropDown(EditTextWithDel.this,
                getPasteOffsetX(event), -(getHeight() + DensityUtil.dp2px(30f)));

        // 2s后自动消失
        dismissHandler.removeMessages(0);
        // The earlier pending message is removed first, so each new popup gets its own full 2
        // seconds.
        dismissHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * 获取弹出按钮X偏移
     *
     * @param event
     * @return
     */
    private int getPasteOffsetX(MotionEvent event) {

        // The popup is centred on the touched character. If the text up to the offset measures 120
        // px and pasteWidth is 150 px, the offset is 120 - 75 = 45.
        int offset = getOffsetForPosition(event.getX(), event.getY());

        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        // 获取字符串实际像素宽度
        float realWidth = paint.measureText(getText().toString().substring(0, offset));

        return (int) realWidth - pasteWidth / 2;

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Because the popup is static, detaching any instance dismisses whatever popup is
        // currently shown.
        if (pastePopup != null) {
            if (pastePopup.isShowing()) {
                pastePopup.dismiss();
            }
            pastePopup = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Passed to the keyboard builder the next time showKeyboardView runs.
     */
    public void setLeftKeyHandler(Handler leftKeyHandler) {
        this.leftKeyHandler = leftKeyHandler;
    }

    /**
     * @param text
     * @param isAnim 是否需要动画效果
     */
    public void setText(CharSequence text, boolean isAnim) {
        // super.setText runs the watcher first. The animation plays only when asked for, enabled
        // in XML and the text is not empty.
        super.setText(text);

        if (isAnim) {
            if (enableScaleAnim && !text.toString().isEmpty()) {
                // 播放动画
                playScaleAnim();
            }
        }
    }

    private void playScaleAnim() {
        // 播放动画
        ObjectAnimator oa = ObjectAnimator.ofInt(this, "s", scaleStartSize,
                scaleEndSize, scaleStartSize);
        // Each animated int is applied as a pixel text size over 500 ms, for example 14 up to 24
        // and back to 14.
        oa.setDuration(500);
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                EditTextWithDel.this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        value);
            }
        });
        oa.start();
    }

    /*
     * 功能：为键盘设置买入卖出文字
     */
    private Map<Integer, String> keyboardSubData = new HashMap<>();

    /**
     * These maps and keyboardSubData are merged by their setters and passed to the keyboard
     * builder on every show.
     */
    private Map<Integer, Boolean> keyboardEnableKeys = new HashMap<>();

    private Map<Integer, Boolean> keyboardIntercept = new HashMap<>();

    /**
     * Ignored until setmKeyboardType has been called. Entries are merged with putAll, so later
     * values replace earlier ones for the same key. If a keyboard is already showing, the merged
     * map is pushed to it straight away.
     */
    public void setKeyboardSubData(Map<Integer, String> map) {
        if (!useCustomKeyboard)
            return;

        if (keyboardSubData != null) {
            keyboardSubData.putAll(map);
        }

        if (TradeKeyboardManager.getInstance().isKeyboardShowing()) {
            TradeKeyboardManager.getInstance().setSubTableMap(keyboardSubData);
        }
    }

    public void setKeyboardEnableKeysMap(Map<Integer, Boolean> keyMap) {
        if (!useCustomKeyboard)
            return;

        if (keyboardEnableKeys != null) {
            keyboardEnableKeys.putAll(keyMap);
        }

        if (TradeKeyboardManager.getInstance().isKeyboardShowing()) {
            TradeKeyboardManager.getInstance().setKeyEnableMap(keyboardEnableKeys);
        }
    }

    public void setKeyboardInterceptMap(Map<Integer, Boolean> keyMap) {
        if (!useCustomKeyboard)
            return;

        if (keyboardIntercept != null) {
            keyboardIntercept.putAll(keyMap);
        }

        if (TradeKeyboardManager.getInstance().isKeyboardShowing()) {
            TradeKeyboardManager.getInstance().setInterceptKeyMap(keyboardIntercept);
        }
    }

    /**
     * Empties the map and, if a keyboard is showing, pushes the empty map so the showing keyboard
     * drops the previous sub-data.
     */
    public void clearKeyboardSubData() {
        if (!useCustomKeyboard)
            return;

        if (keyboardSubData != null) {
            keyboardSubData.clear();
        }

        if (TradeKeyboardManager.getInstance().isKeyboardShowing()) {
            TradeKeyboardManager.getInstance().setSubTableMap(keyboardSubData);
        }
    }

    public void setKeyBoardStateCallback(KeyboardShowListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    /**
     * Notified on every showKeyboardView that passes the type check, even when no container is
     * set.
     */
    public interface KeyboardShowListener {
        void onKeyboardShow(EditTextWithDel editText);
    }
}
