/*
 * Defines the base for request builders that turn a typed parameter object into a BaseRequest
 * backed by a PacketWriter. Subclasses implement build, and PartialBuilder lets a subclass append
 * a variable trailing segment after its shared fields.
 */
package com.elveza.android.network.v2.request;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.PacketWriter;
import com.elveza.android.util.LogUtils.Logger3;

/**
 * 底层请求构造器，将java对象（具体类型为泛型的参数）请求封装为 byte[]字节流格式的请求
 */
public abstract class RequestBuilder<RP> {

	public abstract BaseRequest build(RP reqParams);

	public void log(String msg) {
		Logger3.log(this.getClass().getSimpleName() , msg);
	}
	
	
	/**
	 * 部分请求构造器，用于构建 {@link #build(Object)} 方法中不通用的字节消息段，配合 {@link #build(Object)} 方法使用
	 */
	public static abstract class PartialBuilder<P> {		
		final P partialRequestParameter;
		protected PartialBuilder(P partialRequestParameter) {
			this.partialRequestParameter = partialRequestParameter;
		}
		/**
		 * Called after the shared fields are written, so whatever it writes lands at the end of
		 * the packet.
		 */
		public abstract void writeTo(PacketWriter request);
	}
	
	
}
