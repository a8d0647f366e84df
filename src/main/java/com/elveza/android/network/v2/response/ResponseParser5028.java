/*
 * Decodes a type-5028 payload that may hold several stock list packages back to back.
 * parsePackages calls readPackage in a loop until the reader has no bytes left, and parse keeps
 * only the first grid. Each package carries its own indicator ids, then for each stock a scale
 * byte followed by one value per known indicator, decoded through the shared field helper.
 */
package com.elveza.android.network.v2.response;

import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.v2.CommonStockDataGrid;
import com.elveza.android.network.v2.CommonStockField;
import com.elveza.android.network.v2.CommonStockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 新行情列表数据
 */
public class ResponseParser5028 extends ResponseParser<CommonStockDataGrid>{

	
	@Override
	public CommonStockDataGrid parse(PacketResponse response) {
		CommonStockDataGrid[] dataArr = parsePackages(response);
		// parsePackages returns an empty array rather than null, so a missing payload ends up here
		// as null.
		return dataArr != null && dataArr.length != 0 ? dataArr[0] : null;
	}

	public CommonStockDataGrid[] parsePackages(PacketResponse response) {
		List<CommonStockDataGrid> resultList = new ArrayList<CommonStockDataGrid>();
		
		
		if(response == null || response.getPayload(5028) == null) {
			log("data is null !!!!!!!!!!!!!!!");
			return resultList.toArray(new CommonStockDataGrid[0]);
		}

		byte[] data = response.getPayload(5028);
		ByteStreamReader brTmp = new ByteStreamReader(data);
		CommonStockDataGrid grid = null;
		// readPackage returns null only once no bytes are available, which ends the loop; each
		// package is read whole before the next one starts.
		while (null != (grid = readPackage(brTmp))) {
			resultList.add(grid);
		}
		return resultList.toArray(new CommonStockDataGrid[0]);
	}
	private CommonStockDataGrid readPackage(ByteStreamReader reader) {
		CommonStockDataGrid result = null;
		if (reader != null && reader.available() > 0) {
			result = new CommonStockDataGrid();
			// A single timestamp is taken per package and shared by all of its stocks.
			long timeStamp = System.currentTimeMillis();
			int listRange = reader.readByte();//列表范围
			int isISincIndicatorId = reader.readByte();//是否是增量ID，0: 不是
			int indicatorNum = reader.readByte();//指标数
			int[] indicatorIds = new int[indicatorNum];
			for (int i = 0; i < indicatorNum; i++) {
				//根据指标ID类型读取指标ID
				indicatorIds[i] = isISincIndicatorId == 0 ? reader.readId() : reader.readIncrementalId();
			}
			int surplusNum = reader.readShort();//总数量
			int acceptCount = reader.readShort();//本次数量
			
			List<CommonStockInfo> stockList = new ArrayList<CommonStockInfo>();
			for (int i = 0; i < acceptCount; i++) {
				CommonStockInfo info = new CommonStockInfo();
				info.setListRange(listRange);
				info.setScale((byte)reader.readByte());
				info.setTimeStamp(timeStamp);
				for (int indicatorId : indicatorIds) {
					// Ids with no matching field read no bytes and add no field to the grid.
					CommonStockField field = CommonStockField.getFieldById(indicatorId);
					if (field != null) {
						result.addField(field);
						readStockFieldValueFromStructResponse(field , info , reader);
					}
					
				}
				stockList.add(info);
			}
			result.setListRange(listRange);
			result.setTotalCount(surplusNum);
			result.setReturnedCount(acceptCount);
			result.addStock(stockList);
		}
		return result;
	}

}
