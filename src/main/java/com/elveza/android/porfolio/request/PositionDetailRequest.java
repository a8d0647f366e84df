/*
 * Fetches an account's position detail and, while converting the response, may append one extra
 * holding built from a pie-chart entry. convert hands off to convertDetail. That method lets the
 * base class parse the response first, then edits the parsed data in place and returns the same
 * response object.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.CPfDetail;
import com.elveza.service.portfolio.bean.IPfPieInfo;
import com.elveza.service.portfolio.bean.PfPieInfo;
import com.elveza.service.portfolio.bean.RPfHoldItem;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PositionDetailRequest extends BaseRequest {

    private String accountId;

    /**
     * Null and zero-length arrays count as empty alike, and either one skips the append.
     */
    private static boolean isEmpty(IPfPieInfo[] array) {
        return array == null || array.length == 0;
    }

    public PositionDetailRequest(DataCallback callback) {
        super(callback);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    protected Object convert(Object requestParam, Object reponseParam) {
        return convertDetail(requestParam, reponseParam);
    }

    protected PfDR<CPfDetail> convertDetail(Object requestParam, Object reponseParam) {
        //把现金添加进去
        PfDR<CPfDetail> response = (PfDR) super.convert(requestParam, reponseParam);
        CPfDetail data = response.getData();
        PfPieInfo[] pieInfos = data.getPieInfoArray();
        RPfHoldItem[] holdItems = data.getStkHoldArray();
        // Nothing is added unless both the pie array and the holdings array have entries.
        if (isEmpty(pieInfos) || isEmpty(holdItems)) {
            return response;
        }
        for (IPfPieInfo pieInfo : pieInfos) {
            // This matches the pie entry whose name equals this literal; the same literal names
            // the new holding, and it copies that entry's rate.
            if ("现金".equals(pieInfo.getName())) {
                RPfHoldItem cash = new RPfHoldItem();
                cash.setName("现金");
                cash.setRate(pieInfo.getRate());
                // For example, with 3 holdings a 4-slot array is made, the 3 are copied across,
                // and the new item goes at index 3, the end.
                int count = holdItems.length;
                RPfHoldItem[] newHoldItem = new RPfHoldItem[count + 1];
                System.arraycopy(holdItems, 0, newHoldItem, 0, count);
                newHoldItem[count] = cash;
                data.setStkHOldArray(newHoldItem);
                // The method returns after the first match, so at most one item is added even if
                // several pie entries share the name.
                return response;
            }
        }

        // With no matching pie entry, the response is returned unchanged.
        return response;
    }

    @Override
    protected EMRequest createConnection() {
        return PfService.getInstance().getPositionDetail(accountId);
    }

}
