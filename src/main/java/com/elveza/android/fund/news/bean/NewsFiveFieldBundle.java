/*
 * Groups five independent String values in positional slots, first to fifth. Each slot starts null
 * and is set and read on its own; nothing checks or relates them.
 */
package com.elveza.android.fund.news.bean;

public class NewsFiveFieldBundle {
	
	/**
	 * The slots carry no meaning of their own; callers decide what each position holds.
	 */
	private String first;
	
	private String second;
	
	private String third;
	
	private String fourth;
	
	private String fifth;

	public String getFifth() {
		return fifth;
	}

	public void setFifth(String fifth) {
		this.fifth = fifth;
	}

	public String getFourth() {
		return fourth;
	}

	public void setFourth(String fourth) {
		this.fourth = fourth;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getThird() {
		return third;
	}

	public void setThird(String third) {
		this.third = third;
	}
	
	

}
