/*
 * Extends EditText with a clear icon on the right edge and several optional features. A hint mode
 * shows the hint as real text drawn in the hint color. A custom keyboard can replace the system
 * input method. There is also a long-press paste bubble, a tips bubble and a text-size pulse. Hint
 * mode is shared state: the text watcher, setSelection, getRealText, updateDeleteDrawable,
 * setTextColor and moveCursor all check whether the text currently equals the hint. The custom
 * keyboard turns on only after setmKeyboardType, and attachKeyboard shows it only once
 * setupKeyboardViewContainer has supplied a container; focus changes and touches then attach and
 * detach it.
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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.LogUtil;
import com.elveza.keyboard.base.TradeKeyboardManager;
import skin.lib.SkinManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 带删除按钮的EditText
 *
 */
public class EditTextWithDel extends EditText {
    private boolean enableScaleAnim = false;
    /**
     * Pixel sizes for the text pulse. Without XML attributes they stay 0; from XML they default to
     * 14 and 24 px.
     */
    private int scaleStartSize, scaleEndSize;
    private Drawable deleteDrawable;
    private Context context;
    private ColorStateList textColor;
    private ColorStateList hintColor;
    /**
     * Sizes of the paste bubble, computed once for the whole class from the display density.
     */
    private static int pastePopupWidth = DensityUtil.dp2px(50.0F);
    private static int pastePopupHeight = DensityUtil.dp2px(30.0F);

    private boolean isShowDeleteDrawable = true; //是否显示删除图标
    private boolean isShowCustomPasteView = false; //是否显示自定义的粘贴view
    private boolean isGravityCenterCursorLeft = false; //是否开启hint居中 光标居左

    private EditTextListener listener;
    private int keyboardFlag = -1;
    private KeyboardStateCallback keyBoardStateCallback = null;
    private int mmfxType = -1;

    private long lastTouchTime = 0;
    /**
     * Static, so one paste bubble is shared by every instance, and opening it from one field
     * replaces a bubble opened by another.
     */
    private static PopupWindow pastePopup;
    /**
     * Stops handleLongPress from reopening the bubble on each further move event; the bubble's
     * dismiss listener clears it.
     */
    private boolean pasteMenuShowing = false;
    private int tipsHeight = DensityUtil.dp2px(35.0F);
    private PopupWindow tipsPopup;

