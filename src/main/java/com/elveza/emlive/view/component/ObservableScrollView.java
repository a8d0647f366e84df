/*
 * A ScrollView that forwards every scroll position change to one optional listener, after the base
 * class has handled it.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView
{

    /**
     * Holds one listener; setting a new one replaces it, and null stops forwarding.
     */
    private OnScrollChangedListener onScrollChangedListener;

    public ObservableScrollView( Context context )
    {
        super( context );
    }

    public ObservableScrollView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public ObservableScrollView( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
    }

    public void setOnScrollChangedListener( OnScrollChangedListener l )
    {
        onScrollChangedListener = l;
    }

    @Override
    protected void onScrollChanged( int l, int t, int oldl, int oldt )
    {
        super.onScrollChanged( l, t, oldl, oldt );
        if ( onScrollChangedListener != null )
        {
            onScrollChangedListener.onScrollChanged( l, t, oldl, oldt );
        }
    }

    /**
     * l and t are the new horizontal and vertical scroll offsets in pixels; oldl and oldt are the
     * previous ones.
     */
    public interface OnScrollChangedListener
    {
        public void onScrollChanged( int l, int t, int oldl, int oldt );

    }

}
