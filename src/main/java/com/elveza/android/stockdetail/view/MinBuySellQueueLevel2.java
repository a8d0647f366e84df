/*
 * Draws a compact two-half order book: the left half holds the sell side and the right half the
 * buy side, each with a top row of label, price and volume and, below it, two rows of three queue
 * entries. paintFrame splits the view's height into three equal rows and must run before
 * paintText, which places everything from that row height. When a queue has more than six entries
 * its sixth cell is left blank and a translucent "更多" button is drawn over that corner of its
 * half; getMoreButtonRect and getMoreButtonRectDown give the two button areas.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

/**
 *     name : MinBuySellQueueLevel2
 *     description :盘口队列
 */
public class MinBuySellQueueLevel2 extends MinReskinView {
    //买卖队列分割为3列,每列2行
    private static final int ROW_CNT=3;
    private static final int COL_CNT=3;
    protected Logger4 log4j = LoggerFactory.getLogger("MinBuySellQueueLevel2");
    //买卖价和数据
    protected BuySellQueueData2 viewData =new BuySellQueueData2();
    //上涨下跌的箭头
    protected Bitmap upArrow;
    protected Bitmap downArrow;
    private int mHeight3 = 0;
    /**
     * Zero until the first paintFrame call, then recomputed on every draw from the current height.
     */
    private float lineHeight = 0;
    /**
     * override super class method
     */
    public void paint(){
        return;
    }

    
    public MinBuySellQueueLevel2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The "更多" buttons are 0.9 times this dimension tall.
        mHeight3 = (int) getResources().getDimension(R.dimen.minline_height);
       
    }
    
    public void setViewData(BuySellQueueData2 viewData) {
        this.viewData = viewData;
    }
    
    public  void recycleBitmap(Bitmap...bitmaps){
        if (bitmaps==null||bitmaps.length==0) {
            return;
        }
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i]!=null&&!bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
            }
            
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
          
            // paintFrame sets lineHeight, so it has to come before paintText.
            paintFrame(canvas);
            paintText(canvas);
            paintToptitle(canvas);
            
            if (viewData.getBuyQueue().length > 0) {
            }
        }
    }
    /**
     * 绘制室内外内容
     */
    private void paintText(Canvas canvas){
        // Row one is centred at half a row; its fields sit at fixed fractions of the width rather
        // than at measured offsets.
        int startHeight=(int)(lineHeight/2);
        Paint paint=new Paint();
        paint.setAntiAlias(true);
        
        
        paint.setColor(normal_text_color);
        //第一行绘制,卖一和买一
        paint.setTextSize(getResources().getDimension(R.dimen.buynsale_textsize_one_small));
        //卖一
        paint.setColor(normal_text_color);
        paintTextCenterOfTheLine( "卖1",(int)10f, startHeight, paint, canvas);

     // With Align.RIGHT the sell volume ends just left of the centre divider, and the price is
     // centred at a quarter of the width; getWidth()/2 and /4 are integer divisions.
     paint.setTextAlign(Align.RIGHT);
     float startY=getWidth()/2-1;
     paint.setColor(normal_text_color);
     paintTextCenterOfTheLine(viewData.getSellVolume(), (int)startY, startHeight, paint, canvas);
     paint.setTextAlign(Align.CENTER);
     startY=getWidth()/4;
     paint.setColor(convertColor(viewData.getSellPriceTrend()));
     paintTextCenterOfTheLine(viewData.getSellPrice(), (int)startY, startHeight, paint, canvas);
       
     //买一
     paint.setColor(normal_text_color);
     paint.setTextAlign(Align.LEFT);
     // The buy side mirrors it: label 10px right of the divider, volume ending at the right edge,
     // price centred at three quarters of the width.
     paintTextCenterOfTheLine( "买1",(int)(getWidth()/2+10f), startHeight, paint, canvas);
   paint.setTextAlign(Align.RIGHT);
   startY=getWidth()-1;
   paint.setColor(normal_text_color);
   paintTextCenterOfTheLine(viewData.getBuyVolume(), (int)startY, startHeight, paint, canvas);
   paint.setTextAlign(Align.CENTER);
   startY=getWidth()/4*3;
   paint.setColor(convertColor(viewData.getBuyPriceTrend()));
   paintTextCenterOfTheLine(viewData.getBuyPrice(), (int)startY, startHeight, paint, canvas);
       //第二行绘制,卖数量数据
      float blockWidth=(getWidth()/2-10f)/COL_CNT;
      // Each half minus 10px is split into three right-aligned cells: with width 620, blockWidth
      // is 100 and sell entries end at x=105, 205, 305.
      paint.setTextAlign(Align.RIGHT);
      // The queue rows start at the centre of the second row, 1.5 times lineHeight.
      int posh=(int)(lineHeight+lineHeight/2);
      float startx=blockWidth+5;
      //卖盘
      int index=0;
      paint.setColor(text_green);
      for (int i = 0; i < 2; i++) {
          for (int j = 0; j < 3; j++) {
              // index advances even past the end of the queue, so a short queue leaves its
              // trailing cells blank while the row position still moves on.
              if (index<viewData.getSellQueue().length) {
                  String value=viewData.getSellQueue()[index];
                  // With more than six entries only the first five are shown; the sixth cell stays
                  // blank under the "更多" button and entries beyond six are not drawn.
                  if (viewData.getSellQueue().length>6&&index==5) {
                      value="";
                  }
                  paintTextCenterOfTheLine(value, (int)startx, posh, paint, canvas);
                  startx+=blockWidth;
              }
              index++;
          }
          posh=(int)(posh+lineHeight);
          startx=blockWidth+5;
      }
      
      //买盘
      paint.setColor(text_red);
      index=0;
      posh=(int)(lineHeight+lineHeight/2);
      // Buy entries use the same grid shifted right by half the width, ending at 415, 515, 615 for
      // width 620; the inner loop runs three times, like the sell loop.
      startx=blockWidth+5+getWidth()/2;
      for (int i = 0; i < 2; i++) {
          for (int j = 3; j < 6; j++) {
              if (index<viewData.getBuyQueue().length) {
                  String value=viewData.getBuyQueue()[index];
                  if (viewData.getBuyQueue().length>6&&index==5) {
                      value="";
                  }
                  paintTextCenterOfTheLine(value, (int)startx, posh, paint, canvas);
                  startx+=blockWidth;
              }
              index++;
          }
          posh=(int)(posh+lineHeight);
          startx=blockWidth+5+getWidth()/2;
      }
     
      // Buttons are drawn after the queue text so they sit on top of the blank sixth cell.
      if (viewData.getSellQueue().length>6) {
          paintButton(canvas);
      }
      
      if (viewData.getBuyQueue().length>6) {
          paintButtonDown(canvas);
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
        // One pixel short of the view so the bottom stroke stays visible.
        int height=getHeight()-1;
        canvas.drawRect(1, 0, this.getWidth()-1,height, bgPaint);
        
        // Integer division into three rows: with getHeight() 301, height is 300 and lineHeight
        // 100. Only the first row boundary is drawn, separating the top row from the queue rows.
        lineHeight=(height-0)/3;
        float []yposes={lineHeight};
        int len=yposes.length;
        for (int i = 0; i < len; i++) {
            canvas.drawLine(1, yposes[i], getWidth(), yposes[i], bgPaint);
        }
        //中间分隔线
        canvas.drawLine(getWidth()/2, 0, getWidth()/2, height, bgPaint);
        
    }
    
    private void paintToptitle(Canvas canvas){
        
    }
    
    /**
     * 绘制更多按钮--卖盘
     */
    private void paintButton(Canvas canvas){
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(normal_text_color);
        float textSize=getResources().getDimension(R.dimen.buynsale_textsize_one);
        RectF rectF=getMoreButtonRect();
        //绘制按钮边框
        bgPaint.setColor(blue_button_color);
        // setAlpha after setColor makes the fill translucent; the later setColor for the text sets
        // a full ARGB value again, so the label takes the alpha of blue_button_text_color.
        bgPaint.setAlpha(175);
        bgPaint.setTextSize(0.8f*textSize);
        canvas.drawRoundRect(rectF,4, 4, bgPaint);
        bgPaint.setTextAlign(Align.CENTER);
        bgPaint.setColor(blue_button_text_color);
        // Align.CENTER plus the line-centring helper centres the label both ways inside the
        // rectangle.
        paintTextCenterOfTheLine("更多", (int)rectF.centerX(), (int)rectF.centerY(), bgPaint, canvas);
        
    }
    
    /**
     * 绘制更多按钮--买盘
     */
    private void paintButtonDown(Canvas canvas){
        // Same drawing as paintButton, placed by getMoreButtonRectDown in the right half.
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(normal_text_color);
        float textSize=getResources().getDimension(R.dimen.buynsale_textsize_one);
        RectF rectF=getMoreButtonRectDown();
        //绘制按钮边框
        bgPaint.setColor(blue_button_color);
        bgPaint.setAlpha(175);
        bgPaint.setTextSize(0.8f*textSize);
        canvas.drawRoundRect(rectF,4, 4, bgPaint);
        bgPaint.setTextAlign(Align.CENTER);
        bgPaint.setColor(blue_button_text_color);
        paintTextCenterOfTheLine("更多", (int)rectF.centerX(), (int)rectF.centerY(), bgPaint, canvas);
        
    }
    
    
    
    /**
     * 获取更多按钮位置--卖盘
     */
    public RectF getMoreButtonRect(){
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(normal_text_color);
        float textSize=getResources().getDimension(R.dimen.buynsale_textsize_one);
        bgPaint.setTextSize(0.8f*textSize);

        // The rectangle ends 5px left of the centre divider and starts 1.5 times the width of "更多"
        // (at 0.8 times the text size) left of the centre, less one pixel; it ends 10px above the
        // bottom and is 0.9 times mHeight3 tall.
        int left =  (int)(getWidth()/2-1-bgPaint.measureText("更多")*1.5f);
        int right=getWidth()/2-5;
        int bottom=getHeight()-10;
        int top=(int)(bottom-mHeight3*0.9);
        
        RectF rectF=new RectF(left, top, right, bottom);
        return rectF;
        
    }
    
    /**
     * 获取更多按钮位置--买盘
     */
    public RectF getMoreButtonRectDown(){
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(normal_text_color);
        float textSize=getResources().getDimension(R.dimen.buynsale_textsize_one);
        bgPaint.setTextSize(0.8f*textSize);

        // Same size and vertical placement as the sell button, measured from the view's right edge
        // instead of the centre.
        int left =  (int)(getWidth()-1-bgPaint.measureText("更多")*1.5f);
        int right=getWidth()-5;
        int bottom=getHeight()-10;
        int top=(int)(bottom-mHeight3*0.9);
        
        RectF rectF=new RectF(left, top, right, bottom);
        
        return rectF;
        
    }
    
    /**
     * 以给定高度为中心绘制文本
     */
    private void paintTextCenterOfTheLine(String text,int startX,int centerY,Paint paint, Canvas canvas){
        // The baseline is centerY + fontHeight/2 - bottom, which puts the middle of the font's
        // top-to-bottom box on centerY.
        FontMetrics fm = paint.getFontMetrics();
        float fontHeight=fm.bottom-fm.top;
        float due2bottow=fm.bottom;
        canvas.drawText(text, startX, (fontHeight)/2+centerY-due2bottow, paint);
    }
}
