/*
 * Keeps at most one custom trading keyboard on screen through a lazily created singleton. Callers
 * configure a KeyboardBuilder and call show, which inflates the keyboard layout, fills in a
 * TradeKeyboardView and passes it to showKeyboard. showKeyboard hides any current keyboard, hides
 * the system soft input and opens the new view in a dialog. A close listener set on each view lets
 * that view clear the manager's reference when its dialog is dismissed, and the map setters
 * forward to the current view only while it is showing.
 */
package com.elveza.keyboard.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elveza.keyboard.R;

import java.util.Map;

public class TradeKeyboardManager {

    /**
     * Created on the first getInstance call; the constructor is private, so sInstance and this
     * refer to the same object in the methods below.
     */
    private static TradeKeyboardManager sInstance;
    /**
     * The keyboard currently owned. showKeyboard sets it; releaseView clears it, and so does the
     * close listener once this view's dialog has been dismissed.
     */
    private TradeKeyboardView mTradeKeyboardView;

    private TradeKeyboardManager() {

    }

    public static TradeKeyboardManager getInstance() {
        if (sInstance == null) {
            sInstance = new TradeKeyboardManager();
        }
        return sInstance;
    }

    public KeyboardBuilder newBuilder() {
        return new KeyboardBuilder();
    }


    /**
     * 键盘显示时更新副表
     *
     * @param subTableMap
     */
    public void setSubTableMap(Map<Integer, String> subTableMap) {
        // Updates are dropped, not queued, while no keyboard is showing; a map meant for the next
        // keyboard has to go through KeyboardBuilder.setSubTableMap instead.
        if (isKeyboardShowing()) {
            if (mTradeKeyboardView != null) {
                sInstance.mTradeKeyboardView.setSubTableMap(subTableMap);
            }
        }
    }

    /**
     * Same rule as setSubTableMap: ignored unless a keyboard is showing.
     */
    public void setKeyEnableMap(Map<Integer, Boolean> keyEnableMap) {
        if (isKeyboardShowing()) {
            if (mTradeKeyboardView != null) {
                sInstance.mTradeKeyboardView.setKeyEnableMap(keyEnableMap);
            }
        }
    }

    public void setInterceptKeyMap(Map<Integer, Boolean> interceptKeyMap) {
        if (isKeyboardShowing()) {
            if (mTradeKeyboardView != null) {
                sInstance.mTradeKeyboardView.setInterceptKeyMap(interceptKeyMap);
            }
        }
    }

    /**
     * 获取焦点所在的EditText
     *
     * @return
     */
    public EditText getEditText() {
        // Null when no keyboard is held.
        if (mTradeKeyboardView != null) {
            return sInstance.mTradeKeyboardView.getEditText();
        }
        return null;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Uses the same checks as isKeyboardShowing: a view with no parent has no content that
        // could be in a dialog, so there is nothing to hide.
        if (null != mTradeKeyboardView && null != mTradeKeyboardView.getKeyboardContent()) {
            mTradeKeyboardView.hide();
        }

    }

    /**
     * 查看键盘是否显示
     *
     * @return
     */
    public boolean isKeyboardShowing() {
        if (null != mTradeKeyboardView && null != mTradeKeyboardView.getKeyboardContent()) {
            return mTradeKeyboardView.isShow();
        }
        return false;
    }


    // 只允许维护一个键盘,不允许同时支持两个Keyboard
    private void showKeyboard(Context context, TradeKeyboardView keyboardView) {
        // A null context returns early and leaves the current keyboard showing. Otherwise the old
        // keyboard is hidden before the field is reassigned, so only one dialog is open at a time
        // and its dismiss callback still sees it as the current view.
        if (context == null) {
            return;
        }

        //先隐藏自身
        releaseView();

        //再显示新的
        this.mTradeKeyboardView = keyboardView;

        if (null != this.mTradeKeyboardView) {
            InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));

