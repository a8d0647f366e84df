/*
 * A TextView that runs its clickable spans itself and, by default, reports touches that miss a
 * link as unconsumed so they reach the parent view. One shared LocalLinkMovementMethod maps each
 * down or up event to a text offset, runs the first ClickableSpan there on release, and records
 * the outcome in the view's linkHit flag, which onTouchEvent then returns. When a max line count
 * is set, onMeasure cuts the text after the last allowed line and appends an ellipsis. Several
 * framework calls catch ArrayIndexOutOfBoundsException and retry with the text as a plain string,
 * dropping its spans.
 */
package com.elveza.android.gubainfo.ui.list;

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

import com.elveza.android.util.Logger2;

import java.lang.reflect.Field;

public class SpannableTextView extends TextView {
    /**
     * Reused buffer for the shortened text built in onMeasure.
     */
    SpannableStringBuilder text = new SpannableStringBuilder();

    //false容许点击其它地方不穿透到下一个view
    boolean dontConsumeNonUrlClicks = true;
    /**
     * Written by the movement method during each touch event and read by onTouchEvent right after;
     * reset to false at the start of every event.
     */
    boolean linkHit;
    /**
     * Set once any long-click listener is registered and never cleared; it makes non-link touches
     * count as consumed and turns on the long-press check on link release.
     */
    boolean hasLongClickListener;
    /**
     * Copy of the value given to setMaxLines; -1 means onMeasure does no truncation.
     */
    private volatile int mMaxLines = -1;

    @SuppressWarnings({"UnusedDeclaration"})
    public SpannableTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setMovementMethod(LocalLinkMovementMethod.getInstance());
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public SpannableTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LocalLinkMovementMethod.getInstance());
    }

    public SpannableTextView(Context context) {
        super(context);
        setMovementMethod(LocalLinkMovementMethod.getInstance());
    }

    private void setTextSuper(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * After the normal measure, text that wraps past mMaxLines is cut three characters before the
     * end of the last allowed line and "..." is appended, so it ends where that line ended; e.g.
     * maxLines 2 with line two ending at offset 40 keeps the first 37 characters plus the three
     * dots. setText then starts a new layout pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (mMaxLines > 0 && getLineCount() > mMaxLines) {
                int offset = getLayout().getLineEnd(mMaxLines - 1);
                text.clear();
                text.append(getText().subSequence(0, offset - 3)).append("...");
                setText(text);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger2.log("TTT", "ArrayIndexOutOfBoundsException--------onMeasure");
            setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Throwable e) {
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
     * With dontConsumeNonUrlClicks true the result is linkHit instead of the framework's, so a tap
     * outside any link with no long-click listener returns false and goes on to the parent; move
     * and cancel events always leave linkHit false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        boolean res = super.onTouchEvent(event);

        if (dontConsumeNonUrlClicks)
            return linkHit;
        return res;
    }

    /**
     * Records that a long-click listener exists before registering it.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        hasLongClickListener = true;
        super.setOnLongClickListener(l);
    }

    /**
     * Also kept in mMaxLines, since onMeasure truncates by that count.
     */
    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        mMaxLines = maxlines;
    }


    /**
     * One lazily created instance serves every SpannableTextView; results are written into the
     * touched view's fields rather than kept here.
     */
    private static class LocalLinkMovementMethod extends LinkMovementMethod {
        static LocalLinkMovementMethod sInstance;
        private BackgroundColorSpan bgSpan = new BackgroundColorSpan(Color.GRAY);

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null)
                sInstance = new LocalLinkMovementMethod();

            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            int action = event.getAction();

            // Only down and up are hit-tested; every other action falls through to return true.
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // View coordinates become layout coordinates by removing padding and adding the
                // scroll offset, before the layout is asked for the line and then the character
                // offset.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-length range returns every ClickableSpan covering that offset; only the
                // first one found is used.
                ClickableSpan[] link = buffer.getSpans(off, off,
                        ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // 判断长按是否已经弹出，如果点击长按弹出“复制”那么onClick不执行
                        boolean hasPerformedLongClick = false;
                        // Reads View's private mHasPerformedLongPress by reflection; if the field
                        // cannot be found or read, the flag stays false and the span still fires.
                        if (((SpannableTextView) widget).hasLongClickListener) {
                            Class<?> cls = View.class;
                            try {
                                Field field = cls.getDeclaredField("mHasPerformedLongPress");
                                field.setAccessible(true);
                                hasPerformedLongClick = field.getBoolean(widget);
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }

                        // 判断长按是否已经弹出，如果点击长按弹出“复制”那么onClick不执行
                        if (!hasPerformedLongClick) {
                            link[0].onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN){
                        // On press the span is only logged; its click waits for the release.
                        Logger2.log("buffer", buffer+"---"+buffer.getSpanStart(link[0])+"---"+buffer.getSpanEnd(link[0]));
                    }
                    // Link touches always count as consumed, both through this return value and
                    // through linkHit.
                    if (widget instanceof SpannableTextView)
                        ((SpannableTextView) widget).linkHit = true;
                    return true;
                } else {
                    // Non-link touches still get the default Touch handling, and count as consumed
                    // only when a long-click listener is set.
                    Touch.onTouchEvent(widget, buffer, event);

                    if (widget instanceof SpannableTextView) {
                        ((SpannableTextView) widget).linkHit = ((SpannableTextView) widget).hasLongClickListener;
                    }
                    return ((SpannableTextView) widget).linkHit;
                }

            }

            return true;
        }
    }
}
