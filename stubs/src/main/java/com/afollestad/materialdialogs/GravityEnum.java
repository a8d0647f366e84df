// Stand-in for the material-dialogs library's GravityEnum (com.afollestad.materialdialogs): where
// a dialog's title, content, buttons or list items sit.
package com.afollestad.materialdialogs;

public enum GravityEnum {
    START, CENTER, END
}
