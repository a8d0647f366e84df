/*
 * Shows a six-digit password as six cells over a zero-size EditText that holds the digits. The
 * trade keyboard types into that EditText. A TextWatcher mirrors the entered length onto the cells
 * and forwards each change to the listener. Tapping the view opens the keyboard only after
 * bindKeyboard has given a non-negative type. clearPassword empties the EditText, and that change
 * reaches the listener through the same watcher.
 */
package com.elveza.android.common.view.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.keyboard.base.TradeKeyboardManager;

/**
 * A six-digit password entry shown as six cells (a dot for each digit entered). The digits come
 * from the trade keyboard, bound with bindKeyboard and shown when the cells are tapped. After
 * each change the listener hears onPasswordChanged(password, complete); a cleared entry is told
 * by onTextChanged("").
 */
public class GridPasswordView extends LinearLayout {

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onPasswordChanged(String psw, boolean complete);
    }

    private static final int PASSWORD_LENGTH = 6;

    private final EditText input;
    private final TextView[] cells = new TextView[PASSWORD_LENGTH];
    private OnPasswordChangedListener listener;
    private LinearLayout keyboardContainer;
    private int keyboardType = -1;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The cell height is 40 dp converted to pixels, e.g. 120 px at density 3.0; each cell has
        // width 0 and weight 1, so the six cells share the width equally.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setTextColor(Color.BLACK);
            // Even-indexed cells get the lighter shade and odd-indexed cells the darker one, so
            // neighbouring cells stand apart.
            cells[i].setBackgroundColor(i % 2 == 0 ? Color.rgb(0xF2, 0xF2, 0xF2) : Color.rgb(0xE6, 0xE6, 0xE6));
            addView(cells[i], new LayoutParams(0, size, 1));
        }
        // The digits live in an edit text of no size; the keyboard types into it.
        input = new EditText(context);
        // The length filter stops the text at six characters, so complete is true only at exactly
        // six.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addView(input, new LayoutParams(0, 0));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                for (int i = 0; i < PASSWORD_LENGTH; i++) {
                    // One dot per entered character: "123" fills cells 0 to 2 and blanks cells 3
                    // to 5.
                    cells[i].setText(i < psw.length() ? "●" : "");
                }
                if (listener == null) {
                    return;
                }
                // An empty entry goes to onTextChanged instead of onPasswordChanged; "12345"
                // reports complete false and "123456" reports complete true.
                if (psw.length() == 0) {
                    listener.onTextChanged(psw);
                } else {
                    listener.onPasswordChanged(psw, psw.length() == PASSWORD_LENGTH);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /** The trade keyboard of the given type opens in the container when the cells are tapped. */
    public void bindKeyboard(LinearLayout container, int type) {
        keyboardContainer = container;
        keyboardType = type;
    }

    private void showKeyboard() {
        // keyboardType stays -1 until bindKeyboard, so a tap before binding does nothing.
        if (keyboardType < 0) {
            return;
        }
        TradeKeyboardManager.getInstance().newBuilder().setKeyboardType(keyboardType).setEditText(input)
                .setMaxLength(PASSWORD_LENGTH).setNoCoverView(keyboardContainer).show(getContext());
    }

    public boolean isKeyboardShown() {
        TradeKeyboardManager manager = TradeKeyboardManager.getInstance();
        // Returns true only when the shared keyboard is showing and is serving this view's input,
        // not another field's.
        return manager.isKeyboardShowing() && manager.getEditText() == input;
    }

    public void hideKeyboard() {
        // Hides the shared keyboard whichever field it is currently serving.
        TradeKeyboardManager.getInstance().hideKeyboard();
    }

    public void clearPassword() {
        // Setting "" triggers the watcher, so the cells are blanked and the listener hears
        // onTextChanged("").
        input.setText("");
    }
}
