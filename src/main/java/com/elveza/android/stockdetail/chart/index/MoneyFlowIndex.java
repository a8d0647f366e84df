package com.elveza.android.stockdetail.chart.index;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;

/**
 * The money-flow indexes (money, DDX, DDY, DDZ, buy yield): the server has their values only for
 * day bars of A shares and boards. drawPart tells why nothing is drawn: part 0 the code has no
 * such data, part 1 the cycle is not the day.
 */
public class MoneyFlowIndex extends KLineIndex {

    MoneyFlowIndex(Rect rect, int type) {
        super(rect, type);
    }

    /** Day bars: the indicators read the values in thousandths (DDX 124 is 0.124). */
    @Override
    int cycleType() {
        return KlineCycleType.DAY.toValue();
    }

    public void drawPart(Canvas canvas, byte part) {
        Rect rect = getRect();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF888888);
        paint.setTextSize(AppContext.getContext().getResources().getDimension(R.dimen.indication_textsize));
        paint.setTextAlign(Paint.Align.CENTER);
        String text = AppContext.getContext().getString(part == 0 ? R.string.kline_index_no_data : R.string.kline_index_day_only);
        canvas.drawText(text, rect.exactCenterX(), rect.exactCenterY(), paint);
    }
}
