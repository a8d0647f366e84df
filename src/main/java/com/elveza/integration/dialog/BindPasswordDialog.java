/*
 * A bottom dialog that shows a custom layout and wires the view with id dismiss to close the
 * dialog when tapped.
 */
package com.elveza.integration.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.BottomListDialog;

public class BindPasswordDialog extends BottomListDialog {


    /**
     * The arguments are passed unchanged to BottomListDialog.
     */
    public BindPasswordDialog(Context context, String[] adType, int spaceHeight) {
        super(context, adType, spaceHeight);
    }

    @Override
    protected int getLayoutResId() {
        // Supplies the content layout inflated by the parent dialog.
        return R.layout.fund_bind_bottom_pw_ly;
    }

    @Override
    protected void onContentInflated(LinearLayout inflatedView) {
        // The cast assumes the layout's dismiss view is a TextView.
        TextView content = (TextView)inflatedView.findViewById(R.id.dismiss);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the dialog field held by the parent class.
                dialog.dismiss();
            }
        });
    }
}
