/*
 * Draws a buy/sell order queue as stacked rows: a sell-one row with label, price and volume, the
 * sell queue wrapped six entries per row, a buy-one row, then the buy queue wrapped the same way.
 * Row height is fixed from a constant at construction, and calLineCnt turns the queue lengths into
 * row counts that onMeasure uses for the view's height. setViewData replaces the data, and the
 * next measure and draw use it. Each text line is vertically centred on its row by
 * paintTextCenterOfTheLine.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.elveza.android.network.bean.BuySellQueueData2;
import com.elveza.android.stock.R;
import com.elveza.android.util.LogUtils.Logger4;
import com.elveza.android.util.LogUtils.LoggerFactory;

public class MinBuySellQueueDetail extends MinReskinView {
    //每行显示的委托数据列数
    private static final int  COL_CNT=6;
    protected Logger4 log4j = LoggerFactory.getLogger("MinBuySellQueueDetail");
    //买卖价和数据
    protected BuySellQueueData2 viewData =new BuySellQueueData2();
    //上涨下跌的箭头
    protected Bitmap upArrow;
    protected Bitmap downArrow;
    private int mHeight3 = 0;
    private float lineHeight = 0;
   
    /**
     * 卖和买的行数
     */
    private int sellLineCnt = 0;
    private int buyLineCnt = 0;

    /**
     * override super class method
     */
    public void paint(){
        return;
    }
    public MinBuySellQueueDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeight3 = (int) getResources().getDimension(R.dimen.minline_height);
        // Computed once; each row is this tall, and every y position below is a whole or half
        // multiple of it.
        lineHeight = MinGroupView.MIN_HEIGHT_LVL2_FIXED / 2 / COL_CNT;
       
    }
    
    public void setViewData(BuySellQueueData2 viewData) {
        this.viewData = viewData;
    }
    
    public  void recycleBitmap(Bitmap...bitmaps){
        if (bitmaps==null||bitmaps.length==0) {
            return;
        }
        // Recycles each non-null bitmap not yet recycled; a null or empty argument does nothing,
        // and bitmaps already recycled are skipped, so repeated calls do not recycle twice.
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i]!=null&&!bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
            }
            
        }
    }

    /**
     * Ceiling division of each queue length by COL_CNT, never below one row: 13 entries give 2 + 1
     * = 3 rows, 6 give 1, and an empty queue still counts as 1 row.
     */
    private void calLineCnt(){
        sellLineCnt = viewData.getSellQueue().length / COL_CNT;
        if (viewData.getSellQueue().length % COL_CNT > 0) {
            sellLineCnt ++;
        }
        if (sellLineCnt < 2) {
            sellLineCnt = 1;
        }
        buyLineCnt = viewData.getBuyQueue().length / COL_CNT;
        if (viewData.getBuyQueue().length % COL_CNT > 0) {
            buyLineCnt ++;
        }
        if (buyLineCnt < 2) {
            buyLineCnt = 1;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas!=null) {
            Paint paint=new Paint();
            paint.setAntiAlias(true);
            //以背景色填充背景,画图的时候都要注意这一点
            paint.setColor(bg_color);
            paint.setStyle(Style.FILL);
            canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);
          
            // Refreshes the row counts from the data current at draw time.
            calLineCnt();
            
            log4j.log("height===>>>>>"+this.getHeight());
            paintFrame(canvas);
            paintText(canvas);
        }
       
    }
    
    /**
     * 绘制室内外内容
     */
    private void paintText(Canvas canvas){
        //预先计算要输出行文字的y坐标
        int startHeight=(int) (lineHeight/2);
        // The first row is centred at half a row height; bgPaint strokes the separators and paint
        // carries the text, its colour switched per field.
        Paint bgPaint = new Paint();
        Paint paint=new Paint();
        bgPaint.setAntiAlias(true);
        paint.setAntiAlias(true);
        bgPaint.setColor(frame_color);
        bgPaint.setStyle(Style.STROKE);
        

        paint.setColor(normal_text_color);
        //第一行绘制,卖一
        paint.setTextSize(getResources().getDimension(R.dimen.buynsale_textsize_one));
        //卖一
        paintTextCenterOfTheLine( "卖一",(int)10f, startHeight, paint, canvas);
       // The price starts 20px after the measured label and the volume 20px after the measured
       // price, all at the current text size; a 40px label puts the price at x=70.
       float startY=10f+paint.measureText("卖一")+20f;
       paint.setColor(convertColor(viewData.getSellPriceTrend()));
       paintTextCenterOfTheLine(viewData.getSellPrice(), (int)startY, startHeight, paint, canvas);
       startY+=paint.measureText(viewData.getSellPrice())+20f;
       paint.setColor(normal_text_color);
       paintTextCenterOfTheLine(viewData.getSellVolume(), (int)startY, startHeight, paint, canvas);
       startY+=paint.measureText(viewData.getSellVolume())+20f;
       
       //绘制分隔线
        canvas.drawLine(0, lineHeight, getWidth(), lineHeight, bgPaint);
        
        
        //第二行绘制,卖数量数据
        float blockWidth=(getWidth()-10f)/COL_CNT;
        // Queue cells are right-aligned, so startx is each cell's right edge: with width 610,
        // blockWidth is 100 and entries end at x=105, 205, ..., 605.
        paint.setTextAlign(Align.RIGHT);
        int posh=(int)(startHeight+lineHeight);
        paint.setColor(text_green);
        float startx=blockWidth+5;
        for (int i = 0; i < viewData.getSellQueue().length; i++) {
            String value=viewData.getSellQueue()[i];
            log4j.log("value sell ===>>>>"+value);
            paintTextCenterOfTheLine(value, (int)startx, posh, paint, canvas);
            startx+=blockWidth;
            // Moves to the next row after every sixth entry except the last, so posh ends on the
            // centre of the final sell row; 12 entries wrap once, not twice.
            if ((i+1)%COL_CNT==0 &&(i<viewData.getSellQueue().length-1)) {
                posh=(int)(posh+lineHeight);
                startx=blockWidth+5;
            }
        }
        
        
        //第三行,绘制买一内容
        posh=(int) (posh+lineHeight);
        // posh was left on the last sell row (still the second row when the sell queue is empty),
        // so one step down is the buy-one row.
        paint.setTextAlign(Align.LEFT);
        paint.setColor(normal_text_color);
        paintTextCenterOfTheLine( "买一",(int)10f, posh, paint, canvas);
       startY=10f+paint.measureText("买一")+20f;
       paint.setColor(convertColor(viewData.getBuyPriceTrend()));
       paintTextCenterOfTheLine(viewData.getBuyPrice(), (int)startY, posh, paint, canvas);
       startY+=paint.measureText(viewData.getBuyPrice())+20f;
       paint.setColor(normal_text_color);
       paintTextCenterOfTheLine(viewData.getBuyVolume(), (int)startY, posh, paint, canvas);
       startY+=paint.measureText(viewData.getBuyVolume())+20f;
       
       //绘制分割线
       canvas.drawLine(0, posh-lineHeight/2.0f, getWidth(), posh-lineHeight/2.0f, bgPaint);
       // Separators sit half a row above and below the buy-one row centre, boxing that row in.
       canvas.drawLine(0, posh+lineHeight/2.0f, getWidth(), posh+lineHeight/2.0f, bgPaint);
       
       
        //第4行绘制,买数量数据
       posh=(int) (posh+lineHeight);
       // Buy entries repeat the sell layout one row below buy-one, in text_red instead of
       // text_green.
       paint.setTextAlign(Align.RIGHT);
       paint.setColor(text_red);
       startx=blockWidth+5;
       for (int i = 0; i < viewData.getBuyQueue().length; i++) {
           String value=viewData.getBuyQueue()[i];
           log4j.log("value buy ===>>>>"+value);
           paintTextCenterOfTheLine(value, (int)startx, posh, paint, canvas);
           startx+=blockWidth;
           if ((i+1)%COL_CNT==0&&(i<viewData.getBuyQueue().length-1)) {
               posh=(int)(posh+lineHeight);
               startx=blockWidth+5;
           }
       }
       
    }
    
    
    /**
     * 绘制边框
     */
    private void paintFrame(Canvas canvas){
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(frame_color);
        bgPaint.setStyle(Style.STROKE);
        // The stroke is inset by one pixel on the left, right and bottom so it stays inside the
        // view bounds.
        canvas.drawRect(1, 0, this.getWidth()-1, getHeight()-1, bgPaint);
    }
    
 /**
  * 获取更多买卖队列的按钮位置
  */
    public RectF getMoreButtonRect(){
        // Returns a rectangle at the top-right: it starts twice the width of "更多" (measured at 0.8
        // times the row text size) left of the right edge, ends 5px from that edge, and spans from
        // y=5 to 5px above mHeight3.
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.WHITE);
        float textSize=getResources().getDimension(R.dimen.buynsale_textsize_one);
        bgPaint.setTextSize(0.8f*textSize);
        int left =  (int)(getWidth()-1-bgPaint.measureText("更多")*2);
        int top=5;
        int right=getWidth()-5;
        int bottom=mHeight3-5;
        
        RectF rectF=new RectF(left, top, right, bottom);
        
        return rectF;
    }
    
    /**
     * 以给定高度为中心绘制文本
     */
    private void paintTextCenterOfTheLine(String text,int startX,int centerY,Paint paint, Canvas canvas){
        // centerY becomes the middle of the font's top-to-bottom box: with top -24 and bottom 6,
        // fontHeight is 30 and the baseline is centerY + 9, so the box spans centerY - 15 to
        // centerY + 15.
        FontMetrics fm = paint.getFontMetrics();
        float fontHeight=fm.bottom-fm.top;
        float due2bottow=fm.bottom;
        canvas.drawText(text, startX, (fontHeight)/2+centerY-due2bottow, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
    	calLineCnt();
        // The two extra rows are the sell-one and buy-one rows: 13 sell and 4 buy entries give (3
        // + 1 + 2) rows of lineHeight.
        setMeasuredDimension(widthMeasureSpec,(int)(lineHeight*(sellLineCnt+buyLineCnt+2)));
    }


}
