package com.elveza.android.sdk.net.socket.protocol.p5090;

import com.elveza.android.sdk.net.socket.protocol.common.MinuteSeriesProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Protocol 5090 (港股通(深) net amount), in MinuteSeriesProtocol's form: per minute the channel's net amount summed from the open (yuan).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5090)
public class P5090 extends MinuteSeriesProtocol {
}
