package com.elveza.android.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 视图查找器 缓存视图的引用，以提升性能。 View v; v = ViewFinder.findCachedView(parentView,
 * R.id...); 本方法仅适合于某些动态创建的视图，如在ListView代码生成的视图，或者那些无法在View的某个状态中读取其子控件的视图
 */
public class ViewFinder {
	/**
	 * 查找缓存的视图
	 * 
	 * @param parentView
	 *            父视图
	 * @param viewId
	 *            需要查找的视图ID
	 * @return 对应的View
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findCachedView(View parentView, int viewId) {
		// The parent's plain tag holds the cache. It must be unset or the SparseArray created
		// here, or the cast fails.
		SparseArray<View> viewHolder = (SparseArray<View>) parentView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			parentView.setTag(viewHolder);
		}
		View childView = viewHolder.get(viewId);
		if (childView == null) {
			childView = parentView.findViewById(viewId);
			// Each id is looked up only once per parent, after which the cached reference is
			// returned. The cast to T is unchecked.
			viewHolder.put(viewId, childView);
		}
		return (T) childView;
	}
}
