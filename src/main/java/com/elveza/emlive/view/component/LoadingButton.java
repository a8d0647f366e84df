/*
 * A RelativeLayout button that switches between a normal state (text plus an optional image) and a
 * loading state (a spinning ProgressWheel plus a loading message, with clicks disabled). init
 * inflates the text view from a layout and reads styled attributes into fields. It then adds the
 * image and the wheel as siblings placed left of the text, and finally pushes the stored text
 * settings to the TextView. showLoading switches to loading at once; showButtonText and both
 * setButtonText overloads switch back through a posted Runnable. mIsLoadingShowing is the shared
 * flag that stops either direction from running twice.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class LoadingButton extends RelativeLayout
{

    public static final int IN_FROM_LEFT = 1;
    TextView mTextView;
    ImageView mImageView;
    ProgressWheel mProgressBar;

    private boolean mTextSwitcherReady;
    /**
     * True from showLoading until a posted restore Runnable runs; every state switch checks it
     * first.
     */
    boolean mIsLoadingShowing;

    private int mTextColor;
    private float mTextSize;
    private Typeface mTypeface;
    /**
     * Pixel size of R.dimen.normal_text_size, used when the pbTextSize attribute is absent or when
     * no attributes are given.
     */
    private int mDefaultTextSize;

    /**
     * These sizes are read with getDimension, so the unitless fallbacks are taken as raw pixels:
     * DEFAULT_IMAGE_WIDTH 15 means 15 px on any screen density.
     */
    private int mProgressRadius;
    private int mWidth;
    private int mHeight;
    private int mMargin;
    private String mLoadingMessage;
    /**
     * Text restored by showButtonText; only setText and init write it, and setButtonText does not.
     */
    String mButtonText;

    private boolean mTextVivisible;
    private int mCurrentInDirection;
    private Animation inLeft;
    private Animation inRight;
    /**
     * Reassigned by each attribute helper, which builds a fresh LayoutParams, so the image and the
     * wheel never share one instance.
     */
    private LayoutParams mLvp;

    /**
     * Image resource from pbDisplayImage, or DEFAULT_DRAWABLE when none is given. It decides
     * whether the image reappears after loading, and later setTextDrawable calls do not change it.
     */
    int mDisplayImg;

    static final int DEFAULT_COLOR = android.R.color.white;
    static final int DEFAULT_DRAWABLE = android.R.drawable.btn_default;
    static final int DEFAULT_IMAGE_WIDTH = 15;
    static final int DEFAULT_IMAGE_HEIGHT = 15;
    static final int DEFAULT_IMAGE_MARGIN = 12;
    static final int DEFAULT_PROGRESS_RADIUS = 25;

    public LoadingButton( Context context )
    {
        super( context );
        init( context, null );
    }

    public LoadingButton( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init( context, attrs );
    }

    public LoadingButton( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        init( context, attrs );
    }

    /**
     * Size in pixels, as stored by init from getDimensionPixelSize or the default dimension.
     */
    public float getTextSize()
    {
        return this.mTextSize;
    }

    public Typeface getTypeface()
    {
        return this.mTypeface;
    }

    /**
     * DEFAULT_DRAWABLE acts as no image, so the view is detached rather than shown. During init
     * this runs before showImageView adds the view, so the removal finds nothing and the view is
     * then added hidden.
     */
    public void setTextDrawable( int drawable )
    {
        if ( drawable != DEFAULT_DRAWABLE )
        {
            mImageView.setImageResource( drawable );
        } else
        {
            removeView( mImageView );
        }

    }

    public void setTextDrawable( Bitmap bmp )
    {
        mImageView.setImageBitmap( bmp );
    }

    /**
     * Only stores the value. mTextView received its typeface in setupTextView during construction,
     * so a later call changes what getTypeface returns but not the drawn text.
     */
    public void setTypeface( @NonNull Typeface typeface )
    {
        this.mTypeface = typeface;
    }

    public void setAnimationInDirection( int direction )
    {
        this.mCurrentInDirection = direction;
    }

    /**
     * A null text is ignored, keeping the previous label and the value that showButtonText
     * restores.
     */
    public void setText( String text )
    {
        if ( text != null )
        {
            mButtonText = text;
            mTextView.setText( mButtonText );
        }
    }

    /**
     * Read only by showLoading, so a change while already loading appears on the next showLoading
     * call.
     */
    public void setLoadingText( String text )
    {
        if ( text != null )
        {
            mLoadingMessage = text;
        }
    }

    /**
     * The guard keeps a second call from restarting the spin or overwriting the state; the image
     * is hidden because it shares the wheel's slot left of the text.
     */
    public void showLoading()
    {
        if ( !mIsLoadingShowing )
        {
            mImageView.setVisibility( GONE );
            mProgressBar.setVisibility( VISIBLE );
            mProgressBar.spin();
            mTextView.setText( mLoadingMessage );
            mIsLoadingShowing = true;
            // Disables this layout so it stops taking clicks until a restore Runnable re-enables
            // it.
            setEnabled( false );
        }
    }

    /**
     * Restores after delay milliseconds. Two calls made before the first Runnable runs post two
     * Runnables, because the flag clears only inside run.
     */
    public void showButtonText( long delay )
    {
        if ( mIsLoadingShowing )
        {
            postDelayed( new Runnable()
            {
                @Override
                public void run()
                {
                    mProgressBar.setVisibility( GONE );

                    // The image comes back only when a real image resource was configured in init.
                    if ( mDisplayImg == DEFAULT_DRAWABLE )
                        mImageView.setVisibility( GONE );
                    else
                        mImageView.setVisibility( VISIBLE );
                    mTextView.setText( mButtonText );
                    mIsLoadingShowing = false;
                    setEnabled( true );
                }
            }, delay );
        } else
        {
            // Not loading, so the text is set at once with no delay.
            mTextView.setText( mButtonText );
        }
    }

    /**
     * Same as showButtonText(long) with a fixed 200 ms delay.
     */
    public void showButtonText()
    {
        if ( mIsLoadingShowing )
        {
            postDelayed( new Runnable()
            {
                @Override
                public void run()
                {
                    mProgressBar.setVisibility( GONE );

                    if ( mDisplayImg == DEFAULT_DRAWABLE )
                        mImageView.setVisibility( GONE );
                    else
                        mImageView.setVisibility( VISIBLE );
                    mTextView.setText( mButtonText );
                    mIsLoadingShowing = false;
                    setEnabled( true );
                }
            }, 200 );
        } else
        {
            mTextView.setText( mButtonText );
        }
    }

    /**
     * Shows the given text but leaves mButtonText unchanged, so after another showLoading,
     * showButtonText brings back the older text.
     */
    public void setButtonText( final String text )
    {
        if ( mIsLoadingShowing )
        {
            postDelayed( new Runnable()
            {
                @Override
                public void run()
                {
                    mProgressBar.setVisibility( GONE );

                    if ( mDisplayImg == DEFAULT_DRAWABLE )
                        mImageView.setVisibility( GONE );
                    else
                        mImageView.setVisibility( VISIBLE );
                    mTextView.setText( text );
                    mIsLoadingShowing = false;
                    setEnabled( true );
                }
            }, 200 );
        } else
        {
            mTextView.setText( text );
        }
    }

    /**
     * The string is looked up when the Runnable runs, not when this method is called.
     */
    public void setButtonText( final int resId )
    {
        if ( mIsLoadingShowing )
        {
            postDelayed( new Runnable()
            {
                @Override
                public void run()
                {
                    mProgressBar.setVisibility( GONE );

                    if ( mDisplayImg == DEFAULT_DRAWABLE )
                        mImageView.setVisibility( GONE );
                    else
                        mImageView.setVisibility( VISIBLE );
                    mTextView.setText( getResources().getString( resId ) );
                    mIsLoadingShowing = false;
                    setEnabled( true );
                }
            }, 200 );
        } else
        {
            mTextView.setText( getResources().getString( resId ) );
        }
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setButtonTextColor( int resId )
    {
        mTextView.setTextColor( getResources().getColor( resId ) );
    }

    public void setProgressBarColor( int resId )
    {
        mProgressBar.setBarColor( getResources().getColor( resId ) );
    }

    /**
     * Adds the wheel using the radius and margin that init read from attributes.
     */
    private void showProgressView()
    {
        setProgressAttributes( mProgressRadius, mMargin );
    }

    private void showImageView()
    {
        setImageAttributes( mWidth, mHeight, mMargin );
    }

    public boolean isLoadingShowing()
    {
        return this.mIsLoadingShowing;
    }

    /**
     * Builds the child views and applies attributes; the order of steps below matters.
     */
    private void init( Context context, AttributeSet attrs )
    {
        mDefaultTextSize = getResources().getDimensionPixelSize( R.dimen.normal_text_size );
        mIsLoadingShowing = false;
        // attachToRoot is true, so the inflated children land in this layout and pb_text can be
        // found next.
        LayoutInflater.from( getContext() ).inflate( R.layout.view_loading_button, this, true );
        mTextView = ( TextView ) findViewById( R.id.pb_text );
        mImageView = new ImageView( getContext() );
        mProgressBar = new ProgressWheel( getContext() );

        if ( attrs != null )
        {
            // With 0 for the style arguments, only the XML attributes and the theme supply values;
            // the array is recycled in finally even if a read throws.
            final TypedArray a = context.getTheme().obtainStyledAttributes( attrs, R.styleable.LoadingButton, 0, 0 );
            try
            {
                this.setTextSize( a.getDimensionPixelSize( R.styleable.LoadingButton_pbTextSize, mDefaultTextSize ) );
                this.setText( a.getString( R.styleable.LoadingButton_pbText ) );
                this.mLoadingMessage = a.getString( R.styleable.LoadingButton_pbLoadingText );

                if ( this.mLoadingMessage == null )
                {
                }

                final int defaultColor = getResources().getColor( DEFAULT_COLOR );
                final int defaultProgressColor = a.getColor( R.styleable.LoadingButton_pbProgressColor, defaultColor );
                this.mProgressBar.setBarColor( defaultProgressColor );

                // Stored before setTextDrawable and showImageView, both of which compare against
                // it.
                this.mDisplayImg = a.getResourceId( R.styleable.LoadingButton_pbDisplayImage, DEFAULT_DRAWABLE );
                this.setTextDrawable( mDisplayImg );

                final int defaultTextColor = a.getColor( R.styleable.LoadingButton_pbTextColor, defaultColor );
                this.setTextColor( defaultTextColor );

                mWidth = ( int ) a.getDimension( R.styleable.LoadingButton_pbImageWidth, DEFAULT_IMAGE_WIDTH );
                mHeight = ( int ) a.getDimension( R.styleable.LoadingButton_pbImageHeight, DEFAULT_IMAGE_HEIGHT );

                mMargin = ( int ) a.getDimension( R.styleable.LoadingButton_pbImageMargin, DEFAULT_IMAGE_MARGIN );
                // Runs after mTextView is found because the LEFT_OF rule needs its id; the image
                // is added before the wheel.
                showImageView();

                mProgressRadius = ( int ) a.getDimension( R.styleable.LoadingButton_pbProgressRadius, DEFAULT_PROGRESS_RADIUS );

                showProgressView();

                this.mTextVivisible = a.getBoolean( R.styleable.LoadingButton_pbTextVisible, true );
                this.setTextVisible( mTextVivisible );
            } finally
            {
                a.recycle();
            }
        } else
        {
            //Set default attributes
            final int defaultColor = getResources().getColor( DEFAULT_COLOR );
            // With no attributes, neither the image nor the wheel is added as a child of this
            // layout.
            mLoadingMessage = getContext().getString( R.string.loading );
            mProgressBar.setBarColor( defaultColor );
            this.setTextColor( defaultColor );
            this.setTextSize( mDefaultTextSize );
        }

        // Runs last so the TextView gets the color, size, typeface and text gathered above.
        this.setupTextView();
    }

    /**
     * Places the image left of the text, vertically centred, with the margin on its right side as
     * the gap to the text.
     */
    private void setImageAttributes( int width, int height, int margin )
    {
        mLvp = new LayoutParams( width, height );
        mLvp.addRule( LEFT_OF, mTextView.getId() );
        mLvp.addRule( RelativeLayout.CENTER_VERTICAL );
        mLvp.setMargins( 0, 0, margin, 0 );
        mImageView.setLayoutParams( mLvp );
        addView( mImageView, mLvp );

        if ( mDisplayImg == DEFAULT_DRAWABLE )
            mImageView.setVisibility( GONE );
        else
            mImageView.setVisibility( VISIBLE );
    }

    private void setProgressAttributes( int radius, int margin )
    {
        // WRAP_CONTENT lets the wheel size itself from the circle radius set below.
        mLvp = new LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        mLvp.addRule( LEFT_OF, mTextView.getId() );
        mLvp.addRule( RelativeLayout.CENTER_VERTICAL );

        mLvp.setMargins( 0, 0, margin, 0 );
        mProgressBar.setLayoutParams( mLvp );
        mProgressBar.setCircleRadius( radius );

        addView( mProgressBar, mLvp );

        // Hidden until showLoading makes it visible.
        mProgressBar.setVisibility( GONE );
    }

    private void setupTextView()
    {
        mTextView.setTextColor( mTextColor );
        // Pixel units match getDimensionPixelSize; the default unit would apply scaling a second
        // time.
        mTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, mTextSize );
        mTextView.setGravity( Gravity.CENTER );
        mTextView.setTypeface( mTypeface );
        mTextView.setText( mButtonText );
    }

    private void setTextSize( float textSize )
    {
        this.mTextSize = textSize;
    }

    private void setTextColor( int textColor )
    {
        this.mTextColor = textColor;
    }

    /**
     * Only hides; passing true leaves the current visibility as it is.
     */
    private void setTextVisible( boolean visible )
    {
        if ( visible == false )
        {
            mTextView.setVisibility( View.GONE );
        }
    }
}
