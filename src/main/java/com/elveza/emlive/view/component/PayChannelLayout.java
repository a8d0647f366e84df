/*
 * A row for one payment channel, inflated from view_paychannelno, showing an icon, a name and a
 * selection mark. setSelect keeps the flag here and updates the mark image on each call. Nothing
 * here clears other rows, so the caller must keep only one row selected.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;

public class PayChannelLayout extends LinearLayout
{
    /**
     * Starts false, but init sets no mark image, so the row shows the layout's own image until the
     * first setSelect.
     */
    private boolean isSelect = false;

    private ImageView iv_payicon, iv_payselect;

    private TextView tv_payname;

    public PayChannelLayout( Context context )
    {
        super( context );
        init();
    }

    public PayChannelLayout( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init();
    }

    public PayChannelLayout( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        init();
    }

    private void init()
    {
        // The layout must contain tv_payname, iv_payselect and iv_payicon; the setters below use
        // them without null checks.
        LayoutInflater.from( getContext() ).inflate( R.layout.view_paychannelno, this, true );
        tv_payname = (TextView) findViewById( R.id.tv_payname );
        iv_payselect = (ImageView) findViewById( R.id.iv_payselect );
        iv_payicon = (ImageView) findViewById( R.id.iv_payicon );
    }

    public void setSelect( boolean isSelect )
    {
        this.isSelect = isSelect;
        // Swaps the mark between the pressed radio drawable and the unselected background
        // drawable.
        iv_payselect.setImageResource( this.isSelect ? R.drawable.radio_button_pay_pressed : R.drawable.bg_btn_pay_select );
    }

    public boolean isSelect()
    {
        return isSelect;
    }

    public void setPayName( String name )
    {
        tv_payname.setText( name );
    }

    public void setPayIcon( int res )
    {
        iv_payicon.setImageResource( res );
    }

}
