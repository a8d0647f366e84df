package com.elveza.emlive.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The text field of the live room's chat bar (ChatLayout): hint, text, watcher, send action. */
public class ChatInputView extends EditText {

    public ChatInputView(Context context) {
        super(context);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
