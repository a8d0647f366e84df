/*
 * Extends TextView so that clickable spans fire on release through one shared LinkMovementMethod,
 * a long press copies the whole text to the clipboard, and text longer than a line limit is cut
 * with an ellipsis during measure. onTouchEvent clears clickConsumed and lets the movement method
 * set it. By default it then returns that flag in place of TextView's own result.
 * setOnLongClickListener and setMaxLines record state that the movement method and onMeasure read.
 * setText, setGravity and onMeasure catch ArrayIndexOutOfBoundsException and retry with the text
 * as a plain string.
 */
package com.elveza.android.fund.news.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.util.helper.Logger2;

import java.lang.reflect.Field;

/**
 * <pre>
 * 可点击文本
 * 
 * @父类 TextView
 * </pre>
 */
public class SpannableTextView extends TextView {
    /**
     * Set by the movement method during each touch, and returned from onTouchEvent while
     * useClickResult is true.
     */
    boolean clickConsumed;
    /**
     * Becomes true through the overridden setOnLongClickListener. Every constructor calls
     * setLoggClick, so it is true once construction finishes. The movement method reads it to
     * check for a fired long press and to decide what a touch outside links returns.
     */
    boolean longPressListenerSet;
    /**
     * Reused buffer for the ellipsised text built in onMeasure.
     */
    SpannableStringBuilder truncatedText = new SpannableStringBuilder();

    public SpannableTextView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setMovementMethod(ClickableLinkMovement.getInstance());
        setLoggClick(context);
    }

    public SpannableTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setMovementMethod(ClickableLinkMovement.getInstance());
        setLoggClick(context);
    }

    /**
     * A long press copies the whole text to the clipboard and shows a toast. Empty text is not
     * copied. Returning true reports the long press as handled.
     */
    private void setLoggClick(final Context context) {

        this.setOnLongClickListener(new OnLongClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (SpannableTextView.this != null && !DisplayFormatUtil.isEmptyValue(SpannableTextView.this.getText().toString())) {
                    cmb.setText(SpannableTextView.this.getText().toString());
                    Toast.makeText(context, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    public SpannableTextView(Context context) {
        super(context);
        this.setMovementMethod(ClickableLinkMovement.getInstance());
        setLoggClick(context);
    }

    /**
     * getInstance creates one instance lazily on first use, and every SpannableTextView shares it.
     */
    private static class ClickableLinkMovement extends LinkMovementMethod {

        static ClickableLinkMovement instance;

        private BackgroundColorSpan highlightSpan;

        private ClickableLinkMovement() {
            highlightSpan = new BackgroundColorSpan(Color.GRAY);
        }

        public static ClickableLinkMovement getInstance() {
            if (instance == null) {
                instance = new ClickableLinkMovement();
            }

            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            // Only press and release are handled here. Moves and other actions fall through to
            // Touch.onTouchEvent at the end.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // The touch point is converted to layout coordinates by subtracting padding and
                // adding scroll. The code then finds the character offset under it and any
                // ClickableSpan covering that offset. Example: a tap at x 50 with left padding 10
                // and scrollX 0 is looked up at layout x 40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {

                    // The link fires on release, not on press. When spans overlap, only link[0] is
                    // used.
                    if (action == MotionEvent.ACTION_UP) {
                        // a long press that already fired must not also trigger the link
                        boolean performedLongPress = false;
                        if (((SpannableTextView) widget).longPressListenerSet) {
                            try {
                                // Reads View's private mHasPerformedLongPress flag by reflection.
                                // If the field cannot be read, the flag stays false and the link
                                // fires.
                                Field field = View.class.getDeclaredField("mHasPerformedLongPress");
                                field.setAccessible(true);
                                performedLongPress = field.getBoolean(widget);
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }

                        if (!performedLongPress) {
                            link[0].onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Logger2.log("buffer", buffer + "---" + buffer.getSpanStart(link[0]) + "---" + buffer.getSpanEnd(link[0]));

                    }
                    // Marks the touch as handled, so onTouchEvent returns true for both press and
                    // release on a link.
                    if (widget instanceof SpannableTextView) {
                        ((SpannableTextView) widget).clickConsumed = true;
                    }
                    return true;
                } else {
                    // Outside a link, Touch still handles scrolling. The result reports the touch
                    // as handled only when a long-press listener is set.
                    Touch.onTouchEvent(widget, buffer, event);
                    if (widget instanceof SpannableTextView) {
                        ((SpannableTextView) widget).clickConsumed = ((SpannableTextView) widget).longPressListenerSet;
                    }
                    return ((SpannableTextView) widget).clickConsumed;
                }
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }

    }

    private void setTextDirect(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * A value of 0 or less, including the initial -1, disables truncation in onMeasure.
     * setMaxLines sets it.
     */
    private volatile int maxLineCount = -1;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (maxLineCount <= 0) {
                return;
            }

            int lineCount = getLineCount();
            // When the layout has more lines than allowed, the text is cut at the end of the last
            // allowed line minus three characters, and three dots are appended. Example: with a
            // limit of 2 and line index 1 ending at offset 40, the result is the first 37
            // characters plus three dots. Math.max keeps the cut at 0 or above when that offset is
            // under 3.
            if (lineCount > maxLineCount) {
                int nLineEndIndex = getLayout().getLineEnd(maxLineCount - 1);
                truncatedText.clear();
                truncatedText.append(getText().subSequence(0, Math.max(0, nLineEndIndex - 3))).append("...");

                setText(truncatedText);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger2.log("TTT", "ArrayIndexOutOfBoundsException--------onMeasure");
            setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void setGravity(int gravity) {
        try {
            super.setGravity(gravity);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger2.log("TTT", "ArrayIndexOutOfBoundsException--------setGravity");
            setText(getText().toString());
            super.setGravity(gravity);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            super.setText(text, type);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger2.log("TTT", "ArrayIndexOutOfBoundsException--------setText");
            setText(text.toString());
        }
    }

    /**
     * When true, onTouchEvent returns clickConsumed in place of TextView's own result.
     */
    boolean useClickResult = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before each event so that a value from an earlier touch is never returned.
        clickConsumed = false;
        boolean bHandled = super.onTouchEvent(event);
        if (useClickResult) {
            bHandled = clickConsumed;
        }
        return bHandled;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // Recorded so the movement method knows a long press may have fired.
        longPressListenerSet = true;
        super.setOnLongClickListener(listener);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        // Kept alongside TextView's own limit so that onMeasure can add the ellipsis.
        maxLineCount=maxlines;
    }


}
