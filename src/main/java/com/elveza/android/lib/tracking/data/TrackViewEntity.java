/*
 * Describes one on-screen view for view-tree uploads: its frame, its place in the view tree, and
 * the event data configured for it.
 */
package com.elveza.android.lib.tracking.data;

/**
 * 主要属性 1.定位：frame,index,path,layoutLevel
 * 2.特征：eventName,eventType,eventInfoId,eventDescription,classTag
 * 3.fragment：fragmentTag,_pageTag
 * 4.其它：_isConfiguration,_isPrecise
 */

public class TrackViewEntity extends BaseEntity {

	public Frame frame;

	/**
	 * Stays -1 until an index is assigned.
	 */
	public int index = -1;
	public String path;
	public String layoutLevel;

	public String eventName;
	public String classTag;
	public String _pageTag;
	public String fragmentTag;

	public boolean _isConfiguration;
	public boolean _isPrecise;

	public String eventType;
	public String eventInfoId;
	public String eventDescription;

	public static class Frame {

		public int left;
		public int top;
		public int width;
		public int height;
	}

}
