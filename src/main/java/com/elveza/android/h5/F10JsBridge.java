package com.elveza.android.h5;

/**
 * The methods that F10 pages (stock detail) call on the app through the injected bridge;
 * F10Presenter answers them. StockModule registers the presenter for this class.
 */
public interface F10JsBridge {

    /** Opens another F10 page in the H5 page: {title, url (relative to the current page), rightbtntype}. */
    void openF10DetailInWebview(String para);

    /** Shows the page's dialog: {title, content, okbt: {name, event}, cnacelbt: {name, event}}. */
    void openF10Dialog(String dialog);
}
