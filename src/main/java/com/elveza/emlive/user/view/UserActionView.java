/*
 * Lets an action show a message or an error and dismiss its dialog.
 */
package com.elveza.emlive.user.view;

public interface UserActionView {

    void showMessage(String message);

    void showError(String message);

    void dismissDialog();
}
