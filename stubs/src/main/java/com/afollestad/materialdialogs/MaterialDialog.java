// Stand-in for the material-dialogs library's MaterialDialog and its Builder (com.afollestad.materialdialogs),
// drawn as a platform AlertDialog with the same title, content, buttons and callbacks; a list of
// items is a plain ListView whose tap calls the items callback and closes the dialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Extends the platform AlertDialog, whereas the library's MaterialDialog extends Dialog through
 * its own DialogBase, so AlertDialog methods such as setButton exist only in this stub.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    protected MaterialDialog(final Builder builder) {
        super(builder.context);
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.content != null) {
            setMessage(builder.content);
        }
        setCancelable(builder.cancelable);
        if (builder.customView != null) {
            setView(builder.customView);
        }
        if (builder.items != null) {
            ListView list = new ListView(builder.context);
            list.setAdapter(new ArrayAdapter<CharSequence>(builder.context, android.R.layout.simple_list_item_1, builder.items));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (builder.itemIds != null && position < builder.itemIds.length) {
                        view.setId(builder.itemIds[position]);
                    }
                    if (builder.itemsCallback != null) {
                        builder.itemsCallback.onSelection(MaterialDialog.this, view, position, builder.items[position]);
                    }
                    // Dismisses after every item tap, whatever autoDismiss says; the library
                    // dismisses after an item tap only when autoDismiss is true.
                    dismiss();
                }
            });
            setView(list);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, click(builder.onPositive, DialogAction.POSITIVE));
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, click(builder.onNegative, DialogAction.NEGATIVE));
        }
        if (!builder.autoDismiss) {
            // the buttons call back and leave the dialog open
            setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    keepOpen(BUTTON_POSITIVE, builder.onPositive, DialogAction.POSITIVE);
                    keepOpen(BUTTON_NEGATIVE, builder.onNegative, DialogAction.NEGATIVE);
                }
            });
        }
    }

    private void keepOpen(int button, final SingleButtonCallback callback, final DialogAction action) {
        if (getButton(button) != null) {
            getButton(button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick(MaterialDialog.this, action);
                    }
                }
            });
        }
    }

    private DialogInterface.OnClickListener click(final SingleButtonCallback callback, final DialogAction action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onClick(MaterialDialog.this, action);
                }
            }
        };
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected int titleColor;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected SingleButtonCallback onPositive;
        protected SingleButtonCallback onNegative;
        protected boolean cancelable = true;
        protected boolean autoDismiss = true;
        protected View customView;
        protected CharSequence[] items;
        protected int[] itemIds;
        protected ListCallback itemsCallback;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        /** The title's colour: kept; the stand-in's platform dialog draws its title in its own colour. */
        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            return positiveText(context.getText(positiveRes));
        }

        public Builder positiveText(@NonNull CharSequence message) {
            this.positiveText = message;
            return this;
        }

        public Builder negativeText(int negativeRes) {
            return negativeText(context.getText(negativeRes));
        }

        public Builder negativeText(@NonNull CharSequence message) {
            this.negativeText = message;
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        /** A progress dialog; the stand-in shows its content text alone. */
        public Builder progress(boolean indeterminate, int max) {
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * wrapInScrollView is ignored here; the library puts the view inside a ScrollView when it
         * is true.
         */
        public Builder customView(@NonNull View view, boolean wrapInScrollView) {
            this.customView = view;
            return this;
        }

        public Builder autoDismiss(boolean dismiss) {
            this.autoDismiss = dismiss;
            return this;
        }

        public Builder items(int itemsRes) {
            this.items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        /** Where the items sit; the stand-in's list keeps the platform's. */
        public Builder itemsGravity(GravityEnum gravity) {
            return this;
        }

        /** The ids each item's view takes, so the items callback can read them from the view. */
        public Builder itemsIds(int idsRes) {
            this.itemIds = context.getResources().getIntArray(idsRes);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.itemsCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
