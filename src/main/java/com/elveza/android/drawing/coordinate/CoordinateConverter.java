/*
 * Converts points between the on-screen graph coordinate system and a domain coordinate type O.
 * Subclasses supply toGraph, fromGraph and the X/Y scopes. The base class keeps the graph width
 * and height, which come from setGraphSize or, while those are NaN, from a bound view's measured
 * size. The static convertPoint helpers run a graph point through fromConverter.fromGraph and then
 * toConverter.toGraph, so both converters must share the domain type T.
 */
package com.elveza.android.drawing.coordinate;

import android.graphics.Canvas;
import android.view.View;

import com.elveza.android.drawing.coordinate.value.CoordinateBase;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;

import java.io.Serializable;

/**
 * 坐标转换器，将图形坐标系内的点转成任意类型的坐标，例如K线、直角等坐标系
 * @param <O> 转换后的坐标类型
 */
public abstract class CoordinateConverter<O extends CoordinateBase> implements Serializable {
	/** 图形坐标系的绘制宽度，等于渲染容器的宽度 */
	private double graphWidth = Double.NaN;
	
	/** 图形坐标系的绘制高度，等于渲染容器的高度 */
	private double graphHeight = Double.NaN;
	
	/**
	 * Transient, so it is not serialized; after deserialization the size fallback is lost until
	 * bindDrawingView is called again.
	 */
	private transient View drawingView;

	/**
	 * 绑定回渲染容器对象,这样可以实现graphWidth和graphHeight能及时自动更新,倘若手动调用了setGraphSize(w, h),则通过相应的方法返回指定的值
	 */
	public void bindDrawingView(View drawingView) {
		this.drawingView = drawingView;
	}
	
	/**
	 * 由于横竖屏切换会影响到图形坐标系的宽高，因此图形的宽度和高度采用变量值而不是静态值
	 */
	public void setGraphSize(double graphWidth, double graphHeight) {
		// A non-NaN value here takes precedence over the bound view's measured size; passing NaN
		// brings the view fallback back.
		this.graphWidth = graphWidth;
		this.graphHeight = graphHeight;
	}
	
	/**
	 * 有可能返回Double.NaN
	 */
	public double getGraphWidth() {
		// The view is used only while no explicit width is set and it has been measured; a zero
		// measured width returns the stored value, which may still be NaN.
		if (Double.isNaN(graphWidth) && drawingView != null && drawingView.getMeasuredWidth() != 0) {
			return drawingView.getMeasuredWidth();
		} else {
			return this.graphWidth;
		}
	}
	
	/**
	 * 有可能返回Double.NaN
	 */
	public double getGraphHeight() {
		// Same rule as getGraphWidth, using the measured height.
		if (Double.isNaN(graphHeight) && drawingView != null && drawingView.getMeasuredHeight() != 0) {
			return drawingView.getMeasuredHeight();
		} else {
			return this.graphHeight;
		}
	}
	
	/**
	 * 基于另一个转换器得到CoordinateConverter实例，默认直接返回该转换器
	 */
	public CoordinateConverter<O> createFrom(CoordinateConverter<O> another) {
		return another;
	}
	
	/**
	 * 根据图形坐标x,y转成其它坐标系下的图形坐标点
	 * @param fromConverter 当前坐标
	 * @param toConverter 其它坐标
	 * @param graphX 图形坐标x
	 * @param graphY 图形坐标y
	 * @return 转换后的点，坐标有可能为Double.NaN
	 */
	public static <T extends CoordinateBase> Point convertPoint(CoordinateConverter<T> fromConverter, CoordinateConverter<T> toConverter, double graphX, double graphY){
		Point p;
		// Without both converters no mapping is possible, so the input coordinates come back
		// unchanged in a new Point.
		if (fromConverter == null || toConverter == null) {
			p = new Point(graphX, graphY);
		} else {
			T coordinate = fromConverter.fromGraph(graphX, graphY);
			// Stays NaN when fromGraph or toGraph returns null, so callers must check the result.
			double x = Double.NaN;
			double y = Double.NaN;
			if (coordinate != null) {
				double[] graphPoint = toConverter.toGraph(coordinate);
				if (graphPoint != null) {
					x = graphPoint[0];
					y = graphPoint[1];
				}
			}
			p = new Point(x, y);
		}
		return p;
	}
	
	public static <T extends CoordinateBase> Point convertPoint(CoordinateConverter<T> fromConverter, CoordinateConverter<T> toConverter, Point graphPoint){
		// With a null toConverter the same Point instance is returned rather than a copy;
		// otherwise graphPoint must be non-null.
		return toConverter != null ? convertPoint(fromConverter, toConverter, graphPoint.x, graphPoint.y) : graphPoint;
	}

	/**
	 * 根据指定坐标点转成图形坐标点，转换后的坐标{x,y}有可能在图形原始（100%）显示区域外部
	 * @return double[0] == x; double[1] == y;
	 */
	public abstract double[] toGraph(O o);

	/**
	 * 根据图形坐标{x, y}转成指定坐标
	 */
	public abstract O fromGraph(double x, double y);
	
	/**
	 * 判断图形坐标点是否在图形区域外部
	 */
	public boolean isGraphPointOutofRange(double x, double y){
		// Default treats every point as in range; subclasses may narrow this.
		return false;
	}

	public abstract double[] getGraphXScope();
	
	public abstract double[] getGraphYScope();
	
	/**
	 * 将图形坐标信息画到画布，用于调试
	 */
	public void drawCoordinateInfo(Canvas canvas, int width, int height){
		
	}
}
