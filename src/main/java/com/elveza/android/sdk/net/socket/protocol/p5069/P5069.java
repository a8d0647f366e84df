package com.elveza.android.sdk.net.socket.protocol.p5069;

import com.elveza.android.sdk.net.socket.protocol.common.MinuteSeriesProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Protocol 5069, the minute indicators 分时博弈 / 分时DDX, in MinuteSeriesProtocol's form: per
 * minute five values in thousandths: the 超大, 大户, 中户 and 小户 game lines, then the minute's DDX.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5069)
public class P5069 extends MinuteSeriesProtocol {
}
