/*
 * A compound input: a text field between minus and plus buttons, followed by a unit suffix,
 * inflated from view_add_minus_edit_text into this layout. The buttons never change the value
 * themselves; they only report presses to the registered OnAddMinusListener. Text events go to one
 * external TextWatcher, after the suffix is shown or hidden depending on whether the field is
 * empty. An optional UnitFormatter converts between the base value callers store and the number
 * shown, and supplies the suffix text.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.UnitFormatter;

public class AddMinusEditText extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private RelativeLayout container;
    private EditTextWithDel etMiddle;
    /**
     * Holds one external watcher. Setting a new one drops the previous one, and edits made before
     * any is set are not forwarded.
     */
    private TextWatcher textWatcher;
    private ImageButton ibPlus;
    private ImageButton ibMinus;
    private OnAddMinusListener listener;
    private TextView etSuffix;

    /**
     * 单位解析用
     */
    private UnitFormatter valueParser = null;

    /**
     * Only the XML-inflation constructor exists, so this view is created from layout files.
     */
    public AddMinusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initViews();
    }

    private void initViews() {
        container = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.view_add_minus_edit_text, this, true);

        etMiddle = (EditTextWithDel) container.findViewById(R.id.et_middle);
        // The field is wrapped in this internal watcher, so the suffix visibility updates even
        // when no external watcher is set.
        etMiddle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hiding the suffix on an empty field means a bare unit is never shown. This
                // happens before the external afterTextChanged runs.
                if (s.length() == 0) {
                    etSuffix.setVisibility(View.GONE);
                } else {
                    etSuffix.setVisibility(View.VISIBLE);
                }
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });

        ibMinus = (ImageButton) container.findViewById(R.id.button_minus);
        ibPlus = (ImageButton) container.findViewById(R.id.button_plus);

        ibMinus.setOnClickListener(this);
        ibPlus.setOnClickListener(this);

        etSuffix = (TextView) container.findViewById(R.id.et_suffix);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_minus) {
            minus();
        } else if (v.getId() == R.id.button_plus) {
            plus();
        }
    }

    /**
     * Only notifies the listener; with no listener set, presses do nothing.
     */
    public void minus() {
        if (listener != null) {
            listener.onMinus();
        }
    }

    public void plus() {
        if (listener != null) {
            listener.onPlus();
        }
    }

    public EditTextWithDel getmETMiddle() {
        return etMiddle;
    }

    public ImageButton getmIBMinus() {
        return ibMinus;
    }

    public ImageButton getmIBPlus() {
        return ibPlus;
    }

    public void setmAddMinusListener(OnAddMinusListener listener) {
        this.listener = listener;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void setmValueParser(UnitFormatter valueParser) {
        this.valueParser = valueParser;
        // Passing null keeps the current suffix text and only turns off conversion in the value
        // getters and setters.
        if (valueParser != null) {
            etSuffix.setText(valueParser.getUnit());
        }
    }

    public String getEditTextValue() {
        // With a parser, the trimmed text is converted through toBaseValue. Without one, the raw
        // trimmed text is returned.
        return valueParser != null ? valueParser.toBaseValue(etMiddle.getRealText().toString().trim()) : etMiddle.getRealText().toString().trim();
    }

    public String getEditTextNumValue() {
        // Skips the parser and returns the trimmed text exactly as typed.
        return etMiddle.getRealText().toString().trim();
    }

    public String getEditTextSimpleValue() {
        // Returns the untrimmed text, plus the unit whenever the suffix is visible, which means
        // whenever the field is non-empty.
        return etSuffix.getVisibility() == View.VISIBLE ? etMiddle.getRealText().toString() + etSuffix.getText() : etMiddle.getRealText().toString();
    }

    public void setEditTextValue(String value) {
        if (valueParser != null) {
            String[] result = valueParser.fromBaseValue(value);
            // Only the number part, result[0], is shown. If fromBaseValue does not return exactly
            // two parts, the field keeps its old text.
            if (result != null && result.length == 2) {
                final String number = result[0];
                etMiddle.setText(number);
                // The cursor goes to the end, so further typing appends.
                etMiddle.setSelection(etMiddle.length());
            }

        } else {
            etMiddle.setText(value);
            etMiddle.setSelection(etMiddle.length());
        }

    }

    public void setEditTextNumValue(String value) {
        etMiddle.setText(value);
        etMiddle.setSelection(etMiddle.length());
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Passed on to the buttons and the field, because disabling a ViewGroup does not disable
        // its children.
        super.setEnabled(enabled);
        ibMinus.setEnabled(enabled);
        ibPlus.setEnabled(enabled);
        etMiddle.setEnabled(enabled);
        etMiddle.setClickable(enabled);
    }

    /**
     * 设置输入框提示
     */
    public void setHint(String hint) {
        etMiddle.showTips(hint);
    }

    /**
     * 清除错误提示
     */
    public void clearText() {
        // Only dismisses the tip shown by setHint; the typed text stays as it is.
        etMiddle.dismissTips();
    }

    public interface OnAddMinusListener {
        void onMinus();

        void onPlus();
    }

}
