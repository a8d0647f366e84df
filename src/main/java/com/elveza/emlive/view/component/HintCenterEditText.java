/*
 * Centers a fixed hint string in an edit text by padding it with leading spaces whenever the
 * view's size changes. The hint is always reloaded from the resource and measured with the view's
 * own paint, so the padding matches the current font and width.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import com.elveza.emlive.R;

public class HintCenterEditText extends EditText {
    private final String TAG = getClass().getSimpleName();

    public HintCenterEditText(Context context) {
        super(context);
    }

    public HintCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintCenterEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The hint is read fresh from the resource, so spaces from an earlier size change never
        // pile up.
        String hintStr = getContext().getString(R.string.live_title_hint);
        float spaceWidth = getPaint().measureText(" ");
        float hintWidth = getPaint().measureText(hintStr);
        int availWidth = w - getPaddingLeft() - getPaddingRight();
        // pad the hint with leading spaces so that it appears centered
        int availSpaces = 0;
        if(availWidth > hintWidth) {
            // Half the free width is filled with spaces, rounded up; for example, 300 px free, a
            // 200 px hint and 6 px spaces give ceil(100 / 2 / 6) = 9 spaces.
            availSpaces = (int) Math.ceil((availWidth - hintWidth) / 2 / spaceWidth);
        }
        if(availSpaces >0) {
            Log.i(TAG, "@Robin Adding" + availSpaces + "spaces to hint");
            hintStr = prependStringWithRepeatedChars(hintStr,' ',availSpaces);
        }
        setHint(hintStr);
    }

    /**
     * Builds numOfChar copies of theChar ahead of origin; zero or a negative count returns origin
     * unchanged.
     */
    private String prependStringWithRepeatedChars(String origin, char theChar, int numOfChar) {
        StringBuffer sb = new StringBuffer();
        int count = 0;
        while(count < numOfChar) {
            sb.append(theChar);
            count++;
        }
        Log.i(TAG, "@Robin the hint final is" + (sb.toString() + origin));
        return sb.toString() + origin;
    }
}
