/*
 * Holds nine independent String values in positional slots, first to ninth. It follows the same
 * pattern as the five- and six-slot bundles in this package. Every slot starts null and changes
 * only through its setter, and nothing validates, orders or links the values.
 */
package com.elveza.android.fund.news.bean;

public class NewsNineFieldBundle {
	
	/**
	 * The meaning of each slot is left to the code that fills it; the class imposes none.
	 */
	private String first;
	
	private String second;
	
	private String third;
	
	private String fourth;
	
	private String fifth;
	
	private String sixth;
	
	private String seventh;
	
	private String eighth;
	
	private String ninth;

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

	public String getFourth() {
		return fourth;
	}

	public void setFourth(String fourth) {
		this.fourth = fourth;
	}

	public String getFifth() {
		return fifth;
	}

	public void setFifth(String fifth) {
		this.fifth = fifth;
	}

	public String getSixth() {
		return sixth;
	}

	public void setSixth(String sixth) {
		this.sixth = sixth;
	}

	public String getSeventh() {
		return seventh;
	}

	public void setSeventh(String seventh) {
		this.seventh = seventh;
	}

	public String getEighth() {
		return eighth;
	}

	public void setEighth(String eighth) {
		this.eighth = eighth;
	}

	public String getNinth() {
		return ninth;
	}

	public void setNinth(String ninth) {
		this.ninth = ninth;
	}


}
