package com.elveza.android.sdk.net.socket.protocol.p5088;

import com.elveza.android.sdk.net.socket.protocol.common.MinuteSeriesProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Protocol 5088 (深股通 net amount), in MinuteSeriesProtocol's form: per minute the channel's net amount summed from the open (yuan).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5088)
public class P5088 extends MinuteSeriesProtocol {
}
