/*
 * Plain holder of a numeric code with a title and content text.
 */
package com.elveza.service.trade.api2;

public class MessageItem {
	public int code;
	public String title;
	public String content;
}
