package com.elveza.emlive.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** An input field of the live pages (the withdrawal account form). */
public class ClearEditText extends EditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
