/*
 * Builds type-5028 stock list requests from a CommonStockDataGrid. The private build writes the
 * range, sort, paging and requested field ids, then lets an optional PartialBuilder append a tail.
 * The public variants first overwrite fields on the grid passed in, which changes the caller's
 * object, and then supply a tail of a string array or a short id.
 */
package com.elveza.android.network.v2.request;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.PacketWriter;
import com.elveza.android.network.v2.CommonStockDataGrid;

import java.util.List;

/**
 * @see com.elveza.android.network.v2.response.ResponseParser5028
 */
public class RequestBuilder5028 extends RequestBuilder<CommonStockDataGrid> {

	@Override
	public BaseRequest build(CommonStockDataGrid stockGrid) {
		return build(stockGrid, null);
	}
	
	private BaseRequest build(CommonStockDataGrid stockGrid, PartialBuilder<?> partialRequestBuilder) {
		//请求参数
		int listRange =stockGrid.getListRange();// 列表范围
		int requestPosition =stockGrid.getRequestPosition();//请求起始位置
		int requestCount = stockGrid.getRequestCount();//请求个数
		List<Integer> fieldIdList = stockGrid.getFieldIdList();
		int sort = 0;//排序方式，0不排序
		int sortID = 0;//指标ID
		// With no sort field, both the sort ID and the sort type stay 0; the sort type is read
		// only when a sort field exists.
		if(stockGrid.getSortField() != null) {
			sortID = stockGrid.getSortField().getId();
			sort =stockGrid.getSortType();
		}
		//封装字节消息
		PacketWriter request = new PacketWriter(5028);
		request.writeByte((byte) 1);

		request.writeByte(listRange);
		request.writeShort(sortID);
		request.writeByte(sort);
		request.writeShort(requestPosition);
		request.writeShort(requestCount);
        request.writeByte(0);
		// The count comes first, then one byte per field id; for example, ids [1,5,9] give the
		// bytes 3,1,5,9.
		request.writeByte(fieldIdList.size());
		for (int i = 0; i < fieldIdList.size(); i++) {
			request.writeByte(fieldIdList.get(i));
		}

		if(partialRequestBuilder != null) {
			partialRequestBuilder.writeTo(request);
		}
		return new CompositeRequest(request, 0);
	}
	
	//自选股
	public BaseRequest buildSelfStock(CommonStockDataGrid stockGrid, final String[] stockList) {
		stockGrid.setListRange(0);
		stockGrid.setRequestPosition(0);
		// Paging is reset to start 0 with a count equal to the array length, so three codes give a
		// count of 3 and an empty array gives 0.
		stockGrid.setRequestCount(stockList.length);
		return build(stockGrid, new PartialBuilder<String[]>(stockList) {
			@Override
			public void writeTo(PacketWriter request) {
				request.writeStringArray(stockList);
			}
		});
	}
	
	//板块个股
	public BaseRequest buildBanKuaiGeGu(CommonStockDataGrid stockGrid, final short bkId) {
		stockGrid.setListRange(10);
		return build(stockGrid, new PartialBuilder<Short>(bkId) {
			@Override
			public void writeTo(PacketWriter request) {
				request.writeShort(bkId);
			}
		});
	}
	
	
}
