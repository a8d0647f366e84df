package com.elveza.android.sdk.net.socket.protocol.p5089;

import com.elveza.android.sdk.net.socket.protocol.common.MinuteSeriesProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Protocol 5089 (港股通(沪) net amount), in MinuteSeriesProtocol's form: per minute the channel's net amount summed from the open (yuan).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5089)
public class P5089 extends MinuteSeriesProtocol {
}
