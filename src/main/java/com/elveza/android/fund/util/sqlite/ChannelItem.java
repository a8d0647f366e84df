/*
 * Serializable value object for one news channel, with public fields and matching accessors.
 * NewsChannelDao copies its getters into ContentValues when inserting, and NewsChannelRecord can
 * build column values from it. The numeric fields are boxed Integers, so they stay null until set.
 */
package com.elveza.android.fund.util.sqlite;

import java.io.Serializable;

public class ChannelItem implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -6465237897027410019L;
	public String id;
	public String name;
	public Integer orderId;
	public Integer selected;
	public String style;
	public Integer top;
	public String note;
	public String isNew; 
	
	
	public ChannelItem() {
		
	}
	
	/**
	 * Leaves orderId, selected, note and isNew null; the int top is boxed into the Integer field.
	 */
	public ChannelItem(String id,String name,int top,String style) {
		this.id = id;
		this.name = name;
		this.style = style;
		this.top = top;
	}
	
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getNew() {
		return isNew;
	}
	public void setNew(String isNew) {
		this.isNew = isNew;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public Integer getTop() {
		return top;
	}
	public void setTop(Integer top) {
		this.top = top;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	/**
	 * Unboxes orderId, so orderId must be set first; after either constructor it is null and this
	 * call throws NullPointerException.
	 */
	public int getOrderId() {
		return orderId;
	}
	public Integer getSelected() {
		return selected;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public void setSelected(Integer selected) {
		this.selected = selected;
	}
	@Override
	public String toString() {
		return "ChannelItem{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", style='" + style + '\'' +
				", orderId=" + orderId +
				", selected=" + selected +
				", top=" + top +
				", note='" + note + '\'' +
				", isNew='" + isNew + '\'' +
				'}';
	}
}
