/*
 * Describes one grid cell for display: background and corner images, given as remote addresses,
 * in-app names and loaded Drawables, plus words, hot badge, ids, type ids and names, and titles.
 * The two Drawables are transient, so serializing the cell writes only the strings and ints. After
 * deserialization both Drawables are null, while the image addresses and local names survive.
 */
package com.elveza.android.fund.centralis.ui.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 宫格item
 *
 */
public class FundMarketView9GridItemBean implements Serializable {
	/**
	 * Upper-case and lower-case field names sit side by side. The accessors map to them as
	 * written, for example getBackgroundImg returns backgroundImg.
	 */
	private String BackgroundWord;//背景文字
	private String BackgroundWordVersion;//背景文字标识
	/**
	 * Marked transient because Drawable is not Serializable. Without it, serializing the cell
	 * would throw, and after reading the cell back this is null.
	 */
	private transient Drawable backImgDraw;
	private String backgroundImg;//图片地址
	private String backgroundImgLocal;//应用内图片名称
	private String FrontImg;//角标图
	/**
	 * Transient for the same reason as backImgDraw, so it also comes back null after
	 * deserialization.
	 */
	private transient Drawable frontImgDraw;
	private String frontImgLocal;//应用内图片名称
	private String Hot;//热
	private String HotBg;//热的背景色
	/**
	 * Id, NewTypeId and TypeId are primitive ints, so unset values read 0, not null.
	 */
	private int Id;
	private int NewTypeId;
	private String NewTypeName;
	private String SubTitle;//子正文
	private String Title;//主正文
	private int TypeId;
	private String TypeName;
	
	public String getBackgroundImg() {
		return backgroundImg;
	}
	public void setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
	}
	public String getBackgroundImgLocal() {
		return backgroundImgLocal;
	}
	public void setBackgroundImgLocal(String backgroundImgLocal) {
		this.backgroundImgLocal = backgroundImgLocal;
	}
	public String getBackgroundWord() {
		return BackgroundWord;
	}
	public void setBackgroundWord(String backgroundWord) {
		BackgroundWord = backgroundWord;
	}
	public String getBackgroundWordVersion() {
		return BackgroundWordVersion;
	}
	public void setBackgroundWordVersion(String backgroundWordVersion) {
		BackgroundWordVersion = backgroundWordVersion;
	}
	public Drawable getBackImgDraw() {
		return backImgDraw;
	}
	public void setBackImgDraw(Drawable backImgDraw) {
		this.backImgDraw = backImgDraw;
	}
	public String getFrontImg() {
		return FrontImg;
	}
	public void setFrontImg(String frontImg) {
		FrontImg = frontImg;
	}
	public Drawable getFrontImgDraw() {
		return frontImgDraw;
	}
	public void setFrontImgDraw(Drawable frontImgDraw) {
		this.frontImgDraw = frontImgDraw;
	}
	public String getFrontImgLocal() {
		return frontImgLocal;
	}
	public void setFrontImgLocal(String frontImgLocal) {
		this.frontImgLocal = frontImgLocal;
	}
	public String getHot() {
		return Hot;
	}
	public void setHot(String hot) {
		Hot = hot;
	}
	public String getHotBg() {
		return HotBg;
	}
	public void setHotBg(String hotBg) {
		HotBg = hotBg;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getNewTypeId() {
		return NewTypeId;
	}
	public void setNewTypeId(int newTypeId) {
		NewTypeId = newTypeId;
	}
	public String getNewTypeName() {
		return NewTypeName;
	}
	public void setNewTypeName(String newTypeName) {
		NewTypeName = newTypeName;
	}
	public String getSubTitle() {
		return SubTitle;
	}
	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public int getTypeId() {
		return TypeId;
	}
	public void setTypeId(int typeId) {
		TypeId = typeId;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	
	
}
