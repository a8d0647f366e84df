/*
 * Centred dialog filled through setters: it holds a LinearLayout in which the title, content text
 * and two buttons are found by id. The constructor taking one view inflates ui_submit_dialog_view
 * itself, while the other two use the container passed in. onCreate then sets that layout as the
 * dialog content and sets the window width to the screen width minus margin dp on each side. The
 * setters look views up in the held layout rather than in the window, so they work before the
 * dialog is shown as well as after.
 */
package com.elveza.android.trade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;

public class SubmitDialog extends Dialog {

    private Activity activity;
    private LinearLayout contentView;
    /**
     * Gap in dp on each side; read in onCreate, which a Dialog runs once, so later changes have no
     * effect.
     */
    public int margin = 10;
    
    public SubmitDialog(Activity context, View contentView) {
        super(context, R.style.PopDialogStyle);
        this.activity = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root layout params from the XML are dropped and the
        // window attributes set in onCreate decide the width.
        LinearLayout container = (LinearLayout) inflater.inflate(R.layout.ui_submit_dialog_view, null);
        this.contentView = container;
    }

    /**
     * Uses the given container as the dialog content.
     */
    public SubmitDialog(Activity context, View contentView, LinearLayout container) {
        super(context, R.style.PopDialogStyle);
        this.activity = context;
        this.initContent(context, contentView, container, true);
    }
    
    public SubmitDialog(Activity context, View contentView, LinearLayout container, boolean blockOutside) {
        super(context, R.style.PopDialogStyle);
        this.activity = context;
        this.initContent(context, contentView, container, blockOutside);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        float density = activity.getResources().getDisplayMetrics().density;
        // Example: a 1080px-wide screen at density 3 with margin 10 gives 1080 - 2*3*10 = 1020px.
        lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels 
                - 2*density*this.margin);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    
    private void initContent(Activity context, View contentView, LinearLayout container, boolean blockOutside) {
        this.activity = context;
        this.contentView = container;
    }
    
    public void setTitleText(String str) {
        TextView tv = (TextView) contentView.findViewById(R.id.CustomDlgTitle);
        tv.setVisibility(View.VISIBLE);
        tv.setText(str);
    }
    /**
     * size is taken in dip; bold false sets the default typeface so an earlier bold setting does
     * not carry over.
     */
    public void setStyledTitle(String str, int size, boolean bold) {
        TextView tv = (TextView) contentView.findViewById(R.id.CustomDlgTitle);
        tv.setVisibility(View.VISIBLE);
        tv.setText(str);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        if(bold) {
            tv.setTypeface(Typeface.DEFAULT_BOLD);
        }else {
             tv.setTypeface(Typeface.DEFAULT);
        }
    }
    
    /**
     * color is a colour value, not a resource id, and applies to the whole title, while the span
     * can still style parts of it.
     */
    public void setTitleSpan(int color, SpannableString span) {
    	TextView tv = (TextView) contentView.findViewById(R.id.CustomDlgTitle);
        tv.setVisibility(View.VISIBLE);
        tv.setTextColor(color);
        tv.setText(span);
    }
    
    public void setContentResId(int resId) {
        TextView tv = (TextView) contentView.findViewById(R.id.CustomDlgContentText);
        tv.setText(resId);
        // Adds 10px between lines and keeps the multiplier at 1; each content setter applies the
        // same spacing.
        tv.setLineSpacing(10, 1.0f);
    }
    public void setContentText(String str) {
    	TextView tv = (TextView) contentView.findViewById(R.id.CustomDlgContentText);
        tv.setText(str);
        tv.setLineSpacing(10, 1.0f);
    }
    public void setContentText(String str,int gravity) {
    	TextView tv = (TextView) contentView.findViewById(R.id.CustomDlgContentText);
    	tv.setGravity(gravity);
        tv.setText(str);
        tv.setLineSpacing(10, 1.0f);
    }
    /**
     * Scrolling movement lets long text scroll inside the TextView when the layout bounds its
     * height; an exception from setting it is ignored and the text still shows.
     */
    public void setScrollableContentText(String str) {
        TextView tv = (TextView) contentView.findViewById(R.id.CustomDlgContentText);
        tv.setText(str);
        tv.setLineSpacing(10, 1.0f);
        try{
            tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        }catch(Exception ex){}
    }
    
    public void setHtmlContentText(String resId) {
        TextView tv = (TextView) contentView.findViewById(R.id.CustomDlgContentText);
        // The argument is HTML markup and is parsed by Html.fromHtml before display.
        tv.setText(Html.fromHtml(resId));
        tv.setLineSpacing(10, 1.0f);
    }
    public void setHtmlContentText(String resId,int gravity) {
        TextView tv = (TextView) contentView.findViewById(R.id.CustomDlgContentText);
        tv.setGravity(gravity);
        tv.setText(Html.fromHtml(resId));
        tv.setLineSpacing(10, 1.0f);
    }

    /**
     * The listener replaces any earlier one and is not wrapped, so the dialog closes only if the
     * listener dismisses it.
     */
    public void setOkButton(String text, int color, final View.OnClickListener l) {
        Button btn = (Button) contentView.findViewById(R.id.CustomDlgButtonOK);
        btn.setText(text);
        // -1 keeps the layout's text colour; opaque white is also -1 as an int, so it cannot be
        // chosen through this parameter.
        if (color != -1) {
            btn.setTextColor(color);
        }
        btn.setOnClickListener(l);
        btn.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the button text colour from the layout.
     */
    public void setOkButton(String text, final View.OnClickListener l) {
        setOkButton(text, -1, l);
    }

    public void setCancelButton(String text, final View.OnClickListener l) {
        Button btn = (Button) contentView.findViewById(R.id.CustomDlgButtonCancel);
        btn.setText(text);
        btn.setOnClickListener(l);
        btn.setVisibility(View.VISIBLE);
    }

}