            // Hides the system soft keyboard for the EditText's window. getEditText must be
            // non-null here, which the builder's isInvalid check guarantees for the views it
            // creates.
            imm.hideSoftInputFromWindow(mTradeKeyboardView.getEditText().getWindowToken(), 0);
            // The listener is installed per view. TradeKeyboardView calls it from its dialog's
            // dismiss handler with isTruelyDestroy false, after setting its dialog to null, so
            // isShow is false and the branch that clears the manager's reference runs.
            this.mTradeKeyboardView.setListener(new KeyboardCloseListener() {

                @Override
                public void onDismissed(TradeKeyboardView tradeKeyboardView, boolean isTruelyDestroy) {
                    if (!isTruelyDestroy) {
                        if (null == tradeKeyboardView) {
                            return;
                        }
                        // If the view is still showing, hiding it dismisses the dialog, which
                        // calls back here again once the dialog is gone.
                        if (tradeKeyboardView.isShow()) {
                            tradeKeyboardView.hide();
                        } else {
                            // 如果已经隐藏则从当前键盘剔除
                            if (tradeKeyboardView == sInstance.mTradeKeyboardView) {
                                sInstance.mTradeKeyboardView = null;
                            }
                        }
                    }
                }
            });

            // A view whose content (its parent) is null stays current but gets no dialog, so
            // isKeyboardShowing remains false.
            if (null != this.mTradeKeyboardView.getKeyboardContent()) {
                this.mTradeKeyboardView.showDialog(context);
            }
        }
    }

    /**
     * Writes the held view to standard output for debugging.
     */
    public void dumpState() {
        System.out.println("TKY: mTradeKeyboardView:" + sInstance.mTradeKeyboardView);
    }

    /*
     * 隐藏自身方法
     */
    private void releaseView() {
        // 隐藏
        hideKeyboard();
        // Cleared even when hideKeyboard did nothing, for example when the old view had no parent.
        this.mTradeKeyboardView = null;
    }

    /**
     * Callback type the views receive through setListener; showKeyboard supplies an implementation
     * for each view it shows.
     */
    interface KeyboardCloseListener {
        void onDismissed(TradeKeyboardView tradeKeyboardView, boolean isTruelyDestroy);
    }

    /**
     * Collects the options for one keyboard; show validates them, builds the view and hands it to
     * the manager. It is an inner (non-static) class with a private constructor, so it is created
     * through newBuilder.
     */
    public class KeyboardBuilder {
        /**
         * Type passed to KeyboardLayoutFactory.createEntity; -1 means unset and makes show do
         * nothing.
         */
        int mKeyboardType = -1;
        EditText mEditText = null;
        LinearLayout mNoCoverView = null;
        Handler mHandler = null;
        /**
         * Key alpha, from 0 (transparent) to 255 (opaque), forwarded through setmKeyAlpha.
         */
        int mAlpha = 255;
        Bitmap mBackgroundBitmap = null;
        boolean mPreviewEnabled = false;

        /**
         * Passed to the view's init, which stores it but installs no length filter; only the
         * view's setMaxLength does that.
         */
        int mMaxLength = Integer.MAX_VALUE;

        Map<Integer, String> mSubTableMap = null;
        Map<Integer, Boolean> mKeyEnableMap = null;
        Map<Integer, Boolean> mInterceptKeyMap = null;

        View mTopView = null;
        FrameLayout.LayoutParams mTopLayoutParams = null;

        /**
         * 键盘背景透明度
         */
        float mBgAlpha = 0;

        private KeyboardBuilder() {

        }


        /**
         * Returns silently on a null context, or when the type, EditText or Handler is missing.
         * The dialog only appears for an Activity context, since showDialog returns without
         * showing for any other.
         */
        public void show(@NonNull Context context) {
            if (null == context) {
                return;
            }

            if (isInvalid()) {
                return;
            }

            // Records the application context in KeyboardConfig before building the view.
            KeyboardConfig.init(context.getApplicationContext());
            KeyboardLayoutFactory factory = new KeyboardLayoutFactory();
            KeyboardLayoutFactory.KeyboardEntity entity = factory.createEntity(mKeyboardType);
            // The inflated layout supplies the container; the TradeKeyboardView inside it sits
            // under a parent, and getKeyboardContent returns that parent as the dialog content.
            LinearLayout obj = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.keyboard_layout, null, false);

            try {
                // Moving the top view detaches only the top view from its old parent. Exceptions
                // are ignored, and the keyboard still shows without the top view.
                if (null != mTopView && null != mTopLayoutParams) {
                    FrameLayout topContainer = (FrameLayout) obj.findViewById(R.id.kb_top_view);
                    if (null != topContainer) {
                        topContainer.removeAllViews();

                        if (null != mTopView.getParent()) {
                            ((ViewGroup) mTopView.getParent()).removeView(mTopView);
                        }

                        topContainer.addView(mTopView, mTopLayoutParams);
                    }
                }
            } catch (Exception ex) {
            }
            // The cast assumes keyboard_layout declares a TradeKeyboardView with this id.
            TradeKeyboardView keyboard = (TradeKeyboardView) obj.findViewById(R.id.keyboard);

            // The entity must be set before init, because init reads the main layout ID from it.
            keyboard.setEntity(entity);
            keyboard.setNoCoverView(mNoCoverView);
            keyboard.setmKeyAlpha(mAlpha);
            keyboard.setmKeyBoardBg(mBackgroundBitmap);
            keyboard.setmKeyboardBgAlpha(mBgAlpha);
            // 初始化
            keyboard.init(mPreviewEnabled, mEditText, mMaxLength, mHandler, mSubTableMap, mKeyEnableMap, mInterceptKeyMap);

            // getInstance returns the same manager whose newBuilder created this builder.
            TradeKeyboardManager.getInstance().showKeyboard(context, keyboard);
        }

        public KeyboardBuilder setKeyboardType(int keyboardType) {
            this.mKeyboardType = keyboardType;

            return this;
        }

        public KeyboardBuilder setPreviewEnabled(boolean previewEnabled) {
            this.mPreviewEnabled = previewEnabled;

            return this;
        }

        public KeyboardBuilder setEditText(@NonNull EditText editText) {
            this.mEditText = editText;
            return this;
        }


        public KeyboardBuilder setMaxLength(int maxLength) {
            this.mMaxLength = maxLength;

            return this;
        }

        public KeyboardBuilder setHandler(@NonNull Handler handler) {
            this.mHandler = handler;
            return this;
        }

        public KeyboardBuilder setSubTableMap(Map<Integer, String> subTableMap) {
            this.mSubTableMap = subTableMap;

            return this;
        }

        public KeyboardBuilder setKeyEnableMap(Map<Integer, Boolean> keyEnableMap) {
            this.mKeyEnableMap = keyEnableMap;

            return this;
        }

        public KeyboardBuilder setInterceptKeyMap(Map<Integer, Boolean> interceptKeyMap) {
            this.mInterceptKeyMap = interceptKeyMap;
            return this;
        }

        public KeyboardBuilder setNoCoverView(LinearLayout mNoCoverView) {
            this.mNoCoverView = mNoCoverView;
            return this;
        }

        /**
         * 设置主题
         *
         * @param theme 主题颜色
         * @return
         */
        public KeyboardBuilder setTheme(KBSkinTheme theme) {
            // Writes the shared theme in KeyboardConfig at once, so it also applies to keyboards
            // that other builders build later.
            KeyboardConfig.setTheme(theme);
            return this;
        }

        /**
         * 设置透明度(0-255)
         *
         * @param alpha 0 完全透明，255完全不透明
         * @return
         */
        public KeyboardBuilder setAlpha(int alpha) {
            this.mAlpha = alpha;
            return this;
        }

        /**
         * 设置背景图片
         * 如果不设置 设置默认颜色
         *
         * @param bitmap 背景图片bitmap
         * @return
         */
        public KeyboardBuilder setBackgroundBitmap(Bitmap bitmap) {
            this.mBackgroundBitmap = bitmap;
            return this;
        }

        /**
         * The top view is used only when both it and params are non-null; show then moves it out
         * of any current parent into the layout's top container.
         */
        public KeyboardBuilder setTopView(View topView, FrameLayout.LayoutParams params) {
            this.mTopView = topView;
            this.mTopLayoutParams = params;
            return this;
        }

        /**
         * 设置透明度 (0~1)
         *
         * @param alpha
         * @return
         */
        public KeyboardBuilder setBgAlpha(float alpha) {
            // Used as the dialog's dim amount; the default 0 leaves the screen behind undimmed.
            this.mBgAlpha = alpha;
            return this;
        }

        /**
         * Type -1, a null EditText or a null Handler each make the builder invalid; the maps and
         * view options may stay null.
         */
        private boolean isInvalid() {
            if (mKeyboardType == -1)
                return true;
            if (mEditText == null)
                return true;
            if (mHandler == null)
                return true;

            return false;
        }
    }
}
