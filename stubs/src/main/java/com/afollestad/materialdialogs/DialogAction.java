// Stand-in for the material-dialogs library's DialogAction (com.afollestad.materialdialogs): the button a callback reports.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
