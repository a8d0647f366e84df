/*
 * Draws one stock-table row as two child views that this horizontal LinearLayout places side by
 * side: a fixed left part, and a right part whose horizontal offset is set through scrollTo or
 * setScrollTo. addCell, addSingleCell and setupCells create Cell2 objects, sort them by their
 * fixed flag into fixedCells or scrollCells, and hand those lists to the two CellRowView children,
 * which draw every cell with one shared Paint. Callers then fill each cell's CellContent and call
 * refresh. setLinearGradientColor lays a corner-to-corner gradient over the whole row in
 * dispatchDraw and fades it in and out with a ValueAnimator.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableItemView extends LinearLayout
{
    /**
     * Every cell's drawCell uses this one Paint. Each draw therefore sets the colour, size and
     * text scale it needs, which is why the text paths reset the scale to 1 before measuring.
     */
    private Paint paint;
    /**
     * buildCells passes both lists to the child views by reference, so cells added later still
     * appear on that child's next draw.
     */
    private List<Cell2> fixedCells;
    private List<Cell2> scrollCells;
    private CellRowView fixedView;
    private CellRowView scrollView;
    private GradientDrawable gradientDrawable;

    /**
     * These hold the width and item count of the scrolling part from the last buildCells call; the
     * item width used there is their integer quotient.
     */
    private int rightWidth;
    private int rightItemCount;
    /**
     * The animator is created on the first flash and reused afterwards; it is cancelled whenever a
     * new gradient colour is set.
     */
    private ValueAnimator flashAnimator;

    public TableItemView(Context context)
    {
        this(context, null);
    }

    public TableItemView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TableItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * The fixed part is added first so that it sits on the left; buildCells applies the widths
     * later.
     */
    private void initViews(Context context)
    {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fixedCells = new ArrayList<Cell2>();
        scrollCells = new ArrayList<Cell2>();

        fixedView = new CellRowView(context);
        addView(fixedView);

        scrollView = new CellRowView(context);
        addView(scrollView);
    }

    /**
     * leftWidth here is the width of the whole fixed part, head cell included: a head of 40 plus a
     * left cell of 80 gives 120.
     */
    private void applyCellWidths(int leftWidth, int rightWidth, int height)
    {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(leftWidth, height);
        fixedView.setLayoutParams(param);

        param = new LinearLayout.LayoutParams(rightWidth, height);
        scrollView.setLayoutParams(param);
    }

    /**
     * The call is skipped when the scroll part is already at tx, so syncing again with the same
     * offset does no scroll work.
     */
    public void setScrollTo(int tx)
    {
        if (tx != scrollView.getScrollX())
        {
            scrollView.scrollTo(tx, 0);
        }
    }

    /**
     * Only the scroll part moves. The fixed part and the row itself keep offset 0, which keeps the
     * left columns pinned in place.
     */
    @Override
    public void scrollTo(int tx, int ty)
    {
        scrollView.scrollTo(tx, ty);
    }

    /**
     * The row itself is invalidated only while a gradient exists, because the overlay is painted
     * in this view's dispatchDraw rather than by the children.
     */
    public void refresh()
    {
        fixedView.invalidate();
        scrollView.invalidate();
        if (gradientDrawable != null)
        {
            invalidate();
        }
    }

    /**
     * The gradient runs from transparent at the top-left to startColor at the bottom-right. A
     * non-zero colour starts the flash animation, while zero only redraws. From Jelly Bean on, the
     * existing drawable is recoloured with setColors and is kept even for zero. On older releases,
     * a non-zero colour builds a new drawable and zero sets it to null.
     */
    public void setLinearGradientColor(int startColor)
    {
        // A running flash is stopped first so that its update listener does not keep changing the
        // alpha of the drawable being replaced or recoloured.
        if (flashAnimator != null)
            flashAnimator.cancel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            int[] colors = new int[2];
            colors[0] = 0;
            colors[1] = startColor;
            if (gradientDrawable == null)
            {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            }
            else
            {
                gradientDrawable.setColors(colors);
            }
        }
        else
        {
            if (startColor != 0)
            {
                int[] colors = new int[2];
                colors[0] = 0;
                colors[1] = startColor;
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            }
            else
            {
                gradientDrawable = null;
            }
        }
        if (startColor == 0)
        {
            refresh();
        }
        else
        {
            startGradientAnimation();
        }
    }

    private void startGradientAnimation()
    {
        // With no drawable there is nothing to fade, so the row is only redrawn.
        if (gradientDrawable == null)
        {
            refresh();
        }
        else
        {
            if (flashAnimator == null)
            {
                // The alpha keyframes are 0, 255, 255, 255 and 0 over 3000 ms: the overlay fades
                // in, stays fully opaque through the middle keyframes, then fades out and ends
                // invisible.
                flashAnimator = ValueAnimator.ofInt(0, 255, 255, 255, 0);
                flashAnimator.setDuration(3000);
                flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        if (gradientDrawable != null)
                        {
                            int alpha = (Integer) animation.getAnimatedValue();
                            gradientDrawable.setAlpha(alpha);
                            // refresh invalidates the row, so dispatchDraw repaints the overlay
                            // with the new alpha on each frame.
                            refresh();
                        }
                    }
                });
            }
            flashAnimator.start();
        }
    }

    /**
     * The overlay is drawn after the children so it covers both parts; its bounds are reset on
     * every draw to follow the row's current size.
     */
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (gradientDrawable != null)
        {
            gradientDrawable.setBounds(0, 0, getWidth(), getHeight());
            gradientDrawable.draw(canvas);
        }
    }

    /**
     * Adds a compact fixed head cell at x 0, then builds the left and right cells with the head
     * width as their start, so the left grouped cell begins just after the head. For example,
     * headWidth 40 and leftWidth 80 make the fixed part 120 wide, with cells at 0 and 40.
     * addCellToList drops a head width of 0 or less, and getFixedCell(0) is then the left cell
     * instead of the head. grouped picks the head's cell type and check picks the type of the
     * right cells.
     */
    public void addCell(boolean grouped, int headWidth, int headAlign, int leftWidth, int leftAlign, int rightWidth, int count, int itemAlign, boolean check, int height)
    {
        Cell2 c;
        if (grouped)
            c = new GroupedCell(0, headWidth, headAlign, true);
        else
            c = new SingleCell(0, headWidth, headAlign, true);
        c.compact = true;
        addCellToList(c);
        buildCells(headWidth, leftWidth, leftAlign, rightWidth, count, itemAlign, check, height);
    }

    public void addSingleCell(int headWidth, int headAlign, int leftWidth, int leftAlign, int rightWidth, int count, int itemAlign, boolean check, int height)
    {
        addCell(false, headWidth, headAlign, leftWidth, leftAlign, rightWidth, count, itemAlign, check, height);
    }

    /**
     * Works like addCell but without a head cell: the left cell starts at 0 and the right cells
     * are SingleCells.
     */
    public void setupCells(int leftWidth, int leftAlign, int rightWidth, int count, int itemAlign, int height)
    {
        setupCellsAt(0, leftWidth, leftAlign, rightWidth, count, itemAlign, height);
    }

    private void setupCellsAt(int leftX, int leftWidth, int leftAlign, int rightWidth, int count, int itemAlign, int height)
    {
        buildCells(leftX, leftWidth, leftAlign, rightWidth, count, itemAlign, false, height);
    }

    /**
     * Cells are appended to the existing lists, so calling this again on the same row adds a
     * second set instead of replacing the first. count must be above zero, because zero makes the
     * width division throw ArithmeticException.
     */
    private void buildCells(int leftX, int leftWidth, int leftAlign, int rightWidth, int count, int itemAlign, boolean check, int height)
    {
        applyCellWidths(leftX + leftWidth, rightWidth, height);
        Cell2 c;
        c = new GroupedCell(leftX, leftWidth, leftAlign, true);
        addCellToList(c);
        this.rightWidth = rightWidth;
        rightItemCount = count;
        // Integer division drops the remainder: rightWidth 301 and count 4 give items 75 wide at x
        // 0, 75, 150 and 225, and the last pixel stays empty. These x values are relative to the
        // scroll child, whose canvas starts at its own left edge.
        int itemWidth = rightWidth / count;
        for (int i = 0; i < count; i++)
        {
            int x = i * itemWidth;
            if (check)
            {
                c = new GroupedCell(x, itemWidth, itemAlign, false);
            }
            else
            {
                c = new SingleCell(x, itemWidth, itemAlign, false);
            }
            addCellToList(c);
        }
        // Passing the lists again does no harm, since they are the same objects each time.
        fixedView.setCells(fixedCells);
        scrollView.setCells(scrollCells);
    }

    public int getRightWidth()
    {
        return rightWidth;
    }

    public int getRightItemCount()
    {
        return rightItemCount;
    }

    /**
     * Cells with no width are not stored, so the indices used by getFixedCell and getScrollCell
     * count only cells that have a width.
     */
    private void addCellToList(Cell2 c)
    {
        if( c == null || c.width<=0)
            return ;
        if (c.fixed)
            fixedCells.add(c);
        else
            scrollCells.add(c);
    }

    public Cell2 getFixedCell(int index)
    {
        return getCellAt(fixedCells, index);
    }

    public Cell2 getScrollCell(int index)
    {
        return getCellAt(scrollCells, index);
    }

    /**
     * Returns null past the end of the list; a negative index passes the size check and goes on to
     * List.get.
     */
    private Cell2 getCellAt(List<Cell2> cells, int index)
    {
        if (cells != null && cells.size() > index)
            return cells.get(index);
        return null;
    }

    /**
     * The class is non-static so it can use the row's shared paint. onDraw passes the view height
     * as the myWidth argument, and every drawCell uses that value as the cell's vertical extent.
     */
    public class CellRowView extends View
    {
        private List<Cell2> cells;

        public CellRowView(Context context)
        {
            this(context, null);
        }

        public CellRowView(Context context, AttributeSet attrs)
        {
            this(context, attrs, 0);
        }

        public CellRowView(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);
        }

        public void setCells(List<Cell2> cells)
        {
            this.cells = cells;
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            if (cells != null)
            {
                int myWidth = getHeight();
                int size = cells.size();
                for (int i = 0; i < size; i++)
                {
                    Cell2 c = cells.get(i);
                    if (c != null)
                    {
                        c.drawCell(canvas, paint, myWidth);
                    }
                }
            }
        }
    }

    /**
     * Holds what one slot shows: either text or an icon resource id. It also holds an optional
     * rounded background behind text, and spacing added after the item in grouped lines.
     */
    public static class CellContent
    {
        public String text;
        public int textColor;
        public float textSize;
        public int icon;
        public int bgColor;
        public float spacing;

        /**
         * Switching to text clears the icon and the background colour, so setBackgroundColor has
         * to come after setText.
         */
        public void setText(String text, int textColor, float textSize)
        {
            this.text = text;
            this.textColor = textColor;
            this.textSize = textSize;
            this.icon = 0;
            this.bgColor = 0;
        }

        /**
         * Switching to an icon clears the text but keeps the colour, size and background.
         */
        public void setIcon(int icon)
        {
            this.icon = icon;
            this.text = null;
        }

        public void setBackgroundColor(int color)
        {
            bgColor = color;
        }

        public void setSpacing(float spacing)
        {
            this.spacing = spacing;
        }
    }

    /**
     * Base cell. x and width are in the coordinates of the child view that owns the cell, and
     * fixed picks which child that is; a non-zero fillColor paints the whole cell rectangle.
     * minScale is the largest horizontal squeeze: 2 lets text shrink to half its width before it
     * is cut and given an ellipsis.
     */
    public abstract class Cell2
    {
        public float width;
        public float x;
        public int align;
        public boolean fixed;
        public int fillColor;
        public float leftPadding;
        public float rightPadding;
        public boolean compact;
        public float minScale=2f;

        public Cell2(float x, float width, int align, boolean fixed)
        {
            this.x = x;
            this.width = width;
            this.align = align;
            this.fixed = fixed;
        }

        /**
         * Clamps align to 0..2. 1 means left, 2 means right and anything else is centred, so an
         * out-of-range value such as 5 is drawn centred.
         */
        public int getAlign()
        {
            if (align > 2 || align < 0)
                return 0;
            return align;
        }

        public abstract void drawCell(Canvas canvas, Paint paint, int myWidth);

        public void setRightPadding(float padding)
        {
            rightPadding = padding;
        }
    }

    /**
     * Shows a single CellContent: its icon if one is set, otherwise its text.
     */
    public class SingleCell extends Cell2
    {
        public CellContent content = new CellContent();

        public void setText(String text, int textColor, float textSize)
        {
            content.setText(text, textColor, textSize);
        }

        public void setBackgroundColor(int color)
        {
            content.bgColor = color;
        }

        public SingleCell(float x, float width, int align, boolean fixed)
        {
            super(x, width, align, fixed);
        }

        @Override
        public void drawCell(Canvas canvas, Paint paint, int myWidth)
        {
            // Nothing is drawn for zero height or width. The fill is drawn before the
            // empty-content check, so a cell with a fillColor and no content still shows its
            // background.
            if (myWidth <= 0)
                return;
            if (content == null)
                return;
            if(width<=0)
                return ;

            paint.setAntiAlias(true);

            if (fillColor != 0)
            {
                paint.setColor(fillColor);
                canvas.drawRoundRect(new RectF(x, 0, x + width, myWidth), 0, 0, paint);
            }

            if (content.icon == 0 && TextUtils.isEmpty(content.text))
                return;

            // The content box is the cell minus its left and right padding, and its height is the
            // whole row height.
            float boxStart = x + leftPadding;
            float boxWidth = x + width - rightPadding - boxStart;
            float boxHeight = myWidth;
            if (content.icon != 0)
            {
                Drawable icon = ColorUtil.getDrawable(content.icon);
                if (icon != null)
                {
                    // The icon is a square half the row high, running from 20% to 70% of the
                    // height: at height 100 it spans 20 to 70 and is 50 wide. iconStart is its
                    // right-aligned x, or the box start when the icon is wider than the box;
                    // centring takes the midpoint of the left and right positions.
                    float centerY = boxHeight / 2.0f;
                    float iconTopY = centerY - boxHeight * 0.3f;
                    float iconBottomY = centerY + boxHeight * 0.2f;
                    float iconHeight = boxHeight * 0.5f;
                    float iconStart;
                    if (iconHeight > boxWidth)
                        iconStart = boxStart;
                    else
                        iconStart = boxStart + boxWidth - iconHeight;
                    float iconTX;
                    // align 1: left, 2: right, otherwise centered
                    if (align == 1)
                        iconTX = boxStart;
                    else if (align == 2)
                        iconTX = iconStart;
                    else
                        iconTX = (iconStart + boxStart) / 2.0f;

                    icon.setBounds((int) iconTX, (int) iconTopY, (int) (iconTX + iconHeight), (int) iconBottomY);
                    icon.draw(canvas);
                    icon.setCallback(null);
                }
            }
            else
            {
                paint.setTextSize(content.textSize);
                String text = content.text;
                if (text == null)
                {
                    text = "";
                }
                paint.setTextScaleX(1);
                float widthContent = paint.measureText(text);
                // Fits the text to the box width. With a box of 80 and text 100 wide, the scale
                // 0.8 is above 1/minScale (0.5), so the text is squeezed to 0.784 of its width.
                // With text 200 wide, the scale 0.4 is at or below 0.5, so the text is squeezed to
                // half, cut by breakText to fit the box minus the ellipsis, and given "...". Text
                // that already fits keeps scale 1.
                float scale=boxWidth / widthContent;
                float minScale = 1/this.minScale;
                if (scale > minScale && scale<=1)
                {
                    paint.setTextScaleX(0.98F * scale);
                    widthContent = paint.measureText(text);
                }
                else if (scale<=minScale)
                {
                    paint.setTextScaleX(minScale);
                    int ml = paint.breakText(text, true, boxWidth - paint.measureText("..."), new float[0]);
                    text = text.substring(0, ml) + "...";
                    widthContent = paint.measureText(text);
                }
                // Compact cells centre their text in the top 70% of the row. The baseline is
                // placed so that the font's top-to-bottom extent is centred in that height.
                float in_height = compact ? myWidth * 0.7f : myWidth;
                // in_width starts as the right-aligned x, or the box start when the text is still
                // wider than the box. Left alignment uses the box start, and centring takes the
                // midpoint of the two.
                float in_width = widthContent > boxWidth ? boxStart : boxStart + boxWidth - widthContent;
                float startY = (in_height - paint.getFontMetrics().top - paint.getFontMetrics().bottom) / 2;
                if (align == 1)
                    in_width = boxStart;
                else if (align != 2)
                    in_width = (boxStart + in_width) / 2.0f;
                // The background is a rounded rectangle 3 px wider than the text on each side,
                // spanning the font's ascent to descent.
                if (content.bgColor != 0)
                {
                    paint.setColor(content.bgColor);
                    RectF r = new RectF();
                    r.left = in_width - 3;
                    r.right = in_width + widthContent + 3;
                    r.top = startY + paint.getFontMetrics().ascent;
                    r.bottom = r.top + (paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
                    canvas.drawRoundRect(r, 4, 4, paint);
                }
                paint.setColor(content.textColor);
                canvas.drawText(text, in_width, startY, paint);
            }
        }
    }

    /**
     * Draws one or more stacked lines, each a row of CellContent items. columns maps a line index
     * to its items and is the set that gets drawn, in insertion order. columnCache keeps the item
     * list for each line index so it is reused rather than rebuilt.
     */
    public class GroupedCell extends Cell2
    {
        public Map<Integer, List<CellContent>> columns = new LinkedHashMap<Integer, List<CellContent>>(2);

        public Map<Integer, List<CellContent>> columnCache = new LinkedHashMap<Integer, List<CellContent>>(2);

        private List<CellContent> getColumn(int column, Map<Integer, List<CellContent>> columns)
        {
            if (columns == null || columns.size() == 0)
                return null;
            return columns.get(Integer.valueOf(column));
        }

        public List<CellContent> ensureColumn(int column, int size, int itemCount)
        {
            List<CellContent> col = getColumn(column, columnCache);
            if (col == null || col.size() != size)
            {
                if (col == null)
                {
                    col = new ArrayList<CellContent>(size);
                }
                else
                {
                    col.clear();
                }
                for (int i = 0; i < size; i++)
                {
                    col.add(new CellContent());
                }
                columnCache.put(column, col);
            }
            if (columns.size() > 1 && column == 0)
            {
                columns.clear();
            }
            columns.put(column, col);
            if (columnCache.size() == 0)
            {
                columnCache.putAll(columns);
            }
            // When the cache holds a different number of lines than itemCount but the shown set
            // holds exactly that many, the cache is replaced by the shown set.
            if (columnCache.size() != itemCount)
            {
                if (columns.size() == itemCount)
                {
                    columnCache.clear();
                    columnCache.putAll(columns);
                }
            }
            return col;
        }

        public GroupedCell(float x, float width, int align, boolean fixed)
        {
            super(x, width, align, fixed);
        }

        @Override
        public void drawCell(Canvas canvas, Paint paint, int myWidth)
        {
            // Returns early for zero height, zero width or no lines; the fill is drawn before any
            // line.
            if (myWidth <= 0)
                return;
            if (columns == null)
                return;
            if (width <= 0)
                return;
            int size = columns.size();
            if (size <= 0)
                return;
            paint.setAntiAlias(true);
            if (fillColor != 0)
            {
                paint.setColor(fillColor);
                canvas.drawRoundRect(new RectF(x, 0, x + width, myWidth), 0, 0, paint);
            }
            float boxStart = x + leftPadding;
            float boxEnd = x + width - rightPadding;
            float boxWidth = boxEnd - boxStart;
            float startY = 0;

            for (Map.Entry<Integer, List<CellContent>> entry : columns.entrySet())
            {
                List<CellContent> column = entry.getValue();
                int col = entry.getKey();
                float h2 = myWidth / size;
                if (compact && size == 1)
                    h2 = myWidth * 0.7f;
                if (size == 2)
                {
                    h2 = col == 0 ? myWidth * 0.6f : myWidth * 0.4f;
                }
                int lineSize = column.size();
                // An empty line still takes up its band.
                if (lineSize < 1)
                {
                    startY += h2;
                    continue;
                }
                // boxIS is the width already used from the leading side of the line. rowHeight is
                // reset for each line, and each text item sets it for the icons that follow.
                float boxIS = 0;
                int column_id = 0;
                float rowHeight = 0;
                // upward shift of the lower line, fixed by its first drawn item
                float bottomExtra = 0;
                CellContent content = null;
                int ownIndex = 0;
                int count = lineSize;
                // Right-aligned lines walk the items from last to first, so the last item sits at
                // the right edge and earlier items stack leftwards.
                if (getAlign() == 2)
                {
                    ownIndex = count - 1;
                }
                for (; this.align == 2 ? ownIndex >= 0 : ownIndex < count; )
                {
                    column_id = ownIndex;
                    if (getAlign() == 2)
                    {
                        ownIndex--;
                    }
                    else
                    {
                        ownIndex++;
                    }
                    content = column.get(column_id);
                    if (content == null)
                        continue;
                    // This is the width still free in the line; once the line is full, later items
                    // are skipped.
                    float itemWidth = boxWidth - boxIS;
                    if (itemWidth <= 0)
                        continue;
                    if (content.icon == 0)
                    {
                        paint.setTextSize(content.textSize);
                        String text = content.text;
                        if (TextUtils.isEmpty(text))
                            continue;
                        if (text == null)
                        {
                            text = "";
                        }
                        paint.setTextScaleX(1);
                        float widthContent = paint.measureText(text);
                        // Uses the same squeeze-then-ellipsis fit as SingleCell, but against the
                        // width left in the line, so later items are the first to shrink or be
                        // cut.
                        float scale=itemWidth / widthContent;
                        float minScale = 1/this.minScale;
                        if (scale > minScale && scale<=1)
                        {
                            paint.setTextScaleX(0.98F * scale);
                            widthContent = paint.measureText(text);
                        }
                        else if (scale<=minScale)
                        {
                            paint.setTextScaleX(minScale);
                            int ml = paint.breakText(text, true, itemWidth - paint.measureText("..."), new float[0]);
                            text = text.substring(0, ml) + "...";
                            widthContent = paint.measureText(text);
                        }

                        // Left and centred lines place items from the box start. Right-aligned
                        // lines take the position from the box end instead, clamped at canvas x 0.
                        float in_width = boxStart + boxIS;
                        if (getAlign() == 2)
                        {
                            in_width = boxEnd - boxIS - widthContent - content.spacing;
                            if (in_width < 0)
                                in_width = 0;
                        }
                        // The used width grows by the item plus its spacing. Spacing is also
                        // subtracted when right-aligned, so in both directions it lies to the
                        // right of each item.
                        boxIS += content.spacing + widthContent;
                        float ascent = paint.getFontMetrics().ascent;
                        float descent = paint.getFontMetrics().descent;
                        rowHeight = descent - ascent;
                        // The baseline centres the ascent-to-descent extent in the band, then is
                        // offset by the band's top.
                        float startY2 = (h2 - ascent - descent) / 2;
                        startY2 = startY + startY2;
                        if (size == 2)
                        {
                            float diffHeight = (h2 - rowHeight) / 2;
                            if (col == 0 && diffHeight > 0)
                            {
                                startY2 += compact ?diffHeight * 0.35f:diffHeight ;
                            }
                            else if (col == 1)
                            {
                                if (getAlign() == 2)
                                {
                                    if (column_id == lineSize - 1)
                                    {
                                        bottomExtra = diffHeight;
                                    }
                                }
                                else
                                {
                                    if (column_id == 0)
                                    {
                                        bottomExtra = diffHeight;
                                    }
                                }
                                if (bottomExtra > 0)
                                    startY2 -= bottomExtra;
                            }
                        }
                        if (content.bgColor != 0)
                        {
                            paint.setColor(content.bgColor);
                            RectF r = new RectF();
                            r.left = in_width - 3;
                            r.right = in_width + widthContent + 3;
                            r.top = startY2 + paint.getFontMetrics().ascent;
                            r.bottom = r.top + (paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
                            canvas.drawRoundRect(r, 4, 4, paint);
                            // The background's 3 px on each side is added to the used width so the
                            // next item does not overlap it.
                            boxIS += 3f + 3f;
                        }
                        paint.setColor(content.textColor);
                        canvas.drawText(text, in_width, startY2, paint);
                    }
                    else
                    {
                        Drawable icon = ColorUtil.getDrawable(content.icon);
                        if (icon == null)
                            continue;
                        // Icons are square. They are half the band by default, or 75% of the
                        // preceding text item's line height capped at the band. The size is then
                        // capped at the remaining width, and itemWidth is set to the final size.
                        float iconHeight = h2 / 2.0f;
                        if (rowHeight > 0)
                        {
                            iconHeight = rowHeight * 0.75f;
                            if (!(iconHeight < h2))
                                iconHeight = h2;
                        }
                        if (iconHeight > itemWidth)
                            iconHeight = itemWidth;
                        else
                            itemWidth = iconHeight;
                        // Horizontal placement follows the text rule, including the clamp at x 0
                        // for right-aligned lines.
                        float iconStart = boxStart + boxIS;
                        if (this.getAlign() == 2)
                        {
                            iconStart = boxEnd - boxIS - iconHeight;
                            if (iconStart < 0)
                                iconStart = 0;
                        }
                        float iconTopY = DensityUtil.dpToPx(1.0f) + 0.0f;
                        if (0.0f <= 0.0f)
                        {
                            // The icon is centred vertically in its band.
                            iconTopY = h2 / 2.0f + startY - itemWidth / 2.0f;
                        }
                        float iconTX = iconStart + iconHeight;
                        float iconBottomY = iconTopY + itemWidth;
                        // If the square would run past the bottom of the band, its bottom is
                        // pulled to one pixel above the band's end and its right edge moves in by
                        // the same amount, so it stays square.
                        if (iconBottomY > startY + h2)
                        {
                            iconBottomY = startY + h2 - 1;
                            iconTX = iconStart + iconBottomY - iconTopY;
                        }
                        icon.setBounds((int) iconStart, (int) iconTopY, (int) (iconTX), (int) iconBottomY);

                        icon.draw(canvas);
                        icon.setCallback(null);
                        // Icons add their size with no spacing, so the next item starts right
                        // after them.
                        boxIS += iconHeight;
                    }
                }
                startY += h2;
            }
        }
    }
}
