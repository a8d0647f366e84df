/*
 * Common contract for a result code, a success test derived from it, and a message.
 */
package com.elveza.service.portfolio.bean;

public interface IResponse {

	public int getResult();

	public boolean isSuccess();

	public String getMessage();
}
