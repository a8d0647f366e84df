/*
 * Lets callers set a search box's text and reach its EditText.
 */
package com.elveza.android.search;

import android.widget.EditText;

public interface SearchInputView {

    public void setSearchText(String text);

    public EditText getEditText();

}
