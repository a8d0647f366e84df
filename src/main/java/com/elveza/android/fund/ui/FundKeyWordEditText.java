package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elveza.android.fund.bean.FundTextBean;

import java.util.ArrayList;
import java.util.List;

/**
 * An edit box holding keywords ("$name[code]$", "@nick") as whole words: each keyword in its list
 * is shown in colour, and a delete key at a keyword's end removes the whole keyword and tells the
 * listener which one went.
 */
public class FundKeyWordEditText extends EditText {

    public interface OnKeyWordsDeleteListener {
        void onKeyWordsDelete(FundTextBean deleteWord);
    }

    private final List<FundTextBean> objects = new ArrayList<FundTextBean>();
    private OnKeyWordsDeleteListener onKeyWordsDeleteListener;

    public FundKeyWordEditText(Context context) {
        super(context);
    }

    public FundKeyWordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<FundTextBean> getMRObjectsList() {
        return objects;
    }

    public void setOnKeyWordsDeleteListener(OnKeyWordsDeleteListener listener) {
        this.onKeyWordsDeleteListener = listener;
    }

    /** Inserts the keyword at the cursor and keeps it as a keyword. */
    public void setObject(FundTextBean bean) {
        if (bean == null || bean.getText() == null) {
            return;
        }
        objects.add(bean);
        Editable edit = getText();
        int start = Math.max(getSelectionStart(), 0);
        edit.insert(start, bean.getText());
        refreshEditTextUI(edit.toString());
        setSelection(Math.min(start + bean.getText().length(), getText().length()));
    }

    /** Colours every occurrence of each kept keyword in the current text. */
    public void refreshEditTextUI(String content) {
        Editable edit = getText();
        for (ForegroundColorSpan span : edit.getSpans(0, edit.length(), ForegroundColorSpan.class)) {
            edit.removeSpan(span);
        }
        String text = edit.toString();
        for (FundTextBean bean : objects) {
            String word = bean.getText();
            if (word == null || word.length() == 0) {
                continue;
            }
            int from = text.indexOf(word);
            while (from >= 0) {
                edit.setSpan(new ForegroundColorSpan(Color.rgb(0x3c, 0x79, 0xc9)), from, from + word.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = text.indexOf(word, from + word.length());
            }
        }
    }

    /**
     * Deletes the keyword that ends at the cursor, if there is one, and tells the listener.
     * Returns whether a keyword was deleted.
     */
    public boolean selfDelete() {
        if (getSelectionStart() != getSelectionEnd()) {
            return false;
        }
        int end = getSelectionStart();
        String text = getText().toString();
        for (int i = 0; i < objects.size(); i++) {
            FundTextBean bean = objects.get(i);
            String word = bean.getText();
            if (word != null && word.length() > 0 && end >= word.length()
                    && text.substring(end - word.length(), end).equals(word)) {
                objects.remove(i);
                getText().delete(end - word.length(), end);
                if (onKeyWordsDeleteListener != null) {
                    onKeyWordsDeleteListener.onKeyWordsDelete(bean);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && selfDelete()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
