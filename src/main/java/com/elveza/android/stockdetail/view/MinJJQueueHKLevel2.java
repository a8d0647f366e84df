/*
 * Draws a compact broker-queue panel: a background fill, a title strip of height mHeight3 with a
 * rounded "more" button at its right, a stroked frame below the strip, then one sell row and one
 * buy row of text. onDraw calls the helpers in that order so each later layer paints over the
 * background. Row text comes from viewData, replaced through setViewData, and each row shows only
 * the first queue entry and its detail. Every color is a field inherited from MinReskinView that
 * reSkin fills, so until reSkin runs those colors are 0.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.elveza.android.network.bean.BuySellQueueData;
import com.elveza.android.stock.R;
import com.elveza.android.util.LogUtils.LoggerFactory;
import com.elveza.android.util.LogUtils.Logger4;

public class MinJJQueueHKLevel2 extends MinReskinView {
    
    protected Logger4 log4j = LoggerFactory.getLogger("MinBuySellQueueLevel2");//日志
    
    private static final int COL_CNT = 6;// 总共的列数
    private int mHeight3=0;//上面标题 和 下面队列的界限
    private float lineHeight = 0 ;//表格的高度
    protected BuySellQueueData viewData = new BuySellQueueData();
    
    public void setViewData(BuySellQueueData viewData){
    	this.viewData =viewData;
    }
    protected Bitmap upArrow,downArrow;//上下箭头 
    
    public MinJJQueueHKLevel2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The title strip's height comes from a dimension resource; the title and button are drawn
		// above it, and the frame and rows below it.
		mHeight3 = (int)getResources().getDimension(R.dimen.minline_height);
	}
	@Override
	public void paint() {
		
	}
	
	@Override
	public void recycleBitmap(Bitmap... bitmaps) {
		// Null and already recycled entries are skipped, so a mixed or repeated argument list is
		// accepted.
		if (bitmaps == null || bitmaps.length == 0){
			return;
		}			
		for(int i=0; i<bitmaps.length; i++){
			if (bitmaps[i] == null || bitmaps[i].isRecycled()){	
				continue;
			}			
			bitmaps[i].recycle();							
		}
	}


    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	if(canvas == null){
    		return;
    	}
    	// The full-view fill comes first so the title, frame and text are drawn on top of it.
    	Paint p = new Paint();
    	p.setAntiAlias(true);
    	p.setColor(bg_color);
    	p.setStyle(Paint.Style.FILL);
    	
        
    	canvas.drawRect(0F, 0F, getWidth(), getHeight(), p);
    	
    	//[制表]上面标题“经纪队列”
    	paintTopTitleAndButton(canvas);
    	
        //[制表]中间的表格边框  
        paintFrame(canvas);
    	//表格中的文字
    	paintText(canvas);
    }
    private void paintText(Canvas canvas) {
    	// The sell row is centred a quarter of the way down the area under the title. With height
    	// 200 and mHeight3 40 it sits at 40 + 160/4 = 80, and the buy row at 40 + 160/4*3 = 160.
    	int y = mHeight3 + ((getHeight() - mHeight3)/4);
    	Paint p = new Paint();
    	p.setAntiAlias(true);
    	p.setTextSize(getResources().getDimension(
				R.dimen.buynsale_textsize_one));
    	int padding =10;
    	int gap=15;
    	p.setColor(text_gray);//“卖盘”“买盘”的文字用灰色
    	paintTextCenterOfTheLine("卖盘",padding, y, p, canvas);//卖盘
    	// Each row starts at padding 10, and x moves right by each drawn string's measured width
    	// plus a gap of 15.
    	float x = padding+p.measureText("卖盘")+gap;
    	
    	p.setColor(normal_text_color);
    	// Each queue array needs a first row with at least two entries, because [0][1] is read
    	// below, and each detail array needs [0][0]; shorter arrays throw
    	// ArrayIndexOutOfBoundsException.
    	paintTextCenterOfTheLine(viewData.getSellQueue()[0][0], (int)x, y, p, canvas);
    	x = x+p.measureText(viewData.getSellQueue()[0][0])+gap ;
    	paintTextCenterOfTheLine(viewData.getSellQueueDetail()[0][0], (int)x, y, p, canvas);
    	x = x+p.measureText(viewData.getSellQueueDetail()[0][0])+gap ;
    	 
    	//还有更多时显示省略号
    	if(!"-".equals(viewData.getSellQueue()[0][1])){
	    	paintTextCenterOfTheLine("...", (int)x, y, p, canvas);
    	}
    	y=mHeight3+((getHeight() - mHeight3)/4 * 3);
    	//买盘
    	p.setColor(text_gray);
    	// x is measured before the label is drawn, which gives the same result because the text
    	// size stays unchanged.
    	x = padding+p.measureText("买盘")+gap;
      	paintTextCenterOfTheLine("买盘",padding, y, p, canvas);
    	p.setColor(normal_text_color);
    	paintTextCenterOfTheLine(viewData.getBuyQueue()[0][0], (int)x, y, p, canvas);
    	x = x+p.measureText(viewData.getBuyQueue()[0][0])+gap ;
    	paintTextCenterOfTheLine(viewData.getBuyQueueDetail()[0][0], (int)x, y, p, canvas);
    	x = x+p.measureText(viewData.getBuyQueueDetail()[0][0])+gap ;
    	
    	if(!"-".equals(viewData.getBuyQueue()[0][1])){
	    	paintTextCenterOfTheLine("...", (int)x, y, p, canvas);
    	}
    	
    	
	}
    
	private void paintFrame(Canvas canvas) {
    	Paint p = new Paint();
    	p.setAntiAlias(true);
    	p.setColor(frame_color);
    	p.setStyle(Paint.Style.STROKE);
    	
    	// The frame starts at the title boundary and is inset 1 px so the stroke stays inside the
    	// view.
    	canvas.drawRect(1, mHeight3, getWidth() - 1, getHeight() - 1, p);
	}
	private void paintTopTitleAndButton(Canvas canvas) {
	    	Paint p = new Paint();
	    	p.setAntiAlias(true);
	    	p.setColor(normal_text_color);
	    
	    	float tmpTemp = getResources().getDimension(R.dimen.buynsale_textsize_one);
	    	p.setTextSize(tmpTemp);
	    	paintTextCenterOfTheLine("经纪队列", 0, mHeight3/2, p, canvas);
			// [制图]更多按钮
			RectF rect = getMoreButtonRect();
			p.setColor(blue_button_color);
			// The alpha is set after setColor because setColor also replaces the alpha.
			p.setAlpha(175);
			p.setTextSize(tmpTemp * 0.8f);
			canvas.drawRoundRect(rect, 4, 4, p);
			
			// Centre alignment makes the x passed below, rect.centerX(), the label's midpoint
			// rather than its left edge.
			p.setTextAlign(Paint.Align.CENTER);
			p.setColor(blue_button_text_color);
			paintTextCenterOfTheLine("更多", (int)rect.centerX(), mHeight3 / 2, p, canvas);
	  }
	
	/**
	 * 
	 * @Description: 计算“更多”按钮的位置
	 * @return 按钮所在的区域
	 */
	public RectF getMoreButtonRect() {
		// The paint is rebuilt at the same 0.8 text size the title method uses, so this rectangle
		// matches the drawn button.
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(normal_text_color);
		float tmpTemp = getResources().getDimension(R.dimen.buynsale_textsize_one);
		p.setTextSize(tmpTemp * 0.8f);
		float textWidth = p.measureText("更多");
		final int padding = 5;
		// The button is twice the label's width. With width 400 and a label 30 wide, left is 335,
		// right 395, top 5 and bottom mHeight3 − 5.
		int left = (int) (getWidth() - padding - textWidth * 2);
		int right = getWidth() - padding;
		int bottom = mHeight3 - padding;
		RectF rect = new RectF(left, padding, right, bottom);
		return rect;
	}
    /**
     * 
     * @param txt 显示的文字
     * @param x 文字的左边坐标
     * @param y 文字垂直居中的位置
     * @param paint 画笔
     * @param canvas 画板
     * @Description: 使用给定的画笔，在指定位置画字，文字以y为中线垂直居中
     */
    private void paintTextCenterOfTheLine(String txt
            ,int x,int y
            ,Paint paint
            ,Canvas canvas
            ){
        // The baseline is y + (bottom − top)/2 − bottom. With top −20 and bottom 5 it is y + 7.5,
        // so the glyph box spans y − 12.5 to y + 12.5.
        canvas.drawText(txt// 显示的文字 
        		, x // x坐标（文字的左边坐标）
        		, y +(paint.getFontMetrics().bottom - paint.getFontMetrics().top)/2 - paint.getFontMetrics().bottom// y坐标 （文字垂直居中）
                  ,paint //画笔
              );
    }
    
}
