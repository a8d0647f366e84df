/*
 * Extends IResponse with a typed payload getter that returns the response's data of type T.
 */
package com.elveza.service.portfolio.bean;

public interface IDataResponse<T> extends IResponse {

	public T getData();

}
