/*
 * Paging bar made by inflating the pagechanger_all layout into this RelativeLayout. Its first,
 * previous, next and last image buttons and its page-number text are exposed as public fields for
 * callers to wire up and update. It keeps no paging state or listeners of its own.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;

/**分页控件
 *<p/>    包含 首页
 * 		  上一页
 * 页码
 * 		  下一页
 * 		  尾页
 */
public class PageChangerAll  extends RelativeLayout{
	
	/**
	 * 首页按钮
	 */
	public  ImageView btn_firstPage;
	
	/**
	 * 尾页按钮
	 */
	public  ImageView btn_endPage;
	
	/**
	 * 上一页按钮
	 */
	public  ImageView btn_lastPage;

	
	/**
	 * 下一页按钮
	 */
	public ImageView btn_nextPage;
	

	/**
	 * 页码按钮
	 */
	public TextView txt_pageNo;

	private void initView(Context context)
	{
		  LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  inflater.inflate(R.layout.pagechanger_all, this);
		  
		  btn_lastPage = (ImageView) findViewById(R.id.lastpage);
		  btn_nextPage = (ImageView) findViewById(R.id.nextpage);
		  btn_firstPage = (ImageView) findViewById(R.id.firstpage);
		  btn_endPage = (ImageView) findViewById(R.id.endpage);
		  txt_pageNo = (TextView) findViewById(R.id.pageno);
		  
		  // Focusable in touch mode as well, so the bar can take focus when tapped.
		  setFocusable(true);
		  setFocusableInTouchMode(true);
	}
	
	public PageChangerAll(Context context)
	{
	    super(context);                               
	    initView(context);
	}

	
}
