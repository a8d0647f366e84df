package com.elveza.android.sdk.net.socket.protocol.p5087;

import com.elveza.android.sdk.net.socket.protocol.common.MinuteSeriesProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Protocol 5087 (沪股通 net amount), in MinuteSeriesProtocol's form: per minute the channel's net amount summed from the open (yuan).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5087)
public class P5087 extends MinuteSeriesProtocol {
}
