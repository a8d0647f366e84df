/*
 * Starts red packet sends, grabs and grab-list loads through RedPacketService and records each
 * returned request id in remarks. Answers arrive as RedPacketEvent on the EventBus, which this
 * presenter joins in its constructor. onEventMainThread accepts only ids found in remarks, removes
 * the id, and dispatches on event type 0 (send), 1 (grab) or 3 (grab list). release drops the view
 * and leaves the bus.
 */
package com.elveza.emlive.presenter.impl;

import com.elveza.connect.RequestHandle;
import com.elveza.emlive.presenter.PlayerPresenter;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.redpacket.RedPacketEvent;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponse;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponse;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponse;
import com.elveza.emlive.sdk.redpacket.service.RedPacketService;
import com.elveza.emlive.sdk.redpacket.service.RedPacketServiceImpl;
import com.elveza.emlive.view.contract.RedPacketView2;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The red packet dialogs' presenter: sends their requests through the red packet service and
 * hands each answer of its own requests (matched by request id) to the view on the main thread. A
 * grab refused because the packet is empty goes to onGrabRedPacketSucceedNoMoney.
 */
public class RedPacketPresenterImpl implements PlayerPresenter {

    static final String NO_MONEY = "红包已抢完";

    private final RedPacketService service = new RedPacketServiceImpl();
    /**
     * Maps request id to remark. Only sends store a remark; grabs and list loads store null, so
     * containsKey still matches them. Each id is removed once handled, so a second event with the
     * same id is ignored.
     */
    private final Map<Integer, String> remarks = new HashMap<Integer, String>();
    private RedPacketView2 view;

    public RedPacketPresenterImpl(RedPacketView2 view) {
        this.view = view;
        // Registered here and unregistered in release; without that, the bus keeps holding this
        // presenter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void sendRedPacket(String anchorUid, String remark, int channelId, int giftNo, int packetCount, int diamondNum) {
        RequestHandle handle = service.sendRedPacket(anchorUid, remark, channelId, giftNo, packetCount, diamondNum);
        remarks.put(handle.requestId, remark);
    }

    @Override
    public void grabRedPacket(int channelId, long redPacketId) {
        remarks.put(service.grabRedPacket(channelId, redPacketId).requestId, null);
    }

    @Override
    public void loadGrabUserList(long redPacketId) {
        remarks.put(service.getGrabRedPacketList(redPacketId).requestId, null);
    }

    @Override
    public void release() {
        view = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(RedPacketEvent event) {
        // Ignores events for requests this presenter did not start, and any event after release.
        if (view == null || !remarks.containsKey(event.requestId)) {
            return;
        }
        String remark = remarks.remove(event.requestId);
        // Only a Response in data is read. Otherwise response is null, answered is false and the
        // message falls back to event.message.
        Response response = event.data instanceof Response ? (Response) event.data : null;
        // Needs the success flag, a Response and result 1. For example, success with result 0
        // takes the failure branch with the response's message.
        boolean answered = event.success && response != null && response.getResult() == 1;
        String message = response != null ? response.getMessage() : event.message;
        switch (event.type) {
            case 0:
                if (answered) {
                    view.onSendRedPacketSucceed(((SendRedPacketResponse) response).getData(), remark);
                } else {
                    view.onSendRedPacketFailed(message);
                }
                break;
            case 1:
                if (answered) {
                    view.onGrabRedPacketSucceed(((GrabRedPacketResponse) response).getData());
                } else if (NO_MONEY.equals(message)) {
                    view.onGrabRedPacketSucceedNoMoney(message);
                } else {
                    view.onGrabRedPacketFailed(message);
                }
                break;
            case 3:
                if (answered) {
                    view.onGetGrabRedPacketListSucceed(((GetGrabRedPacketListResponse) response).getData());
                } else {
                    view.onGetGrabRedPacketListFailed(message);
                }
                break;
            // For other types the id is already removed, and nothing is shown.
            default:
                break;
        }
    }
}