    /**
     * Message 0 closes the paste bubble two seconds after it opens, and message 1 aligns the tips
     * arrow once the tips popup is on screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (pastePopup != null && pastePopup.isShowing()) {
                    pastePopup.dismiss();
                    pastePopup = null;
                }
            }

            if (msg.what == 1) { //tips
                if (tipsPopup != null && tipsPopup.isShowing()) {
                    int[] inputXy = new int[2];
                    EditTextWithDel.this.getLocationOnScreen(inputXy);
                    int[] tipsXy = new int[2];
                    tipsPopup.getContentView().getLocationOnScreen(tipsXy);

                    View ivView = tipsPopup.getContentView().findViewById(R.id.bottom_iv);
                    ViewGroup.MarginLayoutParams ivLp = (ViewGroup.MarginLayoutParams) ivView.getLayoutParams();

                    // Horizontal center of the text area minus half the arrow width, in this
                    // view's coordinates. For example, paddingLeft 10, width 300, paddingRight 20,
                    // compound right padding 60 and arrow width 20 give 10 + 110 - 10 = 110.
                    float left = getPaddingLeft() + (getWidth() - getPaddingRight() - getCompoundPaddingRight()) / 2.0f - ivLp.width / 2.0f;
                    // Converts to the popup's coordinates by adding the on-screen distance between
                    // the field's left edge and the popup's left edge.
                    ivLp.leftMargin = (int) (inputXy[0] - tipsXy[0] + left);
                    tipsPopup.update();
                }
            }
        }
    };

    public EditTextWithDel(Context context) {
        super(context);
        this.context = context;
        applyAttributes(null);

    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(attrs);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyAttributes(attrs);
    }


    public void setmListener(EditTextListener listener) {
        this.listener = listener;
    }

    /**
     * Without attrs the field defaults apply, so the delete drawable is still loaded from the
     * current skin.
     */
    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TradeEditTextScale);
            enableScaleAnim = ta.getBoolean(R.styleable.TradeEditTextScale_enableScaleAnim, false);
            scaleStartSize = ta.getDimensionPixelSize(R.styleable.TradeEditTextScale_scaleStartSize, 14);
            scaleEndSize = ta.getDimensionPixelSize(R.styleable.TradeEditTextScale_scaleEndSize, 24);
            isShowDeleteDrawable = ta.getBoolean(R.styleable.TradeEditTextScale_isShowDeleteDrawable, true);
            isGravityCenterCursorLeft = ta.getBoolean(R.styleable.TradeEditTextScale_isGravityCenterCursorLeft, false);
            isShowCustomPasteView = ta.getBoolean(R.styleable.TradeEditTextScale_isShowCustomPasteView, false);
            ta.recycle();
        }

        if (isShowDeleteDrawable) {
            deleteDrawable = SkinManager.getSkinTheme().getDrawable(R.drawable.login_pop_item_delete);
        }

        if (isGravityCenterCursorLeft) {
            // The real text color is captured only in hint mode, because setTextColor then
            // switches between it and the hint color.
            textColor = getTextColors();
            hintColor = getHintTextColors();
        }

        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon for any non-empty text; in hint mode updateDeleteDrawable
                // hides it again while the text is the hint.
                updateDeleteDrawable(length() > 0);

                if (isGravityCenterCursorLeft) {
                    // When the field has been emptied, the hint is written back as text. That
                    // setText re-enters this watcher with the hint as text, so the color stays the
                    // hint color.
                    restoreHint();

                    if (length() > 0 && !isTextEqualHint()) {
                        EditTextWithDel.super.setTextColor(textColor);
                    }
                }

                // Typing into the displayed hint leaves the hint inside the text. For example,
                // hint "Amount" plus a typed "5" gives "5Amount", which becomes "5" with the
                // cursor at the end.
                if (isGravityCenterCursorLeft && getHint() != null
                        && getText().length() > getHint().length()
                        && getText().toString().contains(getHint())) {
                    String right = getText().toString().replace(getHint(), "");
                    setText(right);
                    Selection.setSelection(getText(), getText().length());
                }

            }
        });

    }

    /**
     * Once called, the custom keyboard stays enabled for this field; no member of this class
     * resets useCustomKeyboard.
     */
    public void setmKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
        useCustomKeyboard = true;
    }

    public void setmKeyboardFlag(int keyboardFlag) {
        this.keyboardFlag = keyboardFlag;
    }

    /**
     * Acts only in hint mode on an empty field, putting the hint back as text in the hint color.
     */
    private void restoreHint() {
        if (isGravityCenterCursorLeft && length() == 0) {
            setText(getHint());

            EditTextWithDel.super.setTextColor(getHintTextColors());

        }
    }

    private boolean isTextEqualHint() {
        return getText().toString().equals(getHint());
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Restoring first means an emptied field shows its hint again before focus handling runs.
        restoreHint();
        return super.requestFocus(direction, previouslyFocusedRect);

    }

    @Override
    public void setSelection(int index) {
        // Keeps the cursor at the start while the hint stands in for the text, so typed characters
        // go before it and the watcher can strip it.
        if (isGravityCenterCursorLeft && isTextEqualHint()) {
            super.setSelection(0);
        } else {
            super.setSelection(index);
        }

    }

    /**
     * Callers read the user's input through this rather than getText, since in hint mode the text
     * may be the hint itself; that mode needs a non-null hint here.
     */
    public Editable getRealText() {
        if (isGravityCenterCursorLeft && super.getText().toString().equals(getHint().toString())) {
            return new SpannableStringBuilder("");
        } else {
            return super.getText();
        }
    }

    private LinearLayout keyboardContainer;

    public void setupKeyboardViewContainer(LinearLayout linearLayout) {
        keyboardContainer = linearLayout;
    }

    private boolean useCustomKeyboard; // 是否使用乌龙板

    /**
     * Starts at 0, so attachKeyboard proceeds for any type other than -1.
     */
    private int keyboardType;                        // 键盘类型
    private Handler leftKeyHandler;
    /**
     * These sub-table, enabled-key and intercepted-key maps are handed to the keyboard builder by
     * reference and refreshed through the setters below.
     */
    private Map<Integer, String> keyboardSubData = new HashMap<>();
    private Map<Integer, Boolean> keyboardEnableKeysMap = new HashMap<>();
    private Map<Integer, Boolean> keyboardInterceptMap = new HashMap<>();


    /**
     * The keyboard is shown only when a container is set, but the attach callback fires whenever
     * the type is not -1.
     */
    public void attachKeyboard() {
        if (keyboardType != -1) {
            if (keyboardContainer != null) {
                TradeKeyboardManager.getInstance()
                        .newBuilder()
                        .setKeyboardType(keyboardType)
                        .setEditText(this)
                        .setSubTableMap(keyboardSubData)
                        .setKeyEnableMap(keyboardEnableKeysMap)
                        .setInterceptKeyMap(keyboardInterceptMap)
                        .setHandler(leftKeyHandler)
                        .setNoCoverView(keyboardContainer)
                        .show(this.context);
            }

            if (keyBoardStateCallback != null) {
                keyBoardStateCallback.onAttach(this);
            }
        }
    }


    /**
     * Hides the custom keyboard when it is enabled; otherwise asks the system input method to hide
     * for this window.
     */
    public void detachKeyboard() {
        if (useCustomKeyboard) {
            TradeKeyboardManager.getInstance().hideKeyboard();
        } else {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }


    /**
     * Reports false whenever the custom keyboard is off, even if the system keyboard is visible.
     */
    public boolean isKeyboardShowing() {
        if (useCustomKeyboard) {
            return TradeKeyboardManager.getInstance().isKeyboardShowing();
        } else {
            return false;
        }
    }

    /**
     * Sets all four compound drawables, so any left, top or bottom drawable set elsewhere is
     * removed.
     */
    public void updateDeleteDrawable(boolean isShow) {
        if (isGravityCenterCursorLeft && isTextEqualHint()) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            if (isShow) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, deleteDrawable, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        LogUtil.info("EditTextWithDel", "onFocusChange: " + focused);

        // The focused branch also requires the view to be enabled, so a disabled field that gains
        // focus does not open the keyboard.
        if (useCustomKeyboard) {
            if (!focused) {
                if (TradeKeyboardManager.getInstance().isKeyboardShowing()) {
                    detachKeyboard();
                }

            } else {
                if (!TradeKeyboardManager.getInstance().isKeyboardShowing() && isEnabled()) {
                    attachKeyboard();
                }
            }
        }

        // Tips are dismissed on focus loss before the listener hears of the change.
        if (!focused) {
            dismissTips();
        }

        if (listener != null) {
            listener.onFocusChange(focused);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A clear happens only on release inside the icon and only while the field is
                // focused. onClear runs before the text is emptied, and in hint mode the emptied
                // text is then replaced by the hint.
                if (isDeleteIconTouched(event)) {
                    if (hasFocus()) {
                        if (listener != null) {
                            listener.onClear();
                        }
                        setText("");
                    }
                }
            }

            // With the custom keyboard every event is consumed here, so the base class never
            // handles selection or its own long-press menu; cursor placement and paste are done by
            // hand instead.
            if (useCustomKeyboard) {

                //自定义粘贴菜单
                if (isShowCustomPasteView) {
                    handleLongPress(event);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    restoreHint();
                    moveCursor(event);  // 移动光标到指定位置
                    requestFocus();     // 请求获取焦点
                    disableSoftInput(); // 屏蔽掉输入法
                    // Attaches only when the keyboard is not already showing; either way the event
                    // is consumed.
                    if (!TradeKeyboardManager.getInstance().isKeyboardShowing()) {
                        attachKeyboard();
                        return true;
                    }
                }
                return true;
            }

        }

        return super.onTouchEvent(event);
    }

    public void setMmfx(int mmfxType) {
        this.mmfxType = mmfxType;
    }

    // a press held longer than one second opens the paste menu
    private void handleLongPress(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            // The time is checked only on later move or release events, so the bubble opens on the
            // first such event after one second and at most once until it is dismissed.
            if (!pasteMenuShowing && System.currentTimeMillis() - lastTouchTime > 1000) {
                pasteMenuShowing = true;
                showPastePopup(event);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clearing queued messages stops the handler from touching popups after the view is gone;
        // the static paste bubble is released too.
        handler.removeCallbacksAndMessages(null);
        if (pastePopup != null) {
            if (pastePopup.isShowing()) {
                pastePopup.dismiss();
            }
            pastePopup = null;
        }

        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    // 移动光标到指定位置
    private void moveCursor(MotionEvent event) {
        // In hint mode the cursor is pinned to 0; otherwise an offset of -1 from
        // getOffsetForPosition falls back to 0.
        if (isGravityCenterCursorLeft && isTextEqualHint()) {
            Selection.setSelection(getText(), 0);
        } else {
            int index = 0;
            int offset = getOffsetForPosition(event.getX(), event.getY());
            if (offset != -1) {
                index = offset;
            }
            Selection.setSelection(getText(), index);
        }
    }

    // 屏蔽掉输入法
    private void disableSoftInput() {
        // 获取类中保存的EditText输入的类型
        int input = getInputType();

        // 反射调用setShowSoftInputOnFocus
        try {
            // Turns off showing the system input method on focus by reflection. Failures are only
            // printed, which leaves the system keyboard behavior unchanged.
            Method setSoftInputShownOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            setSoftInputShownOnFocus.setAccessible(true);
            setSoftInputShownOnFocus.invoke(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 将EditText的输入类型还原
        setInputType(input);
    }

    private boolean isDeleteIconTouched(MotionEvent event) {
        boolean touched = false;
        if (deleteDrawable != null) {
            int x = (int) event.getX();

            // The icon's hit box spans from the total right padding, which includes the drawable,
            // to the plain right padding, and is vertically centered with the drawable's height.
            // For example, width 300, total right padding 60, padding 10, height 100 and icon 40
            // give x from 240 to 290 and y from 30 to 70.
            boolean rightIconTouched = x >= (getWidth() - getTotalPaddingRight()) && (x <= (getWidth() - getPaddingRight()));
            int iconHeight = deleteDrawable.getBounds().height();

            int y = (int) event.getY();
            int top = (getHeight() - iconHeight) / 2;

            boolean heightTouched = y >= top && y <= (top + iconHeight);
            touched = rightIconTouched && heightTouched;
        }
        return touched;
    }

    private void showPastePopup(MotionEvent event) {
        // Any earlier bubble, possibly opened by another instance, is closed before a new one is
        // built.
        if (pastePopup != null) {
            if (pastePopup.isShowing()) {
                pastePopup.dismiss();
            }
            pastePopup = null;
        }
        pastePopup = new PopupWindow(this, pastePopupWidth, pastePopupHeight, true);
        TextView tv = new TextView(this.getContext());
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) EditTextWithDel.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 接着判断剪切板里面是否有数据
                if (clipboard.hasPrimaryClip()) {
                    // 然后取出数据
                    ClipData clip = clipboard.getPrimaryClip();
                    // Only the first clip item is used, coerced to text. It replaces the whole
                    // field rather than being inserted at the cursor, and the cursor then moves to
                    // the end.
                    String data = clip.getItemAt(0).coerceToText(EditTextWithDel.this.getContext()).toString();
                    EditTextWithDel.this.setText(data);
                    EditTextWithDel.this.setSelection(EditTextWithDel.this.getText().toString().length());
                }
                pastePopup.dismiss();
            }
        });
        tv.setText(getContext().getString(R.string.trade_paste));
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.shape_rectangle_round_3dp_blue);
        tv.setTextColor(Color.WHITE);
        pastePopup.setFocusable(false);
        pastePopup.setContentView(tv);
        pastePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pasteMenuShowing = false;
            }
        });
        // A negative y offset equal to the field height plus the 30 dp bubble height places the
        // bubble just above the field. It closes itself after two seconds through handler message
        // 0.
        pastePopup.showAsDropDown(this, getPasteOffsetX(event), -(getHeight() + DensityUtil.dp2px(30.0F)));
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    private int getPasteOffsetX(MotionEvent event) {

        int offset = getOffsetForPosition(event.getX(), event.getY());

        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        // Measures the text before the touch offset with a plain Paint at the field's text size,
        // then subtracts half the bubble width to center it. For example, 80 px of text gives an x
        // offset of 80 px minus 25 dp.
        float textWidth = paint.measureText(getText().toString().substring(0, offset));

        return (int) textWidth - pastePopupWidth / 2;
    }


    public void setLeftKeyHandler(Handler handler) {
        this.leftKeyHandler = handler;
    }

    public void setTextWithAnim(CharSequence text, boolean withAnim) {
        super.setText(text);

        // The pulse runs only when it is requested, enabled from XML, and the new text is
        // non-empty.
        if (withAnim && enableScaleAnim && !text.toString().isEmpty()) {
            startScaleAnim();
        }

    }

    private void startScaleAnim() {
        // Sizes go start, end, start over 500 ms, for example 14, 24, 14 px; the update listener
        // applies each value as a pixel text size.
        ObjectAnimator anim = ObjectAnimator.ofInt(this, "s", scaleStartSize, scaleEndSize, scaleStartSize);
        anim.setDuration(500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer currentSize = (Integer) valueAnimator.getAnimatedValue();
                EditTextWithDel.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
            }
        });
        anim.start();
    }

    /**
     * Each keyboard setter does nothing without the custom keyboard. Entries are merged into the
     * stored map and pushed to a keyboard that is already showing; otherwise they take effect at
     * the next attach.
     */
    public void setKeyboardSubData(Map<Integer, String> dataMap) {
        if (useCustomKeyboard) {
            if (keyboardSubData != null) {
                keyboardSubData.putAll(dataMap);
            }
            if (TradeKeyboardManager.getInstance().isKeyboardShowing()) {
                TradeKeyboardManager.getInstance().setSubTableMap(keyboardSubData);
            }
        }
    }

    public void setKeyboardEnableKeysMap(Map<Integer, Boolean> enableKeysMap) {
        if (useCustomKeyboard) {
             if(keyboardEnableKeysMap != null){
                keyboardEnableKeysMap.putAll(enableKeysMap);
            }
            if (TradeKeyboardManager.getInstance().isKeyboardShowing()) {
                TradeKeyboardManager.getInstance().setKeyEnableMap(keyboardEnableKeysMap);
            }
        }
    }


    public void setKeyboardInterceptMap(Map<Integer, Boolean> interceptMap) {
        if (useCustomKeyboard) {
             if(keyboardInterceptMap != null){
                 keyboardInterceptMap.putAll(interceptMap);
            }
            if (TradeKeyboardManager.getInstance().isKeyboardShowing()) {
                TradeKeyboardManager.getInstance().setInterceptKeyMap(keyboardInterceptMap);
            }
        }
    }

    public void clearKeyboardSubData() {
        if (useCustomKeyboard) {
            if (keyboardSubData != null) {
                keyboardSubData.clear();
            }
            if (TradeKeyboardManager.getInstance().isKeyboardShowing()) {
                TradeKeyboardManager.getInstance().setSubTableMap(keyboardSubData);
            }
        }
    }

    public void setKeyBoardStateCallback(KeyboardStateCallback callback) {
        this.keyBoardStateCallback = callback;
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        setTextColor(ColorStateList.valueOf(color));
    }

    @Override
    public void setTextColor(ColorStateList colorStateList) {
        // In hint mode the color is kept for real text only; while the field is empty or shows the
        // hint, the hint color stays on screen.
        if (isGravityCenterCursorLeft) {
            textColor = colorStateList;
            if (length() == 0) {
                EditTextWithDel.super.setTextColor(getHintTextColors());
            } else {
                if (!isTextEqualHint()) {
                    EditTextWithDel.super.setTextColor(textColor);
                } else {
                    EditTextWithDel.super.setTextColor(getHintTextColors());
                }
            }

        } else {
            super.setTextColor(colorStateList);
        }
    }

    /**
     * Notified by attachKeyboard each time it runs for a field whose type is not -1.
     */
    public interface KeyboardStateCallback {

        void onAttach(EditTextWithDel tradeEditTextWithDel);

    }

    /**
     * onClear fires before the text is emptied, and onFocusChange fires after the base focus
     * handling.
     */
    public interface EditTextListener {
        //焦点监听
        void onFocusChange(boolean hasFocus);

        //点击清除按钮
        void onClear();
    }


    public void showTips(String tips) {
        // The popup is built once and reused, and each call first hides any visible one.
        dismissTips();

        if (tipsPopup == null) {
            tipsPopup = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, tipsHeight, true);
            tipsPopup.setFocusable(false);
            tipsPopup.setOutsideTouchable(true);
            tipsPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            View contentView = View.inflate(getContext(), R.layout.view_tips_popup_window_content, null);

            tipsPopup.setContentView(contentView);
        }

        TextView tv = (TextView) tipsPopup.getContentView().findViewById(R.id.tips_tv);
        tv.setText(tips);

        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.sp2px(13.0F));
        // Estimated width: the tips text measured at 13 sp plus the label's horizontal padding,
        // used to center the popup over the field.
        float tipsWidth = paint.measureText(tips) + tipsPopup.getContentView().findViewById(R.id.tips_tv).getPaddingLeft()
                + tipsPopup.getContentView().findViewById(R.id.tips_tv).getPaddingRight();

        // Shown above the field, because the negative y offset covers the field height plus the
        // tips height.
        tipsPopup.showAsDropDown(EditTextWithDel.this, (int) (getWidth() / 2 - tipsWidth / 2.0f), -(getHeight() + tipsHeight));

        // Queued rather than run directly, so the arrow is aligned on a later pass of the main
        // loop, after the popup is showing.
        handler.sendEmptyMessage(1);

    }

    public void dismissTips() {
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }
    }

}
