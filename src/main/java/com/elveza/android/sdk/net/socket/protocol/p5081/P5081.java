package com.elveza.android.sdk.net.socket.protocol.p5081;

import com.elveza.android.sdk.net.socket.protocol.common.MinuteSeriesProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Protocol 5081 (散户线 / 主力意愿), in MinuteSeriesProtocol's form: per minute the retail line and the main money's will (多空力度), each in hundredths.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5081)
public class P5081 extends MinuteSeriesProtocol {
}
