/*
 * Wraps a page of portfolio search results along with a count, a status code, a timing and a
 * message, and reduces the status to a success flag.
 */
package com.elveza.service.portfolio.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchPortfolioListData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed through as is. It is null if never set.
	 */
	private ArrayList<SearchPortfolioData> ResultList;
	private int Count;
	private int Status;
	private int Milliseconds;
	private String Message;

	public ArrayList<SearchPortfolioData> getResultList() {
		return ResultList;
	}

	public void setResultList(ArrayList<SearchPortfolioData> resultList) {
		ResultList = resultList;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getMilliseconds() {
		return Milliseconds;
	}

	public void setMilliseconds(int milliseconds) {
		Milliseconds = milliseconds;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	/**
	 * Only a Status of exactly 200 counts as success. 0, the int default when no status was set,
	 * gives false.
	 */
	public boolean isSuccess() {
		return Status == 200;
	}

}
